// Stand-in for Minecraft's DataComponentMap (see README): not the game's class.
package net.minecraft.core.component;

import it.unimi.dsi.fastutil.objects.Reference2ObjectArrayMap;
import it.unimi.dsi.fastutil.objects.Reference2ObjectMap;

import java.util.Iterator;
import java.util.Map;

public final class DataComponentMap implements Iterable<TypedDataComponent<?>> {
	private final Map<DataComponentType<?>, Object> map;

	private DataComponentMap(Map<DataComponentType<?>, Object> map) {
		this.map = map;
	}

	public static Builder builder() {
		return new Builder();
	}

	@SuppressWarnings("unchecked")
	public <T> T get(DataComponentType<T> type) {
		return (T) map.get(type);
	}

	@Override
	@SuppressWarnings("unchecked")
	public Iterator<TypedDataComponent<?>> iterator() {
		return map.entrySet().stream()
			.<TypedDataComponent<?>>map(entry -> new TypedDataComponent<>((DataComponentType<Object>) entry.getKey(), entry.getValue()))
			.iterator();
	}

	@Override
	public String toString() {
		return map.toString();
	}

	public static class Builder {
		private final Reference2ObjectMap<DataComponentType<?>, Object> map = new Reference2ObjectArrayMap<>();

		/**
		 * A null value is stored here as an entry, whereas Minecraft's builder removes the
		 * component when given null.
		 */
		public <T> Builder set(DataComponentType<T> type, T value) {
			map.put(type, value);
			return this;
		}

		public Builder addAll(DataComponentMap components) {
			map.putAll(components.map);
			return this;
		}

		public DataComponentMap build() {
			return new DataComponentMap(new Reference2ObjectArrayMap<>(map));
		}
	}
}
