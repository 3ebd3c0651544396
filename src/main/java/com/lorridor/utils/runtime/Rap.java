package com.lorridor.utils.runtime;

/**
 * Tells whether the code runs under RAP (Remote Application Platform). This plug-in runs in a
 * desktop or headless Eclipse only, never under RAP.
 */
public class Rap {

	/**
	 * @return true when running under RAP; always false here
	 */
	public static boolean isActive() {
		// Constant result; nothing is detected at run time.
		return false;
	}
}
