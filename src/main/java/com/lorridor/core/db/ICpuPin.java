/*
 * A package pin: allocatable device with coordinates, index, icon and attribute bits.
 */
package com.lorridor.core.db;

import org.eclipse.swt.graphics.Image;

public interface ICpuPin extends ICPUDeviceAllocable {
	
	public abstract String getCoords();

	public abstract int getIndex();
	
	public String getSpecialName();

	public Image getImage();
	
	/**
	 * Flags for getAttributes; each is a distinct bit, so they combine with OR and are tested with
	 * AND.
	 */
	public static final int F_INPUT           = 0x0001;
	public static final int F_OUTPUT          = 0x0002;

	public static final int F_INPUT_CONNECTED  = 0x0004;
	public static final int F_OUTPUT_CONNECTED = 0x0008;

	public int getAttributes();
}
