package com.lorridor.wizards.internal;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Descriptor of one post process contribution (a post_process XML element): the id of the
 * contributor plug-in, the component it customizes and the parameters passed to it.
 */
public class ComponentWizardContributor {

	/** Id of the contributor plug-in */
	private String id;

	/** Name of the component to customize, or null */
	private String componentName;

	/** Type of the component to customize, or null */
	private String componentType;

	/** Parameters passed to the contributor, in the order of the definition */
	private final Map<String, String> parameters = new LinkedHashMap<String, String>();

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getComponentName() {
		return componentName;
	}

	public void setComponentName(String componentName) {
		this.componentName = componentName;
	}

	public String getComponentType() {
		return componentType;
	}

	public void setComponentType(String componentType) {
		this.componentType = componentType;
	}

	/**
	 * Adds a parameter passed to the contributor.
	 * @param name name of the parameter
	 * @param value value of the parameter
	 */
	public void addParameter(String name, String value) {
		// A repeated name replaces the value but keeps its first position, since the map is a
		// LinkedHashMap.
		parameters.put(name, value);
	}

	/**
	 * @return parameters passed to the contributor, in the order of the definition
	 */
	public Map<String, String> getParameters() {
		// Returns the live map, not a copy; changes by the caller change this descriptor.
		return parameters;
	}
}
