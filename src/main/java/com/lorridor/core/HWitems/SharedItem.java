/*
 * Inspector item whose getUI_StyleRaw override always returns null.
 */
package com.lorridor.core.HWitems;

import com.lorridor.core.items.InspItem;

public class SharedItem extends InspItem {

	@Override
	public Object getUI_StyleRaw() {
		return null;
	}

}
