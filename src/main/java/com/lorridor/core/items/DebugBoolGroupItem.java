/*
 * A boolean group item that sets typeSpecDynamic to true in its instance initializer.
 */
package com.lorridor.core.items;

public class DebugBoolGroupItem extends BoolGroupItem {
	{
		typeSpecDynamic = true;
	}
}
