package com.lorridor.core.repositories;

import com.lorridor.configuration.repositories.ComponentRepositoriesConfiguration;
import com.lorridor.configuration.repositories.IComponentRepositoryDescriptor;
import com.lorridor.core.internal.ComponentHeaderCacheProvider;
import com.lorridor.packages.IPackageAPI2;
import com.lorridor.packages.IPackageFilter;
import com.lorridor.utils.NonNull;
import com.lorridor.utils.Nullable;

import java.util.Collection;
import java.util.List;

/**
 * A source of components, templates and project templates, identified by name, URL and ID.
 */
public interface IComponentRepository {

	/**
	 * Returns repository name.
	 * 
	 * @return repository name
	 */
	@NonNull
	public abstract String getName();

	/**
	 * Returns the URL from which this repository were loaded.
	 * 
	 * @return URL from which repository was loaded
	 */
	@NonNull
	public abstract String getURL();

	/**
	 * Returns a value uniquely identifying this repository.
	 * 
	 * @return repository ID
	 */
	@NonNull
	public abstract String getId();

	/**
	 * Returns local path on which this repository can be located, or null.
	 * 
	 * @return path to the repository directory
	 */
	@Nullable
	public abstract String getLocalPath();

	/**
	 * Returns path to the cache directory or null if this repository does not have a cache.
	 *
	 * @return cache directory base or null
	 */
	@Nullable
	public abstract String getCacheBaseDir();

	/**
	 * Returns true if this repository is read only, false if it is not.
	 * 
	 * @return true if this repository is read only or false otherwise.
	 */
	public abstract boolean isReadOnly();

	/**
	 * Returns the repository descriptor.
	 * 
	 * @return the repository descriptor
	 */
	@NonNull
	public abstract IComponentRepositoryDescriptor getDescriptor();
	
	/**
	 * Returns a component header cache provider for this repository or null if not supported for this repository.
	 * 
	 * @return component header cache provider
	 */
	@Nullable
	public abstract ComponentHeaderCacheProvider getComponentHeaderCacheProvider();

	/**
	 * Returns a set of component references for all non-processor components currently known in this repository.
	 * 
	 * @return collection of all non-processor components in this repository
	 */
	@NonNull
	public abstract Collection<IComponentReference> getNonProcessorComponents();

	/**
	 * Returns a set of component references for all processor components currently known in this repository.
	 * 
	 * @return collection of all processor components in this repository
	 */
	@NonNull
	public abstract Collection<IComponentReference> getProcessorComponents();

	/**
	 * Returns a set of template references for all non-processor component templates currently known in this repository.
	 * 
	 * @return collection of all non-processor component templates in this repository
	 */
	@NonNull
	public abstract Collection<ITemplateReference> getNonProcessorTemplates();

	/**
	 * Returns a set of template references for all processor component templates currently known in this repository.
	 * 
	 * @return collection of all processor component templates in this repository
	 */
	@NonNull
	public abstract Collection<ITemplateReference> getProcessorTemplates();

	/**
	 * Returns a collection of PEx project template references for all pex project templates in this repository.
	 * 
	 * @return collection of all pex project templates in this repository
	 */
	@NonNull
	public abstract Collection<IPExProjectTemplate> getPExTemplates();

	/**
	 * Returns a collection of PEx board configuration files found in the repository         
	 * @return collection of all pex board configurations in this repository
	 */
	@NonNull
	public abstract Collection<IPExProjectTemplate> getPExBoardConfigurations();

	/**
	 * Returns a set of component references for all multiple bean components currently known in this repository.
	 * 
	 * @return collection of all multiple bean components in this repository
	 */
	@NonNull
	public abstract Collection<IComponentReference> getMultipleBeanReferences();

	/**
	 * Returns the component reference for the component with specified UUID.    
	 * 
	 * @param uuid UUID of the component whose component reference to return.
	 * @return component reference or null if a component with specified UUID is not currently known in repository.
	 */
	@Nullable
	public abstract IComponentReference findComponentByUUID(@NonNull final String uuid);
	
	/**
	 * Returns the non-processor component whose UUID is given as input parameter, or null if no non-processor component exists with specified UUID.
	 *
	 * @param uuid UUID of non-processor component to be found
	 * @return non-processor component reference with specified UUID, or null.
	 */
	@Nullable
	public abstract IComponentReference findNonProcessorComponentByUUID(@NonNull final String uuid);
	
	/**
	 * Returns the processor component whose UUID is given as input parameter, or null if no processor component exists with specified UUID.
	 *
	 * @param uuid UUID of processor component to be found
	 * @return processor component reference with specified UUID, or null.
	 */
	@Nullable
	public abstract IComponentReference findProcessorComponentByUUID(@NonNull final String uuid);

	/**
	 * Returns the non-processor component with specified name, or null if no such component exists.
	 * 
	 * @param compName name of non-processor component to be found
	 * @return non-processor component with specified name, or null 
	 */
	@Nullable
	public abstract IComponentReference getNonProcessorComponentByName(@NonNull final String compName);

	/**
	 * Returns the list of all variants of this specified non-processor component, or null if it is not a non-processor component.
	 */
	@Nullable
	public abstract Collection<IComponentReference> getNonProcessorComponentVariantsByName(@NonNull final String compName);

	/**
	 * Returns the processor component with specified name, or null if no such component exists.
	 * 
	 * @param compName name of processor component to be found
	 * @return processor component with specified name, or null 
	 */
	@Nullable
	public abstract IComponentReference getProcessorComponentByName(@NonNull final String compName);

	/**
	 * Returns the non-processor template with specified name, or null if no such template exists.
	 * 
	 * @param templateName name of non-processor template to be found
	 * @return non-processor template with specified name, or null 
	 */
	@Nullable
	public abstract ITemplateReference getNonProcessorTemplateByName(@NonNull final String templateName);

	/**
	 * Returns the processor template with specified name, or null if no such template exists.
	 * 
	 * @param templateName name of processor template to be found
	 * @return processor template with specified name, or null 
	 */
	@Nullable
	public abstract ITemplateReference getProcessorTemplateByName(@NonNull final String templateName);
	
	/**
	 * Looks up a non-processor template by its file name for template inheritance and returns the found reference,
	 * or null if no such template exists. This is kept for backward compatibility.
	 * 
	 * @param templateName
	 * @return non-processor template reference, or null
	 */
	@Nullable
	public abstract ITemplateReference getNonProcessorTemplateForInheritance(@NonNull final String templateName);

	/**
	 * This function returns first processor or non-processor component that has specified name, or null if no component with this name exists.
	 * <P>
	 * This is kept for backward compatibility; components are to be identified by UUID, and multiple components can have
	 * the same name.
	 * 
	 * @param compName
	 * @return component reference, or null
	 */
	@Nullable
	public abstract IComponentReference getAnyComponentByName(@NonNull final String compName);

	/**
	 * Returns an instance of the {@link IPackageAPI2} interface for APIs connected to this component repository.
	 *
	 * @return {@link IPackageAPI2} interface or null if for some reason package api is not available
	 */
	@Nullable
	public abstract IPackageAPI2 getPackages();

	/**
	 * Never null, unlike getPackages.
	 */
	@NonNull
	public abstract IPackageFilter getPackageFilter();

	/**
	 * Copies the specified component references into this repository.
	 * 
	 * @param componentRefs
	 * @return true on success, false otherwise
	 */
	public abstract boolean copyComponentsToRepository(@NonNull List<IComponentReference> componentRefs);

	/**
	 * Deletes the repository's files.
	 */
	void removeRepositoryFromDisk();
	
	/**
	 * Called with a change type and the affected component name to refresh cached repository
	 * content.
	 */
	boolean updateCache(@NonNull ComponentRepositoriesConfiguration.RepositoryChangeType changeType, @NonNull final String compName);
}
