package com.lorridor.core;

import com.lorridor.utils.NonNull;

/** Project listener notifying about certain events
 * @see IProjectManagerListener
 */
public interface IProjectManagerListener2 {

    /** The listener will be called just before the notification about new project will be send via
     * {@link IProjectManagerListener#projectAdded}
     * @param project which will be added
     */
    void projectToBeAdded(@NonNull ProjectPE project);

    /** The listener will be called when the loading of the project is cancelled.
     * @param project related to the load
     */
    void projectOpenCancelled(@NonNull ProjectPE project);
}
