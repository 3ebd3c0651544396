package com.lorridor.core.repositories.internal;

import com.lorridor.core.repositories.RepositoryChangeEvent;
import com.lorridor.utils.NonNull;

/**
 * Callback for changes in component repositories; the event passed in is never null.
 */
public interface IRepositoryChangeListener {
	/**
	 * Notifies the listener about change of the repository
	 * 
	 * @param event information specifying particulars of source repository change
	 */
	public void repositoryChanged(@NonNull RepositoryChangeEvent event);
}
