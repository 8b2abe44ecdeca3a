// Stand-in for Minecraft's RegistrationInfo (see README): not the game's class.
package net.minecraft.core;

public final class RegistrationInfo {
	public static final RegistrationInfo BUILT_IN = new RegistrationInfo();
}
