/*
 * Defines a hidden conditional group that carries a list of peripheral feature names and two
 * flags, loaded from and saved to the same XML element names. Its children count as enabled only
 * while its index is zero or negative.
 */
package com.lorridor.core.items;

import com.lorridor.core.UtilsXML;

import org.jdom.Element;

public class CpuPeripheralFeatureCondGroupItem extends ConditionalGroupPred {

	{
		enumSymbValIntoState = false;
		enumIndexInsteadValue = false;
		storeValueIntoState = false;
		UIvisible = false;
	}
	
	public String peripheralFeatures[] = {};
	boolean containsFeature = true;
	boolean prphCPU = false;
	
	@Override
	public void loadItem(Element elementItem, int depth) {
		super.loadItem(elementItem, depth);
		// The initial true is replaced by false whenever ContainsFeature is absent or not exactly
		// "true".
		containsFeature = "true".equals(elementItem.getChildText("ContainsFeature"));
		prphCPU = "true".equals(elementItem.getChildText("PrphCPU"));
		peripheralFeatures = UtilsXML.loadArray(elementItem, "PrphFeatures");
		if (peripheralFeatures == null) peripheralFeatures = new String[0];
	}

	@Override
	public void saveItem(Element elementItem) {
		super.saveItem(elementItem);
		
		UtilsXML.writeElement(elementItem, "ContainsFeature", containsFeature);
		UtilsXML.writeElement(elementItem, "PrphCPU", prphCPU);
		// The feature array is written even when it is empty.
		UtilsXML.writeArray(elementItem, "PrphFeatures", peripheralFeatures);
		
	}

	@Override
	public boolean isChildrenEnabledNoParentCheck() {
		if (getIndex() <= 0) {
			return true;
		} else {
			return false;
		}
	}


}
