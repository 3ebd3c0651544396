// Stand-in for Eclipse CDT, written for this project from the calls it makes; not CDT's code.
package org.eclipse.cdt.core.envvar;

/**
 * An environment variable set for the build of a configuration.
 */
public interface IEnvironmentVariable {

	/** The value replaces the one of the surrounding environment. */
	int ENVVAR_REPLACE = 1;

	String getName();

	String getValue();

	int getOperation();

	String getDelimiter();
}
