package com.lorridor.core.types;

import com.lorridor.utils.NonNull;
import com.lorridor.utils.Nullable;

import java.util.List;

public interface IInspectorDropDownItemTypeSpec extends Cloneable {

	/**
	 * Each int constant has a matching *_STR name for its text form: 0 BEAN_FILE, 1 BEAN_OR_CHG, 2
	 * CHG_NOT_IN_PRJ.
	 */
	int BEAN_FILE = 0;
	@NonNull
	String BEAN_FILE_STR = "BEAN_FILE";
	int BEAN_OR_CHG = 1;
	@NonNull
	String BEAN_OR_CHG_STR = "BEAN_OR_CHG";
	int CHG_NOT_IN_PRJ = 2;
	@NonNull
	String CHG_NOT_IN_PRJ_STR = "CHG_NOT_IN_PRJ";

	/**
	 * Get list of possible values for the type.
	 * 
	 * @return list of possible values
	 * @deprecated - this only string list does not allow to define helper
	 *             values (returned by getDropDownValues)
	 */
	@Deprecated
	@NonNull
	List<String> getItems();

	@NonNull
	String getName();

	/**
	 * return a 'key' for this type spec that may be used inside scripts !
	 * 
	 * @return type spec name for scripts
	 */
	@NonNull
	String getTypeSpecNameForScripts();

	/**
	 * Get file name or null
	 * 
	 * @return file name or null
	 */
	@Nullable
	String getFileName();

	/**
	 * Reports whether this type may be shown as a two-state switch instead of a drop-down.
	 */
	boolean canBeDisplayedAsTwoStateSwitchInGraphicalUI();

	/**
	 * Get possible values with the details
	 * 
	 * @return possible values
	 */
	@NonNull
	List<IInspectorDropDownValue> getDropDownValues();

	/**
	 * Get possible value by text name.
	 * 
	 * @param text
	 * @return possible value
	 */
	@Nullable
	IInspectorDropDownValue getDropDownValueByText(@NonNull String text);
	
	/**
	 * Get possible value by index.
	 * 
	 * @param index
	 * @return possible value
	 */
	@Nullable
	IInspectorDropDownValue getDropDownValueByIndex(int index);

	/**
	 * Get possible value by identification name.
	 * 
	 * @param identification
	 * @return possible value
	 */
	@Nullable
	IInspectorDropDownValue getDropDownValueByIdentification(@NonNull final String identification);

	/**
	 * Narrows Object.clone to public, so implementations must support cloning and return a
	 * non-null copy.
	 */
	@NonNull
	Object clone() throws CloneNotSupportedException;
}
