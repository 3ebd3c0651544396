// Stand-in for Eclipse CDT, written for this project from the calls it makes; not CDT's code.
package org.eclipse.cdt.managedbuilder.core;

/**
 * The tool chain of a build configuration: options of its own and a list of tools.
 */
public interface IToolChain extends IHoldsOptions {

	/**
	 * @return the tool chain this one is derived from, or null
	 */
	IToolChain getSuperClass();
}
