/*
 * Test that accepts or rejects a component header, returning true to keep it.
 */
package com.lorridor.core;

public interface IBeanCategoryFilter {
	public boolean accept(IComponentHeader header);
}
