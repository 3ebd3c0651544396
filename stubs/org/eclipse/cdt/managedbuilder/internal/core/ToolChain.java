// Stand-in for Eclipse CDT, written for this project from the calls it makes; not CDT's code.
package org.eclipse.cdt.managedbuilder.internal.core;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.cdt.internal.core.SettingsXml;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.managedbuilder.core.IToolChain;
import org.eclipse.core.runtime.CoreException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A tool chain: options of its own and &lt;tool&gt; children (see {@link Tool})
 * <pre>
 * &lt;toolChain id="..." name="..." superClass="..."&gt;
 *   &lt;option .../&gt;
 *   &lt;tool .../&gt;
 * &lt;/toolChain&gt;
 * </pre>
 */
public class ToolChain extends HoldsOptions implements IToolChain {

	private final List<Tool> tools = new ArrayList<Tool>();

	private ToolChain(String id) {
		super(id);
	}

	ToolChain(Element element) throws CoreException {
		super(element);
		for (Element tool : SettingsXml.children(element, "tool")) //$NON-NLS-1$
			tools.add(new Tool(tool));
	}

	Element write(Document document) {
		Element element = write(document, "toolChain"); //$NON-NLS-1$
		for (Tool tool : tools)
			element.appendChild(tool.write(document));
		return element;
	}

	public IToolChain getSuperClass() {
		// Unlike CDT's full parent tool chain, this one has only the id.
		return superClassId == null ? null : new ToolChain(superClassId);
	}

	ITool[] getTools() {
		return tools.toArray(new ITool[tools.size()]);
	}
}
