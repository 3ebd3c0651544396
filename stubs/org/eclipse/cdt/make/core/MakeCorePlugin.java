// Stand-in for Eclipse CDT, written for this project from the calls it makes; not CDT's code.
package org.eclipse.cdt.make.core;

import org.eclipse.cdt.make.internal.core.scannerconfig.DiscoveredPathManager;

/**
 * Access to the make support of C projects.
 */
public class MakeCorePlugin {

	private static final MakeCorePlugin instance = new MakeCorePlugin();

	private final DiscoveredPathManager discoveryManager = new DiscoveredPathManager();

	public static MakeCorePlugin getDefault() {
		return instance;
	}

	public DiscoveredPathManager getDiscoveryManager() {
		return discoveryManager;
	}
}
