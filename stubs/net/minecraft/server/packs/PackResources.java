// Stand-in for Minecraft's PackResources (see README): not the game's interface; a data pack is a
// folder.
package net.minecraft.server.packs;

import java.nio.file.Path;

public record PackResources(String packId, Path root) {
}
