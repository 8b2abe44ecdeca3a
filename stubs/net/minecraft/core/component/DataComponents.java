// Stand-in for Minecraft's DataComponents (see README): not the game's class; it has the few
// components that this mod names, each with a codec that checks its value.
package net.minecraft.core.component;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;

public final class DataComponents {
	/**
	 * Component types are found through this private map here, whereas Minecraft registers them in
	 * BuiltInRegistries.DATA_COMPONENT_TYPE.
	 */
	static final Map<Identifier, DataComponentType<?>> BY_ID = new HashMap<>();
	public static final DataComponentType<Integer> MAX_STACK_SIZE = register("max_stack_size", intRange(1, 99));
	public static final DataComponentType<Integer> MAX_DAMAGE = register("max_damage", intRange(1, Integer.MAX_VALUE));
	public static final DataComponentType<Integer> DAMAGE = register("damage", intRange(0, Integer.MAX_VALUE));
	public static final DataComponentType<Boolean> FIRE_RESISTANT = register("fire_resistant",
		json -> json.isJsonObject() && json.getAsJsonObject().isEmpty()
			? DataResult.success(true)
			: DataResult.error("Expected an empty object: " + json));

	private static <T> DataComponentType<T> register(String path, Codec<T> codec) {
		DataComponentType<T> type = new DataComponentType<>(Identifier.withDefaultNamespace(path), codec);
		BY_ID.put(type.id(), type);
		return type;
	}

	private static Codec<Integer> intRange(int min, int max) {
		return json -> {
			if (json.isJsonPrimitive() && json.getAsJsonPrimitive().isNumber() && json.getAsInt() >= min && json.getAsInt() <= max) {
				return DataResult.success(json.getAsInt());
			}
			return DataResult.error("Value must be within range [" + min + ";" + max + "]: " + json);
		};
	}
}
