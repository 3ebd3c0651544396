package com.lorridor.core.PEinterface.items;

import com.lorridor.utils.NonNull;
import com.lorridor.utils.Nullable;

/**
 * This type defines performance improved property model for the property model described by the InspectorItem.
 */
public interface IPEInspectorPropertyModelBasedPropertyItem extends IPEInspectorItem
{

    /**
     * This method returns the requested state to be possible to assign from the core. This value is handled only within the mutex protection.
     *
     * @return the requested state value.
     */
    public @Nullable String getRequestedState();

    /**
     * Converts the state to user-friendly string.<\n>
     * Implementation of thi method should store the reqState in the private duplicated item.<\n>
     * Note:
     * 1. Setting the real property does not make any sense here as it calls update() method which calls this convertStateToText in an endless cycle!
     * 2. The update() calls RequestModelSolver() and that one calls sending the new value to the local core agent, which is generally not to be called in the
     * middle of change script ...
     *
     * @param requestedState the value of requested state.
     * @return the user friendly state string for the inspector.
     */
    public String convertStateToText( @NonNull String requestedState);

}
