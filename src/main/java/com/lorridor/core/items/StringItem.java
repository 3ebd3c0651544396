/*
 * String property whose length bounds come from the attached service item; without one, the
 * minimum is 0 and the maximum -1.
 */
package com.lorridor.core.items;

import com.lorridor.core.PEinterface.items.IPEInspectorStringItem;

//!\brief String item stores string information

public class StringItem extends StringPred {

    public void check() {
        super.check();
    }

    public int getMinLength() {
        if (serviceItem == null) {
            return 0;
        } else {
            return ((IPEInspectorStringItem) serviceItem).getMinLength();
        }
    }

    public int getMaxLength() {
        if (serviceItem == null) {
            return -1;
        } else {
            return ((IPEInspectorStringItem) serviceItem).getMaxLength();
        }
    }

}
