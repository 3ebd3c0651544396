/*
 * Reopens the project that was active in the previous session, shortly after startup. run
 * schedules a hidden system job 5 s later. The job gets the workbench, on the display thread when
 * Rap is active, and polls every 500 ms until the workbench has started and the PE application
 * exists and is inited. It stops there if no view reported by PEApi is visible or the workbench is
 * closing. Otherwise, if no project is active, the ProjectOpenAdvisor is idle and a name was
 * remembered, it opens that Eclipse project through the advisor, waits on the advisor's monitor
 * for the load, and reports the resulting ProjectPE as active unless another project became active
 * meanwhile.
 */
package com.lorridor.core.internal;

import com.lorridor.core.PEApi;
import com.lorridor.core.ProjectManager;
import com.lorridor.core.ProjectOpenAdvisor;
import com.lorridor.core.ProjectPE;
import com.lorridor.ui.perspectives.PerspectivesHelper;
import com.lorridor.utils.runtime.Rap;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;

public class PMOpenProjectFromHistory {
  /**
   * Delay between the call to run and the first run of the job.
   */
  private static final long DELAY_JOB_MS = 5000;
  private static final int DELAY_FOR_COMPONENTS_VIEW_MS = 2000;
  private static final int DELAY_FOR_STARTUP_MS = 500;

  public void run() {
    final Display display = Display.getDefault();
    
    Job job = new Job("Open last Processor Expert project") {        

      @Override
      protected IStatus run(IProgressMonitor monitor) {
        String projectViewId = PEApi.getProjectViewId();
        IWorkbench workbench = null;
        if (Rap.isActive()) {
          // The list carries the workbench out of the runnable, which cannot assign the local
          // variable. syncExec returns only after the runnable has run, so index 0 is filled when
          // it is read.
          final List<IWorkbench> result = new ArrayList<IWorkbench>();
          display.syncExec(new Runnable() {

            @Override
            public void run() {
              result.add(PlatformUI.getWorkbench());
            }
            
          });
          workbench = result.get(0);
        } else {
          workbench = PlatformUI.getWorkbench();
        }
        
        // wait until the workbench and the PE application are initialized
        while (workbench.isStarting() || PEApi.getPEApplication() == null
            || !PEApi.getPEApplicationNonNull().isInited()) {
          try {
            // An interruption is swallowed and polling continues. The loop has no timeout and ends
            // only when all three conditions hold.
            Thread.sleep(DELAY_FOR_STARTUP_MS);
          } catch(InterruptedException exc) {
          }
        }
        
        if(!PEApi.isAnyViewVisible())
        {
          return Status.OK_STATUS;
        }
        
        if(workbench.isClosing()) {
          return Status.OK_STATUS;
        }
        
        // Waits an extra 2 s when the project view is visible.
        if(PerspectivesHelper.isViewVisible(projectViewId))
          try {
            Thread.sleep(DELAY_FOR_COMPONENTS_VIEW_MS);
          } catch(InterruptedException exc) {
          }
        
        ProjectManager prjManager = ProjectManager.getDefault();
        String prjName = prjManager.getLastSessionActiveProject();
        ProjectOpenAdvisor advisor = ProjectOpenAdvisor.getDefault();
        // Restores only when nothing is active yet, the advisor has no pending work and a project
        // name was remembered.
        if (prjManager.getActiveProject() == null && advisor.isEmpty()  && prjName != null) {
          IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(prjName); 
          if (project != null && project.isAccessible()) {
            // Blocks until the advisor calls notify on itself, unless it queued no job (the
            // project is already loaded or has no project file).
            try {
              // Holding the advisor's lock across openProject, the isEmpty check and wait means a
              // notify from another thread has to wait for this lock, which is released only
              // inside wait. A completion signal therefore cannot slip in between the check and
              // the wait.
              synchronized(advisor) {
                advisor.openProject(project);
                if (!advisor.isEmpty()) {
                  advisor.wait();
                }
              }               
            } catch(InterruptedException exc) {
            }
            
            // The ProjectPE is looked up only after the advisor finished, so it exists only if the
            // load succeeded.
            ProjectPE projectPE = prjManager.findProjectByEclipseProject(project);
            if (projectPE != null) {
              // notify only if no active project has been set to the manager meanwhile
              if (prjManager.getActiveProject() == null) {
                prjManager.notifyAboutActiveProject(projectPE);
              }
            }
          }
        }
        return Status.OK_STATUS;
      }
          
    };

    // Runs as a system job and not a user job, so it works in the background without a progress
    // dialog.
    job.setUser(false);
    job.setSystem(true);
    job.schedule(DELAY_JOB_MS);    
  }
}
