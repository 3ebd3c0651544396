// Stand-in for Eclipse CDT, written for this project from the calls it makes; not CDT's code.
package org.eclipse.cdt.core.model;

import org.eclipse.core.resources.IProject;

/**
 * A C project as an element of the C model, for example in a selection.
 */
public interface ICProject {

	IProject getProject();
}
