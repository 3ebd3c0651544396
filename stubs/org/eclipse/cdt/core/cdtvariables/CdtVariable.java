// Stand-in for Eclipse CDT, written for this project from the calls it makes; not CDT's code.
package org.eclipse.cdt.core.cdtvariables;

/**
 * A build variable with a fixed value.
 */
public class CdtVariable implements ICdtVariable {

	private final String name;

	private final int type;

	private final String value;

	public CdtVariable(String name, int type, String value) {
		this.name = name;
		this.type = type;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public int getValueType() {
		return type;
	}

	public String getStringValue() throws CdtVariableException {
		// Any type but VALUE_TEXT throws in this stub; CDT's CdtVariable throws only for list
		// types and returns the value of other single-value types.
		if (type != VALUE_TEXT)
			throw new CdtVariableException("Variable " + name + " is not a text variable"); //$NON-NLS-1$ //$NON-NLS-2$
		return value;
	}
}
