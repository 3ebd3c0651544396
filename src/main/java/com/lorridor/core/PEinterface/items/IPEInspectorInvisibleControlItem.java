/*
 * Item that reports whether its content is shown in the graphical UI.
 */
package com.lorridor.core.PEinterface.items;

public interface IPEInspectorInvisibleControlItem extends IPEInspectorItem {
	public boolean isContentDisplayedInGraphicalUI();
}
