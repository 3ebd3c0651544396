/*
 * Adds nothing to VariantItem, so it behaves exactly like it.
 */
package com.lorridor.core.HWitems;

import com.lorridor.core.items.VariantItem;

public class PriorItem extends VariantItem {
}
