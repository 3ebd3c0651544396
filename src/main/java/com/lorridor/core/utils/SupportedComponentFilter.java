package com.lorridor.core.utils;

import com.lorridor.core.CPU;
import com.lorridor.core.IComponentHeader;
import com.lorridor.core.db.CpuDBInformation;
import com.lorridor.core.repositories.IComponentReference;
import com.lorridor.utils.NonNull;
import com.lorridor.utils.filters.IFilter;

/**
 * Given component will be accepted if it is supported by given CPU. 
 */
public class SupportedComponentFilter implements IFilter<IComponentReference> {
	private CpuDBInformation cdb;
	/**
	 * cdb may be null when no database information exists for the CPU; accept then lets everything
	 * through.
	 */
	public SupportedComponentFilter(@NonNull CPU cpu) {
		IComponentReference cpuRef = cpu.getComponentReference();
		assert cpuRef != null;
		cdb = CpuDBInformation.getCpuDBInformation(cpuRef);
	}
	
	/** Given component will be accepted if it is supported by given CPU. 
	 * <br>It is accepted without filtering if CPU database information is not available or 
	 * if the component is not filterable by processor.
	 * */
	public boolean accept(IComponentReference compRef) {
		if (cdb == null) {
			// accept everything if CPU database information is not available
			return true;
		}
		assert compRef != null;
		IComponentHeader header = compRef.getComponentHeader();
		// A component without header is always rejected once database information exists.
		if (header == null) {
			return false;
		}
		if(!header.isFilterableByProcessor()) {
			return true;
		}
		
		return (cdb.isComponentSupported(compRef));
			
	}
}
