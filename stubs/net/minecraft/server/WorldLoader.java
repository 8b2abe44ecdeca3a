// Stand-in for Minecraft's WorldLoader (see README): not the game's class. Every world load goes
// through load, which builds the items' components once the packs are loaded.
package net.minecraft.server;

import com.mojang.datafixers.util.Pair;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;
import java.util.stream.Stream;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.resources.CloseableResourceManager;
import net.minecraft.world.level.WorldDataConfiguration;

/**
 * Loading here opens the pack folders, builds item components and runs the supplier; Minecraft's
 * WorldLoader also loads registries and reloadable server resources and passes them to the result
 * factory, which here gets only the resource manager and world data.
 */
public final class WorldLoader {
	public static <D, R> CompletableFuture<R> load(
		InitConfig initConfig,
		WorldDataSupplier<D> worldDataSupplier,
		ResultFactory<D, R> resultFactory,
		Executor backgroundExecutor,
		Executor mainThreadExecutor
	) {
		return CompletableFuture.supplyAsync(() -> {
			CloseableResourceManager resources = initConfig.packConfig().createResourceManager().getSecond();
			BuiltInRegistries.DATA_COMPONENT_INITIALIZERS.build(BuiltInRegistries.ITEM, new HolderLookup.Provider() {
			});
			return new Pair<>(resources, worldDataSupplier.get(resources));
		}, backgroundExecutor).thenApplyAsync(loaded -> resultFactory.create(loaded.getFirst(), loaded.getSecond()), mainThreadExecutor);
	}

	/**
	 * Each sub-folder of packsFolder is a data pack; they load in name order.
	 */
	public record PackConfig(Path packsFolder) {
		public Pair<WorldDataConfiguration, CloseableResourceManager> createResourceManager() {
			try (Stream<Path> folders = Files.list(packsFolder)) {
				List<PackResources> packs = folders.filter(Files::isDirectory).sorted()
					.map(folder -> new PackResources(folder.getFileName().toString(), folder))
					.toList();
				return new Pair<>(
					new WorldDataConfiguration(packs.stream().map(PackResources::packId).toList()),
					new CloseableResourceManager(packs));
			} catch (IOException exception) {
				throw new UncheckedIOException(exception);
			}
		}
	}

	public record InitConfig(PackConfig packConfig) {
	}

	@FunctionalInterface
	public interface WorldDataSupplier<D> {
		D get(CloseableResourceManager resources);
	}

	@FunctionalInterface
	public interface ResultFactory<D, R> {
		R create(CloseableResourceManager resources, D worldData);
	}
}
