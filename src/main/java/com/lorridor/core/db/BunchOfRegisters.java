/*
 * Named group of CPU registers with a description and an optional owner. The register collection
 * is stored by reference in the constructor and setter, so later changes to that collection show
 * up here. findRegister scans it linearly and returns the first register whose name equals the
 * argument, or null.
 */
package com.lorridor.core.db;

import com.lorridor.utils.NonNull;
import com.lorridor.utils.Nullable;

import java.util.Collection;
import java.util.Vector;

public class BunchOfRegisters implements IBunchOfRegisters {
	@NonNull
	private String name = "unknown group";

	@NonNull
	private String description = "";

	@NonNull
	private Collection<ICPURegister> registers;

	@Nullable
	private Object owner;

	/**
	 * The no-argument form keeps the default name "unknown group" and starts with an empty
	 * collection.
	 */
	public BunchOfRegisters() {
		this.registers = new Vector<ICPURegister>();
	}

	/**
	 * 
	 * @param name      - name of the group of registers
	 * @param registers - reference to the group of registers
	 */
	public BunchOfRegisters(@NonNull String name, @NonNull Collection<ICPURegister> registers) {
		this.name = name;
		this.registers = registers;
	}

	@Override
	@NonNull
	public String getName() {
		return name;
	}

	@Override
	public void setName(@NonNull String name) {
		this.name = name;
	}

	@Override
	public String getDescription() {
		return this.description;
	}

	@Override
	public void setDescription(@NonNull String descr) {
		this.description = descr;
	}

	@Override
	@NonNull
	public Collection<ICPURegister> getRegisters() {
		return this.registers;
	}

	@Override
	public void setRegisters(@NonNull Collection<ICPURegister> registersInGroup) {
		this.registers = registersInGroup;
	}

	@Override
	@Nullable
	public Object[] getRegistersArray() {
		// toArray gives a new array, so changing the array does not change the group.
		return (this.registers != null) ? this.registers.toArray() : null;
	}

	@Override
	@Nullable
	public Object getOwner() {
		return owner;
	}

	@Override
	public void setOwner(@Nullable Object owner) {
		this.owner = owner;
	}

	@Override
	@Nullable
	public ICPURegister findRegister(@Nullable String registerNname) {
		for (ICPURegister reg : this.getRegisters()) {
			if (reg.getName().equals(registerNname))
				return reg;
		}
		return null;
	}
}
