/*
 * Memory block start address and size, each shown by its label.
 */
package com.lorridor.core.db;

public enum MemoryBlockPropertyType {
	START_ADDRESS, SIZE;
	@Override
	public String toString() {
		switch (this) {
		case START_ADDRESS :
			return "Address";
		case SIZE :
			return "Size";
		default:
			return "";			
		}
	}
}
