package com.lorridor.utils.lang;

import com.lorridor.utils.NonNull;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Cache of immutable objects keyed by the objects themselves (by {@link Object#equals(Object)}):
 * for each value it returns one canonical equal instance, so equal values are held in memory only once.
 * The cache holds its instances weakly, an instance no longer used elsewhere may be dropped.
 * Not synchronized.
 * @param <T> type of cached objects; they must not change after they are cached
 */
public class GenericCache<T> {

	/** Canonical instances, each mapped to itself */
	private final Map<T, WeakReference<T>> instances = new WeakHashMap<T, WeakReference<T>>();

	/**
	 * Returns the cached instance equal to the value; the value itself is cached and returned when there is none yet.
	 * @param value object to look up, may be {@code null}
	 * @return the canonical instance equal to the value, {@code null} if the value is {@code null}
	 */
	public T cache(T value) {
		if (value == null)
			return null;
		return nonNullCache(value);
	}

	/**
	 * Returns the cached instance equal to the value; the value itself is cached and returned when there is none yet.
	 * @param value object to look up
	 * @return the canonical instance equal to the value
	 */
	public @NonNull T nonNullCache(@NonNull T value) {
		// The map holds its keys weakly. Its values are weak references to those same keys,
		// because a strong value would keep its own key alive and the entry would never be
		// dropped.
		WeakReference<T> reference = instances.get(value);
		// The reference may already be cleared, and then the value given becomes the canonical
		// instance.
		T cached = (reference == null) ? null : reference.get();
		if (cached != null)
			return cached;
		// For an equal key still present, the map keeps the old key and replaces only the
		// reference.
		instances.put(value, new WeakReference<T>(value));
		return value;
	}
}
