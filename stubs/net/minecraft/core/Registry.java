// Stand-in for Minecraft's Registry (see README): not the game's interface.
package net.minecraft.core;

import net.minecraft.resources.Identifier;

public interface Registry<T> {
	@SuppressWarnings("unchecked")
	static <T> T register(Registry<? super T> registry, Identifier id, T value) {
		((MappedRegistry<T>) registry).register(id, value);
		return value;
	}
}
