/*
 * Tests the mod end to end through the server's own load path. load writes a fresh data pack,
 * loads a world from it with every task run inline, then rebuilds the creative tabs. The checks
 * then read items, components and tab contents back through BuiltInRegistries. The registries are
 * static and shared by all tests, so each load replaces whatever the previous load registered; the
 * reload test checks exactly this. A rejected file shows up only as a null lookup, because bad
 * files are expected not to stop the load.
 */
package com.pelsarix.datapackitems;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.pelsarix.datapackitems.mixin.DataComponentInitializersAccessor;
import com.pelsarix.datapackitems.mixin.MappedRegistryAccessor;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.fabricmc.fabric.api.creativetab.v1.CreativeModeTabEvents;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.WorldLoader;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Each test loads a world through WorldLoader.load, as the server does, whose one data pack holds
 * the given item files, each item ID followed by its JSON; single quotes stand for double quotes.
 */
class DatapackItemsTest {
	/**
	 * JUnit makes one directory for the whole class, so loads numbers a new subfolder per call;
	 * without that, a later load would also read the files an earlier one wrote.
	 */
	@TempDir
	static Path worlds;
	private static int loads;

	/**
	 * Arguments alternate between ID and JSON, so an odd count fails at index + 1, and an ID with
	 * no colon fails at id[1]. For example, "t:tools/wand", "{}" writes {} to
	 * world<n>/pack/data/t/items/tools/wand.json.
	 */
	private static void load(String... pathsAndJson) throws IOException {
		Path world = Files.createDirectories(worlds.resolve("world" + loads++));
		for (int index = 0; index < pathsAndJson.length; index += 2) {
			String[] id = pathsAndJson[index].split(":");
			Path file = world.resolve("pack/data/" + id[0] + "/items/" + id[1] + ".json");
			Files.createDirectories(file.getParent());
			Files.writeString(file, pathsAndJson[index + 1].replace('\'', '"'));
		}
		// Both executors are Runnable::run, so every task runs inline on this thread; join waits
		// for the result and rethrows any failure, so a load that breaks fails the test.
		WorldLoader.load(new WorldLoader.InitConfig(new WorldLoader.PackConfig(world)),
			resources -> null, (resources, data) -> null, Runnable::run, Runnable::run).join();
		// The tabs are rebuilt after each load so that tab() sees this load's items rather than
		// those of an earlier build.
		CreativeModeTab.buildAllTabContents();
	}

	/**
	 * A missing ID gives null, so assertNull on an item means that its file was rejected or that
	 * its item was removed.
	 */
	private static Item item(String id) {
		return BuiltInRegistries.ITEM.getValue(Identifier.tryParse(id));
	}

	private static DataComponentMap components(String id) {
		return item(id).components();
	}

	/**
	 * Lists the display items that buildAllTabContents filled in, in display order, as ID strings,
	 * so tests can check both membership and position.
	 */
	private static List<String> tab(String name) {
		return BuiltInRegistries.CREATIVE_MODE_TAB.getValue(Identifier.withDefaultNamespace(name)).getDisplayItems().stream()
			.map(stack -> BuiltInRegistries.ITEM.getKey(stack.item()).toString())
			.toList();
	}

	/**
	 * Proves that the mixins were woven, since the registries implement the accessor interfaces,
	 * and that the entrypoint registered one tab listener.
	 */
	@Test
	void startAppliesTheMixinsAndCallsTheEntrypoint() {
		assertInstanceOf(MappedRegistryAccessor.class, BuiltInRegistries.ITEM);
		assertInstanceOf(DataComponentInitializersAccessor.class, BuiltInRegistries.DATA_COMPONENT_INITIALIZERS);
		assertEquals(1, CreativeModeTabEvents.MODIFY_OUTPUT_ALL.listeners().size());
	}

	@Test
	void worldLoadRegistersEachFileSkipsTakenIdsAndSurvivesABadFile() throws IOException {
		// The malformed "{" file is dropped while the rest still load. Nested folders become a
		// slash path (t:tools/wand), and with no parent an item is a plain Item with stack size
		// 64. minecraft:stick is already taken, so its file never gives the stick a bow's
		// durability.
		load("t:bad", "{", "t:gem", "{}", "t:tools/wand", "{}", "minecraft:stick", "{'parent': 'bow'}");
		assertSame(Item.class, item("t:gem").getClass());
		assertEquals(64, components("t:tools/wand").get(DataComponents.MAX_STACK_SIZE));
		assertNull(item("t:bad"));
		assertNull(components("minecraft:stick").get(DataComponents.MAX_DAMAGE));
	}

	@Test
	void parentGivesItsClassAndComponentsOrRejectsTheItem() throws IOException {
		// An unqualified parent such as 'bow' resolves to minecraft:bow, giving BowItem and its
		// 384 durability. A block item parent shares its block. An unknown parent, or a parent
		// that is not a string, rejects the item.
		load("t:bow", "{'parent': 'bow'}", "t:marble", "{'parent': 'minecraft:stone'}", "t:unknown", "{'parent': 'nope'}",
			"t:number", "{'parent': 5}");
		assertSame(BowItem.class, item("t:bow").getClass());
		assertEquals(384, components("t:bow").get(DataComponents.MAX_DAMAGE));
		assertSame(((BlockItem) item("minecraft:stone")).getBlock(), ((BlockItem) item("t:marble")).getBlock());
		assertNull(item("t:unknown"));
		assertNull(item("t:number"));
	}

	@Test
	void componentsApplyEntryByEntry() throws IOException {
		// A bad entry is dropped on its own: damage -1 falls below its range of 0 upward, yet
		// fire_resistant still applies and '!' removes the stack size inherited from snowball. A
		// null components value counts as absent, and a number rejects the item.
		load("t:ruby", "{'parent': 'snowball', 'components': {'!minecraft:max_stack_size': {}, 'minecraft:damage': -1,"
			+ " 'minecraft:fire_resistant': {}}}", "t:plain", "{'components': null}", "t:number", "{'components': 5}");
		assertEquals(true, components("t:ruby").get(DataComponents.FIRE_RESISTANT));
		assertNull(components("t:ruby").get(DataComponents.MAX_STACK_SIZE));
		assertNull(components("t:ruby").get(DataComponents.DAMAGE));
		assertEquals(64, components("t:plain").get(DataComponents.MAX_STACK_SIZE));
		assertNull(item("t:number"));
	}

	@Test
	void shorthandsFillInUnlessComponentsSetThem() throws IOException {
		// An entry in components wins over a shorthand for the same component, by setting it (20
		// over 10) or by removing it ('!max_damage' resolves to minecraft). A top-level
		// max_stack_size rejects the whole item.
		load("t:short", "{'max_damage': 10, 'fire_resistant': {}}",
			"t:both", "{'max_damage': 10, 'components': {'minecraft:max_damage': 20}}", "t:stack", "{'max_stack_size': 5}",
			"t:removed", "{'max_damage': 10, 'components': {'!max_damage': {}}}");
		assertEquals(10, components("t:short").get(DataComponents.MAX_DAMAGE));
		assertEquals(true, components("t:short").get(DataComponents.FIRE_RESISTANT));
		assertEquals(20, components("t:both").get(DataComponents.MAX_DAMAGE));
		assertNull(item("t:stack"));
		assertNull(components("t:removed").get(DataComponents.MAX_DAMAGE));
	}

	@Test
	void durableItemsStackToOne() throws IOException {
		// Durability forces a stack size of 1, whether it is set directly or inherited from bow,
		// and it wins even over an explicit max_stack_size of 16.
		load("t:own", "{'components': {'minecraft:max_damage': 5}}",
			"t:inherited", "{'parent': 'bow', 'components': {'minecraft:max_stack_size': 16}}");
		assertEquals(1, components("t:own").get(DataComponents.MAX_STACK_SIZE));
		assertEquals(1, components("t:inherited").get(DataComponents.MAX_STACK_SIZE));
	}

	@Test
	void creativeTabsPlaceTheItemInEachValidTab() throws IOException {
		// With no creative_tabs, an item goes to building_blocks. The value can be one string or
		// an array, and unqualified names resolve to minecraft. Unknown or malformed tab names are
		// skipped, but a non-string element, or an object, rejects the item.
		load("t:none", "{}", "t:one", "{'creative_tabs': 'combat'}",
			"t:many", "{'creative_tabs': ['minecraft:combat', 'ingredients', 'nope:tab', 'Bad Tab']}",
			"t:number", "{'creative_tabs': [1]}", "t:object", "{'creative_tabs': {}}");
		assertTrue(tab("building_blocks").contains("t:none"));
		assertEquals(List.of("t:many", "t:one"), tab("combat").subList(4, 6));
		assertTrue(tab("ingredients").contains("t:many"));
		assertFalse(tab("ingredients").contains("t:one"));
		assertNull(item("t:number"));
		assertNull(item("t:object"));
	}

	@Test
	void searchTabShowsEveryItemOnceAndTheSearchOnlyOnes() throws IOException {
		// The search tab shows an item even when none of its tabs exist, and it lists an item with
		// two tabs once. An explicit tab list, even one whose tabs are all invalid, keeps the item
		// out of the building_blocks default.
		load("t:lost", "{'creative_tabs': ['nope:tab']}", "t:many", "{'creative_tabs': ['combat', 'ingredients']}");
		assertTrue(tab("search").contains("t:lost"));
		assertEquals(1, tab("search").stream().filter("t:many"::equals).count());
		assertFalse(tab("building_blocks").contains("t:lost"));
	}

	@Test
	void reloadRemovesThePreviousItems() throws IOException {
		// The second load drops t:gone and redefines t:kept. The old item and its tab entry must
		// vanish, t:kept must take on only its new parent without the first load's fire_resistant,
		// and the vanilla bow must stay as it was.
		load("t:kept", "{'fire_resistant': {}}", "t:gone", "{}");
		load("t:kept", "{'parent': 'bow'}");
		assertNull(item("t:gone"));
		assertFalse(tab("building_blocks").contains("t:gone"));
		assertSame(BowItem.class, item("t:kept").getClass());
		assertNull(components("t:kept").get(DataComponents.FIRE_RESISTANT));
		assertSame(BowItem.class, item("minecraft:bow").getClass());
	}

	@Test
	void idIsInTheModNamespace() {
		assertEquals("datapack-items:wand", DatapackItems.id("wand").toString());
	}
}
