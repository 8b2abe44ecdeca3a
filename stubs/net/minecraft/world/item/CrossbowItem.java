// Stand-in for Minecraft's CrossbowItem (see README): not the game's class.
package net.minecraft.world.item;

public class CrossbowItem extends Item {
	public CrossbowItem(Item.Properties properties) {
		super(properties);
	}
}
