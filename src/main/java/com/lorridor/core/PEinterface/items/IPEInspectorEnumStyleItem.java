/*
 * Single-method interface that returns a Types.EnumItemStyle display style.
 */
package com.lorridor.core.PEinterface.items;

import com.lorridor.core.defs.Types;

public interface IPEInspectorEnumStyleItem {
	Types.EnumItemStyle getUI_EnumStyle();
}
