// Stand-in for Fabric Loader (see README): not the loader. It reads every fabric.mod.json on the
// class path, has the real Mixin library weave their mixins into classes as they load, calls the
// main entrypoints and then starts the stand-in server.
package net.fabricmc.loader;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.instrument.ClassFileTransformer;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.ProtectionDomain;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

import net.bytebuddy.agent.ByteBuddyAgent;
import net.fabricmc.api.ModInitializer;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.service.MixinService;

public final class Launcher {
	/**
	 * The JVM swallows what a class transformer throws, so the first error is kept here.
	 */
	private static Throwable weavingError;
	/**
	 * Mixin's own classes and the libraries it uses are not woven.
	 */
	private static final Pattern LIBRARY = Pattern.compile("(org/spongepowered|org/objectweb|com/google)/.*");

	public static void main(String[] args) throws Throwable {
		start();
		net.minecraft.server.Main.main(args);
	}

	public static void start() throws Throwable {
		List<JsonObject> mods = new ArrayList<>();
		for (URL url : Collections.list(ClassLoader.getSystemResources("fabric.mod.json"))) {
			try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
				mods.add(JsonParser.parseReader(reader).getAsJsonObject());
			}
		}
		MixinBootstrap.init();
		for (JsonObject mod : mods) {
			strings(mod.get("mixins")).forEach(Mixins::addConfiguration);
		}
		IMixinTransformer transformer = ((LoaderMixinService) MixinService.getService()).startDefaultPhase();
		ByteBuddyAgent.install().addTransformer(new ClassFileTransformer() {
			@Override
			public byte[] transform(ClassLoader loader, String name, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
				if (loader != ClassLoader.getSystemClassLoader() || LIBRARY.matcher(name).matches()) {
					return null;
				}
				String className = name.replace('/', '.');
				try {
					return transformer.transformClassBytes(className, className, bytes);
				} catch (Throwable error) {
					weavingError = weavingError == null ? error : weavingError;
					return null;
				}
			}
		});
		for (JsonObject mod : mods) {
			JsonObject entrypoints = mod.getAsJsonObject("entrypoints");
			for (String entrypoint : strings(entrypoints == null ? null : entrypoints.get("main"))) {
				((ModInitializer) Class.forName(entrypoint).getDeclaredConstructor().newInstance()).onInitialize();
			}
		}
		// Loads every class that a mixin targets, so that a mixin that fails to apply stops the start.
		MixinEnvironment.getCurrentEnvironment().audit();
		if (weavingError != null) {
			throw weavingError;
		}
	}

	private static List<String> strings(JsonElement array) {
		List<String> strings = new ArrayList<>();
		if (array != null) {
			array.getAsJsonArray().forEach(element -> strings.add(element.getAsString()));
		}
		return strings;
	}
}
