// Stand-in for Minecraft's DataComponentLookup (see README): not the game's class; it only keeps
// the holders that it is made from.
package net.minecraft.core.component;

import java.util.Collection;
import java.util.List;

import net.minecraft.core.Holder;

public final class DataComponentLookup<T> {
	private final List<Holder.Reference<T>> holders;

	public DataComponentLookup(Collection<Holder.Reference<T>> holders) {
		this.holders = List.copyOf(holders);
	}
}
