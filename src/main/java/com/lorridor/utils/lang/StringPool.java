package com.lorridor.utils.lang;

import com.lorridor.utils.NonNull;
import com.lorridor.utils.Nullable;

/**
 * Pool of strings: equal strings that are kept for a long time (names, types, paths read from files)
 * are interned so that only one copy of each is held in memory.
 */
public class StringPool {

	/**
	 * Returns the canonical copy of the string.
	 * @param value string to be interned
	 * @return string equal to the value, the same instance for all equal strings
	 */
	public static @NonNull String intern(@NonNull String value) {
		// Uses the JVM string pool, so equal strings return the same instance and can be compared
		// with ==.
		return value.intern();
	}

	/**
	 * Returns the canonical copy of the string, or {@code null} for {@code null}.
	 * @param value string to be interned, may be {@code null}
	 * @return string equal to the value, the same instance for all equal strings; {@code null} if the value is {@code null}
	 */
	public static @Nullable String internOrNull(@Nullable String value) {
		return value == null ? null : value.intern();
	}

	/**
	 * Interns every string of the array (in place).
	 * @param values array of non-null strings
	 * @return the same array holding the canonical copies of its strings
	 */
	public static @NonNull String @NonNull[] intern(@NonNull String @NonNull[] values) {
		for (int i = 0; i < values.length; i++) {
			// The caller's array is changed in place, and a null element throws
			// NullPointerException.
			values[i] = values[i].intern();
		}
		return values;
	}
}
