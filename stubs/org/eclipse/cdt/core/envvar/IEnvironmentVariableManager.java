// Stand-in for Eclipse CDT, written for this project from the calls it makes; not CDT's code.
package org.eclipse.cdt.core.envvar;

import org.eclipse.cdt.core.settings.model.ICConfigurationDescription;

/**
 * The build environment of configurations: the variables set for the configuration over the
 * environment of this process.
 */
public interface IEnvironmentVariableManager {

	/**
	 * @param resolveMacros whether ${name} references in the value are resolved with the build
	 *     variables of the configuration (unknown ones become empty)
	 * @return the variable, or null when it is neither set for the configuration nor in the
	 *     environment of this process
	 */
	IEnvironmentVariable getVariable(String name, ICConfigurationDescription cfg, boolean resolveMacros);

	IContributedEnvironment getContributedEnvironment();
}
