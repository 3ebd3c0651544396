package com.lorridor.core.db;

import com.lorridor.utils.NonNull;
import com.lorridor.utils.Nullable;

import java.util.Collection;
import java.util.Map;

/**
 * An information about a CPU peripheral specific features/internal details: used registers,
 * connected/related peripherals and so on.
 */
public interface IProcessorDBPeripheralInfo {
	
	/**
	 * Every getter here may return null, so callers must check before iterating.
	 */
	@Nullable
	public Collection<String> getFeatureSpecialRegisters();
	
	@Nullable
	public Map<String, Integer> getIntFeatureSpecialRegisters();
	
	@Nullable
	public Collection<String> getRequiredSpecialRegisters();

	@Nullable
	public Collection<String> getForbiddenSpecialRegisters();
	
	@Nullable
	public Collection<String> getFatherPeripherals();
	
	/**
	 * Prefix of special-feature names, kept apart from PE_PRPHREQUIRED_PREFIX, which marks
	 * required registers.
	 */
	@NonNull
	static final String PE_SPEC_FEATURE_PREFIX = "PE_SPEC_FEATURE_";
	
	/**
	 * Prefix of features marking special registers required by a peripheral.
	 */
	@NonNull
	static final String PE_PRPHREQUIRED_PREFIX = "PE_PRPHREQ_";

	
	
}
