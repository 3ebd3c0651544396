/*
 * Builds a component wizard descriptor by loading an XML document from the system wizard data
 * directory and copying each condition entry found under set_conditions elements into the
 * descriptor's condition table.
 */
package com.lorridor.wizards;

import com.lorridor.configuration.PEConfiguration;
import com.lorridor.core.PEApi;
import com.lorridor.utils.NonNull;
import com.lorridor.wizards.internal.ComponentWizardDescriptor;

import java.io.File;
import java.util.Iterator;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;

/**
 * Reads component wizard descriptors from the system wizard data directory.
 */
public class ComponentWizardDescriptorProvider{
	
	/**
	 * The path is relative to the system file root and ends at the components folder; the wizard
	 * ID is appended to it as the file name.
	 */
	@NonNull
	protected static final String COMPS_REL_DIR = PEConfiguration.ConfigPERelDirectory + File.separator + "CPE" + File.separator + "wizard_data" +
												  File.separator + "wizards" + File.separator + "components";
	
	public static IComponentWizardDescriptor getCompWizardDescriptor(String wizardId) {
		Document doc = PEApi.getPEApplicationNonNull().getSystemFileAsDocument(null, COMPS_REL_DIR + File.separator + wizardId);
	    // When no document is returned, the caller gets null rather than an empty descriptor.
	    if (doc == null)
	      return null; 
	    ComponentWizardDescriptor result = new ComponentWizardDescriptor();

		Element root = doc.getRootElement();
		for (Iterator<Element> it = root.getChildren().iterator(); it.hasNext(); ) {
			Element el_wizard = it.next();
			// Only direct children of the root named set_conditions are read, and several such
			// elements all feed the same table.
			if ("set_conditions".equals(el_wizard.getName())) {
				List<Element> conditionsEl = el_wizard.getChildren("condition");
				Iterator<Element> iter = conditionsEl.iterator();
				while (iter.hasNext()) {
					Element element = iter.next();
					String conditionId = element.getAttributeValue("conditionId");
					String conditionValue = element.getAttributeValue("conditionValue");
					// Hashtable rejects null keys and values, so a condition without either
					// attribute throws NullPointerException; a repeated conditionId keeps the last
					// value.
					result.getAddWizardConditions().put(conditionId, conditionValue);
				}
			}
		}

		return result;
	}
}
