/*
 * Defines a hidden conditional group whose definition carries CPU selection criteria: families,
 * subfamilies, variants, peripheral features and a flag read from DisableSelectedCpus. loadItem
 * reads these after the parent has loaded its part, and saveItem writes them back under the same
 * element names, so the two must stay in step. Children count as enabled only while the group's
 * index is zero or negative.
 */
package com.lorridor.core.items;

import com.lorridor.core.UtilsXML;

import org.jdom.Element;

public class CpuCondGroupItem extends ConditionalGroupPred {

	{
		enumSymbValIntoState = false;
		enumIndexInsteadValue = false;
		storeValueIntoState = false;
		UIvisible = false;
	}

	boolean disableSelectedCpus = false;
	public String families[] = {};
	public String subFamilies[] = {};
	public String variants[] = {};
	public String peripheralFeatures[] = {}; 

	public void loadItem(Element elementItem, int depth) {
		super.loadItem(elementItem, depth);
		// Only the exact text "true" turns the flag on; a missing element or any other text leaves
		// it false.
		disableSelectedCpus = "true".equals(elementItem.getChildText("DisableSelectedCpus"));	
		families = UtilsXML.loadArray(elementItem, "Families");
		subFamilies = UtilsXML.loadArray(elementItem, "SubFamilies");
		variants = UtilsXML.loadArray(elementItem, "Variants");
		peripheralFeatures = UtilsXML.loadArray(elementItem, "PrphFeatures");
		// Missing arrays become empty so that saveItem can read their length without a null check.
		if (families == null) families = new String[0];
		if (subFamilies == null) subFamilies = new String[0];
		if (variants == null) variants = new String[0];
		if (peripheralFeatures == null) peripheralFeatures = new String[0];
	}


	public void saveItem(Element elementItem) {
		super.saveItem(elementItem);	
		
		UtilsXML.writeElement(elementItem, "DisableSelectedCpus", disableSelectedCpus);
		// Empty arrays are left out of the output, while DisableSelectedCpus above is always
		// written.
		if (families.length > 0) UtilsXML.writeArray(elementItem, "Families", families);
		if (subFamilies.length > 0) UtilsXML.writeArray(elementItem, "SubFamilies", subFamilies);
		if (variants.length > 0) UtilsXML.writeArray(elementItem, "Variants", variants);
		if (peripheralFeatures.length > 0) UtilsXML.writeArray(elementItem, "PrphFeatures", peripheralFeatures);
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
