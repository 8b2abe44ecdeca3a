// Stand-in for Minecraft's DataComponentPatch (see README): not the game's class. Its codec reads a
// JSON object whose "<id>" keys set a component through that type's codec and whose "!<id>" keys
// remove one.
package net.minecraft.core.component;

import com.google.gson.JsonElement;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.Identifier;

public record DataComponentPatch(DataComponentMap added, Set<DataComponentType<?>> removed) {
	public static final Codec<DataComponentPatch> CODEC = DataComponentPatch::decode;

	@SuppressWarnings("unchecked")
	private static DataResult<DataComponentPatch> decode(JsonElement json) {
		if (!json.isJsonObject()) {
			return DataResult.error("Not a JSON object: " + json);
		}
		DataComponentMap.Builder added = DataComponentMap.builder();
		Set<DataComponentType<?>> removed = new LinkedHashSet<>();
		for (Map.Entry<String, JsonElement> entry : json.getAsJsonObject().entrySet()) {
			boolean removal = entry.getKey().startsWith("!");
			Identifier id = Identifier.tryParse(entry.getKey().substring(removal ? 1 : 0));
			DataComponentType<Object> type = id == null ? null : (DataComponentType<Object>) DataComponents.BY_ID.get(id);
			if (type == null) {
				return DataResult.error("No component with type: " + entry.getKey());
			}
			// A type given both as <id> and as !<id> ends up in both added and removed here,
			// whereas Minecraft's patch keeps a single entry for each type.
			if (removal) {
				removed.add(type);
				continue;
			}
			DataResult<Object> value = type.codec().decode(entry.getValue());
			if (value.error() != null) {
				return DataResult.error("Failed to parse " + entry.getKey() + ": " + value.error());
			}
			added.set(type, value.result());
		}
		return DataResult.success(new DataComponentPatch(added.build(), removed));
	}

	public SplitResult split() {
		return new SplitResult(added, removed);
	}

	public record SplitResult(DataComponentMap added, Set<DataComponentType<?>> removed) {
	}
}
