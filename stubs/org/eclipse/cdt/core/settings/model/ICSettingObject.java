// Stand-in for Eclipse CDT, written for this project from the calls it makes; not CDT's code.
package org.eclipse.cdt.core.settings.model;

/**
 * A named element of a C project description.
 */
public interface ICSettingObject {

	String getName();
}
