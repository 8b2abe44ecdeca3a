// Stand-in for DataFixerUpper's Pair (see README): not the library's class.
package com.mojang.datafixers.util;

public record Pair<F, S>(F getFirst, S getSecond) {
}
