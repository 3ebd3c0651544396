/*
 * Port item with no overrides; all behavior comes from PortItem.
 */
package com.lorridor.core.HWitems;

public class EdgePinItem extends PortItem {
}
