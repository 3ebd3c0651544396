/*
 * Mutable model of one CPU peripheral: identity and hint, its allocation by beans, signals and
 * item symbols, its sub-peripherals and its pin routing colors, all set from outside through
 * setters. getImage picks an icon from the number of allocating beans. getPeripheralPins keeps
 * only those sub-peripherals that are pins. getAvailableComponents asks CpuDBInformation for the
 * processor reference and can wait for its background update to finish.
 */
package com.lorridor.core.db;

import com.lorridor.configuration.debug.PEDebug;
import com.lorridor.core.Bean;
import com.lorridor.core.PEinterface.IPEProject;
import com.lorridor.core.SharedPEImages;
import com.lorridor.core.repositories.IComponentReference;

import java.text.MessageFormat;
import java.util.Collection;
import java.util.Collections;
import java.util.Vector;

import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.RGB;

	public class CPUPeripheral implements ICPUPeripheral {
	private String id; 
	private String name;
	private String hint;

	private Bean[] beans;
	
	private IPEProject project;

	private String[] subPeripheralNames;
	private String[] signals;
	private String[] itemSymbols;
	
	private ICPUDeviceAllocable[] subPeripherals;
	
	private RGB[] routingColors;
	
	private int category;
	
	/**
	 * Peripherals are shown on the package unless setVisibleOnPackage(false) is called.
	 */
	private boolean visibleOnPackage = true;

	private IComponentReference processorRef;
	
	@Override
	public String getHint(){
		return hint;
	}

	@Override
	public String getExtendedHint() {
		return getHint();
	}

	@Override
	public String getId() {
		return id;
	}
	
	@Override
	public String getName(){
		// name must be set before this is called; the assertion only fires when assertions are
		// enabled.
		assert name != null;
		return name;
	}
	
	@Override
	public Bean[] allocatedByBeans(){
		return beans;
	}
	
	@Override
	public boolean isAllocated(){
		// A null or empty beans array both count as not allocated.
		return beans != null && beans.length > 0;
	}
	
	@Override
	public String[] allocatedBySignals(){
		return signals;
	}
	
	@Override
	public void setBeansAllocation(Bean[] beans){
		this.beans = beans;
	}

	@Override
	public void setSignalsAllocation(String[] signals){
		this.signals = signals;
	}

	public void setName(String name){
		this.name = name;
	}
	
	public void setId(String id){
		this.id = id;
	}
	
	public void  setHint(String hint){
		this.hint = hint;
	}

	@Override
	public Image getImage() {
		// Without a project or allocation data there is no icon at all.
		if (project == null || beans == null){
			return null;
		}
		switch (this.beans.length){
		case 0:
			return null;
		// One bean shows its component's icon; two or more beans share the generic "more.gif"
		// icon.
		case 1:
			Bean bean =  beans[0];
			return SharedPEImages.getBeanImage(bean
					.getComponentReference());
		default:
			return SharedPEImages.getPEImage("more.gif");
		}
	}

	@Override
	public IPEProject getProject() {
		return this.project;
	}

	public void setProject(IPEProject project) {
		this.project = project;
	}

	public void setSubPeripheralNames(String[] subPeripheralNames){
		this.subPeripheralNames = subPeripheralNames;
	}
	
	public void setSubPeripherals(ICPUDeviceAllocable[] peripherals) {
		this.subPeripherals = peripherals;
	}
	
	@Override
	public String[] getSubPeripheralNames() {
		return subPeripheralNames;
	}

	@Override
	public ICPUDeviceAllocable[] getSubPeripherals() {
		return this.subPeripherals;
	}

	@Override
	public Collection<ICpuPin> getPeripheralPins() {
		// null means sub-peripherals were never set, while an empty collection means they were set
		// but none is a pin; callers must handle both.
		if (this.subPeripherals == null)
			return null;
		Vector<ICpuPin> subPins = new Vector<ICpuPin>();
		for (int i = 0; i < subPeripherals.length; i++) {
			if (subPeripherals[i] != null
					&& subPeripherals[i] instanceof ICpuPin)
				subPins.add((ICpuPin) subPeripherals[i]);

		}
		return subPins;
	}
	
	public void setProcessorReference(IComponentReference processor){
		this.processorRef = processor;
	}

	@Override
	public Collection<IComponentReference> getAvailableComponents(boolean synchronic) {
		Collection<IComponentReference> availableComponents = null;
		// Without a processor reference the method falls through and returns an empty list.
		if (this.processorRef != null){
			CpuDBInformation cdb = CpuDBInformation.getCpuDBInformation(processorRef);
			if (cdb != null){
				Job updateJob = cdb.updateForAllComponentsOnBackground(synchronic);
				// A non-null job means the database update is still running.
				if (updateJob != null){
					if (!synchronic){
						// Non-synchronous callers get null, not a possibly incomplete list, which
						// is distinct from the empty list returned when nothing is available.
						return null;
					} else {
						try {
							// Synchronous callers block until the update finishes; an interrupt is
							// only logged, and the lookup then proceeds anyway.
							updateJob.join();
						} catch (InterruptedException e) {
							PEDebug.printStackTraceForDebug(e);
						}
					}
				}
				availableComponents = cdb.getComponentsForPeripheral(getName());
			}
		}
		// A null result from the database becomes an immutable empty list.
		return availableComponents != null ? availableComponents :Collections.<IComponentReference>emptyList();
	}
	
	@Override
	public String toString(){
		return MessageFormat.format("Name: {0}, Sub devices: {1}", getName(), subPeripheralNames);
	}

	@Override
	public RGB[] getPinSigRoutingColors() {
		// An empty array is reported as null, so callers see only one form of "no colors".
		if (routingColors != null && routingColors.length == 0){
			return null;
		}
		return routingColors;
	}

	@Override
	public void setPinSigRoutingColors(RGB[] colors) {
		routingColors = colors;
		if (routingColors != null){
			int isNullCntr = 0;
			// Nulls are counted. For example, three nulls make the stored value null, while one
			// colour next to two nulls throws IllegalArgumentException.
			for (int i = 0; i < routingColors.length; i++){
				if (routingColors[i] == null){
					isNullCntr++;
				}
			}
			if (isNullCntr == routingColors.length){
				routingColors = null;
			} else if (isNullCntr > 0) {
				throw new IllegalArgumentException("routing colors contain mix of null and not null values");
			}
		}
	}

	@Override
	public String[] allocatedByItems() {
		return itemSymbols;
	}

	@Override
	public void setItemsAllocation(String[] itemSymbols) {
		this.itemSymbols = itemSymbols;
	}

	@Override
	public int getCategory() {
		return this.category;
	}

	public void setCategory(int category){
		this.category = category;
	}

	@Override
	public boolean isVisibleOnPackage() {
		return visibleOnPackage;
	}

	public void setVisibleOnPackage(boolean isVisible){
		visibleOnPackage = isVisible;
	}
}
