/*
 * Peripheral item whose constructor only turns storeValueIntoState on.
 */
package com.lorridor.core.HWitems;

public class CfpiItem extends PeripheralItem {

	public CfpiItem() {
		storeValueIntoState = true;
	}

}
