package com.lorridor.configuration.repositories;

import com.lorridor.utils.NonNull;

/**
 * Description of one configured component repository. Descriptors with the same id describe the
 * same repository.
 */
public interface IComponentRepositoryDescriptor
{
	/**
	 * @return unique id of the repository
	 */
	@NonNull
	public String getId();

	/**
	 * @return name of the repository shown to the user
	 */
	@NonNull
	public String getName();

	/**
	 * @return URL of the repository as stored (<code>file:/</code> followed by the folder, which may hold Eclipse string variables)
	 */
	@NonNull
	public String getURL();

	/**
	 * @return folder of the repository with the Eclipse string variables of the URL resolved
	 */
	@NonNull
	public String getRealURLWithoutMacros();

	/**
	 * @return <code>true</code> when the repository is used
	 */
	public boolean isEnabled();

	/**
	 * @return <code>true</code> when components cannot be added to or removed from the repository
	 */
	public boolean isReadOnly();

	/**
	 * @return <code>true</code> when the repository uses the shared repository packages instead of the system folder packages, and its own zip packages
	 */
	public boolean isSharedFilesPackageAccessible();

	/**
	 * @return priority of the repository when a component is found in several repositories; lower value wins
	 */
	public int getPriorityOrder();
}
