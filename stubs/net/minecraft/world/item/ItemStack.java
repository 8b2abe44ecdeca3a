// Stand-in for Minecraft's ItemStack (see README): not the game's class; a stack of one.
package net.minecraft.world.item;

public record ItemStack(Item item) {
}
