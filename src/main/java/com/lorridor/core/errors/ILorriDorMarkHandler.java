package com.lorridor.core.errors;

import com.lorridor.core.Comp;

import org.eclipse.core.resources.IMarker;

/**
 * Processor Expert mark handler
 * <br><br>
 * To register specified implementation as handler the next formatted extension point should be added:
 * <br><br>
 * <extension point="com.freescale.lorridor.core"> <br>
 *  &nbsp&nbsp&nbsp&nbsp  <error_marker_handler class="full qualified name of the implementation"> <br>
 * </extension> <br>
 */
public interface ILorriDorMarkHandler {

    /**
     * Hadnles open event when user double click (on MAC use dbl+command) marker in marker view.
     * <br>
     * If marker handle was cretaed we cannot get:
     * <br>
     * -- specified component, because component could be removed from configuration,
     * so we have nothing to associate the MARKER with
     * <br>
     * -- specified propID for which marker was set, because marker would stay on generated files only
     * and _project_ is needed for get reference to specifed static factory instance and then calls
     * aquireProperty( GetItemParamFactory.getItemParamById(propID) );
     * <br>
     * So, to be able to control properties and component on the fly we should process marker at PECore
     * side. Nevertheless the api would be good to have, in future.
     * <br><br>
     * @param marker The marker object has been opened
     * @param component The component that owned the marker.
     */
    public void handleOpen(IMarker marker, Comp component);

}
