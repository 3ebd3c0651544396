/*
 * Schedules background jobs that load a project from its project file, and closes idle projects so
 * that few stay loaded. Scheduled jobs are kept in a list, and every read or change of that list
 * is synchronized on the list. openProject works as follows: if the project is already loaded, it
 * only cancels queued jobs for other files. Otherwise it prunes ended jobs, cancels queued jobs
 * for other files, closes unused projects and schedules a new job after a short delay. Each job
 * removes itself from the list through jobFinished and then wakes threads waiting on the advisor;
 * removeFinishedJobs does the same whenever it prunes a job.
 */
package com.lorridor.core;

import com.lorridor.debug.Logging;
import com.lorridor.utils.Nullable;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

public class ProjectOpenAdvisor {

	/**
	 * With all=false, auto-closing runs only when at least this many projects are loaded, and it
	 * stops once the size, re-read after each close, falls below it; e.g. with 4 loaded it closes
	 * idle projects until 2 remain.
	 */
	private static final int MIN_PROJECTS_ALLOWED = 3;
	
	/**
	 * Delay in milliseconds passed to Job.schedule, so each open job starts at least this long
	 * after it is queued.
	 */
	private static final int AUTO_OPEN_DELAY_MS = 200;
	
	/**
	 * Loads one project file through ProjectManager.getProject and reports its end to the
	 * enclosing advisor.
	 */
	private class JobOpenProject extends Job {
		
		private final IFile projectFile;
		
		
		private JobOpenProject(String name, IFile projectFile) {
			super(name);
			this.projectFile = projectFile;
		}
	
		@Override
		protected IStatus run(IProgressMonitor monitor) {
			// Cancelled before starting: still calls jobFinished so the job leaves queuedJobs and
			// waiters are woken.
			if (monitor.isCanceled()) {
				jobFinished(this, true);
				return Status.CANCEL_STATUS;
			}

			ProjectManager peMgr = ProjectManager.getDefault();
							
			// Polls every 100 ms until the application reports it is initialised or the monitor is
			// cancelled; openProjectInJob sets user to false, so its jobs skip this branch.
			if ( isUser() ) {
				// wait until the application is initialized
				if (PEApi.getPEApplication() != null) {
					
					if (PEApi.getPEApplicationNonNull().isInited() == false) {
						while (PEApi.getPEApplicationNonNull().isInited() == false && !monitor.isCanceled()) {
							try { Thread.sleep(100); } catch (InterruptedException ex) { }
						}
					}
					
					// Returning here skips jobFinished, so the job stays queued until
					// removeFinishedJobs sees its state as NONE.
					if (monitor.isCanceled()) {
						return Status.CANCEL_STATUS;
					}
				}
			}
							
			peMgr.getProject(getProjectFile(), monitor);
			
			// Called after the load in both outcomes, passing the final cancel state.
			jobFinished(this, monitor.isCanceled());

			return (!monitor.isCanceled()) ? Status.OK_STATUS : Status.CANCEL_STATUS;
		}


		public IFile getProjectFile() {
			return projectFile;
		}
		
	}

	/**
	 * Instance returned by getDefault, created when the class is loaded.
	 */
	private static ProjectOpenAdvisor advisorSingleton = new ProjectOpenAdvisor();
	
	
	private ProjectManager manager;

	
	/**
	 * Jobs scheduled and not yet removed; openProject also holds this lock while it closes
	 * projects and schedules, which serializes concurrent opens.
	 */
	ArrayList<JobOpenProject> queuedJobs = new ArrayList<JobOpenProject>();
	
	public ProjectOpenAdvisor() {
		manager = ProjectManager.getDefault();
	}
	
	public void openProject(IProject eclipseProject) {
		ProjectPE projectPE = manager.findProjectByEclipseProject(eclipseProject);
		
		// Already loaded: cancel queued jobs for any other project file, keep any job for this
		// one, and schedule nothing.
		if (projectPE != null) {

			cancelActiveJobs(projectPE.getProjectFile());
			
			return;
		}

		IFile projectFile = manager.findPEProjectFile(eclipseProject);

		// Pruning first means the cancel loop below only touches jobs that have not ended.
		removeFinishedJobs();
		
		cancelActiveJobs(projectFile);
		
		
		
		synchronized (queuedJobs) {

			// With a null file, cancelActiveJobs above has already cancelled every queued job,
			// since no job file equals null.
			if (projectFile == null) {
				return;
			}

			closeUnusedProjects();
			JobOpenProject job = openProjectInJob(projectFile);
			
			queuedJobs.add(job);

		}
	}

	
	/**
	 * Cancels every queued job whose file differs from the argument and returns those jobs; they
	 * stay in the list until they report their end or are pruned. Both branches cancel, so
	 * sleeping and running jobs are treated alike.
	 */
	private Collection<JobOpenProject> cancelActiveJobs(@Nullable IFile projectFileToBeOpened) {
		ArrayList<JobOpenProject> cancelledJobs = new ArrayList<JobOpenProject>();

		synchronized (queuedJobs) {
			for(JobOpenProject job : queuedJobs) {

				if (job.getProjectFile().equals(projectFileToBeOpened)) {
					continue;
				}
				
				if (job.getState() == Job.SLEEPING) {
					
					cancelledJobs.add(job);
					
					job.cancel();
				}
				else {

					cancelledJobs.add(job);

					job.cancel();
				}
			}
		}
		
		return cancelledJobs;
	}

	/**
	 * Returns the number of still-queued jobs that were cancelled; null matches no file, so all of
	 * them are cancelled.
	 */
	public int cancelAllJobs() {
		removeFinishedJobs();
		
		return cancelActiveJobs(null).size();
	}
	
	
	/**
	 * Drops jobs whose state is NONE, meaning ended or never scheduled, and notifies waiters only
	 * if something was dropped.
	 */
	private void removeFinishedJobs() {
		
		boolean removedFLag = false;
		
		synchronized (queuedJobs) {

			Iterator<JobOpenProject> iter = queuedJobs.iterator();
			
			while(iter.hasNext()) {
				JobOpenProject job = iter.next();
			
				if (job.getState() == Job.NONE) {
					iter.remove();
					removedFLag = true;
				}
			}
		}
		
		if (removedFLag ) {
			// notifyAll must be called while holding the advisor's own monitor.
			synchronized (this) {
				notifyAll();
			}			
		}
	}
	

	
	/**
	 * Candidates are projects that are not active, closing, dirty, being created or generated,
	 * unready or busy. With all=true it closes until one project remains; with all=false it needs
	 * MIN_PROJECTS_ALLOWED loaded and stops below it.
	 */
	public void closeUnusedProjects(boolean all) {
		ProjectList projectList = manager.getProjectList();
		
		Collection<ProjectPE> projects = projectList.getProjects();

		if (projects.size() <= 1) {
			return;
		}
		
		if (!all && projects.size() < MIN_PROJECTS_ALLOWED) {
			return;
		}

		Collection<ProjectPE> projectsToClose = new ArrayList<ProjectPE>();
		
		// Candidates are gathered under the collection's lock and closed after the lock is
		// released.
		synchronized (projects) {

			for(ProjectPE proj : projects) {
				
				if (proj == projectList.getActiveProject()) continue;
				
				if (proj.isProjectClosing()) {
					continue;
				}
				
				if (proj.isDirty()) {
					continue;
				}
				
				if (proj.isProjectCreating()) {
					continue;
				}

				if (proj.isProjectGenerating()) {
					continue;
				}
				
				if (!proj.isProjectReady()) {
					continue;
				}

				if (proj.isBusy()) {
					continue;
				}
				
				projectsToClose.add(proj);
				
			}

		}
		
		for(ProjectPE proj : projectsToClose) {
			Logging.logDebug("Auto close project " + proj.getEclipseProject().getName(), null);
			manager.closeProject(proj, 1);

			if (all) {
				// The size is re-read after each close, so the loop can stop with candidates still
				// left.
				if (projects.size() <= 1) {
					break;
				}		
			}
			else {
				if (projects.size() < MIN_PROJECTS_ALLOWED) {
					break;
				}
			}
		}
		
	}
	
	public void closeUnusedProjects() {
		closeUnusedProjects(false);
	}

	/**
	 * Creates a non-user job named after the Eclipse project and schedules it after
	 * AUTO_OPEN_DELAY_MS.
	 */
	private JobOpenProject openProjectInJob(IFile projectFile) {
		JobOpenProject job = 
				new JobOpenProject(MessageFormat.format("Open Processor Expert project {0}", projectFile.getProject().getName()), projectFile);
		
		job.setUser(false);
		
		IFile importedProjectFileInfo = projectFile.getProject().getFile(".import_pe_project");
		
		// When the marker file exists, the scheduling rule is the whole project, so the job
		// conflicts with jobs on any resource in it; otherwise only the project file is locked.
		if (importedProjectFileInfo.exists()) {
			//lock only the project, not the file
			job.setRule(projectFile.getProject());
		}
		else {
			job.setRule(projectFile);			
		}
		
		
		job.schedule(AUTO_OPEN_DELAY_MS);
		
		return job;
	}

	/**
	 * Called by each job when it ends; removes it from the queue, then wakes threads waiting on
	 * the advisor.
	 */
	protected void jobFinished(Job job, boolean canceled) {

		synchronized (queuedJobs) {
			queuedJobs.remove(job);
		}

		synchronized (this) {
			notifyAll();
		}
	}

	/**
	 * Does nothing when no loaded project matches the Eclipse project.
	 */
	public void tryToCloseProject(IProject eclipseProject) {
		ProjectPE projectPE = manager.findProjectByEclipseProject(eclipseProject);
		
		if (projectPE == null) {
			return;
		}
		
		tryToClose(projectPE);
	}

	public void tryToClose(ProjectPE projectPE) {
		if (projectPE.isDirty()) {
			return;
		}
		
		if (projectPE.isProjectCreating()) {
			return;
		}		
		
		if (!projectPE.isProjectReady()) {
			
		}
	}

	public static ProjectOpenAdvisor getDefault() {
		return advisorSingleton;
	}

	/**
	 * Jobs that have ended but have not yet been removed still count as queued.
	 */
	public boolean isEmpty() {
		synchronized (queuedJobs) {
			return queuedJobs.isEmpty();
		}
	}
}
