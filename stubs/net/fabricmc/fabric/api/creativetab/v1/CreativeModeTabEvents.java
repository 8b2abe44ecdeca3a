// Stand-in for Fabric API's CreativeModeTabEvents (see README): not the API's class.
package net.fabricmc.fabric.api.creativetab.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.world.item.CreativeModeTab;

public final class CreativeModeTabEvents {
	/**
	 * Fired for every tab while its contents are built.
	 */
	public static final Event<ModifyOutputAll> MODIFY_OUTPUT_ALL = new Event<>();

	@FunctionalInterface
	public interface ModifyOutputAll {
		void modifyOutput(CreativeModeTab tab, FabricCreativeModeTabOutput output);
	}
}
