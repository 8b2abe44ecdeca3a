/*
 * Hooks the head of the static WorldLoader.load so that DatapackItemLoader.load gets the pack
 * configuration from the InitConfig before any of the load's own code runs. The other parameters
 * and the callback are there only to match the target's signature, and they are left untouched.
 */
package com.pelsarix.datapackitems.mixin;

import com.pelsarix.datapackitems.DatapackItemLoader;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

import net.minecraft.server.WorldLoader;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Every world load passes through WorldLoader.load, so the data-pack items are registered there,
 * before the load goes on.
 */
@Mixin(WorldLoader.class)
public abstract class WorldLoaderMixin {
    @Inject(method = "load", at = @At("HEAD"))
    private static void datapackItems$registerItems(
        WorldLoader.InitConfig initConfig,
        WorldLoader.WorldDataSupplier<?> worldDataSupplier,
        WorldLoader.ResultFactory<?, ?> resultFactory,
        Executor backgroundExecutor,
        Executor mainThreadExecutor,
        CallbackInfoReturnable<CompletableFuture<?>> callback
    ) {
        // This runs on the calling thread, ahead of any task that the load gives to either
        // executor, and the callback is not cancelled, so the load carries on.
        DatapackItemLoader.load(initConfig.packConfig());
    }
}
