/*
 * A mutable holder for one MCU model: its name, an array of McuCpuVariant entries, configuration
 * names, a representative variant name, a set of condition strings and a string-to-string variable
 * table. Callers fill it through setters or the public fields, and the class only stores and
 * prints these values.
 */
package com.lorridor.core.db.mcus;

import com.lorridor.utils.NonNull;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Set;

/**
 * MCU MODEL: This class holds information about MCU variants
 * 
 *
 */

public class McuDerivative {


	/**
	 * These are plain string identifiers under one shared prefix, and nothing in this class checks
	 * the condition set against them.
	 */
	@NonNull public static final String OPTION_PIN_SETTINGS = "com.lorridor.condition.device.pinsettings.present";
	@NonNull public static final String OPTION_INIT_ALL_PERIPHS = "com.lorridor.condition.initialize.all.peripherals";
	@NonNull public static final String OPTION_STANDALONE = "com.lorridor.condition.standaloneproject";
	@NonNull public static final String OPTION_SDK_SUPPORT = "com.lorridor.condition.sdksupport";
	@NonNull public static final String OPTION_SDK_ONLY = "com.lorridor.condition.sdkproject.only";

	/**
	 * These three public fields start out null, unlike conditions and variables. For arrays left
	 * unset, Arrays.toString in toString prints "null".
	 */
	public String mcuName;
	public McuCpuVariant[] variants;
	public String[] configurations;


	public String getMcuName() {
		return mcuName;
	}

	public void setMcuName(String mcuName) {
		this.mcuName = mcuName;
	}

	public McuCpuVariant[] getVariants() {
		return variants;
	}

	public void setVariants(McuCpuVariant[] variants) {
		this.variants = variants;
	}

	public String[] getConfigurations() {
		return configurations;
	}

	public void setConfigurations(String[] configurations) {
		this.configurations = configurations;
	}


	@Override
	public String toString() {
		return "McuDerivative [mcuName=" + mcuName + ", variants=" + Arrays.toString(variants) + ", configurations="
				+ Arrays.toString(configurations) + "]";
	}

	/**
	 * A plain name rather than a McuCpuVariant, and nothing here ties it to an entry of variants.
	 */
	private String representativeVariant;

	public String getRepresentativeVariant() {
		return representativeVariant;
	}

	public void setRepresentativeVariant(String representativevariant) {
		this.representativeVariant = representativevariant;
	}


	/**
	 * Starts empty, but setConditions can replace it with any set, including null. getConditions
	 * returns the live set, so callers change it in place.
	 */
	private Set<String> conditions = new HashSet<String>();

	public Set<String> getConditions() {
		return conditions;
	}

	public void setConditions(Set<String> conditions) {
		this.conditions = conditions;
	}

	/**
	 * Hashtable rejects null keys and values, so a put of null through getVariables throws
	 * NullPointerException.
	 */
	private Hashtable<String,String> variables = new Hashtable<String,String>();

	public Hashtable<String,String> getVariables() {
		return variables;
	}

	public void setVariables(Hashtable<String,String> variables) {
		this.variables = variables;
	}


}
