/*
 * Single-method contract for objects that load themselves from a JDOM element.
 */
package com.lorridor.core;

import org.jdom.Element;

public interface ILoaderFromElement {
	
	public void load(Element compE);

}
