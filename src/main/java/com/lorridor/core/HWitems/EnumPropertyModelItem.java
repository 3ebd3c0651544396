/*
 * Variant item whose state saving and state-to-text conversion go through the service item when
 * that item is property-model based. Otherwise the extra state is not written and conversion
 * returns null.
 */
package com.lorridor.core.HWitems;

import com.lorridor.core.PEinterface.items.IPEInspectorPropertyModelBasedPropertyItem;
import com.lorridor.core.UtilsXML;
import com.lorridor.core.items.VariantItem;

import org.jdom.Element;

public class EnumPropertyModelItem extends VariantItem {

  /**
   * The requested state is written as EnumSymbVal only if the parent save succeeded and the
   * service item returns a non-null state.
   */
  @Override
  public boolean saveItemState(Element elementItem, long timeStamp) {
    boolean result = super.saveItemState(elementItem, timeStamp);
    if (result && serviceItem != null && serviceItem instanceof IPEInspectorPropertyModelBasedPropertyItem) {
      String saveState = ((IPEInspectorPropertyModelBasedPropertyItem) serviceItem).getRequestedState();
      if (saveState != null) {
	UtilsXML.writeElement(elementItem, "EnumSymbVal", saveState);
      }
    }
    return result;
  }

  /**
   * A null stateId, or a service item of another type, yields null.
   */
  @Override
  public String convertStateToText(String stateId) {
    if (stateId == null) {
      return null;
    }
    if (serviceItem != null && serviceItem instanceof IPEInspectorPropertyModelBasedPropertyItem) {
      return ((IPEInspectorPropertyModelBasedPropertyItem) serviceItem).convertStateToText(stateId);
    }
    return null;
  }

}
