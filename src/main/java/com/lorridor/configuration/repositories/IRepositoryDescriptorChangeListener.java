package com.lorridor.configuration.repositories;

/**
 * Listener of changes of the configured component repositories.
 * 
 * @see ComponentRepositoriesConfiguration#addListener(IRepositoryDescriptorChangeListener)
 */
public interface IRepositoryDescriptorChangeListener
{
	/**
	 * Called after a repository was added, changed or removed.
	 * 
	 * @param event the change
	 */
	public void repositoryDescriptorChangeReceive(RepositoryDescriptorEvent event);
}
