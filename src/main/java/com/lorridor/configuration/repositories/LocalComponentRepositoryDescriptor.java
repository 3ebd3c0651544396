package com.lorridor.configuration.repositories;

import com.lorridor.utils.NonNull;

import java.io.File;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.variables.VariablesPlugin;

/**
 * Descriptor of a component repository in a local folder. Its URL is <code>file:/</code>
 * followed by the folder with forward slashes (see {@link #createURL(String)}).
 */
public class LocalComponentRepositoryDescriptor implements IComponentRepositoryDescriptor
{
	/** Prefix of the URL of a local repository */
	@NonNull
	public static final String URL_PREFIX = "file:/"; //$NON-NLS-1$

	@NonNull
	private final String name;
	@NonNull
	private final String url;
	@NonNull
	private final String id;
	private boolean enabled;
	private final boolean readOnly;
	private final boolean sharedFilesPackageAccessible;
	/**
	 * With the default Integer.MAX_VALUE, a descriptor whose priority is never set loses to every
	 * descriptor whose priority was set, because the lower value wins.
	 */
	private int priorityOrder = Integer.MAX_VALUE;

	/**
	 * @param name repository name
	 * @param url repository URL
	 * @param id unique repository id
	 * @param enabled whether the repository is used
	 * @param readOnly whether components cannot be added to or removed from the repository
	 * @param sharedFilesPackageAccessible whether the repository uses the shared repository packages and its zip packages
	 */
	public LocalComponentRepositoryDescriptor(@NonNull String name, @NonNull String url, @NonNull String id, boolean enabled, boolean readOnly,
			boolean sharedFilesPackageAccessible)
	{
		this.name = name;
		this.url = url;
		this.id = id;
		this.enabled = enabled;
		this.readOnly = readOnly;
		this.sharedFilesPackageAccessible = sharedFilesPackageAccessible;
	}

	/**
	 * Returns the URL of a repository in the folder: for example <code>file://home/me/repo</code>
	 * or <code>file:/C:/repo</code>.
	 * 
	 * @param folder absolute folder
	 * @return URL of the folder
	 */
	@NonNull
	public static String createURL(@NonNull String folder)
	{
		return URL_PREFIX + folder.replace('\\', '/');
	}

	public String getId()
	{
		return id;
	}

	public String getName()
	{
		return name;
	}

	public String getURL()
	{
		return url;
	}

	/**
	 * Returns the folder of the URL, with Eclipse string variables (<code>${...}</code>) resolved
	 * (left as they are when they cannot be resolved) and in the separators of the system.
	 */
	public String getRealURLWithoutMacros()
	{
		// A URL without the prefix is taken as the folder itself.
		String path = url.startsWith(URL_PREFIX) ? url.substring(URL_PREFIX.length()) : url;
		if (path.contains("${")) //$NON-NLS-1$
		{
			try
			{
				path = VariablesPlugin.getDefault().getStringVariableManager().performStringSubstitution(path);
			}
			catch (CoreException e)
			{
				// unresolved variables stay in the path
			}
		}
		// Both separators are turned into the system one, so on Windows "C:/repo" gives "C:\repo".
		return path.replace('/', File.separatorChar).replace('\\', File.separatorChar);
	}

	public boolean isEnabled()
	{
		return enabled;
	}

	/**
	 * @param enabled whether the repository is used
	 */
	public void setEnabled(boolean enabled)
	{
		// Changing enabled does not touch equality or the hash code, so a descriptor held in a
		// hash set can be changed.
		this.enabled = enabled;
	}

	public boolean isReadOnly()
	{
		return readOnly;
	}

	public boolean isSharedFilesPackageAccessible()
	{
		return sharedFilesPackageAccessible;
	}

	public int getPriorityOrder()
	{
		return priorityOrder;
	}

	/**
	 * @param priorityOrder priority of the repository; lower value wins
	 */
	void setPriorityOrder(int priorityOrder)
	{
		this.priorityOrder = priorityOrder;
	}

	/**
	 * Descriptors are equal when their ids are.
	 */
	@Override
	public boolean equals(Object obj)
	{
		// Only the id counts, and any IComponentRepositoryDescriptor can match. Two descriptors
		// with the same id but a different name, URL or state are therefore equal, and hashCode
		// has to stay on the id alone.
		return (obj instanceof IComponentRepositoryDescriptor) && id.equals(((IComponentRepositoryDescriptor)obj).getId());
	}

	@Override
	public int hashCode()
	{
		return id.hashCode();
	}

	/**
	 * Returns the name and URL, e.g. <code>System (file://opt/pe/system)</code>.
	 */
	@Override
	public String toString()
	{
		return name + " (" + url + ")"; //$NON-NLS-1$ //$NON-NLS-2$
	}
}
