/*
 * Plain record for one generated file: its name, optional time-and-date text, owning component ID
 * and type code, plus a description, relative name, age and linked flag that callers fill in.
 */
package com.lorridor.core;

import com.lorridor.utils.NonNull;
import com.lorridor.utils.Nullable;

public class GeneratedFileInfo {
	@NonNull
	public String fileName;
	@Nullable
	public String timeAndDate;
	/**
	 * Stays -1 when the single-argument constructor is used.
	 */
	public int compID = -1;
	public int type;
	public String description = null;
	public String relativeFileName;
	
	public long fileAge;
	
	public boolean linked = false;
	
	public GeneratedFileInfo(@NonNull String fileName, @Nullable String timeAndDate, int compID, int type) {
		this.fileName = fileName;
		this.timeAndDate = timeAndDate;
		this.compID = compID;
		this.type = type;
	}
	
	public GeneratedFileInfo(@NonNull String fileName) {
		this.fileName = fileName;
	}
}
