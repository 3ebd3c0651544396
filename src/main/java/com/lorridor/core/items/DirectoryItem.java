package com.lorridor.core.items;

import com.lorridor.core.defs.Types;
import com.lorridor.utils.files.UtilsFile;

/** A directory as a String item with a button for its editing */
public class DirectoryItem extends StringItem {

	
	@Override
	public Object getUI_StyleRaw() {
		// The item is edited through an action button.
		return Types.ActionItemStyle.ACTION_BUTTON;
	}
	
	@Override
	public String getUI_Text() {
		// The path is shown in the separator style of the running OS.
		return UtilsFile.convertToOSPathFormat(super.getUI_Text()); 
	}

}
