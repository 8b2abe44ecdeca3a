// Stand-in for Minecraft's BuiltInRegistries (see README): not the game's class. It registers a
// few vanilla entries at start, then freezes the registries.
package net.minecraft.core.registries;

import java.util.function.Function;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentInitializers;
import net.minecraft.core.component.DataComponents;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.SnowballItem;
import net.minecraft.world.item.TridentItem;
import net.minecraft.world.level.block.Block;

/**
 * Entries are registered and the three registries frozen in this static block, whereas Minecraft
 * registers items, blocks and creative tabs from their own classes and freezes registries during
 * bootstrap.
 */
public final class BuiltInRegistries {
	public static final DataComponentInitializers DATA_COMPONENT_INITIALIZERS = new DataComponentInitializers();
	public static final MappedRegistry<Item> ITEM = new MappedRegistry<>(Registries.ITEM, true);
	public static final MappedRegistry<Block> BLOCK = new MappedRegistry<>(Registries.BLOCK, false);
	public static final MappedRegistry<CreativeModeTab> CREATIVE_MODE_TAB = new MappedRegistry<>(Registries.CREATIVE_MODE_TAB, false);

	static {
		Block stone = Registry.register(BLOCK, Identifier.withDefaultNamespace("stone"), new Block());
		Item stoneItem = item("stone", properties -> new BlockItem(stone, properties), new Item.Properties());
		Item bow = item("bow", BowItem::new, durable(384));
		Item crossbow = item("crossbow", CrossbowItem::new, durable(465));
		Item trident = item("trident", TridentItem::new, durable(250));
		Item snowball = item("snowball", SnowballItem::new, new Item.Properties().component(DataComponents.MAX_STACK_SIZE, 16));
		Item stick = item("stick", Item::new, new Item.Properties());
		tab("building_blocks", new CreativeModeTab(stoneItem));
		tab("combat", new CreativeModeTab(bow, crossbow, trident, snowball));
		tab("ingredients", new CreativeModeTab(stick));
		tab("search", new CreativeModeTab());
		ITEM.freeze();
		BLOCK.freeze();
		CREATIVE_MODE_TAB.freeze();
	}

	private static Item.Properties durable(int maxDamage) {
		return new Item.Properties()
			.component(DataComponents.MAX_DAMAGE, maxDamage)
			.component(DataComponents.DAMAGE, 0)
			.component(DataComponents.MAX_STACK_SIZE, 1);
	}

	private static Item item(String name, Function<Item.Properties, Item> factory, Item.Properties properties) {
		Identifier id = Identifier.withDefaultNamespace(name);
		return Registry.register(ITEM, id, factory.apply(properties.setId(ResourceKey.create(Registries.ITEM, id))));
	}

	private static void tab(String name, CreativeModeTab tab) {
		Registry.register(CREATIVE_MODE_TAB, Identifier.withDefaultNamespace(name), tab);
	}
}
