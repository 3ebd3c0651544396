/*
 * Naming shared by pins, peripherals, registers and bits.
 */
package com.lorridor.core.db;

import com.lorridor.utils.NonNull;

public interface ICPUDeviceCommonName {
	@NonNull
	public String getName();
	
	public String getHint();

	public String getExtendedHint();
}
