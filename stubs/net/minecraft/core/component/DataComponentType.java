// Stand-in for Minecraft's DataComponentType (see README): not the game's class.
package net.minecraft.core.component;

import com.mojang.serialization.Codec;

import net.minecraft.resources.Identifier;

public record DataComponentType<T>(Identifier id, Codec<T> codec) {
	@Override
	public String toString() {
		return id.toString();
	}
}
