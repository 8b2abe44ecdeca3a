// Stand-in for Minecraft's HolderLookup (see README): not the game's interface.
package net.minecraft.core;

public interface HolderLookup<T> {
	interface Provider {
	}
}
