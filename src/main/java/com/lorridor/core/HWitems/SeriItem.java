/*
 * Peripheral item with no members; SSerItem and ASerItem extend it.
 */
package com.lorridor.core.HWitems;

public class SeriItem extends PeripheralItem {
}
