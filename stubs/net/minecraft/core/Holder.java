// Stand-in for Minecraft's Holder (see README): not the game's interface.
package net.minecraft.core;

import net.minecraft.core.component.DataComponentMap;
import net.minecraft.resources.ResourceKey;

public interface Holder<T> {
	T value();

	final class Reference<T> implements Holder<T> {
		private final T value;
		private ResourceKey<T> key;
		private DataComponentMap components;

		Reference(T value) {
			this.value = value;
		}

		@Override
		public T value() {
			return value;
		}

		public ResourceKey<T> key() {
			return key;
		}

		/**
		 * Gives null before bindComponents in this stub, where Minecraft throws.
		 */
		public DataComponentMap components() {
			return components;
		}

		public void bindComponents(DataComponentMap components) {
			this.components = components;
		}

		void bindKey(ResourceKey<T> key) {
			this.key = key;
		}
	}
}
