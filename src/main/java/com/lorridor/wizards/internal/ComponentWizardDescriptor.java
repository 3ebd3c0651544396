/*
 * Holds the condition table that the descriptor provider fills, mapping condition IDs to their
 * values.
 */
package com.lorridor.wizards.internal;

import com.lorridor.wizards.IComponentWizardDescriptor;

import java.util.Hashtable;

public class ComponentWizardDescriptor implements IComponentWizardDescriptor {

	private Hashtable<String, String> addWizardConditions = new Hashtable<String, String>();
	
	@Override
	public Hashtable<String, String> getAddWizardConditions() {
		// Returns the table itself, so entries that callers put go straight into this descriptor.
		return addWizardConditions;
	}
	
	public void setAddWizardConditions(Hashtable<String, String> addWizardConditions) {
		this.addWizardConditions = addWizardConditions;
	}

}
