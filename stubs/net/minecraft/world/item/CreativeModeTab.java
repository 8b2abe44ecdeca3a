// Stand-in for Minecraft's CreativeModeTab (see README): not the game's class.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.fabricmc.fabric.api.creativetab.v1.CreativeModeTabEvents;
import net.fabricmc.fabric.api.creativetab.v1.FabricCreativeModeTabOutput;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

public class CreativeModeTab {
	private final List<Item> items;
	private final List<ItemStack> displayItems = new ArrayList<>();
	private final List<ItemStack> searchTabDisplayItems = new ArrayList<>();

	public CreativeModeTab(Item... items) {
		this.items = List.of(items);
	}

	/**
	 * Builds every tab, the search tab last from what the others show in search, each stack once.
	 */
	public static void buildAllTabContents() {
		CreativeModeTab search = BuiltInRegistries.CREATIVE_MODE_TAB.getValue(Identifier.withDefaultNamespace("search"));
		Set<ItemStack> searchStacks = new LinkedHashSet<>();
		BuiltInRegistries.CREATIVE_MODE_TAB.listElements().map(Holder::value).filter(tab -> tab != search).forEach(tab -> {
			tab.buildContents(List.of());
			searchStacks.addAll(tab.searchTabDisplayItems);
		});
		search.buildContents(searchStacks);
	}

	/**
	 * Offers the tab's own items and the given stacks, then fires MODIFY_OUTPUT_ALL for the tab.
	 */
	private void buildContents(Collection<ItemStack> stacks) {
		displayItems.clear();
		searchTabDisplayItems.clear();
		FabricCreativeModeTabOutput output = (stack, visibility) -> {
			if (visibility != TabVisibility.SEARCH_TAB_ONLY) {
				displayItems.add(stack);
			}
			if (visibility != TabVisibility.PARENT_TAB_ONLY) {
				searchTabDisplayItems.add(stack);
			}
		};
		items.forEach(item -> output.accept(new ItemStack(item), TabVisibility.PARENT_AND_SEARCH_TABS));
		stacks.forEach(stack -> output.accept(stack, TabVisibility.PARENT_AND_SEARCH_TABS));
		CreativeModeTabEvents.MODIFY_OUTPUT_ALL.listeners().forEach(listener -> listener.modifyOutput(this, output));
	}

	public List<ItemStack> getDisplayItems() {
		return displayItems;
	}

	public enum TabVisibility {
		PARENT_AND_SEARCH_TABS,
		PARENT_TAB_ONLY,
		SEARCH_TAB_ONLY
	}
}
