// Stand-in for Eclipse CDT, written for this project from the calls it makes; not CDT's code.
package org.eclipse.cdt.internal.core;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.cdt.core.settings.model.ICConfigurationDescription;
import org.eclipse.cdt.core.settings.model.ICProjectDescription;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The build configurations of a C project as read from its settings file
 * <pre>
 * &lt;cproject activeConfiguration="id of the active configuration"&gt;
 *   &lt;configuration .../&gt;   (see {@link CConfigurationDescription})
 * &lt;/cproject&gt;
 * </pre>
 * A missing or unknown activeConfiguration makes the first configuration active.
 */
public class CProjectDescription implements ICProjectDescription {

	private final IProject project;

	private final List<CConfigurationDescription> configurations = new ArrayList<CConfigurationDescription>();

	private CConfigurationDescription active;

	/** The active configuration when the description was last loaded or applied. */
	ICConfigurationDescription appliedActive;

	/** Modification time of the settings file this description was read from or written to. */
	long stamp;

	CProjectDescription(IProject project, Element root) throws CoreException {
		this.project = project;
		String activeId = SettingsXml.attribute(root, "activeConfiguration"); //$NON-NLS-1$
		// Only this simplified layout is read. A settings file written by CDT keeps its
		// cconfiguration elements inside storageModule, so it yields no configurations here.
		for (Element element : SettingsXml.children(root, "configuration")) { //$NON-NLS-1$
			CConfigurationDescription configuration = new CConfigurationDescription(this, element);
			configurations.add(configuration);
			if (configuration.getId().equals(activeId))
				active = configuration;
		}
		if (active == null && !configurations.isEmpty())
			active = configurations.get(0);
		appliedActive = active;
	}

	Element write(Document document) throws CoreException {
		Element root = document.createElement("cproject"); //$NON-NLS-1$
		if (active != null)
			root.setAttribute("activeConfiguration", active.getId()); //$NON-NLS-1$
		for (CConfigurationDescription configuration : configurations)
			root.appendChild(configuration.write(document));
		return root;
	}

	public IProject getProject() {
		return project;
	}

	public ICConfigurationDescription getActiveConfiguration() {
		return active;
	}

	public ICConfigurationDescription[] getConfigurations() {
		return configurations.toArray(new ICConfigurationDescription[configurations.size()]);
	}

	/**
	 * Makes the configuration active; it takes effect for listeners when the description is
	 * applied.
	 */
	public void setActiveConfiguration(CConfigurationDescription configuration) {
		active = configuration;
	}
}
