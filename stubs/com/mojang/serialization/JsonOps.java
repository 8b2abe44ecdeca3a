// Stand-in for DataFixerUpper's JsonOps (see README): not the library's class.
package com.mojang.serialization;

import com.google.gson.JsonElement;

public enum JsonOps implements DynamicOps<JsonElement> {
	INSTANCE
}
