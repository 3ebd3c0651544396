// Stand-in for Eclipse CDT, written for this project from the calls it makes; not CDT's code.
package org.eclipse.cdt.managedbuilder.internal.core;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.cdt.internal.core.CConfigurationDescription;
import org.eclipse.cdt.internal.core.SettingsXml;
import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.managedbuilder.core.IToolChain;
import org.eclipse.core.runtime.CoreException;
import org.w3c.dom.Element;

/**
 * The managed build part of a configuration description: its tool chain, stored as the one
 * &lt;toolChain&gt; element of the &lt;configuration&gt; element (see {@link ToolChain}).
 */
public class Configuration implements IConfiguration {

	private static final String CC_NATURE_ID = "org.eclipse.cdt.core.ccnature"; //$NON-NLS-1$

	private final CConfigurationDescription description;

	private final ToolChain toolChain;

	public Configuration(CConfigurationDescription description, Element configurationElement) throws CoreException {
		this.description = description;
		List<Element> toolChains = SettingsXml.children(configurationElement, "toolChain"); //$NON-NLS-1$
		if (toolChains.size() != 1)
			throw SettingsXml.error("Configuration " + description.getId() + " needs one <toolChain>", null); //$NON-NLS-1$ //$NON-NLS-2$
		this.toolChain = new ToolChain(toolChains.get(0));
	}

	public void write(Element configurationElement) {
		configurationElement.appendChild(toolChain.write(configurationElement.getOwnerDocument()));
	}

	public String getId() {
		return description.getId();
	}

	public String getName() {
		return description.getName();
	}

	public IToolChain getToolChain() {
		return toolChain;
	}

	public ITool[] getTools() {
		return toolChain.getTools();
	}

	public ITool[] getFilteredTools() {
		boolean cpp;
		try {
			cpp = description.getProjectDescription().getProject().hasNature(CC_NATURE_ID);
		} catch (CoreException e) {
			cpp = false;
		}
		List<ITool> tools = new ArrayList<ITool>();
		for (ITool tool : toolChain.getTools()) {
			if (((Tool) tool).appliesTo(cpp))
				tools.add(tool);
		}
		return tools.toArray(new ITool[tools.size()]);
	}

	/**
	 * Only the tool's own id and its direct superClass id are compared here, unlike CDT, which
	 * follows each tool's whole superclass chain, so a tool two or more levels down from the given
	 * id is not found.
	 */
	public ITool[] getToolsBySuperClassId(String id) {
		List<ITool> tools = new ArrayList<ITool>();
		for (ITool tool : toolChain.getTools()) {
			if (((Tool) tool).isOrDerivesFrom(id))
				tools.add(tool);
		}
		return tools.toArray(new ITool[tools.size()]);
	}

	/**
	 * The option is one of the holder's own, so it is set in place.
	 */
	public IOption setOption(IHoldsOptions holder, IOption option, String value) throws BuildException {
		option.setValue(value);
		return option;
	}

	/**
	 * The holder is ignored and the option passed in is changed and returned, as in the string
	 * overload above; in CDT the returned option can be a new one created on the holder.
	 */
	public IOption setOption(IHoldsOptions holder, IOption option, boolean value) throws BuildException {
		((Option) option).setValue(value);
		return option;
	}

	public IOption setOption(IHoldsOptions holder, IOption option, String[] value) throws BuildException {
		((Option) option).setValue(value);
		return option;
	}
}
