/*
 * Turns a post_process XML element into a contributor descriptor by reading its contributor ID,
 * component name, component type and any name and value pairs nested under a parameters element.
 * The tag constants are public so other code can match the same element names.
 */
package com.lorridor.wizards.internal;

import com.lorridor.utils.NonNull;

import java.util.List;

import org.jdom.Element;

public class ContributorLoader {
	
	@NonNull
	public static final String TAG_POST_PROCESS = "post_process";

	@NonNull
	public static final String TAG_CONTRIBUTOR_ID = "contributor_id";	

	@NonNull
	public static final String TAG_COMPONENT_NAME_ID = "component_name";
	
	@NonNull
	public static final String TAG_COMPONENT_TYPE_ID = "component_type";
	
	@NonNull
	public static final String TAG_PARAMETERS = "parameters";
	
	@NonNull
	public static final String TAG_PARAMETER = "parameter";
	
	@NonNull
	public static final String TAG_NAME = "name";
	
	@NonNull
	public static final String TAG_VALUE = "value";
	

	
	/**
	 * Loads the description of possible post process operations
	 * 
	 * @param element XML element <post_process>
	 * @return contributor descriptor
	 */
	public static ComponentWizardContributor loadPostProcess(Element element) {
		ComponentWizardContributor result = new ComponentWizardContributor();
		
		// getChildText gives null when a child is absent, so the ID, name and type may each be
		// stored as null without any check here.
		String id = element.getChildText(TAG_CONTRIBUTOR_ID);
		result.setId(id);
		
		String compName = element.getChildText(TAG_COMPONENT_NAME_ID);
		result.setComponentName(compName);
		
		String compType = element.getChildText(TAG_COMPONENT_TYPE_ID);
		result.setComponentType(compType);
		
		Element elParameters = element.getChild(TAG_PARAMETERS);
		// Without a parameters element, no parameters are added.
		if (elParameters != null) {
			List<Element> parametersList = elParameters.getChildren(TAG_PARAMETER);
			for (Element el: parametersList) {
				// Each parameter element holds name and value children, and either one may be null
				// when absent.
				final String paramName = el.getChildText(TAG_NAME);
				final String paramValue = el.getChildText(TAG_VALUE);
				result.addParameter(paramName, paramValue);
			}
		}
		// A new descriptor is always returned, never null.
		return result;
	}


}
