// Stand-in for Eclipse CDT, written for this project from the calls it makes; not CDT's code.
package org.eclipse.cdt.core.cdtvariables;

import org.eclipse.cdt.core.settings.model.ICConfigurationDescription;

/**
 * Keeps the user build variables of configurations; they are saved with the project description.
 */
public interface IUserVarSupplier {

	/**
	 * Adds the variable to the configuration, replacing one of the same name.
	 * @return the variable as stored
	 */
	ICdtVariable createMacro(ICdtVariable macro, ICConfigurationDescription cfg);
}
