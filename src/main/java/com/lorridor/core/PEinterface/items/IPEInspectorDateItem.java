/*
 * Date item that stores the date as a double and also offers a java.util.Date view.
 */
package com.lorridor.core.PEinterface.items;

import java.util.Date;

public interface IPEInspectorDateItem extends IPEInspectorItem {
	double getDate();
	void   setDate(double date);
	Date   getJavaDate();
}
