// Stand-in for Minecraft's MappedRegistry (see README): not the game's class. Its lookups read the
// same fields that a mod's accessor may change.
package net.minecraft.core;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;
import it.unimi.dsi.fastutil.objects.ObjectList;
import it.unimi.dsi.fastutil.objects.Reference2IntMap;
import it.unimi.dsi.fastutil.objects.Reference2IntOpenHashMap;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Stream;

import net.minecraft.core.component.DataComponentLookup;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public class MappedRegistry<T> implements Registry<T> {
	private final ResourceKey<? extends Registry<T>> key;
	private final ObjectList<Holder.Reference<T>> byId = new ObjectArrayList<>();
	private final Reference2IntMap<T> toId = new Reference2IntOpenHashMap<>();
	private final Map<Identifier, Holder.Reference<T>> byLocation = new HashMap<>();
	private final Map<ResourceKey<T>, Holder.Reference<T>> byKey = new HashMap<>();
	private final Map<T, Holder.Reference<T>> byValue = new IdentityHashMap<>();
	private final Map<ResourceKey<T>, RegistrationInfo> registrationInfos = new HashMap<>();
	private boolean frozen;
	/**
	 * Holders created with their values and not yet registered; null where the registry takes none.
	 */
	private Map<T, Holder.Reference<T>> unregisteredIntrusiveHolders;
	private DataComponentLookup<T> componentLookup;

	public MappedRegistry(ResourceKey<? extends Registry<T>> key, boolean intrusiveHolders) {
		this.key = key;
		this.unregisteredIntrusiveHolders = intrusiveHolders ? new IdentityHashMap<>() : null;
	}

	public Holder.Reference<T> createIntrusiveHolder(T value) {
		if (unregisteredIntrusiveHolders == null) {
			throw new IllegalStateException("This registry can't create intrusive holders");
		}
		return unregisteredIntrusiveHolders.computeIfAbsent(value, Holder.Reference::new);
	}

	void register(Identifier id, T value) {
		ResourceKey<T> resourceKey = ResourceKey.create(key, id);
		if (frozen) {
			throw new IllegalStateException("Registry is already frozen (trying to add key " + resourceKey + ")");
		}
		if (byLocation.containsKey(id)) {
			throw new IllegalStateException("Adding duplicate key '" + resourceKey + "' to registry");
		}
		Holder.Reference<T> holder = unregisteredIntrusiveHolders == null
			? new Holder.Reference<>(value)
			: unregisteredIntrusiveHolders.remove(value);
		if (holder == null) {
			throw new IllegalStateException("Missing intrusive holder for " + resourceKey);
		}
		holder.bindKey(resourceKey);
		toId.put(value, byId.size());
		byId.add(holder);
		byLocation.put(id, holder);
		byKey.put(resourceKey, holder);
		byValue.put(value, holder);
		// Every entry gets BUILT_IN here, whereas Minecraft's MappedRegistry.register takes the
		// RegistrationInfo as an argument, with a ResourceKey in place of an Identifier.
		registrationInfos.put(resourceKey, RegistrationInfo.BUILT_IN);
	}

	public void freeze() {
		if (unregisteredIntrusiveHolders != null && !unregisteredIntrusiveHolders.isEmpty()) {
			throw new IllegalStateException("Some intrusive holders were not registered");
		}
		frozen = true;
		unregisteredIntrusiveHolders = null;
		componentLookup = new DataComponentLookup<>(byId);
	}

	public Optional<Holder.Reference<T>> get(Identifier id) {
		return Optional.ofNullable(byLocation.get(id));
	}

	public T getValue(Identifier id) {
		return get(id).map(Holder.Reference::value).orElse(null);
	}

	public Identifier getKey(T value) {
		return getResourceKey(value).map(ResourceKey::location).orElse(null);
	}

	public Optional<ResourceKey<T>> getResourceKey(T value) {
		return Optional.ofNullable(byValue.get(value)).map(Holder.Reference::key);
	}

	public boolean containsKey(Identifier id) {
		return byLocation.containsKey(id);
	}

	public Stream<Holder.Reference<T>> listElements() {
		return byId.stream();
	}
}
