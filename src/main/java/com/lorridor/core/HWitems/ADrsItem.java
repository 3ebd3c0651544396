/*
 * Adds no members to PeripheralCtrl, so it behaves exactly like its parent.
 */
package com.lorridor.core.HWitems;

public class ADrsItem extends PeripheralCtrl {
}
