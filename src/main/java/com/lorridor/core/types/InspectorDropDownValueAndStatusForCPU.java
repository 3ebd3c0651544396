/*
 * Extends the drop-down value with status by one optional extra info string, which no constructor
 * sets, so it stays null until setExtraValueInfo is called; everything else is inherited.
 */
package com.lorridor.core.types;

import com.lorridor.utils.NonNull;
import com.lorridor.utils.Nullable;

public class InspectorDropDownValueAndStatusForCPU  extends InspectorDropDownValueAndStatus {
	
	@Nullable
	protected String extraValueInfo;

	/**
	 * Each constructor only delegates to the superclass constructor with the same parameters.
	 */
	public InspectorDropDownValueAndStatusForCPU(@NonNull String value) {
		super(value);
	}

	public InspectorDropDownValueAndStatusForCPU(int status, @NonNull String value) {
		super(status, value);
	}

	public InspectorDropDownValueAndStatusForCPU(int status, @NonNull String value, @NonNull String valueForUI,
		    @Nullable String description) {
			super(status, value, valueForUI, description);
		}

	/**
	 * @return the extraValueInfo
	 */
	@Nullable
	public String getExtraValueInfo() {
		return extraValueInfo;
	}

	/**
	 * @param extraValueInfo the extraValueInfo to set
	 */
	public void setExtraValueInfo(@Nullable String extraValueInfo) {
		this.extraValueInfo = extraValueInfo;
	}
	
	

}
