/*
 * Integer item that also holds an area name, which can be read and set.
 */
package com.lorridor.core.PEinterface.items;

import com.lorridor.utils.NonNull;

public interface IPEInspectorAddrItem extends IPEInspectorIntegerItem {
	@NonNull String getArea();
	void setArea(String modName);
}
