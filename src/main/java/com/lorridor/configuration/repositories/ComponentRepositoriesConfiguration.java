package com.lorridor.configuration.repositories;

import com.lorridor.configuration.PEConfiguration;
import com.lorridor.utils.NonNull;
import com.lorridor.utils.Nullable;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import org.eclipse.core.runtime.ListenerList;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.osgi.service.prefs.BackingStoreException;
import org.osgi.service.prefs.Preferences;

/**
 * The list of configured component repositories: the system repository in the system folder
 * (always first, not stored) followed by the local folders the user added, which are kept in the
 * plug-in preferences. Listeners hear of every added, changed or removed repository; the
 * {@link IRepositoryChangeValidator} can veto a change of a repository in use.
 */
public class ComponentRepositoriesConfiguration
{
	/**
	 * Kinds of change of a repository or of its content.
	 */
	public enum RepositoryChangeType
	{
		/** repository was added */
		REPOSITORY_ADDED,
		/** repository was removed */
		REPOSITORY_REMOVED,
		/** repository was removed and its folder is to be deleted */
		REPOSITORY_REMOVED_FROM_DISK,
		/** repository descriptor was changed */
		REPOSITORY_UPDATED,
		/** processor component was added */
		SINGLE_PROCESSOR_COMPONENT_ADDED,
		/** processor component was removed */
		SINGLE_PROCESSOR_COMPONENT_REMOVED,
		/** processor component was changed */
		SINGLE_PROCESSOR_COMPONENT_UPDATED,
		/** non-processor component was added */
		SINGLE_NON_PROCESSOR_COMPONENT_ADDED,
		/** non-processor component was removed */
		SINGLE_NON_PROCESSOR_COMPONENT_REMOVED,
		/** non-processor component was changed */
		SINGLE_NON_PROCESSOR_COMPONENT_UPDATED,
		/** component template was removed */
		SINGLE_COMPONENT_TEMPLATE_REMOVED,
		/** several components were added */
		MULTIPLE_COMPONENTS_ADDED,
		/** project settings were added */
		SINGLE_PROJECT_SETTINGS_ADDED,
		/** project settings were changed */
		SINGLE_PROJECT_SETTINGS_UPDATED,
		/** project settings were removed */
		SINGLE_PROJECT_SETTINGS_REMOVED
	}

	/** Id of the system repository */
	@NonNull
	public static final String SYSTEM_REPOSITORY_ID = "system"; //$NON-NLS-1$

	/** Name of the system repository */
	@NonNull
	public static final String SYSTEM_REPOSITORY_NAME = "System"; //$NON-NLS-1$

	/** Preference node holding one child node per user repository, named by its position */
	@NonNull
	private static final String PREF_REPOSITORIES = "componentRepositories"; //$NON-NLS-1$
	@NonNull
	private static final String PREF_ID = "id", PREF_NAME = "name", PREF_URL = "url", PREF_ENABLED = "enabled", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			PREF_READ_ONLY = "readOnly", PREF_SHARED_FILES = "sharedFilesPackageAccessible"; //$NON-NLS-1$ //$NON-NLS-2$

	/** Repositories added by the user, in priority order; read from the preferences at first use */
	@Nullable
	private static List<LocalComponentRepositoryDescriptor> userDescriptors = null;

	/**
	 * Iteration runs over a snapshot, so listeners may add or remove listeners while an event is
	 * being fired.
	 */
	@NonNull
	private static final ListenerList<IRepositoryDescriptorChangeListener> listeners = new ListenerList<IRepositoryDescriptorChangeListener>();

	@Nullable
	private static IRepositoryChangeValidator changeValidator = null;

	/**
	 * Sets the validator asked before a repository in use is removed or changed (replaces the previous one).
	 * 
	 * @param validator the validator
	 */
	public static synchronized void setRepositoryChangeValidator(@Nullable IRepositoryChangeValidator validator)
	{
		changeValidator = validator;
	}

	/**
	 * Registers a listener of repository changes (once).
	 * 
	 * @param listener the listener
	 */
	public static void addListener(@NonNull IRepositoryDescriptorChangeListener listener)
	{
		listeners.add(listener);
	}

	/**
	 * Creates the descriptor of the system repository: the system folder, read-only, with the
	 * shared repository packages and its zip packages, first in priority.
	 * 
	 * @return new descriptor of the system repository
	 */
	@NonNull
	public static IComponentRepositoryDescriptor createDefaultLocalSystemRepositoryDescriptor()
	{
		// The flags are enabled, read-only and shared files, in this order. A new object is made
		// on each call.
		LocalComponentRepositoryDescriptor descriptor = new LocalComponentRepositoryDescriptor(SYSTEM_REPOSITORY_NAME,
				LocalComponentRepositoryDescriptor.createURL(PEConfiguration.getSystemDirectory()), SYSTEM_REPOSITORY_ID, true, true, true);
		descriptor.setPriorityOrder(0);
		return descriptor;
	}

	/**
	 * Returns all configured repositories, the system repository first.
	 * 
	 * @return descriptors in priority order
	 */
	@NonNull
	public static synchronized Collection<IComponentRepositoryDescriptor> getRepositoryDescriptors()
	{
		List<IComponentRepositoryDescriptor> result = new ArrayList<IComponentRepositoryDescriptor>();
		// A new list is made on each call, but the user descriptors in it are the kept objects.
		result.add(createDefaultLocalSystemRepositoryDescriptor());
		result.addAll(getUserDescriptors());
		return result;
	}

	/**
	 * Checks that the repository can be used: its folder exists.
	 * 
	 * @param descriptor repository descriptor
	 * @return <code>true</code> when the folder of the repository exists
	 */
	public static boolean validateDescriptor(@NonNull IComponentRepositoryDescriptor descriptor)
	{
		return new File(descriptor.getRealURLWithoutMacros()).isDirectory();
	}

	/**
	 * Adds the folder as a writable local repository named after the folder (made unique) and
	 * tells the listeners. A folder that is configured already is not added again.
	 * 
	 * @param folder absolute folder of the repository
	 * @return descriptor of the added repository, or of the one configured for the folder before
	 */
	@NonNull
	public static IComponentRepositoryDescriptor addLocalRepository(@NonNull String folder)
	{
		LocalComponentRepositoryDescriptor descriptor;
		// The duplicate check and the add run under one lock, so two adds of the same folder
		// cannot both add it.
		synchronized (ComponentRepositoriesConfiguration.class)
		{
			String path = PEConfiguration.canonicalPath(folder);
			for (IComponentRepositoryDescriptor existing : getRepositoryDescriptors())
			{
				// Comparing canonical paths matches other spellings of the same folder, for
				// example ones with .. parts.
				if (PEConfiguration.canonicalPath(existing.getRealURLWithoutMacros()).equals(path))
					return existing;
			}
			// The new repository is enabled, writable and has shared files. Its name is the last
			// segment of the folder.
			descriptor = new LocalComponentRepositoryDescriptor(createUniqueName(new File(path).getName()),
					LocalComponentRepositoryDescriptor.createURL(path), UUID.randomUUID().toString(), true, false, true);
			List<LocalComponentRepositoryDescriptor> descriptors = getUserDescriptors();
			descriptors.add(descriptor);
			// Priority is the list position + 1, after the system repository's 0; for example, the
			// third user repository gets 3.
			descriptor.setPriorityOrder(descriptors.size());
			saveUserDescriptors();
		}
		// The event is fired outside the lock, so listeners can call back into this class; it
		// arrives after the preferences are written.
		fireChange(descriptor, RepositoryChangeType.REPOSITORY_ADDED);
		return descriptor;
	}

	/**
	 * Replaces the user repository of the same id by the new descriptor and tells the listeners.
	 * Disabling the repository or changing its folder is refused while the validator names
	 * projects that use it.
	 * 
	 * @param newDescriptor new descriptor (a new object, with the id of the repository to change)
	 * @return <code>true</code> when changed; <code>false</code> when vetoed or no user repository has the id
	 */
	public static boolean updateRepositoryDescriptor(@NonNull LocalComponentRepositoryDescriptor newDescriptor)
	{
		LocalComponentRepositoryDescriptor oldDescriptor = findUserDescriptor(newDescriptor.getId());
		if (oldDescriptor == null)
			return false;
		// Only disabling or moving the repository counts, so a rename or a read-only change is
		// never vetoed.
		boolean repositoryReplaced = !newDescriptor.isEnabled() || !oldDescriptor.getRealURLWithoutMacros().equals(newDescriptor.getRealURLWithoutMacros());
		// A repository that is disabled already is never vetoed. The validator runs outside the
		// lock.
		if (oldDescriptor.isEnabled() && repositoryReplaced && isUsedByProjects(oldDescriptor))
			return false;
		synchronized (ComponentRepositoriesConfiguration.class)
		{
			List<LocalComponentRepositoryDescriptor> descriptors = getUserDescriptors();
			// The list may have changed since the lookup, so the old descriptor is searched for
			// again under the lock.
			int index = descriptors.indexOf(oldDescriptor);
			if (index < 0)
				return false;
			newDescriptor.setPriorityOrder(oldDescriptor.getPriorityOrder());
			descriptors.set(index, newDescriptor);
			saveUserDescriptors();
		}
		fireChange(newDescriptor, RepositoryChangeType.REPOSITORY_UPDATED);
		return true;
	}

	/**
	 * Removes the user repository and tells the listeners. Refused while the validator names
	 * projects that use it. The system repository cannot be removed.
	 * 
	 * @param id id of the repository
	 * @param removeFromDisk <code>true</code> to have the folder of the repository deleted as well
	 * @return <code>true</code> when removed; <code>false</code> when vetoed or no user repository has the id
	 */
	public static boolean removeRepositoryDescriptor(@NonNull String id, boolean removeFromDisk)
	{
		LocalComponentRepositoryDescriptor descriptor = findUserDescriptor(id);
		// A disabled repository can be removed even when projects name it.
		if (descriptor == null || (descriptor.isEnabled() && isUsedByProjects(descriptor)))
			return false;
		synchronized (ComponentRepositoriesConfiguration.class)
		{
			List<LocalComponentRepositoryDescriptor> descriptors = getUserDescriptors();
			if (!descriptors.remove(descriptor))
				return false;
			// Renumbering 1 to n keeps the priorities contiguous: removing the second of three
			// leaves 1 and 2.
			for (int i = 0; i < descriptors.size(); i++)
				descriptors.get(i).setPriorityOrder(i + 1);
			saveUserDescriptors();
		}
		// The folder is not deleted here; the event type tells listeners that it is to be deleted.
		fireChange(descriptor, removeFromDisk ? RepositoryChangeType.REPOSITORY_REMOVED_FROM_DISK : RepositoryChangeType.REPOSITORY_REMOVED);
		return true;
	}

	/**
	 * Asks the validator whether projects use the repository.
	 */
	private static boolean isUsedByProjects(@NonNull IComponentRepositoryDescriptor descriptor)
	{
		// The field is read once into a local, because the setter may replace it in the meantime.
		IRepositoryChangeValidator validator = changeValidator;
		if (validator == null)
			return false;
		Collection<String> projects = validator.getProjectsNameForRepository(descriptor);
		return projects != null && !projects.isEmpty();
	}

	/**
	 * Tells all listeners of the change.
	 */
	private static void fireChange(@NonNull IComponentRepositoryDescriptor descriptor, @NonNull RepositoryChangeType changeType)
	{
		RepositoryDescriptorEvent event = new RepositoryDescriptorEvent(descriptor, changeType);
		for (IRepositoryDescriptorChangeListener listener : listeners)
			listener.repositoryDescriptorChangeReceive(event);
	}

	/**
	 * Returns the user repository of the id, <code>null</code> when none.
	 */
	@Nullable
	private static synchronized LocalComponentRepositoryDescriptor findUserDescriptor(@NonNull String id)
	{
		for (LocalComponentRepositoryDescriptor descriptor : getUserDescriptors())
		{
			if (descriptor.getId().equals(id))
				return descriptor;
		}
		return null;
	}

	/**
	 * Returns the name, followed by " (2)", " (3)", ... when a repository has that name already.
	 */
	@NonNull
	private static String createUniqueName(@NonNull String name)
	{
		Collection<IComponentRepositoryDescriptor> descriptors = getRepositoryDescriptors();
		String result = name;
		// Names compare case-sensitively: lib, then lib (2), lib (3) and so on.
		for (int i = 2; containsName(descriptors, result); i++)
			result = name + " (" + i + ")"; //$NON-NLS-1$ //$NON-NLS-2$
		return result;
	}

	private static boolean containsName(@NonNull Collection<IComponentRepositoryDescriptor> descriptors, @NonNull String name)
	{
		for (IComponentRepositoryDescriptor descriptor : descriptors)
		{
			if (descriptor.getName().equals(name))
				return true;
		}
		return false;
	}

	/**
	 * Returns the list of user repositories, read from the preferences at first call.
	 */
	@NonNull
	private static synchronized List<LocalComponentRepositoryDescriptor> getUserDescriptors()
	{
		List<LocalComponentRepositoryDescriptor> descriptors = userDescriptors;
		// The list is read once, so later changes to the preference store made elsewhere are not
		// seen.
		if (descriptors == null)
		{
			descriptors = new ArrayList<LocalComponentRepositoryDescriptor>();
			IEclipsePreferences prefs = PEConfiguration.getPreferences();
			try
			{
				// Without a platform, the list starts empty and saving does nothing, so user
				// repositories live only in memory.
				if (prefs != null && prefs.nodeExists(PREF_REPOSITORIES))
				{
					Preferences reposNode = prefs.node(PREF_REPOSITORIES);
					List<String> children = new ArrayList<String>(Arrays.asList(reposNode.childrenNames()));
					// Children are named 0, 1, and so on. Comparing them as numbers puts 10 after
					// 2, where a string compare would put it before.
					Collections.sort(children, new Comparator<String>()
					{
						public int compare(String s1, String s2)
						{
							return Integer.valueOf(s1).compareTo(Integer.valueOf(s2));
						}
					});
					for (String child : children)
					{
						Preferences node = reposNode.node(child);
						String id = node.get(PREF_ID, null);
						String url = node.get(PREF_URL, null);
						// Entries without an id or url are skipped, and a missing name defaults to
						// the id.
						if (id == null || url == null)
							continue;
						LocalComponentRepositoryDescriptor descriptor = new LocalComponentRepositoryDescriptor(node.get(PREF_NAME, id), url, id,
								node.getBoolean(PREF_ENABLED, true), node.getBoolean(PREF_READ_ONLY, false), node.getBoolean(PREF_SHARED_FILES, true));
						descriptors.add(descriptor);
						descriptor.setPriorityOrder(descriptors.size());
					}
				}
			}
			catch (BackingStoreException e)
			{
				// The entries read so far are kept and cached, and the store is not read again.
				e.printStackTrace();
			}
			userDescriptors = descriptors;
		}
		return descriptors;
	}

	/**
	 * Writes the list of user repositories to the preferences.
	 */
	private static synchronized void saveUserDescriptors()
	{
		IEclipsePreferences prefs = PEConfiguration.getPreferences();
		if (prefs == null)
			return;
		try
		{
			Preferences reposNode = prefs.node(PREF_REPOSITORIES);
			// All children are removed and rewritten, so node names run from 0 to n - 1 with no
			// gaps, and node i holds priority i + 1.
			for (String child : reposNode.childrenNames())
				reposNode.node(child).removeNode();
			List<LocalComponentRepositoryDescriptor> descriptors = getUserDescriptors();
			for (int i = 0; i < descriptors.size(); i++)
			{
				LocalComponentRepositoryDescriptor descriptor = descriptors.get(i);
				Preferences node = reposNode.node(Integer.toString(i));
				node.put(PREF_ID, descriptor.getId());
				node.put(PREF_NAME, descriptor.getName());
				node.put(PREF_URL, descriptor.getURL());
				node.putBoolean(PREF_ENABLED, descriptor.isEnabled());
				node.putBoolean(PREF_READ_ONLY, descriptor.isReadOnly());
				node.putBoolean(PREF_SHARED_FILES, descriptor.isSharedFilesPackageAccessible());
			}
			// If the flush fails, the in-memory list has already changed and only the trace
			// reports the failure.
			prefs.flush();
		}
		catch (BackingStoreException e)
		{
			e.printStackTrace();
		}
	}
}
