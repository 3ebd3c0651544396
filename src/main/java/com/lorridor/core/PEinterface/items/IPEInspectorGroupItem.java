/*
 * Group item type that adds nothing to IPEInspectorGroupPredItem.
 */
package com.lorridor.core.PEinterface.items;

public interface IPEInspectorGroupItem extends IPEInspectorGroupPredItem {

}
