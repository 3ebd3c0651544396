package com.lorridor.core.db;

import java.math.BigInteger;

/**
 * CPU register interface.
 */
public interface ICPURegister extends ICPUDeviceCommonName {
	
	/**
	 * Address and reset values are BigInteger, so a 64-bit register keeps its top bit without
	 * going negative.
	 */
	public BigInteger getAddress();
	public int getWidth();
	public BigInteger getAfterReset();
	public String getAfterResetMask();
	/**
	 * Reetrieve user defined initialization constant. 
	 * @return BigInteger number or null.
	 */
	public BigInteger getInitValue();
	
	/**
	 * Test this before using getInitValue, which may return null.
	 */
	public boolean hasValidInitValue();
	
	public ICPURegisterBit[] getBits();
	
	public ICPURegisterBit[] getExpandedBits();
	
	/**
	 * Sets user defined initialization constant.
	 *   
	 * @param initValue value to store as user defined initialization constant
	 */
	public void setInitValue(BigInteger initValue);
	
	/**
	 * Gets object owning (parent) of register.
	 * 
	 * @return owner
	 */
	public Object getOwner();

	/**
	 * Masks come back as String, unlike the BigInteger values.
	 */
	public String getInitValueMask();

	public void applyNewRegisterSettings(ICPURegister oldRegister);

	public boolean isChanged();

	public BigInteger getOldInitValue();
	
	/**
	 * Indicates if the whole register is 'R' only
	 * @return true if register is fully 'R' only
	 */
	public boolean isAllReadOnly();
	
	/**
	 * Indicates if any register bit is 'R' only
	 * @return true if at least one register bit is "R" only"
	 */
	public boolean isAnyBitReadOnly();
	
	/**
	 * Return the mask of writable register
	 * @return number with bit mask
	 */
	public BigInteger getWritableMask();
	
	
	}
