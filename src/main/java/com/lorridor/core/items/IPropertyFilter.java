package com.lorridor.core.items;

/**
 * Defines filter interface to tell what properties one want to iterate.
 */
public interface IPropertyFilter {
	
	/**
	 * Return true to include the item in the iteration.
	 */
	boolean accept(InspItem item);
}
