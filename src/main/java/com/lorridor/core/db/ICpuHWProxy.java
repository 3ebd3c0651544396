package com.lorridor.core.db;

import com.lorridor.core.CPU;
import com.lorridor.core.Comp;
import com.lorridor.core.IComponent;
import com.lorridor.core.PEinterface.IPEProject;
import com.lorridor.core.ProjectPE;
import com.lorridor.utils.NonNull;
import com.lorridor.utils.Nullable;

import java.util.Collection;
import java.util.List;

import org.jdom.Element;

public interface ICpuHWProxy {
	  /**
	   * The FILTER_* values are passed as the category argument of getPeripheries,
	   * getPeripheriesSorted and getPins.
	   */
	  public static final int FILTER_ALL = 0;
	  public static final int FILTER_VISIBLE_ONLY = 1;

	  public abstract Collection<ICPUPeripheral> getPeripheries(int category);
	  
	  /**
	   * Retrieves peripherals sorted according to predefined list of the most important peripherals
	   * and alphabeticaly then.
	   * 
	   * @param category {@link ICpuHWProxy#FILTER_ALL}, {@link ICpuHWProxy#FILTER_VISIBLE_ONLY}
	   * @return sorted list of peripherals
	   */
	  public abstract List<ICPUPeripheral> getPeripheriesSorted(int category);
	  
	  /**
	   * May return null, so callers must check before iterating.
	   */
	  @Nullable
	  public Collection<AllocResource> getAllocatableResources(CPU cpu); 

	  public abstract String[] getPeripheralsForInitialization();

	  public abstract ICPUPeripheral getPeriphery(String id);

	  /**
	   * Use {@link ICpuHWProxy#getPinFromUserName(String)} or {@link ICpuHWProxy#getPinFromDefaultName(String)}
	   * instead.
	   */
	  @Deprecated
	  public abstract ICpuPin getPin(String id);
	  
	  /**
	   * Retrieves Pin with specified user name.
	   * 
	   * @param userName user defined/changed name
	   * @return CPU pin
	   */
	  public abstract ICpuPin getPinFromUserName(String userName);
	  
	  /**
	   * Retrieves Pin with specified "native/default" name.
	   * 
	   * @param defaultName "native/default" name
	   * @return CPU pin
	   */
	  public abstract ICpuPin getPinFromDefaultName(String defaultName);
	  
	  /**
	   * Looks up any allocable device by id, whether pin or peripheral, through the common
	   * supertype.
	   */
	  public abstract ICPUDeviceAllocable getDevice(String id);

	  public abstract Collection<ICpuPin> getPins(int category);

	  public abstract CPUPackage getCpuPackage();

	  public abstract Element getCpuBlockDiagramElement();

	  public abstract Collection<MemoryArea> getMemoryMap();
	  
	  /**
	   * Returns the peripheral object; getPeripheryForComponent below returns only its ID and may
	   * return null.
	   */
	  public ICPUPeripheral getPeripheryAllocatedByBean(IComponent bean);
	  
	  /**
	   * Retrieves the ID of peripheral the are allocated by specified component.
	   * 
	   * @param bean component for which allocated resources are searched
	   * @return ID of peripheral or null
	   */
	  public String getPeripheryForComponent(IComponent bean);

	  /**
	   * Each element's toString gives its readable variant text.
	   */
	  public abstract DeviceInitCpuPackage[] getMcuInitVariants();
	  
	  /**
	   * The getter exposes only IPEProject while the setter needs the concrete ProjectPE.
	   */
	  IPEProject getProject();
	  
	  void setProject(ProjectPE project);
	  
	  /**
	   * Invalidates cached data.
	   */
	  public void invalidate();
	  
	  /**
	   * Finds register bunch with specified owner/parent or all register bunches in project.
	   * 
	   * @param peripheral perip name/device id or null
	   * @return all owners (peripherals) of init registers or null
	   */
	  @Nullable 
	  Collection<IBunchOfRegisters> getCompAndPripheralInitializationRegisters(
			  @NonNull IPEProject project, @NonNull Comp comp,@Nullable String peripheral);

	  /**
	   * Finds all register names for specified peripheral.
	   * 
	   * @param peripheral perip name/device id or null
	   * @return register names or null
	   */
	  @Nullable
	  public List<String> getPeripheralRegisters(@NonNull IPEProject project, @Nullable String peripheral);
	  
	  /**
	   * Retrieves DB version of this CPU db instance.
	   * 
	   * @return DB version String
	   */
	  @NonNull
	  String getDbVersion();

	  /**
	   * Retrieves Component name with associated initialization registers (peripheral DRs if any) 
	   * that should be shared by all PE components.
	   * 
	   * @return the configRegsPeriphery
	   */
	  @Nullable
	  String getConfigRegsPeriphery();

	  /**
	   * Assigns the configRegsPeriphery.
	   * 
	   * @param configRegsPeriphery the component name with shared config registers
	   */
	  void setConfigRegsPeriphery(@Nullable String configRegsPeriphery);
}
