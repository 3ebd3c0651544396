/*
 * Declares access to a component wizard's condition table, keyed by condition ID.
 */
package com.lorridor.wizards;

import java.util.Hashtable;

public interface IComponentWizardDescriptor{
	
	public Hashtable<String, String> getAddWizardConditions();

}
