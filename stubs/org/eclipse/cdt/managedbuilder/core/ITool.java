// Stand-in for Eclipse CDT, written for this project from the calls it makes; not CDT's code.
package org.eclipse.cdt.managedbuilder.core;

/**
 * A tool of a tool chain (compiler, assembler, linker...).
 */
public interface ITool extends IHoldsOptions {

	String getName();

	/**
	 * @return the tool this one is derived from, or null
	 */
	ITool getSuperClass();
}
