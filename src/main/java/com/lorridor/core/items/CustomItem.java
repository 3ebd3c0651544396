/*
 * A plain inspector item whose only change is to return null as its raw UI style.
 */
package com.lorridor.core.items;

public class CustomItem extends InspItem {

	@Override
	public Object getUI_StyleRaw() {
		return null;
	}
}
