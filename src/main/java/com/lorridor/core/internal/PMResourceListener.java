/*
 * Keeps loaded ProjectPE objects in step with workspace resource events. On POST_CHANGE it treats
 * one removed plus one added project as a rename and moves unsaved state into the ProjectPE loaded
 * for the new name. Otherwise it closes projects whose Eclipse project or project file was
 * removed. For each tracked project it then follows moves of its generated-code, events,
 * documentation, settings and static-code folders, and schedules a job that copies over the
 * Eclipse project name. PRE_CLOSE and PRE_DELETE close the ProjectPE through the manager. When Rap
 * is active, marker changes trigger a Problems view refresh, coalesced through two static flags.
 */
package com.lorridor.core.internal;

import com.lorridor.core.ProjectManager;
import com.lorridor.core.ProjectPE;
import com.lorridor.utils.runtime.Rap;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.progress.UIJob;
import org.jdom.Element;

public class PMResourceListener implements IResourceChangeListener
{
  /**
   * Holds the ProjectPE objects; used here for lookups, loading and closing.
   */
  ProjectManager manager = null;
  /**
   * Set when a refresh is requested while a refresh job is already queued. The job checks it when
   * it finishes and starts one more round.
   */
  static volatile boolean refreshRequired = false;
  /**
   * True from the moment a refresh job is scheduled until that job has finished its update.
   */
  static volatile boolean refreshInProgress = false;
  
  public PMResourceListener(ProjectManager manager)
  {
    this.manager = manager;
  }
  
  public void resourceChanged(IResourceChangeEvent event)
  {
    switch (event.getType())
    {
      case IResourceChangeEvent.POST_CHANGE:
        IResourceDelta delta = event.getDelta();
        if (delta != null)
        {
          IResourceDelta[] affectedChildren = delta.getAffectedChildren();
          ProjectPE projectPE = null; 
          IProject project = null;
       
          boolean renameAplied = false;
          if(affectedChildren.length == 2) // it seems the only variant that handle project renaming event
          {
            // Each side is picked by kind: the REMOVED child is the old one. For example, children
            // [ADDED B, REMOVED A] give old A and new B.
            IResourceDelta oldDelta = 
               (affectedChildren[0].getKind() == IResourceDelta.REMOVED) ? affectedChildren[0] : affectedChildren[1]; 
            IResource oldResource = oldDelta.getResource();
            IResourceDelta newDelta = 
               (affectedChildren[0].getKind() == IResourceDelta.REMOVED) ? affectedChildren[1] : affectedChildren[0]; 
            IResource newResource = newDelta.getResource();
            
            // Any other pair of children falls through to the per-child loop below.
            if(oldResource instanceof IProject && 
                newResource instanceof IProject &&
                oldDelta.getKind() == IResourceDelta.REMOVED && 
                newDelta.getKind() == IResourceDelta.ADDED)
            {
              IProject oldProject = (IProject)oldResource;
              project = (IProject)newResource;
              
              ProjectPE oldProjectPE = manager.findProjectByEclipseProject(oldProject);
              // Only dirty state is carried over. A clean renamed project is left to the loop
              // below, where the removed old project is closed.
              if(oldProjectPE != null && oldProjectPE.isDirty()){
                // The unsaved state is serialized into an in-memory element, then reloaded into
                // the new ProjectPE without a progress monitor.
                Element projectState = new Element("PEproject");
                oldProjectPE.saveProject(projectState);
                IFile oldProjectFile = oldProjectPE.getProjectFile();
                // A file with the same name as the old project file, inside the renamed project.
                // getProject is called with it so the lookup below can find a ProjectPE for the
                // new project, which the assert expects.
                IFile newProjectFile = newResource.getProject().getFile((oldProjectFile.getName().toString()));
                manager.getProject(newProjectFile);
                projectPE = manager.findProjectByEclipseProject(project); // new project
                assert(projectPE != null);
                projectPE.reloadProject( projectState, new NullProgressMonitor(), false);
                projectPE.setDirty(); // renamed project has to be saved again
                renameAplied = true;
              }
            }
          }
          
          for (int i = 0; i < affectedChildren.length; i++)
          {
            
            if (!renameAplied) // getAffectedChild could return array if two resources have been changed - it needs to be checked carefully
            {
              IResourceDelta oneDelta = affectedChildren[i];
              IResource resource = oneDelta.getResource();
              if (!(resource instanceof IProject))
                continue;
              project = (IProject) resource;
  
              projectPE = manager.findProjectByEclipseProject(project);
              if (projectPE == null)
                continue;
              if (oneDelta.getKind() == IResourceDelta.REMOVED)
              { // Some project has been deleted
                // Returning here ends handling of the whole event, including any later children
                // and the Rap marker check at the end of the method.
                manager.closeProject(manager.findProjectByEclipseProject(project), 1);
                return;
              }
  
              else if (oneDelta.getKind() == IResourceDelta.CHANGED)
              { // check if the project file was deleted
                // Searches this project's delta for the project file by its project-relative path.
                // null means the file was not touched by this change.
                IResourceDelta prjFileDelta = oneDelta
                    .findMember(projectPE.getProjectFile().getProjectRelativePath());
                if (prjFileDelta != null)
                {
                  if (prjFileDelta.getKind() == IResourceDelta.REMOVED)
                  {
                    // The loop keeps going after this close, so the folder checks below still run
                    // for this projectPE.
                    manager.closeProject(projectPE, 1);
                  }
                }
              }
            }
  
            // With a rename applied, this runs once for the new project and the loop then breaks.
            // Otherwise it runs for each tracked, non-removed project child.
            if (project != null && projectPE != null)
            {
  
              // check if generated code directory was moved
              IFolder folder = project.getFolder(projectPE.getGeneratedCodeDirectory());
              // The search starts at the root delta and uses the full path, so a folder such as
              // /P/gen is found even though the loop child is the project.
              IResourceDelta docDelta = delta.findMember(folder.getFullPath());
  
              if (docDelta != null)
              {
                // MOVED_TO is set on the folder's old location, and getMovedToPath gives its new
                // full path.
                if ((docDelta.getFlags() & IResourceDelta.MOVED_TO) > 0)
                {
                  // Update project member
                  IPath newPath = docDelta.getMovedToPath();
                  // Dropping the first segment turns the workspace path into a project-relative
                  // one. For example, /P/src/gen becomes src/gen.
                  projectPE.setGeneratedCodeDirectory(newPath.removeFirstSegments(1).toString());
                }
              }
              // check if events directory was moved
              folder = project.getFolder(projectPE.getEventsDirectory());
              // Same move check as above, for the events folder. The next three blocks repeat it
              // for documentation, settings and static code.
              docDelta = delta.findMember(folder.getFullPath());
  
              if (docDelta != null)
              {
                if ((docDelta.getFlags() & IResourceDelta.MOVED_TO) > 0)
                {
                  // Update project member
                  IPath newPath = docDelta.getMovedToPath();
                  projectPE.setEventsDirectory(newPath.removeFirstSegments(1).toString());
                }
              }
              // check if documentation directory was moved
              folder = project.getFolder(projectPE.getDocumentationDir());
              docDelta = delta.findMember(folder.getFullPath());
  
              if (docDelta != null)
              {
                if ((docDelta.getFlags() & IResourceDelta.MOVED_TO) > 0)
                {
                  // Update project member
                  IPath newPath = docDelta.getMovedToPath();
                  projectPE.setDocumentationDir(newPath.removeFirstSegments(1).toString());
                }
              }
              // check if project settings directory was moved
              folder = project.getFolder(projectPE.getProjectSettingsDirectory());
              docDelta = delta.findMember(folder.getFullPath());
  
              if (docDelta != null)
              {
                if ((docDelta.getFlags() & IResourceDelta.MOVED_TO) > 0)
                {
                  // Update project member
                  IPath newPath = docDelta.getMovedToPath();
                  projectPE.setProjectSettingsDirectory(newPath.removeFirstSegments(1).toString());
                }
              }
              // check if static code directory was moved
              folder = project.getFolder(projectPE.getStaticCodeDirectory());
              docDelta = delta.findMember(folder.getFullPath());
  
              if (docDelta != null)
              {
                if ((docDelta.getFlags() & IResourceDelta.MOVED_TO) > 0)
                {
                  // Update project member
                  IPath newPath = docDelta.getMovedToPath();
                  projectPE.setStaticCodeDirectory(newPath.removeFirstSegments(1).toString());
                }
              }
              // update the project name from the eclipse project
                              
              String projectName = projectPE.getProjectName();
              // Projects named DeviceInitialization or LorriDor keep their own name. Any
              // other project takes the name of its Eclipse project.
              if (!"DeviceInitialization".equals(projectName) && !"LorriDor".equals(projectName)) // set only if not device init and PE
              {
                final ProjectPE projectPEtmp = projectPE; // to use in handler
                final String newPrjName = project.getName();
                
                // The name is captured now and set from a scheduled job rather than inside this
                // callback, so the job applies the project name as it was at this event.
                Job job = new Job("Set project name - " + newPrjName)
                {
                  protected IStatus run(IProgressMonitor monitor)
                  {
                    projectPEtmp.setProjectName(newPrjName);           
                    return Status.OK_STATUS;
                  }
                };
                
                job.schedule();
              }
              if(renameAplied)
              {
                // After a rename only the new project needs these checks, so the other child is
                // not processed.
                break;
              }
            }
          }
        }
        
        break;
      case IResourceChangeEvent.PRE_CLOSE:
        if (event.getResource() instanceof IProject) 
        {
          ProjectPE projectPE = manager.findProjectByEclipseProject((IProject) event.getResource());
          if (projectPE != null)
          {
            // Before the manager closes the ProjectPE, a flag is stored on it under the key made
            // of the IProject class name plus .closed.
            projectPE.setData(IProject.class.getCanonicalName() + ".closed", Boolean.TRUE.toString());

            manager.closeProject(projectPE, 3);
          }
        }
        break;

      case IResourceChangeEvent.PRE_DELETE:
        if (event.getResource() instanceof IProject)
        {
          ProjectPE projectPE = manager.findProjectByEclipseProject((IProject) event.getResource());
          if (projectPE != null && !projectPE.isDirty())
          {// don't close project with unsaved data
            projectPE.setData(IProject.class.getCanonicalName() + ".closed", Boolean.TRUE.toString());

            // Deletions use closeDeleteProject, while PRE_CLOSE above uses closeProject.
            manager.closeDeleteProject(projectPE);
          }
        }
        break;
      default :
        break;
    }
    
    // Reached after every event type, unless POST_CHANGE handling returned early on a removed
    // project.
    if (Rap.isActive()) {
      if (markersChanged(event)) {
        refreshProblemsView();
      }  
    }
  }

  /**
   * Checks only the root delta and its direct children. A marker change deeper in the tree, such
   * as on a file inside a project, counts only if it is also reported at one of those levels.
   * Events without a delta, such as PRE_CLOSE, give false.
   */
  private static boolean markersChanged(IResourceChangeEvent event) {
    IResourceDelta delta = event.getDelta();
    if (delta != null) {
      if (delta.getMarkerDeltas() != null && delta.getMarkerDeltas().length != 0) {
        return true;
      }
      
      for (IResourceDelta resourceDelta : delta.getAffectedChildren()) {
        if (resourceDelta.getMarkerDeltas() != null && resourceDelta.getMarkerDeltas().length != 0) {
          return true;
        }
      }    
    } else {
      return false;
    }
    
    return false;
  }

  /**
   * Schedules a UI job 100 ms later. The job asks the Problems view to update, then clears
   * refreshInProgress and starts another round if refreshRequired was set in the meantime.
   */
  @SuppressWarnings("restriction")
  private void strtRefreshJob() {
    Display display = manager.getDisplay();
    // Falls back to the current thread's display when the manager returns none.
    Job job = new UIJob((display == null) ? Display.getCurrent() : display, "Refreshing all markers") {      

      @Override
      public IStatus runInUIThread(IProgressMonitor monitor) {
        IWorkbench workbench = PlatformUI.getWorkbench();
        
        IWorkbenchWindow window = workbench.getActiveWorkbenchWindow();
        if (window != null) {
          IViewReference ref = window.getActivePage().findViewReference("org.eclipse.ui.views.ProblemView");
          if (ref != null) {
            IViewPart problemsView = ref.getView(false);
            
            if (problemsView != null) {
              try {
                // Cleared before the update, so a request arriving during or after it sets the
                // flag again and is served by a follow-up round.
                refreshRequired = false;
                // updateJob is found by name at runtime, so a failure to find or call it lands in
                // the catch below.
                problemsView.getClass().getMethod("updateJob").invoke(problemsView);
              } catch (Exception e) {
                assert(false);
              }
            }
          }
        }
        
        // refreshInProgress is cleared before refreshProblemsView is called, so that call
        // schedules a new job instead of only setting refreshRequired again.
        synchronized (this) {
          refreshInProgress = false;
          if (refreshRequired) {
            refreshProblemsView();
          }
        }
        
        return Status.OK_STATUS;
      }
    };

    job.setUser(false);
    job.schedule(100);    
  }

  /**
   * The first request schedules a job. Later requests made while it is pending only set
   * refreshRequired, so a burst of marker events coalesces into the running job plus one
   * follow-up.
   */
  void refreshProblemsView() {
    synchronized (this) {
      if (!refreshInProgress) { // don't schedule multiple refresh jobs at the same time
        refreshInProgress = true;
        strtRefreshJob();
      } else {
        refreshRequired = true;
      } 
    } 
  }
}
