/*
 * Enum item that redeclares getIndex and getTypeSpecName and adds no members.
 */
package com.lorridor.core.PEinterface.items;

public interface IPEInspectorEnumGroupItem extends IPEInspectorEnumItem{
	@Override
	public int getIndex();
	@Override
	public String getTypeSpecName();
}
