/*
 * Adds a custom value to the enum item, which client text can set through a prefix when custom
 * values are supported.
 */
package com.lorridor.core.items;

import com.lorridor.core.PEinterface.items.IPEInspectorEnumItemCustValue;

/** Component (peripheral) item, enum style */
public class EnumItem extends EnumPred {
	public boolean isCustomValueSupported(){
		// A service item that implements the custom-value interface decides. Otherwise support
		// requires the upper end of the custom range to compare above the lower end.
		if (serviceItem != null && serviceItem instanceof IPEInspectorEnumItemCustValue){
			return ((IPEInspectorEnumItemCustValue)serviceItem).isCustomValueSupported();
					
		} else {
			if (getCustomValueRangeHi().compareTo(getCustomValueRangeLo()) > 0) {
				return true;
			} else {
				return false;
			}
		}
	}
	
	@Override
	protected void setTextInClient(String itemText) {
		// Both prefix spellings are accepted, so "Custom Value: 42" stores "42". Prefixed text
		// never reaches the parent, while any other text clears the custom value and is applied
		// normally.
		if (isCustomValueSupported() && itemText.startsWith("CustomValue:")) { 
			customValue = itemText.substring("CustomValue:".length()).trim();
		} else if (isCustomValueSupported() && itemText.startsWith("Custom Value: ")) {
			customValue = itemText.substring("Custom Value: ".length()).trim();
		} else {
			customValue = "";
			super.setTextInClient(itemText);
		}
	}

}
