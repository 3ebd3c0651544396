/*
 * Collects project-level errors and per-component property statuses and turns them into problem
 * markers whenever the project changes, is generated, is idle-updated or finishes a check. Every
 * entry point ends in checkProject, which clears the project's audit markers and then reports them
 * again through ExpertErrorManager. Property errors come from each component's flattened
 * properties, methods and events, mapped by extended status. In RAP mode the Problems view is also
 * refreshed from a UI job.
 */
package com.lorridor.core.errors;

import com.lorridor.core.Bean;
import com.lorridor.core.ItemVisibility;
import com.lorridor.core.PEApi;
import com.lorridor.core.PEApplication;
import com.lorridor.core.PEinterface.IPEProject;
import com.lorridor.core.PEinterface.IPESynchronousListener;
import com.lorridor.core.PEinterface.PEProjectEventsAdapter;
import com.lorridor.core.ProjectPE;
import com.lorridor.core.items.InspItem;
import com.lorridor.ui.progress.UIJobHelper;
import com.lorridor.utils.runtime.Rap;

import java.lang.reflect.Method;
import java.text.MessageFormat;
import java.util.Collection;
import java.util.List;

import org.eclipse.core.resources.IResource;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

class ErrorEventsListener extends PEProjectEventsAdapter implements IPESynchronousListener {


    /**
     * Defines maximum markers per component.
     */
    private static final int MAX_ERRORS_FOR_COMPONENT = 100;

    /**
     * Checks for project setting and save audit messages via error manager.
     *
     * @param project The project to be checked.
     */
    public synchronized void checkProject(final IPEProject project) {
        // The cast assumes every project handed in is a ProjectPE; any other IPEProject
        // implementation throws ClassCastException.
        ProjectPE peProj = (ProjectPE) project;
        // Deletes all markers if project is closing.

        // Do not report found errors in the middle ot transaction
        if (peProj.isProjectCreating() || !project.isProjectReady() || project.isTransactionMode()) {
            // A creating, not-ready or mid-transaction project returns here even when it is also
            // closing, so its markers are left unchanged until a later call.
            return;
        }
        if (peProj.isProjectClosing()) {
            ExpertErrorManager.deleteAllMarkers(peProj);
            return;
        }
        // Markers are rebuilt from scratch on every call; without this delete, each event would
        // add a second copy of every marker.
        ExpertErrorManager.deleteAllMarkers(peProj);
        // Reports project errors
        ExpertError[] messages = project.getErrorMessages();
        // Readiness is tested again after getErrorMessages; if the project stopped being ready
        // meanwhile, it is left with no markers at all.
        if (!peProj.isProjectReady()) {
            return;
        }
        if (messages != null) {
            for (ExpertError error : messages) {
                // Project-level errors are attached to the Eclipse project resource, not to a file
                // inside it.
                ExpertErrorManager.reportProblem(peProj.getProjectFile().getProject(), error);
            }
        }
        // Reports component properties errors
        reportPropertiesStatus(peProj.getProjectFile().getProject(), peProj.getAllBeansCopy());
        // Under RAP the Problems view is asked to refresh through a UI job on the application
        // display.
        if (Rap.isActive()) {
            UIJobHelper.runUIJob(new Runnable() {
                public void run() {
                    final IWorkbench workbench = PlatformUI.getWorkbench();
                    final IWorkbenchWindow window = workbench.getActiveWorkbenchWindow();
                    if (window != null) {
                        IViewReference ref = window.getActivePage().findViewReference("org.eclipse.ui.views.ProblemView");
                        if (ref != null) {
                            IViewPart problemsView = ref.getView(false);
                            try {
                                // The no-argument public method updateJob is looked up on the
                                // view's runtime class; if it is absent, the exception is
                                // swallowed and only trips the assert when assertions are enabled.
                                Method method = problemsView.getClass().getMethod("updateJob");
                                method.invoke(problemsView);
                            } catch (Exception e) {
                                assert false;
                            }
                        }
                    }
                }
            }, "Refreshing all markers", false, PEApi.getDefault().getDisplay());
        }
    }

    /**
     * Collects all component properties in the one place.
     * @param comp Component whos properties will be collected.
     * @return All component properties as a collection.
     */
    private static Collection<InspItem> getComponentProperties(Bean comp) {
        // Methods and events are appended to the collection returned for properties, so that
        // collection must be mutable.
        Collection<InspItem> properties = comp.getProperties().getChildrenFlat(null, true);
        Collection<InspItem> methods = comp.getMethods().getChildrenFlat(null, true);
        Collection<InspItem> events = comp.getEvents().getChildrenFlat(null, true);
        properties.addAll(methods);
        properties.addAll(events);
        // check if only 1 processor is allowed
        if ("PinSettings".equals(comp.getType())) {
            InspItem processorItem = comp.findBySymbol("Processor");
            if (processorItem != null && processorItem.getExtendedStatus() == 1) {
                // this removes all other properties besides processor from list to show
                properties.clear();
                properties.add(processorItem);
            }
        }
        return properties;
    }


    /**
     * Reports errors for properties
     * @param components
     */
    private static void reportPropertiesStatus(IResource resource, List<Bean> components) {
        for (Bean comp : components) {
            // Unsupported, deleted or disabled components get no property markers.
            if (comp.isUnsupported() || comp.isComponentDeleted() || !comp.isComponentEnabled()) {
                continue;
            }
            boolean hiddenErrorForPropertyExists = false;
            boolean visibleErrorForPropery = false;
            int errorsForComponent = 0;
            Collection<InspItem> properties = getComponentProperties(comp);
            for (InspItem item : properties) {
                ExpertError error = null;
                if (!item.isItemEnabled()) {
                    continue;
                }
                // Status 1 maps to an error, 2 to a warning and 3 to a hint; any other value
                // leaves error null.
                switch (item.getExtendedStatus()) {
                    case 1:
                        error = new ExpertError();
                        error.setType(ExpertError.MESSAGE_ERROR);
                        break;
                    case 2:
                        error = new ExpertError();
                        error.setType(ExpertError.MESSAGE_WARNING);
                        break;
                    case 3:
                        error = new ExpertError();
                        error.setType(ExpertError.MESSAGE_HINT);
                        break;
                }
                // An invisible item is not reported while the items level is anything but
                // ITL_HIDDEN; it only records whether it holds an error. Invisible items at level
                // ITL_HIDDEN take the else branch and are reported like visible ones.
                if (!item.isVisible() && PEApplication.getItemsLevel() != ItemVisibility.ITL_HIDDEN) {
                    // The OR keeps the flag set once any hidden item has had an error status.
                    hiddenErrorForPropertyExists |= (error != null && error.getType() == ExpertError.MESSAGE_ERROR);
                } else {
                    if (error == null) {
                        continue;
                    }
                    visibleErrorForPropery = true;
                    error.setCompId(comp.getID());
                    error.setComponentReference(comp.getComponentReference());
                    // For extra text "Value out of range" and item name "Clock", the message is
                    // "Value out of range (Clock)".
                    error.setMessage(MessageFormat.format("{0} ({1})", item.getExtraText(), item.getItemName()));
                    error.setPropertySymbol(item.getSymbol());
                    error.setOwner(comp.getName() + "/" + item.getItemName());
                    ExpertErrorManager.reportProblem(resource, error);
                    // The counter is incremented before the comparison, so the loop stops after
                    // the 101st marker for this component.
                    if (++errorsForComponent > MAX_ERRORS_FOR_COMPONENT) {
                        break;
                    }
                }
            }
            // We have to report some error at the component if there is no visible error but hidden error
            if (!visibleErrorForPropery && hiddenErrorForPropertyExists) {
                // Reported only when hidden items carry an error and no visible item produced a
                // marker, so the component still shows a problem; it has no property symbol, so
                // the marker gets no property ID.
                ExpertError error = new ExpertError();
                error.setType(ExpertError.MESSAGE_ERROR);
                error.setCompId(comp.getID());
                error.setComponentReference(comp.getComponentReference());
                error.setMessage("Error in the component setting. More details provided by Component Inspector for this component");
                error.setPropertySymbol(null);
                error.setOwner(comp.getName());
                ExpertErrorManager.reportProblem(resource, error);
            }
        }

    }

    public void projectChanged(final IPEProject project) {
        Display display = PEApi.getDefault().getDisplay();
        // In RAP mode with a display, syncExec runs the check on the UI thread and blocks the
        // caller until it finishes; otherwise the check runs on the calling thread.
        if (Rap.isActive() && display != null) {
            display.syncExec(new Runnable() {
                public void run() {
                    checkProject(project);
                }
            });
        } else {
            checkProject(project);
        }
    }

    public void projectGenerated(IPEProject project, boolean success) {
        // checkProject is synchronized, so checks started by different events run one at a time.
        checkProject(project);
    }

    @Override
    public void projectIdleUpdated(ProjectPE project) {
        checkProject(project);
    }

    @Override
    public void projectCheckCompleted(IPEProject project, boolean success) {
        checkProject(project);
    }
}
