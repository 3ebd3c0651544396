// Stand-in for Eclipse CDT, written for this project from the calls it makes; not CDT's code.
package org.eclipse.cdt.core.settings.model;

/**
 * Receives the events of C project descriptions it was registered for.
 */
public interface ICProjectDescriptionListener {

	void handleEvent(CProjectDescriptionEvent event);
}
