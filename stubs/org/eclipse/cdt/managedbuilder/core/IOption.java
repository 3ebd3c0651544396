// Stand-in for Eclipse CDT, written for this project from the calls it makes; not CDT's code.
package org.eclipse.cdt.managedbuilder.core;

/**
 * A build option of a tool chain or tool: id, name, value type, value and the command-line form.
 */
public interface IOption {

	int BOOLEAN = 0;

	int ENUMERATED = 1;

	int STRING = 2;

	int STRING_LIST = 3;

	int INCLUDE_PATH = 4;

	int PREPROCESSOR_SYMBOLS = 5;

	int LIBRARIES = 6;

	int OBJECTS = 7;

	String getId();

	String getName();

	/**
	 * @return {@link #BOOLEAN}, {@link #STRING} (also for enumerated options) or
	 *     {@link #STRING_LIST} (for every list type)
	 */
	int getBasicValueType() throws BuildException;

	/**
	 * @return the value: a Boolean, a String or a List of Strings
	 */
	Object getValue();

	/**
	 * @throws BuildException when the option is not a boolean option
	 */
	boolean getBooleanValue() throws BuildException;

	/**
	 * @throws BuildException when the option is not a string or enumerated option
	 */
	String getStringValue() throws BuildException;

	/**
	 * @throws BuildException when the option is not a list option
	 */
	String[] getBasicStringListValue() throws BuildException;

	/**
	 * @throws BuildException when the option is not a string or enumerated option
	 */
	void setValue(String value) throws BuildException;

	/**
	 * @return the command-line form, in which ${VALUE} stands for the value; "" when there is none
	 */
	String getCommand();
}
