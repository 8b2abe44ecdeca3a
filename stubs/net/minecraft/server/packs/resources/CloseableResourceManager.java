// Stand-in for Minecraft's CloseableResourceManager (see README): not the game's interface; it reads
// the data/ folders of the packs it is given.
package net.minecraft.server.packs.resources;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Predicate;
import java.util.stream.Stream;

import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.PackResources;

public class CloseableResourceManager implements AutoCloseable {
	private final List<PackResources> packs;

	public CloseableResourceManager(List<PackResources> packs) {
		this.packs = packs;
	}

	public Stream<PackResources> listPacks() {
		return packs.stream();
	}

	/**
	 * Finds the files data/<namespace>/<directory>/** of every pack as <namespace>:<directory>/...;
	 * a later pack's file replaces an earlier one's.
	 */
	public Map<Identifier, Resource> listResources(String directory, Predicate<Identifier> filter) throws IOException {
		Map<Identifier, Resource> found = new TreeMap<>(Comparator.comparing(Identifier::toString));
		for (PackResources pack : packs) {
			Path data = pack.root().resolve("data");
			if (!Files.isDirectory(data)) {
				continue;
			}
			try (Stream<Path> files = Files.walk(data)) {
				for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
					String relative = data.relativize(file).toString().replace(File.separatorChar, '/');
					Identifier id = Identifier.tryParse(relative.replaceFirst("/", ":"));
					if (id != null && id.getPath().startsWith(directory + "/") && filter.test(id)) {
						found.put(id, new Resource(file));
					}
				}
			}
		}
		return found;
	}

	@Override
	public void close() {
	}
}
