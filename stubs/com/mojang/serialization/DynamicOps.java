// Stand-in for DataFixerUpper's DynamicOps (see README): not the library's interface; it only
// names the format, and the stand-in codecs read JSON alone.
package com.mojang.serialization;

public interface DynamicOps<T> {
}
