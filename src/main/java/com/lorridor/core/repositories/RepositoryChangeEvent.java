package com.lorridor.core.repositories;

import com.lorridor.configuration.repositories.ComponentRepositoriesConfiguration;
import com.lorridor.utils.NonNull;
import com.lorridor.utils.Nullable;

import java.util.EventObject;

/**
 * Event describing a change of the content of a component repository.
 */
public class RepositoryChangeEvent extends EventObject {

	/**
	 * The fields are not declared transient.
	 */
	private static final long serialVersionUID = 1L;
	
	@NonNull
	private IComponentRepository repository;
	@NonNull
	private ComponentRepositoriesConfiguration.RepositoryChangeType changeType;
	/**
	 * Null when the event was built without a component name.
	 */
	@Nullable
	private String compName = null;

	/**
	 * Creates new event notification that will be passed to all registered repository listeners.
	 * 
	 * @param repository repository whose contents has changed.
	 * @param changeType change type that occured.
	 */
	public RepositoryChangeEvent(@NonNull final IComponentRepository repository, @NonNull final ComponentRepositoriesConfiguration.RepositoryChangeType changeType) {
		
		// The repository also becomes the EventObject source.
		super(repository);
		
		this.repository = repository;
		this.changeType = changeType;
	}

	/**
	 * Creates new event notification that will be passed to all registered repository listeners.
	 * <p>
	 * Use this version of the constructor in order to explicitely pass the name of the 
	 * component which changed.
	 * 
	 * @param repository repository whose contents has changed.
	 * @param changeType change type that occured.
	 * @param compName name of the changed component.
	 */
	public RepositoryChangeEvent(@NonNull final IComponentRepository repository, @NonNull final ComponentRepositoriesConfiguration.RepositoryChangeType changeType, @NonNull final String compName) {
		
		super(repository);
		
		this.repository = repository;
		this.changeType = changeType;
		this.compName = compName;
	}
	
	/**
	 * Returns repository that this event describes.
	 * 
	 * @return repository instance whose content changed
	 */
	@NonNull
	public IComponentRepository getRepository() {
		
		return repository;
	}

	/**
	 * Returns change type.
	 * 
	 * @return change type
	 */
	@NonNull
	public ComponentRepositoriesConfiguration.RepositoryChangeType getChangeType() {
		
		assert changeType != null;
		return changeType;
	}

	/**
	 * Returns name of the modified component.
	 *
	 * @return name of the modified component
	 */
	@Nullable
	public String getComponentName() {
		
		return compName;
	}
}
