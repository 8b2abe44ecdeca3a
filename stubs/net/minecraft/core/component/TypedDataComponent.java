// Stand-in for Minecraft's TypedDataComponent (see README): not the game's class.
package net.minecraft.core.component;

public record TypedDataComponent<T>(DataComponentType<T> type, T value) {
}
