// Stand-in for Eclipse CDT, written for this project from the calls it makes; not CDT's code.
package org.eclipse.cdt.core.model;

import org.eclipse.cdt.core.settings.model.ICProjectDescription;
import org.eclipse.cdt.core.settings.model.ICProjectDescriptionManager;
import org.eclipse.cdt.internal.core.CProjectDescriptionManager;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;

/**
 * Entry point to C projects and their descriptions.
 */
public class CoreModel {

	/** Nature id that makes a project a C project. */
	public static final String C_NATURE_ID = "org.eclipse.cdt.core.cnature"; //$NON-NLS-1$

	private static final CoreModel instance = new CoreModel();

	public static CoreModel getDefault() {
		return instance;
	}

	/**
	 * @return whether the project is open and has the C nature
	 */
	public static boolean hasCNature(IProject project) {
		try {
			return project.isOpen() && project.hasNature(C_NATURE_ID);
		} catch (CoreException e) {
			return false;
		}
	}

	/**
	 * @return the C model element of the project, or null when it is not a C project
	 */
	public ICProject create(IProject project) {
		if (!hasCNature(project))
			return null;
		// This element answers only getProject, while CDT's ICProject is a full C model element.
		return () -> project;
	}

	public ICProjectDescriptionManager getProjectDescriptionManager() {
		return CProjectDescriptionManager.getInstance();
	}

	/**
	 * @see ICProjectDescriptionManager#getProjectDescription(IProject)
	 */
	public ICProjectDescription getProjectDescription(IProject project) {
		return getProjectDescriptionManager().getProjectDescription(project);
	}

	/**
	 * @see ICProjectDescriptionManager#setProjectDescription(IProject, ICProjectDescription)
	 */
	public void setProjectDescription(IProject project, ICProjectDescription description) throws CoreException {
		getProjectDescriptionManager().setProjectDescription(project, description);
	}
}
