// Stand-in for Eclipse CDT, written for this project from the calls it makes; not CDT's code.
package org.eclipse.cdt.core.settings.model;

import org.eclipse.core.resources.IProject;

/**
 * Tells that a C project description was loaded or applied.
 */
public class CProjectDescriptionEvent {

	/** The description was read from the settings file. */
	public static final int LOADED = 1;

	/** The description was written to the settings file. */
	public static final int APPLIED = 1 << 2;

	private final int eventType;

	private final IProject project;

	private final ICDescriptionDelta activeCfgDelta;

	public CProjectDescriptionEvent(int eventType, IProject project, ICDescriptionDelta activeCfgDelta) {
		this.eventType = eventType;
		this.project = project;
		this.activeCfgDelta = activeCfgDelta;
	}

	public int getEventType() {
		return eventType;
	}

	public IProject getProject() {
		return project;
	}

	/**
	 * @return the switch of the active configuration since the description was last loaded or
	 *     applied, or null when the active configuration stayed the same
	 */
	public ICDescriptionDelta getActiveCfgDelta() {
		return activeCfgDelta;
	}
}
