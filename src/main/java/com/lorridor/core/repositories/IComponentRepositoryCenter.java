package com.lorridor.core.repositories;

import com.lorridor.configuration.repositories.ComponentRepositoriesConfiguration;
import com.lorridor.core.ProjectPE;
import com.lorridor.core.repositories.internal.IRepositoryChangeListener;
import com.lorridor.utils.NonNull;
import com.lorridor.utils.Nullable;

import java.util.Collection;

/**
 * Registry of all repositories. Lookups span every registered repository unless one is specified.
 */
public interface IComponentRepositoryCenter {
	
	/**
	 * Constants used to specify which component types are to be returned in lookup functions.
	 * <p>
	 * {@link #FIND_ALL}
	 * {@link #FIND_PROCESSORS},
	 * {@link #FIND_COMPONENTS},
	 * 
	 */
	public static final int FIND_ALL = 0;
	/**
	 * Values for the findFlags parameter. Only these three constants are accepted.
	 */
	public static final int FIND_PROCESSORS = 1;
	/**
	 * Restricts a lookup to non-processor components.
	 */
	public static final int FIND_COMPONENTS = 2;

	/**
	 * Returns a collection of references to all currently registered repositories.
	 * 
	 * @return collection of all currently registered repositories
	 */
	@NonNull
	public abstract Collection<IComponentRepository> getRepositories();

	/**
	 * Registers new repository to the component repository. This function also reads the repository content
	 * and remembers all component and template references in this repository.
	 * 
	 * @param repository
	 *            repository to be registered
	 * @return true if repository is successfully registered, false if repository with the same URL is already registered
	 */
	public abstract boolean registerRepository(@NonNull final IComponentRepository repository);

	/**
	 * Find a repository with a given URL and returns it.
	 * 
	 * @param repositoryUrl
	 * @return repository with the given URL, or null
	 */
	@Nullable
	public abstract IComponentRepository findRepositoryByUrl(@Nullable final String repositoryUrl);

	/**
	 * A null ID is accepted; the declared return is nullable.
	 */
	@Nullable
	public abstract IComponentRepository findRepositoryById(@Nullable final String repositoryId);

	/**
	 * Names need not be unique; which repository is returned when several share a name is not
	 * stated here.
	 */
	@Nullable
	public abstract IComponentRepository findRepositoryByName(@Nullable final String repositoryName);

	/**
	 * Finds a repository from any kind of repository reference. The provided object can be one of the following:
	 * <ul>
	 * <li>IComponentRepository instance.
	 * <li>URL of the repository.
	 * <li>ID of the repository.
	 * <li>Name of the repository.
	 * </ul>
	 * If no matching repository is found, or if null or unsupported argument is provided then it does nothing but returns null.
	 * 
	 * @param repository
	 * @return repository instance, or null if no repository matches given criteria.
	 */
	@Nullable
	public abstract IComponentRepository findRepository(final Object repository);

	/**
	 * Returns a collection of component references for all processor components with given name. This function may return multiple
	 * components if more than one component with specified name but with different UUIDs were found. Function returns all components
	 * matching given name regardless from which repositories they came from. If no component with given name is found then this function
	 * will return empty collection.
	 * 
	 * @param compName
	 *            name of processor component to be found
	 * @return collection of component references for all processor components with matching name
	 */
	@Deprecated
	@NonNull
	public abstract Collection<IComponentReference> findProcessorComponentsByNameForBackwardCompatibility(@NonNull final String compName);

	/**
	 * Returns a collection of component references for all non-processor components with given name. This function may return multiple
	 * components if more than one component with specified name but with different UUIDs were found. Function returns all components
	 * matching given name regardless from which repositories they came from. If no component with given name is found then this function
	 * will return empty collection.
	 * 
	 * @param compName
	 *            name of non-processor component to be found
	 * @return collection of component references for all non-processor components with matching name
	 */
	@Deprecated
	@NonNull
	public abstract Collection<IComponentReference> findNonProcessorComponentsByNameForBackwardCompatibility(@NonNull final String compName);

	/**
	 * Name-only lookup across both processor and non-processor components. It may return several
	 * references with different UUIDs.
	 */
	@Deprecated
	@NonNull
	Collection<IComponentReference> findComponentsByNameForBackwardCompatibility(final @NonNull String compName);
	
	/**
	 * UUID based function to find a non-processor component from the UI viewable text representation of a component in the
	 * format <repository name>/<component name>
	 * Returns <code>IComponentReference</code> or <code>null</code>.
	 * 
	 * @param uiText UI viewable text representation of the non-processor component to be found in the form <repository name>+/+<ui text>, or just <ui text>.
	 * @return non-processor component reference for the component described by <uiText> parameter or null if component is not found or parameters does not represent a valid component.
	 */
	@Nullable
	public abstract IComponentReference findNonProcessorComponentByUIText(@NonNull final String uiText);

	/**
	 * Template lookup by name across registered repositories. Returns null when none matches.
	 */
	@Nullable
	public abstract ITemplateReference findNonProcessorTemplateByName(@NonNull final String templateName);

	/**
	 * Processor counterpart of findNonProcessorTemplateByName.
	 */
	@Nullable
	public abstract ITemplateReference findProcessorTemplateByName(@NonNull final String templatenName);

	/**
	 * Scans registered repositories for any component matching the given criteria.
	 *  
	 * @param repositoryUrl
	 * @param specifiedRepository
	 * @param compName
	 * @param cpuBaseUUID
	 * @return found component reference, or null
	 */
	@Nullable
	public IComponentReference findAnyComponentRef(@NonNull final String repositoryUrl, @Nullable final IComponentRepository specifiedRepository,
			@NonNull final String compName, @NonNull final String cpuBaseUUID);

	/**
	 * Variant that may restrict the search to one repository. TemplateComponentReference uses it
	 * to resolve processor base components.
	 */
	@Nullable
	public abstract IComponentReference findProcessorComponentRef(@NonNull final String repositoryUrl,
			@Nullable final IComponentRepository specifiedRepository, @NonNull final String compName, @NonNull final String cpuBaseUUID);

	/**
	 * Variant that may restrict the search to one repository. It is used for non-processor base
	 * components of templates.
	 */
	@Nullable
	public IComponentReference findNonProcessorComponentRef(@NonNull final String repositoryUrl, @Nullable final IComponentRepository specifiedRepository,
			@NonNull final String compName, @NonNull final String cpuBaseUUID);

	/**
	 * Scans registered repositories for any component matching the given criteria, including template references.
	 *  
	 * @param repositoryUrl
	 * @param compName
	 * @param cpuBaseUUID
	 * @return found component reference, or null
	 */
	@Nullable
	public abstract IComponentReference findAnyComponentRef(@NonNull final String repositoryUrl, @NonNull final String compName, @NonNull final String cpuBaseUUID);

	/**
	 * Scans registered repositories for a processor component matching the given criteria.
	 *  
	 * @param repositoryUrl
	 * @param compName
	 * @param cpuBaseUUID
	 * @return found processor component reference, or null
	 */
	@Nullable
	public abstract IComponentReference findProcessorComponentRef(@NonNull final String repositoryUrl, @NonNull final String compName, @NonNull final String cpuBaseUUID);

	/**
	 * Scans registered repositories for a non-processor component matching the given criteria.
	 *  
	 * @param repositoryUrl
	 * @param compName
	 * @param cpuBaseUUID
	 * @return found non-processor component reference, or null
	 */
	@Nullable
	public abstract IComponentReference findNonProcessorComponentRef(@NonNull final String repositoryUrl, @NonNull final String compName, @NonNull final String cpuBaseUUID);

	/**
	 * Finds and returns component references for the components matching the requested criteria such as
	 * component name, UUID and repository.
	 *  
	 * @param origRepoLocation location of the repository as stored in the project.
	 * @param specifiedRepository repository which is to be searched for the component, or null to search all registered repositories.
	 * @param compName name of the component to be found. This may be regular component name, or a template name.
	 * @param cpuBaseUUID UUID of the component to be found, or null.
	 * @param findFlags one of {@link #FIND_ALL}, {@link #FIND_PROCESSORS}, {@link #FIND_COMPONENTS}
	 * @return collection of found component references
	 */
	@NonNull
	public abstract Collection<IComponentReference> findComponentReferences(@NonNull final String origRepoLocation, @Nullable final IComponentRepository specifiedRepository,
			@NonNull final String compName, @Nullable final String cpuBaseUUID, int findFlags);

	/**
	 * Lookup by UUID only. A null repository searches every registered one.
	 */
	@NonNull
	public abstract Collection<IComponentReference> findComponentReferencesByUUID(@Nullable final IComponentRepository specifiedRepository, @NonNull final String cpuBaseUUID,
			int findFlags);

	/**
	 * Processor-only form of findComponentReferences, with the same null rules for repository and
	 * UUID.
	 */
	@NonNull
	public abstract Collection<IComponentReference> findProcessorComponentReferences(@NonNull final String origRepoLocation, @Nullable final IComponentRepository specifiedRepository,
			@NonNull final String compName, @Nullable final String cpuBaseUUID);

	/**
	 * Finds and returns a list of variants for a component with a given name.
	 *
	 * @param baseCompName
	 * @return collection of component variants
	 */
	@NonNull
	public abstract Collection<IComponentReference> findNonProcessorComponentVariants(@NonNull final String baseCompName);
	
	/**
	 * Returns all processor components.
	 * 
	 * @return collection of processor component references
	 */
	@NonNull
	public Collection<IComponentReference> getAllProcessorComponents();

	/**
	 * Never returns null; an empty collection means nothing matched.
	 */
	@NonNull
	public abstract Collection<IComponentReference> findComponentsRegisteredInInterface(@NonNull final String originalSignatureName, @Nullable final IComponentRepository repository, @NonNull final String compName,
			@NonNull final String cpuUUID);
	
	/**
	 * Register a component repository listener that will be notiffied on changes to any component within a component repository that
	 * was previously registered in the repository center.
	 * 
	 * @param listener listener instance that is to be added into a repository center as a listener.
	 */
	public void addRepositoryChangeListener(@NonNull final IRepositoryChangeListener listener);

	/**
	 * Remove a component repository listener.
	 * 
	 * @param listener listener instance that is to be removed from a repository center as a listener.
	 */
	public void removeRepositoryChangeListener(@NonNull final IRepositoryChangeListener listener);

	/**
	 * Finds and selects a component reference matching the given criteria.
	 * 
	 * @param origRepoLocation
	 * @param compName
	 * @param compUUID
	 * @param compVersion
	 * @param showNotFoundErrorIfNotFound
	 * @param culprit
	 * @param projectToUpdate
	 * @param showDialogInUI
	 * @return found component reference, or null
	 */
	@Nullable
	public abstract IComponentReference findAndSelectComponentReference(@Nullable final String origRepoLocation, @NonNull final String compName,
			@Nullable final String compUUID, @Nullable final String compVersion, final boolean showNotFoundErrorIfNotFound, @NonNull
			final String culprit, @Nullable final ProjectPE projectToUpdate, final boolean showDialogInUI);

	/**
	 * Notifies registered listeners of a change to one component in a repository.
	 */
	public abstract boolean fireComponentChangeEvent(@NonNull final IComponentRepository repository, @NonNull final ComponentRepositoriesConfiguration.RepositoryChangeType changeType,
			@NonNull final String compName);
}
