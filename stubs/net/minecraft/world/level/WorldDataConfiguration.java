// Stand-in for Minecraft's WorldDataConfiguration (see README): not the game's class.
package net.minecraft.world.level;

import java.util.List;

public record WorldDataConfiguration(List<String> enabledPacks) {
}
