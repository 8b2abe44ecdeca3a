/*
 * Mod entry point that adds a listener to every creative tab's output, so the items recorded by
 * DatapackItemLoader are added whenever tab contents are built; it also holds the shared logger
 * and a helper that builds IDs in the mod's namespace.
 */
package com.pelsarix.datapackitems;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.creativetab.v1.CreativeModeTabEvents;
import net.minecraft.resources.Identifier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Materializes normal data-pack item definitions into genuine Minecraft items.
 */
public class DatapackItems implements ModInitializer {
	public static final String MOD_ID = "datapack-items";
	public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

	@Override
	public void onInitialize() {
		CreativeModeTabEvents.MODIFY_OUTPUT_ALL.register(
			(tab, output) -> DatapackItemLoader.addToCreativeTab(tab, output)
		);
	}

	public static Identifier id(String path) {
		return Identifier.fromNamespaceAndPath(MOD_ID, path);
	}
}
