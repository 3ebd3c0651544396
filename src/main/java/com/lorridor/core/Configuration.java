/*
 * Models one project configuration as a component. Besides its own properties, it records per
 * component ID whether that component is enabled in this configuration, in four lists for FPGA,
 * bean, task and program entries. Loading state reads the name, enable flag, target CPU, comment
 * and the four lists from XML. Saving first reconciles the bean list with the project's current
 * beans, then writes everything back. Enabling a configuration first asks the project to make it
 * active and is refused if a different configuration stays active.
 */
package com.lorridor.core;

import com.lorridor.core.PEinterface.IPEProject;
import com.lorridor.core.PEinterface.IPEProjectObject;
import com.lorridor.utils.ErrorBeep;
import com.lorridor.utils.NonNull;

import java.util.ArrayList;

import org.eclipse.core.runtime.IStatus;
import org.jdom.Element;

public class Configuration extends Comp {
	/**
	 * Entries added through enableComponentInConfiguration or getComponentEnabledInConfiguration
	 * are looked up by compID first; loading replaces each list with whatever the XML stores.
	 */
	public ArrayList<ComponentConfiguration> fpgaConfig = new ArrayList<ComponentConfiguration>();
	public ArrayList<ComponentConfiguration> beanConfig = new ArrayList<ComponentConfiguration>();
	public ArrayList<ComponentConfiguration> taskConfig = new ArrayList<ComponentConfiguration>();
	public ArrayList<ComponentConfiguration> progConfig = new ArrayList<ComponentConfiguration>();
	
	/**
	 * Read from TargetCPU; saveState writes it back only while this configuration is disabled,
	 * otherwise the active CPU's ID is saved.
	 */
	public long targetCpuID;
	
	public Configuration() {
		header = new BeanHeader();
		// Configurations start disabled.
		componentEnabled = false;
	}
	
	public Configuration(@NonNull IPEProjectObject superClassHelper) {
		super(superClassHelper);
		properties.storeUserReadOnlyIntoState = false;
		componentEnabled = false;
	}

	/**
	 * Clears the previous properties and then loads only the property list; super.loadLists is not
	 * called.
	 */
	@Override
	public void loadLists(Element element) {
		getProperties().clearList();
		Element subElement = element.getChild("PropertyList");
		if (subElement != null) 	getProperties().loadList(subElement);
		
	}

	@Override
	public void loadListsState(Element element) {
		super.loadListsState(element);
		header.name = element.getChildText("NodeName");
		
		// CnfgEnabled is compared ignoring case; when absent, the current flag is left as it is.
		String confEnabledStr = element.getChildText("CnfgEnabled");
		if (confEnabledStr != null) 
			componentEnabled = confEnabledStr.equalsIgnoreCase("true");
		String targetCpuIDStr = element.getChildText("TargetCPU");
		// A missing TargetCPU only logs an error and keeps the previous targetCpuID. Otherwise the
		// trimmed text is parsed as an int, so a non-numeric value throws NumberFormatException.
		if(targetCpuIDStr == null) {
			logAppend(IStatus.ERROR,	com.lorridor.ui.Messages.ErrrorMessage_InvalidCompNumb + ": " + 
					(header.name != null ? " (" + header.name + ")" : ""));
		} else {
			targetCpuID = Integer.valueOf(targetCpuIDStr.trim()).intValue();
		}
		
		comment = UtilsXML.loadArray(element, "ConfigurationComment");
		// Each list is replaced wholesale, so entries added before loading are dropped.
		fpgaConfig = loadBoolList(element, "FpgaConfig");
		beanConfig = loadBoolList(element, "BeanConfig");
		taskConfig = loadBoolList(element, "TaskConfig");
		progConfig = loadBoolList(element, "ProgConfig");
		
		getProperties().loadState(element);
	}
	
	@Override
	public void loadState(Element element) {
		super.loadState(element);
		String compEnabledStr = element.getChildText("CnfgEnabled");
		if (compEnabledStr != null) 
			componentEnabled = compEnabledStr.equalsIgnoreCase("true");
		invalidate();
	}
	/**
	 * Runs only when the project is a ProjectPE. The first loop adds a missing beanConfig entry
	 * for each bean through getComponentEnabledInConfiguration with type 1, seeded from the bean's
	 * own enabled flag. The second loop removes entries whose compID no longer resolves to a bean.
	 */
	public void checkBoolList(){
		IPEProject projectPE = this.project;
		if (projectPE instanceof ProjectPE){
			ArrayList<Bean> beans = projectPE.getBeans();
			// makes sure every bean has an entry in the bean list
			for (Bean b : beans){
				getComponentEnabledInConfiguration(b.getCompID(), 1);
			}
			// Walks backwards so removing index i leaves the indexes still to be visited
			// unchanged.
			for (int i = beanConfig.size()-1;i>=0;i--){
				Comp comp = ((ProjectPE) projectPE).getBean(beanConfig.get(i).compID);
				if (comp == null){
					beanConfig.remove(i);
				}
			}
		}
		
	}
	@Override
	public void saveState(Element element, int saveMode, long timeStamp) {
		UtilsXML.writeElement(element, "CompNumb", Integer.toString(getCompID()));
		UtilsXML.writeElement(element, "NodeName", header.name);
		UtilsXML.writeElement(element, "CnfgEnabled", isComponentEnabled() ? "true" : "false");
		
		// 0 is written when there is no project or no active CPU.
		long CPUID = 0;
		if(getProject() != null) {
			CPU cpu = getProject().getActiveCpu();
			if(cpu != null)
				CPUID = cpu.getCompID();
		}

		// A disabled configuration keeps its loaded target CPU instead of taking the active one.
		if(isComponentEnabled() == false) CPUID = targetCpuID;
		UtilsXML.writeElement(element, "TargetCPU", Long.toString(CPUID));		
		
		UtilsXML.writeArray(element, "ConfigurationComment", comment);
		// The four lists go right after the ConfigurationComment element in fixed order, each
		// taking the next index.
		int orderIndex = UtilsXML.getElementIndex(element, "ConfigurationComment") + 1;
		// Runs before saving so the written bean list matches the project's current beans.
		checkBoolList();
		saveBoolList(element, fpgaConfig, "FpgaConfig", orderIndex++);
		saveBoolList(element, beanConfig, "BeanConfig", orderIndex++);
		saveBoolList(element, taskConfig, "TaskConfig", orderIndex++);
		saveBoolList(element, progConfig, "ProgConfig", orderIndex++);
		
		saveListsState(element, timeStamp);
	}
	
	/**
	 * Reads BoolList_<name>; an absent element or Count yields an empty list. With Count 2,
	 * entries are built from that element for indexes 0 and 1, and a non-numeric Count throws
	 * NumberFormatException.
	 */
	private ArrayList<ComponentConfiguration> loadBoolList(Element parent, String boolListName) {
		Element boolList = parent.getChild("BoolList_" + boolListName);
		ArrayList<ComponentConfiguration> result = new ArrayList<ComponentConfiguration>();
		
		if(boolList != null) {
			String countStr = boolList.getChildText("Count");
			if(countStr != null) {
				int count = Integer.valueOf(countStr);
				
				for(int i=0; i<count; i++) {
					result.add(new ComponentConfiguration(boolList, i));
				}
				return result; 
			}
			else 
				return result;
		}
		else return result;
	}

	/**
	 * Replaces any existing BoolList_<name> with a fresh element at indexOrder. Two entries
	 * (compID 5 enabled, 7 disabled) are written as Count=2, ItemId0=5, Value0=true, ItemId1=7,
	 * Value1=false.
	 */
	private void saveBoolList(Element parent, ArrayList<ComponentConfiguration> boolListConfiguration, String boolListName, int indexOrder) {
		Element boolList = parent.getChild("BoolList_" + boolListName);
		
		if(boolList != null) {
			parent.removeChild("BoolList_" + boolListName);
		}
		
		boolList = UtilsXML.writeElement(parent, "BoolList_" + boolListName, null, indexOrder);
		
		if(boolList != null) {
			UtilsXML.writeElement(boolList, "Count", String.valueOf(boolListConfiguration.size()));
			for(int i=0; i<boolListConfiguration.size(); i++) {
				UtilsXML.writeElement(boolList, "ItemId" + String.valueOf(i), String.valueOf(boolListConfiguration.get(i).compID));
				UtilsXML.writeElement(boolList, "Value" + String.valueOf(i), boolListConfiguration.get(i).enabled ? "true" : "false");
			}
		}
	}

	@Override
	protected void saveListsState(Element element, long timeStamp) {
		super.saveListsState(element, timeStamp);
		
		getProperties().saveState(element, timeStamp);
    }
	
	@Override
	public void setComponentEnabled(boolean componentEnabled) {
		IPEProject projectPE = this.project;

		if(projectPE != null && componentEnabled == true) {
			projectPE.setActiveConfiguration(this.getCompID());
			
			Configuration activeConfiguration = projectPE.getActiveConfiguration(); 
			if (activeConfiguration != null && activeConfiguration != this) {
				ErrorBeep.beep();
				return;
			}
		}
		this.componentEnabled = componentEnabled;
	}

	@Override
	public void update(boolean forceUpdate) {
		// Properties are refreshed only before the first update or when forced; super.update runs
		// every time.
		if (!updated || forceUpdate) {
			properties.update();
		}
		super.update(forceUpdate);
	}

	/**
	 * Updates the entry for compID in the list chosen by type, appending one if none exists; type
	 * 1 or any value other than 0, 2 and 3 selects beanConfig.
	 */
	public void enableComponentInConfiguration(int compID, boolean enabled, int type) {
		ArrayList<ComponentConfiguration> boolList;
		
		// 0: FPGA, 2: task, 3: program, anything else: bean
		switch(type) {
		case 0: boolList = fpgaConfig; break;
		case 2: boolList = taskConfig; break;
		case 3: boolList = progConfig; break;
		default: boolList = beanConfig; break;
		}
		
		boolean found = false;
		
		for(int i=0; i<boolList.size(); i++) {
			if(boolList.get(i).compID == compID) {
				boolList.get(i).enabled = enabled;
				found = true;
				break;
			}
		}
		
		if(!found) {
			boolList.add(new ComponentConfiguration(compID, enabled));
		}
	}
	
	/**
	 * Returns the stored flag for compID. When there is no entry, it takes the component's own
	 * enabled state from the project and records it, so later calls and saves see that entry. With
	 * no project or no such component, it returns false and adds nothing.
	 */
	public boolean getComponentEnabledInConfiguration(int compID, int type) {
		boolean res = false; 
		ArrayList<ComponentConfiguration> boolList;
		
		switch(type) {
		case 0: boolList = fpgaConfig; break;
		case 2: boolList = taskConfig; break;
		case 3: boolList = progConfig; break;
		default: boolList = beanConfig; break;
		}
		
		boolean found = false;
		
		for(int i=0; i<boolList.size(); i++) {
			if(boolList.get(i).compID == compID) {
				res  = boolList.get(i).enabled;
				found = true;
				break;
			}
		}
		if (!found){
			IPEProject projectPE = this.project;
			if(projectPE != null){
				Comp comp = ((ProjectPE)projectPE).getComp(compID);
				if (comp != null){
					res = comp.isComponentEnabled();
					boolList.add(new ComponentConfiguration(compID,res));
				}
			}
		}
		return res;
	}

}
