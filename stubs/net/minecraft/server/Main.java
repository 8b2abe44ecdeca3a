// Stand-in for Minecraft's dedicated server (see README): not the game. For each folder of data
// packs named on the command line, in order, it loads a world, then prints every creative tab.
package net.minecraft.server;

import java.nio.file.Path;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.CreativeModeTab;

public final class Main {
	public static void main(String[] args) {
		for (String folder : args) {
			Object packs = WorldLoader.load(
				new WorldLoader.InitConfig(new WorldLoader.PackConfig(Path.of(folder))),
				resources -> resources.listPacks().map(pack -> pack.packId()).toList(),
				(resources, packIds) -> {
					resources.close();
					return packIds;
				},
				Runnable::run,
				Runnable::run).join();
			System.out.println("Loaded world " + folder + " with packs " + packs);
			CreativeModeTab.buildAllTabContents();
			BuiltInRegistries.CREATIVE_MODE_TAB.listElements().forEach(tab -> {
				System.out.println("Creative tab " + tab.key().location() + ":");
				tab.value().getDisplayItems().forEach(stack -> System.out.println("  "
					+ BuiltInRegistries.ITEM.getKey(stack.item()) + " "
					+ stack.item().getClass().getSimpleName() + " " + stack.item().components()));
			});
		}
	}
}
