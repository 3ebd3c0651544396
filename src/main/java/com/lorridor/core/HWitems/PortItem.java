/*
 * Peripheral item whose constructor turns storeValueIntoState on. Its queries are answered by a
 * pin/port service item when one is attached, and otherwise return null or false.
 */
package com.lorridor.core.HWitems;

import com.lorridor.core.PEinterface.items.IPEInspectorPinPortItem;
import com.lorridor.utils.Nullable;

public class PortItem extends PeripheralItem {

  public PortItem() {
    storeValueIntoState = true;
  }

  @Nullable
  public String getPowerRailId() {
    if (serviceItem != null && serviceItem instanceof IPEInspectorPinPortItem) {
      return ((IPEInspectorPinPortItem) serviceItem).getPortRailId();
    }
    return null;
  }

  public boolean isRoutingDependentOnTheDirection() {
    if (serviceItem != null && serviceItem instanceof IPEInspectorPinPortItem) {
      return ((IPEInspectorPinPortItem) serviceItem).isRoutingDependentOnTheDirection();
    }
    return false;
  }

}
