/*
 * Makes a drop-down value's text, identification and description writable, so type entries can be
 * edited.
 */
package com.lorridor.core.types;

import com.lorridor.utils.NonNull;
import com.lorridor.utils.Nullable;

/**
 * drop down value and it's details
 */
public interface IInspectorDropDownValueForCDE extends IInspectorDropDownValue {

	void setText(@NonNull String text);

	void setIdentification(@Nullable String identification);

	void setDescription(@Nullable String description);

}
