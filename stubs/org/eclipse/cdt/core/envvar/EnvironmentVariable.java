// Stand-in for Eclipse CDT, written for this project from the calls it makes; not CDT's code.
package org.eclipse.cdt.core.envvar;

/**
 * An environment variable with fixed name, value, operation and list delimiter.
 */
public class EnvironmentVariable implements IEnvironmentVariable {

	private final String name;

	private final String value;

	private final int operation;

	private final String delimiter;

	public EnvironmentVariable(String name, String value, int operation, String delimiter) {
		this.name = name;
		this.value = value;
		this.operation = operation;
		this.delimiter = delimiter;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	public int getOperation() {
		return operation;
	}

	public String getDelimiter() {
		return delimiter;
	}
}
