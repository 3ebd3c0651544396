// Stand-in for Eclipse CDT, written for this project from the calls it makes; not CDT's code.
package org.eclipse.cdt.managedbuilder.core;

/**
 * Managed build settings of a project: its configurations, one of them the default (active) one.
 */
public interface IManagedBuildInfo {

	IManagedProject getManagedProject();

	/**
	 * @return the active configuration, or null when the project has none
	 */
	IConfiguration getDefaultConfiguration();

	/**
	 * @return the name of the active configuration, or null when the project has none
	 */
	String getConfigurationName();

	String[] getConfigurationNames();

	/**
	 * Makes the configuration of that name active; it is saved, and listeners are told, by
	 * {@link ManagedBuildManager#saveBuildInfo(org.eclipse.core.resources.IProject, boolean)}.
	 * @return whether the project has a configuration of that name
	 */
	boolean setDefaultConfiguration(String configName);
}
