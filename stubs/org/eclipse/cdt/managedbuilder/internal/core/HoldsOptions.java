// Stand-in for Eclipse CDT, written for this project from the calls it makes; not CDT's code.
package org.eclipse.cdt.managedbuilder.internal.core;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.cdt.internal.core.SettingsXml;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.core.runtime.CoreException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A tool chain or tool: id, name, the id of the element it derives from (superClass) and
 * &lt;option&gt; children (see {@link Option}).
 */
abstract class HoldsOptions implements IHoldsOptions {

	private final String id;

	private final String name;

	final String superClassId;

	private final List<Option> options = new ArrayList<Option>();

	/**
	 * A definition known only by its id, as which a superclass is given.
	 */
	HoldsOptions(String id) {
		this.id = id;
		this.name = null;
		this.superClassId = null;
	}

	HoldsOptions(Element element) throws CoreException {
		this.id = SettingsXml.requiredAttribute(element, "id"); //$NON-NLS-1$
		this.name = SettingsXml.attribute(element, "name"); //$NON-NLS-1$
		this.superClassId = SettingsXml.attribute(element, "superClass"); //$NON-NLS-1$
		for (Element option : SettingsXml.children(element, "option")) //$NON-NLS-1$
			options.add(new Option(option));
	}

	Element write(Document document, String tag) {
		Element element = document.createElement(tag);
		element.setAttribute("id", id); //$NON-NLS-1$
		SettingsXml.setAttribute(element, "name", name); //$NON-NLS-1$
		SettingsXml.setAttribute(element, "superClass", superClassId); //$NON-NLS-1$
		for (Option option : options)
			element.appendChild(option.write(document));
		return element;
	}

	/**
	 * @return whether the id is this element's id or its superclass id
	 */
	boolean isOrDerivesFrom(String anId) {
		return anId.equals(id) || anId.equals(superClassId);
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public IOption[] getOptions() {
		return options.toArray(new IOption[options.size()]);
	}

	public IOption getOptionBySuperClassId(String optionId) {
		// Only the direct superClass id is compared here, unlike CDT, which also matches ids
		// further up the option's superclass chain.
		for (Option option : options) {
			if (option.isOrDerivesFrom(optionId))
				return option;
		}
		return null;
	}
}
