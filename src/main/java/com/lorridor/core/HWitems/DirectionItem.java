/*
 * Control item whose constructor only switches enumIndexInsteadValue on.
 */
package com.lorridor.core.HWitems;

public class DirectionItem extends PeripheralCtrl {
	public DirectionItem() {
		enumIndexInsteadValue = true;
	}
}
