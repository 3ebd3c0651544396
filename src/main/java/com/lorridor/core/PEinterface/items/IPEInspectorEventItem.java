/*
 * Group item that remembers its last enabled selection and the user's last code-generation choice,
 * which can be read and set.
 */
package com.lorridor.core.PEinterface.items;

import com.lorridor.core.defs.Types;

public interface IPEInspectorEventItem extends IPEInspectorGroupPredItem {
	boolean getLastEnabledSelection();
	
	Types.CodeGenSelection getLastUserCodeGenSelection();
	void setLastUserCodeGenSelection(Types.CodeGenSelection codeGenSelection);
}
