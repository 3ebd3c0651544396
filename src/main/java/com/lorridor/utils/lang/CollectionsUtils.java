package com.lorridor.utils.lang;

import com.lorridor.utils.NonNull;
import com.lorridor.utils.Nullable;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Helpers for collections; the results of the {@code empty...} and {@code unmodifiable...} methods are never {@code null}.
 */
public class CollectionsUtils {

	/**
	 * @return immutable empty list
	 */
	public static <T> @NonNull List<T> emptyList() {
		// This is a shared immutable instance, and adding to it throws
		// UnsupportedOperationException.
		return Collections.emptyList();
	}

	/**
	 * @return immutable empty set
	 */
	public static <T> @NonNull Set<T> emptySet() {
		return Collections.emptySet();
	}

	/**
	 * @param list list to be wrapped
	 * @return unmodifiable view of the list
	 */
	public static <T> @NonNull List<T> unmodifiableList(@NonNull List<? extends T> list) {
		// This is a view, not a copy: later changes to the wrapped list show through. Widening
		// from "? extends T" to T cannot let a wrong item in, because the view rejects every
		// write.
		return Collections.unmodifiableList(list);
	}

	/**
	 * @param collection collection to be wrapped
	 * @return unmodifiable view of the collection
	 */
	public static <T> @NonNull Collection<T> unmodifiableCollection(@NonNull Collection<? extends T> collection) {
		return Collections.unmodifiableCollection(collection);
	}

	/**
	 * @param set set to be wrapped
	 * @return unmodifiable view of the set
	 */
	public static <T> @NonNull Set<T> unmodifiableSet(@NonNull Set<? extends T> set) {
		return Collections.unmodifiableSet(set);
	}

	/**
	 * @param map map to be wrapped
	 * @return unmodifiable view of the map
	 */
	public static <K, V> @NonNull Map<K, V> unmodifiableMap(@NonNull Map<? extends K, ? extends V> map) {
		return Collections.unmodifiableMap(map);
	}

	/**
	 * Returns the first item given by the iterator of the iterable.
	 * @param iterable iterable to be searched
	 * @return the first item, {@code null} if the iterable is empty
	 */
	public static <T> @Nullable T first(@NonNull Iterable<T> iterable) {
		Iterator<T> iterator = iterable.iterator();
		// A null first item also returns null, so an empty iterable and one starting with null
		// give the same result.
		return iterator.hasNext() ? iterator.next() : null;
	}

	/**
	 * Joins the string representations of the items into one text, e.g. items A, B, C with separator ", "
	 * and last separator " and " give "A, B and C".
	 * @param items items to be listed
	 * @param separator text put between the items
	 * @param lastSeparator text put between the last two items, {@code null} to use the separator
	 * @return text with the listed items, empty string for no items
	 */
	public static @NonNull String formatList(@NonNull Collection<?> items, @NonNull String separator, @Nullable String lastSeparator) {
		StringBuilder result = new StringBuilder();
		int index = 0;
		for (Object item : items) {
			// lastSeparator is used only when there are at least two items, e.g. A, B gives "A and
			// B". The position of the last item comes from size(), so it must equal the number of
			// items the iteration yields.
			if (index > 0)
				result.append((index == items.size() - 1 && lastSeparator != null) ? lastSeparator : separator);
			result.append(item);
			index++;
		}
		return result.toString();
	}
}
