package com.lorridor.utils.filters;

/**
 * Selects objects of type T.
 */
public interface IFilter<T> {

	/**
	 * @param object object to test
	 * @return true if the object is accepted (passes the filter)
	 */
	public boolean accept(T object);
}
