// Stand-in for Eclipse CDT, written for this project from the calls it makes; not CDT's code.
package org.eclipse.cdt.internal.core;

import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.cdt.core.cdtvariables.CdtVariable;
import org.eclipse.cdt.core.cdtvariables.CdtVariableException;
import org.eclipse.cdt.core.cdtvariables.ICdtVariable;
import org.eclipse.cdt.core.cdtvariables.ICdtVariableManager;
import org.eclipse.cdt.core.cdtvariables.IUserVarSupplier;
import org.eclipse.cdt.core.settings.model.ICConfigurationDescription;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IPath;

/**
 * Build variables of a configuration: its user variables (kept in the configuration description,
 * so saved with it) and ProjName, ProjDirPath and ConfigName.
 */
public class CdtVariableManager implements ICdtVariableManager, IUserVarSupplier {

	private static final Pattern REFERENCE = Pattern.compile("\\$\\{([^$\\{}]+)\\}"); //$NON-NLS-1$

	private static final CdtVariableManager instance = new CdtVariableManager();

	public static CdtVariableManager getInstance() {
		return instance;
	}

	public ICdtVariable createMacro(ICdtVariable macro, ICConfigurationDescription cfg) {
		((CConfigurationDescription) cfg).userVariables.put(macro.getName(), macro);
		return macro;
	}

	public ICdtVariable getVariable(String name, ICConfigurationDescription cfg) {
		CConfigurationDescription configuration = (CConfigurationDescription) cfg;
		ICdtVariable variable = configuration.userVariables.get(name);
		if (variable != null)
			return variable;
		String value = builtInValue(name, configuration);
		return value == null ? null : new CdtVariable(name, ICdtVariable.VALUE_TEXT, value);
	}

	private static String builtInValue(String name, CConfigurationDescription cfg) {
		IProject project = cfg.getProjectDescription().getProject();
		switch (name) {
		case "ProjName": //$NON-NLS-1$
			return project.getName();
		case "ProjDirPath": //$NON-NLS-1$
			IPath location = project.getLocation();
			return location == null ? null : location.toOSString();
		case "ConfigName": //$NON-NLS-1$
			return cfg.getName();
		default:
			// Any other name is unknown here, while CDT also resolves more build variables, such
			// as workspace_loc.
			return null;
		}
	}

	/**
	 * The list delimiter is not used: this stand-in knows text variables only.
	 */
	public String resolveValue(String value, String nonexistentMacrosValue, String listDelimiter, ICConfigurationDescription cfg)
			throws CdtVariableException {
		return resolve(value, nonexistentMacrosValue, cfg, new HashSet<String>());
	}

	/**
	 * @param resolving names of the variables whose values are being resolved, to catch a
	 *     variable that refers to itself
	 */
	private String resolve(String value, String nonexistentMacrosValue, ICConfigurationDescription cfg, Set<String> resolving)
			throws CdtVariableException {
		StringBuilder result = new StringBuilder();
		Matcher matcher = REFERENCE.matcher(value);
		int end = 0;
		while (matcher.find()) {
			result.append(value, end, matcher.start());
			String name = matcher.group(1);
			ICdtVariable variable = getVariable(name, cfg);
			if (variable == null) {
				if (nonexistentMacrosValue == null)
					throw new CdtVariableException("Unknown build variable " + name); //$NON-NLS-1$
				result.append(nonexistentMacrosValue);
			} else {
				if (!resolving.add(name))
					throw new CdtVariableException("Build variable " + name + " refers to itself"); //$NON-NLS-1$ //$NON-NLS-2$
				result.append(resolve(variable.getStringValue(), nonexistentMacrosValue, cfg, resolving));
				resolving.remove(name);
			}
			end = matcher.end();
		}
		result.append(value, end, value.length());
		return result.toString();
	}
}
