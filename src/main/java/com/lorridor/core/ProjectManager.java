package com.lorridor.core;

import com.lorridor.configuration.debug.PEDebug;
import com.lorridor.core.PEinterface.IPEApplication;
import com.lorridor.core.PEinterface.IPEProject;
import com.lorridor.core.errors.ExpertErrorManager;
import com.lorridor.core.internal.PMCDescriptionListener;
import com.lorridor.core.internal.PMOpenProjectFromHistory;
import com.lorridor.core.internal.PMResourceListener;
import com.lorridor.core.repositories.IComponentReference;
import com.lorridor.debug.Logging;
import com.lorridor.utils.NonNull;
import com.lorridor.utils.Nullable;

import java.security.InvalidParameterException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import org.eclipse.cdt.core.model.CoreModel;
import org.eclipse.cdt.core.settings.model.ICProjectDescriptionManager;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.ISaveablePart2;
import org.eclipse.ui.PlatformUI;
import org.osgi.service.prefs.BackingStoreException;
import org.osgi.service.prefs.Preferences;

/**
 * Project manager
 */
public class ProjectManager {

	@NonNull private final static String PREFS_NODE_HISTORY = "history";
	@NonNull private final static String PREFS_KEY_LAST_ACTIVE_PROJECT = "lastActiveProject";

	/**
	 * The singleton is created when the class loads. The constructor registers workspace and CDT
	 * listeners and may start opening the last session's project.
	 */
	private static ProjectManager managerSingleton = new ProjectManager();

	@NonNull public final static String PROCESSOR_EXPERT_PRJ_EXT = "pe";
	@NonNull public final static String DEVICE_INIT_PRJ_EXT = "ipe";

	public final static int CLOSE_DONT_SAVE = 1;
	public final static int CLOSE_SAVE_IF_DIRTY = 2;
	public final static int CLOSE_PROMPT_FOR_SAVE = 3;
	public final static int CLOSE_FORCE_SAVE = 4;

	private ProjectList projectList;
	private Hashtable<IFile, Long> projectsLocked;
	private Collection<IProjectManagerListener> listeners;
	private ExpertErrorManager errorManager;
	/**
	 * Preferences are stored per instance under the core plug-in's id.
	 */
	private IEclipsePreferences prefs = new InstanceScope().getNode(PECoreActivator.PLUGIN_ID);

	public ProjectManager() {
		this.projectList = new ProjectList();
		// The list is a plain ArrayList. Readers here lock on the collection itself, but add and
		// remove do not take that lock.
		projectList.setProjects(new ArrayList<ProjectPE>());
		projectsLocked = new Hashtable<IFile, Long>();
		this.listeners = Collections.synchronizedCollection(new Vector<IProjectManagerListener>());

		addListener(errorManager = new ExpertErrorManager());
		ResourcesPlugin.getWorkspace().addResourceChangeListener(new PMResourceListener(this));

		CoreModel coreModel = CoreModel.getDefault();
		if (coreModel != null) {
			ICProjectDescriptionManager projectDescriptionManager = coreModel.getProjectDescriptionManager();
			// 5 is the event mask passed to the CDT description manager.
			if (projectDescriptionManager != null)
				projectDescriptionManager.addCProjectDescriptionListener(new PMCDescriptionListener(this), 5);
			else
				PECoreActivator.logAppend(IStatus.ERROR, "Null Instance of ICProjectDescriptionManager from CoreModel");
		} else {
			PECoreActivator.logAppend(IStatus.ERROR, "Null Instance of CoreModel");
		}

		if (PlatformUI.isWorkbenchRunning())
			openProjectFromHistoryInJob();
	}

	public static ProjectManager getDefault() {
		return managerSingleton;
	}

	/**
	 * Return display trough the API.
	 * 
	 * @return
	 */
	@Nullable public Display getDisplay() {
		return PEApi.getDefault().getDisplay();
	}

	/**
	 * @param file
	 * @return
	 */
	public ProjectPE findProjectByFile(IFile file) {
		Iterator<ProjectPE> iterator;
		ProjectPE proj;
		Collection<ProjectPE> collection = projectList.getProjects();
		// Every element's project file is dereferenced, so a ProjectPE without a file would throw
		// here.
		synchronized (collection) {
			iterator = collection.iterator();
			while (iterator.hasNext()) {
				proj = iterator.next();
				if (proj.getProjectFile().equals(file))
					return proj;
			}
		}
		return null;
	}

	/**
	 * Search for ProjectPE that is based on specified in IDE project.
	 * 
	 * @param project - Eclipse project for which the respective PE project should be found.
	 * @return found PE project. Or <b>null</b> if no projects were found.
	 */
	@Nullable public ProjectPE findProjectByEclipseProject(IProject project) {
		if (project == null)
			return null;

		Iterator<ProjectPE> iterator;
		ProjectPE proj;
		Collection<ProjectPE> collection = projectList.getProjects();
		synchronized (collection) {
			iterator = collection.iterator();
			while (iterator.hasNext()) {
				proj = iterator.next();
				// The match uses equals(), not reference identity.
				if (project.equals(proj.getProjectFile().getProject())) {
					return proj;
				}
			}
		}
		return null;
	}

	/**
	 * Equivalent to
	 * getProject(projectFile, new NullProgressMonitor());
	 * 
	 * @param projectFile
	 * @return
	 */
	public ProjectPE getProject(IFile projectFile) {
		return getProject(projectFile, new NullProgressMonitor());
	}

	/**
	 * @param projectFile
	 * @param monitor
	 * 		Must be not null {@link NullProgressMonitor} or any other.
	 * @return
	 */
	public ProjectPE getProject(IFile projectFile, IProgressMonitor monitor) {
		if (projectFile == null) {
			return null;
		}

		if (monitor == null) {
			throw new InvalidParameterException("null progress monitor");
		}

		if (!projectFile.exists()) {
			Logging.log(MessageFormat.format("Cannot open Processor Expert project - file does not exist: {0}", projectFile
					.getFullPath().toString()), PECoreActivator.PLUGIN_ID);
			return null;
		}

		IPEApplication PEApp = null;

		boolean openCreatedProject = false;
		ProjectPE proj;
		// Finding the project, checking the lock and registering a new ProjectPE happen as one
		// unit, so concurrent callers for the same file share one instance. The slow openProject
		// call runs outside the lock.
		synchronized (this) {
			proj = findProjectByFile(projectFile);
			if (proj == null) {
				if (isProjectLockedForOpening(projectFile))
					return null;

				PEApp = PEApi.getPEApplication();

				// We have to wait...
				if (PEApp == null) {
					try {
						// This blocks while holding the manager's lock, for up to 3 s, waiting for
						// the application service to appear. An interrupt is ignored.
						Thread.sleep(3000);
					} catch (InterruptedException e) {
					}
					PEApp = PEApi.getPEApplication();
				}

				if (PEApp != null) {
					// open new project
					proj = (ProjectPE) PEApp.getNewProject();
					proj.setProjectFile(projectFile);
					
					// The project is listed before it is opened, so other callers get this
					// instance while it is still loading.
					projectList.add(proj);
					fireEventProjectToBeAdded(proj);					
					openCreatedProject = true;
				}			
			}
		}
		
		if (openCreatedProject && PEApp != null && proj != null) {
			// Open
			try {
				if (PEApp.openProject(projectFile, proj, monitor)) {
					// opened
					fireEventAddedProject(proj);
				} else {
					// When the open is refused, listeners get the cancel event, the project is
					// removed, and then it is closed. Errors from close are only traced.
					fireEventProjectOpenCancelled(proj);
					projectList.remove(proj);
					try {
						proj.close(false);
					} catch (Throwable e) {
						PEDebug.printStackTraceForDebug(e);
					}
					return null;
				}
			} catch (Throwable e) {
				e.printStackTrace();
				fireEventProjectOpenCancelled(proj);
				projectList.remove(proj);
				try {
					proj.close(false);
				} catch (Throwable e2){
				}
				PECoreActivator.logError(e);
				// As after a refused open, the caller gets null.
				return null;
			}
		} else if (!openCreatedProject)
			if (proj != null) {
				// already open
				// check for modifications
				if (projectFile.getModificationStamp() != proj.getLastModificationStamp()
						&& proj.getLastModificationStamp() != -1) {
					// File has been changed since last modification. Reload input
					proj.reloadProject(monitor);
				}
			}
		return proj;
	}

	/**
	 * This must run under the manager's lock, which getProject holds.
	 */
	private boolean isProjectLockedForOpening(IFile projectFile) {
		Long timeStamp = projectsLocked.get(projectFile);
		// Lock values are absolute expiry times in milliseconds, or 0 for a lock with no expiry.
		// For example, locking at 1000 with milis=500 stores 1500, which expires after 1500.
		if (timeStamp == null)
			return false;

		// a stored 0 keeps the lock until it is removed explicitly
		if (timeStamp != 0L && timeStamp < Calendar.getInstance().getTimeInMillis()) {
			// expired
			unlockProjectForOpen(projectFile);
			return false;
		} else {
			return true;
		}
	}

	/**
	 *
	 * @param milis - timeout in milis
	 */
	public synchronized void lockProjectForOpen(IFile projectFile, long milis) {
		// A timeout of 0 stores 0 instead of now+0, which makes the lock permanent until
		// unlockProjectForOpen.
		this.projectsLocked.put(projectFile, milis == 0 ? 0 : Calendar.getInstance().getTimeInMillis() + milis);
	}

	public synchronized void unlockProjectForOpen(IFile projectFile) {
		this.projectsLocked.remove(projectFile);
	}

	public void closeProject(IFile projectFile) {
		ProjectPE proj = findProjectByFile(projectFile);
		if (proj != null)
			closeProject(proj, CLOSE_PROMPT_FOR_SAVE);
	}

	/**
	 * Close project without possibility to save
	 * 
	 * @param project
	 */
	public void closeDeleteProject(ProjectPE project) {
		// Close project without asking to save project modifications
		if (project == null)
			return;
		fireEventRemovedProject(project);
		projectList.remove(project);
		project.close(false);
	}

	public void closeProject(final ProjectPE project, int saveOptions) {
		if (project == null)
			return;
		// CLOSE_DONT_SAVE and any unknown value save nothing.
		switch (saveOptions) {
		case CLOSE_SAVE_IF_DIRTY:
			if (project.isDirty())
				project.doSave(null);
			break;
		case CLOSE_PROMPT_FOR_SAVE:
			if (project.isDirty()) {
				Display displayLoc = getDisplay();
				assert(displayLoc!= null);
				if (displayLoc != null) {
					// syncExec blocks until the user answers on the UI thread.
					displayLoc.syncExec(new Runnable() {
						
						@Override
						public void run() {
							if (project.promptToSaveOnClose(false) == ISaveablePart2.YES)
								project.doSave(null);
						}
					});
				}
			}
			break;
		case CLOSE_FORCE_SAVE:
			project.doSave(null);
			break;
		}
		// Listeners are told before the project leaves the list and before it closes.
		fireEventRemovedProject(project);
		projectList.remove(project);
		// Closing the active project clears it and notifies listeners with null.
		if(getActiveProject()==project){
			notifyAboutActiveProject(null);
		}
		project.close(false);
	}

	public ProjectList getProjectList() {
		return projectList;
	}

	public void addListener(IProjectManagerListener listener) {
		// Adding the same listener twice has no effect.
		if (!listeners.contains(listener))
			listeners.add(listener);
	}

	public void removeListener(IProjectManagerListener listener) {
		listeners.remove(listener);
	}

	private void fireEventAddedProject(@NonNull ProjectPE project) {
		// Listeners are called while holding the collection's lock, so a listener that adds or
		// removes listeners from another thread can deadlock. Failures, including AssertionError,
		// are logged and the rest are still called.
		synchronized (listeners) {
			Iterator<IProjectManagerListener> it = listeners.iterator();
			while (it.hasNext()) {
				final IProjectManagerListener l = it.next();
				try {
					l.projectAdded(project);
				} catch (Exception e) {
					PECoreActivator.logError(e);
				} catch (AssertionError e) {
					PECoreActivator.logError(e);
				}
			}
		}
	}

	/**
	 * Only IProjectManagerListener2 listeners receive this event.
	 */
	private void fireEventProjectToBeAdded(@NonNull ProjectPE project) {
		synchronized (listeners) {
			Iterator<IProjectManagerListener> it = listeners.iterator();
			while (it.hasNext()) {
				IProjectManagerListener ll = it.next();
				if (ll instanceof IProjectManagerListener2) {
					IProjectManagerListener2 l = (IProjectManagerListener2) ll;
					try {
						l.projectToBeAdded(project);
					} catch (Exception e) {
						PECoreActivator.logError(e);
					} catch (AssertionError e) {
						PECoreActivator.logError(e);
					}
				}
			}
		}
	}

	private void fireEventProjectOpenCancelled(@NonNull ProjectPE project) {
		synchronized (listeners) {
			Iterator<IProjectManagerListener> it = listeners.iterator();
			while (it.hasNext()) {
				IProjectManagerListener ll = it.next();
				if (ll instanceof IProjectManagerListener2) {
					IProjectManagerListener2 l = (IProjectManagerListener2) ll;
					try {
						l.projectOpenCancelled(project);
					} catch (Exception e) {
						PECoreActivator.logError(e);
					} catch (AssertionError e) {
						PECoreActivator.logError(e);
					}
				}
			}
		}
	}

	private void fireEventRemovedProject(@NonNull ProjectPE project) {
		synchronized (listeners) {
			Iterator<IProjectManagerListener> it = listeners.iterator();
			while (it.hasNext()) {
				final IProjectManagerListener l = it.next();
				try {
					l.projectRemoved(project);
				} catch (Exception e) {
					PECoreActivator.logError(e);
				} catch (AssertionError e) {
					PECoreActivator.logError(e);
				}
			}
		}
	}

	/**
	 * Returns active project.
	 * @return active project. Or <b>null</b> if no projects are open or project has been marked as inactive.
	 */
	public ProjectPE getActiveProject() {
		return projectList.getActiveProject();
	}

	/**
	 * Notify about active project. <code>null</code> means that project has been closed - but there
	 * may be some other projects. This is to mark out that focus were lost from any existing projects 
	 * but they may exists. To mark out that they don't exist all together - close them.
	 * 
	 * @param project - marked as active project. May be <code>null</code>.
	 */
	public void notifyAboutActiveProject(@Nullable ProjectPE project) {
		// Setting the already active project again neither notifies listeners nor updates the
		// history.
		if (projectList.getActiveProject() == project)
			return;
		projectList.setActiveProject(project);
		// Only non-null activations are written to the history, so clearing keeps the last project
		// name.
		if (project != null)
			putProjectToTheHistory(project.getEclipseProject());

		IProjectManagerListener[] listeners;
		synchronized(this.listeners) {
			// Listeners are called on a snapshot outside the lock, unlike the other fire methods,
			// so they may change the listener set.
			listeners = this.listeners.toArray(new IProjectManagerListener[]{});
		}
		
		for (IProjectManagerListener l : listeners) {
			try {
				l.projectActivated(project);
			} catch (Exception e) {
				PECoreActivator.logError(e);
			} catch (AssertionError e) {
				PECoreActivator.logError(e);
			}
		}
	}

	/**
	 * Puts project to the history of projects. Saves it in preferences.
	 * 
	 * @param eclipseProject
	 */
	private void putProjectToTheHistory(IProject eclipseProject) {
		if (eclipseProject == null)
			return;
		Preferences	historyNode = prefs.node(PREFS_NODE_HISTORY);
		historyNode.put(PREFS_KEY_LAST_ACTIVE_PROJECT, eclipseProject.getName());
		try {
			historyNode.flush();
		} catch (BackingStoreException e) {
			PECoreActivator.logError(e);
		}
	}

	/**
	 * Opens project from the history (which was active in the last session).
	 */
	public void openProjectFromHistoryInJob() {
		new PMOpenProjectFromHistory().run();
	}

	/**
	 * Retrieves the name of project which was marked as active in history
	 * 
	 * @return
	 * 			Name of the project in history or <code>null</code> if none was specified in history.
	 */
	@Nullable public String getLastSessionActiveProject() {
		try {
			// A failing preference store is treated as having no history.
			if (!prefs.nodeExists(PREFS_NODE_HISTORY))
				return null;
		} catch (BackingStoreException e) {
			return null;
		}
		
		Preferences	historyNode = prefs.node(PREFS_NODE_HISTORY);
		return historyNode.get(PREFS_KEY_LAST_ACTIVE_PROJECT, null);
	}

	public ExpertErrorManager getErrorManager() {
		return errorManager;
	}

	public IFile findPEProjectFile(IProject project) {
		// Both candidate names end in PROCESSOR_EXPERT_PRJ_EXT. LorriDor.pe is checked
		// first.
		for (String name : new String[] { "LorriDor." + PROCESSOR_EXPERT_PRJ_EXT,
				"DeviceInitialization." + PROCESSOR_EXPERT_PRJ_EXT }) {
			IFile pefile = project.getFile(name);
			if (pefile.exists())
				return pefile;
		}
		return null;
	}

	/**
	 * Very simple check for project extension type
	 * @param file - file to be checked
	 * @return <code>true</code> if supposedly file is project file
	 */
	public boolean isValidProjectFile(IFile file) {
		// This only checks the name suffix. For example, "recipe" also ends with "pe".
		return file.getName().endsWith(PROCESSOR_EXPERT_PRJ_EXT);
	}

	@NonNull
	public Collection<IPEProject> findProjectsUsingComponent(@NonNull IComponentReference reference) {
		ArrayList<IPEProject> resultProjects = new ArrayList<IPEProject>();
		Collection<Bean> allBeans;
		Collection<ProjectPE> copyOfProjects;
		Collection<ProjectPE> collection = projectList.getProjects();
		synchronized (collection) {
			// The projects are copied under the lock, so scanning the beans does not hold it.
			copyOfProjects = new ArrayList<ProjectPE>(collection);
		}
		for (ProjectPE proj : copyOfProjects) {
			allBeans = proj.getAllBeansCopy();

			for (Bean b : allBeans)
				if (reference.equals(b.getComponentReference())) {
					// found project using this bean
					resultProjects.add(proj);
					break;
				}

			// A project that matches on both a bean and a CPU is added twice.
			for (CPU c : proj.getCpus())
				if (reference.equals(c.getComponentReference())) {
					resultProjects.add(proj);
					break;
				}
		}
		return resultProjects;
	}

}
