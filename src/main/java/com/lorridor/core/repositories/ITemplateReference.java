package com.lorridor.core.repositories;

import com.lorridor.utils.NonNull;
import com.lorridor.utils.Nullable;

/**
 * A template is also a component reference. Its identity depends on a base component resolved
 * separately.
 */
public interface ITemplateReference extends IComponentReference {

	/**
	 * Returns the file name of a component template, relative to the repository directory.
	 * @return template file name
	 */
	@NonNull
	public abstract String getTemplateFileName();
		
	/**
	 * Returns a {@link IComponentReference} instance for a component to which this template is applied, such as HCS08 for Init_HCS08.c 
	 * template file. If base component is flagged as 'unsupported' then this will also return null.
	 *  
	 * @return base component reference 
	 */
	@Nullable
	public abstract IComponentReference getBaseComponentReference();
}
