package com.lorridor.core;

import org.jdom.Element;

/**
 * This class describes a component configuration state
 *
 */
class ComponentConfiguration {
	public int compID;
	public boolean enabled;

	/**
	 * Creates a state directly, with no parsing.
	 */
	public ComponentConfiguration(int compID, boolean enabled) {
		this.compID = compID;
		this.enabled = enabled;
	}
   
	/*
	 * Parses an element as component information
	 * The format of the element is ItemId0, Value0, ItemId1, Value1...
	 * 
	 */
	public ComponentConfiguration(Element elementState, int index) {
		if (elementState != null) {
			// The child names are the prefix plus the index, so index 2 reads ItemId2. A missing
			// id child leaves compID at 0.
			String compIDstr = elementState.getChildTextTrim(CommonStrings.KWD_ITEM_ID+String.valueOf(index));
			if (compIDstr != null)
				this.compID = Integer.valueOf(compIDstr);
			// Enabled only when the trimmed text is exactly "true". A missing or different value
			// reads as disabled.
			this.enabled = CommonStrings.TRUE.equals(elementState.getChildTextTrim(CommonStrings.KWD_VALUE+String.valueOf(index)));
		}
	}
}
