/*
 * Callback contract for project lifecycle events. The boolean query methods give an answer before
 * a project is closed, generated or reloaded. The void methods report closing, saving, generation
 * results, object additions and deletions, changes, reloads, check results, activation and idle
 * updates. PEProjectEventsAdapter supplies empty defaults for all of them.
 */
package com.lorridor.core.PEinterface;

import com.lorridor.core.ProjectPE;
import com.lorridor.utils.Nullable;

import java.util.EventListener;

public interface IPEProjectEventsListener extends EventListener {

    boolean projectQueryClosing(IPEProject project);

    boolean projectQueryGenerate(IPEProject project);

    boolean projectQueryReload(IPEProject project, @Nullable Object userObject);

    void projectClosing(IPEProject project);

    void projectSaved(IPEProject project);

    void projectGenerated(IPEProject project, boolean success);

    void projectObjectAdded(IPEProject project, int objectType, String ID);

    void projectObjectDeleted(IPEProject project, int objectType, String ID);

    void projectChanged(IPEProject project);

    void projectReloaded(IPEProject project);

    void projectCheckCompleted(IPEProject project, boolean checkResult);

    void projectActivated(IPEProject project);

    /**
     * These last three callbacks take the concrete ProjectPE rather than IPEProject, so
     * implementers depend on that class.
     */
    void projectObjectAddInProgress(ProjectPE project, Object object, Object data);

    void projectIdleUpdated(ProjectPE p);

    void projectBeforeSave(ProjectPE p);

}
