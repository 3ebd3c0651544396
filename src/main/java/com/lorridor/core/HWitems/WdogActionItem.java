/*
 * Extends EnumItem directly, so PeripheralCtrl's constructor setting does not apply.
 */
package com.lorridor.core.HWitems;

import com.lorridor.core.items.EnumItem;

public class WdogActionItem extends EnumItem {
}
