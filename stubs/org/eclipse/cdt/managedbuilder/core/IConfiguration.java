// Stand-in for Eclipse CDT, written for this project from the calls it makes; not CDT's code.
package org.eclipse.cdt.managedbuilder.core;

/**
 * A managed build configuration: its tool chain and the options of its tools.
 */
public interface IConfiguration {

	String getId();

	String getName();

	IToolChain getToolChain();

	/**
	 * @return all tools of the tool chain
	 */
	ITool[] getTools();

	/**
	 * @return the tools that apply to the project: tools for C++ only are left out of a C project,
	 *     tools for C only out of a C++ project
	 */
	ITool[] getFilteredTools();

	/**
	 * @return the tools whose id or superclass id is the given id
	 */
	ITool[] getToolsBySuperClassId(String id);

	/**
	 * Sets the value of an option of the holder; it is saved with the build info.
	 * @return the option set
	 * @throws BuildException when the option is not a string or enumerated option
	 */
	IOption setOption(IHoldsOptions holder, IOption option, String value) throws BuildException;

	/**
	 * @throws BuildException when the option is not a boolean option
	 */
	IOption setOption(IHoldsOptions holder, IOption option, boolean value) throws BuildException;

	/**
	 * @throws BuildException when the option is not a list option
	 */
	IOption setOption(IHoldsOptions holder, IOption option, String[] value) throws BuildException;
}
