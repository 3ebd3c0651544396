package com.lorridor.configuration.repositories;

import java.util.Collection;

/**
 * Lets the owner of the repositories veto a change of a configured repository that is in use.
 * 
 * @see ComponentRepositoriesConfiguration#setRepositoryChangeValidator(IRepositoryChangeValidator)
 */
public interface IRepositoryChangeValidator
{
	/**
	 * Returns the names of the open projects that use the repository; a non-empty result vetoes
	 * removing the repository or changing its folder or enabled state.
	 * 
	 * @param descriptor repository descriptor
	 * @return project names, empty when no project uses the repository
	 */
	public Collection<String> getProjectsNameForRepository(IComponentRepositoryDescriptor descriptor);
}
