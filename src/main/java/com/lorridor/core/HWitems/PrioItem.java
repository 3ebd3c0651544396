/*
 * Variant item that overrides only the view level, based on its extra text.
 */
package com.lorridor.core.HWitems;

import com.lorridor.core.items.VariantItem;

public class PrioItem extends VariantItem {

  @Override
  public byte getViewLevel() {
    // Returns 2 when the extra text equals one of three messages, ignoring case; otherwise the
    // parent's level.
    if ("not supported".equalsIgnoreCase(this.getExtraText()) ||
        "peripheral does not support interrupt".equalsIgnoreCase(this.getExtraText()) ||
        "Unassigned interrupt".equalsIgnoreCase(this.getExtraText()))
      return 2;
    return super.getViewLevel();
  }
}
