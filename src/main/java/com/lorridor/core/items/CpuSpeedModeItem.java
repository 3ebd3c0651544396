/*
 * Declares no members, so it behaves exactly as VariantItem under its own type name.
 */
package com.lorridor.core.items;

public class CpuSpeedModeItem extends VariantItem {
}
