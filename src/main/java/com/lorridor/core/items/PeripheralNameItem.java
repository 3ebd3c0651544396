/*
 * Validates a custom peripheral name through the attached service item, returning null when there
 * is none, it is being destroyed, or it lacks that interface.
 */
package com.lorridor.core.items;

import com.lorridor.core.PEinterface.items.IPEInspectorPeripheralNameItem;
import com.lorridor.utils.Nullable;

public class PeripheralNameItem extends StringPred {

    public @Nullable
    String validateCustomPeripheralName(String customName) {
        if (serviceItem == null || serviceItem.getDestroying() == true) {
            return null;
        }
        if ((serviceItem instanceof IPEInspectorPeripheralNameItem) == false) {
            return null;
        }
        return ((IPEInspectorPeripheralNameItem) serviceItem).validateCustomPeripheralName(customName);
    }

}
