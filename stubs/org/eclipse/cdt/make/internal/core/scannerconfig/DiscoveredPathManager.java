// Stand-in for Eclipse CDT, written for this project from the calls it makes; not CDT's code.
package org.eclipse.cdt.make.internal.core.scannerconfig;

import org.eclipse.core.resources.IProject;

/**
 * Include paths and symbols discovered by running the compiler of a project.
 */
public class DiscoveredPathManager {

	/**
	 * Drops what was discovered for the project, so it is discovered again from the saved
	 * settings. This stand-in runs no discovery and so holds nothing to drop.
	 */
	public void removeDiscoveredInfo(IProject project) {
	}
}
