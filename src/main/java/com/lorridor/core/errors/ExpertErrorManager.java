/*
 * Creates and deletes the project's "com.lorridor.errors.audit" problem markers and keeps one
 * shared ErrorEventsListener attached to every open project. reportProblem maps an error's type to
 * a marker severity and passes it to reportProblemAdvanced. That method fills in the marker and,
 * when the message names a file in parentheses, resolves the file against repository and
 * configuration directories. projectAdded registers the listener and runs a first check;
 * projectRemoved detaches it and clears the markers. Open-marker events go first to handlers
 * declared as extensions, then to listeners registered here.
 */
package com.lorridor.core.errors;

import com.lorridor.configuration.PEConfiguration;
import com.lorridor.core.Comp;
import com.lorridor.core.PECoreActivator;
import com.lorridor.core.PEinterface.IPEProject;
import com.lorridor.core.ProjectManagerAdapter;
import com.lorridor.core.ProjectPE;
import com.lorridor.core.repositories.IComponentReference;
import com.lorridor.core.repositories.IComponentRepository;
import com.lorridor.utils.NonNull;
import com.lorridor.utils.Nullable;
import com.lorridor.utils.files.UtilsFile;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

/**
 * This class provides error logging per project.
 */
public class ExpertErrorManager extends ProjectManagerAdapter {

    /**
     * One listener instance is shared by all projects; its checkProject is synchronized, so checks
     * across projects run one after another.
     */
    private ErrorEventsListener sharedPEChangeListener;
    private List<ILorriDorMarkHandler> openMarkerListeners = new ArrayList<ILorriDorMarkHandler>();

    public ExpertErrorManager() {
        sharedPEChangeListener = new ErrorEventsListener();
    }

    /**
     * Deletes all markers for specified project only.
     *
     * @param project The project whose markers should be deleted.
     */
    public static void deleteAllMarkers(ProjectPE project) {
        try {
            final IFile projectFile = project.getProjectFile();
            if (projectFile == null || projectFile.getProject() == null) {
                return;
            }
            // A project carrying this data key is treated as closed, and its markers are not
            // touched.
            if (project.getData(IProject.class.getCanonicalName() + ".closed") != null) {
                return;
            }
            IProject ecliProj = projectFile.getProject();
            if (ecliProj.isAccessible() && ecliProj.isOpen()) {
                IMarker[] markers = ecliProj.findMarkers("com.lorridor.errors.audit", false, IResource.DEPTH_INFINITE);
                // Deletion is only attempted when at least one audit marker exists, so an empty
                // project skips a workspace change.
                if (markers.length > 0) {
                    ecliProj.deleteMarkers("com.lorridor.errors.audit", false, IResource.DEPTH_INFINITE);
                }
            }
        } catch (final CoreException e) {
            // Failures are logged and not rethrown, so callers continue as if deletion succeeded.
            PECoreActivator.logError(e);
        }
    }

    /**
     * Reports on problems marker for a specified resource and with a specified report level.
     *
     * @param resource The resource which have problem or not.
     * @param err The error object contains information about report level and message that provided to user.
     */
    public static void reportProblem(IResource resource, ExpertError err) {
        int severity;
        // Hint and information both become SEVERITY_INFO; any unknown type is treated as an error.
        switch (err.getType()) {
            case ExpertError.MESSAGE_HINT:
            case ExpertError.MESSAGE_INFORMATION:
                severity = IMarker.SEVERITY_INFO;
                break;
            case ExpertError.MESSAGE_WARNING:
                severity = IMarker.SEVERITY_WARNING;
                break;
            case ExpertError.MESSAGE_ERROR:
                severity = IMarker.SEVERITY_ERROR;
                break;
            default:
                severity = IMarker.SEVERITY_ERROR;
                break;
        }
        reportProblemAdvanced(err.getMessage(), resource, severity, err.getOwner(), null, err);
    }

    /**
     * Reports on problems marker for a specified resource and with a specified report level.
     *
     * @param msg      The message that reported for the marker.
     * @param resource The resource which have problem or not.
     * @param severity The report level.
     * @param location The owner of error message: processor or bean
     */
    public static void reportProblemAdvanced(String msg, IResource resource, int severity, String location, Object key) {
        reportProblemAdvanced(msg, resource, severity, location, key, null);
    }

    /*
     * Actual implementation of reporting error as marker.
     */
    public static void reportProblemAdvanced(String msg, IResource resource, int severity, String location, Object key, ExpertError err) {
        try {
            IMarker marker = null;
            // A resource that still exists gets an audit marker; otherwise a generic problem
            // marker is placed on its project.
            if (resource.exists()) {
                marker = resource.createMarker("com.lorridor.errors.audit");
            } else {
                marker = resource.getProject().createMarker("org.eclipse.core.resources.problemmarker");
            }
            if (marker.exists()) {
                marker.setAttribute(IMarker.MESSAGE, msg);
                marker.setAttribute(IMarker.SEVERITY, severity);
                marker.setAttribute(IMarker.PRIORITY, IMarker.PRIORITY_NORMAL);
                marker.setAttribute(IMarker.LOCATION, location);
                // The pattern ignores case, so "(file: ...)" or "(File: ...)" in the message
                // links the marker to a file.
                Pattern patt = Pattern.compile("\\(file: (.+?)(?: at line [0-9]+:.*)?\\)", Pattern.CASE_INSENSITIVE);
                Matcher matcher = patt.matcher(msg);
                if (matcher.find()) {
                    String relFileName = matcher.group(1);
                    File f = findDriverFullPath(UtilsFile.convertToOSPathFormat(relFileName), err != null ? err.getComponentReference() : null);
                    // The external location and line number are set only when the named file is
                    // found on disk.
                    if (f != null && f.exists()) {
                        marker.setAttribute("problem.externalLocation", f.getAbsolutePath());
                        patt = Pattern.compile("at line ([0-9]+):");
                        matcher = patt.matcher(msg);
                        if (matcher.find()) {
                            String lineNumber = matcher.group(1);
                            marker.setAttribute(IMarker.LINE_NUMBER, Integer.parseInt(lineNumber));
                        }
                    }
                } else if (err != null && err.getCompId() != null) {
                    marker.setAttribute("problem.componentID", err.getCompId());
                    if (err.getPropertySymbol() != null) {
                        marker.setAttribute("problem.propertyID", err.getPropertySymbol());

                    }
                }
                // Severity is also copied into "violation", and the caller's key is stored even
                // when it is null.
                marker.setAttribute("violation", severity);
                marker.setAttribute("key", key);
            }
        } catch (final Exception e) {
            PECoreActivator.logError(e);
        } catch (Throwable t) {
            PECoreActivator.logError(t);
        }
    }

    /**
     * Returns full path for specified first file whos name matched for driver
     *
     * @param relFileName [path and] name of the file as MANY as possible
     * @return Full path. Otherwis null
     */
    @Nullable
    private static File findDriverFullPath(@NonNull String relFileName,@Nullable IComponentReference componentReference) {
        // Directories are tried in order and the first one containing the file wins. With a
        // reference, the order is the component's own CPUs or Beans folder, then the repository
        // root, then either the shared repository directory (if it is accessible and set) or the
        // system directory. Without a reference, it is the user working directory, then the system
        // directory.
        Collection<String> dirs = new ArrayList<String>(4);
        if (componentReference != null) {
            IComponentRepository repository = componentReference.getRepository();
            String compRelDir = componentReference.isProcessor() ? "CPUs" : "Beans";
            dirs.add(repository.getLocalPath() + File.separator + compRelDir + File.separator + componentReference.getName());
            dirs.add(repository.getLocalPath());
            if (repository.getDescriptor().isSharedFilesPackageAccessible()) {
                String sharedRepoDir = PEConfiguration.getSharedRepositoryDirectory();
                if (sharedRepoDir != null) {
                    dirs.add(sharedRepoDir);
                }
            } else {
                dirs.add(PEConfiguration.SystemDirectory);
            }
        } else {
            dirs.add(PEConfiguration.UserWorkingDirectory);
            dirs.add(PEConfiguration.SystemDirectory);
        }
        File f = null;
        for (String baseDir : dirs) {
            f = new File(baseDir + File.separator + relFileName);
            if (f.exists()) {
                break;
            }
        }
        assert f != null;
        // If no directory holds the file, the last path tried fails exists() and null is returned.
        return f.exists() ? f : null;
    }


    @Override
    public void projectAdded(final ProjectPE project) {
        // The listener is attached first, then an immediate check builds the initial markers.
        project.addListener(sharedPEChangeListener);
        sharedPEChangeListener.checkProject(project);
    }

    @Override
    public void projectRemoved(final ProjectPE project) {
        project.removeListener(sharedPEChangeListener);
        // Resources cannot be changed while the workspace tree is locked, so deletion is moved to
        // a system job. The job is scheduled with the project as its rule, so no other job holding
        // that rule runs it at the same time.
        if (ResourcesPlugin.getWorkspace().isTreeLocked()) {
            // Workspace tree is locked, so the markers are removed later in a job.
            Job job = new Job("Removing markers for closed PEx project") {

                @Override
                protected IStatus run(IProgressMonitor monitor) {
                    ExpertErrorManager.deleteAllMarkers(project);
                    return Status.OK_STATUS;
                }
            };
            job.setSystem(true);
            job.setRule(project.getEclipseProject());
            job.schedule();
        } else {
            ExpertErrorManager.deleteAllMarkers(project);
        }
    }

    public ErrorEventsListener getSharedPEChangeListern() {
        return sharedPEChangeListener;
    }

    public void checkProject(IPEProject project) {
        sharedPEChangeListener.checkProject(project);
    }

    public void addOpenMarkerListener(ILorriDorMarkHandler listener) {
        // Adding the same listener twice has no effect, so each listener is notified once.
        if (!openMarkerListeners.contains(listener)) {
            openMarkerListeners.add(listener);
        }
    }

    public void removeOpenMarkerListener(ILorriDorMarkHandler listener) {
        openMarkerListeners.remove(listener);
    }

    /**
     * Every call creates new instances of the handlers declared under "error_marker_handler"; they
     * receive null in place of the marker and only the component.
     */
    public void notifyOpenMarker(IMarker marker, Comp component) {
        IExtensionRegistry registry = Platform.getExtensionRegistry();
        IExtensionPoint point = registry.getExtensionPoint("com.freescale.lorridor.core");
        if (point != null) {
            for (IExtension ext : point.getExtensions()) {
                for (IConfigurationElement element : ext.getConfigurationElements()) {
                    if ("error_marker_handler".equals(element.getName())) {
                        Object cls = null;
                        try {
                            cls = element.createExecutableExtension("class");
                        } catch (CoreException e1) {
                            PECoreActivator.logError(e1);
                        }
                        if (cls instanceof ILorriDorMarkHandler) {
                            try {
                                ((ILorriDorMarkHandler) cls).handleOpen(null, component);
                            } catch (Exception e) {
                                PECoreActivator.logError(e);
                            }
                        }
                    }
                }
            }
        }
        // Registered listeners run after the extension handlers and receive the actual marker.
        for (ILorriDorMarkHandler handler : openMarkerListeners) {
            try {
                handler.handleOpen(marker, component);
            } catch (Exception e) {
                PECoreActivator.logError(e);
            }
        }

    }
}
