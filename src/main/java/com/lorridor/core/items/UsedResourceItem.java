package com.lorridor.core.items;

import com.lorridor.core.Bean;
import com.lorridor.core.CPU;
import com.lorridor.utils.text.UtilsText;

public class UsedResourceItem extends BoolItem {
	private Bean[] allocatedByBeans = null;
	

	public UsedResourceItem() {
		super();
		// The item is made editable.
		UIreadOnly = false;
	}

	@Override
	protected void applySetTextValue(String itemText, boolean setOnBackground) {
		itemValue = itemText;
		updateIndexFromTypeSpec();
		Object owner = getCompOwner();
		// The CPU resource list changes only when the owner is a CPU. Otherwise only the value and
		// index are updated.
		if (owner != null && owner instanceof CPU) {
			CPU cpu = (CPU)owner;
			String[] resources = cpu.getUsedResources();
			//ON
			if (Index == 1) {
				// remove from resources
				resources = UtilsText.removeStringFromArray(resources, symbol);
				status = STATUS_OK; // set normal (only ON could generate conflict)
			} else {
				// OFF
				// add to resources
				resources = UtilsText.addStringToArray(resources, symbol);
				// OFF puts the symbol back on the CPU's list. It is flagged as a conflict when any
				// bean has allocated it.
				status = allocatedByBeans==null||allocatedByBeans.length == 0 ? STATUS_OK : STATUS_ERROR; // set conflict or normal state
			}
			cpu.setUsedResources(resources);
			getProject().setDirty();
		}
	}

	/**
	 * Only the status is recomputed here; the CPU resource list is not touched.
	 */
	public void setAllocatedBy(Bean[] allocatedByBeans) {
		this.allocatedByBeans = allocatedByBeans;
		if (Index == 1) {
			status = STATUS_OK; // set normal (only ON could generate conflict)
		} else {
			// OFF
			status = allocatedByBeans==null||allocatedByBeans.length == 0 ? STATUS_OK : STATUS_ERROR; // set conflict or normal state
		}
	}

}
