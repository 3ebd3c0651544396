/*
 * Adds an integer status and an optional error message to a drop-down value.
 */
package com.lorridor.core.types;

import com.lorridor.utils.Nullable;

public interface IInspectorDropDownValueAndStatus extends IInspectorDropDownValue {
	
	int getStatus();
	void setStatus(int symbolStatus);
	
	@Nullable
	String getErrorMessage();
	
}
