/*
 * Callback returning the inspector item for one property type of the memory block at an address.
 */
package com.lorridor.core;

import com.lorridor.core.db.MemoryBlockPropertyType;
import com.lorridor.core.items.InspItem;

import java.math.BigInteger;

public interface IMemoryBlockCallBack {
	InspItem getMemoryBlockProperty(MemoryBlockPropertyType memoryPropertyType, BigInteger memoryBlockAddress);
	
}
