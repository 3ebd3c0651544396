/*
 * Event pairing a change type code, such as bean added or removed, with the project it concerns.
 */
package com.lorridor.core;

public class ProjectPEChangeEvent{
	/** event type. */
	public static final int PE_ADDED_BEAN = 1;
	public static final int PE_REMOVED_BEAN = 2;

	public ProjectPEChangeEvent(int type,ProjectPE project) {
		this.type = type;
		this.project = project;
	}
	/** event identification. */
	int type = -1;

	public ProjectPE project;
}
