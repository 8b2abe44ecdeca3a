// Stand-in for Minecraft's BowItem (see README): not the game's class.
package net.minecraft.world.item;

public class BowItem extends Item {
	public BowItem(Item.Properties properties) {
		super(properties);
	}
}
