/*
 * Variant item that relies on a pin-functional service item for three things: its saved state, its
 * state-to-text conversion, and the routing vectors it exposes. With no such service item, nothing
 * extra is saved, and conversion and vector lookup return null.
 */
package com.lorridor.core.HWitems;

import com.lorridor.core.PEinterface.items.IPEPinFunctionalPropertyItem;
import com.lorridor.core.UtilsXML;
import com.lorridor.core.defs.RoutingVector;
import com.lorridor.core.items.VariantItem;
import com.lorridor.utils.Nullable;

import java.util.Collection;

import org.jdom.Element;

public class PinFuncPropItem extends VariantItem {

  /**
   * Appends PinFuncPropStateId only after a successful parent save, and only when the service item
   * reports a non-null requested state.
   */
  @Override
  public boolean saveItemState(Element elementItem, long timeStamp) {
    boolean res = super.saveItemState(elementItem, timeStamp);
    if (res && serviceItem != null && serviceItem instanceof IPEPinFunctionalPropertyItem) {
      String saveState = ((IPEPinFunctionalPropertyItem) this.serviceItem).getRequestedState();
      if (saveState != null) {
	UtilsXML.writeElement(elementItem, "PinFuncPropStateId", saveState);
      }
    }
    return res;
  }

  /**
   * Returns null for a null stateId or when the service item is missing or of another type.
   */
  @Override
  public String convertStateToText(String stateId) {
    if (stateId == null) {
      return null;
    }
    if (serviceItem != null && serviceItem instanceof IPEPinFunctionalPropertyItem) {
      return ((IPEPinFunctionalPropertyItem) this.serviceItem).convertStateToText(stateId);
    }
    return null;
  }

  /**
   * Callers must handle null, which is returned whenever the service item is not pin-functional.
   */
  @Nullable
  public Collection<RoutingVector> getRoutingSpecificVectorsCollection() {
    if (serviceItem != null && serviceItem instanceof IPEPinFunctionalPropertyItem) {
      return ((IPEPinFunctionalPropertyItem) this.serviceItem).getRoutingSpecificVectorsCollection();
    }
    return null;
  }
}
