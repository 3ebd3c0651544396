package com.lorridor.utils;

import com.lorridor.configuration.debug.PEDebug;
import com.lorridor.core.PEinterface.IPEProject;
import com.lorridor.core.ProjectPE;
import com.lorridor.core.ui.dialogs.McuInitSettings;
import com.lorridor.ui.Messages;

import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.core.runtime.jobs.ISchedulingRule;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.jobs.MultiRule;
import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;

public class GenerationHelper {
	/** Schedules job for code generation of the given array of projects.
	 * @param projects Array of projects for generation. */
	public static void runGenerationJob(IPEProject[] projects) {
		if (projects.length == 0)
			return; // nothing to generate
		
		Job job = prepareGenerationJob( projects);
		job.schedule(200);
	
	}
	
	public static Job prepareGenerationJob(@NonNull IPEProject[] projects) {
		return prepareGenerationJob(projects, false);
	}
	
	public static Job prepareGenerationJob(@NonNull IPEProject[] projects, boolean initProject) {
		Job job = new Job(Messages.GenerationHelper_JobTitleGeneratinCode) {
		      protected IStatus run(IProgressMonitor monitor) {
		    	  // Two ticks per project: one for the workspace refresh and one for generation,
		    	  // so 3 projects give 6 ticks.
		    	  final SubMonitor subMonitor = SubMonitor.convert(monitor, 2*projects.length); // one for refresh, one for generation of each project
		    	  // The job renames itself per project so the progress view shows which project is
		    	  // being generated.
		    	  Job thisJob = getJobManager().currentJob();
		    	  try{
					  for (IPEProject PEproj : projects) {
						  String prjName = PEproj.getProjectFile().getProject().getName() + File.separator + PEproj.getProjectFileName();
						  String title = MessageFormat.format(Messages.GenerationHelper_GeneratingCodeTask, prjName); 
						  subMonitor.setTaskName(title);
						  thisJob.setName(title);
						  
						  // wait until project is opened.
						  if (!PEproj.isProjectReady()) {
							  subMonitor.subTask("Project opening");
							  // Polls every 100 ms until the project is ready; only cancellation
							  // ends the wait early, so a project that never becomes ready blocks
							  // the job until the user cancels.
							  while( ! PEproj.isProjectReady()  &&  ! monitor.isCanceled()) {
								try {
									Thread.sleep(100);
								} catch (InterruptedException e) {}
							  }
						  }
						  
						  // A cancel during the wait stops the whole batch; later projects in the
						  // array are not generated.
						  if (monitor.isCanceled())
							  return Status.CANCEL_STATUS;					
						  
						  // Waits at most 10 s for a pending update before refreshing; the call is
						  // made whether or not the update finished.
						  PEproj.waitForUpdated(false, 10000); // wait in case we are not updated
						  try{
					  		  // Refresh failure is only logged, so generation still runs on a
					  		  // possibly stale workspace view.
					  		  PEproj.getEclipseProject().refreshLocal( IResource.DEPTH_INFINITE,  subMonitor.newChild(1));
						  } catch (CoreException e) {
							  PEDebug.printStackTraceForDebug(e);
						  }
						  // push the generation .....
						  SubMonitor subMonitor4CodeGeneration = subMonitor.newChild(1); // code generation sub-monitor.
						  subMonitor4CodeGeneration.subTask("Code generation");
						  PEproj.generate(true, initProject, subMonitor4CodeGeneration);
						  // Waits up to 120 s for generation to finish, so projects are generated
						  // one after another, not overlapping.
						  PEproj.waitForUpdated(true, 120000); // wait until the generation is finished
					  }
				  } finally {
					  subMonitor.done();
				  }
		    	  return Status.OK_STATUS;
		      }
		};

		// Checked after the job's run body already dereferences projects, so a null array still
		// fails once the job runs.
		if( projects != null ) {
			// combine the scheduling rules and Eclipse projects of all generated projects
			ISchedulingRule combinedRule = null;
			for(IPEProject proj : projects){
				ISchedulingRule rule = proj.getJobScheduleRule();
				// Combining with the project-specific rule and the Eclipse project keeps other
				// jobs touching these projects or their resources from running concurrently;
				// MultiRule.combine accepts null for the first argument.
				combinedRule = MultiRule.combine(combinedRule, rule);
				combinedRule = MultiRule.combine(combinedRule, proj.getEclipseProject());
			}	
			job.setRule(combinedRule);
		}
		// the job is shown to the user
		job.setUser(true);

		return job;
	}

	/** Asks for options before code generation of given projects
	 * @param projects Projects to be generated
	 * @return Input array, or a new array without the projects
	 * whose options dialog has been cancelled (they are set to null in the input array). */
	public static IPEProject[] filterProjects(IPEProject[] projects){
		boolean listChanged = false;
		// Ask for options before code generation
		for(int i = 0; i < projects.length; i ++){
			// Only projects in mode 2 get the options dialog; others pass through unchanged.
			if (projects[i].getPEmode() == IPEProject.pmDEV_INIT) {
				// Ask for options before code generation
				if (!"true".equals(((ProjectPE)projects[i]).McuInit_DoNotShowOptionsBeforeCodeGen)) { //$NON-NLS-1$
					McuInitSettings dlg =  new McuInitSettings(); 
					dlg.setProject((ProjectPE)projects[i]);
					dlg.run();
					if (dlg.isCancelled()) {
						// The input array is modified in place: cancelled entries become null even
						// though a new array is returned.
						projects[i] = null;
						listChanged = true;
					}
				}
			}
		}
		
		// Returns the same array instance when nothing was cancelled, so callers cannot rely on
		// getting a copy.
		if (!listChanged)
			return projects;
		
		ArrayList<IPEProject> filteredList = new ArrayList<IPEProject>(projects.length);
		for (int i = 0; i < projects.length; i++){
			if (projects[i] != null)
				filteredList.add(projects[i]);
		}
		
		return filteredList.toArray(new IPEProject[filteredList.size()]);
	}
	
	/** Shows warning dialog for empty selection.
	 * @param shell Dialog shell.
	 * */
	public static void warningNoProjectSelected(Shell shell){
		MessageDialog.openWarning( shell, Messages.GenerationHelper_NoProjectDialogTitle,
				Messages.GenerationHelper_NoProjectDialogText);
	}

}
