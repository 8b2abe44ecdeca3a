// Stand-in for Minecraft's Item (see README): not the game's class.
package net.minecraft.world.item;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;

public class Item {
	private final Holder.Reference<Item> builtInRegistryHolder = BuiltInRegistries.ITEM.createIntrusiveHolder(this);

	/**
	 * Adds one component initializer under the item's ID with what the properties give.
	 */
	public Item(Properties properties) {
		DataComponentMap components = properties.components.build();
		BuiltInRegistries.DATA_COMPONENT_INITIALIZERS.add(properties.id, (builder, lookup, key) -> builder.addAll(components));
	}

	/**
	 * The components built at the last world load.
	 */
	public DataComponentMap components() {
		return builtInRegistryHolder.components();
	}

	public static class Properties {
		private final DataComponentMap.Builder components = DataComponentMap.builder().set(DataComponents.MAX_STACK_SIZE, 64);
		private ResourceKey<Item> id;

		public <T> Properties component(DataComponentType<T> type, T value) {
			components.set(type, value);
			return this;
		}

		public Properties setId(ResourceKey<Item> id) {
			this.id = id;
			return this;
		}
	}
}
