// Stand-in for Eclipse CDT, written for this project from the calls it makes; not CDT's code.
package org.eclipse.cdt.managedbuilder.macros;

import org.eclipse.cdt.core.cdtvariables.ICdtVariable;

/**
 * A build macro: a build variable defined by the user for a configuration.
 */
public interface IBuildMacro extends ICdtVariable {
}
