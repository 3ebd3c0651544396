// Stand-in for Eclipse CDT, written for this project from the calls it makes; not CDT's code.
package org.eclipse.cdt.internal.core;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.eclipse.cdt.core.settings.model.CProjectDescriptionEvent;
import org.eclipse.cdt.core.settings.model.ICDescriptionDelta;
import org.eclipse.cdt.core.settings.model.ICProjectDescription;
import org.eclipse.cdt.core.settings.model.ICProjectDescriptionListener;
import org.eclipse.cdt.core.settings.model.ICProjectDescriptionManager;
import org.eclipse.cdt.core.settings.model.ICSettingObject;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IPath;
import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * Keeps the description of each C project, read from the file {@value #SETTINGS_FILE} at the
 * project root. A description is read again when the file changed since it was read or written.
 * <p>
 * Listeners get {@link CProjectDescriptionEvent#LOADED} after a description was read and
 * {@link CProjectDescriptionEvent#APPLIED} after one was written; the event carries the switch of
 * the active configuration since the description was last loaded or applied.
 */
public class CProjectDescriptionManager implements ICProjectDescriptionManager {

	/**
	 * Caches one description per project and rereads it only when the settings file's modification
	 * time differs from the stamp taken at the last read or write; a closed project, a missing
	 * file or a file that cannot be parsed drops the cached entry and gives null. LOADED fires
	 * only after an actual reread, never for a cached return. getProjectDescription hands back the
	 * cached object itself, so changes made to it are seen by every later caller even before
	 * setProjectDescription writes the file and fires APPLIED.
	 */
	public static final String SETTINGS_FILE = ".cproject"; //$NON-NLS-1$

	private static final CProjectDescriptionManager instance = new CProjectDescriptionManager();

	private final Map<IProject, CProjectDescription> descriptions = new HashMap<IProject, CProjectDescription>();

	private final List<Listener> listeners = new CopyOnWriteArrayList<Listener>();

	private static class Listener {

		final ICProjectDescriptionListener listener;

		final int eventTypes;

		Listener(ICProjectDescriptionListener listener, int eventTypes) {
			this.listener = listener;
			this.eventTypes = eventTypes;
		}
	}

	private static class ActiveCfgDelta implements ICDescriptionDelta {

		private final ICSettingObject oldSetting;

		private final ICSettingObject newSetting;

		ActiveCfgDelta(ICSettingObject oldSetting, ICSettingObject newSetting) {
			this.oldSetting = oldSetting;
			this.newSetting = newSetting;
		}

		public ICSettingObject getOldSetting() {
			return oldSetting;
		}

		public ICSettingObject getNewSetting() {
			return newSetting;
		}
	}

	public static CProjectDescriptionManager getInstance() {
		return instance;
	}

	public void addCProjectDescriptionListener(ICProjectDescriptionListener listener, int eventTypes) {
		listeners.add(new Listener(listener, eventTypes));
	}

	public ICProjectDescription getProjectDescription(IProject project) {
		CProjectDescription description;
		synchronized (descriptions) {
			File file = settingsFile(project);
			if (file == null || !file.isFile()) {
				descriptions.remove(project);
				return null;
			}
			description = descriptions.get(project);
			if (description != null && description.stamp == file.lastModified())
				return description;
			try {
				Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
				description = new CProjectDescription(project, document.getDocumentElement());
			} catch (ParserConfigurationException | SAXException | IOException | CoreException | NumberFormatException e) {
				// An unreadable settings file leaves the project without a description, as a
				// missing one does.
				ILog.of(getClass()).error("Cannot read " + file, e); //$NON-NLS-1$
				descriptions.remove(project);
				return null;
			}
			description.stamp = file.lastModified();
			descriptions.put(project, description);
		}
		fire(new CProjectDescriptionEvent(CProjectDescriptionEvent.LOADED, project, null));
		return description;
	}

	public void setProjectDescription(IProject project, ICProjectDescription description) throws CoreException {
		CProjectDescription cDescription = (CProjectDescription) description;
		ICDescriptionDelta delta = null;
		synchronized (descriptions) {
			write(project, cDescription);
			descriptions.put(project, cDescription);
			if (cDescription.appliedActive != cDescription.getActiveConfiguration())
				delta = new ActiveCfgDelta(cDescription.appliedActive, cDescription.getActiveConfiguration());
			cDescription.appliedActive = cDescription.getActiveConfiguration();
		}
		fire(new CProjectDescriptionEvent(CProjectDescriptionEvent.APPLIED, project, delta));
	}

	private void fire(CProjectDescriptionEvent event) {
		for (Listener listener : listeners) {
			if ((listener.eventTypes & event.getEventType()) != 0)
				listener.listener.handleEvent(event);
		}
	}

	/**
	 * @return the settings file in the file system, or null when the project is closed or has no
	 *     local location
	 */
	private static File settingsFile(IProject project) {
		if (!project.isOpen())
			return null;
		IPath location = project.getFile(SETTINGS_FILE).getLocation();
		return location == null ? null : location.toFile();
	}

	private static void write(IProject project, CProjectDescription description) throws CoreException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			document.appendChild(description.write(document));
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.INDENT, "yes"); //$NON-NLS-1$
			transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "4"); //$NON-NLS-1$ //$NON-NLS-2$
			transformer.transform(new DOMSource(document), new StreamResult(out));
		} catch (ParserConfigurationException | TransformerException e) {
			throw SettingsXml.error("Cannot write the settings of " + project.getName(), e); //$NON-NLS-1$
		}
		IFile file = project.getFile(SETTINGS_FILE);
		InputStream in = new ByteArrayInputStream(out.toByteArray());
		if (file.exists())
			file.setContents(in, IResource.FORCE, null);
		else
			file.create(in, IResource.FORCE, null);
		description.stamp = file.getLocation().toFile().lastModified();
	}
}
