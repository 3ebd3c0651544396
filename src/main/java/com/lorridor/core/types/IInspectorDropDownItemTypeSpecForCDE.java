/*
 * Extends a drop-down type spec with editing: renaming it, adding and removing entries, changing
 * an entry's item, define or hint by index, and getting its values in editable form.
 */
package com.lorridor.core.types;

import com.lorridor.utils.NonNull;
import com.lorridor.utils.Nullable;

import java.util.List;

public interface IInspectorDropDownItemTypeSpecForCDE extends IInspectorDropDownItemTypeSpec {

	void setName(@NonNull String name);

	void addTypeEntry(@NonNull String name, @Nullable String identification, @Nullable String description);

	void removeTypeEntry(@NonNull String name);

	void changeItem(int index, @NonNull String item);

	void changeDefine(int index, @Nullable String define);

	void changeHint(int index, @Nullable String hint);

	/**
	 * Return editable dropdown values
	 * 
	 * @return editable dropdown values
	 */
	@NonNull
	List<IInspectorDropDownValueForCDE> getEditableDropDownValues();
}
