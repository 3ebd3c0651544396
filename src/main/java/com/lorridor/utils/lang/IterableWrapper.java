package com.lorridor.utils.lang;

import com.lorridor.utils.NonNull;

import java.util.Iterator;

/**
 * Iterable over the items of another iterable, each converted by an {@link Adapter}.
 * The items are converted lazily, while iterating.
 * @param <S> type of the items of the wrapped iterable
 * @param <T> type of the items returned
 */
public class IterableWrapper<S, T> implements Iterable<T> {

	/**
	 * Converts an item of the wrapped iterable to the item returned.
	 * @param <S> type of the input item
	 * @param <T> type of the converted item
	 */
	public interface Adapter<S, T> {
		/**
		 * @param input item of the wrapped iterable
		 * @return converted item
		 */
		T getAdapter(S input);
	}

	@NonNull
	private final Iterable<S> source;
	@NonNull
	private final Adapter<S, T> adapter;

	/**
	 * @param source iterable whose items are converted
	 * @param adapter conversion of the items
	 */
	public IterableWrapper(@NonNull Iterable<S> source, @NonNull Adapter<S, T> adapter) {
		this.source = source;
		this.adapter = adapter;
	}

	@Override
	public Iterator<T> iterator() {
		// Each call takes a new source iterator, so the wrapper can be iterated as often as the
		// source can.
		final Iterator<S> sourceIterator = source.iterator();
		return new Iterator<T>() {
			@Override
			public boolean hasNext() {
				return sourceIterator.hasNext();
			}

			@Override
			public T next() {
				// Conversion runs on every next, and results are not kept, so iterating twice
				// converts every item twice.
				return adapter.getAdapter(sourceIterator.next());
			}

			@Override
			public void remove() {
				// This removes the item from the source and depends on the source iterator
				// supporting removal.
				sourceIterator.remove();
			}
		};
	}
}
