/*
 * Enumeration item whose constructor turns off enumSymbValIntoState for the control items built on
 * it.
 */
package com.lorridor.core.HWitems;

import com.lorridor.core.items.EnumItem;

public class PeripheralCtrl extends EnumItem {
	public PeripheralCtrl() {
		enumSymbValIntoState = false;
	}
}
