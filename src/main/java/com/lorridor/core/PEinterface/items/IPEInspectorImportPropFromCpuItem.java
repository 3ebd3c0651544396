/*
 * Item that lists its imported symbols as a string array.
 */
package com.lorridor.core.PEinterface.items;

public interface IPEInspectorImportPropFromCpuItem extends IPEInspectorItem {
	String[] getImportedSymbolsArray();
}
