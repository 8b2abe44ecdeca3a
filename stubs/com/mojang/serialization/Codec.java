// Stand-in for DataFixerUpper's Codec (see README): not the library's interface; it decodes JSON
// only.
package com.mojang.serialization;

import com.google.gson.JsonElement;

@FunctionalInterface
public interface Codec<A> {
	DataResult<A> decode(JsonElement input);

	default <T> DataResult<A> parse(DynamicOps<T> ops, T input) {
		return decode((JsonElement) input);
	}
}
