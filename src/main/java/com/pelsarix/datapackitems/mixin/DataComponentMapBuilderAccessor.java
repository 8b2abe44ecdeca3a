/*
 * Exposes the map inside a DataComponentMap builder, keyed by component type identity, so
 * components set on the builder can be read or changed before it is built.
 */
package com.pelsarix.datapackitems.mixin;

import it.unimi.dsi.fastutil.objects.Reference2ObjectMap;

import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponentType;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(DataComponentMap.Builder.class)
public interface DataComponentMapBuilderAccessor {
    @Accessor("map")
    Reference2ObjectMap<DataComponentType<?>, Object> datapackItems$map();
}
