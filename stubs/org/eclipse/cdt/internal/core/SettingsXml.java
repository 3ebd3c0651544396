// Stand-in for Eclipse CDT, written for this project from the calls it makes; not CDT's code.
package org.eclipse.cdt.internal.core;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Small helpers for reading the elements of the settings file (.cproject).
 */
public class SettingsXml {

	public static final String PLUGIN_ID = "org.eclipse.cdt.core"; //$NON-NLS-1$

	/**
	 * @return the direct child elements with the given tag, in document order
	 */
	public static List<Element> children(Element parent, String tag) {
		List<Element> result = new ArrayList<Element>();
		for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node instanceof Element && tag.equals(node.getNodeName()))
				result.add((Element) node);
		}
		return result;
	}

	/**
	 * @return the attribute value, or null when the element has no such attribute
	 */
	public static String attribute(Element element, String name) {
		return element.hasAttribute(name) ? element.getAttribute(name) : null;
	}

	/**
	 * @return the attribute value
	 * @throws CoreException when the element has no such attribute
	 */
	public static String requiredAttribute(Element element, String name) throws CoreException {
		String value = attribute(element, name);
		if (value == null)
			throw error("<" + element.getNodeName() + "> without attribute " + name, null); //$NON-NLS-1$ //$NON-NLS-2$
		return value;
	}

	/**
	 * Sets the attribute unless the value is null.
	 */
	public static void setAttribute(Element element, String name, String value) {
		if (value != null)
			element.setAttribute(name, value);
	}

	public static CoreException error(String message, Throwable cause) {
		return new CoreException(new Status(IStatus.ERROR, PLUGIN_ID, message, cause));
	}
}
