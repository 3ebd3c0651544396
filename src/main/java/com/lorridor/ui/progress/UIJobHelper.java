package com.lorridor.ui.progress;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.progress.UIJob;

/**
 * Runs runnables in the UI thread as {@link UIJob}s. The jobs are only scheduled, callers do not wait for them.
 */
public class UIJobHelper {

	/** Name of the system jobs, they are not shown to the user */
	private static final String SYSTEM_JOB_NAME = "UI job"; //$NON-NLS-1$

	/**
	 * Schedules the runnable to run in the UI thread of the given display.
	 * @param runnable code to run
	 * @param name name of the job
	 * @param system true for a system job (not shown in the progress views)
	 * @param display display whose UI thread runs the job
	 */
	public static void runUIJob(final Runnable runnable, String name, boolean system, Display display) {
		UIJob job = new UIJob(display, name) {
			@Override
			public IStatus runInUIThread(IProgressMonitor monitor) {
				// The monitor is not checked, so once the job starts the runnable always runs to
				// its end.
				runnable.run();
				return Status.OK_STATUS;
			}
		};
		// Must come before schedule(), because setSystem throws once the job is scheduled or
		// running.
		job.setSystem(system);
		job.schedule();
	}

	/**
	 * Schedules the runnable to run in the UI thread of the given display as a system job.
	 * @param runnable code to run
	 * @param display display whose UI thread runs the job
	 */
	public static void runUIJobSystem(Runnable runnable, Display display) {
		runUIJob(runnable, SYSTEM_JOB_NAME, true, display);
	}

	/**
	 * Schedules the runnable to run in the UI thread of the workbench display as a system job.
	 * @param runnable code to run
	 */
	public static void runUIJobSystem(Runnable runnable) {
		// If no display exists yet, Display.getDefault() creates one on the calling thread, which
		// then becomes the UI thread of the job.
		runUIJobSystem(runnable, Display.getDefault());
	}
}
