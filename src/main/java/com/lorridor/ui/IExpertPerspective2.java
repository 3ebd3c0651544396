package com.lorridor.ui;

/**
 * Should be implemented by the Processor Expert perspective.
 * Basic Processor Expert perspective functions are in IExpertPerspective.
 *
 */

public interface IExpertPerspective2 {

	/**
	 * Checks if the user is working in the Processor Expert perspective
	 * @return true if user working in PE perspective, false otherwise
	 */
	public boolean isExpertPerspectiveActive();
	
}
