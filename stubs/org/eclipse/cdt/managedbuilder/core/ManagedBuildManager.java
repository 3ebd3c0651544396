// Stand-in for Eclipse CDT, written for this project from the calls it makes; not CDT's code.
package org.eclipse.cdt.managedbuilder.core;

import org.eclipse.cdt.core.model.CoreModel;
import org.eclipse.cdt.core.settings.model.ICProjectDescription;
import org.eclipse.cdt.managedbuilder.internal.core.ManagedBuildInfo;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.ILog;

/**
 * Reads and saves the managed build settings of projects; they are part of the project
 * description kept in the project's .cproject file.
 */
public class ManagedBuildManager {

	/**
	 * @param create not used: build info is only read from the settings file
	 * @return the build info, or null when the project is closed or has no settings file
	 */
	public static IManagedBuildInfo getBuildInfo(IProject project, boolean create) {
		ICProjectDescription description = CoreModel.getDefault().getProjectDescription(project);
		return description == null ? null : new ManagedBuildInfo(description);
	}

	/**
	 * Writes the build info of the project into its settings file; description listeners get an
	 * APPLIED event.
	 * @param force not used
	 * @return false when the project has no build info or the file could not be written
	 */
	public static boolean saveBuildInfo(IProject project, boolean force) {
		ICProjectDescription description = CoreModel.getDefault().getProjectDescription(project);
		if (description == null)
			return false;
		try {
			CoreModel.getDefault().setProjectDescription(project, description);
		} catch (CoreException e) {
			ILog.of(ManagedBuildManager.class).log(e.getStatus());
			return false;
		}
		return true;
	}
}
