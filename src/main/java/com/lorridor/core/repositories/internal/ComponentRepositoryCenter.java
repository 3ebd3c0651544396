package com.lorridor.core.repositories.internal;

import com.lorridor.configuration.repositories.ComponentRepositoriesConfiguration;
import com.lorridor.configuration.repositories.ComponentRepositoriesConfiguration.RepositoryChangeType;
import com.lorridor.configuration.repositories.IComponentRepositoryDescriptor;
import com.lorridor.configuration.repositories.IRepositoryChangeValidator;
import com.lorridor.configuration.repositories.IRepositoryDescriptorChangeListener;
import com.lorridor.configuration.repositories.RepositoryDescriptorEvent;
import com.lorridor.core.Bean;
import com.lorridor.core.CPU;
import com.lorridor.core.IComponentHeader;
import com.lorridor.core.PEApi;
import com.lorridor.core.PEApplication;
import com.lorridor.core.PEinterface.IPEApplication;
import com.lorridor.core.PEinterface.IPEServiceConfig;
import com.lorridor.core.ProjectList;
import com.lorridor.core.ProjectManager;
import com.lorridor.core.ProjectOpenAdvisor;
import com.lorridor.core.ProjectPE;
import com.lorridor.core.db.CpuDBInformation;
import com.lorridor.core.db.SupportedDerivatives;
import com.lorridor.core.defs.Types;
import com.lorridor.core.repositories.IComponentReference;
import com.lorridor.core.repositories.IComponentRepository;
import com.lorridor.core.repositories.IComponentRepositoryCenter;
import com.lorridor.core.repositories.ITemplateReference;
import com.lorridor.core.repositories.RepositoryChangeEvent;
import com.lorridor.core.ui.dialogs.SelectComponentDialog;
import com.lorridor.debug.Logging;
import com.lorridor.packages.IPackageAPI2;
import com.lorridor.packages.IPackageFilter;
import com.lorridor.ui.dialogs.ShellProvider;
import com.lorridor.ui.swt.dialogs.MessageBoxDialog;
import com.lorridor.utils.NonNull;
import com.lorridor.utils.Nullable;
import com.lorridor.utils.lang.CollectionsUtils;
import com.lorridor.utils.text.UtilsText;

import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.ListenerList;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.MessageDialogWithToggle;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * Implementation of {@link IComponentRepositoryCenter}
 */
public class ComponentRepositoryCenter implements IComponentRepositoryCenter,
		IRepositoryDescriptorChangeListener
{
	/**
	 * Constructor
	 */
	public ComponentRepositoryCenter()
	{
		// Registration happens on every construction and replaces the validator held by the
		// configuration.
		registerListenerToRepositoryConfiguration();
	}
	
	/**
	 * Registers repository change validator to repository configuration.
	 */
	private static void registerListenerToRepositoryConfiguration()
	{
		// The validator lets the configuration ask which open projects still use a repository
		// before it is changed or removed.
		IRepositoryChangeValidator repositoryValidator = new IRepositoryChangeValidator()
		{
			public Collection<String> getProjectsNameForRepository(IComponentRepositoryDescriptor descriptor)
			{
				Collection<String> projectNames = new HashSet<String>();
				ProjectList	projectList = ProjectManager.getDefault().getProjectList();
				// Unused projects are closed first so only projects still open are reported as
				// users of the repository.
				ProjectOpenAdvisor.getDefault().closeUnusedProjects(true);
				Collection<ProjectPE> projects = projectList.getProjects();
				if (projects != null)
				{
					for (ProjectPE project : projects)
					{
						for (Bean b : project.getAllBeansCopy())
						{
							// Assumes every bean has a component reference with a repository and
							// descriptor; the project is reported once per matching descriptor
							// thanks to the set.
							if (b.getComponentReference().getRepository().getDescriptor().equals(descriptor))
							{
								projectNames.add(project.getProjectName());
							}
						}
					} 
				}
				return projectNames;
			}
		};
		ComponentRepositoriesConfiguration.setRepositoryChangeValidator(repositoryValidator);
	}

	/**
	 * Returns all repositories
	 * 
	 * @return collection of all repositories
	 */
	@SuppressWarnings("null")
	public Collection<IComponentRepository> getRepositories()
	{
		return repositories;
	}
	
	/**
	 * Register component repository
	 *
	 * @param repository New Component repository
	 * 
	 * @return if repository was successfully registered
	 */
	public boolean registerRepository(@NonNull IComponentRepository repository)
	{
		synchronized (this)
		{
			// Duplicate URLs are rejected; the URL is the uniqueness key of registered
			// repositories, and the first registration wins.
			if (findRepositoryByUrl(repository.getDescriptor().getURL()) != null)
				return false;
				
			// Copy-on-write: build a new list and swap the field so concurrent readers holding the
			// old snapshot are not disturbed.
			List<IComponentRepository> newRepositories = new ArrayList<IComponentRepository>(repositories);
			newRepositories.add(repository);
			repositories = CollectionsUtils.unmodifiableList(newRepositories);
			
			return true;
		}
	}
	
	/**
	 * Finds local repository by URL
	 * 
	 * @param url Repository URL
	 * 
	 * @return first repository with given URL - or <code>null</code>
	 */
	public IComponentRepository findRepositoryByUrl(@Nullable String url)
	{
		if (UtilsText.isEmpty(url))
			return null;
		
		@SuppressWarnings("null")
		List<IComponentRepository> sRepositories = repositories;	//store repositories in local variable to handle dynamic changes of list
		for (IComponentRepository repository : sRepositories)
		{
			if (repository.getURL().equals(url))
				return repository;
		}
			
		return null;
	}
	
	/**
	 * Finds component repository by given id
	 *
	 * @param id Repository id
	 * 
	 * @return first repository with given id - or <code>null</code>
	 */
	public IComponentRepository findRepositoryById(@Nullable String id)
	{
		if (UtilsText.isEmpty(id))
			return null;

		@SuppressWarnings("null")
		List<IComponentRepository> sRepositories = repositories;	//store repositories in local variable to handle dynamic changes of list
		for (IComponentRepository repository : sRepositories)
		{
			if (repository.getDescriptor().getId().equals(id))
				return repository;
		}
			
		return null;
	}
	
	/**
	 * Finds repository by name
	 *  
	 * @param name Repository name
	 * 
	 * @return first repository with given name - or <code>null</code>
	 */
	public IComponentRepository findRepositoryByName(@Nullable String name)
	{
		if (UtilsText.isEmpty(name))
			return null;

		@SuppressWarnings("null")
		List<IComponentRepository> sRepositories = repositories;	//store repositories in local variable to handle dynamic changes of list
		for (IComponentRepository repository : sRepositories)
		{
			if (repository.getDescriptor().getName().equals(name))
				return repository;
		}
			
		return null;
	}
	
	/**
	 * Finds a suitable repository for a given object
	 * 
	 * @param object Package filter or object that can deliver a package filter
	 * 
	 * @return repository or <code>null</code> if an appropriate package filter could not be determined
	 */
	public IComponentRepository findRepository(Object object)
	{
		if (object == null)
			return null;
		if (object instanceof IPackageFilter)
		{
			@NonNull IPackageFilter filter = (IPackageFilter)object;
			return filter.getComponentRepository();
		}
		//try to obtain IPackageFilter adapter from the object
		IPackageFilter filter = Platform.getAdapterManager().getAdapter(object, IPackageFilter.class);
		if (filter != null)
			return filter.getComponentRepository();
		
		return null;
	}
	
	/**
	 * Finds processor components by name (for backward compatibility)
	 * 
	 * @param componentName Component name
	 * 
	 * @return processor components with given name from all repositories
	 */
	@Deprecated
	@NonNull
	public Collection<IComponentReference> findProcessorComponentsByNameForBackwardCompatibility(@NonNull String componentName)
	{
		Collection<IComponentReference> result = new ArrayList<IComponentReference>(); 
		 
		List<IComponentRepository> sRepositories = repositories;	//store repositories in local variable to handle dynamic changes of list
		for (IComponentRepository repository : sRepositories)
		{
			IComponentReference compRef = repository.getProcessorComponentByName(componentName);
			if (compRef != null)
				result.add(compRef);
		}
		return result;
	}
	
	/**
	 * Finds non-processor components by name (for backward compatibility)
	 * 
	 * @param componentName Component name
	 * 
	 * @return non-processor components with given name from all repositories
	 */
	@Deprecated
	@NonNull
	public Collection<IComponentReference> findNonProcessorComponentsByNameForBackwardCompatibility(@NonNull String componentName)
	{
		Collection<IComponentReference> result = new ArrayList<IComponentReference>(); 
		
		// An empty name yields an empty result without querying repositories, unlike the processor
		// variant which queries with any name.
		if (!componentName.isEmpty()) //do not search for empty name
		{
			List<IComponentRepository> sRepositories = repositories;	//store repositories in local variable to handle dynamic changes of list
			for (IComponentRepository repository : sRepositories)
			{
				IComponentReference compRef = repository.getNonProcessorComponentByName(componentName);
				if (compRef != null)
					result.add(compRef);
			}
		}
		return result;
	}
	
	/**
	 * Finds any component by name (for backward compatibility).
	 *  
	 * @param componentName Component name
	 * 
	 * @return processor components with given name, or non-processor components if no processor component was found
	 */
	@Deprecated
	@NonNull
	public Collection<IComponentReference> findComponentsByNameForBackwardCompatibility(@NonNull String componentName)
	{
		// Processor components take priority: non-processor ones are looked up only when no
		// processor component of that name exists.
		Collection<IComponentReference> result = findProcessorComponentsByNameForBackwardCompatibility(componentName);
		if (!result.isEmpty())
			return result;
		return findNonProcessorComponentsByNameForBackwardCompatibility(componentName);
	}
	
	/**
	 * Finds component reference of given name, repository and UUID from any repository
	 * 
	 * @param repositoryUrl URL of preferred repository (can be <code>empty</code> string)
	 * @param preferredRepository Preferred repository - can be <code>null</code> (if can not resolve repository from repositoryUrl)
	 * @param componentName Name of the searched component 
	 * @param componentUUID Component UUID (can be <code>empty</code> String)
	 * @param type Type of component looked up (any-0, processor-1, non-processor -2)
	 * 
	 * @return Returns component reference by highest version (or <code>null</code> when nothing found for specified name, UUID or valid repositoryUrl)
	 */
	@Nullable
	private IComponentReference findComponentReference(@NonNull String repositoryUrl, IComponentRepository preferredRepository, @NonNull String componentName, @NonNull String componentUUID, int type)
	{
		Collection<IComponentReference> compRefs = findComponentReferences(repositoryUrl, preferredRepository, componentName, componentUUID, type);
		assert compRefs != null;
		int size = compRefs.size();
		if (size == 0)
			return null;
		if (size == 1)
			return CollectionsUtils.first(compRefs);
		
		//multiple components of given name -> select the one with highest version
		Map<String, IComponentReference> nameMap = new HashMap<String, IComponentReference>();
		for (IComponentReference compRef : compRefs)
		{
			assert compRef != null;
			mergeComRefListIntoMapById(compRef, compRef.getName(), nameMap);
		}

		Collection<IComponentReference> result = nameMap.values();
		assert result != null;
		return CollectionsUtils.first(result);
	}
	
	/**
	 * Finds any component reference of given name, UUID and preferredRepository from any repository
	 * 
	 * @param repositoryUrl URL of preferred repository (can be <code>empty</code> string)
	 * @param preferredRepository Preferred repository to search component in
	 * @param componentName Name of the searched component 
	 * @param componentUUID Component UUID (can be <code>empty</code> String)
	 *  
	 * @return Returns any component reference by highest version (or <code>null</code> when nothing found for specified name and UUID)
	 */
	public IComponentReference findAnyComponentRef(@NonNull String repositoryUrl, IComponentRepository preferredRepository, @NonNull String componentName, @NonNull String componentUUID)
	{
		return findComponentReference(repositoryUrl, preferredRepository, componentName, componentUUID, FIND_ALL);
	}

	/**
	 * Finds processor component reference of given name, repository and UUID from any repository
	 * 
	 * @param repositoryUrl URL of preferred repository (can be <code>empty</code> string)
	 * @param preferredRepository Preferred repository to search component in
	 * @param componentName Name of the searched component 
	 * @param componentUUID Component UUID (can be <code>null</code> or <code>empty</code> String)
	 *  
	 * @return Returns processor component reference by highest version (or <code>null</code> when nothing found for specified name, UUID or valid repositoryUrl)
	 */
	public IComponentReference findProcessorComponentRef(String repositoryUrl, IComponentRepository preferredRepository, String componentName, String componentUUID)
	{
		return findComponentReference(repositoryUrl, preferredRepository, componentName, componentUUID, FIND_PROCESSORS);
	}
	
	/**
	 * Finds non-processor component reference of given name, repository and UUID from any repository
	 * 
	 * @param repositoryUrl URL of preferred repository (can be <code>empty</code> string)
	 * @param preferredRepository Preferred repository to search component in
	 * @param componentName Name of the searched component 
	 * @param componentUUID Component UUID (can be <code>empty</code> String)
	 *  
	 * @return Returns non-processor component reference by highest version (or <code>null</code> when nothing found for specified name, UUID or valid repositoryUrl)
	 */
	public IComponentReference findNonProcessorComponentRef(String repositoryUrl, IComponentRepository preferredRepository, String componentName, String componentUUID)
	{
		return findComponentReference(repositoryUrl, preferredRepository, componentName, componentUUID, FIND_COMPONENTS);
	}
	
	/**
	 * Finds component reference(s) of given name, repository and UUID from any repository.
	 * If no component reference(s) matching given repository is found - search in other repositories without repository constraints.  
	 * 
	 * @param repositoryUrl URL of preferred repository (can be <code>empty</code> string)
	 * @param preferredRepository Preferred repository - can be <code>null</code> (if can not resolve repository from repositoryUrl).
	 *  When component of given name and UUID is not found in preferred repository then search is tried without repository specified.
	 *  In case the repositoryUrl wasn't specified - search is tried without repository.
	 * @param componentName Name of the searched component 
	 * @param componentUUID Component UUID (can be <code>null</code> or <code>empty</code> String)
	 * @param type Type of component looked up (any-0, processor-1, non-processor -2)
	 * 
	 * @return Returns component reference from preferred repository if exists or from other repository/ies. 
	 */
	public Collection<IComponentReference> findComponentReferences(@NonNull String repositoryUrl, @Nullable IComponentRepository preferredRepository, @NonNull String componentName, @Nullable String componentUUID, int type)
	{
		Collection<IComponentReference> result = new ArrayList<IComponentReference>(); 

		IComponentRepositoryCenter center = PEApi.getPEApplicationNonNull().getComponentRepositoryCenter();
		IComponentRepository repository = center.findRepositoryByUrl(repositoryUrl);
		if (repository == null)
			repository = preferredRepository; //try to search in repository given explicitly
		
		if (repository != null)
		{
			IComponentReference compRef;
			switch (type)
			{
			// An unknown type trips the assertion; with assertions disabled it falls through to
			// case 0 and searches any component.
			default:
				assert false;
			case 0:
				compRef = repository.getAnyComponentByName(componentName);
				break;
			case 1:
				compRef = repository.getProcessorComponentByName(componentName);
				break;
			case 2:
				compRef = repository.getNonProcessorComponentByName(componentName);
				break;
			}
			// The name match alone is not enough: the reference must also accept the requested
			// UUID, and what an empty or null UUID matches is decided by matchesUUID.
			if (compRef != null && compRef.matchesUUID(componentUUID))
			{
				result.add(compRef);
				// A hit in the preferred repository returns just that one reference and skips the
				// remaining repositories.
				return result;
			}	
			
			// With an explicit URL that resolved to a repository, a miss there is final; the other
			// repositories are searched only when the URL was empty or did not resolve.
			if (!UtilsText.isEmpty(repositoryUrl))
				return result;
		}

		Collection<IComponentRepository> sRepositories = getRepositories(); //store repositories in local variable to handle dynamic changes of list
		for (IComponentRepository curRepository : sRepositories)
		{
			// Skip the repository already searched above; compared by identity, so an equal but
			// distinct instance would be searched again.
			if (curRepository == repository)
				continue; //already searched before
			
			IComponentReference compRef;
			switch (type)
			{
			default:
				assert false;
			case 0:
				compRef = curRepository.getAnyComponentByName(componentName);
				break;
			case 1:
				compRef = curRepository.getProcessorComponentByName(componentName);
				break;
			case 2:
				compRef = curRepository.getNonProcessorComponentByName(componentName);
				break;
			}
			if (compRef != null && compRef.matchesUUID(componentUUID))
			{
				result.add(compRef);
			}
			
		}
		return result;
	}
	
	/**
	 * Finds component reference(s) of given UUID from any repository.
	 * If no component reference(s) matching given repository is found - search in other repositories without repository constraints.  
	 * 
	 * @param preferredRepository Preferred repository - can be <code>null</code> (if can not resolve repository from repositoryUrl).
	 *  When component is not found in preferred repository then search is tried without repository specified.
	 * @param componentUUID Component UUID - must be specified
	 * @param type Type of component looked up (any-0, processor-1, non-processor -2)
	 * 
	 * @return Returns component reference from preferred repository if exists or from other repository/ies. 
	 */
	public Collection<IComponentReference> findComponentReferencesByUUID(IComponentRepository preferredRepository, String componentUUID, int type)
	{
		Collection<IComponentReference> result = new ArrayList<IComponentReference>(); 
		
		if (preferredRepository != null)
		{
			IComponentReference compRef;
			switch (type)
			{
			// As above, an unknown type asserts and otherwise falls through to the any-component
			// lookup.
			default:
				assert false;
			case 0:
				compRef = preferredRepository.findComponentByUUID(componentUUID);
				break;
			case 1:
				compRef = preferredRepository.findProcessorComponentByUUID(componentUUID);
				break;
			case 2:
				compRef = preferredRepository.findNonProcessorComponentByUUID(componentUUID);
				break;
			}
			if (compRef != null)
			{
				result.add(compRef);
				// Found in the preferred repository, so other repositories are not consulted even
				// if they hold the same UUID.
				return result;
			}
		}

		Collection<IComponentRepository> sRepositories = getRepositories(); //store repositories in local	variable to handle dynamic changes of list
		for (IComponentRepository curRepository : sRepositories)
		{
			if (curRepository == preferredRepository)
				continue; //already searched before
			
			IComponentReference compRef;
			switch (type)
			{
			default:
				assert false;
			case 0:
				compRef = curRepository.findComponentByUUID(componentUUID);
				break;
			case 1:
				compRef = curRepository.findProcessorComponentByUUID(componentUUID);
				break;
			case 2:
				compRef = curRepository.findNonProcessorComponentByUUID(componentUUID);
				break;
			}
			if (compRef != null)
			{
				result.add(compRef);
			}
		}
		return result;
	}
	
	/**
	 * Finds processor component reference(s) of given name, repository and UUID from any repository.
	 * If no component reference(s) matching given repository is found - search in other repositories without repository constraints.  
	 * 
	 * @param repositoryUrl URL of preferred repository (can be <code>empty</code> string)
	 * @param preferredRepository Preferred repository - can be <code>null</code> (if can not resolve repository from repositoryUrl).
	 *  When component of given name and UUID is not found in preferred repository then search is tried without repository specified.
	 *  In case the repositoryUrl wasn't specified - search is tried without repository.
	 * @param componentName Name of the searched component 
	 * @param componentUUID Component UUID (can be <code>null</code> or <code>empty</code> String)
	 * 
	 * @return Returns component reference from preferred or other repository/ies. 
	 */
	public Collection<IComponentReference> findProcessorComponentReferences(@NonNull String repositoryUrl, @Nullable IComponentRepository preferredRepository, @NonNull String componentName, @Nullable String componentUUID)
	{
		return findComponentReferences(repositoryUrl, preferredRepository, componentName, componentUUID, FIND_PROCESSORS);
	}
	
	/**
	 * Finds any component reference of given name, repository and UUID from any repository
	 * 
	 * @param repositoryUrl URL of preferred repository (can be <code>empty</code> string)
	 * @param componentName Name of the searched component 
	 * @param componentUUID Component UUID (can be <code>null</code> or <code>empty</code> String)
	 *  
	 * @return Returns any component reference by highest version (or <code>null</code> when nothing found for specified name, UUID or valid repositoryUrl)
	 */
	public IComponentReference findAnyComponentRef(@NonNull String repositoryUrl, @NonNull String componentName, @NonNull String componentUUID)
	{
		return findComponentReference(repositoryUrl, null, componentName, componentUUID, FIND_ALL);
	}
	
	/**
	 * Finds processor component reference of given name, repository and UUID from any repository
	 * 
	 * @param repositoryUrl URL of preferred repository (can be <code>empty</code> string)
	 * @param componentName Name of the searched component 
	 * @param componentUUID Component UUID (can be <code>null</code> or <code>empty</code> String)
	 *  
	 * @return Returns processor component reference by highest version (or <code>null</code> when nothing found for specified name, UUID or valid repositoryUrl)
	 */
	public IComponentReference findProcessorComponentRef(@NonNull String repositoryUrl, @NonNull String componentName, @NonNull String componentUUID)
	{
		return findComponentReference(repositoryUrl, null, componentName, componentUUID, FIND_PROCESSORS);
	}
	
	/**
	 * Finds non-processor component reference of given name, repository and UUID from any repository
	 * 
	 * @param repositoryUrl URL of preferred repository (can be <code>empty</code> string)
	 * @param componentName Name of the searched component 
	 * @param componentUUID Component UUID (can be <code>empty</code> String)
	 *  
	 * @return Returns non-processor component reference by highest version (or <code>null</code> when nothing found for specified name, UUID or valid repositoryUrl)
	 */
	public IComponentReference findNonProcessorComponentRef(@NonNull String repositoryUrl, @NonNull String componentName, @NonNull String componentUUID)
	{
		return findComponentReference(repositoryUrl, null, componentName, componentUUID, FIND_COMPONENTS);
	}
	
	/**
	 * Returns non-processor template reference from any repository
	 * 
	 * @param templateName Name of template
	 * 
	 * @return Non-processor template reference from any repository - or <code>null</code>
	 */
	public ITemplateReference findNonProcessorTemplateByName(String templateName)
	{
		for (IComponentRepository repository : getRepositories())
		{
			ITemplateReference templRef = repository.getNonProcessorTemplateByName(templateName);
			if (templRef != null)
			 return templRef;
		}
		return null; //no item found
	}
	
	/**
	 * Returns processor template reference from any repository
	 * 
	 * @param templateName Name of template
	 * 
	 * @return Processor template reference from any repository - or <code>null</code>
	 */
	public ITemplateReference findProcessorTemplateByName(@NonNull String templateName)
	{
		for (IComponentRepository repository : getRepositories())
		{
			ITemplateReference templRef = repository.getProcessorTemplateByName(templateName);
			if (templRef != null)
			 return templRef;
		}
		return null; //no item found
	}
	
	/**
	 * Merges component reference into Map (keyed with ID)
	 *  
	 * @param compRef Component reference
	 * @param id Id
	 * @param idMap Map where merged component reference for given ID
	 */
	private static void mergeComRefListIntoMapById(@NonNull IComponentReference compRef, @NonNull String id, @NonNull Map<String, IComponentReference> idMap)
	{
		IComponentReference duplicated = idMap.get(id);
		// An existing entry marked unsupported is always replaced, even by a lower version;
		// otherwise only a strictly higher version replaces it, so on equal versions the first one
		// seen stays.
		if ((duplicated == null) || duplicated.isUnsupported())
			idMap.put(id, compRef);
		else
		{
			if (compRef.isHigherVersionThan(duplicated)) //higher version replaces lower version
				idMap.put(id, compRef);
		}
	}
	
	/**
	 * Merges component references from collection into Map (keyed with name)
	 * 
	 * @param list Collection of component references
	 * @param nameMap Map of component references
	 */
	private static void mergeComRefListIntoMapByName(@Nullable Collection<IComponentReference> list, @NonNull Map<String, IComponentReference> nameMap)
	{
		if (list != null)
		{
			// Fast path for the first merged list: entries are put directly by name, without
			// version comparison, so duplicates within that first list keep the last one.
			if (nameMap.isEmpty())
			{
				for (IComponentReference compRef : list)
					nameMap.put(compRef.getName(), compRef); //add all non-existing items
				return;
			}
			for (IComponentReference compRef : list)
			{
				assert compRef != null;
				mergeComRefListIntoMapById(compRef, compRef.getName(), nameMap);
			}
		}
	}
	
	/**
	 * Merges component references from collection into Map (keyed with UUID)
	 *  
	 * @param list Collection of component references
	 * @param idMap Map of component references
	 */
	private static void mergeComRefListIntoMapByUUID(@Nullable Collection<IComponentReference> list, @NonNull Map<String, IComponentReference> idMap)
	{
		if (list != null)
		{
			// Same fast path keyed by UUID or name: duplicates within the first list keep the last
			// entry instead of the highest version.
			if (idMap.isEmpty())
			{
				for (IComponentReference compRef : list)
					idMap.put(compRef.getUUIDorName(), compRef); //add all non-existing items
				return;
			}
			for (IComponentReference compRef : list)
			{
				assert compRef != null;
				mergeComRefListIntoMapById(compRef, compRef.getUUIDorName(), idMap);
			}
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public Collection<IComponentReference> findNonProcessorComponentVariants(String componentName)
	{
		//merge non-processor components from all repositories
		Map<String, IComponentReference> resultMap = new HashMap<String, IComponentReference>();
		for (IComponentRepository repository : getRepositories())
			mergeComRefListIntoMapByUUID(repository.getNonProcessorComponentVariantsByName(componentName), resultMap);
		
		Collection<IComponentReference> result = resultMap.values();
		assert result != null;
		return result;
	}

	/**
	 * {@inheritDoc}
	 */
	public Collection<IComponentReference> getAllProcessorComponents()
	{
		//merge processor components from all repositories
		HashMap<String, IComponentReference> resultMap = new HashMap<String, IComponentReference>(128);
		for (IComponentRepository repository : getRepositories())
			mergeComRefListIntoMapByName(repository.getProcessorComponents(), resultMap);

		Collection<IComponentReference> result = resultMap.values();
		assert result != null;
		return result;
	}

	/**
	 * {@inheritDoc}
	 */
	public Collection<IComponentReference> findComponentsRegisteredInInterface(String interfaceSubDir, IComponentRepository preferredRepository, String referencedName, String componentUUID)
	{
		Collection<IComponentReference> result = new ArrayList<IComponentReference>(); 

		IComponentRepositoryCenter center = PEApi.getPEApplicationNonNull().getComponentRepositoryCenter();
		if (preferredRepository != null)
		{
			//search for the component first in preferred repository
			
			//search the non-processor template in preferred repository first
			ITemplateReference templRef = null;
			if (!interfaceSubDir.isEmpty())
			{ //first search for the template with full path
				// Builds a relative template path such as Beans/<interfaceSubDir><name>.dev with
				// the platform separator; interfaceSubDir is appended as is, so it is expected to
				// end with a separator.
				templRef = preferredRepository.getNonProcessorTemplateForInheritance(new StringBuilder("Beans").append(File.separator).append(interfaceSubDir).append(referencedName).append(".dev").toString());
				// An unsupported template found by path still stops the name lookup below, because
				// templRef is non-null, yet it is not added to the result.
				if ((templRef != null) && !templRef.isUnsupported())
					result.add(templRef);
			}
			if (templRef == null)
			{ //search for templates using only  name
				templRef = preferredRepository.getNonProcessorTemplateByName(referencedName);
				if ((templRef != null) && !templRef.isUnsupported())
				{
					IComponentReference baseCompRef = templRef.getBaseComponentReference();
					if ((baseCompRef != null) && baseCompRef.matchesUUID(componentUUID))
						result.add(templRef);
				}
			}
			if (templRef == null) //if not found in the preferred repository - search in other repositories
			{
				templRef = center.findNonProcessorTemplateByName(referencedName);
				if ((templRef != null) && !templRef.isUnsupported())
				{
					IComponentReference baseCompRef = templRef.getBaseComponentReference();
					if ((baseCompRef != null) && baseCompRef.matchesUUID(componentUUID))
						result.add(templRef);
				}
			}
			// Any template found, even unsupported or with a non-matching base UUID, ends the
			// search here, possibly with an empty result.
			if (templRef != null)
				return result; //when non processor template found -> no need for another non-processor component
		}
		
		//search in any variant of available non-processor components
		Collection<IComponentReference> compRefs = center.findComponentReferences("", preferredRepository, referencedName, componentUUID, FIND_COMPONENTS);
		for (IComponentReference compRef : compRefs)
		{
			if (!result.contains(compRef))
				result.add(compRef);
		}
		//search again without preferred repository
		compRefs = center.findComponentReferences("", null, referencedName, componentUUID, FIND_COMPONENTS);
		for (IComponentReference compRef : compRefs)
		{
			if (!result.contains(compRef))
				result.add(compRef);
		}
		return result;
	}
	
	/**
	 * Returns non-processor component reference from any repository.
	 *  
	 * @param repositoryAndCompNameText Name of component combined with repository and component name displayed in UI 
	 * 
	 * @return Component reference from any repository <br>
	 */
	public IComponentReference findNonProcessorComponentByUIText(String repositoryAndCompNameText)
	{
		for (IComponentRepository repository : getRepositories())
		{
			// The first repository whose name prefixes the text wins; a repository name that is a
			// prefix of another can shadow it.
			if (repositoryAndCompNameText.startsWith(new StringBuilder(String.valueOf(repository.getName())).append("/").toString()))
			{
				// Strips the "<repository name>/" prefix, e.g. "Rep/Comp" with name "Rep" skips 1
				// + 3 = 4 characters, leaving "Comp".
				return repository.getNonProcessorComponentByName(UtilsText.safeSubString(repositoryAndCompNameText, 1 + repository.getName().length())); 
			}
		}
		return null; //no item found
	}
	
	/**
	 * Create component repository.
	 *
	 * @param descriptor Component repository descriptor
	 * 
	 * @return New component repository
	 */
	@Nullable
	static IComponentRepository createRepositoryFromDescriptor(@NonNull IComponentRepositoryDescriptor descriptor)
	{
		// Only enabled descriptors may be turned into repositories; callers check isEnabled first.
		assert descriptor.isEnabled();
		
		return new LocalComponentRepository(descriptor);
	}
	
	/**
	 * Initializes component repositories
	 */
	@SuppressWarnings("null")
	public void initConfigurations()
	{
		Collection<IComponentRepositoryDescriptor> descriptors = ComponentRepositoriesConfiguration.getRepositoryDescriptors();
		for (IComponentRepositoryDescriptor descriptor : descriptors)
		{
			assert descriptor != null;
			if (descriptor.isEnabled())
			{
				if (ComponentRepositoriesConfiguration.validateDescriptor(descriptor))
				{
					IComponentRepository repository = createRepositoryFromDescriptor(descriptor);
					if (repository != null)
						registerRepository(repository);
				}
			}	
		}
		//If no repository was found create local system repository
		if (getRepositories().isEmpty())
		{
			IComponentRepository systemRepository = ComponentRepositoryCenter.createRepositoryFromDescriptor(ComponentRepositoriesConfiguration.createDefaultLocalSystemRepositoryDescriptor());
			if (systemRepository == null)
			{
				assert false;
				throw new IllegalArgumentException(Messages.ComponentRepositoryCenter_DefaultLocalRepositoryCanNotBeCreated);
			}
			registerRepository(systemRepository);
		}
		
		//register as descriptor listener only after repositories are initialized
		ComponentRepositoriesConfiguration.addListener(this);
	}
	
	/**
	 * {@inheritDoc}
	 */
	public void repositoryDescriptorChangeReceive(RepositoryDescriptorEvent event)
	{
		switch (event.getChangeType())
		{
		case REPOSITORY_REMOVED:
		case REPOSITORY_REMOVED_FROM_DISK:
		{
			IComponentRepositoryDescriptor descriptor = event.getRepositoryDescriptor();
			IComponentRepository removedRepositoryEvent = null;
			// The list swap happens under the lock, but events are fired after leaving it so
			// listeners run without holding this monitor.
			synchronized (this)
			{
				List<IComponentRepository> newRepositories = new ArrayList<IComponentRepository>(repositories);
				for (Iterator<IComponentRepository> iterator = newRepositories.iterator(); iterator.hasNext();)
				{
					IComponentRepository repository = iterator.next();
					if (repository.getDescriptor().getId().equals(descriptor.getId()))
					{
						removedRepositoryEvent = repository;
						if (event.getChangeType() == RepositoryChangeType.REPOSITORY_REMOVED_FROM_DISK)
						{
							//Remove from disk and from repository center
							removedRepositoryEvent.removeRepositoryFromDisk();
						}
						iterator.remove();
						repositories = CollectionsUtils.unmodifiableList(newRepositories);
						break;
					}
				}	
			}
			//Fire change event
			if (removedRepositoryEvent != null)
				fireRepositoryChangeEvent(removedRepositoryEvent, RepositoryChangeType.REPOSITORY_REMOVED);
			
			break;
		}	
		case REPOSITORY_UPDATED:
		{
			IComponentRepositoryDescriptor newDescriptor = event.getRepositoryDescriptor();
			IComponentRepository updatedRepositoryEvent = null;
			IComponentRepository removedRepositoryEvent = null;
			IComponentRepository addedRepositoryEvent = null;
			synchronized (this)
			{
				List<IComponentRepository> newRepositories = new ArrayList<IComponentRepository>(repositories);
				for (Iterator<IComponentRepository> iterator = newRepositories.iterator(); iterator.hasNext();)
				{
					IComponentRepository origRepository = iterator.next();
					IComponentRepositoryDescriptor curDescriptor = origRepository.getDescriptor();
					if (curDescriptor.getId().equals(newDescriptor.getId()))
					{
						boolean isNewDescriptorEnabledAndValid = false;
						if (newDescriptor.isEnabled())
						{
							if (ComponentRepositoriesConfiguration.validateDescriptor(newDescriptor))
								isNewDescriptorEnabledAndValid = true;
						}
						// Same real URL on an enabled, valid descriptor: the existing repository
						// object is kept and only its descriptor swapped, so no remove/add events
						// are fired.
						if (isNewDescriptorEnabledAndValid && curDescriptor.getRealURLWithoutMacros().equals(newDescriptor.getRealURLWithoutMacros()))
						{
							((AComponentRepository)origRepository).setDescriptorWithSameURL(newDescriptor);
							updatedRepositoryEvent = origRepository;
						}
						else
						{
							// Otherwise the old repository is dropped; a replacement is created
							// only if the new descriptor is enabled and valid.
							iterator.remove();
							repositories = CollectionsUtils.unmodifiableList(newRepositories);
							IComponentRepository newRepository;
							if (isNewDescriptorEnabledAndValid)
							{
								newRepository = createRepositoryFromDescriptor(newDescriptor);
								// registerRepository takes the same monitor, which is reentrant,
								// and refuses a URL already present.
								if (newRepository != null)
									registerRepository(newRepository);
							}
							else
								newRepository = null;
							removedRepositoryEvent = origRepository;
							addedRepositoryEvent = newRepository;
						}
						break;
					}
				}
			}
			//Fire change event
			if (updatedRepositoryEvent != null)
				fireRepositoryChangeEvent(updatedRepositoryEvent, RepositoryChangeType.REPOSITORY_UPDATED);
			else if (removedRepositoryEvent != null)
			{
				fireRepositoryChangeEvent(removedRepositoryEvent, RepositoryChangeType.REPOSITORY_REMOVED);
				if (addedRepositoryEvent != null)
					fireRepositoryChangeEvent(addedRepositoryEvent, RepositoryChangeType.REPOSITORY_ADDED);
			}
			else
			{
				if (newDescriptor.isEnabled())
				{
					if (ComponentRepositoriesConfiguration.validateDescriptor(newDescriptor))
					{
						IComponentRepository newRepository = createRepositoryFromDescriptor(newDescriptor);
						if (newRepository != null)
						{
							registerRepository(newRepository);
							// Added is fired only when registration succeeded in creating the
							// repository; the return value of registerRepository is not checked
							// here.
							fireRepositoryChangeEvent(newRepository, RepositoryChangeType.REPOSITORY_ADDED);
						}
					}
				}
			}
			break;
		}	
		case REPOSITORY_ADDED:
		{
			IComponentRepositoryDescriptor descriptor = event.getRepositoryDescriptor();
			if (descriptor.isEnabled())
			{
				if (ComponentRepositoriesConfiguration.validateDescriptor(descriptor))
				{
					IComponentRepository repository = createRepositoryFromDescriptor(descriptor);
					if (repository != null)
					{
						registerRepository(repository);
						fireRepositoryChangeEvent(repository, RepositoryChangeType.REPOSITORY_ADDED);
					}
				}
			}	
			break;
		}
		default:
			assert false;
		}
	}
	
	/**
	 * {@inheritDoc}
	 */
	public void addRepositoryChangeListener(@NonNull IRepositoryChangeListener listener)
	{
		listeners.add(listener);
	}

	/**
	 * {@inheritDoc}
	 */
	public void removeRepositoryChangeListener(@NonNull IRepositoryChangeListener listener)
	{
		listeners.remove(listener);
	}

	/**
	 * Creates new background job for update supported derivatives.
	 */
	private static synchronized void createBackgroundJobForUpdateSupportedDerivatives()
	{
		Job curJob = new Job(Messages.ComponentRepositoryCenter_UpdatingSupportedProcessors) {
			protected IStatus run(IProgressMonitor monitor) 
			{
				IPEApplication peApp = PEApi.getPEApplication();
				// No application means shutdown is in progress; the job ends quietly.
				if (peApp == null)
					return Status.OK_STATUS; //application already terminating
				
				IPEServiceConfig  service = peApp.getServiceConfig();
				if (service == null)
					return Status.OK_STATUS; 
				
				// Eclipse may pass a null monitor; a no-op monitor is substituted.
				service.updateSupportedDerivatives(monitor == null ? new NullProgressMonitor() : monitor);
				return Status.OK_STATUS;
			}

			public boolean belongsTo(Object family) 
			{
				// Lets the job be found or cancelled as part of the shared job family.
				return "Processor Expert Job".equals(family); //$NON-NLS-1$
			}
		};
		curJob.schedule(); //start the job now
		
		SupportedDerivatives.setNewJobForUpdatingSupportedDerivatives(curJob); //set it for the job to be synchronized with
	}
		
	/**
	 * Fires repository chnage event.
	 * 
	 * @param repository Repository which changed
	 * @param changeType Type of repository change
	 */
	private synchronized void fireRepositoryChangeEvent(@NonNull IComponentRepository repository, @NonNull RepositoryChangeType changeType)
	{
		assert (changeType == RepositoryChangeType.REPOSITORY_ADDED) || (changeType == RepositoryChangeType.REPOSITORY_REMOVED) || (changeType == RepositoryChangeType.REPOSITORY_UPDATED);
		
		//Update supported derivatives
		if (changeType != RepositoryChangeType.REPOSITORY_UPDATED)
		{
			IPackageAPI2 repoPackages = repository.getPackages();
			// Derivatives are recomputed on every removal, and on an addition only if the packages
			// are unknown or the repository has a CPUs directory.
			if ((changeType != RepositoryChangeType.REPOSITORY_ADDED) || (repoPackages == null) || repoPackages.isDirectory(repository.getPackageFilter(), "CPUs") )
				createBackgroundJobForUpdateSupportedDerivatives();
		}

		RepositoryChangeEvent event = new RepositoryChangeEvent(repository, changeType);
		// Listeners are called synchronously on the caller's thread while this object's monitor is
		// held.
		for (Object listener : listeners.getListeners())
			((IRepositoryChangeListener)listener).repositoryChanged(event);
	}
	
	/**
	 * Notifies about component change event.
	 * 
	 * @param repository Repository which changed
	 * @param changeType Type of repository change
	 * @param componentName Name of changed component
	 * 
	 * @return <code>true</code> if the repository cache was updated, otherwise <code>false</code>
	 */
	public boolean fireComponentChangeEvent(IComponentRepository repository, RepositoryChangeType changeType, String componentName)
	{
		assert (changeType == RepositoryChangeType.SINGLE_PROCESSOR_COMPONENT_ADDED) || (changeType == RepositoryChangeType.SINGLE_PROCESSOR_COMPONENT_REMOVED) || (changeType == RepositoryChangeType.SINGLE_PROCESSOR_COMPONENT_UPDATED)
				|| (changeType == RepositoryChangeType.SINGLE_NON_PROCESSOR_COMPONENT_ADDED) || (changeType == RepositoryChangeType.SINGLE_NON_PROCESSOR_COMPONENT_REMOVED) || (changeType == RepositoryChangeType.SINGLE_NON_PROCESSOR_COMPONENT_UPDATED)
				|| (changeType == RepositoryChangeType.SINGLE_COMPONENT_TEMPLATE_REMOVED) || (changeType == RepositoryChangeType.MULTIPLE_COMPONENTS_ADDED) || (changeType == RepositoryChangeType.SINGLE_PROJECT_SETTINGS_REMOVED) || (changeType == RepositoryChangeType.SINGLE_PROJECT_SETTINGS_ADDED);
		
		//Update supported derivatives
		if ((changeType == RepositoryChangeType.SINGLE_PROCESSOR_COMPONENT_ADDED) || (changeType == RepositoryChangeType.SINGLE_PROCESSOR_COMPONENT_UPDATED) || (changeType == RepositoryChangeType.SINGLE_PROCESSOR_COMPONENT_REMOVED) || (changeType == RepositoryChangeType.MULTIPLE_COMPONENTS_ADDED))
		{
			createBackgroundJobForUpdateSupportedDerivatives();
		}

		boolean cacheUpdated = repository.updateCache(changeType, componentName);
		// Listeners hear only about changes that actually altered the repository cache.
		if (cacheUpdated)
		{
			RepositoryChangeEvent event = new RepositoryChangeEvent(repository, changeType, componentName);
			for (Object listener : listeners.getListeners())
				((IRepositoryChangeListener)listener).repositoryChanged(event);
		}
		return cacheUpdated;
	}

	/**
	 * Notifies project settings change event.
	 * 
	 * @param repository Repository which changed
	 * @param changeType Type of repository change
	 * @param componentName Name of changed item
	 */
	public void fireProjectSettingsChangeEvent(@NonNull IComponentRepository repository, @NonNull RepositoryChangeType changeType, @NonNull String componentName)
	{
		assert (changeType == RepositoryChangeType.SINGLE_PROJECT_SETTINGS_ADDED) || (changeType == RepositoryChangeType.SINGLE_PROJECT_SETTINGS_UPDATED) || (changeType == RepositoryChangeType.SINGLE_PROJECT_SETTINGS_REMOVED);

		RepositoryChangeEvent event = new RepositoryChangeEvent(repository, changeType, componentName);
		for (Object listener : listeners.getListeners())
			((IRepositoryChangeListener)listener).repositoryChanged(event);
	}
	
	/**
	 * Finds a best match for component reference and asks user to resolve ambiguities. 
	 * Priority for choice of components in selection dialog:<br>
	 * component from CPU directory</li> 
	 * component with UUID identical to the requested one</li> 
	 * component with the same name as the requested one</li> 
	 * component with the name same and version equal or higher
	 * 
	 * @param preferredRepositoryURL Preferred repository URL (can be <code>null</code> or <code>empty</code> string)
	 * @param componentType Component name
	 * @param componentUUID Component UUID (can be <code>null</code> or <code>empty</code> string)
	 * @param componentVersion Component version (can be <code>null</code> or <code>empty</code> string)
	 * @param isProcessor <code>true</code>if it is processor component, <code>false</code> otherwise
	 * @param title Tool/component name for which the dialog is being requested
	 * @param project Project used for resolving CPU component and preferences regarding loading of 
	 *  automatically renamed component or different component version (can be <code>null</code>) 
	 * @param ignoreUnusupportedInit <code>true</code> to ignore components not supported for selected CPU  (because of project initialization) - otherwise <code>false</code>
	 * 
	 * @return Selected component reference or <code>null</code> when reference not matching repository and version and user didn't select another reference.
	 */
	public IComponentReference findAndSelectComponentReference(String preferredRepositoryURL, String componentType, String componentUUID, String componentVersion, boolean isProcessor, String title, ProjectPE project, boolean ignoreUnusupportedInit)
	{
		IComponentReference componentReference = null;
		IComponentReference projectCpuReference = null;
		boolean foundByUUIDOnly = false;
		boolean foundByNameOnly = false;

		IComponentRepository preferredRepository = (preferredRepositoryURL != null) ? findRepositoryByUrl(preferredRepositoryURL) : null;
		String searchedCompName = ((preferredRepository != null) ? new StringBuilder(String.valueOf(preferredRepository.getName())).append("/").append(componentType).toString() : componentType);
		boolean showDialogs = !MessageBoxDialog.isQuietMode();
		
		// A project that already accepted different versions automatically suppresses the
		// confirmation dialogs below.
		boolean yesToAllPressed = (project != null) && project.isLoadedDifferentComponentVersionAutomatically();
		// Option value 1 means yes-to-all, 0 means prompt.
		boolean autoSelectOnlyOneSupportedVersion = yesToAllPressed || (PEApplication.getLoadDiffCompVersionOption() == IPEApplication.LDCV_LOAD_AUTOMATICALLY); //0-PROMPT, 1-YES_TO_ALL
		
		CPU projectCpu;
		if (project != null && (projectCpu = project.getActiveCpu()) != null)
			projectCpuReference = projectCpu.getComponentReference();

		if (componentUUID == null)
			componentUUID = "";
		
		int findCompType = (isProcessor) ? FIND_PROCESSORS : FIND_COMPONENTS;
		Collection<IComponentReference> compRefs = findComponentReferences("", preferredRepository, componentType, componentUUID, findCompType);
		//Filter out UnsupportedInit Bean/CPUs not assigned to selected CPU
		if ((ignoreUnusupportedInit) || (compRefs.size() > 1))
		{
			compRefs = filterOutUnsupportedInitComponents(compRefs, projectCpuReference);
			if (autoSelectOnlyOneSupportedVersion)
			{
				//Automatically select a component if it is the only supported version
				autoSelectOnlyOneSupportedComponent(compRefs, projectCpuReference);
			}
		}
		
		
		// Fallback chain: renamed name, then UUID alone, then name without UUID, then renamed name
		// without UUID; each step runs only if the previous one found nothing.
		if (compRefs.isEmpty())
		{
			//search for the component with its renamed name
			Types.TAutoRenameCompType arc = isProcessor ? Types.TAutoRenameCompType.arbCPU : Types.TAutoRenameCompType.arbBEAN;
			IPEServiceConfig serviceConfig = PEApi.getPEApplicationNonNull().getServiceConfig();
			if (serviceConfig != null)
			{
				String renamedTo = serviceConfig.autoRenameComponent(arc, componentType);
				if (!renamedTo.equals(componentType))
				{
					compRefs = findComponentReferences("", preferredRepository, renamedTo, componentUUID, findCompType);
					compRefs = filterOutUnsupportedInitComponents(compRefs, projectCpuReference);
					if (autoSelectOnlyOneSupportedVersion)
					{
						//Automatically select a component if it is the only supported version
						autoSelectOnlyOneSupportedComponent(compRefs, projectCpuReference);
					}
				}
			}
		}
		
		// An empty UUID skips both UUID-based fallbacks, so a component with no UUID is only
		// matched by name.
		if (compRefs.isEmpty() && (!UtilsText.isEmpty(componentUUID)))
		{
			//search for the component with UUID; if found show warning that component has a different name
			compRefs = findComponentReferencesByUUID(preferredRepository, componentUUID, findCompType);
			compRefs = filterOutUnsupportedInitComponents(compRefs, projectCpuReference);
			if (autoSelectOnlyOneSupportedVersion)
			{
				//Automatically select a component if it is the only supported version
				autoSelectOnlyOneSupportedComponent(compRefs, projectCpuReference);
			}
			foundByUUIDOnly = !compRefs.isEmpty();
		}
		
		if (compRefs.isEmpty() && (!UtilsText.isEmpty(componentUUID)))
		{
			//search for the component without UUID, only with name; if found show warning that UUID has changed
			compRefs = findComponentReferences("", preferredRepository, componentType, "", findCompType);
			compRefs = filterOutUnsupportedInitComponents(compRefs, projectCpuReference);
			// Only components without an assigned UUID are accepted when matching by name alone,
			// so a differently identified component is not taken for this one.
			compRefs = filterOutComponentsWithUUID(compRefs);
			if (autoSelectOnlyOneSupportedVersion)
			{
				//Automatically select a component if it is the only supported version
				autoSelectOnlyOneSupportedComponent(compRefs, projectCpuReference);
			}
			
			if (compRefs.isEmpty())
			{
				//search for the component without UUID, only with a renamed name; if found show warning that UUID has changed and component has a different name
				Types.TAutoRenameCompType arc = isProcessor ? Types.TAutoRenameCompType.arbCPU : Types.TAutoRenameCompType.arbBEAN;
				IPEServiceConfig serviceConfig = PEApi.getPEApplicationNonNull().getServiceConfig();
				if (serviceConfig != null)
				{
					String renamedTo = serviceConfig.autoRenameComponent(arc, componentType);
					if (!renamedTo.equals(componentType))
					{
						compRefs = findComponentReferences("", preferredRepository, renamedTo, "", findCompType);
						compRefs = filterOutUnsupportedInitComponents(compRefs, projectCpuReference);
						compRefs = filterOutComponentsWithUUID(compRefs);
						if (autoSelectOnlyOneSupportedVersion)
						{
							//Automatically select a component if it is the only supported version
							autoSelectOnlyOneSupportedComponent(compRefs, projectCpuReference);
						}
					}
				}
			}
			
			foundByNameOnly = !compRefs.isEmpty();
		}
		
		// A single name-only match still goes to the selection branch so the user sees why it was
		// chosen.
		if (compRefs.size() == 1 && !foundByNameOnly)
		{
			//only one component found -> only its version has to match
			componentReference = CollectionsUtils.first(compRefs);
			assert componentReference != null;
			IComponentHeader componentHeader = componentReference.getComponentHeader();
			if (showDialogs && !yesToAllPressed && (componentHeader != null) && 
					(((componentVersion != null) && (!componentVersion.isEmpty()) && !componentVersion.equals(componentHeader.getVersion())) || foundByUUIDOnly))
			{
				int selection = IDialogConstants.YES_ID;
				if (PEApplication.getLoadDiffCompVersionOption() != IPEApplication.LDCV_LOAD_AUTOMATICALLY)
				{
					//confirm the selected component or force the user to select another one
					String message = getDialogWithToggleMessage(preferredRepositoryURL, componentType, preferredRepository, componentReference, UtilsText.safeString(componentVersion), foundByUUIDOnly);
					if (message != null)
						selection = confirmDialogWithToggle(title, message, project);
				}
				if (selection != IDialogConstants.YES_ID)
				{
					//If the dialog with toggle was not confirmed, do not open select dialog
					componentReference = null;
				}
			}
		}
		else if (compRefs.size() > 0)
		{
			//more components found -> ask user to select one
			Collection<IComponentReference> compRefsVersionFiltered = new ArrayList<IComponentReference>();
			String diffCompParams = "";
			if (foundByUUIDOnly)
				diffCompParams = UtilsText.safeString(Messages.ComponentRepositoryCenter_ByUUID);
			else if (foundByNameOnly)
				diffCompParams = UtilsText.safeString(Messages.ComponentRepositoryCenter_NyName);
			
			if (componentVersion != null && !componentVersion.isEmpty())
			{
				//keep only components with the searched version
				for (IComponentReference compRef : compRefs)
				{
					IComponentHeader componentHeader = compRef.getComponentHeader();
					if (componentHeader != null && componentVersion.equals(componentHeader.getVersion()))
						compRefsVersionFiltered.add(compRef); //only components with identical version are added
				}
				if (compRefsVersionFiltered.size() == 1 && !foundByNameOnly)
				{
					componentReference = CollectionsUtils.first(compRefsVersionFiltered);
					//only one component with searched version has been found, user has to confirm it due to different UUID
					if (showDialogs && !yesToAllPressed && foundByUUIDOnly)
					{
						//confirm the selected component or force the user to select another one
						int selection = IDialogConstants.YES_ID;
						if (PEApplication.getLoadDiffCompVersionOption() != IPEApplication.LDCV_LOAD_AUTOMATICALLY)
						{
							//confirm the selected component or force the user to select another one
							String message = getDialogWithToggleMessage(preferredRepositoryURL, componentType, preferredRepository, componentReference, UtilsText.safeString(componentVersion), foundByUUIDOnly);
							if (message != null)
								selection = confirmDialogWithToggle(title, message, project);
						}
						if (selection != IDialogConstants.YES_ID)
						{
							//If the dialog with toggle was not confirmed, do not open select dialog
							componentReference = null;
						}
					}
				}
				else if (compRefsVersionFiltered.size() > 0)
				{
					//more components with searched version found -> ask user to select one
					String message = getSelectComponentMessage(preferredRepositoryURL, componentType, preferredRepository, diffCompParams);
					// The dialog lists all candidates, not only those with the requested version.
					componentReference = selectComponent(title, message, compRefs, project, showDialogs);
				}
			}
			// Reached when no version was requested or none matched; the user may then pick a
			// component with a different version.
			if (componentReference == null && compRefsVersionFiltered.isEmpty())
			{
				if (!UtilsText.isEmpty(componentVersion))
					diffCompParams += Messages.ComponentRepositoryCenter_WithDifferentVersion + componentVersion;
				String message = getSelectComponentMessage(preferredRepositoryURL, componentType, preferredRepository, diffCompParams);
				//no component with searched version found -> ask user to select component (storing a different version is allowed as well)
				componentReference = selectComponent(title, message, compRefs, project, showDialogs);
			}
		}
		
		if (componentReference != null)
		{
			IComponentHeader componentHeader = componentReference.getComponentHeader();
			boolean differentRepository = !UtilsText.isEmpty(preferredRepositoryURL) && !componentReference.getRepository().getURL().equalsIgnoreCase(preferredRepositoryURL);
			boolean differentVersion = (componentVersion != null && !componentVersion.isEmpty()) && (componentHeader != null) && !componentVersion.equals(componentHeader.getVersion());
			// Any substitution marks the project dirty so the resolved reference gets saved, and
			// is reported on the console.
			if (differentRepository || differentVersion || foundByUUIDOnly || foundByNameOnly)
			{
				if (project != null)
					project.setDirtyAfterLoadRequested(true);
				String message = MessageFormat.format(Messages.ComponentRepositoryCenter_ComponentTakenFromRepository, title, searchedCompName, componentUUID, componentVersion, componentReference.getRepository().getName());
				if (differentVersion)
					message += MessageFormat.format(Messages.ComponentRepositoryCenter_DifferentComponentVersion, (componentHeader != null) ? componentHeader.getVersion() : ""); 
				if (foundByUUIDOnly)
					message += MessageFormat.format(Messages.ComponentRepositoryCenter_DifferentComponentName, componentReference.getName());
				if (foundByNameOnly)
					message += Messages.ComponentRepositoryCenter_NotSpecifiedUUID;
				Logging.logConsole(message,"com.freescale.lorridor.core");
			}
		}
		else
			Logging.logWarning(UtilsText.safeString(MessageFormat.format(Messages.ComponentRepositoryCenter_ComponentNotFoundOrSelected, title, searchedCompName, componentUUID, componentVersion)), "com.freescale.lorridor.core");
		
		return componentReference;
	}

	/**
	 * Removes component variants not supported for given CPU.
	 * 
	 * @param compRefs List of  component references 
	 * @param projectCpu CPU that is currently selected in project
	 * 
	 * @return Original or filtered list of component references
	 */
	@NonNull
	private static Collection<IComponentReference> filterOutUnsupportedInitComponents(@NonNull Collection<IComponentReference> compRefs, @Nullable IComponentReference projectCpu)
	{
		if (projectCpu != null)
		{
			ArrayList<IComponentReference> filteredCompRefs = new ArrayList<IComponentReference>();
			CpuDBInformation cpuDBInfo = CpuDBInformation.getCpuDBInformation(projectCpu);
			for (IComponentReference compRef : compRefs)
			{
				// Only variants of another component are removed when unsupported for the CPU;
				// standalone components are always kept.
				if (compRef.isVariantOfAnotherComponent() && !cpuDBInfo.isComponentSupported(compRef)) //do not sort-out components that are not variants
					continue;
				filteredCompRefs.add(compRef);
			}
			return filteredCompRefs;
		}
		return compRefs;
	}
	
	/**
	 * If exactly one component reference is supported for given CPU, leaves only that one in the collection.
	 * 
	 * @param compRefs List of component references
	 * @param projectCpu CPU that is currently selected in project
	 */
	private static void autoSelectOnlyOneSupportedComponent(@NonNull Collection<IComponentReference> compRefs, @Nullable IComponentReference projectCpu)
	{
		// Mutates the collection in place, so callers must pass a modifiable collection; with zero
		// or several supported entries it is left unchanged.
		if (compRefs.size() > 0 && projectCpu != null)
		{
			CpuDBInformation cpuDBInfo = CpuDBInformation.getCpuDBInformation(projectCpu);
			IComponentReference onlyOneSupported = null;
			for (IComponentReference compRef : compRefs)
			{
				if (cpuDBInfo.isComponentSupported(compRef))
				{
					if (onlyOneSupported == null)
					{
						onlyOneSupported = compRef;
					}
					else 
					{
						//more supported components found -> do not filter anything
						return;
					}
				}
			}
			if (onlyOneSupported != null)
			{
				compRefs.clear();
				compRefs.add(onlyOneSupported);
			}
		}
	}
	
	/**
	 * Removes all component references with assigned UUID. Can be used for search of renamed component references.
	 * 
	 * @param compRefs List of component references
	 */
	@NonNull 
	private static Collection<IComponentReference> filterOutComponentsWithUUID(@NonNull Collection<IComponentReference> compRefs)
	{
		ArrayList<IComponentReference> filteredCompRefs = new ArrayList<IComponentReference>();
		for (IComponentReference compRef : compRefs)
		{
			if (!compRef.isAssignedUUID())
			{
				filteredCompRefs.add(compRef);
			}
		}
	
		return filteredCompRefs;
	}
	
	/**
	 * Get message for select component dialog.
	 * 
	 * @param preferredRepositoryURL Preferred repository URL (can be <code>null</code> or <code>empty</code> string)
	 * @param componentName Component name
	 * @param preferredRepositoryHint Preferred repository
	 * @param diffCompParams Additional message about filtered components
	 * 
	 * @return Message for select component dialog
	 */
	@NonNull
	private static String getSelectComponentMessage(@Nullable String preferredRepositoryURL, @NonNull String componentName, @Nullable IComponentRepository preferredRepositoryHint, @NonNull String diffCompParams)
	{
		StringBuilder message = new StringBuilder();

		if (UtilsText.isEmpty(preferredRepositoryURL))
		{
			//referencedComponentRepository is empty
			message.append(MessageFormat.format(Messages.ComponentRepositoryCenter_ComponentNoRepositorySpecified, componentName));
			message.append(MessageFormat.format(Messages.ComponentRepositoryCenter_FoundInTheFollowingRepositories, diffCompParams));
		}
		else if (preferredRepositoryHint == null)
		{
			//referencedComponentRepository is not valid
			message.append(MessageFormat.format(Messages.ComponentRepositoryCenter_ComponentRepositoryNotValid, componentName, preferredRepositoryURL)); 
			message.append(MessageFormat.format(Messages.ComponentRepositoryCenter_ButFoundInTheFollowingRepositories, diffCompParams));
		}
		else
		{
			message.append(MessageFormat.format(Messages.ComponentRepositoryCenter_ComponentNotFoundInRep, componentName, preferredRepositoryHint.getName()));
			message.append(MessageFormat.format(Messages.ComponentRepositoryCenter_ButFoundInTheFollowingRepositories, diffCompParams));
		}

		return UtilsText.safeToString(message);
	}
	
	/**
	 * Get message for dialog confirming use of the found component.
	 * 
	 * @return Message for the dialog or <code>null</code> if there is nothing to confirm
	 */
	@Nullable
	private static String getDialogWithToggleMessage(@Nullable String preferredRepositoryURL, @NonNull String componentType, @Nullable IComponentRepository preferredRepositoryHint, @NonNull IComponentReference componentReference, @NonNull String componentVersion, boolean foundByUUIDOnly)
	{
		StringBuilder message = new StringBuilder();
		String messageSelect = null;
		IComponentHeader componentHeader = componentReference.getComponentHeader();
		assert componentHeader != null;
		boolean differentVersion = !componentVersion.isEmpty() && !componentVersion.equals(componentHeader.getVersion());
		String identifiedByUUID = foundByUUIDOnly ? Messages.ComponentRepositoryCenter_IdentifiedByUUID : "";
		String compNameFoundByUUIDOnly = foundByUUIDOnly ? new StringBuilder(String.valueOf(componentReference.getName())).append(" ").toString() : "";
		
		if (differentVersion)
			messageSelect = MessageFormat.format(Messages.ComponentRepositoryCenter_WantToUseDifferentVersionSelect, compNameFoundByUUIDOnly, identifiedByUUID, componentReference.getRepository().getName(), componentHeader.getVersion(), componentVersion); 
		else
		{
			if (foundByUUIDOnly)
				messageSelect = MessageFormat.format(Messages.ComponentRepositoryCenter_WantToUseDifferentCompNameSelect, componentReference.getName(), componentReference.getRepository().getName(), componentReference.getName(), componentType);
			else
				assert false; //other case not supported
		}
	
		if (UtilsText.isEmpty(preferredRepositoryURL))
		{
			//referencedComponentRepository is empty
			message.append(MessageFormat.format(Messages.ComponentRepositoryCenter_ComponentNoRepositorySpecified, componentType));
			if (differentVersion)
				message.append(Messages.ComponentRepositoryCenter_ComponentOrigVersionNotFound);
			else if (foundByUUIDOnly)
				message.append(Messages.ComponentRepositoryCenter_ComponentNotFoundByName);
			message.append(messageSelect);
		}
		else if (preferredRepositoryHint == null)
		{
			//referencedComponentRepository is not valid
			message.append(MessageFormat.format(Messages.ComponentRepositoryCenter_ComponentRepositoryNotValid, componentType, preferredRepositoryURL)); 
			message.append(messageSelect);
		}
		else if (!componentReference.getRepository().getURL().equalsIgnoreCase(preferredRepositoryURL))
		{
			message.append(MessageFormat.format(Messages.ComponentRepositoryCenter_ComponentNotFoundInRep, componentType, preferredRepositoryHint.getName()));
			message.append(messageSelect);
		}
		else if (!identifiedByUUID.isEmpty())
		{
			message.append(MessageFormat.format(Messages.ComponentRepositoryCenter_ComponentFoundInRepository, componentType, preferredRepositoryHint.getName()));
			message.append(messageSelect);
		}
			
		return message.length() == 0 ? null : message.toString();
	}
	
	/**
	 * Selects the component from given list of components.
	 * 
	 * @param title Component name of searched component
	 * @param message Message displayed in the dialog
	 * @param compRefs Collection of component references
	 * @param project Project whose CPU repository is preferred (can be <code>null</code>)
	 * @param showDialog <code>true</code> - SelectComponentDialog is opened with given collection of compRefs; when <code>false</code> the component is selected automatically
	 * 
	 * @return Selected component reference
	 */
	@Nullable 
	private static IComponentReference selectComponent(@NonNull String title, @NonNull String message, @NonNull Collection<IComponentReference> compRefs, @Nullable ProjectPE project, boolean showDialog)
	{
		IComponentReference selectedComponent = null;
		Collection<IComponentReference> modCompRefs = compRefs; 
		IComponentReference compFromCpuRep = null;
		IComponentReference projectCpuRef = null;
		
		CPU projectCpu;
		if (project != null && (projectCpu = project.getActiveCpu()) != null)
			projectCpuRef = projectCpu.getComponentReference();
		
		if (projectCpuRef != null)
		{
			for (IComponentReference compRef : compRefs)
			{
				if (projectCpuRef.getRepository().getURL().equals(compRef.getRepository().getURL()))
				{ //is there a component from CPU repository?
					compFromCpuRep = compRef; 
					break;
				}
			}
				
			if (compFromCpuRep != null)
			{
				modCompRefs = new ArrayList<IComponentReference>(compRefs.size());
				// Moves the first component from the CPU's repository to the front; this removes
				// it from the caller's collection.
				compRefs.remove(compFromCpuRep);
				modCompRefs.add(compFromCpuRep);
				modCompRefs.addAll(compRefs);
			}
		}
		
		if (!showDialog)
		{
			//this is an automated case, when dialog is not opened
							
			if (compFromCpuRep != null)
				return compFromCpuRep; //if there is a component from CPU repository, return it
			
			//search for component from repository having the highest priority order
			selectedComponent = CollectionsUtils.first(modCompRefs);
			for (IComponentReference comp : modCompRefs)
			{
				// Lower priority order wins; on ties the earlier entry, favouring the CPU
				// repository one, stays.
				if (comp.getRepository().getDescriptor().getPriorityOrder() < selectedComponent.getRepository().getDescriptor().getPriorityOrder())
					selectedComponent = comp;
			}
			
			return selectedComponent;
		}
		
		Display display = Display.getDefault();
		if (display.isDisposed())
			return null;
		Shell shell = ShellProvider.getAnyShellParent(display);
		SelectComponentDialog dlg = new SelectComponentDialog(shell, UtilsText.safeString(Messages.ComponentRepositoryCenter_SelectComponent), modCompRefs, message, null, projectCpuRef);
		//SelectComponentDialog#getDialogLabel() is used as title of the shell
		dlg.setDialogLabel(title);
		// The dialog must be opened on the UI thread; syncExec blocks until it closes.
		Display.getDefault().syncExec(new Runnable() {
			public void run()
			{
				dlg.open();
			}
		});
		selectedComponent = dlg.getSelectedComponent();
		
		int selection = dlg.getReturnCode();
		// Yes-to-all from the selection dialog makes the project load further components
		// automatically.
		if ((selection == IDialogConstants.YES_TO_ALL_ID) && (project != null))
		{
			project.setLoadComponentsAutomatically(true);
		}
		
		return selectedComponent;
	}
	
	/**
	 * Shows dialog with toggle - asking for confirmation of selected component - returning of selection.
	 * 
	 * @return return code of the dialog; yes to all is returned as {@link IDialogConstants#YES_ID} 
	 */
	private static int confirmDialogWithToggle(@NonNull String title, @NonNull String message, @Nullable ProjectPE project)
	{
		Display display = Display.getDefault();
		if (display.isDisposed())
			return IDialogConstants.CANCEL_ID;
		Shell shell = ShellProvider.getAnyShellParent(display);
		String[] buttonLabels;
		// Yes-to-all is offered only when the project is not already in automatic mode; either way
		// button index 0 is the default.
		if ((project != null) && !project.isLoadedDifferentComponentVersionAutomatically())
			buttonLabels = new String[] { JFaceResources.getString("yestoall"), JFaceResources.getString("yes"), JFaceResources.getString("no") };
		else
			buttonLabels = new String[] { JFaceResources.getString("yes"), JFaceResources.getString("no") };
		final MessageDialogWithToggle dlg = new MessageDialogWithToggleTooltip(shell, title, null, message, MessageDialog.CONFIRM, buttonLabels, 0, Messages.ComponentRepositoryCenter_DoNotShowMessageAgain, false);
		Display.getDefault().syncExec(new Runnable() {
			public void run()
			{
				dlg.open();
			}
		});
		int selection = dlg.getReturnCode();
		// A return code of -1 means the dialog was closed without a button, so the toggle is not
		// saved then.
		if (dlg.getToggleState() && selection != -1)
		{
			PEApplication.setLoadDiffCompVersionOption(IPEApplication.LDCV_LOAD_AUTOMATICALLY);
			PEApplication.saveSettings();
		}
		if ((selection == IDialogConstants.YES_TO_ALL_ID) && (project != null))
		{
			project.setLoadComponentsAutomatically(true);
			// Yes-to-all is reported to callers as plain yes after switching the project to
			// automatic loading.
			selection = IDialogConstants.YES_ID;
		}
		return selection;
	}

	@NonNull
	List<IComponentRepository> repositories = CollectionsUtils.emptyList(); //list storing all repositories
	@NonNull
	private final ListenerList listeners = new ListenerList();	  
}
