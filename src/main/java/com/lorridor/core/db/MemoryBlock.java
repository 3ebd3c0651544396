/*
 * Describes a memory range by start address and size, with word size, type, display type and hint,
 * and can hold child "used" blocks. A block whose own type, display type or hint is null takes it
 * from its parent block when one is linked. getUsedAndUnused adds generated gap blocks between the
 * sorted used blocks, so together they span the whole range. Blocks order and compare by start
 * address.
 */
package com.lorridor.core.db;

import com.lorridor.utils.number.NumberFormatter;

import java.math.BigInteger;
import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

public class MemoryBlock implements Comparable<MemoryBlock>, Comparator<MemoryBlock> {
	private BigInteger address;
	private BigInteger size;
	private int wordSize;
	private String type;
	private String displayType;
	private String hint;
	/**
	 * Children set through setUsedBlocks; the stored vector is sorted in place by
	 * detectNotUsedBlocks, so the caller's vector is reordered too.
	 */
	private Vector<MemoryBlock> usedBlocks;
	/**
	 * True only for gap blocks created by detectNotUsedBlocks.
	 */
	private boolean unused = false;
	private MemoryBlock parent;

	
	public Vector<MemoryBlock> getUsedBlocks() {
		return usedBlocks;
	}
	
	void setParentBlock(MemoryBlock parentBlock) {
		parent = parentBlock;
	}

	public MemoryBlock getParentBlock() {
		return parent;
	}
	
	public BigInteger getAddress() {
		return address;
	}

	public BigInteger getSize() {
		return size;
	}

	public int getWordSize() {
		return wordSize;
	}


	public void setWordSize(int wordSize) {
		this.wordSize = wordSize;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getType() {
		// Gap blocks have a null type and this block as parent, so they report the parent's type
		// here.
		if (null == type && (null != parent)) {
			return parent.getType();
		} else {
			return type;
		}
	}
	
	public String getDisplayType() {
		if (null == displayType && (null != parent)) {
			return parent.getDisplayType();
		} else {
			return displayType;
		}
	}	
	
	public void setDisplayType(String displayType) {
		this.displayType = displayType;
	}

	public String getHint() {
		if (null == hint && (null != parent)) {
			return parent.getHint();
		} else {
			return hint;
		}
	}
	

	public void setHint(String hint) {
		this.hint = hint;
	}
	
	public BigInteger getEndAddress() {
		// The end address is inclusive: address 0x1000 with size 0x100 ends at 0x10FF. Size zero
		// returns the start address, the same as size one.
		if (BigInteger.ZERO.compareTo(size) == 0) {
			return address;
		}
		return address.add(size).subtract(BigInteger.ONE);
	}

	private Vector<MemoryBlock> detectNotUsedBlocks() {
		Vector<MemoryBlock> notUsed = new Vector<MemoryBlock>();
		// addrCntr holds the first address not yet covered by a used block.
		BigInteger addrCntr = address;

		// check if there is a gap between first used block and start of this block
		// similar for gaps between used blocks and/or end of this block
		if (null != usedBlocks) {
			Collections.sort(usedBlocks);
			for (int i= 0; i < usedBlocks.size(); i++) {
				MemoryBlock mb = usedBlocks.get(i);
				// A gap is made only when the counter is below the next block's start, so adjacent
				// blocks produce none. Example: parent 0x0000-0x0FFF with used 0x0100-0x01FF and
				// 0x0400-0x04FF gives gaps at 0x0000 of size 0x100 and at 0x0200 of size 0x200.
				if (addrCntr.compareTo(mb.getAddress()) < 0) {
					MemoryBlock unused = new MemoryBlock();
					unused.address = addrCntr;
					unused.size = mb.getAddress().subtract(addrCntr);
					unused.hint = "Unused memory area";
					unused.unused = true;
					unused.type = null;
					unused.parent = this;
					notUsed.add(unused);
				}
				// The counter moves to the address just after this block's end.
				addrCntr = mb.getEndAddress().add(BigInteger.ONE);
			}
			// Covers the tail: in the example above the counter is 0x0500, giving a last gap of
			// size 0x0FFF - 0x0500 + 1 = 0xB00.
			if (addrCntr.compareTo(this.getEndAddress()) <= 0) {
				MemoryBlock unused = new MemoryBlock();
				unused.address = addrCntr;
				unused.size = this.getEndAddress().subtract(addrCntr).add(BigInteger.ONE);
				unused.hint = "Unused memory area";
				unused.type = null;
				unused.unused = true;
				unused.parent = this;
				notUsed.add(unused);
			}

			return notUsed;
		}
		
		// With no used blocks no gaps are produced, so the result is empty.
		return notUsed;

	}

	public Vector<MemoryBlock> getUsedAndUnused() {
		// Copies the used blocks so adding gaps leaves usedBlocks itself unchanged; the merged
		// list is then sorted by address.
		Vector<MemoryBlock> complete = (null != usedBlocks) ? new Vector<MemoryBlock>(usedBlocks) : new Vector<MemoryBlock>();
		complete.addAll(this.detectNotUsedBlocks());
		Collections.sort(complete);
		return complete;
	}
	
	@Override
	public int compareTo(MemoryBlock o) {
		// Orders by start address only, so two blocks at the same address compare as equal even
		// when sizes differ.
		return this.getAddress().compareTo(o.getAddress());
	}

	@Override
	public int compare(MemoryBlock arg0, MemoryBlock arg1) {
		// Delegates to compareTo so an instance can also be passed as a Comparator.
		return arg0.compareTo(arg1);
	}
	
	public void setAddress(BigInteger address) {
		this.address = address;
	}

	public void setSize(BigInteger size) {
		this.size = size;
	}

	public void setUsedBlocks(Vector<MemoryBlock> usedBlocks) {
		this.usedBlocks = usedBlocks;
	}
	
	public boolean isUnused() {
		return unused;
	}

	public String getUIHint() {
		// Uses the hint, inherited if needed, or an empty string. With a display type the text is
		// "Memory <type> from 0x.. to 0x.. [size: N]", a CRLF, then the hint. Without one it is
		// "No access..." and the hint is dropped. The size is printed in decimal.
		String newToolTip = getHint();

		if (newToolTip == null) {
			newToolTip = "";
		}

		if (null != getDisplayType()) {
			newToolTip = "Memory " + getDisplayType() 
			+ " from 0x" + NumberFormatter.formatHexadecimal(
					this.getAddress(), 4) 
					+ " to 0x" + NumberFormatter.formatHexadecimal(
							this.getEndAddress(), 4) 
							+ " [size: " + this.getSize().toString() + "]\r\n" + newToolTip;
		} else {
			newToolTip = "No access from 0x" + NumberFormatter.formatHexadecimal(
					this.getAddress(), 4) 
					+ " to 0x" + NumberFormatter.formatHexadecimal(
							this.getEndAddress(), 4) 
							+ " [size: " + this.getSize().toString() + "]";
		}
		
		return newToolTip;
	}
	
	@Override
	public boolean equals(Object o) {
		if (o == this) {
			return true;
		}
		if (o instanceof MemoryBlock) {
			MemoryBlock mb = (MemoryBlock)o;
			// Equal when address, size, type (inherited through getType, two nulls match) and word
			// size all match; other objects fall back to Object.equals.
			if (mb.getAddress().equals(this.getAddress()) 
				&& mb.getSize().equals(this.getSize())
				&& ((mb.getType() == this.getType()) || (mb.getType() != null && mb.getType().equals(this.getType()))) 
				&& mb.getWordSize() == this.getWordSize()) {
				return true;
			} else {
				return false;
			}
		} else {
			return super.equals(o);
		}
	}
	
	@Override
	public int hashCode() {
		// Hashes address, size and type only; leaving out word size still keeps equal blocks'
		// hashes equal.
		int result = 23;
	    result = result*37+(this.getAddress() != null ? this.getAddress().hashCode() : 0 );
	    result = result*37+(this.getSize() != null ? this.getSize().hashCode() : 0 );
	    result = result*37+(this.getType() != null ? this.getType().hashCode() : 0 );
	    return result;
	}
	
	@Override
	public String toString() {
		// Prints the raw fields, so a null type or display type shows as null even when it would
		// be inherited.
		return "MemoryBlock [address=" + address + ", size=" + size
				+ ", wordSize=" + wordSize + ", type=" + type
				+ ", displayType=" + displayType + ", hint=" + hint
				+ ", unused=" + unused + "]";
	}
}
