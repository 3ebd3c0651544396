/*
 * Contract for something on the CPU that can be claimed, such as a pin or peripheral: its id, the
 * beans, signal names and item symbols allocated to it, routing colours and owning project.
 */
package com.lorridor.core.db;

import com.lorridor.core.Bean;
import com.lorridor.core.PEinterface.IPEProject;

import org.eclipse.swt.graphics.RGB;

public interface ICPUDeviceAllocable extends ICPUDeviceCommonName {
	public String getId();
	
	public boolean isAllocated();
	
	public Bean[] allocatedByBeans();
	
	public void setBeansAllocation(Bean[] beans);

	public String[] allocatedBySignals();
	
	public void setSignalsAllocation(String[] signals);

	public String[] allocatedByItems();
	
	public void setItemsAllocation(String[] items);
	
	public RGB[] getPinSigRoutingColors();

	public void setPinSigRoutingColors(RGB[] routingColors);
	
	public IPEProject getProject();
}
