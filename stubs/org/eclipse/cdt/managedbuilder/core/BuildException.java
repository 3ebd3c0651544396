// Stand-in for Eclipse CDT, written for this project from the calls it makes; not CDT's code.
package org.eclipse.cdt.managedbuilder.core;

/**
 * Thrown when a build option is read or written as a type it does not have.
 */
public class BuildException extends Exception {

	private static final long serialVersionUID = 1L;

	public BuildException(String message) {
		super(message);
	}
}
