// Stand-in for Minecraft's TridentItem (see README): not the game's class.
package net.minecraft.world.item;

public class TridentItem extends Item {
	public TridentItem(Item.Properties properties) {
		super(properties);
	}
}
