// Stand-in for Eclipse CDT, written for this project from the calls it makes; not CDT's code.
package org.eclipse.cdt.core;

import org.eclipse.cdt.core.cdtvariables.ICdtVariableManager;
import org.eclipse.cdt.core.cdtvariables.IUserVarSupplier;
import org.eclipse.cdt.core.envvar.IEnvironmentVariableManager;
import org.eclipse.cdt.core.model.CoreModel;
import org.eclipse.cdt.internal.core.CdtVariableManager;
import org.eclipse.cdt.internal.core.EnvironmentVariableManager;

/**
 * Access to the C model, the build variables and the build environment.
 */
public class CCorePlugin {

	/**
	 * This is a plain static instance that exists from class load, unlike CDT, whose getDefault
	 * returns the plug-in the OSGi framework started.
	 */
	private static final CCorePlugin instance = new CCorePlugin();

	public static CCorePlugin getDefault() {
		return instance;
	}

	public static IUserVarSupplier getUserVarSupplier() {
		return CdtVariableManager.getInstance();
	}

	public CoreModel getCoreModel() {
		return CoreModel.getDefault();
	}

	public ICdtVariableManager getCdtVariableManager() {
		return CdtVariableManager.getInstance();
	}

	public IEnvironmentVariableManager getBuildEnvironmentManager() {
		return EnvironmentVariableManager.getInstance();
	}
}
