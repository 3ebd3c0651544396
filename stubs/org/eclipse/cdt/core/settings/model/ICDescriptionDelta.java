// Stand-in for Eclipse CDT, written for this project from the calls it makes; not CDT's code.
package org.eclipse.cdt.core.settings.model;

/**
 * A change of one setting object: the object before and after the change.
 */
public interface ICDescriptionDelta {

	/** @return the setting before the change, null when it was added */
	ICSettingObject getOldSetting();

	/** @return the setting after the change, null when it was removed */
	ICSettingObject getNewSetting();
}
