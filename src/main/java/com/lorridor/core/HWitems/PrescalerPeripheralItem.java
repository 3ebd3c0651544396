/*
 * Subclass of PeripheralItem that adds no fields or overrides.
 */
package com.lorridor.core.HWitems;

public class PrescalerPeripheralItem extends PeripheralItem {
}
