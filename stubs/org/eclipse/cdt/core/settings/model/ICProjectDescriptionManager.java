// Stand-in for Eclipse CDT, written for this project from the calls it makes; not CDT's code.
package org.eclipse.cdt.core.settings.model;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;

/**
 * Reads and writes the descriptions of C projects and tells listeners about it.
 */
public interface ICProjectDescriptionManager {

	/**
	 * @return the description of the project, or null when the project is closed or has no
	 *     settings file
	 */
	ICProjectDescription getProjectDescription(IProject project);

	/**
	 * Writes the description into the settings file of the project and sends
	 * {@link CProjectDescriptionEvent#APPLIED}.
	 */
	void setProjectDescription(IProject project, ICProjectDescription description) throws CoreException;

	/**
	 * @param eventTypes mask of the {@link CProjectDescriptionEvent} types the listener gets
	 */
	void addCProjectDescriptionListener(ICProjectDescriptionListener listener, int eventTypes);
}
