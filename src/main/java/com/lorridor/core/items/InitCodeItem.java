/*
 * Declares a distinct item class that inherits all its behaviour unchanged from BoolItem.
 */
package com.lorridor.core.items;

public class InitCodeItem extends BoolItem
{
}
