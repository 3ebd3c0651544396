/*
 * Peripheral form of an allocatable device: adds an icon, sub-peripherals by name and object, its
 * pins, available components selected by a flag (may be null), a category and package visibility.
 */
package com.lorridor.core.db;

import com.lorridor.core.repositories.IComponentReference;
import com.lorridor.utils.Nullable;

import java.util.Collection;

import org.eclipse.swt.graphics.Image;

public interface ICPUPeripheral extends ICPUDeviceAllocable {
	public Image getImage();
	
	public String[] getSubPeripheralNames();

	public ICPUDeviceAllocable[] getSubPeripherals();
	
	public Collection<ICpuPin> getPeripheralPins();
	
	@Nullable
	public Collection<IComponentReference> getAvailableComponents(boolean floatingPoint);
	
	public int getCategory();
	
	public boolean isVisibleOnPackage();
}
