/*
 * Runs as a headless Eclipse application that generates code for PEx projects named on the command
 * line. start passes the application arguments to run, which reads them left to right:
 * -generateAll sends every workspace project to generateProject, and -generate sends the single
 * project named by the next argument. generateProject opens the project through the
 * ProjectManager, runs generation in a workspace job, waits for that job, then closes the project
 * without saving. Progress goes to standard output, and a bad argument stops the remaining ones by
 * throwing.
 */
package com.lorridor.core.application;

import com.lorridor.core.ProjectManager;
import com.lorridor.core.ProjectPE;
import com.lorridor.utils.NonNull;
import com.lorridor.utils.Nullable;

import java.text.MessageFormat;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.jobs.MultiRule;
import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;

public class PExApplication implements IApplication
{
	/**
	 * start sets this system property, with the key itself as its value, before any project is
	 * opened.
	 */
	@NonNull
	private final static String PEX_CONSOLE_PROPERTY = "com.freescale.lorridor.core.console"; //$NON-NLS-1$
	
	@NonNull
	private final static String CMD_GENERATE_ALL = "-generateAll"; //$NON-NLS-1$
	@NonNull
	private final static String CMD_GENERATE = "-generate"; //$NON-NLS-1$
	
	@SuppressWarnings("null")
	@Override
	public Object start(IApplicationContext context) throws Exception
	{
		Map<?, ?> args = context.getArguments();
		// APPLICATION_ARGS holds the arguments left after the platform has consumed its own, as a
		// String array.
		String[] arguments = (String[]) args.get(IApplicationContext.APPLICATION_ARGS);
		
		System.setProperty(PEX_CONSOLE_PROPERTY, PEX_CONSOLE_PROPERTY);
		
		run(arguments);
		
		// Reached only when every argument was processed, because an exception thrown by run
		// propagates out of start instead.
		return IApplication.EXIT_OK;
	}

	@Override
	public void stop()
	{

	}
	
	@SuppressWarnings("null")
	private static void run(String[] arguments)
	{
		if (arguments.length == 0) {
			printHelp();
			return;
		}
		
		int i= 0;
		// -generate uses two slots, the flag at i and the name at i+1, before the shared increment
		// at the end of the loop. For example, "-generate A -generateAll" generates A first and
		// then every project, and an unknown token throws after the earlier commands have already
		// run.
		while (i < arguments.length) {
			if (CMD_GENERATE_ALL.equals(arguments[i])) {
				generateAll();
			}
			else if (CMD_GENERATE.equals(arguments[i])) {
				i++;
				// Catches -generate given as the last argument, with no name after it.
				if (i >= arguments.length) {
					throw new IllegalArgumentException("Missing project name");
				}
				
				IProject project = findProject(arguments[i]);
				if (project == null || project.exists() == false) {
					throw new IllegalArgumentException(MessageFormat.format("Unknown project name {0}", arguments[i]));
				}
				
				if (project.isAccessible() == false) {
					throw new IllegalArgumentException("Project is not accessible.");
				}
				
				generateProject(project);
			}
			else {
				throw new UnsupportedOperationException("Unknown command " + arguments[i]);
			}
			i++;
		}
	}
	
	@SuppressWarnings("null")
	@Nullable
	private static IProject findProject(String projectName)
	{
		IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
		try {
			// Refreshing the whole tree first makes projects changed on disk visible before the
			// lookup; a failed refresh is only printed, and the lookup still goes ahead.
			root.refreshLocal(IResource.DEPTH_INFINITE, new NullProgressMonitor());
		} catch (CoreException e1) {
			e1.printStackTrace();
		}	          
	    // getProject returns a handle whether or not the project exists, which is why run checks
	    // exists() afterwards.
	    return root.getProject(projectName);
	}
	
	private static void printHelp()
	{
		System.out.println("No parameters passed to PEx application.\n"); //$NON-NLS-1$
		System.out.println("Available parameters:"); //$NON-NLS-1$
		System.out.println("-generateAll - generates all PEx projects in workspace"); //$NON-NLS-1$
		System.out.println("-generate <projectname> - generates the named PEx project"); //$NON-NLS-1$
	}
	
	@SuppressWarnings("null")
	private static void generateAll()
	{
		IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
		try {
			root.refreshLocal(IResource.DEPTH_INFINITE, new NullProgressMonitor());
		} catch (CoreException e1) {
			e1.printStackTrace();
		}	          
		for (IProject project : root.getProjects()) {

			// Projects without a PE project file are only reported by generateProject and then
			// skipped.
			generateProject(project);
		}
	}
	
	private static void generateProject(@NonNull IProject project)
	{
		ProjectManager prjManager = ProjectManager.getDefault();
		IFile projectFile = prjManager.findPEProjectFile(project);
		if (projectFile != null) {
			System.out.println(MessageFormat.format("Opening project {0} ... ", project.getName())); //$NON-NLS-1$
			final ProjectPE pePrj = prjManager.getProject(projectFile, new NullProgressMonitor());
			if (pePrj != null) {
				System.out.println(MessageFormat.format(" generating", project.getName())); //$NON-NLS-1$
				
				pePrj.waitForUpdated(false, 1000);
				
				Job generJob = new Job("Generate") { //$NON-NLS-1$          

					protected IStatus run(final IProgressMonitor monitor) {
						// The flag is set before generate; if it is still set afterwards, the job
						// waits on the synchronize-files lock while the project reports
						// generating, until notified or until 60000 ms pass.
						pePrj.setSynchronizeFilesExternal(true);
						pePrj.generate(true, false, new NullProgressMonitor());

						Object lock = pePrj.getSynchronizeFilesLock();

						if (pePrj.isSynchronizeFilesExternal()) {
							synchronized (lock) {
								try {
									if (pePrj.isProjectGenerating()) {
										lock.wait(60000);
									}
								} catch (InterruptedException e) {
								}
							}
						}

						// Generated files are synchronized only after a successful generation,
						// using the job's own monitor.
						if (pePrj.getLastGenerationStatus())
							pePrj.synchronizeGeneratedFiles(monitor);

						return Status.OK_STATUS;
					}
				};

				// Holding both the project's scheduling rule and the Eclipse project keeps this
				// job from overlapping other jobs that hold either one.
				generJob.setRule(MultiRule.combine(pePrj.getJobScheduleRule(), pePrj.getEclipseProject()));
				generJob.setUser(true);       
				// The job starts after a 100 ms delay, and join blocks this thread until it ends,
				// so projects are generated one after another.
				generJob.schedule(100);

				try {
					generJob.join(); //wait for generation            
				} catch (InterruptedException e) {
					System.out.println("failed waiting for generation job");
				}   
				// One message covers both a failed generation and a timed-out synchronization,
				// because the status does not tell them apart.
				if (pePrj.getLastGenerationStatus() == false)
					System.out.println("Code Generation failed or time out for file synchronization has been reached.");

				System.out.println(" generation finished"); //$NON-NLS-1$
				pePrj.waitForUpdated(false, 30*60000);

				// The project is closed without saving, even after a failed generation.
				prjManager.closeProject(pePrj, ProjectManager.CLOSE_DONT_SAVE);
				System.out.println(" project closed"); //$NON-NLS-1$
			}
			else {
				System.out.println(MessageFormat.format("Project {0} cannot be opened", project.getName())); //$NON-NLS-1$
			}
		}
		else {
			System.out.println(MessageFormat.format("Project {0} does not contain PEx project.", project.getName())); //$NON-NLS-1$
		}
	}
}
