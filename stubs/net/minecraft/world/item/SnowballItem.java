// Stand-in for Minecraft's SnowballItem (see README): not the game's class.
package net.minecraft.world.item;

public class SnowballItem extends Item {
	public SnowballItem(Item.Properties properties) {
		super(properties);
	}
}
