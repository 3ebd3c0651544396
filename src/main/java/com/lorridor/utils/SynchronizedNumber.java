package com.lorridor.utils;

/** 
 * Simple Synchronized Shared Object. 
 * Only some operations such as increment and decrement are supported for objects*/
public class SynchronizedNumber<E extends Number> {
	  private E value;

	  // Creates shared object with passed value.
	  public SynchronizedNumber( E n) 
	    { value = n; }
	  
	  // Allow only increasing for integer data.
	  public synchronized void increment()
	  { 
		  // Only Integer values can be stepped; other Number types are left as is, with an
		  // assertion failure only when assertions are enabled.
		  if (value instanceof Integer)
			  setValue( (E)new Integer( value.intValue()  + 1));
		  else assert(false); /* Operation Not supported */ 
	  } 
	  
	  // Allow only decreasing for integer data.
	  public synchronized void decrement()
	  { 
		  if (value instanceof Integer)
			  setValue( (E) (Integer)( value.intValue() - 1));
		  else assert(false); /* Operation Not supported */ 
	  } 
	  
	  /**
	   * Reads are synchronized too so a caller sees the latest value written by increment or
	   * setValue.
	   */
	  public synchronized E getValue()
	    { return value; }
	  
	  public synchronized void setValue( E newValue )
	    { value = newValue; }
}
