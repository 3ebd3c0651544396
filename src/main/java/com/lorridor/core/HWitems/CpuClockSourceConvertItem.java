/*
 * Group item with an empty body; every behavior comes from GroupItem.
 */
package com.lorridor.core.HWitems;

import com.lorridor.core.items.GroupItem;

public class CpuClockSourceConvertItem extends GroupItem {

}
