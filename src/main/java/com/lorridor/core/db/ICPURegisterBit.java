/*
 * One field of a CPU register: offset and width in its parent, mask, read-only flag, and reset and
 * init values with masks. duplicate copies it, and the setters change offset, width and name.
 */
package com.lorridor.core.db;

import java.math.BigInteger;

public interface ICPURegisterBit extends ICPUDeviceCommonName {
	public int getOffset();
	public int getWidth();
	public boolean isReadOnly();
	/**
	 * Retrieves parent of the register bit.
	 * 
	 * @return parent object or null 
	 */
	public ICPURegister getParent();
	
	public BigInteger getMask();
	
	public BigInteger getAfterReset();
	
	public String getAfterResetMask();
	
	public BigInteger getInitValue();

	public String getInitValueMask();

	public ICPURegisterBit duplicate();

	public void setOffset(int parseInt);

	public void setWidth(int fieldWidth);

	public void setName(String name);

	public boolean isChanged();
}
