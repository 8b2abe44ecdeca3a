/*
 * Opens the internal state of MappedRegistry through Mixin accessors: the frozen flag, the
 * unregistered intrusive holder map, the id, location, key and value indexes, registration infos
 * and the component lookup.
 */
package com.pelsarix.datapackitems.mixin;

import it.unimi.dsi.fastutil.objects.ObjectList;
import it.unimi.dsi.fastutil.objects.Reference2IntMap;

import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.RegistrationInfo;
import net.minecraft.core.component.DataComponentLookup;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(MappedRegistry.class)
public interface MappedRegistryAccessor {
    @Accessor("frozen")
    boolean datapackItems$isFrozen();

    /**
     * This setter lets the frozen flag be cleared and set directly, without going through the
     * registry's own freeze step.
     */
    @Accessor("frozen")
    void datapackItems$setFrozen(boolean value);

    @Accessor("unregisteredIntrusiveHolders")
    Map<Object, Holder.Reference<Object>> datapackItems$unregisteredIntrusiveHolders();

    @Accessor("unregisteredIntrusiveHolders")
    void datapackItems$setUnregisteredIntrusiveHolders(Map<Object, Holder.Reference<Object>> value);

    /**
     * byId, toId, byLocation, byKey and byValue are separate fields, so a change to one index
     * leaves the others untouched unless each is updated too.
     */
    @Accessor("byId")
    ObjectList<Holder.Reference<Object>> datapackItems$byId();

    @Accessor("toId")
    Reference2IntMap<Object> datapackItems$toId();

    @Accessor("byLocation")
    Map<Identifier, Holder.Reference<Object>> datapackItems$byLocation();

    @Accessor("byKey")
    Map<ResourceKey<Object>, Holder.Reference<Object>> datapackItems$byKey();

    @Accessor("byValue")
    Map<Object, Holder.Reference<Object>> datapackItems$byValue();

    @Accessor("registrationInfos")
    Map<ResourceKey<Object>, RegistrationInfo> datapackItems$registrationInfos();

    @Accessor("componentLookup")
    void datapackItems$setComponentLookup(DataComponentLookup<Object> value);
}
