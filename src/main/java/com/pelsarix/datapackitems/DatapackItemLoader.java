/*
 * Turns JSON files under the items folder of the active data packs into registered items and puts
 * them into creative tabs. load first unregisters every item an earlier load added, then lists the
 * item files and passes each to register. register reads the parent, tabs and components, briefly
 * unfreezes the item registry to add the item, and queues a component initializer keyed by the
 * item. The static tracking sets are written during loading and read by addToCreativeTab whenever
 * a tab's contents are built. registerItem and removePreviousItems are static synchronized
 * methods, so they share the class lock and their registry edits cannot interleave.
 */
package com.pelsarix.datapackitems;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pelsarix.datapackitems.mixin.DataComponentInitializerEntryAccessor;
import com.pelsarix.datapackitems.mixin.DataComponentInitializersAccessor;
import com.pelsarix.datapackitems.mixin.DataComponentMapBuilderAccessor;
import com.pelsarix.datapackitems.mixin.MappedRegistryAccessor;
import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.JsonOps;

import java.io.BufferedReader;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.Parameter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.fabricmc.fabric.api.creativetab.v1.FabricCreativeModeTabOutput;
import net.minecraft.core.Holder;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentLookup;
import net.minecraft.core.component.DataComponentPatch;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.component.TypedDataComponent;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.RegistryOps;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.WorldLoader;
import net.minecraft.server.packs.resources.CloseableResourceManager;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SnowballItem;
import net.minecraft.world.item.TridentItem;
import net.minecraft.world.level.WorldDataConfiguration;

public final class DatapackItemLoader {
	/**
	 * IDs this class registered, in registration order; removePreviousItems walks a reversed copy
	 * of it to unregister them, then clears it.
	 */
	private static final Set<Identifier> dynamicItemIds = new LinkedHashSet<>();
	/**
	 * Tabs for each registered item; when the file has no creative_tabs key the set holds only
	 * building blocks.
	 */
	private static final Map<Identifier, Set<Identifier>> dynamicItemTabs = new LinkedHashMap<>();
	/**
	 * Items whose file has creative_tabs but ends with no valid tab, for example an empty array or
	 * only unknown IDs; these appear only in the search tab.
	 */
	private static final Set<Identifier> directSearchItemIds = new LinkedHashSet<>();
	private static final Identifier BUILDING_BLOCKS_TAB = Identifier.fromNamespaceAndPath("minecraft", "building_blocks");
	private static final Identifier SEARCH_TAB = Identifier.fromNamespaceAndPath("minecraft", "search");

	private DatapackItemLoader() {
	}

	/**
	 * Runs once per tab being filled. For the search tab the search-only items go first; then, for
	 * any tab, every tracked item whose tab set contains this tab's ID is added. An item is added
	 * only when the registry lookup gives a non-null value.
	 */
	public static void addToCreativeTab(CreativeModeTab tab, FabricCreativeModeTabOutput output) {
		Identifier tabId = BuiltInRegistries.CREATIVE_MODE_TAB.getKey(tab);
		// Example: an item with creative_tabs [] is added here and nowhere else, so it can be
		// found by searching but sits in no regular tab.
		if (SEARCH_TAB.equals(tabId)) {
			for (Identifier id : directSearchItemIds) {
				Item item = BuiltInRegistries.ITEM.getValue(id);
				if (item != null) {
					output.accept(new ItemStack(item), CreativeModeTab.TabVisibility.PARENT_AND_SEARCH_TABS);
				}
			}
		}
		for (Map.Entry<Identifier, Set<Identifier>> entry : dynamicItemTabs.entrySet()) {
			Identifier itemId = entry.getKey();
			if (!entry.getValue().contains(tabId)) {
				continue;
			}
			Item item = BuiltInRegistries.ITEM.getValue(itemId);
			if (item != null) {
				output.accept(new ItemStack(item), CreativeModeTab.TabVisibility.PARENT_AND_SEARCH_TABS);
			}
		}
	}

	/**
	 * Old items are removed before the new resource manager is built, so reloading the same pack
	 * registers its IDs again instead of skipping them as already registered. Any exception is
	 * logged and swallowed, and the items registered before it stay in place.
	 */
	public static void load(WorldLoader.PackConfig packConfig) {
		try {
			removePreviousItems();
			Pair<WorldDataConfiguration, CloseableResourceManager> resources = packConfig.createResourceManager();
			// The manager is closed only after every file is handled, because register reads each
			// Resource while the manager is still open.
			try (CloseableResourceManager resourceManager = resources.getSecond()) {
				DatapackItems.LOGGER.info(
					"Scanning the resolved server data-pack resources: {}",
					resourceManager.listPacks().map(pack -> pack.packId()).toList());
				// Example: a file at data/foo/items/tools/hammer.json is listed as
				// foo:items/tools/hammer.json.
				Map<Identifier, Resource> itemFiles = resourceManager.listResources(
					"items",
					identifier -> identifier.getPath().endsWith(".json"));
				DatapackItems.LOGGER.info("Found {} datapack item definitions", itemFiles.size());
				for (Map.Entry<Identifier, Resource> entry : itemFiles.entrySet()) {
					register(entry.getKey(), entry.getValue());
				}
			}
		} catch (Exception exception) {
			DatapackItems.LOGGER.error("Could not load datapack items", exception);
		}
	}

	private static void register(Identifier resourceLocation, Resource resource) {
		// Strips the items/ prefix and the .json suffix, so foo:items/tools/hammer.json becomes
		// foo:tools/hammer; the suffix is present because of the filter in load.
		Identifier itemId = Identifier.fromNamespaceAndPath(
			resourceLocation.getNamespace(),
			resourceLocation.getPath().substring("items/".length(), resourceLocation.getPath().length() - ".json".length()));
		// This covers vanilla IDs and any other already registered item; a skipped file changes
		// none of the tracking sets.
		if (BuiltInRegistries.ITEM.containsKey(itemId)) {
			DatapackItems.LOGGER.warn("Skipping datapack item {} because the ID is already registered", itemId);
			return;
		}
		try (BufferedReader reader = resource.openAsReader()) {
			JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
			ParentDefinition parent = readParent(json, itemId);
			CreativeTabSelection creativeTabSelection = readCreativeTabs(json, itemId);
			Set<Identifier> creativeTabs = creativeTabSelection.tabs();
			// The default applies only when the key is missing; an explicit empty selection keeps
			// its empty set.
			if (!creativeTabSelection.explicitlyDefined()) {
				creativeTabs = Set.of(BUILDING_BLOCKS_TAB);
			}
			// A top-level max_stack_size fails the whole item, while max_damage and fire_resistant
			// are accepted below as shorthands.
			if (json.has("max_stack_size")) {
				throw new IllegalArgumentException(
					"max_stack_size for " + itemId + " must be declared as components.minecraft:max_stack_size");
			}
			Item.Properties properties = new Item.Properties().setId(ResourceKey.create(Registries.ITEM, itemId));
			JsonObject components = readComponents(json, itemId);
			// Shorthand fields fill in only when components does not already set or remove the same
			// component, under any key form, so components wins. readComponents can return the
			// file's own object, so these adds modify the parsed JSON.
			if (json.has("max_damage") && !hasComponentKey(components, "max_damage")) {
				components.add("minecraft:max_damage", json.get("max_damage"));
			}
			if (json.has("fire_resistant") && !hasComponentKey(components, "fire_resistant")) {
				components.add("minecraft:fire_resistant", json.get("fire_resistant"));
			}
			// Tab bookkeeping happens only after registerItem returns, so an item that throws
			// during registration gets no tab entry.
			registerItem(itemId, properties, components, parent);
			dynamicItemTabs.put(itemId, creativeTabs);
			if (creativeTabSelection.explicitlyDefined() && creativeTabs.isEmpty()) {
				directSearchItemIds.add(itemId);
			}
			DatapackItems.LOGGER.info("Registered datapack item {}", itemId);
		} catch (Exception exception) {
			DatapackItems.LOGGER.error("Invalid datapack item {}", itemId, exception);
		}
	}

	// The codec reads a key with or without the minecraft namespace, and with a leading ! as a removal
	private static boolean hasComponentKey(JsonObject components, String path) {
		// Example: for path max_damage this matches minecraft:max_damage, max_damage,
		// !minecraft:max_damage and !max_damage.
		return components.has("minecraft:" + path) || components.has(path)
			|| components.has("!minecraft:" + path) || components.has("!" + path);
	}

	/**
	 * A missing or null components key gives a new empty object; otherwise the object inside the
	 * parsed file is returned as is.
	 */
	private static JsonObject readComponents(JsonObject json, Identifier itemId) {
		if (!json.has("components") || json.get("components").isJsonNull()) {
			return new JsonObject();
		}
		if (!json.get("components").isJsonObject()) {
			throw new IllegalArgumentException("components for " + itemId + " must be an object or null");
		}
		return json.getAsJsonObject("components");
	}

	/**
	 * Without a parent both record fields are null, which createItem turns into a plain Item. A
	 * bare name gets the minecraft namespace, so bow resolves to minecraft:bow, while foo:bar is
	 * used as written.
	 */
	private static ParentDefinition readParent(JsonObject json, Identifier itemId) {
		if (!json.has("parent") || json.get("parent").isJsonNull()) {
			return new ParentDefinition(null, null);
		}
		JsonElement value = json.get("parent");
		if (!value.isJsonPrimitive() || !value.getAsJsonPrimitive().isString()) {
			throw new IllegalArgumentException("parent for " + itemId
				+ " must be a parent name or a vanilla item ID");
		}
		String rawParent = value.getAsString();
		Identifier parentId;
		if (rawParent.indexOf(':') >= 0) {
			parentId = Identifier.tryParse(rawParent);
		} else {
			parentId = Identifier.tryParse("minecraft:" + rawParent);
		}
		// tryParse gives null for a malformed ID; malformed and unregistered IDs both throw and
		// fail the item.
		if (parentId == null || !BuiltInRegistries.ITEM.containsKey(parentId)) {
			throw new IllegalArgumentException("Unknown parent '" + rawParent + "' for " + itemId);
		}
		Item parent = BuiltInRegistries.ITEM.getValue(parentId);
		if (parent == null) {
			throw new IllegalArgumentException("Could not resolve parent " + parentId + " for " + itemId);
		}
		return new ParentDefinition(parent, parentId);
	}

	/**
	 * Takes a single string or an array of strings. A null value, a non-string element or any
	 * other type throws and fails the item, while unparsable or unknown IDs only log a warning and
	 * are dropped. The result is an immutable copy marked explicit whenever the key exists.
	 */
	private static CreativeTabSelection readCreativeTabs(JsonObject json, Identifier itemId) {
		if (!json.has("creative_tabs")) {
			return new CreativeTabSelection(Set.of(), false);
		}
		JsonElement value = json.get("creative_tabs");
		Set<Identifier> tabs = new LinkedHashSet<>();
		if (value.isJsonPrimitive() && value.getAsJsonPrimitive().isString()) {
			addCreativeTabId(tabs, value.getAsString(), itemId);
		} else if (value.isJsonArray()) {
			for (JsonElement tab : value.getAsJsonArray()) {
				if (tab.isJsonPrimitive() && tab.getAsJsonPrimitive().isString()) {
					addCreativeTabId(tabs, tab.getAsString(), itemId);
				} else {
					throw new IllegalArgumentException("each creative_tabs entry for " + itemId + " must be a string");
				}
			}
		} else {
			throw new IllegalArgumentException("creative_tabs for " + itemId + " must be a tab ID or an array of tab IDs");
		}
		return new CreativeTabSelection(Set.copyOf(tabs), true);
	}

	/**
	 * Keeps only IDs that parse and name a registered tab; repeated IDs collapse in the set.
	 */
	private static void addCreativeTabId(Set<Identifier> tabs, String rawId, Identifier itemId) {
		Identifier tabId = Identifier.tryParse(rawId);
		if (tabId == null) {
			DatapackItems.LOGGER.warn("Ignoring invalid creative_tabs ID '{}' for datapack item {}", rawId, itemId);
			return;
		}
		if (!BuiltInRegistries.CREATIVE_MODE_TAB.containsKey(tabId)) {
			DatapackItems.LOGGER.warn("Ignoring unknown creative_tabs ID {} for datapack item {}", tabId, itemId);
			return;
		}
		tabs.add(tabId);
	}

	/**
	 * The registry's frozen flag and its unregistered intrusive holder map are swapped for the
	 * duration: the map becomes a fresh IdentityHashMap and the original is put back in finally.
	 * The flag is set frozen again there too, so an exception during creation, component setup or
	 * registration still leaves the registry frozen. The component lookup is then rebuilt from
	 * byId so it matches what is registered.
	 */
	private static synchronized void registerItem(
		Identifier itemId,
		Item.Properties properties,
		JsonObject components,
		ParentDefinition parentDefinition
	) {
		MappedRegistry<Item> registry = (MappedRegistry<Item>) BuiltInRegistries.ITEM;
		MappedRegistryAccessor registryAccessor = (MappedRegistryAccessor) registry;
		Map<Object, Holder.Reference<Object>> intrusiveHolders = registryAccessor.datapackItems$unregisteredIntrusiveHolders();
		// Temporarily reopen the frozen item registry so a new entry can be added
		registryAccessor.datapackItems$setFrozen(false);
		registryAccessor.datapackItems$setUnregisteredIntrusiveHolders(new IdentityHashMap<>());
		try {
			Item item = createItemWithBootstrapLookups(properties, parentDefinition);
			// The initializer is queued under itemId before the item enters the registry.
			addFinalComponentOverrides(itemId, parentDefinition.item(), components);
			Registry.register(registry, itemId, item);
			// Recorded only after register returns, so removePreviousItems later handles exactly
			// the items that were added.
			dynamicItemIds.add(itemId);
		} finally {
			registryAccessor.datapackItems$setUnregisteredIntrusiveHolders(intrusiveHolders);
			registryAccessor.datapackItems$setFrozen(true);
			refreshComponentLookup(registryAccessor);
		}
	}

	/**
	 * Restores the block registry's earlier frozen state rather than forcing it frozen, so a call
	 * made while it is already unfrozen leaves it unfrozen.
	 */
	private static Item createItemWithBootstrapLookups(Item.Properties properties, ParentDefinition parentDefinition) {
		// Item constructors may look up blocks, which requires the block registry to be unfrozen
		MappedRegistryAccessor blockRegistryAccessor = (MappedRegistryAccessor) BuiltInRegistries.BLOCK;
		boolean previousFrozenState = blockRegistryAccessor.datapackItems$isFrozen();
		blockRegistryAccessor.datapackItems$setFrozen(false);
		try {
			return createItem(properties, parentDefinition);
		} finally {
			blockRegistryAccessor.datapackItems$setFrozen(previousFrozenState);
		}
	}

	/**
	 * Picks the new item's class from the parent. No parent, or a parent that is exactly Item,
	 * gives a plain Item. A parent that is exactly BowItem, CrossbowItem, SnowballItem or
	 * TridentItem gets a new instance of that class. Because these checks compare exact classes,
	 * subclasses go on to reflection. If reflection also fails, the item is rejected.
	 */
	private static Item createItem(Item.Properties properties, ParentDefinition parentDefinition) {
		Item parent = parentDefinition.item();
		if (parent == null) {
			return new Item(properties);
		}

		if (parent.getClass() == BowItem.class) {
			return new BowItem(properties);
		}
		if (parent.getClass() == CrossbowItem.class) {
			return new CrossbowItem(properties);
		}
		if (parent.getClass() == SnowballItem.class) {
			return new SnowballItem(properties);
		}
		if (parent.getClass() == TridentItem.class) {
			return new TridentItem(properties);
		}
		if (parent.getClass() == Item.class) {
			return new Item(properties);
		}

		Item cloned = instantiateParentClass(parent, properties);
		if (cloned != null) {
			return cloned;
		}

		throw new IllegalArgumentException("Cannot inherit the complete implementation of parent "
			+ parentDefinition.id() + " (class " + parent.getClass().getName() + ")");
	}

	// Tries each constructor taking Item.Properties, filling other arguments from the parent's instance fields
	private static Item instantiateParentClass(Item parent, Item.Properties properties) {
		// Only constructors with exactly one Item.Properties parameter qualify, tried from fewest
		// parameters up. A result counts only when its class is exactly the parent's class.
		// Reflection and runtime errors are logged at debug level and the next constructor is
		// tried; null means none worked.
		List<Constructor<?>> constructors = Arrays.stream(parent.getClass().getDeclaredConstructors())
			.filter(DatapackItemLoader::hasPropertiesParameter)
			.sorted(Comparator.comparingInt(Constructor::getParameterCount))
			.toList();
		// Collected once and shared by every constructor attempt.
		List<Field> fields = collectStateFields(parent.getClass());

		for (Constructor<?> constructor : constructors) {
			try {
				Object[] arguments = buildConstructorArguments(constructor, parent, properties, fields);
				if (arguments == null) {
					continue;
				}
				constructor.setAccessible(true);
				Object created = constructor.newInstance(arguments);
				if (created instanceof Item item && item.getClass() == parent.getClass()) {
					return item;
				}
			} catch (ReflectiveOperationException | RuntimeException exception) {
				DatapackItems.LOGGER.debug("Could not reproduce item constructor {}", constructor, exception);
			}
		}
		return null;
	}

	private static boolean hasPropertiesParameter(Constructor<?> constructor) {
		return Arrays.stream(constructor.getParameterTypes())
			.filter(type -> type == Item.Properties.class)
			.count() == 1;
	}

	/**
	 * Walks from the item's class up to but not including Item, keeping non-static, non-synthetic
	 * fields. Fields declared on Item itself are therefore never used. Subclass fields come first,
	 * so matching prefers them.
	 */
	private static List<Field> collectStateFields(Class<?> itemClass) {
		List<Field> fields = new ArrayList<>();
		for (Class<?> current = itemClass; current != null && current != Item.class; current = current.getSuperclass()) {
			for (Field field : current.getDeclaredFields()) {
				if (!Modifier.isStatic(field.getModifiers()) && !field.isSynthetic()) {
					fields.add(field);
				}
			}
		}
		return fields;
	}

	/**
	 * Every parameter other than Properties copies the value of one of the parent's fields, and
	 * each field is used at most once per constructor; usedFields compares by identity. Returns
	 * null as soon as a parameter has no matching field, which tells the caller to try the next
	 * constructor.
	 */
	private static Object[] buildConstructorArguments(
		Constructor<?> constructor,
		Item parent,
		Item.Properties properties,
		List<Field> fields
	) throws IllegalAccessException {
		Parameter[] parameters = constructor.getParameters();
		Object[] arguments = new Object[parameters.length];
		Set<Field> usedFields = Collections.newSetFromMap(new IdentityHashMap<>());
		for (int index = 0; index < parameters.length; index++) {
			Parameter parameter = parameters[index];
			if (parameter.getType() == Item.Properties.class) {
				arguments[index] = properties;
				continue;
			}
			Field field = findConstructorField(fields, usedFields, parameter.getName(), parameter.getType());
			if (field == null) {
				return null;
			}
			field.setAccessible(true);
			arguments[index] = field.get(parent);
			usedFields.add(field);
		}
		return arguments;
	}

	// Matches by name first, then by exact type, then by any assignable type
	private static Field findConstructorField(List<Field> fields, Set<Field> usedFields, String parameterName, Class<?> parameterType) {
		// Example: an int parameter takes an int or Integer field in the second pass; an Object
		// parameter would take the first unused field in list order in the third.
		for (Field field : fields) {
			if (!usedFields.contains(field) && field.getName().equals(parameterName) && isCompatible(parameterType, field.getType())) {
				return field;
			}
		}
		for (Field field : fields) {
			if (!usedFields.contains(field) && wrapped(parameterType) == wrapped(field.getType())) {
				return field;
			}
		}
		for (Field field : fields) {
			if (!usedFields.contains(field) && isCompatible(parameterType, field.getType())) {
				return field;
			}
		}
		return null;
	}

	/**
	 * Both sides are boxed, so an int parameter accepts an int or Integer field. There is no
	 * primitive widening: a long parameter rejects an int field because Long is not assignable
	 * from Integer.
	 */
	private static boolean isCompatible(Class<?> parameterType, Class<?> fieldType) {
		return wrapped(parameterType).isAssignableFrom(wrapped(fieldType));
	}

	/**
	 * Maps each primitive class to its box by name; void is the only other primitive class and
	 * falls to default unchanged.
	 */
	private static Class<?> wrapped(Class<?> type) {
		if (!type.isPrimitive()) {
			return type;
		}
		return switch (type.getName()) {
			case "boolean" -> Boolean.class;
			case "byte" -> Byte.class;
			case "short" -> Short.class;
			case "int" -> Integer.class;
			case "long" -> Long.class;
			case "float" -> Float.class;
			case "double" -> Double.class;
			case "char" -> Character.class;
			default -> type;
		};
	}

	/**
	 * Queues an initializer for the new item that first replays every initializer recorded for the
	 * parent's key against the same builder, then decodes and applies this file's components.
	 * Nothing is queued when there is no parent and no components. The JSON is deep-copied and the
	 * parent initializer list captured now, so later changes to either do not reach the
	 * initializer.
	 */
	@SuppressWarnings("unchecked")
	private static void addFinalComponentOverrides(Identifier itemId, Item parent, JsonObject components) {
		if (parent == null && components.isEmpty()) {
			return;
		}

		ResourceKey<Item> itemKey = ResourceKey.create(Registries.ITEM, itemId);
		JsonObject rawComponents = components.deepCopy();
		List<Object> parentInitializers;
		if (parent == null) {
			parentInitializers = List.of();
		} else {
			// The parent came from the registry in readParent; this throws only if it has no key.
			ResourceKey<Item> parentKey = BuiltInRegistries.ITEM.getResourceKey(parent).orElseThrow(
				() -> new IllegalArgumentException("Parent item is not registered"));
			DataComponentInitializersAccessor initializers = (DataComponentInitializersAccessor) BuiltInRegistries.DATA_COMPONENT_INITIALIZERS;
			parentInitializers = initializers.datapackItems$initializers().stream()
				.filter(entry -> ((DataComponentInitializerEntryAccessor) entry).datapackItems$key().equals(parentKey))
				.toList();
		}

		// Runs the parent's component initializers first, then applies this item's component changes on top
		BuiltInRegistries.DATA_COMPONENT_INITIALIZERS.add(itemKey, (builder, lookup, key) -> {
			for (Object initializer : parentInitializers) {
				((DataComponentInitializerEntryAccessor) initializer).datapackItems$run(builder, lookup);
			}

			// Decoding runs inside the initializer with the lookup it is given, so registry
			// references in components resolve against that lookup each time it runs.
			RegistryOps<JsonElement> ops = RegistryOps.create(JsonOps.INSTANCE, lookup);
			ComponentChanges changes = decodeComponents(rawComponents, ops, itemId);
			DataComponentMapBuilderAccessor builderAccessor = (DataComponentMapBuilderAccessor) builder;
			normalizeNativeComponentConstraints(changes, builderAccessor, itemId);
			// Values are set after normalization. Removals are then deleted from the builder's map
			// directly, which also clears components that the parent's initializers set.
			changes.values().forEach((type, value) -> {
				builder.set((DataComponentType<Object>) type, value);
			});
			changes.removals().forEach(type -> builderAccessor.datapackItems$map().remove(type));
		});
	}

	/**
	 * Each key is wrapped in its own one-entry object and parsed as a DataComponentPatch. A later
	 * key for the same type overrides an earlier one, whether it adds or removes, because each add
	 * clears a pending removal and each removal clears a pending value. Parse failures are logged
	 * with their message and skipped.
	 */
	private static ComponentChanges decodeComponents(JsonObject components, RegistryOps<JsonElement> ops, Identifier itemId) {
		if (components.isEmpty()) {
			return new ComponentChanges(new LinkedHashMap<>(), new LinkedHashSet<>());
		}

		Map<DataComponentType<?>, Object> values = new LinkedHashMap<>();
		Set<DataComponentType<?>> removals = new LinkedHashSet<>();
		// Each component is decoded on its own so one invalid entry does not discard the rest
		for (Map.Entry<String, JsonElement> entry : components.entrySet()) {
			JsonObject singleComponent = new JsonObject();
			singleComponent.add(entry.getKey(), entry.getValue());
			try {
				DataComponentPatch patch = DataComponentPatch.CODEC.parse(ops, singleComponent)
					.getOrThrow(error -> new IllegalArgumentException(error));
				DataComponentPatch.SplitResult split = patch.split();
				for (TypedDataComponent<?> added : split.added()) {
					values.put(added.type(), added.value());
					removals.remove(added.type());
				}
				for (DataComponentType<?> removed : split.removed()) {
					values.remove(removed);
					removals.add(removed);
				}
			} catch (Exception exception) {
				DatapackItems.LOGGER.warn(
					"Ignoring invalid component {} on datapack item {}: {}",
					entry.getKey(),
					itemId,
					exception.getMessage());
			}
		}

		return new ComponentChanges(values, removals);
	}

	// Damageable items must not stack, so their max stack size is forced to 1
	private static void normalizeNativeComponentConstraints(
		ComponentChanges changes,
		DataComponentMapBuilderAccessor builderAccessor,
		Identifier itemId
	) {
		// A component counts as present if the file sets it, or if the builder already holds it
		// and the file does not remove it; && binds tighter than ||. Example: a parent with
		// max_damage and a file removing max_damage gives false.
		boolean hasMaxDamage = changes.values().containsKey(DataComponents.MAX_DAMAGE)
			|| builderAccessor.datapackItems$map().containsKey(DataComponents.MAX_DAMAGE)
				&& !changes.removals().contains(DataComponents.MAX_DAMAGE);
		boolean hasDamage = changes.values().containsKey(DataComponents.DAMAGE)
			|| builderAccessor.datapackItems$map().containsKey(DataComponents.DAMAGE)
				&& !changes.removals().contains(DataComponents.DAMAGE);
		if (!hasMaxDamage && !hasDamage) {
			return;
		}

		// The stack size in effect is null if the file removes it, else the file's value, else the
		// builder's. Anything other than an Integer equal to 1, including a missing value, is
		// replaced by 1. Any removal of max_stack_size is dropped so the forced value is not
		// removed again.
		Object stackSize = changes.removals().contains(DataComponents.MAX_STACK_SIZE)
			? null
			: changes.values().getOrDefault(
				DataComponents.MAX_STACK_SIZE,
				builderAccessor.datapackItems$map().get(DataComponents.MAX_STACK_SIZE));
		if (!(stackSize instanceof Integer size) || size != 1) {
			DatapackItems.LOGGER.warn("Forcing minecraft:max_stack_size to 1 on durable datapack item {}", itemId);
			changes.values().put(DataComponents.MAX_STACK_SIZE, 1);
		}
		changes.removals().remove(DataComponents.MAX_STACK_SIZE);
	}

	/**
	 * Unregisters items in reverse order of registration. For each item, its component
	 * initializers are removed first, then its entries in the location, key, value, registration
	 * info, id and holder maps. All three tracking sets are cleared afterwards. The registry is
	 * refrozen and the component lookup rebuilt in finally.
	 */
	private static synchronized void removePreviousItems() {
		MappedRegistry<Item> registry = (MappedRegistry<Item>) BuiltInRegistries.ITEM;
		MappedRegistryAccessor accessor = (MappedRegistryAccessor) registry;
		accessor.datapackItems$setFrozen(false);
		try {
			List<Identifier> previousItemIds = new ArrayList<>(dynamicItemIds);
			Collections.reverse(previousItemIds);
			for (Identifier itemId : previousItemIds) {
				removeComponentInitializers(itemId);
				// An item whose holder is missing is skipped, but its initializers have already
				// been removed above.
				Holder.Reference<Item> holder = registry.get(itemId).orElse(null);
				if (holder == null) {
					continue;
				}
				Item item = holder.value();
				accessor.datapackItems$byLocation().remove(itemId);
				accessor.datapackItems$byKey().remove(ResourceKey.create(Registries.ITEM, itemId));
				accessor.datapackItems$byValue().remove(item);
				accessor.datapackItems$registrationInfos().remove(ResourceKey.create(Registries.ITEM, itemId));
				accessor.datapackItems$toId().removeInt(item);
				accessor.datapackItems$byId().remove(holder);
			}
			dynamicItemIds.clear();
			dynamicItemTabs.clear();
			directSearchItemIds.clear();
		} finally {
			accessor.datapackItems$setFrozen(true);
			refreshComponentLookup(accessor);
		}
	}

	/**
	 * Removes every initializer entry keyed by this item, not just the first.
	 */
	private static void removeComponentInitializers(Identifier itemId) {
		ResourceKey<Item> itemKey = ResourceKey.create(Registries.ITEM, itemId);
		DataComponentInitializersAccessor initializers = (DataComponentInitializersAccessor) BuiltInRegistries.DATA_COMPONENT_INITIALIZERS;
		List<Object> entries = initializers.datapackItems$initializers();
		entries.removeIf(entry -> ((DataComponentInitializerEntryAccessor) entry).datapackItems$key().equals(itemKey));
	}

	/**
	 * Rebuilt from the current byId contents after every add or removal, so component lookups
	 * match the registry.
	 */
	private static void refreshComponentLookup(MappedRegistryAccessor accessor) {
		accessor.datapackItems$setComponentLookup(new DataComponentLookup(accessor.datapackItems$byId()));
	}

	/**
	 * Both fields are null when the file has no parent.
	 */
	private record ParentDefinition(Item item, Identifier id) {
	}

	/**
	 * Both collections are mutable; normalizeNativeComponentConstraints edits them in place before
	 * they are applied.
	 */
	private record ComponentChanges(Map<DataComponentType<?>, Object> values, Set<DataComponentType<?>> removals) {
	}

	/**
	 * explicitlyDefined separates a missing key, which gets the default tab, from an empty
	 * selection, which gets search only.
	 */
	private record CreativeTabSelection(Set<Identifier> tabs, boolean explicitlyDefined) {
	}
}
