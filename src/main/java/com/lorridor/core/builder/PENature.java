/*
 * A project nature that keeps the Processor Expert builder in a project's build spec: configure
 * puts it ahead of the other builders, deconfigure removes it, and hasNature reports whether a
 * project carries the nature.
 */
package com.lorridor.core.builder;

import com.lorridor.utils.NonNull;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectNature;
import org.eclipse.core.runtime.CoreException;

public class PENature implements IProjectNature {

	@NonNull
	public static final String NATURE_ID = "com.freescale.lorridor.core.expertprojectnature"; //$NON-NLS-1$
	
	/**
	 * The platform sets this through setProject before it calls configure or deconfigure.
	 */
	private IProject project;
	
	/*
	 * @see IProjectNature#configure()
	 */
	public void configure() throws CoreException {
		PEBuilder.addBuilderToProject(project, PEBuilder.ADD_BUILDER_AS_FIRST, null);
	}

	/*
	 * @see IProjectNature#deconfigure()
	 */
	public void deconfigure() throws CoreException {
		PEBuilder.removeBuilderFromProject(project);
	}

	/*
	 * @see IProjectNature#getProject()
	 */
	public IProject getProject() {
		return project;
	}

	/*
	 * @see IProjectNature#setProject(IProject)
	 */
	public void setProject(IProject project) {
		this.project = project;
	}

	public static boolean hasNature(@NonNull final IProject project)
	{
        try {
			return project.hasNature(NATURE_ID);
		} catch (CoreException e) {
			// A CoreException, which is thrown for a missing or closed project, is printed and
			// counted as not having the nature.
			e.printStackTrace();
		}
        return false;
	}
}
