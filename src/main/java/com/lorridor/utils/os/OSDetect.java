package com.lorridor.utils.os;

import java.util.Locale;

/**
 * Detects the operating system the code runs on.
 */
public class OSDetect {

	/**
	 * @return true on UNIX-like systems (Linux, Mac OS X, ...), whose file names are case
	 *         sensitive; false on Windows
	 */
	public static boolean isUnix() {
		// A fixed locale keeps lower-casing independent of the default locale, such as the Turkish
		// dotless i. A missing os.name counts as Unix.
		return !System.getProperty("os.name", "").toLowerCase(Locale.ENGLISH).startsWith("windows"); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
