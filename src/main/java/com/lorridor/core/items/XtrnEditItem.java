/*
 * Declares a string item that adds nothing to StringPred and inherits its behavior unchanged.
 */
package com.lorridor.core.items;

public class XtrnEditItem extends StringPred {

	public XtrnEditItem() {
		super();
	}
}
