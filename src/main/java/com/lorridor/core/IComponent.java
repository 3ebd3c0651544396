/*
 * Defines the read-mostly contract of a component for the rest of the program. It covers identity
 * (string, int and unique IDs), header, name and tooltip, the property list, and item lookup by
 * symbol. It also covers option entries, enable, delete and error state, waiting for updates, and
 * a key-value data slot. Extending the package repository filter lets any component also act as
 * that filter.
 */
package com.lorridor.core;

import com.lorridor.core.PEinterface.IPEProject;
import com.lorridor.core.items.InspItem;
import com.lorridor.core.repositories.IComponentReference;
import com.lorridor.packages.IPackageRepositoryFilter;
import com.lorridor.utils.NonNull;
import com.lorridor.utils.Nullable;

public interface IComponent extends IPackageRepositoryFilter {

	public boolean isUnsupported();
	

	@NonNull
	public InspList getProperties();
 
	
	public String getID();
	public int getIDInt();
	public boolean isComponentEnabled(); 
	
	String getName(); 
	String getTooltip();

	void waitForUpdated(boolean interuptable, int timeOut);
	boolean isUpdated();

	
	@Nullable
	String getTemplate();
	
	

	@Nullable
	Object getOptionsEntry(String Option);
	
	@Nullable
	String getOptionsEntryString(String Option);
	
	@Nullable
	IComponentReference getSharedComponentReference();
	
	@Nullable
	InspItem findBySymbol(String symbol);
	
	IPEProject getProject();
	
	@Nullable
	String getType();
	String getTypeForUI();
	boolean hasError( boolean asCompilation );
	@Nullable
	String getUserFolderName();
	void setUserFolderName(String fileName);
	
	boolean  isLightErrorSupport();
	boolean  isLightErrorsIgnored();
	
	boolean isReadyToEdit();
	
	/**
	 * The key must be non-null; getData is nullable, so a missing key can yield null.
	 */
	void setData(@NonNull String key, Object value);
	@Nullable
	Object getData(String key);
	BeanHeader getHeader();
	
	public String getScriptVariable(String symbol);
	public boolean isComponentDeleted();
	


	@Nullable
	String[] getComment();


	@NonNull
	String getUniqueId();
}
