/*
 * Second listener contract with callbacks for partial loading, initial configuration changes, and
 * the start and end of a CPU package change.
 */
package com.lorridor.core.PEinterface;

import java.util.EventListener;

public interface IPEProjectEventsListener2 extends EventListener {
	void projectPartiallyLoaded(IPEProject project);

	void initialConfigurationChanged(IPEProject project);

	void cpuPackageChangeStart(IPEProject project);

	void cpuPackageChangeEnd(IPEProject project);
	
}
