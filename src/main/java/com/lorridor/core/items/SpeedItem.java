/*
 * Boolean item type adding nothing to BoolItem.
 */
package com.lorridor.core.items;

public class SpeedItem extends BoolItem {
}
