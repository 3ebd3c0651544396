package com.lorridor.core;

import com.lorridor.core.PEinterface.IPEProject;
import com.lorridor.core.PEinterface.IPEProjectEventsListener;
import com.lorridor.core.db.ICpuHWProxy;
import com.lorridor.core.defs.Types;
import com.lorridor.core.utils.MutexRule;
import com.lorridor.utils.NonNull;
import com.lorridor.utils.Nullable;
import com.lorridor.utils.SynchronizedNumber;
import com.lorridor.utils.files.UtilsFile;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.concurrent.LinkedBlockingQueue;
import org.eclipse.core.commands.operations.IUndoContext;
import org.eclipse.core.commands.operations.UndoContext;
import org.eclipse.core.runtime.IProgressMonitor;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

public class ProjectPE extends IPEProject implements IProjectPECommands
{

	@NonNull private static final String SPACE_STRING = " ";
	@NonNull private static final String DOT_CHARACTER = ".";
	@NonNull private static final String CONST_ASM = "ASM";
	@NonNull private static final String CONST_ANSIC = "ANSIC";
	@NonNull private static final String FILE_EXTENSION_DOT_H = ".h";
	@NonNull private static final String FILE_EXTENSION_ASM = "asm";
	@NonNull private static final String FILE_EXTENSION_DOT_ASM = ".asm";
	@NonNull private static final String FILE_EXTENSION_C = "c";
	@NonNull private static final String FILE_EXTENSION_DOT_C = ".c";
	@NonNull private static final String FILE_EXTENSION_DOT_G_X = ".g_x";
	@NonNull private static final String FILE_EXTENSION_DOT_G_A = ".g_a";
	@NonNull private static final String FILE_EXTENSION_DOT_G_C = ".g_c";
	@NonNull protected static final String SIMPLE_DATE_FORMAT_FOR_PROJECT_SAVE = "yyyy-MM-dd";
	@NonNull private static final String SIMPLE_DATE_FORMAT_FOR_LOG = "yyyy-MM-dd, HH:mm:ss";
	@NonNull private static final String SIMPLE_DATE_FORMAT_DRIVER = "yyyy-MM-dd, HH:mm";
	@NonNull private static final String SYSTEM_PROPERTY_USER_NAME = "user.name";
	@NonNull private static final String SIMPLE_DATE_FORMAT = "yyyy/MM/dd, HH:mm";
	@NonNull private static final String UNDERSCORE_CHARACTER = "_";
	@NonNull private static final String SEPARATOR_STRING = "###############################################################";
	@NonNull private static final String PROCESSOR_EXPERT_CODE_GENERATION_LOG_FILE = "LorriDor_CodeGeneration.txt";
	@NonNull protected static final String TXT_CREATE_PE_PROJECT_HEADER = "[create_PE_project]";
	@NonNull public static final String KEY_SHARED_COMPONENT = "shared.component";
	@NonNull public static final String KEY_PANEL_DONOTFOCUS_COMPONENTTYPE = "inspector.donotfocus.componenttype";

	// project event codes
	protected static final int PRJ_EVENT_CHANGED = 0;
	protected static final int PRJ_EVENT_ACTIVATED = 1;
	protected static final int PRJ_EVENT_SAVED = 2;
	protected static final int PRJ_EVENT_QUERY_CLOSING = 3;
	protected static final int PRJ_EVENT_QUERY_GENERATE = 4;
	protected static final int PRJ_EVENT_CLOSING = 5;
	protected static final int PRJ_EVENT_GENERATED = 6;
	protected static final int PRJ_EVENT_OBJECT_ADDED = 7;
	protected static final int PRJ_EVENT_OBJECT_DELETED = 8;
	protected static final int PRJ_EVENT_QUERY_RELOAD = 9;
	protected static final int PRJ_EVENT_RELOADED = 10;
	protected static final int PRJ_EVENT_BEFORE_SAVE = 11;
	protected static final int PRJ_EVENT_CHECK_COMPLETED = 12;
	protected static final int PRJ_EVENT_PARTIALLY_LOADED = 13;
	protected static final int PRJ_EVENT_SWITCHED_INITIAL_CONFIGURATION = 14;
	protected static final int PRJ_EVENT_VARIANT_CHANGE_START = 15;
	protected static final int PRJ_EVENT_VARIANT_CHANGE_END = 16;

	protected static final int PRJ_LOAD_CONTENT_NO_STATE_CLIENT_LOAD_SERVICE = 0;
	protected static final int PRJ_LOAD_CONTENT_STATE_CLIENT_LOAD_SERVICE = 1;
	protected static final int PRJ_LOAD_CONTENT_NO_STATE_CLIENT_UPDATE_SERVICE = 2;
	protected static final int PRJ_LOAD_CONTENT_STATE_CLIENT_UPDATE_SERVICE = 3;

	/**
	 * These values lie well above the ordinary event codes 0 to 16, so they cannot collide with
	 * them.
	 */
	protected static final int PRJ_EVENT_OBJECT_ADD_IN_PROGRESS = 10001;
	public static final int PRJ_EVENT_IDLE_UPDATED = 10002;

	protected boolean updated = true;

	// project header information
	public String author;
	public String date;
	public String IDE;
	public String version;
	protected long modifiedStamp;

	// project options
	public Types.TOverWriteUserModules mainModuleUpdate = Types.TOverWriteUserModules.oweSMART;
	public Types.TOverWriteUserModules eventModulesUpdate = Types.TOverWriteUserModules.oweSMART;
	public Types.TOverWriteUserModules otherModulesUpdate = Types.TOverWriteUserModules.oweSMART;
	public Types.TOverWriteComponentDrivers overwriteComponentDrivers = Types.TOverWriteComponentDrivers.owdALWAYS_NO_CONSTS;
	public Types.ProjectStaticFilesGenerationMode projectStaticFilesGenerationMode = Types.ProjectStaticFilesGenerationMode.sgcmLINKED;
	public String ProjectMainModule = "LorriDor";
	public String DestinationSubDir;
	public String CompiledFilesSubDir;
	public String TemporaryDir;
	public String UpdateUserModuleIncludes;
	public String GenerateISRs = "false";
	public String DeleteUnusedEvents;
	public String ReviewCodeGenChanges;
	public String ReviewCommentChanges;
	public String UseExistingModules;
	public String RenamePeripheries;
	public String Autodependency;
	public String DelUnusedPreviouslyGenFiles;
	public String GeneratedCodeFrozen;
	public String AssignInitComponentNameToPrph = "true";
	public String GenerateCodeBeforeBuild = "true";
	public String SaveProjectBeforeGeneration = "true";
	public String GenerateCodeGenLog = "false";
	public String UserInterface;
	public String McuInit_GenFileType;
	public String McuInit_ActAfterGen;
	public String McuInit_GenModuleName;
	public String McuInit_OPT_RESET_VALUES;
	public String McuInit_GENER_COMMENTS;
	public String McuInit_GENER_IVT;
	public String McuInit_GENER_ISR;
	public String McuInit_GENER_WRITE_ONCE;
	public String McuInit_GENER_FLASH;
	public String McuInit_GENER_SHOW_INSTRUCTIONS;
	public String McuInit_DoNotShowOptionsBeforeCodeGen;
	public String McuInit_DestLanguagePossibilities;
	public String McuInit_ShowRegisterMap_0;
	public String McuInit_ShowRegisterMap_1;
	public String[] DontWriteGeneratedModules;

	private ArrayList<IPEProjectEventsListener> listeners = new ArrayList<IPEProjectEventsListener>();
	/**
	 * -1 marks that no modification has been recorded yet.
	 */
	private long lastModificationStamp = -1L;
	protected int codeGenReference = 0;
	protected ICpuHWProxy hwProxy;

	// idle processing state
	protected SynchronizedNumber<Integer> idleBusy = new SynchronizedNumber<Integer>(0);
	protected LinkedBlockingQueue<Object> idleBusyQueue = new LinkedBlockingQueue<Object>();
	Stack<Thread> idleBusyStack = new Stack<Thread>();
	protected SynchronizedNumber<Integer> addingComponent = new SynchronizedNumber<Integer>(0);
	private MutexRule jobSchedulingRule = null;
	protected Object waitForUpdated = new Object();
	boolean peripheralAllocIvalidateFlag;

	// reload requests
	protected boolean reloadRequested = false;
	protected boolean reloadRequestedInProgress = false;
	@Nullable protected String reloadRequestReason = "";

	// global objects
	protected SAXBuilder builder = new SAXBuilder();
	protected Document projectXMLDoc;
	protected Document genInfoXMLDoc;
	private ProjectList projectList;

	// custom lists of components for iterations
	private ArrayList<Bean> beans;
	protected ArrayList<Configuration> configurations;
	protected ArrayList<UserFolder> userFolders;

	private boolean setDirtyRequested = false;

	private boolean loadComponentsAutomatically = false;

	private String[] lastSpecificVector;
	private CPU lastActiveCPU;

	// Files of the change project wizard
	@NonNull public static final String CHANGE_PRJ_WIZ_CONTENT_FILE_NAME = ".change_pe_project";
	@NonNull public static final String CONFIG_PE_CPE_ECLIPSE_CHANGEPROJECT_WIZARD_PE = "Config/PE/CPE/eclipse_changeproject.wizard.pe";

	volatile boolean oldProjectFormat = false;
	protected boolean importedProject = false;
	protected String oldProjectContent;
	
	public ProjectPE()
	{
		beans = new ArrayList<Bean>();

		configurations = new ArrayList<Configuration>();
		userFolders = new ArrayList<UserFolder>();

		// Runs at the end of construction, after the component lists exist.
		registerListeners();
	}

	public ProjectList getProjectList()
	{
		return projectList;
	}

	public void setProjectList(ProjectList projectList)
	{
		this.projectList = projectList;
	}

	/**
	 * @return whole list of beans
	 */
	@Override
	public ArrayList<Bean> getBeans()
	{
		return beans;
	}

	@Override
	public ArrayList<CPU> getCpus()
	{
		ArrayList<CPU> result = new ArrayList<CPU>();

		// Returns a new list, so callers can iterate it while the bean list changes.
		synchronized(beans)
		{
			for (Bean bean : beans)
			{
				if (bean instanceof CPU)
					result.add((CPU) bean);
			}
		}

		return result;
	}

	/*** BEG Component List Operations *************************************/

	/**
	 * @return returns iterator through the list of configurations
	 */
	public Iterator<Configuration> configurationIterator()
	{
		return configurations.iterator();
	}

	/**
	 * @return component of specified name (null if doesn't exist)
	 */
	@Override
	public Bean getBean(String beanName)
	{
		if (beanName == null) return null;
		synchronized(beans)
		{
			Iterator iterator = beans.iterator();

			while (iterator.hasNext())
			{
				Bean bean = (Bean) iterator.next();
				if ((beanName.equals(bean.getName()))) return bean;
			}
			return null;
		}
	}

	/**
	 * @return component with compID (null if doesn't exist in whole project)
	 */
	@Override
	public Comp getComp(long compID)
	{
		// Beans are searched first, then configurations, then user folders; the first match wins,
		// so an ID shared across kinds always resolves to the bean.
		Comp result = getBean(compID);
		if (result == null) result = getConfiguration(compID);
		if (result == null) result = getFolder(compID);
		return result;
	}

	/**
	 * @return returns the bean object with specified id or null
	 */
	public Bean getBean(long compID)
	{
		// Searches a copy of the bean list, so the lock below is taken on the copy rather than on
		// the live list.
		return getBeanFromCustomList(compID, getBeansCopy());
	}

	/**
	 * Direct matches in the list win over inherited beans: the whole list is scanned once for its
	 * own IDs before any bean is asked for an inherited bean with that ID. The caller's list is
	 * the lock object, so passing the live list blocks writers during the scan.
	 */
	public Bean getBeanFromCustomList(long compID, List<Bean> beanList)
	{
		synchronized(beanList)
		{
			Iterator iterator = beanList.iterator();

			while (iterator.hasNext())
			{
				Bean bean = (Bean) iterator.next();
				if (bean.getCompID() == compID) return bean;
			}
			// also search the inherited beans
			iterator = beanList.iterator();
			while (iterator.hasNext())
			{
				Bean bean = (Bean) iterator.next();
				Bean b;
				if ((b = bean.getInheritedBean(compID)) != null) return b;
			}
			return null;
		}
	}

	/**
	 * @return configuration component with compID (null if doesn't exist)
	 */
	public Configuration getConfiguration(long compID)
	{
		for (Iterator<Configuration> it = configurationIterator(); it.hasNext();)
		{
			Configuration conf = it.next();
			if (conf.getCompID() == compID) return conf;
		}
		return null;
	}

	/**
	 * @return returns the user folder with specified id or null
	 */
	public UserFolder getFolder(long compID)
	{
		synchronized(userFolders)
		{
			Iterator iterator = userFolders.iterator();

			while (iterator.hasNext())
			{
				UserFolder p = (UserFolder) iterator.next();
				if (p.getCompID() == compID) return p;
			}
			return null;
		}
	}

	/**
	 * @param folderType - gets the list of folders of specified type (null : all)
	 * @return list of folders of specified type
	 */
	@Override
	public Collection<UserFolder> getFolders(String folderType)
	{
		ArrayList<UserFolder> list = new ArrayList<UserFolder>();

		synchronized(userFolders)
		{
			for (UserFolder folder : userFolders)
			{
				// A null type returns every folder; otherwise the type match ignores case.
				if (folderType != null && !folderType.equalsIgnoreCase(folder.getFolderType())) continue;
				list.add(folder);
			}
		}
		return list;
	}

	@Override
	public UserFolder addFolderAction(String folderType, String parentDir)
	{
		// Returns null when the loader yields no folder, and then nothing is added to the project.
		UserFolder folder = BeanManager.getBeanLoader().loadUserFolder();
		if (folder == null) return null;

		String newFolderName = "Folder1";
		int i = 1;

		// find the first unused name "FolderN"
		boolean nameOK = false;
		// Restarts the scan from the start whenever a name collides, because a later candidate may
		// match a folder already passed. With "Folder1" and "Folder2" taken, the result is
		// "Folder3". The scan never ends only if every candidate is taken.
		while (!nameOK)
		{
			nameOK = true;

			Collection folders = getFolders(null);
			Iterator iterator = folders.iterator();

			while (iterator.hasNext())
			{
				UserFolder fld = (UserFolder) iterator.next();
				if (fld.getName().equals(newFolderName))
				{
					newFolderName = "Folder" + String.valueOf(++i);
					nameOK = false;
					break;
				}
			}
		}

		folder.setProject(this);
		folder.header.name = newFolderName;
		folder.header.type = "Folder";
		folder.setFolderType(folderType);
		// Without a parent directory the folder keeps whatever user folder name the loader gave
		// it.
		if (parentDir != null) folder.setUserFolderName(parentDir);
		addFolder(folder);

		return folder;
	}

	public boolean isBeanEmpty()
	{
		return beans.isEmpty();
	}

	public boolean containsBean(Bean bean)
	{
		return beans.contains(bean);
	}

	public boolean containsAllBean(ArrayList<Bean> components)
	{
		return beans.containsAll(components);
	}

	public int beansSize()
	{
		return beans.size();
	}

	public Bean[] beanToArray()
	{
		// Returns a snapshot array; later changes to the list do not affect it. The read is not
		// locked.
		return (Bean[]) beans.toArray(new Bean[beans.size()]);
	}

	protected boolean addBeanToList(Bean bean)
	{
		boolean result;
		synchronized(beans)
		{
			if (bean instanceof CPU)
			{
				// find the first non-CPU item
				int indexToInsert = 0;
				// CPUs are kept as a contiguous block at the front of the list; a new CPU goes
				// after the last existing CPU, so CPUs keep their insertion order and every other
				// bean stays behind them.
				while (indexToInsert < beans.size() && (beans.get(indexToInsert) instanceof CPU))
					indexToInsert++;
				beans.add(indexToInsert, bean);
				result = true;
			}
			else
				result = beans.add(bean);
		}
		// The project link is set after leaving the lock, even when the list add reports false.
		bean.setProject(this);
		return result;
	}

	public boolean addConfigurationToList(Configuration conf)
	{
		boolean result = configurations.add(conf);
		conf.setProject(this);
		return result;
	}

	public void setBeans(ArrayList<Bean> beans)
	{
		this.beans = beans;
	}

	@Override
	public boolean removeBean(Bean bean)
	{
		// The bean is told it is deleted before its ID and list entry are removed, so it can still
		// be reached through the project while it handles that.
		bean.deleted(bean);

		synchronized(compIDs)
		{
			// remove it from compID list
			if (compIDs.contains(bean.getCompID()))
				compIDs.remove(compIDs.indexOf(bean.getCompID()));
		}

		synchronized(beans)
		{
			return beans.remove(bean);
		}
	}

	@Override
	public boolean removeFolder(UserFolder folder)
	{
		// before closing the user folder, we have to change the user folder name of child objects
		Collection<IComponent> folderChildren = folder.getChildren();
		if (folderChildren != null)
		{
			String parentFolder = folder.getUserFolderName();
			for (IComponent comp : folderChildren)
			{
				comp.setUserFolderName(parentFolder);
			}
		}

		folder.deleted(folder);

		synchronized(compIDs)
		{
			// remove it from compID list
			if (compIDs.contains(folder.getCompID()))
				compIDs.remove(compIDs.indexOf(folder.getCompID()));
		}

		synchronized(userFolders)
		{
			return userFolders.remove(folder);
		}
	}

	@Override
	public boolean removeConfiguration(Configuration config)
	{
		config.deleted(config);

		synchronized(compIDs)
		{
			// remove it from compID list
			if (compIDs.contains(config.getCompID()))
				compIDs.remove(compIDs.indexOf(config.getCompID()));
		}

		// Unlike beans and folders, the configuration list is changed here without a lock.
		return configurations.remove(config);
	}

	/**
	 * @return index of the configuration or bean in its list, -1 for other components
	 */
	@Override
	public int getIndexOfComponent(Comp comp)
	{
		// Configurations are tested first, so a component that is both kinds reports its
		// configuration index.
		if (comp instanceof Configuration) return configurations.indexOf(comp);
		if (comp instanceof Bean) return beans.indexOf(comp);
		return -1;
	}

	/**
	 * Change the component index in repository
	 * 
	 * @param comp
	 * @param index
	 */
	@Override
	public void changeComponentIndex(Comp comp, int index)
	{
		if (comp instanceof Configuration)
		{
			synchronized(configurations)
			{
				configurations.remove(comp);
				// The index is clamped after removal, so an index past the end moves the component
				// to the last position instead of throwing. An index below zero is not clamped.
				configurations.add(Math.min(index, configurations.size()), (Configuration) comp);
			}
		}
		else if (comp instanceof Bean)
		{
			synchronized(beans)
			{
				beans.remove(comp);
				beans.add(Math.min(index, beans.size()), (Bean) comp);
			}
		}
		else return;

		setDirty();
	}

	public void clearBean()
	{
		beans.clear();
	}

	@Override
	public ArrayList<Configuration> getConfigurations()
	{
		return configurations;
	}

	@Override
	public Configuration[] configurationToArray()
	{
		return (Configuration[]) configurations.toArray(new Configuration[configurations.size()]);
	}

	/*** END Component List Operations **************************************/

	public boolean synchronizePEProject(IProgressMonitor monitor)
	{
		update(false);
		return true;
	}

	// Operation Undo/Redo mechanism
	@NonNull private IUndoContext undoContext = new UndoContext();
	private long lastOperationTimeStamp = -1L;
	private Element undoState;
	
	/*** Project Loading Management *****************************************/

	private Hashtable<String,GeneratedFileInfo> generatedFilesList = null;
	private long lastUpdatedTime;
	protected boolean projectClosing = false;
	protected boolean projectClosed = false;
	private int projectLoading = 0;
	private boolean structureLoaded = false;
	private Hashtable<String,String> itemValueInSharedComponentDialogForTesting;
	@Nullable private Map<String,IPExProjectExtender> projectExtenders;

	/**
	 * List of generated files (lower case, Class GeneratedFileInfo)
	 * @return List of generated files
	 */
	public Hashtable<String,GeneratedFileInfo> getGeneratedFilesList()
	{
		// An empty map is treated like a missing one and triggers a reload of the code generation
		// info, so the reload runs again on every call while no files are recorded.
		if (generatedFilesList == null || generatedFilesList.size() == 0)
		{
			loadCodeGenerationInfo();
		}
		// Guarantees a non-null map even when loading produced none.
		if (generatedFilesList == null) generatedFilesList = new Hashtable<String,GeneratedFileInfo>();
		return generatedFilesList;
	}


	public boolean generatedFilesListContains(String fileName)
	{
		// Keys are stored in lower case, so lookups ignore case. A null file name or an unloaded
		// map yields false without loading anything.
		if (generatedFilesList == null || fileName == null) return false;
		return generatedFilesList.containsKey(fileName.toLowerCase());
	}

	public GeneratedFileInfo addGeneratedFile(@NonNull String fileName)
	{
		if (generatedFilesList == null) generatedFilesList = new Hashtable<String,GeneratedFileInfo>();
		return addGeneratedFile(generatedFilesList, fileName);
	}
	
	public GeneratedFileInfo addGeneratedFile(@NonNull Hashtable<String,GeneratedFileInfo> genList, @NonNull String fileName)
	{
		// The path is converted to OS format before lowercasing, so the same file written with
		// different separators or case maps to one entry. The stored info keeps the original case.
		String normFileName = UtilsFile.convertToOSPathFormat(fileName);
		GeneratedFileInfo genInfo = genList.get(normFileName.toLowerCase());
		// An existing entry is returned unchanged and never replaced.
		if (genInfo != null) return genInfo;
		GeneratedFileInfo result = new GeneratedFileInfo(normFileName);
		genList.put(normFileName.toLowerCase(), result);
		return result;
	}

	public GeneratedFileInfo addGeneratedFile(GeneratedFileInfo genInfo)
	{
		if (generatedFilesList == null) generatedFilesList = new Hashtable<String,GeneratedFileInfo>();
		// If an entry with the same lower-cased name already exists, it is kept and returned in
		// place of the argument.
		if (!generatedFilesList.containsKey(genInfo.fileName.toLowerCase())) 
			generatedFilesList.put(genInfo.fileName.toLowerCase(), genInfo);
		return generatedFilesList.get(genInfo.fileName.toLowerCase());
	}

	public void removeGeneratedFile(String fileName)
	{
		if (fileName == null || generatedFilesList == null) return;
		generatedFilesList.remove(fileName.toLowerCase());
	}
	/**
	 * Modes 1 to 16 and the options from 32 upward are distinct single bits, so several of them
	 * can be combined in one int with bitwise OR.
	 */
	public static final int TEST_MODE_NONE = 0;
	public static final int TEST_MODE_OPEN_AND_CLOSE = 1;           // opens and closes project
	public static final int TEST_MODE_GENERATE_AND_MAKE = 2;
	public static final int TEST_MODE_GENERATE_FOR_COMPARE = 4;
	public static final int TEST_MODE_COMPARE_GENERATED = 8;
	public static final int TEST_MODE_RESERVED = 16;

	public static final int TEST_SAVE_ON_CLOSE = 32;
	public static final int TEST_STOP_ON_ERRORS = 64;
	/**
	 * Bit value 128 is not assigned among these options.
	 */
	public static final int TEST_SHOW_MESSAGES = 256;
	public static final int TEST_ALL_CONFIGURATIONS = 512;
	public static final int TEST_AUTO_CONNECT_COMPONENTS = 1024;
	public static final int TEST_DISPLAY_DIFFERENCES = 2048;
	public static final int TEST_OVERWRITE_ALL_USER_MODULES = 4096;
	public static final int TEST_SAVE_G_X = 8192;

	public static final int TEST_WITH_PARAMS = 16384;
	public static final int TEST_UPDATE_COMMENTS_IN_USER_MODULES = 32768;
	public static final int TEST_CLOSE_PROJECTS_AUTOMATICALLY = 65536;
	public static final int TEST_CLEAR_LOG_FILE = 131072;
	public static final int TEST_DELETE_PROJECTS_AUTOMATICALLY = 262144;
	public static final int TEST_USE_REF_GEN_FOLDER = 524288;
	public static final int TEST_CDB_INFO = 1048576;
	public static final int TEST_SAVE_AND_RELOAD_ON_COMPARE = 2097152;
	public static final int TEST_SNAPSHOT_COMPONENTS = 4194304;
	// Variable for managing test mode options
	protected int testMode = TEST_MODE_NONE;
	protected int testModeOptions = 0;
}
