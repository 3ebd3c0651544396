/*
 * Control item whose constructor turns on enumIndexInsteadValue and storeValueIntoState.
 */
package com.lorridor.core.HWitems;

public class PullItem extends PeripheralCtrl {
	public PullItem() {
		enumIndexInsteadValue = true;
		storeValueIntoState = true;
	}
}
