// Stand-in for DataFixerUpper's DataResult (see README): not the library's class. Either result
// or error is null.
package com.mojang.serialization;

import java.util.function.Function;

public record DataResult<R>(R result, String error) {
	public static <R> DataResult<R> success(R result) {
		return new DataResult<>(result, null);
	}

	public static <R> DataResult<R> error(String message) {
		return new DataResult<>(null, message);
	}

	public <E extends Throwable> R getOrThrow(Function<String, E> exceptionSupplier) throws E {
		if (error != null) {
			throw exceptionSupplier.apply(error);
		}
		return result;
	}
}
