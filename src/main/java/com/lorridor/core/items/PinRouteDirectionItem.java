/*
 * Converts a pin route direction state id to text through the service item, returning null when
 * none is attached or it lacks that interface.
 */
package com.lorridor.core.items;

import com.lorridor.core.PEinterface.items.IPEInspectorPinRouteDirectionItem;
import com.lorridor.utils.Nullable;

public class PinRouteDirectionItem extends VariantItem {

    public @Nullable
    String convertStateToText(String stateId) {
        if (serviceItem == null || (serviceItem instanceof IPEInspectorPinRouteDirectionItem) == false) {
            return null;
        }

        return ((IPEInspectorPinRouteDirectionItem) serviceItem).convertStateToText(stateId);
    }

}
