package com.lorridor.core.db;

import com.lorridor.utils.number.NumberFormatter;

import java.math.BigInteger;
import java.text.MessageFormat;

public class CPURegisterBit implements ICPURegisterBit {
	private BigInteger mask = BigInteger.ZERO;			// Mask of this bit (group) within the register.
	private int offset;									// Distance from register's LSB's bit.
	ICPURegister parent;								// Parent of the bit is register.
	private int width = 1;								// Bit group width.
	private boolean readOnly;
	private String hint;								// Hint shown to the user.
	private String name;
	
	public BigInteger getAfterReset() {
		// -1 means the after-reset value of the register is undetermined
		BigInteger ar = parent.getAfterReset();
		if(ar.compareTo(BigInteger.ONE.negate()) == 0) 
			return ar;
		else 
			return ar.and(mask).shiftRight(offset);
	}

	public String getAfterResetMask() {
		// Let's apply own offset to the mask of whole register
		String value = parent.getAfterResetMask();
		// The mask string is MSB first, so offset counts from the right end; e.g. width 8, offset
		// 2, width 3 gives substring(3, 6).
		return value.substring(parent.getWidth()-offset-this.width, parent.getWidth()-offset); 
	}
	
	public String getInitValueMask() {
		// Let's apply own offset to the mask of whole register.
		// The mask string starts with the MSB.
		String value = parent.getInitValueMask();
		return value.substring(parent.getWidth()-offset-this.width, parent.getWidth()-offset); 
	}

	public BigInteger getInitValue() {
		// Let's apply own width and offset to the value of whole register.
		return parent.getInitValue().and(mask).shiftRight(offset);
	}

	public BigInteger getMask() {
		return mask;
	}

	public int getOffset() {
		return offset;
	}

	public ICPURegister getParent() {
		return parent;
	}

	public int getWidth() {
		return width;
	}

	public boolean isReadOnly() {
		return readOnly;
	}

	public String getHint() {
		return hint;
	}

	protected String getHintUnused() {
		String aHint = getHint();
		if("".equals(aHint) && "Unused".equals(name)) {
			aHint = "This bit is unused.";
		}
		return aHint;
	}
	
	public String getExtendedHint() {
		if(width == 1) {
			return MessageFormat.format("Bit \"{0}\", bit {1,number} of register \"{2}\", mask 0x{3} \nDescription: {4}", 
				                    name, 
				                    offset,
				                    parent != null ? parent.getName() : "N/A", 
				                    NumberFormatter.formatHexadecimal(mask,2), 
				                    getHintUnused());
		}
		else {
			return MessageFormat.format("Bits group \"{0}\", bits {1,number}-{5,number} of register \"{2}\", mask 0x{3} \nDescription: {4}", 
                               name, 
                               offset,
                               parent != null ? parent.getName() : "N/A", 
                               NumberFormatter.formatHexadecimal(mask,2), 
                               getHintUnused(),
                               offset+width-1);			
		}
	}
	
	public String getName() {
		return name;
	}
	
	/**
	 * Method sets bit offset in parent register.
	 * @param offset 
	 */
	public void setOffset(int offset) {
		this.offset = offset;		
		
		updateMask();
	}
	
	private void updateMask() {
		mask = BigInteger.ZERO;
		// Builds (2^width - 1) << offset; e.g. width 3, offset 4 gives 0b1110000 = 0x70.
		mask = mask.setBit(width);
		mask = mask.subtract(BigInteger.ONE);
		mask = mask.shiftLeft(offset);
	}

	public void setParent(ICPURegister parent) {
		this.parent = parent;
	}

	/**
	 * Method sets width of a bit (group) and updates the mask.
	 */
	public void setWidth(int width) {
		this.width = width;		
		 
		updateMask();
	}
		
	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
	}

	
	public void setHint(String hint) {
		this.hint = hint;
	}

	public void setName(String name) {
		this.name = name;
	}
	
	/**
	 * This method is used during expanding of bit groups to the separate bits with
	 * setBits() method.
	 * @return Clone of *this* bit.
	 */
	public CPURegisterBit duplicate() {
		CPURegisterBit newBit = null;
		try {
			// Needs an accessible no-arg constructor; if instantiation fails, null is returned and
			// the caller must cope with it.
			newBit = getClass().newInstance();
			newBit.setName(name);
			newBit.setHint(hint);
			// Offset is set before width, so the mask is recomputed by setWidth with the final
			// width.
			newBit.setOffset(offset);
			newBit.setParent(parent);
			newBit.setReadOnly(readOnly);
			newBit.setWidth(width);
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		
		return newBit;
	}

	public boolean isChanged() {
		// Find if the bit value was changed during edit of the register. Fails if parent is null!
		if (this.parent.getOldInitValue().and(mask).compareTo(this.parent.getInitValue().and(mask)) != 0)
		 	return true;
		return false;
	}

	public String toString() {
		return String.format("CPURegisterBit: mask=%s, offset=%s, reg=%s, width=%s, " +
				"readOnly=%s, name=%s", 
				mask, offset, parent.getName(), width, readOnly, name);		
	}

	
}
