package com.lorridor.core.db.mcus;

/**
 * Information about MCU derivative, indicating that derivative with
 * given name is supported by PE
 */
public class SupportedDerivativeCpuInfo {
	/**
	 * Plain public fields with no checks; any of them may be null when a record is left unfilled.
	 */
	public String variant;
	public String name;
	public String file;
	public String family;
	public String subFamily;
	public String producer;

	public String getVariant() {
		return variant;
	}
	public String getName() {
		return name;
	}
	public String getFile() {
		return file;
	}
	public String getFamily() {
		return family;
	}
	public String getSubFamily() {
		return subFamily;
	}
	public String getProducer() {
		return producer;
	}
}
