/*
 * Real-valued item type adding nothing to RealItem.
 */
package com.lorridor.core.items;

public class PowerRailVoltage extends RealItem {

}
