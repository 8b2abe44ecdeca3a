// Stand-in for Minecraft's Resource (see README): not the game's class; a resource is a file.
package net.minecraft.server.packs.resources;

import java.io.BufferedReader;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

public record Resource(Path file) {
	public BufferedReader openAsReader() throws IOException {
		return Files.newBufferedReader(file);
	}
}
