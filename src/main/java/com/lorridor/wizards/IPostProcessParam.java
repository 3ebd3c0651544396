/*
 * Declares a single name and value pair, exposed through getters only.
 */
package com.lorridor.wizards;

public interface IPostProcessParam {
	public String getName();
	
	public String getValue();
}
