// Stand-in for Eclipse CDT, written for this project from the calls it makes; not CDT's code.
package org.eclipse.cdt.managedbuilder.core;

/**
 * The managed build side of a project: its build configurations.
 */
public interface IManagedProject {

	IConfiguration[] getConfigurations();
}
