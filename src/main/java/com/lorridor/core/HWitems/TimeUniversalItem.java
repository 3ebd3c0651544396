/*
 * Peripheral item whose constructor only turns storeValueIntoState on.
 */
package com.lorridor.core.HWitems;

public class TimeUniversalItem extends PeripheralItem {
	public TimeUniversalItem() {
		storeValueIntoState = true;
	}
}
