// Stand-in for Eclipse CDT, written for this project from the calls it makes; not CDT's code.
package org.eclipse.cdt.core.settings.model;

/**
 * One build configuration of a C project description; it carries the configuration's user build
 * variables and environment variables.
 */
public interface ICConfigurationDescription extends ICSettingObject {
}
