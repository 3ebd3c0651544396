package com.lorridor.utils.errors;

import com.lorridor.debug.Logging;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;

/**
 * Creates and removes problem markers on workspace resources. Markers are told apart by their
 * type and by a source id (the {@link IMarker#SOURCE_ID} attribute), so a reporter can remove
 * just its own markers.
 */
public class ProblemReportHelper {

	/**
	 * Removes the markers of the given type (including subtypes) with the given source id from the
	 * resource and its descendants. Failures are logged.
	 * @param resource resource to clean
	 * @param markerType marker type, e.g. "org.eclipse.core.resources.problemmarker"
	 * @param sourceId source id of the markers to remove
	 */
	public static void removeMarkers(IResource resource, String markerType, String sourceId) {
		// A missing resource has no markers to remove. Returning here also keeps findMarkers from
		// throwing and from logging a failure.
		if (!resource.exists()) {
			return;
		}
		try {
			for (IMarker marker : resource.findMarkers(markerType, true, IResource.DEPTH_INFINITE)) {
				// Markers without a source id give null and are kept. Since equals is called on
				// sourceId, a null sourceId throws NullPointerException.
				if (sourceId.equals(marker.getAttribute(IMarker.SOURCE_ID, null))) {
					marker.delete();
				}
			}
		} catch (CoreException e) {
			Logging.log("Cannot remove markers from " + resource.getFullPath() + ": " + e.getMessage(), "com.freescale.lorridor.core"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
	}

	/**
	 * Creates a problem marker on the resource. Failures are logged.
	 * @param msg message of the marker
	 * @param resource resource the problem is reported on
	 * @param markerType marker type, e.g. "org.eclipse.core.resources.problemmarker"
	 * @param severity one of IMarker.SEVERITY_INFO, SEVERITY_WARNING, SEVERITY_ERROR
	 * @param location location shown with the marker
	 * @param sourceId source id, used by {@link #removeMarkers(IResource, String, String)}
	 */
	public static void reportCommonProblem(String msg, IResource resource, String markerType, int severity, String location, String sourceId) {
		try {
			// If setting an attribute fails, the marker already created stays, holding only the
			// attributes set so far.
			IMarker marker = resource.createMarker(markerType);
			marker.setAttribute(IMarker.MESSAGE, msg);
			marker.setAttribute(IMarker.SEVERITY, severity);
			marker.setAttribute(IMarker.LOCATION, location);
			marker.setAttribute(IMarker.SOURCE_ID, sourceId);
		} catch (CoreException e) {
			Logging.log("Cannot create marker on " + resource.getFullPath() + ": " + e.getMessage(), "com.freescale.lorridor.core"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
	}
}
