// Stand-in for Eclipse CDT, written for this project from the calls it makes; not CDT's code.
package org.eclipse.cdt.managedbuilder.internal.core;

import org.eclipse.cdt.internal.core.SettingsXml;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.core.runtime.CoreException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A tool of a tool chain
 * <pre>
 * &lt;tool id="..." name="..." superClass="..." natureFilter="cnature|ccnature|both"&gt;
 *   &lt;option .../&gt;
 * &lt;/tool&gt;
 * </pre>
 * natureFilter "cnature" marks a tool for C projects only, "ccnature" one for C++ projects only;
 * without it the tool is for both.
 */
public class Tool extends HoldsOptions implements ITool {

	private final String natureFilter;

	private Tool(String id) {
		super(id);
		this.natureFilter = null;
	}

	Tool(Element element) throws CoreException {
		super(element);
		this.natureFilter = SettingsXml.attribute(element, "natureFilter"); //$NON-NLS-1$
	}

	Element write(Document document) {
		Element element = write(document, "tool"); //$NON-NLS-1$
		SettingsXml.setAttribute(element, "natureFilter", natureFilter); //$NON-NLS-1$
		return element;
	}

	/**
	 * @param cpp whether the project is a C++ project
	 */
	boolean appliesTo(boolean cpp) {
		if (natureFilter == null || "both".equals(natureFilter)) //$NON-NLS-1$
			return true;
		return natureFilter.equals(cpp ? "ccnature" : "cnature"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	public ITool getSuperClass() {
		// Unlike CDT's full parent tool, this one has only the id, no options.
		return superClassId == null ? null : new Tool(superClassId);
	}
}
