/*
 * Acts as the core application object: it builds the package set that system files are read from,
 * reads product options from the PE.cfg and UserDataPath.ini files, and keeps user options in
 * static fields that are loaded from and saved to an instance-scope preference node. loadPackages
 * must run before getSystemFile, because every lookup goes through the packages field it fills.
 * Each system file is passed through HaRF and returned as an in-memory stream. As a workbench
 * listener it asks open projects in turn whether to save before shutdown, and after shutdown it
 * marks the application terminated, which stops later settings loads.
 */
package com.lorridor.core;

import com.lorridor.configuration.PEConfiguration;
import com.lorridor.configuration.debug.PEDebug;
import com.lorridor.core.PEinterface.IPEApplication;
import com.lorridor.core.PEinterface.IPEApplicationEventsListener;
import com.lorridor.core.PEinterface.IPEProject;
import com.lorridor.core.PEinterface.IPEServiceConfig;
import com.lorridor.core.repositories.IComponentReference;
import com.lorridor.core.repositories.IComponentRepositoryCenter;
import com.lorridor.core.repositories.internal.ComponentRepositoryCenter;
import com.lorridor.core.types.IInspectorTypesManager;
import com.lorridor.core.types.internal.InspectorTypesManager;
import com.lorridor.encryption.HaRF;
import com.lorridor.packages.FolderPackage;
import com.lorridor.packages.IPackageAPI;
import com.lorridor.packages.NullPackageFilter;
import com.lorridor.packages.Packages;
import com.lorridor.packages.PackagesForSharedRepositories;
import com.lorridor.packages.PackagesWithRepositories;
import com.lorridor.pefiles.IPEFile;
import com.lorridor.utils.NonNull;
import com.lorridor.utils.Nullable;
import com.lorridor.utils.files.UtilsFile;
import com.lorridor.utils.io.IniLoader;
import com.lorridor.utils.text.UtilsText;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.databinding.observable.value.WritableValue;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.ISaveablePart2;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchListener;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.WorkbenchException;
import org.eclipse.ui.XMLMemento;
import org.jdom.Element;
import org.osgi.service.prefs.BackingStoreException;
import org.osgi.service.prefs.Preferences;

public class PEApplication extends IPEApplication implements
		IPEApplicationEventsListener, IWorkbenchListener {

	/**
	 * Keys read from PE.cfg: UserDataPathSubDir comes from the first section, while the inspector
	 * view preference and the shared repository subdirectory come from the second section.
	 */
	private static final @NonNull String PECFG_PREFERRED_INSPECTOR_VIEWS = "InspectorPreferCustomViews",
			PECFG_USER_DATA_PATH_SUB_DIR = "UserDataPathSubDir",
			PECFG_SHARED_REPOSITORY_SUB_DIR = "SharedRepositoryDataSubDir";
	
	protected static final int PE_APP_EVENT_PRJ_OPENED = 0;
	protected static final int PE_APP_EVENT_CLOSING = 1;
	protected static final int PE_APP_EVENT_QUERY_CLOSING = 2;
	protected static final int PE_APP_EVENT_SHOW_MESSAGE = 3;
	@NonNull
	private static final String PREF_NODE_ENVIRONMENT = "environment";


	/**
	 * Preference keys used under the environment node; saveSettings and loadSettings must use the
	 * same key for each option, or a saved value is never read back.
	 */
	@NonNull
	public static final String TAG_SETTINGS = "PEapplicationSettings";
	@NonNull
	public static final String TAG_AUTO_OPEN_INSPECTOR = "autoOpenInspector";
	@NonNull
	public static final String TAG_AUTO_CONNECT_COMP = "autoConnectComp";
	@NonNull
	public static final String TAG_ENABLED_NEW_COMP = "enableNewComp";
	@NonNull
	public static final String TAG_ITEMS_VIEW_LEVEL = "itemsViewLevel";
	@NonNull
	public static final String TAG_ALLOW_SHOW_THIRD_PARTY_SUMARY_PAGE = "allowShowThirdPartyToolsSummaryAtStartup";
	@NonNull
	public static final String TAG_PRJ_AUTO_OPEN = "prjAutoOpen";
	@NonNull
	public static final String TAG_PRJ_AUTO_CLOSE = "prjAutoClose";
	@NonNull
	public static final String TAG_CUSTOM_VIEW_PREF = "customViewPreference";
	@NonNull
	public static final String TAG_GRAPHICAL_INSP_COLUMNS = "graphicalInspectorColumns";
	@NonNull
	public static final String TAG_UNDO_REDO_STEPS ="undoRedoSteps";
	@NonNull
	public static final String TAG_LOAD_DIFF_COMP_VERSION ="loadDiffCompVersion";

	/**
	 * The user options are static, so every instance shares them and they are loaded only once per
	 * class, guarded by settingsLoaded.
	 */
	public static boolean autoOpenInspector = true; 
	public static boolean autoConnectComp = true;
	/**
	 * Saved as an int and cast back to byte on load, so only values in byte range round-trip
	 * unchanged.
	 */
	public static byte enableNewComp = 0; // Enable in Configuration when adding component
	/**
	 * The persisted form of the items level; viewItemLevel is the live level and can differ from
	 * it after setItemsLevel.
	 */
	protected static String viewItemLevelDefaultStr = ItemVisibility.levelToString(ItemVisibility.ITL_BASIC);
	/**
	 * Created lazily by getItemsLevelObservable; while it is null, level changes update only the
	 * byte field.
	 */
	protected static WritableValue viewItemLevelObservable = null;
	protected static byte viewItemLevel = ItemVisibility.ITL_BASIC;
	/**
	 * Set only after one of the two load paths in loadSettings succeeds; until then
	 * loadSettingsIfNotLoaded tries again on each call.
	 */
	private static boolean settingsLoaded = false;
	public static boolean allowShowThirdPartyToolsSummary = true; // allow showing 3rd party tools summary when startup

	// project opening/closing
	public static boolean autoOpenPrj = true;
	public static boolean autoClosePrj = true;
	
	// variables for PE product
	public static final int CUSTOM_VIEW_PREFERENCE_CLASSIC = 0, CUSTOM_VIEW_PREFERENCE_CUSTOM = 1, CUSTOM_VIEW_PREFERENCE_TABS = 2;
	/**
	 * Product default taken from PE.cfg by loadPEConfig; loadSettings uses it as the fallback when
	 * the user has no saved view preference.
	 */
	public static int customViewsPreferenceProduct = CUSTOM_VIEW_PREFERENCE_TABS;
	// user preferences variables
	public static int customViewsPreference = CUSTOM_VIEW_PREFERENCE_CLASSIC;

	public static final int graphicalInspectorColumnsDefault = 1;
	public static int graphicalInspectorColumns = graphicalInspectorColumnsDefault;
	
	public static final int undoRedoStepsDefault = 20;
	public static int undoRedoSteps = undoRedoStepsDefault;
	
	public static final byte loadDiffCompVersionDefault = 0x0;
	public static byte loadDiffCompVersion = loadDiffCompVersionDefault;
	
	private PackagesWithRepositories packages;
	protected static String productVersion = "";
	protected static String productInfo = "";
	protected static String coreVersion = "";

	/**
	 * The two timestamps bracket the workbench listener registration in the constructor.
	 */
	public long timeStampStart; // start time of class loading
	public long timeStampStartComplete; // complete time of class start loading

	@Nullable
	protected Display display = Display.getDefault();

	public PEApplication() {
		this.timeStampStart = System.currentTimeMillis();
		// Registering only while the workbench runs means shutdown callbacks are never received by
		// an instance built outside it.
		if (PlatformUI.isWorkbenchRunning()) // current code can be called when workbench is not running
			PlatformUI.getWorkbench().addWorkbenchListener(this);
		this.timeStampStartComplete = System.currentTimeMillis();
	};

	@NonNull
	private ComponentRepositoryCenter componentRepositoryCenter = new ComponentRepositoryCenter();

	@Override
	public @NonNull IComponentRepositoryCenter getComponentRepositoryCenter() {
		return this.componentRepositoryCenter;
	}


	@Override
	public void loadPackages() {
		// The null check makes the whole load run once; later calls keep the first package set.
		if (packages == null) {
			packages = new PackagesWithRepositories(getComponentRepositoryCenter());
			// loading system packages
			Packages.addPackages(packages, PEConfiguration.SystemDirectory, Packages.SYSTEM_PACKAGES_SUBDIRECTORIES);
			IPackageAPI systemPackage = new FolderPackage(PEConfiguration.SystemDirectory);
			packages.addPackage(systemPackage);
			assert(packages != null);
			// The system packages are added before loadPEConfig because PE.cfg and
			// UserDataPath.ini are found through getSystemFile, which searches this packages
			// field.
			packages.addZipPackages(PEConfiguration.SystemDirectory, Packages.SYSTEM_ZIP_PACKAGES_SUBDIRECTORIES);
			// Must come before getSharedRepositoryDirectory, since loadPEConfig is where
			// SharedRepositoryDataSubDir from PE.cfg sets that directory.
			loadPEConfig(); // first load PE.cfg config file to get PreferedCustomViews and UserDataPathSubDir
			// loading shared repository packages
			String sharedRepoDir = PEConfiguration.getSharedRepositoryDirectory();
			if (sharedRepoDir != null && !UtilsText.isEmpty(sharedRepoDir)) {
				// shared repository is set: use those packages as cacheable packages
				Packages repoPackages = new PackagesForSharedRepositories();
				// Shared repository packages live in their own Packages set, handed to the main
				// set as its shared repository package rather than added as ordinary packages.
				Packages.addPackages(repoPackages, sharedRepoDir, Packages.SYSTEM_PACKAGES_SUBDIRECTORIES);
				FolderPackage sharedRepoPackage = new FolderPackage(sharedRepoDir);
				repoPackages.addPackage(sharedRepoPackage);
				repoPackages.addZipPackages(sharedRepoDir, Packages.SHARED_REPOSITORIES_ZIP_PACKAGES_SUBDIRECTORIES); // cacheable zip packages
				packages.setSharedRepositoryPackage(repoPackages);
			} else {
				packages.setCacheableWhereSupported(); // use default repository as cacheable only if shared repository is not explicitly set
			}
			// test if system working directory = configuration working directory
			if (!PEConfiguration.SystemDirectory.equals(PEConfiguration.AllUsersConfigDirectory)) {
				// add the configuration directory as another package
				IPackageAPI cdbPackage = new FolderPackage(PEConfiguration.AllUsersConfigDirectory);
				packages.addPackage(cdbPackage);
			}
			// Settings are loaded after PE.cfg so that customViewsPreferenceProduct is already set
			// when loadSettings uses it as a default.
			loadSettingsIfNotLoaded();
			printApplicationConfiguration();
			packages.setReportCaseSensitiveProblems(PEDebug.isFSLdebug());
			this.componentRepositoryCenter.initConfigurations();
		}
	}

	private void loadPEConfig() {
		// When PE.cfg is not found in any package, the method does nothing and every product
		// default stays as initialized.
		InputStream configFile = getSystemFile(NullPackageFilter.SYSTEM_FILES_PACKAGE_FILTER, "Config" + File.separator
				+ "PE.cfg");
		if (configFile != null) {
			IniLoader loader = new IniLoader(configFile);
			// read first section and get few values
			loader.readSection();
			try {
				Map<String, String> mainOptions = loader.readValuesToMap();
				loader.readSection();
				Map<String, String> secondOptions = loader.readValuesToMap();
				String userDataPathSubDir = mainOptions.get(PECFG_USER_DATA_PATH_SUB_DIR);
				String inspViewPreference = secondOptions.get(PECFG_PREFERRED_INSPECTOR_VIEWS);
				// Mapping: "yes" or "custom" selects the custom view, "tree" the classic view, and
				// any other value, including a missing key, falls back to tabs.
				if ("yes".equalsIgnoreCase(inspViewPreference) || "custom".equalsIgnoreCase(inspViewPreference)) {
					// picking up from config files
					customViewsPreferenceProduct = CUSTOM_VIEW_PREFERENCE_CUSTOM;
				} else if ("tree".equalsIgnoreCase(inspViewPreference)) {
					// tree view is prefered
					customViewsPreferenceProduct = CUSTOM_VIEW_PREFERENCE_CLASSIC;
				} else {
					// default option = Tabs
					customViewsPreferenceProduct = CUSTOM_VIEW_PREFERENCE_TABS;
				}
				// set also global preferences
				customViewsPreference = customViewsPreferenceProduct;
				// read UserDataPath.ini to define correct UserWorkDir
				InputStream userDataInf = null;
				// Looked up through the registered application's packages, so this relies on
				// loadPackages having already set the packages field.
				if (PEApi.getPEApplicationNonNull().getPackages().fileExists(NullPackageFilter.SYSTEM_FILES_PACKAGE_FILTER, "Config" + File.separator
						+ "UserDataPath.ini")) {
					userDataInf = getSystemFile(NullPackageFilter.SYSTEM_FILES_PACKAGE_FILTER, "Config" + File.separator + "UserDataPath.ini");
				}
				boolean userDataInfApplied = false;
				if (userDataInf != null) {
					IniLoader userDataPath = new IniLoader(userDataInf);
					// UserDataPath.ini is read without readSection, so its values are taken from
					// the start of the file.
					Map<String, String> optionspath = userDataPath.readValuesToMap();
					String userBeanAndConfigPath = optionspath.get("UserBeanAndConfigPath");
					if (userBeanAndConfigPath != null) {
						// Only a path that starts with a dot and a backslash is applied, as a path
						// under the system directory; for example ".\\Data" gives SystemDirectory
						// plus separator plus "Data", and ".\\" alone gives SystemDirectory
						// itself.
						if (userBeanAndConfigPath.startsWith(".\\")) {
							userDataInfApplied = true;
							// A user working directory that was customized explicitly always wins;
							// the relative path is still counted as applied, so the fallback below
							// is skipped too.
							if (!PEConfiguration.customUserWorkDir) {
								PEConfiguration.setUserWorkingDirectory(PEConfiguration.SystemDirectory
										+ ((userBeanAndConfigPath.length() == 2) ? "" : (File.separator + userBeanAndConfigPath
												.substring(2))));
							}
						}
					}
					userDataInf.close();
				}
				// Reached when UserDataPath.ini is missing, has no UserBeanAndConfigPath, or gives
				// a path not starting with ".\\"; the PE.cfg subdirectory is then used.
				if (!userDataInfApplied && !PEConfiguration.customUserWorkDir) {
					// ignoring UserBeanAndConfigPath if user working directory is expclicitly customized
					// relative user directory will be applied
					PEConfiguration.setUserWorkingDirectoryRel(userDataPathSubDir);
				}
				// save settings to preferences file when different from default settings
				if (!PEConfiguration.UserWorkingDirectory.equals(PEConfiguration.getDefaultUserWorkingDirectory())) {
					// save settings to preferences
					PEConfiguration.saveSettings();
				}
				
				String sharedRepoSubDir = secondOptions.get(PECFG_SHARED_REPOSITORY_SUB_DIR);
				// An empty or missing value leaves any shared repository directory set elsewhere
				// unchanged.
				if (!UtilsText.isEmpty(sharedRepoSubDir)) {
					PEConfiguration.setSharedRepositoryDirectory(PEConfiguration.SystemDirectory + File.separator + sharedRepoSubDir);
				}
				configFile.close();
			} catch (IOException e) {
				PEDebug.printStackTraceForDebug(e);
			}
			// This close runs whether or not the block above threw an IOException, so the config
			// stream gets closed on both paths.
			try {
				configFile.close();
			} catch (IOException e) {
				PEDebug.printStackTraceForDebug(e);
			}
		}
	}

	/**
	 * Used as a lazy guard by the getters below, so callers can read options before anything else
	 * has loaded settings.
	 */
	public static void loadSettingsIfNotLoaded() {
		if (!isSettingsLoaded()) {
			loadSettings();
		}
	}

	@Override
	public void close() {
	}


	@Override
	public IPEProject getActiveProject(StringBuffer FileName) {
		return null;
	}

	@Override
	public String getBeans() {
		return null;
	}

	@Override
	@Deprecated
	public Object getSystemDirList(String relativePath, String mask) {
		return null;
	}


	/**
	 * Returns null when the input is null, when decoding fails, or when HaRF yields no data; the
	 * caller cannot tell these cases apart.
	 */
	private InputStream decodeSystemFile(@Nullable InputStream bio, @NonNull String fileName) {
		if (bio == null) {
			return null;
		}
		try {
			// HaRF is built from the system directory and the backslash form of the file name, so
			// "Config/PE.cfg" and "Config\\PE.cfg" are handled alike.
			HaRF harf = new HaRF(PEConfiguration.SystemDirectory, fileName.replace('/', '\\'));
			byte[] fileData = null;
			if (bio.markSupported() == false) {//we need support for mark
				// The 256-byte buffer adds mark support to streams that lack it, as HaRFDecode
				// requires.
				bio = new BufferedInputStream(bio, 256);
			}
			try {
				fileData = harf.HaRFDecode(bio);
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
				return null;
			} catch (IOException e2) {
				e2.printStackTrace();
				return null;
			}
			// The source stream is closed only on success; on the early returns above it stays
			// open.
			bio.close();
			if (fileData == null)
				return null;
			// The whole decoded file is held in memory, so the returned stream needs no closing of
			// any file handle.
			return new ByteArrayInputStream(fileData);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}


	@Override
	public InputStream getSystemFile(IPEFile peFile) {
		// Builds a backslash-separated relative name, for example path "Config" and name "PE.cfg"
		// give "Config\\PE.cfg", while an empty path gives just "PE.cfg".
		StringBuilder relFileName = new StringBuilder(peFile.getPath());
		if (relFileName.length() > 0) {
			relFileName.append('\\');
		}
		relFileName.append(peFile.getName());
		return decodeSystemFile(peFile.getInputStream(), UtilsText.safeToString(relFileName));
	}

	@Override
	public InputStream getSystemFile(Object packageFilter, String fileName) {
		// The name is converted to OS path format for lookup, but the unconverted name goes to
		// decodeSystemFile, which normalizes it to backslashes itself.
		if (packages.fileExists(packageFilter, UtilsFile.convertToOSPathFormat(fileName)))
			return decodeSystemFile(packages.getFileAsStream(packageFilter, UtilsFile.convertToOSPathFormat(fileName)), fileName);
		else
			return null;
	}

	@Override
	public void encodeFileCommon(InputStream inputData, OutputStream encodedStream, String relativeFileName) throws IOException {
		// Uses the same backslash form as decoding, but HaRF is built with an empty directory
		// string here instead of the system directory.
		relativeFileName = relativeFileName.replace('/', '\\');
		HaRF harf = new HaRF("", relativeFileName);
		harf.HaRFEncode(inputData, encodedStream);
	}

	/**
	 * see IPEApplication
	 */
	@Override
	public InputStream getSystemFileXml(String fileName, String xslTransform) {
		return null;
	}

	@Override
	@Deprecated
	public IPEProject openProject(IFile file, IProgressMonitor monitor) {
		return null;
	}

	@Override
	public boolean openProject(IFile file, IPEProject project, IProgressMonitor monitor) {
		// The project loads itself; the returned flag is the project's own load result.
		return project.loadProject(file, monitor);
	}

	/**
	 * see IPEApplication
	 */
	@Override
	public IPEProject getNewProject() {
		return null;
	}

	/**
	 * called from IPEApplicationEventsListener
	 */
	@Override
	public void closing() {
		// Static flag, so once any instance closes, loadSettings returns at once for the rest of
		// the run.
		applicationTerminated = true;
	}

	/**
	 * called from IPEApplicationEventsListener
	 */
	@Override
	public void projectOpened(IPEProject project) {
	}

	/**
	 * called from IPEApplicationEventsListener
	 */
	@Override
	public int queryClosing() {
		try {
			// The loop holds the lock on the project collection, so the project list cannot change
			// during the save prompts.
			Collection<ProjectPE> projects = ProjectManager.getDefault().getProjectList().getProjects();
			synchronized (projects) {
				for (Iterator iterator = projects.iterator(); iterator.hasNext();) {
					IPEProject project = (IPEProject) iterator.next();
					int promptRes = project.promptToSaveOnClose();
					// Returns 1 at the first cancel, so later projects are neither prompted nor
					// saved; projects before it that answered yes have already been saved.
					if (promptRes == ISaveablePart2.CANCEL)// if we want to cancel we will return
						return 1;
					else if (promptRes == ISaveablePart2.YES)
						project.doSave(new NullProgressMonitor());
				}
			}
			return 0;
		} catch (Exception e) {
			// Any exception counts as consent, so a failing prompt or save never blocks shutdown.
			return 0;
		}
	}

	/**
	 * called from IPEApplicationEventsListener
	 */
	@Override
	public String showMessage(String content) {
		return null;
	}

	@Override
	public Element getAppInfo(String infoType, String param) {
		return null;
	}


	@Override
	public Packages getPackages() {
		return packages;
	}

	public void postShutdown(IWorkbench workbench) {
		// Runs after shutdown, so from here on settings are no longer loaded.
		closing();
	}

	public boolean preShutdown(IWorkbench workbench, boolean forced) {
		// return true to allow the shutdown
		if (queryClosing() == 0)
			return true;
		else
			return false;
	}

	public static IEclipsePreferences getPreferenceStorage() {
		// All options live in the instance scope under this node; the environment child holds the
		// user options.
		IEclipsePreferences prefs = new InstanceScope().getNode("com.freescale.lorridor.core");
		return prefs;
	}
	
	public static Preferences getPreferenceEnvironmentNode() {
		return getPreferenceStorage().node(PREF_NODE_ENVIRONMENT);
	}

	public static void loadSettings() {
		// Skipping after termination keeps a late caller from reading settings during shutdown.
		if (applicationTerminated)
			return;
		IEclipsePreferences prefs = getPreferenceStorage();
		try {
			// Current preferences win; the legacy XML file is read only when the environment node
			// has never been written.
			if (prefs.nodeExists(PREF_NODE_ENVIRONMENT)) {
				Preferences envPrefs = prefs.node(PREF_NODE_ENVIRONMENT);
				// Each current value is passed as the default, so a missing key keeps the field's
				// present value.
				autoOpenInspector = envPrefs.getBoolean(TAG_AUTO_OPEN_INSPECTOR, autoOpenInspector);
				autoConnectComp = envPrefs.getBoolean(TAG_AUTO_CONNECT_COMP, autoConnectComp);
				enableNewComp = (byte) envPrefs.getInt(TAG_ENABLED_NEW_COMP, enableNewComp);
				viewItemLevelDefaultStr = envPrefs.get(TAG_ITEMS_VIEW_LEVEL, viewItemLevelDefaultStr);
				_setViewItemLevel(ItemVisibility.stringToLevel(viewItemLevelDefaultStr));
				allowShowThirdPartyToolsSummary = envPrefs.getBoolean(TAG_ALLOW_SHOW_THIRD_PARTY_SUMARY_PAGE,
						allowShowThirdPartyToolsSummary);
				autoOpenPrj = envPrefs.getBoolean(TAG_PRJ_AUTO_OPEN, autoOpenPrj);
				autoClosePrj = envPrefs.getBoolean(TAG_PRJ_AUTO_CLOSE, autoClosePrj);
				// user preferences variables
				customViewsPreference = envPrefs.getInt(TAG_CUSTOM_VIEW_PREF, customViewsPreferenceProduct);
				graphicalInspectorColumns = envPrefs.getInt(TAG_GRAPHICAL_INSP_COLUMNS, graphicalInspectorColumnsDefault);
				undoRedoSteps = envPrefs.getInt(TAG_UNDO_REDO_STEPS, undoRedoStepsDefault);
				loadDiffCompVersion = (byte)envPrefs.getInt(TAG_LOAD_DIFF_COMP_VERSION, loadDiffCompVersionDefault);
				settingsLoaded = true;
			} else {
				// try to load old settings from option file
				FileReader reader = null;
				try {
					// Try to get the settingsfile.
					PECoreActivator coreActivator = PECoreActivator.getDefault();
					// Without the activator, the method returns before the level clamp at the end
					// and settingsLoaded stays false.
					if(coreActivator == null) 
						return;
					// Legacy file in the plug-in state location; a missing file ends this path
					// quietly, leaving settingsLoaded false.
					File file = coreActivator.getStateLocation().append("environmentOptions.xml").toFile();
					reader = new FileReader(file);
					try {
						XMLMemento memento;
						memento = XMLMemento.createReadRoot(reader);
						// Only four options exist in the legacy format; the others keep their
						// current values.
						if (memento != null) {
							Boolean boolValue = memento.getBoolean(TAG_AUTO_OPEN_INSPECTOR);
							if (boolValue != null)
								autoOpenInspector = boolValue.booleanValue();
							boolValue = memento.getBoolean(TAG_AUTO_CONNECT_COMP);
							if (boolValue != null)
								autoConnectComp = boolValue.booleanValue();
							Integer intValue = memento.getInteger(TAG_ENABLED_NEW_COMP);
							if (intValue != null)
								enableNewComp = (byte)intValue.intValue();
							String value = memento.getString(TAG_ITEMS_VIEW_LEVEL);
							if (value != null) {
								viewItemLevelDefaultStr = value;
								_setViewItemLevel(ItemVisibility.stringToLevel(value));
							}
							// use default value for TAG_ALLOW_SHOW_THIRD_PARTY_SUMARY_PAGE
						}
						settingsLoaded = true;
						// save settings to new settings preferences
						saveSettings();
					} catch (WorkbenchException e) {
						e.printStackTrace();
					}

				} catch (FileNotFoundException e) {
					// backward compatible config file not found..
				} finally {
					try {
						if (reader != null)
							reader.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (BackingStoreException e) {
			e.printStackTrace();
		}
		// Runs after both load paths, so a too-high level from either source is lowered to
		// advanced, together with the persisted string.
		if (viewItemLevel >= ItemVisibility.ITL_EXPERT) {
			_setViewItemLevel(ItemVisibility.ITL_ADVANCED); // level 2 and higher is not kept, level 1 is used instead
			viewItemLevelDefaultStr = ItemVisibility.levelToString(ItemVisibility.ITL_ADVANCED);
		}
	}

	/**
	 * Unlike setItemsLevel, this always updates the observable, even when the level is unchanged.
	 */
	private static void _setViewItemLevel(byte viewItemLevel) {
		PEApplication.viewItemLevel = viewItemLevel;
		if (viewItemLevelObservable != null) {
			viewItemLevelObservable.doSetValue(viewItemLevel);
		}
	}

	/**
	 * Writes every option under the environment node, then flush persists them; a
	 * BackingStoreException is only printed.
	 */
	public static void saveSettings() {
		try {
			IEclipsePreferences prefs = getPreferenceStorage();
			Preferences envPrefs = prefs.node(PREF_NODE_ENVIRONMENT);
			envPrefs.putBoolean(TAG_AUTO_OPEN_INSPECTOR, autoOpenInspector);
			envPrefs.putBoolean(TAG_AUTO_CONNECT_COMP, autoConnectComp);
			envPrefs.putInt(TAG_ENABLED_NEW_COMP, enableNewComp);
			// The string form is saved, so a level set only through setItemsLevel is not
			// persisted.
			envPrefs.put(TAG_ITEMS_VIEW_LEVEL, viewItemLevelDefaultStr);
			envPrefs.putBoolean(TAG_ALLOW_SHOW_THIRD_PARTY_SUMARY_PAGE, allowShowThirdPartyToolsSummary);
			envPrefs.putBoolean(TAG_PRJ_AUTO_OPEN, autoOpenPrj);
			envPrefs.putBoolean(TAG_PRJ_AUTO_CLOSE, autoClosePrj);
			// user preferences variables
			envPrefs.putInt(TAG_CUSTOM_VIEW_PREF, customViewsPreference);
			envPrefs.putInt(TAG_GRAPHICAL_INSP_COLUMNS, graphicalInspectorColumns);
			envPrefs.putInt(TAG_UNDO_REDO_STEPS, undoRedoSteps);
			envPrefs.putInt(TAG_LOAD_DIFF_COMP_VERSION, loadDiffCompVersion);
			envPrefs.flush();
		} catch (BackingStoreException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the live level, which setItemsLevel can change without touching the saved default.
	 */
	public static byte getItemsLevel() {
		loadSettingsIfNotLoaded();
		return viewItemLevel;
	}

	public static IObservableValue getItemsLevelObservable() {		
		if (viewItemLevelObservable != null) {
			if (!viewItemLevelObservable.getRealm().isCurrent()) { // check if realm (thread) is the same as initial, nested multi threading is not supported by viewItemLevelObservable
				viewItemLevelObservable = null;
			}
		}
		if (viewItemLevelObservable == null) {
			// A new observable starts from the current byte level in the current realm; a replaced
			// one gets no further updates from the setters.
			viewItemLevelObservable = new WritableValue((Byte) viewItemLevel, Byte.class);
		}
		return viewItemLevelObservable;
	}

	public static void setItemsLevel(byte viewItemLevel) {
		// Only the live level and observable change; viewItemLevelDefaultStr and the saved
		// preference stay as they were.
		if (viewItemLevel != PEApplication.viewItemLevel) { // to prevent endless cycling due to the property listener
			PEApplication.viewItemLevel = viewItemLevel;
			if (viewItemLevelObservable != null) {
				viewItemLevelObservable.doSetValue(viewItemLevel);
			}
		}
	}

	/**
	 * Parses the persisted string, so after setItemsLevelDefault this reflects the new default
	 * even before saveSettings runs.
	 */
	public static byte getItemsLevelDefault() {
		loadSettingsIfNotLoaded();
		return ItemVisibility.stringToLevel(viewItemLevelDefaultStr);
	}

	public static void setItemsLevelDefault(byte viewItemLevel) {
		// A level above expert is stored as basic instead; expert and lower are kept as given.
		if (viewItemLevel > ItemVisibility.ITL_EXPERT) // levels above 2 can not be saved - set default
			viewItemLevel = ItemVisibility.ITL_BASIC; // level 0 is default
		viewItemLevelDefaultStr = ItemVisibility.levelToString(viewItemLevel);
	}

	public static boolean autoConnectNewComp() {
		return autoConnectComp;
	}

	public static boolean autoOpenInspector() {
		return autoOpenInspector;
	}

	public static byte getEnableInConfigurationOption() {
		return enableNewComp;
	}

	public static void setEnableInConfigurationOption(byte enable) {
		PEApplication.enableNewComp = enable;
	}
	
	public static byte getLoadDiffCompVersionOption() {
		return loadDiffCompVersion;
	}

	public static void setLoadDiffCompVersionOption(byte loadDiffCompVersion) {
		PEApplication.loadDiffCompVersion = loadDiffCompVersion;
	}

	public static boolean isSettingsLoaded() {
		return settingsLoaded;
	}

	/**
	 * used for check of termination of application
	 */
	private static boolean applicationTerminated = false;

	public String getProductVersion() {
		return productVersion;
	}

	public static void setProductVersion(String productVersion) {
		// Null or empty input is ignored, so these setters can only replace a value with a
		// non-empty one; the same holds for product info and core version.
		if (productVersion == null || "".equals(productVersion)) {
			return;
		}
		PEApplication.productVersion = productVersion;
	}
	
	public String getProductInfo() {
		return productInfo;
	}

	public static void setProductInfo(String productInfo) {
		if (productInfo == null || "".equals(productInfo)) {
			return;
		}
		PEApplication.productInfo = productInfo;
	}
	
	public static String getCoreVersion() {
		return coreVersion;
	}

	public static void setCoreVersion(String coreVersion) {
		if (coreVersion == null || "".equals(coreVersion)) {
			return;
		}
		PEApplication.coreVersion = coreVersion;
	}

	@NonNull
	private IInspectorTypesManager peInspectorTypesManager = getNewInspectorTypesManager();

	@Override
	public IInspectorTypesManager getNewInspectorTypesManager() {
		// Returns a new manager on each call, while getPEInspectorTypesManager always returns the
		// one made at construction.
		return new InspectorTypesManager();
	}

	@Override
	public IInspectorTypesManager getPEInspectorTypesManager() {
		return this.peInspectorTypesManager;
	}

	@Override
	public Collection<String> getProcessorFeatures(IComponentReference processorCompRef) {
		return null;
	}

	public static boolean isCustomViewPreferred() {
		// Compares only the user preference; the product default matters only as loadSettings'
		// fallback.
		if (customViewsPreference == CUSTOM_VIEW_PREFERENCE_CUSTOM) {
			return true;
		}
		return false;
	}
	
	public static boolean isTabsViewPreferred() {
		if (customViewsPreference == CUSTOM_VIEW_PREFERENCE_TABS) {
			return true;
		}
		return false;
	}

	/** {@inheritDoc}
	 * 
	 */
	@Override
	public boolean refreshComponent(String componentTypeName, int entryType) {
		// False only for an empty name; any other call returns true, even when the entry type is
		// not a component and nothing is done.
		if (UtilsText.isEmpty(componentTypeName))
			return false;
		// (1) first check if some opened project contains broken bean (bean to reload)
		if (entryType == BeanManager.ENTRY_TYPE_COMPONENT) {
			ProjectList projectList = ProjectManager.getDefault().getProjectList();
			ProjectPE activeProject = ProjectManager.getDefault().getActiveProject();
			// Copying under the lock lets the loop below close projects, which changes the list,
			// without a concurrent modification.
			ArrayList<ProjectPE> projectListCopy = new ArrayList<ProjectPE>();
			synchronized (projectList) {
				// create copy of project list to avoid concurrent modification of list
				// e.g. due to closing of unchanged project
				for (ProjectPE project : projectList.getProjects()) {
					projectListCopy.add(project);
				}
			}
			for (ProjectPE project : projectListCopy) {
				// Dirty projects and the active project are kept and reloaded if needed; every
				// other project is closed, whether or not it uses the component.
				if (project.isDirty() || (project == activeProject)) { // dirty or active project
					boolean reload = false;
					ArrayList<Bean> beansCopy = project.getBeansCopy();
					for (Bean bean : beansCopy) {
						// One bean of the given type is enough to reload the project, so the
						// search stops at the first match.
						if (componentTypeName.equals(bean.getType())) {
							reload = true;
							break;
						}
					}
					if (reload) {
						// this project has to be reloaded - perform reloading from PEproject element
						Element projectState = new Element("PEproject");
						// The project is saved into a detached element and rebuilt from it, so
						// unsaved changes survive the reload without touching the file on disk.
						project.saveProject(projectState);
						project.reloadProject(projectState, new NullProgressMonitor(), false);
						// Marking it dirty makes the reloaded project count as changed, so it is
						// offered for saving later.
						project.setDirty(); // convert recover project to normal one
					}
				} else {
					// this project is unchanged -> close it
					ProjectManager.getDefault().closeProject(project, 1);
				}
			}
			// notify beanManager on this change
			BeanManager.getDefault().objectModified(componentTypeName, entryType);
		}
		
		return true;
	}

	/** {@inheritDoc}
	 * 
	 */
	@Override
	public IPEServiceConfig getServiceConfig() {
		return null;// not implemented
	}
}
