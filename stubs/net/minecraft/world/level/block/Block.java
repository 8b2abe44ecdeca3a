// Stand-in for Minecraft's Block (see README): not the game's class.
package net.minecraft.world.level.block;

public class Block {
}
