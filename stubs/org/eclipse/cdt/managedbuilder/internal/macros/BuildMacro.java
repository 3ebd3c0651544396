// Stand-in for Eclipse CDT, written for this project from the calls it makes; not CDT's code.
package org.eclipse.cdt.managedbuilder.internal.macros;

import org.eclipse.cdt.core.cdtvariables.CdtVariable;
import org.eclipse.cdt.managedbuilder.macros.IBuildMacro;

/**
 * A build macro with a fixed value.
 */
public class BuildMacro extends CdtVariable implements IBuildMacro {

	public BuildMacro(String name, int type, String value) {
		super(name, type, value);
	}
}
