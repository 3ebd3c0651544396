// Stand-in for Eclipse CDT, written for this project from the calls it makes; not CDT's code.
package org.eclipse.cdt.managedbuilder.internal.core;

import org.eclipse.cdt.core.settings.model.ICConfigurationDescription;
import org.eclipse.cdt.core.settings.model.ICProjectDescription;
import org.eclipse.cdt.internal.core.CConfigurationDescription;
import org.eclipse.cdt.internal.core.CProjectDescription;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IManagedBuildInfo;
import org.eclipse.cdt.managedbuilder.core.IManagedProject;

/**
 * Managed build view of a project description: the build configurations of its configuration
 * descriptions.
 */
public class ManagedBuildInfo implements IManagedBuildInfo, IManagedProject {

	private final CProjectDescription description;

	public ManagedBuildInfo(ICProjectDescription description) {
		this.description = (CProjectDescription) description;
	}

	/**
	 * The info object is returned as its own managed project, unlike CDT, where the managed
	 * project is a separate object.
	 */
	public IManagedProject getManagedProject() {
		return this;
	}

	public IConfiguration[] getConfigurations() {
		ICConfigurationDescription[] descriptions = description.getConfigurations();
		IConfiguration[] configurations = new IConfiguration[descriptions.length];
		for (int i = 0; i < descriptions.length; i++)
			configurations[i] = ((CConfigurationDescription) descriptions[i]).getBuildConfiguration();
		return configurations;
	}

	public IConfiguration getDefaultConfiguration() {
		CConfigurationDescription active = (CConfigurationDescription) description.getActiveConfiguration();
		return active == null ? null : active.getBuildConfiguration();
	}

	public String getConfigurationName() {
		ICConfigurationDescription active = description.getActiveConfiguration();
		return active == null ? null : active.getName();
	}

	public String[] getConfigurationNames() {
		ICConfigurationDescription[] descriptions = description.getConfigurations();
		String[] names = new String[descriptions.length];
		for (int i = 0; i < descriptions.length; i++)
			names[i] = descriptions[i].getName();
		return names;
	}

	public boolean setDefaultConfiguration(String configName) {
		for (ICConfigurationDescription configuration : description.getConfigurations()) {
			if (configuration.getName().equals(configName)) {
				description.setActiveConfiguration((CConfigurationDescription) configuration);
				return true;
			}
		}
		return false;
	}
}
