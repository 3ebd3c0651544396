/*
 * Subclass of SeriItem with an empty body and inherited behavior.
 */
package com.lorridor.core.HWitems;

public class SSerItem extends SeriItem {
}
