package com.lorridor.wizards.internal;

import com.lorridor.wizards.IComponentWizardPostProcess;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;

public class ComponentWizardExtension {
	
	/**
	 * Searches for the component wizard contributor registered with given ID.
	 * 
	 * @param id ID of the contributor that should be found
	 * @return found contributor or null if not found or could not instantiate the contributor 
	 */
	public static IComponentWizardPostProcess findContributorById(String id) {
		// Scans every extension of the componentwizards point on each call; the result is not
		// cached.
		IExtensionRegistry reg = Platform.getExtensionRegistry();
		IConfigurationElement[] extensions = 
			reg.getConfigurationElementsFor("com.freescale.lorridor", "componentwizards");    
		            
        for (IConfigurationElement extension: extensions) {                
            if ("component_wizard".equals(extension.getName())) {  
            	// The id is dereferenced, so a null ID throws NullPointerException here.
            	if (id.equals(extension.getAttribute("id"))) {
	                try {
	                    IComponentWizardPostProcess cls = 
	                    	(IComponentWizardPostProcess) extension.createExecutableExtension("class");
					    return cls;
	                } catch (CoreException e) {
	                    e.printStackTrace();
	                }
            	}
            }                    
        }		
		return null;
	}
}
