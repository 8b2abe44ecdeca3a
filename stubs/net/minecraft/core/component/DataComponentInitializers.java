// Stand-in for Minecraft's DataComponentInitializers (see README): not the game's class.
package net.minecraft.core.component;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.MappedRegistry;
import net.minecraft.resources.ResourceKey;

public class DataComponentInitializers {
	private final List<InitializerEntry<?>> initializers = new ArrayList<>();

	public <T> void add(ResourceKey<T> key, Initializer<T> initializer) {
		initializers.add(new InitializerEntry<>(key, initializer));
	}

	/**
	 * Builds each element's components by running the entries under its key, in order.
	 */
	public <T> void build(MappedRegistry<T> registry, HolderLookup.Provider provider) {
		registry.listElements().forEach(holder -> {
			DataComponentMap.Builder builder = DataComponentMap.builder();
			for (InitializerEntry<?> entry : initializers) {
				if (entry.key().equals(holder.key())) {
					entry.run(builder, provider);
				}
			}
			holder.bindComponents(builder.build());
		});
	}

	@FunctionalInterface
	public interface Initializer<T> {
		void run(DataComponentMap.Builder builder, HolderLookup.Provider lookup, ResourceKey<T> key);
	}

	private record InitializerEntry<T>(ResourceKey<T> key, Initializer<T> initializer) {
		private void run(DataComponentMap.Builder builder, HolderLookup.Provider provider) {
			initializer.run(builder, provider, key);
		}
	}
}
