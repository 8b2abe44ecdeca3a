/*
 * Exposes a data component initializer entry through a Mixin accessor, reading its resource key
 * and invoking its run step.
 */
package com.pelsarix.datapackitems.mixin;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.resources.ResourceKey;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(targets = "net.minecraft.core.component.DataComponentInitializers$InitializerEntry")
public interface DataComponentInitializerEntryAccessor {
    @Accessor("key")
    ResourceKey<?> datapackItems$key();

    /**
     * The run step fills the given DataComponentMap builder, resolving references through the
     * holder lookup provider.
     */
    @Invoker("run")
    void datapackItems$run(DataComponentMap.Builder builder, HolderLookup.Provider provider);
}
