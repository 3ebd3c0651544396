// Stand-in for Eclipse CDT, written for this project from the calls it makes; not CDT's code.
package org.eclipse.cdt.core.cdtvariables;

/**
 * A named build variable, referenced as ${name} in values.
 */
public interface ICdtVariable {

	/** Value type of a variable holding one string. */
	int VALUE_TEXT = 1;

	String getName();

	int getValueType();

	/**
	 * @throws CdtVariableException when the variable does not hold a single string
	 */
	String getStringValue() throws CdtVariableException;
}
