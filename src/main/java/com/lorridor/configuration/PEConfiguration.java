package com.lorridor.configuration;

import com.lorridor.utils.NonNull;
import com.lorridor.utils.Nullable;

import java.io.File;
import java.io.IOException;

import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.osgi.service.prefs.BackingStoreException;

/**
 * Folder settings of the core. All folders are absolute paths without a trailing separator;
 * relative folders are relative to the system folder.
 * <p>
 * The system folder holds the component library (<code>Beans</code>, <code>CPUs</code>,
 * <code>Config</code>, <code>Templts</code>, <code>Drivers</code> and the <code>*.pak</code>/
 * <code>*.pez</code> packages). It is given by the system property
 * {@value #SYSTEM_DIRECTORY_PROPERTY}, else it is the folder <code>system</code> in the working
 * directory; the folder may be empty or absent.
 * <p>
 * The user working folder is given by the system property
 * {@value #USER_WORKING_DIRECTORY_PROPERTY} (an explicit customization, see
 * {@link #customUserWorkDir}), else it is the one kept by {@link #saveSettings()} in the plug-in
 * preferences, else {@link #getDefaultUserWorkingDirectory()}.
 */
public class PEConfiguration
{
	/** System property naming the system folder */
	@NonNull
	public static final String SYSTEM_DIRECTORY_PROPERTY = "com.lorridor.systemDirectory"; //$NON-NLS-1$

	/** System property naming the user working folder explicitly */
	@NonNull
	public static final String USER_WORKING_DIRECTORY_PROPERTY = "com.lorridor.userWorkingDirectory"; //$NON-NLS-1$

	/** System property naming the application data folder shared by all users (caches) */
	@NonNull
	public static final String APPLICATION_DATA_PROPERTY = "com.lorridor.applicationDataDirectory"; //$NON-NLS-1$

	/** Preference node of the plug-in */
	@NonNull
	private static final String PREFERENCE_NODE = "com.freescale.lorridor.core"; //$NON-NLS-1$

	/** Preference key of the user working folder */
	@NonNull
	private static final String PREF_USER_WORKING_DIRECTORY = "userWorkingDirectory"; //$NON-NLS-1$

	/** Configuration folder of the core, relative to the system folder */
	@NonNull
	public static final String ConfigPERelDirectory = "Config" + File.separator + "PE"; //$NON-NLS-1$ //$NON-NLS-2$

	/** Folder of the compiler descriptions, relative to the system folder */
	@NonNull
	public static final String CompilerRelDirectory = "Config" + File.separator + "Compiler"; //$NON-NLS-1$ //$NON-NLS-2$

	/** System folder (canonical path) */
	@NonNull
	public static final String SystemDirectory = canonicalPath(propertyOrDefault(SYSTEM_DIRECTORY_PROPERTY, "system")); //$NON-NLS-1$

	/** Configuration folder shared by all users; it is the system folder */
	@NonNull
	public static final String AllUsersConfigDirectory = SystemDirectory;

	/** Components folder of the system folder */
	@NonNull
	public static final String BeansDirectory = SystemDirectory + File.separator + "Beans"; //$NON-NLS-1$

	/** Processor components folder of the system folder */
	@NonNull
	public static final String CPUsDirectory = SystemDirectory + File.separator + "CPUs"; //$NON-NLS-1$

	/** <code>true</code> when the user working folder was set explicitly by the start command, so the configuration files of the system folder do not change it */
	public static final boolean customUserWorkDir = System.getProperty(USER_WORKING_DIRECTORY_PROPERTY, "").length() > 0; //$NON-NLS-1$

	/** User working folder (user templates, user configuration) */
	@NonNull
	public static String UserWorkingDirectory = SystemDirectory;

	/** Configuration folder of the user working folder */
	@NonNull
	public static String ConfigDirectory = SystemDirectory;

	/** Folder of the shared repository, <code>null</code> when not set */
	@Nullable
	private static String sharedRepositoryDirectory = null;

	/**
	 * This block runs after the field initializers above it, so SystemDirectory and
	 * customUserWorkDir are set. It replaces the initial UserWorkingDirectory and ConfigDirectory.
	 */
	static
	{
		// A folder from the property wins over the stored one and is canonicalized; the stored
		// folder is used as it was kept.
		String userWorkDir = customUserWorkDir ? canonicalPath(System.getProperty(USER_WORKING_DIRECTORY_PROPERTY)) : loadUserWorkingDirectory();
		// With nothing set, the working folder is the system folder, so ConfigDirectory becomes
		// its Config sub-folder.
		setUserWorkingDirectory(userWorkDir != null ? userWorkDir : getDefaultUserWorkingDirectory());
	}

	/**
	 * Returns the value of the system property, or the default when it is absent or empty.
	 */
	@NonNull
	private static String propertyOrDefault(@NonNull String property, @NonNull String defaultValue)
	{
		String value = System.getProperty(property);
		// An empty value counts as absent.
		return (value == null || value.isEmpty()) ? defaultValue : value;
	}

	/**
	 * Returns the canonical form of the path (the absolute form when it cannot be resolved).
	 */
	@NonNull
	public static String canonicalPath(@NonNull String path)
	{
		// A relative path is resolved against the process's working directory.
		File file = new File(path);
		try
		{
			// This resolves . and .. parts and symbolic links. On failure, the absolute form keeps
			// the path usable.
			return file.getCanonicalPath();
		}
		catch (IOException e)
		{
			return file.getAbsolutePath();
		}
	}

	/**
	 * Returns the preference node of the plug-in, <code>null</code> when the platform does not run.
	 */
	@Nullable
	public static IEclipsePreferences getPreferences()
	{
		// Outside a running platform there are no preferences, and callers then neither load nor
		// store.
		return Platform.isRunning() ? InstanceScope.INSTANCE.getNode(PREFERENCE_NODE) : null;
	}

	/**
	 * Returns the user working folder kept by {@link #saveSettings()}, <code>null</code> when none.
	 */
	@Nullable
	private static String loadUserWorkingDirectory()
	{
		IEclipsePreferences prefs = getPreferences();
		return prefs != null ? prefs.get(PREF_USER_WORKING_DIRECTORY, null) : null;
	}

	/**
	 * @return the system folder
	 */
	@NonNull
	public static String getSystemDirectory()
	{
		return SystemDirectory;
	}

	/**
	 * Returns the application data folder shared by all users, where caches are kept: the system
	 * property {@value #APPLICATION_DATA_PROPERTY}, else the folder of the environment variable
	 * <code>ALLUSERSPROFILE</code>, else the user's home folder.
	 * 
	 * @return the application data folder
	 */
	@NonNull
	public static String getApplicationDataForAllUsers()
	{
		String dir = System.getProperty(APPLICATION_DATA_PROPERTY);
		if (dir == null || dir.isEmpty())
			dir = System.getenv("ALLUSERSPROFILE"); //$NON-NLS-1$
		if (dir == null || dir.isEmpty())
			dir = System.getProperty("user.home"); //$NON-NLS-1$
		// The result is canonicalized on every call, because the property may change between
		// calls.
		return canonicalPath(dir);
	}

	/**
	 * @return the user working folder used when nothing else is set: the system folder
	 */
	@NonNull
	public static String getDefaultUserWorkingDirectory()
	{
		return SystemDirectory;
	}

	/**
	 * Sets the user working folder (and its configuration folder); {@link #saveSettings()} keeps it.
	 * 
	 * @param dir absolute folder
	 */
	public static void setUserWorkingDirectory(@NonNull String dir)
	{
		// The folder is neither canonicalized nor stored here; saveSettings() stores it.
		UserWorkingDirectory = dir;
		// Example: /home/u/work gives /home/u/work/Config.
		ConfigDirectory = dir + File.separator + "Config"; //$NON-NLS-1$
	}

	/**
	 * Sets the user working folder to a sub-folder of the user's home folder, or to the default
	 * when no sub-folder is given.
	 * 
	 * @param subDir sub-folder (backslashes are taken as separators), <code>null</code> or empty for the default
	 */
	public static void setUserWorkingDirectoryRel(@Nullable String subDir)
	{
		if (subDir == null || subDir.isEmpty())
			setUserWorkingDirectory(getDefaultUserWorkingDirectory());
		else
			setUserWorkingDirectory(new File(System.getProperty("user.home"), subDir.replace('\\', File.separatorChar)).getPath()); //$NON-NLS-1$
	}

	/**
	 * @return the shared repository folder, <code>null</code> when not set
	 */
	@Nullable
	public static String getSharedRepositoryDirectory()
	{
		return sharedRepositoryDirectory;
	}

	/**
	 * @param dir the shared repository folder
	 */
	public static void setSharedRepositoryDirectory(@Nullable String dir)
	{
		sharedRepositoryDirectory = dir;
	}

	/**
	 * Keeps the user working folder in the plug-in preferences, so it is used at the next start.
	 * Does nothing when the platform does not run.
	 */
	public static void saveSettings()
	{
		IEclipsePreferences prefs = getPreferences();
		if (prefs == null)
			return;
		// A folder given by the property is stored too, and a later start without the property
		// then uses it.
		prefs.put(PREF_USER_WORKING_DIRECTORY, UserWorkingDirectory);
		try
		{
			prefs.flush();
		}
		catch (BackingStoreException e)
		{
			// When the flush fails, the value stays in the in-memory node and only the trace
			// reports the failure.
			e.printStackTrace();
		}
	}
}
