// Stand-in for Eclipse CDT, written for this project from the calls it makes; not CDT's code.
package org.eclipse.cdt.internal.core;

import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.cdt.core.cdtvariables.CdtVariable;
import org.eclipse.cdt.core.cdtvariables.ICdtVariable;
import org.eclipse.cdt.core.envvar.EnvironmentVariable;
import org.eclipse.cdt.core.envvar.IEnvironmentVariable;
import org.eclipse.cdt.core.settings.model.ICConfigurationDescription;
import org.eclipse.cdt.managedbuilder.internal.core.Configuration;
import org.eclipse.core.runtime.CoreException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A build configuration of a C project: id, name, user build variables, environment variables
 * and the managed build configuration (tool chain, tools, options).
 * <p>
 * Stored in the settings file as
 * <pre>
 * &lt;configuration id="..." name="..."&gt;
 *   &lt;toolChain .../&gt;   (see {@link Configuration})
 *   &lt;macro name="..." type="1" value="..."/&gt;
 *   &lt;environmentVariable name="..." value="..." operation="1" delimiter=";"/&gt;
 * &lt;/configuration&gt;
 * </pre>
 */
public class CConfigurationDescription implements ICConfigurationDescription {

	private final CProjectDescription projectDescription;

	private final String id;

	private final String name;

	/** User build variables by name. */
	final Map<String, ICdtVariable> userVariables = new LinkedHashMap<String, ICdtVariable>();

	/** Environment variables set for the build, by name. */
	final Map<String, IEnvironmentVariable> environment = new LinkedHashMap<String, IEnvironmentVariable>();

	private final Configuration buildConfiguration;

	CConfigurationDescription(CProjectDescription projectDescription, Element element) throws CoreException {
		this.projectDescription = projectDescription;
		this.id = SettingsXml.requiredAttribute(element, "id"); //$NON-NLS-1$
		this.name = SettingsXml.requiredAttribute(element, "name"); //$NON-NLS-1$
		for (Element macro : SettingsXml.children(element, "macro")) { //$NON-NLS-1$
			String macroName = SettingsXml.requiredAttribute(macro, "name"); //$NON-NLS-1$
			int type = Integer.parseInt(SettingsXml.requiredAttribute(macro, "type")); //$NON-NLS-1$
			userVariables.put(macroName, new CdtVariable(macroName, type, SettingsXml.attribute(macro, "value"))); //$NON-NLS-1$
		}
		for (Element variable : SettingsXml.children(element, "environmentVariable")) { //$NON-NLS-1$
			String variableName = SettingsXml.requiredAttribute(variable, "name"); //$NON-NLS-1$
			environment.put(variableName, new EnvironmentVariable(variableName,
					SettingsXml.attribute(variable, "value"), //$NON-NLS-1$
					Integer.parseInt(SettingsXml.requiredAttribute(variable, "operation")), //$NON-NLS-1$
					SettingsXml.attribute(variable, "delimiter"))); //$NON-NLS-1$
		}
		this.buildConfiguration = new Configuration(this, element);
	}

	Element write(Document document) throws CoreException {
		Element element = document.createElement("configuration"); //$NON-NLS-1$
		element.setAttribute("id", id); //$NON-NLS-1$
		element.setAttribute("name", name); //$NON-NLS-1$
		buildConfiguration.write(element);
		for (ICdtVariable variable : userVariables.values()) {
			Element macro = document.createElement("macro"); //$NON-NLS-1$
			macro.setAttribute("name", variable.getName()); //$NON-NLS-1$
			macro.setAttribute("type", Integer.toString(variable.getValueType())); //$NON-NLS-1$
			SettingsXml.setAttribute(macro, "value", variable.getStringValue()); //$NON-NLS-1$
			element.appendChild(macro);
		}
		for (IEnvironmentVariable variable : environment.values()) {
			Element env = document.createElement("environmentVariable"); //$NON-NLS-1$
			env.setAttribute("name", variable.getName()); //$NON-NLS-1$
			SettingsXml.setAttribute(env, "value", variable.getValue()); //$NON-NLS-1$
			env.setAttribute("operation", Integer.toString(variable.getOperation())); //$NON-NLS-1$
			SettingsXml.setAttribute(env, "delimiter", variable.getDelimiter()); //$NON-NLS-1$
			element.appendChild(env);
		}
		return element;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public CProjectDescription getProjectDescription() {
		return projectDescription;
	}

	public Configuration getBuildConfiguration() {
		return buildConfiguration;
	}
}
