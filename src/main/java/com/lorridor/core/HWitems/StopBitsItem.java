/*
 * Adds nothing to PeripheralCtrl; its behavior is the parent's.
 */
package com.lorridor.core.HWitems;

public class StopBitsItem extends PeripheralCtrl {
}
