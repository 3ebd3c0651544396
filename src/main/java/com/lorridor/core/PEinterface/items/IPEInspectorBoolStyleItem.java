/*
 * Enum item that adds a boolean display style and captions for its true and false buttons.
 */
package com.lorridor.core.PEinterface.items;

import com.lorridor.core.defs.Types;

public interface IPEInspectorBoolStyleItem extends IPEInspectorEnumItem {
	public Types.BoolItemStyle getUI_BoolStyle();
	public String getUI_ButtonCaptionTrue();
	public String getUI_ButtonCaptionFalse();
}
