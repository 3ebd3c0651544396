/*
 * Read access to one processor database entry: display and internal sub-family names, database
 * file name, visible and invisible peripherals with per-peripheral details, variants, packages,
 * master tool names, internal memory sizes and package pin count. Family and producer are the only
 * values that can be set.
 */
package com.lorridor.core.db;

import com.lorridor.utils.NonNull;
import com.lorridor.utils.Nullable;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public interface IProcessorDBInfo {

	@NonNull
	String getSubFamily4Display();
	
	@NonNull
	String getSubFamilyInternalName();
	
	@NonNull
	String getCPUDB_FileName();

	@NonNull
	String getClonedSrcComponent();
	
	@Nullable
	public Collection<String> getFeatureSpecRegs();
	
	@Nullable
	public Map<String, Integer> getIntFeatureSpecRegs();

	@NonNull
	public Collection<String> getVisiblePeripherals();
	
	@Nullable
	public IProcessorDBPeripheralInfo getInfoAboutVisiblePeripheral(@NonNull String perpheralName);

	@NonNull
	Collection<String> getInVisiblePeripherals();

	@Nullable
	IProcessorDBPeripheralInfo getInfoAboutInvisiblePeripheral(@NonNull String peripheralName);
	
	IProcessorDBPeripheralInfo getInfoAboutPinOrInterrupt(@NonNull String peripheralName);
	
	@Nullable
	List<String> getCpuVariants();
	
	@Nullable
	List<String> getCpuPackages();
	
	@Nullable
	public List<String> getMasterToolMcuNames();
	
	@Nullable
	public String getMasterToolName(@NonNull String mcuName);
	
	@NonNull
	public TCpuInternalMemorySizes getIntMemSizes();
	
	/**
	 * Pin count is returned as a short.
	 */
	short getNumPackagePins();
	
	@NonNull
	public String getFamily();
	
	public void setFamily(@NonNull String family);
	
	@NonNull
	public String getProducer();
	
	public void setProducer(@NonNull String producer);
	
	/**
	 * Compares package size with another database entry.
	 */
	boolean isBiggerPackageThan(@NonNull IProcessorDBInfo otherDBInfoObject);
	
	/**
	 * Value used for a family or producer that is not known.
	 */
	@NonNull
	public static final String UNKNOWN_FAMILY_PRODUCER = "_unknown_"; 
}
