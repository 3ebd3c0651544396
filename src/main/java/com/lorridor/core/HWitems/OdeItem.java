/*
 * Control item whose constructor only turns enumIndexInsteadValue on.
 */
package com.lorridor.core.HWitems;

public class OdeItem extends PeripheralCtrl {
	public OdeItem() {
		enumIndexInsteadValue = true;
	}
}
