package com.lorridor.core.db;

import com.lorridor.debug.Logging;
import com.lorridor.utils.number.NumberFormatter;

import java.math.BigInteger;
import java.text.MessageFormat;

public class CPURegister implements ICPURegister {
	private BigInteger address = BigInteger.ZERO;
	private BigInteger initValue = BigInteger.ZERO;		// Init value for AddInstance wizard
	private ICPURegisterBit[] bits;						// All bit or bit-groups in that register.
	private ICPURegisterBit[] singleBits;				// Fill when setBits() is done.								
	private int width;									// Width of the register in bits.
	private String name, hint;							// Symbolic name, long hint.
														// Value written into register after reset. We are using here
														// String, not integer, because undetermined bits have to be
														// expressed by non-binary characters in the mask. "0" and "1"
														// are the same BigInteger like "00" or "000".
	private String afterResetMask;
	
	// Mask of values the register will receive by default when AddInstance wizard is used. Derived from
	// needed init values by component designer.
	private String initValueMask;
	private Object owner;								// Instance owner
	private BigInteger oldInitValue = BigInteger.ZERO;
	
	public BigInteger getAddress() {
		return address;	
	}

	public ICPURegisterBit[] getBits() {
		return bits;
	}
	
	public ICPURegisterBit[] getExpandedBits() {
		return singleBits;
	}

	public BigInteger getInitValue() {
		return initValue;
	}
	
	/**
	 * @return true if initValueMask contain no undefined bits.
	 */
	public boolean hasValidInitValue() {		
		return !this.initValueMask.contains("?"); 
	}
	
	public int getWidth() {
		return width;	
	}

	/** Returns long hint. To get short one, use getName()
	 */
	public String getHint() {
		return hint;
	}

	public String getExtendedHint() {
		return MessageFormat.format("{0,number}-bit register \"{1}\" at address 0x{2} \nDescription: {3}", 
				                    width, 
				                    name,
				                    NumberFormatter.formatHexadecimal(address,4), 
				                    getHint());		
	}
	
	@Override
	public String getName() {
		return name;
	}
	
	public void setAddress(BigInteger address) {
		this.address = address;
	}

	// Init value CAN be set separately from bits to ease work of wizard. Note that initValue isn't decimal number.
	// It's binary number where each decimal "digit" has specified meaning according to init value mask:
	// '?' makes don't care digit, '0' and '1' has explicitly specified meaning.
	public void setInitValue(BigInteger initValue) {
		this.initValue = initValue;
		
		// Make mask coincide with value. This mask can be edited in the wizard's Advanced section.
		String newMask = new StringBuffer(NumberFormatter.formatBinary(initValue, width)).toString();
		StringBuffer tmpBuff = new StringBuffer(); 		
		
		// Precondition: initValueMask is non-null, so setInitValueMask must run first; the merge
		// also assumes the old mask is at least as long as the new one, else charAt throws.
		if(initValueMask.length() != 0) {
			// We cannot simply replace mask with newly built: positions holding '0' or '1' take
			// the new value, any other character (e.g. '?') is kept.
			for(int i = 0; i < newMask.length(); i++) {
				char origChar = initValueMask.charAt(i);
				if(origChar != '0' && origChar != '1')
					tmpBuff.append(origChar);
				else
					tmpBuff.append(newMask.charAt(i));
			}
			this.initValueMask = tmpBuff.toString();
		} else {
			// There was no mask. Add new one.
			initValueMask = newMask.toString();
		}
	}
	
	private boolean isBitReadOnly(int bitNr) {
		return singleBits[bitNr].isReadOnly();
	}
	
	// setBits() method has also responsibility for expanding bit-groups to single bits,
	// which are then available through getExpandedBits().
	public void setBits(ICPURegisterBit[] bits) {
		this.bits = bits;
		
		expandBitGroups();
	}
	
	/**
	 * This method fills singleBits[] field with expanded bits and bit groups. Every bit group
	 * is split into single bits of width 1 named after the group with the bit index appended.
	 */
	private void expandBitGroups() {
		if(bits == null) {			// something wrong, may be register not initialized.
			singleBits = null;
			return;
		}
		
		// Go through all bit groups in *this* register, duplicate single bits verbatimly
		// and expand bit groups to single bits.
		singleBits = new ICPURegisterBit[width];
		for(int i=0; i<bits.length; i++) {
			ICPURegisterBit bit = bits[i];
			
			for(int j=0; j<bit.getWidth(); j++) {
				// Duplicate group or single bit; for groups set the physical offset
				// and width always to 1.
				singleBits[bit.getOffset()+j] = bit.duplicate();
					if(bit.getWidth() > 1) {
					singleBits[bit.getOffset()+j].setOffset(bit.getOffset()+j);
					singleBits[bit.getOffset()+j].setWidth(1);
					// Example: a 3-bit group "MODE" at offset 4 becomes MODE0 at offset 4, MODE1
					// at 5 and MODE2 at 6, each of width 1.
					singleBits[bit.getOffset()+j].setName(bit.getName() + String.valueOf(j));
				}
			}
		}
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setHint(String hint) {
		this.hint = hint;
	}

	public void setAfterResetMask(String afterResetMask) {
		this.afterResetMask = afterResetMask;
	}

	public void setInitValueMask(String initValueMask) {
		if(initValueMask == null || initValueMask.length() == 0) {
			Logging.logDebug(MessageFormat.format("Register {0} has empty initValue mask'", getName()), "com.freescale.lorridor.core");
			initValueMask = "";
		}
		
		// Init value contains "unknown" positions. When they are filled with zeros, we'll get just init value.
		// Init value mask itself is this value with this positions replaced by '?'
		this.initValueMask = initValueMask;
		try {
			// Don't-care digits count as 0, so "1?0?" yields initValue 0b1000 = 8 while the mask
			// keeps the '?' positions.
			initValue = new BigInteger(
					new StringBuffer(initValueMask.replace('?', '0')).toString(),2);  // extra conversions to get valid String 
		}
		catch (Exception e) {
			initValue = BigInteger.ZERO;
			this.initValueMask = new StringBuffer(NumberFormatter.formatBinary(initValue, width)).toString();
		}									
	}

	public String getAfterResetMask() {
		return afterResetMask;
	}
	
	public BigInteger getAfterReset() {
		BigInteger afterReset = BigInteger.ZERO;
		try {
			// An undetermined mask character such as '?' makes parsing fail, which is reported as
			// -1 instead of a value.
			afterReset = new BigInteger(
					new StringBuffer(afterResetMask).toString(),2);  // extra conversions to get valid String 
		}
		catch (NumberFormatException e) {
			afterReset = BigInteger.ONE.negate();   // some value not allowed
		}
		return afterReset;
	}

	public String getInitValueMask() {
		return initValueMask;
	}

	public Object getOwner() {
		return owner;
	}

	public void setOwner(Object owner) {
		this.owner = owner;
	}

	/**
	 * Apply changes after edit of the register (value or atributes). The functionality of this method is minimal right now: 
	 * accepts values of initValueMask and value of initValue and bit-level read-only flag.
	 * @param newReg
	 */
	public void applyNewRegisterSettings(ICPURegister newReg) {
		// The value before the edit is kept so isChanged() and the bits' isChanged() can compare
		// against it.
		oldInitValue = this.initValue;
		if (newReg != null) {					
			// Mask is applied before the value so setInitValue merges the new value into the new
			// mask, keeping its '?' positions.
			this.setInitValueMask(newReg.getInitValueMask());
			this.setInitValue(newReg.getInitValue());
			if(newReg.getBits() != null) {
				// Read-only flags are copied by array index, so both registers must list their
				// bits in the same order.
				assert(this.getBits() != null && this.getBits().length == newReg.getBits().length);
				for(int i=0; i < newReg.getBits().length; i++) {
					((CPURegisterBit) this.getBits()[i]).setReadOnly(newReg.getBits()[i].isReadOnly());
				}
			}
		} else {
			this.oldInitValue = this.initValue;
		}
	}

	public boolean isChanged() {
		if (oldInitValue.compareTo(this.initValue) != 0)
		 	return true;
		return false;
	}

	public BigInteger getOldInitValue() {
		return oldInitValue;
	}
	
	/**
	 * @return true if all bits are read-only.
	 */
	public boolean isAllReadOnly() {
		// A register with no bits counts as all read-only.
		if(this.bits.length == 0) return true;
		int rdOnlyBits = 0;
		for(ICPURegisterBit bit : bits) {
			if(bit.isReadOnly()) 
				rdOnlyBits++;
		}
		if(rdOnlyBits == this.bits.length)
			return true;
		else
			return false;
	}
	
	/**
	 * @return true if there is at least one R/O bit.
	 */
	public boolean isAnyBitReadOnly() {
		for(ICPURegisterBit bit : bits) {
			if(bit.isReadOnly()) 
				return true;
		}
		return false;
	}
	
	/**
	 * @return Mask (BigInteger) of writable bits.
	 */
	public BigInteger getWritableMask() {
		BigInteger roMask = BigInteger.ZERO;
		// Reads the expanded singleBits by offset, so every position up to width must be covered
		// by a bit, or a null entry throws.
		for(int i = 0; i < this.width; i++) {
			if(!isBitReadOnly(i)) 
				roMask = roMask.setBit(i);
		}
		return roMask;
	}
	
	public String toString() {
		return String.format("CPURegister: name=%s, address=%s, initValue=%s, width=%s, " +
				"afterResetMask=%s, initValueMask=%s", 
				                name, address, initValue, width, afterResetMask, initValueMask);
	}

}
