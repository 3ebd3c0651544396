/*
 * Hides the group from the UI and sets a dropdown as its value selection style.
 */
package com.lorridor.core.items;

import com.lorridor.core.defs.Types;

public class EnumGroupItem extends GroupPred {

	{
		UIvisible = false;
		uiValueSelectionStyle = Types.GroupValueSelectionStyle.DROPDOWN;		
	}
}
