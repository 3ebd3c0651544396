// Stand-in for Eclipse CDT, written for this project from the calls it makes; not CDT's code.
package org.eclipse.cdt.core.cdtvariables;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * Thrown when a build variable cannot be read or resolved.
 */
public class CdtVariableException extends CoreException {

	private static final long serialVersionUID = 1L;

	public CdtVariableException(String message) {
		// Takes only a message, unlike CDT, whose exception carries variable statuses with a code
		// and the variable's name.
		super(new Status(IStatus.ERROR, "org.eclipse.cdt.core", message)); //$NON-NLS-1$
	}
}
