/*
 * Drop-down item exposing its selected index and type-spec name.
 */
package com.lorridor.core.PEinterface.items;

public interface IPEInspectorEnumItem extends IPEInspectorItemWithDropDown, IPEInspectorItem {
	public int getIndex();
	public String getTypeSpecName();
}
