// Stand-in for Eclipse CDT, written for this project from the calls it makes; not CDT's code.
package org.eclipse.cdt.internal.core;

import org.eclipse.cdt.core.cdtvariables.CdtVariableException;
import org.eclipse.cdt.core.envvar.EnvironmentVariable;
import org.eclipse.cdt.core.envvar.IContributedEnvironment;
import org.eclipse.cdt.core.envvar.IEnvironmentVariable;
import org.eclipse.cdt.core.envvar.IEnvironmentVariableManager;
import org.eclipse.cdt.core.settings.model.ICConfigurationDescription;

import java.io.File;

/**
 * Build environment of configurations: the variables set in the configuration description (so
 * saved with it) over the environment of this process.
 */
public class EnvironmentVariableManager implements IEnvironmentVariableManager, IContributedEnvironment {

	private static final EnvironmentVariableManager instance = new EnvironmentVariableManager();

	public static EnvironmentVariableManager getInstance() {
		return instance;
	}

	public IContributedEnvironment getContributedEnvironment() {
		return this;
	}

	public IEnvironmentVariable addVariable(String name, String value, int op, String delimiter, ICConfigurationDescription cfg) {
		IEnvironmentVariable variable = new EnvironmentVariable(name, value, op, delimiter);
		((CConfigurationDescription) cfg).environment.put(name, variable);
		return variable;
	}

	public IEnvironmentVariable getVariable(String name, ICConfigurationDescription cfg, boolean resolveMacros) {
		IEnvironmentVariable variable = ((CConfigurationDescription) cfg).environment.get(name);
		// The operation is ignored: an appending variable gives only its own value, where CDT
		// joins it to the inherited value.
		if (variable == null) {
			String value = System.getenv(name);
			if (value == null)
				return null;
			variable = new EnvironmentVariable(name, value, IEnvironmentVariable.ENVVAR_REPLACE, File.pathSeparator);
		}
		if (!resolveMacros || variable.getValue() == null)
			return variable;
		try {
			String value = CdtVariableManager.getInstance().resolveValue(variable.getValue(), "", variable.getDelimiter(), cfg); //$NON-NLS-1$
			return new EnvironmentVariable(name, value, variable.getOperation(), variable.getDelimiter());
		} catch (CdtVariableException e) {
			// Unknown variables resolve to "", so only a variable that refers to itself gets here;
			// the value is then given as set.
			return variable;
		}
	}
}
