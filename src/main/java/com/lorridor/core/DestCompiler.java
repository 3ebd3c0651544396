/*
 * Holds a CPU-owned compiler component. It loads the linker, header, code and assembler file
 * extensions from an Options element, plus its own property list. When an owner is set, value
 * writes, hints, list edits, readiness and repository lookups are forwarded to the owning CPU.
 * Without an owner, setValue and getComponentRepository return null, isReadyToEdit returns true,
 * and the other overrides use the Comp behaviour.
 */
package com.lorridor.core;

import com.lorridor.core.PEinterface.IPEProjectObject;
import com.lorridor.core.repositories.IComponentRepository;
import com.lorridor.utils.NonNull;

import org.jdom.Element;

public class DestCompiler extends Comp {
	/**
	 * Set through setCpuOwner; while it is null, the forwarding methods fall back to their own
	 * behaviour.
	 */
	protected CPU cpuOwner = null;
	public String c_linkerExtension = null;
	private String c_headerExtension;
	private String c_codeExtention;
	private String c_asmExtension;
	
	public DestCompiler() {}
	
	public DestCompiler(@NonNull IPEProjectObject superClassHelper) {
		super(superClassHelper);
		properties.storeUserReadOnlyIntoState = false;
	}
	
	public void setCpuOwner(CPU cpuOwner) {
		this.cpuOwner = cpuOwner;
	}

	public CPU getCpuOwner() {
		return cpuOwner;
	}

	@Override
	public void loadLists(Element element) {
		super.loadLists(element);
		Element elementOptions = element.getChild("Options");
	    // Without an Options element the extensions keep their previous values; any child missing
	    // from Options leaves its extension null.
	    if (elementOptions !=  null) {
	    	c_linkerExtension = elementOptions.getChildText("C_LinkerExt"); 
	    	c_headerExtension = elementOptions.getChildText("C_HeaderExt"); 
	    	c_codeExtention = elementOptions.getChildText("C_CodeExt"); 
	    	c_asmExtension = elementOptions.getChildText("C_AsemblExt");
	    }
	    
		Element subElement = element.getChild("PropertyList");
		if (subElement != null) 	getProperties().loadList(subElement);
	}
	
	/**
	 * Restores only property state; super.loadListsState is not called.
	 */
	@Override
	public void loadListsState(Element element) {
		getProperties().loadState(element);
	}
   
	@Override
	protected void saveListsState(Element element, long timeStamp) {
		super.saveListsState(element, timeStamp);
		
		getProperties().saveState(element, timeStamp);
    }
	
	/**
	 * Delegated entirely to the owning CPU; without one, nothing is set and null is returned.
	 */
	@Override
	public Element setValue(String itemSymbol, Object value) {
		if (cpuOwner == null)
			return null;
		return cpuOwner.setValue(itemSymbol, value);
	}
	
	public String getLinkerExtension() {
		return c_linkerExtension;
	}
	public String getCHeaderExtension() {
		return c_headerExtension;
	}
	public String getCCodeExtention() {
		return c_codeExtention;
	}
	public String getAsmExtension() {
		return c_asmExtension;
	}
	

	@Override
	@Deprecated
	public String getItemHint(String symbol) {
		if (cpuOwner != null)
			return cpuOwner.getItemHint(symbol);
		return super.getItemHint(symbol);
	}

	@Override
	public String getItemHintDefault(String symbol) {
		if (cpuOwner != null)
			return cpuOwner.getItemHintDefault(symbol);
		return super.getItemHintDefault(symbol);
	}
	
	@Override
	public int removeItemFromList(String listItemSymbol, int index)	{
		if (cpuOwner != null)
			return cpuOwner.removeItemFromList(listItemSymbol, index);
		return super.removeItemFromList(listItemSymbol, index);
	}
	
	@Override
	public int moveItemInList(String listItemSymbol, int srcIndex, int dstIndex) {
		if (cpuOwner != null)
			return cpuOwner.moveItemInList(listItemSymbol, srcIndex, dstIndex);
		return super.moveItemInList(listItemSymbol, srcIndex, dstIndex);
	}
	
	@Override
	public int addNewItem(String listItemSymbol) {
		if (cpuOwner != null)
			return cpuOwner.addNewItem(listItemSymbol);
		return super.addNewItem(listItemSymbol);
	}
	
	@Override
	public boolean isReadyToEdit() {
		if (cpuOwner != null)
			return cpuOwner.isReadyToEdit();
		return true;
	}

	@Override
	public void update(boolean forceUpdate) {
		// Properties refresh only before the first update or when forced, while super.update
		// always runs.
		if (!updated || forceUpdate) {
			properties.update();
		}
		super.update(forceUpdate);
	}

	@Override
	public IComponentRepository getComponentRepository() {
		if (cpuOwner != null)
			return cpuOwner.getComponentRepository();
		else return null;
	}
}
