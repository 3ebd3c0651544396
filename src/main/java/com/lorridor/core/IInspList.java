/*
 * Access to inspector items: direct children as an array, a flattened collection filtered
 * optionally, and the items currently in error.
 */
package com.lorridor.core;

import com.lorridor.core.items.IPropertyFilter;
import com.lorridor.core.items.InspItem;
import com.lorridor.utils.NonNull;
import com.lorridor.utils.Nullable;

import java.util.Collection;

public interface IInspList {
	@NonNull
	InspItem[] getChildren();
	@NonNull
	Collection<InspItem> getChildrenFlat(@Nullable IPropertyFilter itemFilter, boolean searchInsideCallBacks);

	@NonNull
	Collection<InspItem> getErrorChildren();
}
