package com.lorridor.core.types;

import com.lorridor.utils.NonNull;
import com.lorridor.utils.Nullable;

/**
 * drop down value from any type file
 */
public interface IInspectorDropDownValue {
	/**
	 * text value of the drop down item
	 */
	@NonNull
	String getText();

	/**
	 * identification value if any
	 */
	@Nullable
	String getIdentification();

	/**
	 * description value if any
	 */
	@Nullable
	String getDescription();
}
