/*
 * Exposes the initializer entry list of DataComponentInitializers; entries are typed as Object, so
 * callers cast each to DataComponentInitializerEntryAccessor.
 */
package com.pelsarix.datapackitems.mixin;

import java.util.List;

import net.minecraft.core.component.DataComponentInitializers;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(DataComponentInitializers.class)
public interface DataComponentInitializersAccessor {
    @Accessor("initializers")
    List<Object> datapackItems$initializers();
}
