// Stand-in for Eclipse CDT, written for this project from the calls it makes; not CDT's code.
package org.eclipse.cdt.core.envvar;

import org.eclipse.cdt.core.settings.model.ICConfigurationDescription;

/**
 * The environment variables the user sets per configuration; they are saved with the project
 * description.
 */
public interface IContributedEnvironment {

	/**
	 * Sets the variable in the configuration, replacing one of the same name.
	 * @return the variable as stored
	 */
	IEnvironmentVariable addVariable(String name, String value, int op, String delimiter, ICConfigurationDescription cfg);
}
