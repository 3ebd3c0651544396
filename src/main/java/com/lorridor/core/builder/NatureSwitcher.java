/*
 * Adds or removes the Processor Expert nature on an Eclipse project by rewriting the project
 * description, either directly or from a background job. togglePEnatureJob runs togglePEnature in
 * a job that holds the workspace root rule and logs an error when the toggle reports failure.
 */
package com.lorridor.core.builder;

import com.lorridor.core.PECoreActivator;
import com.lorridor.debug.Logging;
import com.lorridor.utils.NonNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

/**
 * This class provides way how to switch Processor Expert nature.
 *
 */
public class NatureSwitcher {

	/**
	 * Inserts or removes Processor Expert nature from the project.
	 * @param project The project
	 * @return Success of the function
	 */
	public static boolean togglePEnature(@NonNull final IProject project) {
		IProjectDescription description;
		try {
			// The description cannot be read from a missing or closed project; that case is logged
			// as an error and returns false with nothing changed.
			description = project.getDescription();
		} catch (CoreException e) {
			PECoreActivator.logAppend(IStatus.ERROR, e.getMessage());
			return false;
		}
		
		try {
			project.isNatureEnabled(PENature.NATURE_ID);
		} catch (CoreException e) {
			// not accessible
		}
		List<String> newIds= new ArrayList<String>();
		newIds.addAll(Arrays.asList(description.getNatureIds()));
		// Present means remove and absent means insert at index 0: with natures [a, b] the result
		// is [PE, a, b], and toggling again gives [a, b].
		int index = newIds.indexOf(PENature.NATURE_ID);
		if (index == -1) {
			// add nature as the first
			newIds.add(0, PENature.NATURE_ID);
		} else {
			newIds.remove(index);
		}
		description.setNatureIds(newIds.toArray(new String[newIds.size()]));
		
		try {
			// Setting the new nature list makes the platform run the nature's configure or
			// deconfigure; any failure is logged at debug level only and reported as false.
			project.setDescription(description, null);
		} catch (Exception e) {
			Logging.logDebug(e.getLocalizedMessage(), "com.freescale.lorridor.core"); //$NON-NLS-1$
			return false;
		}
		
		return true;
	}
	
	public static void togglePEnatureJob(@NonNull final IProject project)
	{
		Job job = new Job("Processor Expert project update") {
			
			@Override
			protected IStatus run(IProgressMonitor monitor) {
				if(!togglePEnature(project)){
					PECoreActivator.logAppend(IStatus.ERROR, "Processor Expert nature set failed for project "+ project.getName());
				}
				// OK is returned even when the toggle fails, so a failure shows up only in the
				// log.
				return Status.OK_STATUS;
			}
		};
		// The workspace root rule keeps this job from running alongside any other job that
		// modifies resources while the description is rewritten.
		job.setRule(project.getWorkspace().getRoot());
		job.setUser(false);
		job.schedule();
	}
}
