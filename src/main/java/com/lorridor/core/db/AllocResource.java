package com.lorridor.core.db;

import java.util.ArrayList;
import java.util.List;

/**
 * Plain data for an allocatable CPU resource (peripheral) as reported by the CPU information; a group
 * holds its resources in children, a resource tells in value whether it is used.
 */
public class AllocResource {
	private String name;
	private String hint;
	private boolean value;
	private boolean group;
	/**
	 * The list is created once, is never null and is returned live. Callers add a group's
	 * resources to it through getChildren().
	 */
	private final List<AllocResource> children = new ArrayList<AllocResource>();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setHint(String hint) {
		this.hint = hint;
	}

	public boolean isValue() {
		return value;
	}

	public void setValue(boolean value) {
		this.value = value;
	}

	public void setGroup(boolean group) {
		this.group = group;
	}

	public List<AllocResource> getChildren() {
		return children;
	}
}
