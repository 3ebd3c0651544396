/*
 * Subclass of SeriItem with no members of its own, so all behavior is inherited.
 */
package com.lorridor.core.HWitems;

public class ASerItem extends SeriItem {
}
