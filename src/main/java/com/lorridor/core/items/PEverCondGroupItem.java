/*
 * Conditional group item that sets a flag from the PE_version_MCU_INIT child on load and strips
 * the Expanded element from its saved state.
 */
package com.lorridor.core.items;

import org.jdom.Element;

public class PEverCondGroupItem extends ConditionalGroupPred {
	public boolean PE_version_NON_MCU_INIT;

	public boolean isVisible() {
		return super.isVisible();
	}

	public void loadItem(Element elementItem, int depth) {
		super.loadItem(elementItem, depth);

		PE_version_NON_MCU_INIT = "true".equals(elementItem.getChildText("PE_version_MCU_INIT"));
	}

	public boolean saveItemState(Element elementItem, long timeStamp) {
		boolean res = super.saveItemState(elementItem, timeStamp);
		if (res) {
			// Only after a successful save; removeChild drops the first Expanded child.
			elementItem.removeChild("Expanded");
		}
		return res;
	}
}
