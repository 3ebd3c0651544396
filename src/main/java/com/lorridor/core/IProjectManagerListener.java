package com.lorridor.core;

import com.lorridor.utils.NonNull;
import com.lorridor.utils.Nullable;

import java.util.EventListener;

/**
 * Observer of the project manager. projectAdded fires on both creation and load requests, so it
 * can come before the project is fully loaded.
 */
public interface IProjectManagerListener extends EventListener {

    /** Notification that the project manager received project creation or loading request.
     * @param project which will be added
     */
    void projectAdded(@NonNull ProjectPE project);

    /** Notification that the project is being removed.
     * @param project which will be removed
     */
    void projectRemoved(@NonNull ProjectPE project);

    /**
     * Notification that the project is activated.
     * @param project which has been just activated or null, when no
     *                project will be active (e.g. all projects have been closed)
     */
    void projectActivated(@Nullable ProjectPE project);

}
