// Stand-in for Eclipse CDT, written for this project from the calls it makes; not CDT's code.
package org.eclipse.cdt.managedbuilder.core;

/**
 * A tool chain or tool, which holds build options.
 */
public interface IHoldsOptions {

	String getId();

	IOption[] getOptions();

	/**
	 * @return the first option whose id or superclass id is the given id, or null
	 */
	IOption getOptionBySuperClassId(String id);
}
