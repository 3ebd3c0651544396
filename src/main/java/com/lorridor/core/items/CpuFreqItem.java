/*
 * Extends a real-number item with a clock type and a warning threshold, both read from optional
 * child elements after the parent has loaded.
 */
package com.lorridor.core.items;

import org.jdom.Element;

public class CpuFreqItem extends RealItem {

	public String clockType;
	public double warnIfGtr; // varovat kdyz frekv je vetsi nez hodnota 
	
	@Override
	public void loadItem(Element elementItem, int depth) {
		super.loadItem(elementItem, depth);	
		
		Element valueElement = elementItem.getChild("ClockType");
		if(valueElement != null) {
			clockType = valueElement.getValue().trim();
		}
		valueElement = elementItem.getChild("WarnIfGtr");
		if(valueElement != null) {
			// The threshold text is parsed as a double and cut to its integer part, so 12.9 is
			// stored as 12.0; without the element the field stays 0.
			warnIfGtr = Double.valueOf(valueElement.getValue().trim()).intValue();
		}
	}
}
