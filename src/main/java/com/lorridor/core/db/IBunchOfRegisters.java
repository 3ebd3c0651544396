package com.lorridor.core.db;

import com.lorridor.utils.NonNull;
import com.lorridor.utils.Nullable;

import java.util.Collection;

/**
 * Interface to a (bunch of) register definitions.
 */
public interface IBunchOfRegisters 
{
	/**
	 * Getter for component name - a simple description of registers (GPIO, SPI, DMA, etc.)
	 *  
	 * @return component name/description 
	 */
	@NonNull
	public String getName();
	
	/**
	 * Setter for component name.
	 * 
	 * @param name component name/description
	 */
	public void setName(@NonNull String name);
	
	/**
	 * Getter for component description.
	 *  
	 * @return component description
	 */
	@NonNull
	public String getDescription();
	
	/**
	 * Setter for component description.
	 * 
	 * @param description component description
	 */
	public void setDescription(@NonNull String description);
	
	/**
	 * Get access to all stored registers(not only init ones).
	 * 
	 * @return register objects list
	 */
	@NonNull
	public Collection<ICPURegister> getRegisters();
	
	/**
	 * Set all registers.
	 * 
	 * @param registers list of register objects
	 */
	public void setRegisters(@NonNull Collection<ICPURegister> registers);
	
	/**
	 * Get register objects.
	 * 
	 * @return array of registers or null
	 */
	@Nullable
	public Object[] getRegistersArray();
	
	/**
	 * Get the object, owning all registers.
	 *  
	 * @return peripheral - owner of registers object; can be null
	 */
	@Nullable
	public Object getOwner();
	
	/**
	 * Sets the object, owning all registers.
	 * 
	 * @param owner peripheral - owner of registers object; can be null
	 */
	public abstract void setOwner(@Nullable Object owner);
	
	/**
	 * Find register with given name(full text as in db).
	 * 
	 * @param regName register name to search
	 * @return {@link ICPURegister} object with matching name or null
	 */
	@Nullable
	public ICPURegister findRegister(@Nullable String regName);

}
