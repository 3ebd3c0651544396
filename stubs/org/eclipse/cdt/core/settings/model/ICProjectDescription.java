// Stand-in for Eclipse CDT, written for this project from the calls it makes; not CDT's code.
package org.eclipse.cdt.core.settings.model;

/**
 * The build configurations of a C project, one of them active.
 */
public interface ICProjectDescription {

	/**
	 * @return the active configuration, or null when the project has no configuration
	 */
	ICConfigurationDescription getActiveConfiguration();

	ICConfigurationDescription[] getConfigurations();
}
