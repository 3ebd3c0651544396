package com.lorridor.utils.filters;

/**
 * Operation applied to an object of type T, e.g. to walk a tree starting at that object.
 */
public interface IVisitable<T> {

	/**
	 * Applies the operation to the given object.
	 * @param visitor object to process
	 */
	public void accept(T visitor);
}
