// Stand-in for Fabric API's FabricCreativeModeTabOutput (see README): not the API's interface.
package net.fabricmc.fabric.api.creativetab.v1;

import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;

@FunctionalInterface
public interface FabricCreativeModeTabOutput {
	void accept(ItemStack stack, CreativeModeTab.TabVisibility visibility);
}
