package com.lorridor.configuration.repositories;

import com.lorridor.configuration.repositories.ComponentRepositoriesConfiguration.RepositoryChangeType;
import com.lorridor.utils.NonNull;

import java.util.EventObject;

/**
 * Change of a configured component repository: {@link RepositoryChangeType#REPOSITORY_ADDED},
 * {@link RepositoryChangeType#REPOSITORY_UPDATED} (carrying the new descriptor, with the id of the
 * old one), {@link RepositoryChangeType#REPOSITORY_REMOVED} or
 * {@link RepositoryChangeType#REPOSITORY_REMOVED_FROM_DISK} (the repository folder is to be
 * deleted as well).
 */
public class RepositoryDescriptorEvent extends EventObject
{
	private static final long serialVersionUID = 1L;

	@NonNull
	private final IComponentRepositoryDescriptor descriptor;
	@NonNull
	private final RepositoryChangeType changeType;

	/**
	 * @param descriptor descriptor of the changed repository
	 * @param changeType change type
	 */
	public RepositoryDescriptorEvent(@NonNull IComponentRepositoryDescriptor descriptor, @NonNull RepositoryChangeType changeType)
	{
		// The descriptor is also the event source, so getSource() and getRepositoryDescriptor()
		// return the same object. For an update, that object is the new descriptor, which carries
		// the old id.
		super(descriptor);
		this.descriptor = descriptor;
		this.changeType = changeType;
	}

	/**
	 * @return descriptor of the changed repository
	 */
	@NonNull
	public IComponentRepositoryDescriptor getRepositoryDescriptor()
	{
		return descriptor;
	}

	/**
	 * @return change type
	 */
	@NonNull
	public RepositoryChangeType getChangeType()
	{
		return changeType;
	}
}
