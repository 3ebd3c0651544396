// Stand-in for Eclipse CDT, written for this project from the calls it makes; not CDT's code.
package org.eclipse.cdt.managedbuilder.internal.core;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.eclipse.cdt.internal.core.SettingsXml;
import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.core.runtime.CoreException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A build option
 * <pre>
 * &lt;option id="..." name="..." superClass="..." valueType="string" value="..." command="-x${VALUE}"/&gt;
 * &lt;option id="..." valueType="includePath"&gt;
 *   &lt;listOptionValue value="..."/&gt;
 * &lt;/option&gt;
 * </pre>
 * valueType is one of {@link #VALUE_TYPES}; list types keep their values in listOptionValue
 * children, the others in the value attribute (a boolean as "true" or "false").
 */
public class Option implements IOption {

	/** Names of the value types in the settings file, indexed by the IOption constants. */
	private static final List<String> VALUE_TYPES = Arrays.asList("boolean", "enumerated", "string", "stringList", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			"includePath", "definedSymbols", "libs", "userObjs"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$

	private final String id;

	private final String name;

	private final String superClassId;

	private final int valueType;

	private final String command;

	/** Boolean, String or List of Strings, after the value type. */
	private Object value;

	Option(Element element) throws CoreException {
		this.id = SettingsXml.requiredAttribute(element, "id"); //$NON-NLS-1$
		this.name = SettingsXml.attribute(element, "name"); //$NON-NLS-1$
		this.superClassId = SettingsXml.attribute(element, "superClass"); //$NON-NLS-1$
		this.command = SettingsXml.attribute(element, "command"); //$NON-NLS-1$
		String typeName = SettingsXml.requiredAttribute(element, "valueType"); //$NON-NLS-1$
		this.valueType = VALUE_TYPES.indexOf(typeName);
		String text = SettingsXml.attribute(element, "value"); //$NON-NLS-1$
		switch (basicType()) {
		case BOOLEAN:
			value = Boolean.valueOf(text);
			break;
		case STRING:
			value = text == null ? "" : text; //$NON-NLS-1$
			break;
		case STRING_LIST:
			List<String> values = new ArrayList<String>();
			for (Element listValue : SettingsXml.children(element, "listOptionValue")) //$NON-NLS-1$
				values.add(SettingsXml.requiredAttribute(listValue, "value")); //$NON-NLS-1$
			value = values;
			break;
		default:
			throw SettingsXml.error("Option " + id + " has unknown valueType " + typeName, null); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	Element write(Document document) {
		Element element = document.createElement("option"); //$NON-NLS-1$
		element.setAttribute("id", id); //$NON-NLS-1$
		SettingsXml.setAttribute(element, "name", name); //$NON-NLS-1$
		SettingsXml.setAttribute(element, "superClass", superClassId); //$NON-NLS-1$
		element.setAttribute("valueType", VALUE_TYPES.get(valueType)); //$NON-NLS-1$
		SettingsXml.setAttribute(element, "command", command); //$NON-NLS-1$
		if (value instanceof List) {
			for (Object listValue : (List<?>) value) {
				Element child = document.createElement("listOptionValue"); //$NON-NLS-1$
				child.setAttribute("value", (String) listValue); //$NON-NLS-1$
				element.appendChild(child);
			}
		} else {
			element.setAttribute("value", value.toString()); //$NON-NLS-1$
		}
		return element;
	}

	private int basicType() {
		switch (valueType) {
		case BOOLEAN:
			return BOOLEAN;
		case ENUMERATED:
		case STRING:
			return STRING;
		case STRING_LIST:
		case INCLUDE_PATH:
		case PREPROCESSOR_SYMBOLS:
		case LIBRARIES:
		case OBJECTS:
			return STRING_LIST;
		default:
			return -1;
		}
	}

	private void checkType(int basicType) throws BuildException {
		if (basicType() != basicType)
			throw new BuildException("Option " + id + " is of type " + VALUE_TYPES.get(valueType)); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * @return whether the id is this option's id or its superclass id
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

	public int getBasicValueType() throws BuildException {
		return basicType();
	}

	public Object getValue() {
		return value instanceof List ? Collections.unmodifiableList((List<?>) value) : value;
	}

	public boolean getBooleanValue() throws BuildException {
		checkType(BOOLEAN);
		return ((Boolean) value).booleanValue();
	}

	public String getStringValue() throws BuildException {
		checkType(STRING);
		return (String) value;
	}

	@SuppressWarnings("unchecked")
	public String[] getBasicStringListValue() throws BuildException {
		checkType(STRING_LIST);
		List<String> values = (List<String>) value;
		return values.toArray(new String[values.size()]);
	}

	public void setValue(String newValue) throws BuildException {
		checkType(STRING);
		value = newValue;
	}

	void setValue(boolean newValue) throws BuildException {
		checkType(BOOLEAN);
		value = Boolean.valueOf(newValue);
	}

	void setValue(String[] newValue) throws BuildException {
		checkType(STRING_LIST);
		value = new ArrayList<String>(Arrays.asList(newValue));
	}

	public String getCommand() {
		return command == null ? "" : command; //$NON-NLS-1$
	}
}
