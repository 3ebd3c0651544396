// Stand-in for Eclipse CDT, written for this project from the calls it makes; not CDT's code.
package org.eclipse.cdt.core.cdtvariables;

import org.eclipse.cdt.core.settings.model.ICConfigurationDescription;

/**
 * Looks up and resolves the build variables of a configuration: its user variables and the
 * variables ProjName, ProjDirPath and ConfigName.
 */
public interface ICdtVariableManager {

	/**
	 * @return the variable, or null when the configuration has none of that name
	 */
	ICdtVariable getVariable(String name, ICConfigurationDescription cfg);

	/**
	 * Replaces every ${name} in the value by the value of the variable, again resolved.
	 * @param nonexistentMacrosValue put in place of an unknown variable; null makes an unknown
	 *     variable an error
	 * @param listDelimiter joins the values of a list
	 * @throws CdtVariableException for an unknown variable when nonexistentMacrosValue is null, or
	 *     a variable that refers to itself
	 */
	String resolveValue(String value, String nonexistentMacrosValue, String listDelimiter, ICConfigurationDescription cfg)
			throws CdtVariableException;
}
