/*
 * Stand-in for the product's code generator engine, which is a separate program that drives a
 * project through the PEservice extension point and is not part of this plug-in. This service
 * hands out GeneratorProject, whose generation reports success and writes no source file, and
 * GeneratorServiceConfig.
 */
package com.lorridor.generator;

import com.lorridor.core.PEApplication;
import com.lorridor.core.PEinterface.IPEProject;
import com.lorridor.core.PEinterface.IPEServiceConfig;

public class GeneratorApplication extends PEApplication {

	@Override
	public IPEProject getNewProject() {
		return new GeneratorProject();
	}

	@Override
	public IPEServiceConfig getServiceConfig() {
		return serviceConfig;
	}

	private final IPEServiceConfig serviceConfig = new GeneratorServiceConfig();
}
