package com.lorridor.core.db;

import java.util.Vector;

/**
 * Plain data for a named memory area of the CPU memory map, made of memory blocks.
 */
public class MemoryArea {
	private String name;
	/**
	 * The vector is never null and is returned live. Callers fill it through getBlocks().
	 */
	private final Vector<MemoryBlock> blocks = new Vector<MemoryBlock>();

	public void setName(String name) {
		this.name = name;
	}

	public Vector<MemoryBlock> getBlocks() {
		return blocks;
	}
}
