/*
 * Enum item that may accept a custom BigInteger value, with a string form, nullable low and high
 * range bounds, and a text value.
 */
package com.lorridor.core.PEinterface.items;

import com.lorridor.utils.Nullable;

import java.math.BigInteger;

public interface IPEInspectorEnumItemCustValue extends IPEInspectorEnumItem {
	boolean isCustomValueSupported();

	@Nullable BigInteger getCustomValue();
	String getCustomValueStr();
	@Nullable BigInteger	getCustomValueRangeLo();
	@Nullable BigInteger	getCustomValueRangeHi();
	
	String getTextValue();
}
