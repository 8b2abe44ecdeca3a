// Stand-in for Fabric Loader's ModInitializer (see README): not the loader's interface.
package net.fabricmc.api;

public interface ModInitializer {
	void onInitialize();
}
