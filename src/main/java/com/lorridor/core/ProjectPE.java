/*
 * Holds the in-memory model of one project and moves it to and from a JDOM XML tree stored in an
 * Eclipse project file. The model is ordered lists of components (beans with CPUs kept first,
 * configurations, user folders) plus project options; components are found through the component
 * repository center when loaded. Loading reads the header, then options (known names by hand,
 * other names by reflection into same-named public String fields, the rest through project
 * extenders), then one element per component. Saving writes back into the same tree, reusing
 * elements matched by CompNumb, and a separate code-generation info document tracks generated
 * files, the component that owns each file, time stamps and a change log. Listeners receive
 * project events on their own threads unless they are synchronous, and an idle-busy counter with a
 * thread stack and a FIFO token queue orders updates, reloads, saves and component changes, which
 * background jobs run under a combined scheduling rule.
 */
package com.lorridor.core;

import com.lorridor.configuration.debug.PEDebug;
import com.lorridor.core.HWitems.CpuVariantItem;
import com.lorridor.core.PEinterface.IPEProject;
import com.lorridor.core.PEinterface.IPEProjectEventsListener;
import com.lorridor.core.PEinterface.IPEProjectEventsListener2;
import com.lorridor.core.PEinterface.IPEProjectObject;
import com.lorridor.core.PEinterface.IPEServiceConfig;
import com.lorridor.core.PEinterface.IPESynchronousListener;
import com.lorridor.core.adapters.PackageFilterProvider;
import com.lorridor.core.builder.NatureSwitcher;
import com.lorridor.core.builder.PENature;
import com.lorridor.core.compiler.BuildSettingsReader;
import com.lorridor.core.compiler.CompilerSettingsRecord;
import com.lorridor.core.compiler.CompilerSettingsTable;
import com.lorridor.core.compiler.ConfigurationMappingAdvisor;
import com.lorridor.core.compiler.LkrReader;
import com.lorridor.core.db.CpuHWProxy;
import com.lorridor.core.db.ICpuHWProxy;
import com.lorridor.core.defs.AutoTestCommonSettings;
import com.lorridor.core.defs.Types;
import com.lorridor.core.errors.ExpertError;
import com.lorridor.core.errors.ExpertErrorManager;
import com.lorridor.core.internal.PExProjectExtenderFactory;
import com.lorridor.core.items.IPropertyFilter;
import com.lorridor.core.items.InheritedItem;
import com.lorridor.core.items.InheritedLinkItem;
import com.lorridor.core.items.InspItem;
import com.lorridor.core.repositories.ComponentReferenceFactory;
import com.lorridor.core.repositories.IComponentReference;
import com.lorridor.core.repositories.IComponentRepository;
import com.lorridor.core.repositories.IComponentRepositoryCenter;
import com.lorridor.core.repositories.RepositoryChangeEvent;
import com.lorridor.core.repositories.internal.AComponentRepository;
import com.lorridor.core.repositories.internal.IRepositoryChangeListener;
import com.lorridor.core.ui.dialogs.CheckListBox;
import com.lorridor.core.ui.dialogs.SharedComponentDialog;
import com.lorridor.core.undoredo.ProjectPEOperation;
import com.lorridor.core.utils.MutexRule;
import com.lorridor.core.utils.UtilsProject;
import com.lorridor.debug.Logging;
import com.lorridor.packages.IPackageAPI;
import com.lorridor.packages.Packages;
import com.lorridor.ui.dialogs.ShellProvider;
import com.lorridor.ui.swt.dialogs.MessageBoxDialog;
import com.lorridor.utils.NonNull;
import com.lorridor.utils.Nullable;
import com.lorridor.utils.SynchronizedNumber;
import com.lorridor.utils.files.UtilsFile;
import com.lorridor.utils.text.UtilsText;
import com.lorridor.utils.xml.XmlUtils;
import com.lorridor.utils.xml.XsltTransformFactory;
import com.lorridor.wizards.internal.ComponentWizardContributorCollector;
import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.concurrent.LinkedBlockingQueue;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.operations.AbstractOperation;
import org.eclipse.core.commands.operations.IOperationHistory;
import org.eclipse.core.commands.operations.IUndoContext;
import org.eclipse.core.commands.operations.UndoContext;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.core.runtime.jobs.ISchedulingRule;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.jobs.MultiRule;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.ISaveablePart2;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.jdom.Attribute;
import org.jdom.DataConversionException;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * Represents top level Processor Expert project
 * Major services to be provided from this class:
 * - save&load using XML
 * - managing listener for various project events
 * - managing DC and CM lists
 * - managing repository of the components
 * - providing functions for adding components to the project
 * - some helper functions for the DC instances
 * <p>
 * Project model loaded from a PE project XML tree; generic options are stored by reflection into
 * public fields whose names match the option element names, so renaming a public String field
 * changes which saved option it receives.
 */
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
	/**
	 * Pattern for the header Date element; saveProject builds its formatter from the same literal
	 * text and writes a date only when the element is still empty.
	 */
	@NonNull protected static final String SIMPLE_DATE_FORMAT_FOR_PROJECT_SAVE = "yyyy-MM-dd";
	@NonNull private static final String SIMPLE_DATE_FORMAT_FOR_LOG = "yyyy-MM-dd, HH:mm:ss";
	@NonNull private static final String SIMPLE_DATE_FORMAT_DRIVER = "yyyy-MM-dd, HH:mm";
	@NonNull private static final String SYSTEM_PROPERTY_USER_NAME = "user.name";
	@NonNull private static final String SIMPLE_DATE_FORMAT = "yyyy/MM/dd, HH:mm";
	@NonNull private static final String UNDERSCORE_CHARACTER = "_";
	@NonNull private static final String SEPARATOR_STRING = "###############################################################";
	/**
	 * Name of the code generation log; saveCodeGenerationLog appends to a file of this name inside
	 * the documentation directory and echoes the same text to the console.
	 */
	@NonNull private static final String PROCESSOR_EXPERT_CODE_GENERATION_LOG_FILE = "LorriDor_CodeGeneration.txt";
	@NonNull protected static final String TXT_CREATE_PE_PROJECT_HEADER = "[create_PE_project]";
	/**
	 * Data key that createSharedBean sets to Boolean.TRUE on each bean it creates or reuses for a
	 * link item.
	 */
	@NonNull public static final String KEY_SHARED_COMPONENT = "shared.component";
	/**
	 * Data key that createSharedBean sets, on the owner's project, to the name of the template
	 * being added.
	 */
	@NonNull public static final String KEY_PANEL_DONOTFOCUS_COMPONENTTYPE = "inspector.donotfocus.componenttype";

	// project event codes
	protected static final int PRJ_EVENT_CHANGED = 0;
	/**
	 * Each code selects one branch of the switch in fireProjectEvent. Codes 13 to 16 reach only
	 * listeners that also implement IPEProjectEventsListener2; other listeners silently ignore
	 * them.
	 */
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
	 * Codes kept apart from the 0 to 16 range. ADD_IN_PROGRESS is fired by addBean, addCpu,
	 * addTemplate and addFolder with the new object as first parameter; IDLE_UPDATED is fired last
	 * in every update pass that runs.
	 */
	protected static final int PRJ_EVENT_OBJECT_ADD_IN_PROGRESS = 10001;
	public static final int PRJ_EVENT_IDLE_UPDATED = 10002;

	/**
	 * False means the model needs an update pass: fireProjectChanged and invalidate clear it,
	 * setUpdated sets it and wakes threads blocked in waitForUpdatedOnly. Starting true makes
	 * update(false) do nothing on a fresh project.
	 */
	protected boolean updated = true;

	// project header information
	public String author;
	/**
	 * Header values filled by loadProject from SavedBy, PEversion, Date and IDE. On save, Name,
	 * PEversion and ModificationStamp are always rewritten, IDE gets a fixed text, and SavedBy and
	 * Date are written only when empty.
	 */
	public String date;
	public String IDE;
	public String version;
	/**
	 * Read from ModificationStamp; an unparsable value leaves the previous number. saveProject
	 * writes it back unchanged, so the stamp only changes through other code.
	 */
	protected long modifiedStamp;

	// project options
	public Types.TOverWriteUserModules mainModuleUpdate = Types.TOverWriteUserModules.oweSMART;
	/**
	 * The three user-module update modes are stored as enum ordinals in OverwriteEvents,
	 * MainModuleUpdate and EventModulesUpdate. Loading maps CONFIRM and ALWAYS to SMART, and for
	 * other modules also DONT_GENERATE, so only SMART and the remaining values survive a load.
	 */
	public Types.TOverWriteUserModules eventModulesUpdate = Types.TOverWriteUserModules.oweSMART;
	public Types.TOverWriteUserModules otherModulesUpdate = Types.TOverWriteUserModules.oweSMART;
	/**
	 * Stored as its ordinal under OverwriteBeanDrv and restored with values()[ordinal]; an ordinal
	 * outside the enum throws inside the option loop and is only logged.
	 */
	public Types.TOverWriteComponentDrivers overwriteComponentDrivers = Types.TOverWriteComponentDrivers.owdALWAYS_NO_CONSTS;
	/**
	 * Stored through getStorageId under ProjectStaticFilesGenerationMode; on load string2enum
	 * receives the current value as its fallback.
	 */
	public Types.ProjectStaticFilesGenerationMode projectStaticFilesGenerationMode = Types.ProjectStaticFilesGenerationMode.sgcmLINKED;
	/**
	 * The public String fields below are filled by reflection from same-named Options elements, so
	 * a field name is also the saved option name. ProjectMainModule holds the main module base
	 * name; setMainModuleName strips a trailing .c before storing it.
	 */
	public String ProjectMainModule = "LorriDor";
	public String DestinationSubDir;
	public String CompiledFilesSubDir;
	public String TemporaryDir;
	public String UpdateUserModuleIncludes;
	/**
	 * Boolean options kept as text and read by comparing with literal strings, so each reader
	 * decides what null or another value means. Null fields are not written to Options on save.
	 */
	public String GenerateISRs = "false";
	public String DeleteUnusedEvents = "true";
	public String ReviewCodeGenChanges;
	public String ReviewCommentChanges;
	public String UseExistingModules;
	public String RenamePeripheries;
	public String Autodependency;
	public String DelUnusedPreviouslyGenFiles;
	/**
	 * Code generation counts as frozen only when this is exactly "true"; null or any other text
	 * means not frozen.
	 */
	public String GeneratedCodeFrozen;
	public String AssignInitComponentNameToPrph = "true";
	/**
	 * In device-initialization mode this must be exactly "true"; in other modes any value except
	 * "false", including null, enables generation before build.
	 */
	public String GenerateCodeBeforeBuild = "true";
	/**
	 * Any value except "false", including null, means the project is saved before code generation.
	 */
	public String SaveProjectBeforeGeneration = "true";
	/**
	 * Any value except "false", including null, enables the log. saveProjectOptions writes the
	 * computed boolean, so a null field is saved as true.
	 */
	public String GenerateCodeGenLog = "false";
	/**
	 * When non-empty after loading options it is passed to setPEmode. On save the field only
	 * decides whether UserInterface is written; the written text is getPEmodeIdentifier, not this
	 * raw value.
	 */
	public String UserInterface;
	/**
	 * Exactly "ANSIC" selects the .c main module and the .g_c info file outside classic mode; any
	 * other value gives .asm and .g_a.
	 */
	public String McuInit_GenFileType;
	/**
	 * "ADD_TO_PRJ" makes synchronizeGeneratedFiles refresh the project folders even when the
	 * project is not in classic mode.
	 */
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
	/**
	 * Space-separated language list such as "c asm"; getMcuInit_DestLanguagePossibilities fills it
	 * lazily when empty and splits it into words.
	 */
	public String McuInit_DestLanguagePossibilities;
	public String McuInit_ShowRegisterMap_0;
	public String McuInit_ShowRegisterMap_1;
	/**
	 * Loaded and saved as an array through UtilsXML.loadArray and writeArray; null means the
	 * Options element gets no such entry.
	 */
	public String[] DontWriteGeneratedModules;

	/**
	 * Guarded by its own monitor; fireProjectEvent dispatches from an array copy so a listener may
	 * add or remove listeners while being called.
	 */
	private ArrayList<IPEProjectEventsListener> listeners = new ArrayList<IPEProjectEventsListener>();
	/**
	 * Eclipse modification stamp of the project file after the last load or successful save; -1
	 * until either happens.
	 */
	private long lastModificationStamp = -1L;
	/**
	 * Read from CodeGenReference in the info document and written back on each save of it; it
	 * appears in the code generation log header and replaces the date keyword in
	 * writeProjectFileIfDifferent.
	 */
	protected int codeGenReference = 0;
	/**
	 * Created lazily by getHWProxy, invalidated by every PRJ_EVENT_CHANGED and by update when
	 * peripheral allocation was invalidated, and dropped by clearProject.
	 */
	protected ICpuHWProxy hwProxy;

	// idle processing state
	protected SynchronizedNumber<Integer> idleBusy = new SynchronizedNumber<Integer>(0);
	/**
	 * idleBusy counts open busy sections and is also the monitor waiters sleep on; idleBusyStack
	 * records the thread of each section so waitNotBusy lets the newest holder through;
	 * idleBusyQueue holds one token per waiter so blocked threads proceed in arrival order.
	 */
	protected LinkedBlockingQueue<Object> idleBusyQueue = new LinkedBlockingQueue<Object>();
	Stack<Thread> idleBusyStack = new Stack<Thread>();
	/**
	 * Number of running createSharedBean jobs; waitAddingComponent blocks while it is above zero
	 * and the job notifies when it decrements.
	 */
	protected SynchronizedNumber<Integer> addingComponent = new SynchronizedNumber<Integer>(0);
	/**
	 * Created on first use by getJobScheduleRule; project jobs combine it with the Eclipse project
	 * rule so they never run at the same time as each other.
	 */
	private MutexRule jobSchedulingRule = null;
	/**
	 * Monitor that setUpdated notifies; waitForUpdatedOnly sleeps on it until the updated flag is
	 * set or the deadline passes.
	 */
	protected Object waitForUpdated = new Object();
	/**
	 * Set by invalidatePeripheralAllocation. The next update pass forces every bean to update,
	 * invalidates the HW proxy, fires a change event and clears the flag.
	 */
	boolean peripheralAllocIvalidateFlag;

	// reload requests
	protected boolean reloadRequested = false;
	/**
	 * reloadRequested is set by the repository change listener; idle schedules a reload job only
	 * while reloadRequestedInProgress is false, and the job clears it in a finally block. The
	 * reason text becomes the reload dialog title and message.
	 */
	protected boolean reloadRequestedInProgress = false;
	@Nullable protected String reloadRequestReason = "";

	// global objects
	protected SAXBuilder builder = new SAXBuilder();
	/**
	 * Parsed project file tree. saveProject writes into this tree and removes only component and
	 * folder elements whose IDs left the model, so other unknown sections stay in the file.
	 * builder has external entities disabled in the instance initializer and again whenever
	 * clearProject replaces it.
	 */
	protected Document projectXMLDoc;
	/**
	 * Code generation info document, read lazily from the .g_x file by getGenInfoXMLDoc and
	 * cleared by clearProject or by a failed loadCodeGenerationInfo.
	 */
	protected Document genInfoXMLDoc;
	private ProjectList projectList;

	// custom lists of components for iterations
	private ArrayList<Bean> beans;
	/**
	 * beans keeps every CPU ahead of the other beans (see addBeanToList); code in this class
	 * iterates these lists while synchronized on the list objects themselves.
	 */
	protected ArrayList<Configuration> configurations;
	protected ArrayList<UserFolder> userFolders;

	private boolean setDirtyRequested = false;

	/**
	 * Set to false at the start of each load; isLoadedDifferentComponentVersionAutomatically
	 * returns true if this is set or if any extender asks for it.
	 */
	private boolean loadComponentsAutomatically = false;

	/**
	 * Baseline for checkSpecificPackagesConflict: the active CPU and its package-specific vector
	 * at the last check, first recorded at the end of loadProject and cleared by clearProject.
	 */
	private String[] lastSpecificVector;
	private CPU lastActiveCPU;

	// Files of the change project wizard
	@NonNull public static final String CHANGE_PRJ_WIZ_CONTENT_FILE_NAME = ".change_pe_project";
	@NonNull public static final String CONFIG_PE_CPE_ECLIPSE_CHANGEPROJECT_WIZARD_PE = "Config/PE/CPE/eclipse_changeproject.wizard.pe";

	/**
	 * Set when loadProject finds an old text-format file; in that case the content is kept in
	 * oldProjectContent and loadProject returns false without parsing XML.
	 */
	volatile boolean oldProjectFormat = false;
	protected boolean importedProject = false;
	/**
	 * Whole text of an old-format project file; createComponentFromWizard also reuses it as the
	 * buffer for wizard script contributions.
	 */
	protected String oldProjectContent;
	
	/**
	 * Registers the repository change listener right away; registerListeners ignores later calls
	 * while one is registered, so the call after a successful load adds no second listener.
	 */
	public ProjectPE()
	{
		beans = new ArrayList<Bean>();

		configurations = new ArrayList<Configuration>();
		userFolders = new ArrayList<UserFolder>();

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
		// Returns the live list, not a copy; code here that iterates it holds synchronized(beans)
		// while doing so.
		return beans;
	}

	@Override
	public ArrayList<CPU> getCpus()
	{
		// Snapshot of the CPUs in list order taken under the list lock. Since CPUs sit at the
		// front of beans, the first enabled entry is what getActiveCpu returns.
		ArrayList<CPU> result = new ArrayList<CPU>();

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
		// Live iterator over the configuration list, taken without any lock.
		return configurations.iterator();
	}

	/**
	 * @return component of specified name (null if doesn't exist)
	 */
	@Override
	public Bean getBean(String beanName)
	{
		// First bean whose name equals beanName exactly, case-sensitive; a null name returns null
		// without searching.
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
		// Searches beans including inherited ones, then configurations, then folders, and returns
		// the first match. IDs are unique after loading because checkCompIDs renumbers duplicates
		// in the XML first.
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
		// Delegates to getBeanFromCustomList over the list returned by getBeansCopy.
		return getBeanFromCustomList(compID, getBeansCopy());
	}

	public Bean getBeanFromCustomList(long compID, List<Bean> beanList)
	{
		// Two passes under the list's lock: every top-level bean is checked before any inherited
		// bean, so a top-level match wins even when an earlier bean holds an inherited bean with
		// the same ID.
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
		// Linear search over the live configuration list; the first configuration with a matching
		// ID is returned.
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
		// Linear search under the folder list lock; null when no folder has this ID.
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
		// A null folderType returns every folder; otherwise the type is compared
		// case-insensitively. The result is a new list, so callers may change it freely.
		ArrayList<UserFolder> list = new ArrayList<UserFolder>();

		synchronized(userFolders)
		{
			for (UserFolder folder : userFolders)
			{
				if (folderType != null && !folderType.equalsIgnoreCase(folder.getFolderType())) continue;
				list.add(folder);
			}
		}
		return list;
	}

	@Override
	public UserFolder addFolderAction(String folderType, String parentDir)
	{
		// The folder object comes from the bean loader; if it cannot be created the method returns
		// null before picking a name or using an ID.
		UserFolder folder = BeanManager.getBeanLoader().loadUserFolder();
		if (folder == null) return null;

		// Picks the first unused name FolderN, starting at N = 1.
		String newFolderName = "Folder1";
		int i = 1;

		// find the first unused name "FolderN"
		boolean nameOK = false;
		// The scan restarts after each bump because folders are not sorted by name. Example: with
		// Folder2 and Folder1 present, the first pass finds Folder1 and moves to Folder2, the next
		// pass finds Folder2 and moves to Folder3, and a clean pass ends the loop.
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

		// The project is set before the ID is taken from newAvailableCompID (post-increment);
		// addFolder then adds the folder to the list and fires the add-in-progress event.
		folder.setProject(this);
		folder.setCompID(newAvailableCompID++);
		folder.header.name = newFolderName;
		folder.header.type = "Folder";
		folder.setFolderType(folderType);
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
		return beans.toArray(new Bean[beans.size()]);
	}

	protected boolean addBeanToList(Bean bean)
	{
		boolean result;
		synchronized(beans)
		{
			// A CPU is inserted after the CPUs already in the list so all CPUs stay first.
			// Example: [CPU A, CPU B, Bean X] with a new CPU C becomes [CPU A, CPU B, CPU C, Bean
			// X].
			if (bean instanceof CPU)
			{
				// find the first non-CPU item
				int indexToInsert = 0;
				while (indexToInsert < beans.size() && (beans.get(indexToInsert) instanceof CPU))
					indexToInsert++;
				beans.add(indexToInsert, bean);
				result = true;
			}
			else
				result = beans.add(bean);
		}
		// The project is set after the lock is released, so another thread may briefly see the
		// bean in the list before its project is set.
		bean.setProject(this);
		return result;
	}

	public boolean addConfigurationToList(Configuration conf)
	{
		// Appended at the end of the list; no lock, no event and no ID assignment here.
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
		// The bean's deleted callback runs first, then its ID leaves compIDs, then it leaves the
		// list. Removal goes by the index from indexOf, so the call removes the element equal to
		// the ID rather than treating the ID as a position.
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
		// Same order as removeBean: deleted callback, ID removed from compIDs, then removal from
		// the configuration list.
		config.deleted(config);

		synchronized(compIDs)
		{
			// remove it from compID list
			if (compIDs.contains(config.getCompID()))
				compIDs.remove(compIDs.indexOf(config.getCompID()));
		}

		return configurations.remove(config);
	}

	/**
	 * @return index of the configuration or bean in its list, -1 for other components
	 */
	@Override
	public int getIndexOfComponent(Comp comp)
	{
		// A CPU is a Bean, so it is indexed in the beans list; folders and other components give
		// -1.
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
		// The component is removed and reinserted at min(index, size), so an index past the end
		// appends. Example: with three beans, moving one to index 10 puts it at index 2. CPU-first
		// ordering is not enforced here, and setDirty runs only when a list was changed.
		if (comp instanceof Configuration)
		{
			synchronized(configurations)
			{
				configurations.remove(comp);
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
		// Clears the list without calling deleted on the beans, unlike clearProject.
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
		return configurations.toArray(new Configuration[configurations.size()]);
	}

	/*** END Component List Operations **************************************/

	public boolean synchronizePEProject(IProgressMonitor monitor)
	{
		// Runs only a non-forced update; the monitor is ignored and the result is always true.
		update(false);
		return true;
	}

	// Operation Undo/Redo mechanism
	@NonNull private IUndoContext undoContext = new UndoContext();
	/**
	 * undoContext tags this project's operations in the workbench history; lastOperationTimeStamp
	 * is handed to each new ProjectPEOperation and then reset to now; undoState is created lazily
	 * by getUndoState and dropped on close.
	 */
	private long lastOperationTimeStamp = -1L;
	private Element undoState;
	
	/*** Project Loading Management *****************************************/

	private Hashtable<String,GeneratedFileInfo> generatedFilesList = null;
	/**
	 * generatedFilesList maps a lower-cased OS-format path to its GeneratedFileInfo, so lookups
	 * ignore case; lastUpdatedTime is set by setUpdated.
	 */
	private long lastUpdatedTime;
	protected boolean projectClosing = false;
	protected boolean projectClosed = false;
	/**
	 * Counter rather than flag: setProjectLoading(true) and (false) must pair, and
	 * isProjectLoading is true while it is above zero.
	 */
	private int projectLoading = 0;
	/**
	 * Set once on the first load and never cleared by clearProject, so PRJ_EVENT_PARTIALLY_LOADED
	 * fires once per project object.
	 */
	private boolean structureLoaded = false;
	private Hashtable<String,String> itemValueInSharedComponentDialogForTesting;
	@Nullable private Map<String,IPExProjectExtender> projectExtenders;

	/**
	 * List of generated files (lower case, Class GeneratedFileInfo)
	 * @return List of generated files
	 */
	public Hashtable<String,GeneratedFileInfo> getGeneratedFilesList()
	{
		// Reloads the info file when the table is null or empty, so an empty table causes a reload
		// attempt on every call. If loading fails an empty table is created and kept.
		if (generatedFilesList == null || generatedFilesList.size() == 0)
		{
			loadCodeGenerationInfo();
		}
		if (generatedFilesList == null) generatedFilesList = new Hashtable<String,GeneratedFileInfo>();
		return generatedFilesList;
	}


	public boolean generatedFilesListContains(String fileName)
	{
		// The key is only lower-cased here, so a name matches only if it is already in the OS path
		// format that addGeneratedFile produces before lower-casing.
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
		// The path is converted to OS format before lower-casing, so "A/B.c" and "a\b.c" share one
		// key on Windows. An existing entry is returned unchanged; a new one keeps the original
		// letter case in its fileName.
		String normFileName = UtilsFile.convertToOSPathFormat(fileName);
		GeneratedFileInfo genInfo = genList.get(normFileName.toLowerCase());
		if (genInfo != null) return genInfo;
		GeneratedFileInfo result = new GeneratedFileInfo(normFileName);
		genList.put(normFileName.toLowerCase(), result);
		return result;
	}

	public GeneratedFileInfo addGeneratedFile(GeneratedFileInfo genInfo)
	{
		if (generatedFilesList == null) generatedFilesList = new Hashtable<String,GeneratedFileInfo>();
		// If the key already exists the previously stored object is kept and returned, not the
		// argument.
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
	 * TEST_MODE_ values are single modes compared with ==; the TEST_ values from 32 up are powers
	 * of two meant to be combined with OR in testModeOptions.
	 */
	public static final int TEST_MODE_NONE = 0;
	public static final int TEST_MODE_OPEN_AND_CLOSE = 1;           // opens and closes project
	public static final int TEST_MODE_GENERATE_AND_MAKE = 2;
	public static final int TEST_MODE_GENERATE_FOR_COMPARE = 4;
	public static final int TEST_MODE_COMPARE_GENERATED = 8;
	public static final int TEST_MODE_RESERVED = 16;

	public static final int TEST_SAVE_ON_CLOSE = 32;
	public static final int TEST_STOP_ON_ERRORS = 64;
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
	/**
	 * testMode is the raw value from setTestMode. getTestMode hides it outside debug sessions,
	 * while saveCodeGenerationInfo, updateGenFilesInfo and fireProjectGenerated read the field
	 * directly.
	 */
	protected int testModeOptions = 0;

	// Methods
	
	/**
	 * Load code generation information
	 */
	public boolean loadCodeGenerationInfo() {

		// getGenInfoXMLDoc never returns null: it parses the .g_x file or creates a document with
		// an empty CodeGenerationInfo root.
		if (genInfoXMLDoc == null)
			genInfoXMLDoc = getGenInfoXMLDoc();

		// Get root element
		Element root = null;
		// A document without a root makes getRootElement throw; that case and a null root both
		// drop the document so the next call starts fresh.
		try {
			root = genInfoXMLDoc.getRootElement();
		}
		catch (Exception e) {
			genInfoXMLDoc = null;
			return false;
		}
		
		if (root == null) {
			genInfoXMLDoc = null;
			return false;
		}
		
		Element genFileListElement;	
		
		// Two layouts are accepted: a CodeGenerationInfo root with a GeneratedFilesList child, or
		// a bare GeneratedFilesList root. The bare root is detached and the document gets a new
		// CodeGenerationInfo root; CodeGenReference is still read from the detached element.
		if (!"CodeGenerationInfo".equals(root.getName())) {
			if (!"GeneratedFilesList".equals(root.getName())) {				
				// Invalid code generation information XML tree!
				genInfoXMLDoc = null;
				return false;
			}
			genFileListElement = root;
			genInfoXMLDoc.removeContent();
			Element newRoot = new Element("CodeGenerationInfo");			
			genInfoXMLDoc.setRootElement(newRoot);			
		} 
		else {		
			// Get the list of generated files
			genFileListElement = root.getChild("GeneratedFilesList");
			if (genFileListElement  == null) {
				// Invalid code generation information XML tree!
				genInfoXMLDoc = null;
				return false;
			}
		}
		
		// Load generated files list
		generatedFilesList = loadGeneratedFilesList(genFileListElement);
		
		// Get code generation reference
		String codeGenString = root.getChildTextTrim("CodeGenReference");
		
		// A missing or empty CodeGenReference leaves the current reference unchanged.
		if (codeGenString != null && !("".equals(codeGenString))) {
			setCodeGenReference(Integer.valueOf(codeGenString));
		}
		
		// False when the mode-specific list under GeneratedFilesList is missing, because
		// loadGeneratedFilesList then returns null.
		if (generatedFilesList != null)
			return true;
		else {
			return false;
		}

	}

	/**
	 * Load the list of generated files
	 * 
	 * @param genFileListElement - element with known name and with children with
	 *            known names
	 */
	public Hashtable<String, GeneratedFileInfo> loadGeneratedFilesList(
			Element genFileListElement) {

		// Returns null for a null element and for a missing mode child: classic mode reads
		// GeneratedByPE, other modes read GeneratedByDI.
		if (genFileListElement == null)
			return null;

		Hashtable<String, GeneratedFileInfo> result = new Hashtable<String, GeneratedFileInfo>();

		
		
		// Select list of files
		Element content;
		if (getPEmode() == IPEProject.pmCLASSIC)			
			content = genFileListElement.getChild("GeneratedByPE");
		else
			content = genFileListElement.getChild("GeneratedByDI");
		if (content == null)
			return null;
		
		
		List<?> list = content.getChildren();

		// Load files
		for (Iterator<?> iterator = list.iterator(); iterator.hasNext();) {
			GeneratedFileInfo genInfo = null; 
			Element elementFile = (Element) iterator.next();
			Attribute attr = elementFile.getAttribute("Name");
			if (attr != null) {
				// Get File name
				String name = attr.getValue();
				// Normalize path separators
				name = name.replaceAll("[/\\" + File.separatorChar + "\\\\]{1,2}", "\\" + File.separator);
				if (name != null) {
					// Strip a single leading separator
					if (name.startsWith(File.separator) && 
							!name.startsWith(File.separator + File.separator))
						name = name.substring(1);
					// Save the file name
					if (name != null) {
						// The key is the absolute path under projectPath; the relative name is
						// kept in Eclipse format because saveCodeGenerationInfo writes that form
						// back as Name.
						genInfo = addGeneratedFile(result, UtilsFile.makeFullPath(
								UtilsText.safeString(projectPath), name));
						// Keep also the relative file name
						genInfo.relativeFileName = UtilsFile.convertToEclipsePathFormat(name);
					}
				}
			}

			// Elements without a Name attribute produce no entry and their other attributes are
			// ignored.
			if (genInfo == null)
				continue;
			
			// Get time and date
			attr = elementFile.getAttribute("FileDate");
			if (attr != null) {
				genInfo.timeAndDate = attr.getValue();
			}
			
			// Get file type
			attr = elementFile.getAttribute("FileType");
			if (attr != null) {
				try {
					// An unparsable FileType becomes 0; saveCodeGenerationInfo writes FileType
					// only when it is above 0.
					genInfo.type = attr.getIntValue();
				} catch (DataConversionException e) {
					genInfo.type = 0;
				}
			}
			
			// Get file age
			attr = elementFile.getAttribute("FileAge");
			if (attr != null) {
				try {
					genInfo.fileAge = attr.getLongValue();
				} catch (DataConversionException e) {
					genInfo.fileAge = 0;
				}
			}
			
			// Get component ID
			attr = elementFile.getAttribute("CompNumb");
			if (attr != null) {
				try {
					// Both 0 and an unparsable value become -1, meaning no owner; saving writes
					// CompNumb only when it is 0 or more.
					genInfo.compID = attr.getIntValue();
					if (genInfo.compID == 0)
						genInfo.compID = -1;
				} catch (DataConversionException e) {
					genInfo.compID = -1;
				}
			}
		}
		
		return result;

	}
	
	/**
	 * Save current code generation information
	 * to XML document ".genInfoXMLDoc", to the project file
	 * and to the separate code generation information file
	 */
	public void saveCodeGenerationInfo() {

		// Do not store code generation information in test mode 4
		if (testMode == TEST_MODE_GENERATE_FOR_COMPARE)
			return;
		
		// Skipped entirely in TEST_MODE_GENERATE_FOR_COMPARE, so comparison runs leave the stored
		// info untouched.
		if (genInfoXMLDoc == null)
			genInfoXMLDoc = getGenInfoXMLDoc();
			
		Element rootElement = null;
		Element G_CA_element;		// generation info
				
		try {
			// A document without a root throws here; a new CodeGenerationInfo root is then
			// created.
			rootElement = genInfoXMLDoc.getRootElement();
		}
		catch (Exception e) {
			Element rootEl = new Element("CodeGenerationInfo");
			genInfoXMLDoc.setRootElement(rootEl);
			rootElement = genInfoXMLDoc.getRootElement();
		}
		
		// A GenerationInfo_G_C child, or else a GenerationInfo_G_A child, is moved out: written to
		// the file from getGenerationInfoModule and removed from this root.
		G_CA_element = rootElement.getChild("GenerationInfo_G_C");
		if(G_CA_element==null){
			G_CA_element = rootElement.getChild("GenerationInfo_G_A");
		}
		if (G_CA_element != null) {
			UtilsXML.saveElementToDisk(G_CA_element, getGenerationInfoModule());
			rootElement.removeChild(G_CA_element.getName());
		}
		
		
		Element genFilesElement = UtilsXML.writeElement(rootElement, "GeneratedFilesList", null);
		
		Element content;
		
		// Create "files list" XML element
		if (getPEmode() == IPEProject.pmCLASSIC)			
			content = UtilsXML.writeElement(genFilesElement, "GeneratedByPE", null);
		else
			content = UtilsXML.writeElement(genFilesElement, "GeneratedByDI", null);
		// The mode-specific list is emptied and rebuilt from getGeneratedFilesList on every save.
		content.removeContent();
		
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd, HH:mm:ss");
		
		// Iterate all generated files
		for (Iterator<GeneratedFileInfo> iterator = getGeneratedFilesList().values()
				.iterator(); iterator.hasNext();) {
			GeneratedFileInfo fileInfo = iterator.next();
			
			// Get project instance
			IProject project = getProjectFile().getProject();
			// Get project file from absolute path
			IFile prjFile = UtilsFile.getProjectFileFromAbsPath(fileInfo.fileName, project);
			// absolute path can not be used, try relative path 
			if (prjFile == null) {
				prjFile = project.getFile(fileInfo.relativeFileName);
				if (prjFile == null) {
					// Use the central logging utility for debug 
					if (PEDebug.isFSLdebug())
						Logging.log(com.lorridor.ui.Messages.ProjectPE_debug_could_not_get_prj_file + fileInfo.fileName,
								"com.freescale.lorridor.core");
					continue;
				}
			}

			// The resource's local time stamp is written both raw as FileAge and formatted as
			// FileDate, and both values are also copied into the in-memory entry.
			long localTimeStamp = prjFile.getLocalTimeStamp();
			String fileDate = format.format(localTimeStamp);
			
			// Create "file name" XML element
			Element elementFile = new Element("File");
			elementFile.setAttribute("Name", fileInfo.relativeFileName);
			// Save the time and date 
			elementFile.setAttribute("FileDate", fileDate);
			fileInfo.timeAndDate = fileDate;
			// Save the file age
			elementFile.setAttribute("FileAge", Long.toString(localTimeStamp));
			fileInfo.fileAge = localTimeStamp;
			// Save the file type
			if (fileInfo.type > 0)
				elementFile.setAttribute("FileType", Integer.toString(fileInfo.type));
			// Save the component ID
			if (fileInfo.compID >= 0) 
				elementFile.setAttribute("CompNumb", Integer.toString(fileInfo.compID));
			
			content.addContent(elementFile);
		}
		
		// The order matters: CodeGenReference is written, saveProjectSimple adds or removes the
		// PEproject snapshot that the next log compares against, and only then is the whole root
		// written to the .g_x file.
		UtilsXML.writeElement(rootElement, "CodeGenReference", getCodeGenReference());
		
		// Store code generation information to project file
		saveProjectSimple(rootElement);

		// Save file with separated code generation information
		UtilsXML.saveElementToDisk(rootElement, getGenerationInfoModule2());
		
	}
	
	/**
	 * Update list of generated files information list (date and time of last file save).
	 */
	private void updateGenFilesInfo() {
		
		// Do not update file information in test mode 4
		if (testMode == TEST_MODE_GENERATE_FOR_COMPARE)
			return;
			
		// Skipped in comparison test mode and when no list is loaded. Every entry gets its file's
		// last-modified time (0 for a missing file) and loses its owner before owners are
		// recomputed.
		if (generatedFilesList == null)
			return;
			
		// For all files in list
		for (Iterator<GeneratedFileInfo> iterator = generatedFilesList.values()
				.iterator(); iterator.hasNext();) {
			GeneratedFileInfo fileInfo = iterator.next();
			
			String name = UtilsFile.convertToOSPathFormat(fileInfo.fileName);
			
			File file = new File(name);
			// Retrieve file age 
			long lastMod = file.lastModified();
			fileInfo.fileAge = lastMod;
			
			// reset the compID, it will be filled in later
			fileInfo.compID = -1;
		}			
			
		// Read component instances from GenerationInfo_G_C.xml and set the
		// 'compID' for proper code generation files. Or set the 'compID' to 0
		// when the file is already assigned to another component and that
		// component is enabled.
		
		Document genInfo_G_C_Doc = null;

		// A separate parser with external entities disabled reads the component generation
		// records.
		SAXBuilder saxBuilder = new SAXBuilder();		
		saxBuilder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		saxBuilder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		
		IFile g_c_file = getGenerationInfoModule();
		// Check the existence of (G)eneration(I)nformation file
		if (g_c_file.exists()) {						
			try { 
				genInfo_G_C_Doc = saxBuilder.build(g_c_file.getContents(true));
			} catch (Exception e) {
				PEDebug.printStackTraceForDebug(e);
			} 
		}	

		if (genInfo_G_C_Doc == null)
			return;
		
		Element rootInfoElement = genInfo_G_C_Doc.getRootElement();
		
		// Check the root element
		if (rootInfoElement == null)
			return;
		if (!"GenerationInfo_G_C".equals(rootInfoElement.getName()))
			return;
		
		// Get CPU specific file extensions 
		
		String cFileExtension = ".c";			// default
		String hFileExtension = ".h";			// default
		
		CPU activeCpu = getActiveCpu();
		if (activeCpu != null) {
			DestCompiler	compiler = activeCpu.getDestCompiler();
			if (compiler != null) {
				if (compiler.getCCodeExtention() != null)
					cFileExtension = "." + compiler.getCCodeExtention();
				if (compiler.getCHeaderExtension() != null)
					hFileExtension = "." + compiler.getCHeaderExtension();
			}
		}
		
		
		// Assign generated files to the components that generated them
		
		String elementName;
		
		// Element names are CpuID_ or ComponentID_ plus the ID; a bean with ID 12 is looked up
		// under ComponentID_12.
		for (Comp comp : getBeansCopy()) {
			elementName = (comp instanceof CPU ? "CpuID_" : "ComponentID_")
					+ String.valueOf(comp.getCompID());
			updateGenInfoForCompFiles(rootInfoElement, elementName, cFileExtension, hFileExtension, comp);					
		}		
	}
	
	/**
	 *  Updates list of generated component and CPU files (including inherited beans)
	 *  to mark which component generated particular file
	 */ 
	private void updateGenInfoForCompFiles(Element genInfoElement, String elementName,
			String cFileExtension, String hFileExtension, Comp comp) {
		
		// List of (G)eneration(I)nformation records for all components
		Element elementComp = genInfoElement.getChild(elementName);
		if (elementComp != null)
		{
			
			// Module path = projectPath + generated code directory + separator + GenCompName; a
			// file belongs to the component when its name ends with that path plus the C or header
			// suffix.
			String moduleName = UtilsFile.convertToOSPathFormat(
					projectPath + getGeneratedCodeDirectory()+
							File.separator + elementComp.getChildTextTrim("GenCompName"));
			// Scan for all files in list
			for (Iterator<GeneratedFileInfo> iterator = generatedFilesList
					.values().iterator(); iterator.hasNext();) {
				GeneratedFileInfo fileInfo = iterator.next();
				if (fileInfo.fileName.endsWith(moduleName + cFileExtension)
						|| fileInfo.fileName.endsWith(moduleName + hFileExtension)) {
					// Check that enabled component has no code generation file record
					if (fileInfo.compID != comp.getCompID()) {
						if (comp.isComponentEnabled()) {
							// Set the component ID for un-owned file
							if (fileInfo.compID == -1) 
								 fileInfo.compID = comp.getCompID();
							else
								// The file owned by another component 
								fileInfo.compID = 0;
						}
					}
				}
			}
			
				
			// Scan for extra modules (*.c, *.h) generated 
			// by the component

			String genExtraFilesCountStr = elementComp.getChildTextTrim("GenExtraFilesCount");
			if (genExtraFilesCountStr != null && !("".equals(genExtraFilesCountStr))) {
				int genExtraFilesCount = Integer.valueOf(genExtraFilesCountStr);
				if (genExtraFilesCount > 0) {

					// Iterate all extra module files generated by the component
					String moduleFileNameStr;
					String moduleFileNameStrDA = null;
					String moduleFileNameStrSDS = null;
					for (int i = 0; i < genExtraFilesCount; i++) {
						moduleFileNameStr = UtilsFile.convertToOSPathFormat(
								projectPath + elementComp.getChildTextTrim("ExtraFile" + String.valueOf(i)));
						// Two variants of each extra file are matched too, with the events or
						// project settings directory text replaced by the generated code
						// directory. Example: ".../Sources/Foo.c" with events directory "Sources"
						// also matches ".../Generated_Code/Foo.c".
						moduleFileNameStrDA = UtilsFile.convertToOSPathFormat(
								moduleFileNameStr.replace(getEventsDirectory(), getGeneratedCodeDirectory()));
						moduleFileNameStrSDS = UtilsFile.convertToOSPathFormat(
								moduleFileNameStr.replace(getProjectSettingsDirectory(), getGeneratedCodeDirectory()));
	
						for (Iterator<GeneratedFileInfo> iterator = generatedFilesList
								.values().iterator(); iterator.hasNext();) {
							GeneratedFileInfo fileInfo = iterator.next();
							if (fileInfo.fileName.equals(moduleFileNameStr)) {
								// Check that enabled component has no code generation file record
								if (fileInfo.compID != comp.getCompID()) {
									if (comp.isComponentEnabled()) {
										// Set the component ID for un-owned file
										if (fileInfo.compID == -1) 
											 fileInfo.compID = comp.getCompID();
										else
											// The file owned by another component 
											fileInfo.compID = 0;
									}
								}
							}
							else if (fileInfo.fileName.equals(moduleFileNameStrDA)) {
								// Check that enabled component has no code generation file record
								if (fileInfo.compID != comp.getCompID()) {
									if (comp.isComponentEnabled())
									{
										// Set the component ID for un-owned file
										if (fileInfo.compID == -1) 
											 fileInfo.compID = comp.getCompID();
										else
											// The file owned by another component 
											fileInfo.compID = 0;
									}
								}
							}
							else if (fileInfo.fileName.equals(moduleFileNameStrSDS)) {
								// Check that enabled component has no code generation file record
								if (fileInfo.compID != comp.getCompID()) {
									if (comp.isComponentEnabled())
									{
										// Set the component ID for un-owned file
										if (fileInfo.compID == -1) 
											 fileInfo.compID = comp.getCompID();
										else
											// The file owned by another component 
											fileInfo.compID = 0;
									}
								}
							}
						}						

					}	// for (int i = 0; i < genExtraFilesCount; i++)
				} // if genExtraFilesCount > 0 						
			} // if genExtraFilesCountStr != null 
			
			
			
			// Save the generated driver version
			String genDriverVersion = elementComp.getChildTextTrim("GenDriverVersion");
			// Kept on the component whenever the record has GenDriverVersion, even when no file
			// matched.
			if (genDriverVersion != null) {
				comp.genDriverVersion = genDriverVersion;
			}
				
			// Scan for inherited component instances
			if (comp instanceof Bean) {
				Bean bean = (Bean) comp;
				Collection<Bean> inheritedBeans = bean.getInheritedBeans();
				for (Bean inhrBean : inheritedBeans) {
					// Get the element describing the code generation
					// information of a particular inherited component
					String inhrElementName = "InhrCompID_"
							+ String.valueOf(inhrBean.getCompID());
					updateGenInfoForCompFiles(elementComp, inhrElementName, cFileExtension, 
							hFileExtension, inhrBean);
				}
			}
		} // if elementComp != null
	}

    {
        // project files must not pull in external entities
        builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
        builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    }

    /**
     * Appends a description of the changes since the previous code generation to the code generation log file and to the
     * console.
     */
    void saveCodeGenerationLog(boolean success, @Nullable IProgressMonitor monitor) {
        // Progress is split 10 for loading, 20 for option differences and 50 for the file sections
        // (all 50 at once when generation failed); the timestamp feeds the debug timing output at
        // the end.
        long timeStampStart = System.currentTimeMillis();
        SubMonitor subMonitor = SubMonitor.convert(monitor, 100);
        subMonitor.setTaskName(com.lorridor.ui.Messages.ProjectPE_task_creating_code_gen_log);
        Element genProjectElement = null;
        Element rootElement = null;
        try {
            // The PEproject child is the simple-state snapshot stored by the previous
            // saveCodeGenerationInfo, so differences are measured against the state at the last
            // generation.
            if (genInfoXMLDoc == null) {
                loadCodeGenerationInfo(); // loads genInfoXMLDoc
            }
            if (genInfoXMLDoc != null) {
                rootElement = genInfoXMLDoc.getRootElement();
                genProjectElement = rootElement.getChild("PEproject");
            }
        }
        catch (Exception e) {
            PEDebug.printStackTraceForDebug(e);
        }
        subMonitor.worked(10);
        StringBuilder log = new StringBuilder();
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd, HH:mm");
        boolean projectChanged = false;
        String changes = null;
        // Option differences are listed only after a successful generation; a missing snapshot is
        // itself reported as a change.
        if (success) {
            changes = UtilsProject.getProjectOptionsDifferences(genProjectElement, this);
            if (changes != null && !"".equals(changes)) {
                log.append(
                        com.lorridor.ui.Messages.ProjectPE_log_option_changed + UtilsText.platformEOL);
                log.append(changes);
                projectChanged = true;
            }
            if (genProjectElement == null) {
                log.append(com.lorridor.ui.Messages.ProjectPE_log_no_info + UtilsText.platformEOL);
                projectChanged = true;
            }
        }
        subMonitor.worked(20);
        // One counter is passed to every difference call so the summary line shows the total of
        // changed files across all sections.
        SynchronizedNumber<Integer> totalChangedFilesNums = new SynchronizedNumber<Integer>(0); // Sum of changed
                                                                                                // files
        if (rootElement != null && success) {
            // originalList is the file list as stored in the info document; the current
            // generatedFilesList is compared against it.
            Hashtable<String, GeneratedFileInfo> originalList = loadGeneratedFilesList(
                    rootElement.getChild("GeneratedFilesList"));
            changes = UtilsProject.getProjectComponentsDifferences(genProjectElement, this, originalList,
                    totalChangedFilesNums);
            if (changes != null && !"".equals(changes)) {
                log.append(changes);
                projectChanged = true;
            }
            // Each getGeneratedFilesDifferences call passes a different pair of numeric arguments,
            // and each non-empty result is logged under its own heading.
            changes = "";
            changes += UtilsProject.getGeneratedFilesDifferences(originalList, generatedFilesList, this, 0L,
                    0, totalChangedFilesNums);
            if (!"".equals(changes)) {
                log.append(
                        com.lorridor.ui.Messages.ProjectPE_log_shared_modified + UtilsText.platformEOL);
                log.append(changes);
                projectChanged = true;
            }
            subMonitor.worked(10);
            changes = "";
            changes += UtilsProject
.getGeneratedFilesDifferences(originalList, generatedFilesList, this, -1L, 3072,
                            totalChangedFilesNums);
            if (!"".equals(changes)) {
                log.append(
                        com.lorridor.ui.Messages.ProjectPE_log_documentation + UtilsText.platformEOL);
                log.append(changes);
                projectChanged = true;
            }
            subMonitor.worked(10);
            changes = "";
            changes += UtilsProject
.getGeneratedFilesDifferences(originalList, generatedFilesList, this, -1L, 62021,
                            totalChangedFilesNums);
            if (!"".equals(changes)) {
                log.append(
                        com.lorridor.ui.Messages.ProjectPE_log_other_modified + UtilsText.platformEOL);
                log.append(changes);
                projectChanged = true;
            }
            subMonitor.worked(10);
            // With getProjectInfo as shown here, which returns null, this block is skipped.
            // Otherwise each listed user module gets its description lines, indented by two
            // spaces, and an entry with type 0 is given type 256.
            Element genUserModulesChanges = getProjectInfo("GetGenUserModulesSmartChangesDescr", null);
            if (genUserModulesChanges != null) {
                for (Element generatedFileElement : (List<Element>) genUserModulesChanges.getChildren()) {
                    String fileName = generatedFileElement.getChildTextTrim("Name");
                    if (fileName == null) {
                        continue;
                    }
                    fileName = UtilsFile
.convertToOSPathFormat(projectPath + getEventsDirectory() + File.separator + fileName);
                    GeneratedFileInfo generatedFileInfo = generatedFilesList.get(fileName.toLowerCase());
                    Element elementDescription = generatedFileElement.getChild("Description");
                    if (elementDescription != null && generatedFileInfo != null) {
                        String description = "";
                        for (Element lineElement : (List<Element>) elementDescription.getChildren()) {
                            String line = lineElement.getTextTrim();
                            description += "  " + line + UtilsText.platformEOL;
                        }
                        generatedFileInfo.description = description;
                        if (generatedFileInfo.type == 0) {
                            generatedFileInfo.type = 256;
                        }
                    }
                }
                changes = "";
                int currentGenFileType;
                // The numeric argument for the user-module section depends on the project mode.
                if (this.getPEmode() == IPEProject.pmCLASSIC) {
                    currentGenFileType = 131456;
                } else {
                    currentGenFileType = 132;
                }
                changes += UtilsProject.getGeneratedFilesDifferences(originalList, generatedFilesList, this, -1L,
                        currentGenFileType, totalChangedFilesNums);
                if (!"".equals(changes)) {
                    log.append(com.lorridor.ui.Messages.ProjectPE_log_user_modules
                            + UtilsText.platformEOL);
                    log.append(changes);
                    projectChanged = true;
                }
            }
            subMonitor.worked(20);
        }
        else {
            subMonitor.worked(50);
        }
        // Statistics summary
        if (totalChangedFilesNums.getValue() > 0) {
            log.append(MessageFormat
.format(
                            com.lorridor.ui.Messages.ProjectPE_log_total_summary
                                    + UtilsText.platformEOL,
                            String.valueOf(totalChangedFilesNums.getValue())));
        }
        // header
        StringBuilder header = new StringBuilder();
        header.append("###############################################################" + UtilsText.platformEOL);
        // A changed project gets a full header with time, reference, user name, versions,
        // configuration and target CPU; an unchanged successful run gets a short line; a failed
        // run gets a failure line.
        if (projectChanged) {
            PEApplication peApplication = (PEApplication) PEApi.getPEApplicationNonNull();
            header.append(MessageFormat
.format(
                            com.lorridor.ui.Messages.ProjectPE_log_header
                                    + UtilsText.platformEOL,
                            format.format(Calendar.getInstance().getTime()), String.valueOf(getCodeGenReference()),
                            System.getProperty("user.name")));
            header.append(MessageFormat
.format(
                            com.lorridor.ui.Messages.ProjectPE_log_PEx_header
                                    + UtilsText.platformEOL,
                            peApplication.getProductVersion(), peApplication.getProductInfo(),
                            PEApplication.getCoreVersion()));
            if (getActiveConfiguration() != null)
                header.append(com.lorridor.ui.Messages.ProjectPE_log_configuration
                        + getActiveConfiguration().getName() + UtilsText.platformEOL);
            CPU activeCpu = getActiveCpu();
            if (activeCpu != null) {
                String dbVersion = activeCpu.dbVersion;
                // The database version is asked for once and cached on the CPU, so later logs skip
                // the query.
                if (dbVersion == null) {
                    Element dbVersionElement = getProjectInfo("GetDBVersion", null);
                    if (dbVersionElement != null) {
                        activeCpu.dbVersion = dbVersionElement.getChildTextTrim("DBVersion");
                        dbVersion = activeCpu.dbVersion;
                    }
                }
                if (dbVersion != null)
                    dbVersion = com.lorridor.ui.Messages.ProjectPE_log_CDB_version + dbVersion;
                header.append(com.lorridor.ui.Messages.ProjectPE_log_target_CPU
                        + activeCpu.getCpuVariant() + (dbVersion != null ? dbVersion : "") + UtilsText.platformEOL);
            }
        }
        else {
            if (success) { // no change
                header.append(MessageFormat
.format(
                                com.lorridor.ui.Messages.ProjectPE_log_no_change
                                        + UtilsText.platformEOL,
                                format.format(Calendar.getInstance().getTime()),
                                String.valueOf(getCodeGenReference())));
            }
            else {
                header.append(UtilsText
.format(
                                com.lorridor.ui.Messages.ProjectPE_Log_CodeGenFailed
                                        + UtilsText.platformEOL,
                                new Object[] {format.format(Calendar.getInstance().getTime()),
                                String.valueOf(getCodeGenReference())}));
            }
        }
        // The header is prepended, then the whole text is appended to the log file in the
        // documentation directory and echoed to the console.
        log.insert(0, header);
        UtilsFile
.appendProjectFile(
                getDocumentationDir() + File.separator
                        + "LorriDor_CodeGeneration.txt",
                new ByteArrayInputStream(log.toString().getBytes()),
                getProjectFile().getProject());
        Logging.logConsole(log.toString(), "com.freescale.lorridor.core");
        subMonitor.done();
        // Elapsed time is printed only in debug sessions with bit 0x800 set in the debug level.
        if (PEDebug.isFSLdebug() && (PEDebug.getDebugLevel() & 0x800L) > 0) {
            long timeStampStarted = System.currentTimeMillis();
            System.out
.println(
                    MessageFormat.format(com.lorridor.ui.Messages.ProjectPE_log_codeGen,
                            String.valueOf(timeStampStarted - timeStampStart)));
        }
    }

    /**
     * Returns project file.
     */
    @Override
    public IFile getProjectFile() {
        return projectFile;
    }

    /**
     * Sets the project's file.
     * 
     * @param projectFile
     */
    public void setProjectFile(IFile projectFile) {
        this.projectFile = projectFile;
    }

    /**
     * Enables processor expert nature if necessary
     */
    private void enablePENature() {
        // The nature is added only when missing; if switching it at once fails, a job retries it.
        if (getEclipseProject() != null && !PENature.hasNature(getEclipseProject())) {
            if (!NatureSwitcher.togglePEnature(getEclipseProject())) {
                NatureSwitcher.togglePEnatureJob(getEclipseProject());
            }
        }
    }

    /**
     * Checks component IDs and eventually fixes problems.
     * 
     * @param compIDsToCheck
     * @return true if no ID had to be changed
     */
    private boolean checkCompIDs(Element rootElement, ArrayList<String> compIDsToCheck) {
        // Walks the XML tree depth-first and sets newAvailableCompID; returns false when any
        // CompNumb had to be changed.
        boolean result = true;
        boolean updateNewAvailCompID = false;
        ArrayList<Element> invalidCompIDsElements = new ArrayList<>();
        Element projectCompNumbElement = null;
        for (Element elementItem : ((List<Element>) rootElement.getChildren())) {
            String name = elementItem.getName();
            // ProjectCompNumb can only raise the counter; an unparsable value counts as 0.
            if ("ProjectCompNumb".equals(name)) {
                projectCompNumbElement = elementItem;
                int readyID = 0;
                try {
                    readyID = Integer.valueOf(projectCompNumbElement.getTextTrim());
                }
                catch (Exception e) {
                    readyID = 0;
                }
                newAvailableCompID = Math.max(readyID, newAvailableCompID);
            }
            else if ("CompNumb".equals(name)) {
                updateNewAvailCompID = true;
                String compIDStr = elementItem.getTextTrim();
                if (compIDStr == null) {
                    compIDStr = "1";
                    elementItem.setText(compIDStr);
                    result = false;
                    PECoreActivator.logAppend(IStatus.ERROR, MessageFormat
.format(
                            com.lorridor.ui.Messages.ProjectPE_error_loading_project,
                                    projectName, name));
                }
                // The first element with an ID keeps it; later elements with the same ID are
                // queued for renumbering.
                if (compIDsToCheck.contains(compIDStr)) {
                    invalidCompIDsElements.add(elementItem);
                    result = false;
                }
                else {
                    compIDsToCheck.add(compIDStr);
                }
            }
            // The ID list is shared by the recursion, so duplicates are found across the whole
            // tree, not just among siblings.
            result &= checkCompIDs(elementItem, compIDsToCheck);
        }
        // Example: IDs "1", "2" and "2" at one level give a maximum of 2, so newAvailableCompID
        // becomes 3, the second "2" is rewritten to "3", the counter becomes 4, and the change is
        // logged. Non-numeric IDs are ignored when finding the maximum.
        if (updateNewAvailCompID) {
            int maxID = 0;
            int compIDint;
            for (String compIDStr : compIDsToCheck) {
                try {
                    compIDint = Integer.valueOf(compIDStr);
                }
                catch (Exception e) {
                    continue;
                }
                maxID = Math.max(maxID, compIDint);
            }
            newAvailableCompID = maxID + 1;
            for (Element elementItem : invalidCompIDsElements) {
                String oldCompID = elementItem.getTextTrim();
                String newCompID = String.valueOf(newAvailableCompID);
                elementItem.setText(newCompID);
                compIDsToCheck.add(newCompID);
                newAvailableCompID++;
                PECoreActivator.logAppend(IStatus.ERROR, MessageFormat
.format(
                        com.lorridor.ui.Messages.ProjectPE_error_loading_project_duplicated,
                        projectName, elementItem.getName(), oldCompID, newCompID));
            }
        }
        return result;
    }

    /**
     * Loads the entered project document.
     * 
     * @param file
     *            The file to load the project from.
     * @param monitor
     *            The Eclipse progress monitor.
     * @return information, whether the project has loaded successfully
     */
    @Override
    public boolean loadProject(IFile file, IProgressMonitor monitor) {
        // The file and its modification stamp are recorded before anything is read, so a failed
        // load still leaves them set.
        setProjectFile(file);
        enablePENature();
        lastModificationStamp = file.getModificationStamp();
        InputStream projectContent = null;
        boolean failed = false;
        String failMessage = com.lorridor.ui.Messages.ProjectPE_UnknownError;
        // checking for old configurations
        try {
            InputStream stream = null;
            StringBuilder projectContentStr = new StringBuilder();
            byte[] bytes = new byte[1024];
            String header = "";
            // Only the first up to 1024 bytes are read to detect the file format.
            try {
                stream = file.getContents();
                if (stream.available() != 0) {
                    int readNum = stream.read(bytes);
                    header = new String(bytes, 0, readNum, "UTF-8");
                }
            }
            catch (CoreException e) {
                failMessage = e.getMessage();
                failed = true;
            }
            catch (IOException e) {
                failMessage = e.getMessage();
                failed = true;
            }
            if (failed) {
                if (stream != null) {
                    try {
                        stream.close();
                    }
                    catch (IOException e) {
                    }
                }
            }
            else {
                // Files that start with either old text header are read whole into
                // oldProjectContent and flagged as old format; false is returned then, which here
                // does not mean a failed read.
                if (header.startsWith("[create_PE_project]")
                        || header.startsWith("Processor Expert")) { // old way of saving configurations
                    projectContentStr.append(header);
                    if (stream != null) {
                        try {
                            while (stream.available() != 0) {
                                int readNum = stream.read(bytes);
                                projectContentStr.append(new String(bytes, 0, readNum));
                            }
                            oldProjectFormat = true;
                            oldProjectContent = projectContentStr.toString();
                        }
                        catch (IOException e) {
                        }
                        try {
                            stream.close();
                        }
                        catch (IOException e) {
                        }
                    }
                    return false;
                }
                else { // loading new way configurations, xml format
                    if (stream != null) {
                        try {
                            stream.close();
                        }
                        catch (IOException e) {
                        }
                    }
                    projectContent = file.getContents();
                    projectXMLDoc = builder.build(projectContent);
                }
            }
        }
        catch (JDOMException e) {
            failMessage = e.getMessage();
            failed = true;
        }
        catch (IOException e) {
            failMessage = e.getMessage();
            failed = true;
        }
        catch (CoreException e) {
            failMessage = e.getMessage();
            failed = true;
        }
        if (projectContent != null) {
            try {
                projectContent.close();
            }
            catch (IOException e) {
            }
        }
        // Any read or parse error is logged and reported as a problem on the file, and the project
        // is left unloaded.
        if (failed) {
            Logging
.log(
                    com.lorridor.ui.Messages.ProjectPE_failed_loading_file + file.getName() + UtilsText.platformEOL
                            + failMessage, null);
            ExpertErrorManager.reportProblemAdvanced(failMessage, file,
                    2, file.getFullPath().toString(), null);
            return false;
        }
        if (projectXMLDoc == null) {
            return false;
        }
        Element root = projectXMLDoc.getRootElement();
        // Project name defaults to a fixed text, replaced by a non-empty header Name; this code
        // needs a Header child under the root.
        String projectNameStr = "LorriDor";
        if (root != null) {
            Element headerElement = root.getChild("Header");
            // The root must contain a Header child. An empty or missing Name keeps the default
            // "LorriDor".
            String name = headerElement.getChildTextTrim("Name");
            if (!UtilsText.isEmpty(name)) {
                projectNameStr = name;
            }
        }
        // Full path of project file with removed project relative path (eclipse path)
        super.projectPath = file.getLocation().toString().replace(file.getProjectRelativePath().toString(), "");
        ArrayList<String> compIDsList = new ArrayList<String>();
        // IDs are repaired in the XML before any component is built; if any changed, the project
        // is marked dirty so the fix gets saved.
        if (!checkCompIDs(root, compIDsList)) {
            setDirty();
        }
        boolean res = loadProject(root, monitor, true);
        // The name from the header is assigned directly after the element load; the two default
        // names are replaced by the Eclipse project name inside a loading bracket.
        projectName = projectNameStr;
        if ("LorriDor".equals(projectName)
 || "DeviceInitialization".equals(projectName)) {
            setProjectLoading(true);
            try {
                setProjectName(getEclipseProject().getName().toString());
            }
            finally {
                setProjectLoading(false);
            }
        }
        // A cancelled monitor turns success into failure; a failed load closes the project, a
        // successful one registers the repository listener.
        if (monitor != null && monitor.isCanceled()) {
            res = false;
        }
        if (res) {
            registerListeners();
        }
        else {
            close(false);
        }
        return res;
    }

	/**
	 * Loads a project from an XML element
	 * @param monitor progress monitor
	 * @return true on success
	 */
	@SuppressWarnings("boxing")
	public boolean loadProject(Element root, @Nullable IProgressMonitor monitor, boolean loadingFromFile) {

		// Progress is 5 for the header, 5 for options and 90 for the component elements.
		SubMonitor progress = SubMonitor.convert(monitor, 100);

        if (root == null) {
			return false;
		}

		// The loading counter stays raised until the finally block, which also covers the early
		// return on cancel.
		setProjectLoading(true);

		try {
			// Parsing the header
			Element header = root.getChild("Header"); //$NON-NLS-1$
			if (header != null) {
				String name = header.getChildText("Name"); //$NON-NLS-1$
				if (name != null) {
					setProjectName(name);
				}
				author = header.getChildText("SavedBy"); //$NON-NLS-1$
				version = header.getChildText("PEversion"); //$NON-NLS-1$
				String modificationStampStr = header.getChildText("ModificationStamp"); //$NON-NLS-1$
				if (modificationStampStr != null) {
					try {
						modifiedStamp = Long.valueOf(modificationStampStr);
					} catch (NumberFormatException e) {
						// ignore
					}
				}
				date = header.getChildText("Date"); //$NON-NLS-1$
				IDE = header.getChildText("IDE"); //$NON-NLS-1$
			}
			
			progress.worked(5);
			
			// Parsing the options and setting the parameters
			Element options = root.getChild("Options"); //$NON-NLS-1$
			if (options != null) {
				@SuppressWarnings("unchecked")
				List<Element> elementChildren = options.getChildren();
				for (Element elementItem : elementChildren) {
					String attributeName = elementItem.getName();
					String attributeValue = elementItem.getTextTrim();
					try {
						// ProjectCompNumb only raises newAvailableCompID, it never lowers it.
						if (attributeName.equals("ProjectCompNumb")) { //$NON-NLS-1$
							int newId = Integer.valueOf(attributeValue);
							if (newId > newAvailableCompID) {
								newAvailableCompID = newId;
							}
						} else if (attributeName.equals("DontWriteGeneratedModules")) { //$NON-NLS-1$
							// The array is read from the parent Options element, so it is reloaded
							// each time a DontWriteGeneratedModules child is met.
							DontWriteGeneratedModules = UtilsXML.loadArray(options, "DontWriteGeneratedModules"); //$NON-NLS-1$
						} else if (attributeName.equals("ProjectSettingsDirectory")) { //$NON-NLS-1$
							setProjectSettingsDirectory(attributeValue);
						} else if (attributeName.equals("DocumentationDir")) { //$NON-NLS-1$
							setDocumentationDir(attributeValue);
						} else if (attributeName.equals("EventsDirectory")) { //$NON-NLS-1$
							setEventsDirectory(attributeValue);
						} else if (attributeName.equals("GeneratedCodeDirectory")) { //$NON-NLS-1$
							setGeneratedCodeDirectory(attributeValue);
						} else if (attributeName.equals("StaticCodeDirectory")) { //$NON-NLS-1$
							setStaticCodeDirectory(attributeValue);
						} else if (attributeName.equals("OverwriteEvents")) { //$NON-NLS-1$
							// CONFIRM, ALWAYS and DONT_GENERATE are mapped to SMART
							int mode = Integer.valueOf(attributeValue);
							otherModulesUpdate = Types.TOverWriteUserModules.values()[mode];
							if (otherModulesUpdate == Types.TOverWriteUserModules.oweCONFIRM) {
								otherModulesUpdate = Types.TOverWriteUserModules.oweSMART;
							}
							if (otherModulesUpdate == Types.TOverWriteUserModules.oweALWAYS) {
								otherModulesUpdate = Types.TOverWriteUserModules.oweSMART;
							}
							if (otherModulesUpdate == Types.TOverWriteUserModules.oweDONT_GENERATE) {
								otherModulesUpdate = Types.TOverWriteUserModules.oweSMART;
							}
						} else if (attributeName.equals("MainModuleUpdate")) { //$NON-NLS-1$
							// CONFIRM and ALWAYS are mapped to SMART
							int mode = Integer.valueOf(attributeValue);
							mainModuleUpdate = Types.TOverWriteUserModules.values()[mode];
							if (mainModuleUpdate == Types.TOverWriteUserModules.oweCONFIRM) {
								mainModuleUpdate = Types.TOverWriteUserModules.oweSMART;
							}
							if (mainModuleUpdate == Types.TOverWriteUserModules.oweALWAYS) {
								mainModuleUpdate = Types.TOverWriteUserModules.oweSMART;
							}
						} else if (attributeName.equals("EventModulesUpdate")) { //$NON-NLS-1$
							// CONFIRM and ALWAYS are mapped to SMART
							int mode = Integer.valueOf(attributeValue);
							eventModulesUpdate = Types.TOverWriteUserModules.values()[mode];
							if (eventModulesUpdate == Types.TOverWriteUserModules.oweCONFIRM) {
								eventModulesUpdate = Types.TOverWriteUserModules.oweSMART;
							}
							if (eventModulesUpdate == Types.TOverWriteUserModules.oweALWAYS) {
								eventModulesUpdate = Types.TOverWriteUserModules.oweSMART;
							}
						} else if (attributeName.equals("OverwriteBeanDrv")) { //$NON-NLS-1$
							int mode = Integer.valueOf(attributeValue);
							overwriteComponentDrivers = Types.TOverWriteComponentDrivers.values()[mode];
						} else if (attributeName.equals("ProjectStaticFilesGenerationMode")) { //$NON-NLS-1$
							projectStaticFilesGenerationMode = Types.ProjectStaticFilesGenerationMode.string2enum(
									attributeValue,
									projectStaticFilesGenerationMode);
						} else {
							// generic option: set the public field of the same name
							boolean noSuchField = false;
							try {
								// Reflection looks up public fields of the runtime class,
								// including subclasses, and sets a String. Example: an option
								// named GenerateISRs with text true sets GenerateISRs to "true". A
								// matching field that is not a String throws
								// IllegalArgumentException, which is printed.
								this.getClass().getField(attributeName).set(this, attributeValue);
							} catch (NoSuchFieldException e1) {
								noSuchField = true;
								// Option was not found in the PE project model.
							} catch (IllegalArgumentException e) {
								e.printStackTrace();
							} catch (SecurityException e) {
								e.printStackTrace();
							} catch (IllegalAccessException e) {
								e.printStackTrace();
							}


							// extender
							if (noSuchField && getProjectExtenders() != null) {
								boolean optionProcessed = false;

								for (IPExProjectExtender extender: getProjectExtenders()) {
									if (extender.loadProjectOption(elementItem, options)) {
										optionProcessed = true;
										break;
									}
								}
								if (optionProcessed) {
									// this option was recognized as a valid one
									continue;
								}
							}


							if (noSuchField && PEDebug.isFSLdebug()) {
								Logging.log(MessageFormat.format(com.lorridor.ui.Messages.ProjectPE_debug_options_no_such_field, attributeName), "com.freescale.lorridor.core"); //$NON-NLS-1$
							}
						}
					} catch(Exception e) {
						PEDebug.printStackTraceForDebug(e);
					}
				}
				
				/**
				 * Post Options loading
				 */
				if (loadingFromFile) {
					try {
						for (IPExProjectExtender extender: getProjectExtenders()) {
							extender.allProjectOptionsLoadedFromDisk(); 
						}
					} catch(Exception e) {
						PEDebug.printStackTraceForDebug(e);
					}
				}

			}
			
			// Setting the default project directories
			if (EventsDirectory == null || "".equals(EventsDirectory)) { //$NON-NLS-1$
				setEventsDirectory(null);
			}
			if (GeneratedCodeDirectory == null || "".equals(GeneratedCodeDirectory)) { //$NON-NLS-1$
				setGeneratedCodeDirectory(null);
			}
			if (ProjectSettingsDirectory == null || "".equals(ProjectSettingsDirectory)) { //$NON-NLS-1$
				setProjectSettingsDirectory(null);
			}
			if (DocumentationDir == null || "".equals(DocumentationDir)) { //$NON-NLS-1$
				setDocumentationDir(null);
			}
			if (StaticCodeDirectory == null || "".equals(StaticCodeDirectory)) { //$NON-NLS-1$
				setStaticCodeDirectory(null);
			}

			
			
			
			// The user interface mode is applied before components load; device-initialization
			// mode also forces the main module name.
			if (UserInterface != null && !"".equals(UserInterface)) { //$NON-NLS-1$
				setPEmode(UserInterface);
			}
			if (getPEmode() == IPEProject.pmDEV_INIT) {
				setMainModuleName("DeviceInitialization"); //$NON-NLS-1$
			}

			progress.worked(5);
			
			// Parsing all the root elements
			IComponentRepositoryCenter repositoryCenter = PEApi.getPEApplicationNonNull().getComponentRepositoryCenter();

			String loadingCompMsg = UtilsText.safeString(MessageFormat.format(com.lorridor.ui.Messages.ProjectPE_TaskNameLoadingProjectComponents, getProjectName()));

			@SuppressWarnings("unchecked")
			List<Element> elementChildren = root.getChildren();
			SubMonitor componentProgress = progress.newChild(90);
			componentProgress.beginTask(loadingCompMsg, elementChildren.size());
			//Start loading components. Do not compute their state automatically
			setLoadComponentsAutomatically(false);
			
			for (Element elementItem : elementChildren) {
				
				if (progress.isCanceled()) {
					return false;
				}
				
				String name = elementItem.getName();
				if (name == null) {
					continue;
				}
				if ("Options".equals(name)) { //$NON-NLS-1$
					continue;
				}
				if ("Header".equals(name)) { //$NON-NLS-1$
					continue;
				}

				// A component element without CompNumb gets -1, which matches no existing
				// component.
				String compIDStr = elementItem.getChildText("CompNumb"); //$NON-NLS-1$
				int compID = -1;
				if (compIDStr != null) {
					compID = Integer.valueOf(compIDStr.trim()).intValue();
				}

				if ("Bean".equals(name) || "CPU".equals(name) || "Configuration".equals(name)) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					boolean isConfiguration = "Configuration".equals(name); //$NON-NLS-1$
					String componentType = UtilsText.safeString(isConfiguration ? "Configuration" : elementItem.getChildText("BeanType")); //$NON-NLS-1$ //$NON-NLS-2$
                    String componentUUID = UtilsText.safeString(isConfiguration ? "Configuration" : elementItem.getChildText("ComponentUUID")); //$NON-NLS-1$ //$NON-NLS-2$
                    String componentRepositoryURL = UtilsText.safeString(isConfiguration ? "Configuration" : elementItem.getChildText("Repository"));
                    String componentVersion = UtilsText.safeString(elementItem.getChildText("BeanVersion"));

                    // A component with this ID can already exist when an undo state is restored
                    // into the live model. If its type or repository differs, a bean is reloaded
                    // with the newly found reference; a non-bean is skipped.
                    Comp comp = getComp(compID);
					if (comp != null) {
						// Component already exists. Check whether the type of the existing component and the type in the XML currently being parsed match.
						IComponentRepository componentRepository = comp.getComponentRepository();
						String currentRepositoryURL = "";
						
						if (componentRepository != null) {
						    currentRepositoryURL = componentRepository.getURL();
						}
						
						if (!componentType.equals(comp.getType()) || !currentRepositoryURL.equals(componentRepositoryURL)) {
				    	    // Types do not match. Try to perform the component exchange. 
							if (comp instanceof Bean) {
								Bean bean = (Bean) comp;
								if (componentRepository != null) {
								    boolean isCPU = "CPU".equalsIgnoreCase(name);
								    IComponentReference changedRef;
								    
								    if (isCPU) {
								        changedRef = repositoryCenter.findProcessorComponentRef(componentRepositoryURL, componentType, componentUUID);
							        } else {
							            changedRef = repositoryCenter.findNonProcessorComponentRef(componentRepositoryURL, componentType, componentUUID);
								    }
								    
								    // No reference for the changed type means the element is
								    // skipped without loading its state.
								    if (changedRef == null) {
								        assert false;
								        continue;
								    } else {
		                                changeBeanType(bean, changedRef, new PackageFilterProvider(this, changedRef.getRepository()));
		                                comp.invalidate();
								    }
								}
							} else {
								continue;
							}
						}
					}
					if (comp == null) {
						IComponentReference componentReference = null;
						if ("CPU".equalsIgnoreCase(name) || "Bean".equals(name)) { //$NON-NLS-1$ //$NON-NLS-2$
                            boolean isCPU = "CPU".equalsIgnoreCase(name);
                            
                            // Any extender can force every component to load as unsupported,
                            // skipping repository lookups.
                            boolean loadAsUnsupportedCompoonent = false;
                            
                            for (IPExProjectExtender extender: getProjectExtenders()) {
                                if (extender.isAllComponentsLoadedAsUnsupported()) {
                                    loadAsUnsupportedCompoonent = true;
                                    break;
                                }
                            }
                            
                            if (loadAsUnsupportedCompoonent) {
                                componentReference = null;
                            } else {
                                // The reference is looked up by repository URL, type, UUID and
                                // version; if none is found the service configuration may map the
                                // type to a new name, and that name is tried once more.
                                componentReference = repositoryCenter.findAndSelectComponentReference(componentRepositoryURL, componentType, componentUUID, componentVersion, isCPU, loadingCompMsg, this, false);
                                if (componentReference == null) {
                                    // check whether renaming of components is requested
                                    IPEServiceConfig serviceConfig = PEApi.getPEApplicationNonNull().getServiceConfig();
                                    if (serviceConfig != null) {
                                        String newComponentType = serviceConfig.autoRenameComponent(Types.TAutoRenameCompType.arbCPU_OR_BEAN, componentType);
                                        if (!newComponentType.equals(componentType)) {
                                            componentReference = repositoryCenter.findAndSelectComponentReference(componentRepositoryURL, newComponentType, componentUUID, componentVersion, isCPU, loadingCompMsg, this, false);
                                        }
                                    }
                                }
                                if (componentReference != null) {
                                    if (isCPU) {
                                        comp = BeanManager.getDefault().getNewCPUInstance(componentReference, this);
                                    } else {
                                        comp = BeanManager.getDefault().getNewBeanInstance(componentReference, this);
                                    }
                                }
                            }
                            
							// the component could not be created - load it as an unsupported one
							if (comp == null) {
								if (isCPU) {
									comp = new CPU();
									if (componentReference != null) {
										((CPU)comp).setComponentReference(ComponentReferenceFactory.createUnsupportedComponentReference(componentRepositoryURL, componentReference.getName(), 
											    componentReference.isAssignedUUID() ? componentReference.getUUIDorName() : "", true));
									} else {
										((CPU)comp).setComponentReference(ComponentReferenceFactory.createUnsupportedComponentReference(componentRepositoryURL, componentType, componentUUID, true));
									}
								} else {
									comp = new Bean();
									if (componentReference != null) {
										((Bean)comp).setComponentReference(ComponentReferenceFactory.createUnsupportedComponentReference(componentRepositoryURL, componentReference.getName(), 
	                                            (componentReference.isAssignedUUID() ? componentReference.getUUIDorName() : ""), false));
									} else {
                                        ((Bean)comp).setComponentReference(ComponentReferenceFactory.createUnsupportedComponentReference(componentRepositoryURL, componentType, componentUUID, false));
									}
								}
								if (comp.header.requestedType == null) {
									comp.header.requestedType = comp.header.type;
								}
							} else {
							    // For a resolved reference the element's Repository and
							    // ComponentUUID are rewritten to match where it was found;
							    // ComponentUUID is removed when the reference has none.
							    if (componentReference != null && !componentReference.isUnsupported()) {
                                    // Even though the loaded component matches the type and the category, we still need to update the repository URL and UUID.
							        UtilsXML.writeElement(elementItem, "Repository", componentReference.getRepository().getURL());  
                                    
							        if (componentReference.isAssignedUUID()) {
                                        UtilsXML.writeElement(elementItem, "ComponentUUID", componentReference.getUUIDorName());
                                    } else {
                                        UtilsXML.removeElement(elementItem, "ComponentUUID");
                                    }
							    }
							}
							
							// Placeholders and real beans alike are added here; a CPU is inserted
							// among the leading CPUs.
							addBeanToList((Bean)comp);
						} else if (isConfiguration) {
							componentReference = null;
                            comp = BeanManager.getDefault().getNewConfiguration();
        					if (comp != null) {
        						addConfigurationToList((Configuration)comp);
        					}
						} else {
							assert false;
						}
					}
					// In transaction mode the stored state is not applied; the component is only
					// invalidated.
					if (comp != null) {
						if (!comp.isTransactionMode()) {
							comp.loadState(elementItem);
						} else {
							comp.invalidate();
						}
						if (comp instanceof CPU) {
							((CPU)comp).checkCpuPropertiesAfterAdding();
						}
					}
				// Parse the user's folders
				} else if ( "UserFolder".equals(name) ) { //$NON-NLS-1$
					UserFolder folder = getFolder(compID);
					if (folder == null) {
						folder = BeanManager.getDefault().getNewFolderInstance(this);
						if (folder != null) {
							addFolder(folder);
						}
					}
					if (folder != null) {
						folder.loadState(elementItem);
					}
				} else if ("Program".equals(name)) { //$NON-NLS-1$
					// ignored
				} else if ("Documentation".equals(name)) { //$NON-NLS-1$
					// ignored
				} else if ("HWautotestScripts".equals(name)) { //$NON-NLS-1$
					// ignored
				} else if ("ComponentInitializationSequence".equals(name)) { //$NON-NLS-1$
					// ignored
				} else {
					if (PEDebug.isFSLdebug()) {
						Logging.log(com.lorridor.ui.Messages.ProjectPE_debug_unknown_section + name, "com.freescale.lorridor.core"); //$NON-NLS-1$
					}
				}
				componentProgress.worked(1);
			}
			
			// Only the first load records the active CPU and its package vector, the baseline for
			// checkSpecificPackagesConflict.
			if (lastActiveCPU == null) {
				// the CPU has to be specified 
				lastActiveCPU = getActiveCpu();
				if (lastActiveCPU != null) {
					lastSpecificVector = lastActiveCPU.getPackageSpecificVector();
				}
			}

			// Do we have all the project objects ? 
			checkCompIDs();

		} finally {
			setProjectLoading(false);
		}
		// when a project is loaded after being closed, it must be marked as not closed
		projectClosing = false;
		// Clearing these flags lets a project closed earlier be used again after this load;
		// automatic saving is switched back on as well.
		projectClosed = false;

		autoSaveMcuInitProject = true;

		// Fired only once per project object because structureLoaded is never reset.
		if (!structureLoaded) {
			structureLoaded = true;
			// Notify the listeners about a loaded structure.
			fireProjectEvent(PRJ_EVENT_PARTIALLY_LOADED, null, null, false);
		}
		
		return true;

	}
	
	public boolean reloadProject(IProgressMonitor monitor) {

        // Progress units: one for closing, one after clearing, one for loading and one after
        // synchronizing.
        SubMonitor subMonitor = SubMonitor.convert(monitor, 4);
        subMonitor.setTaskName(com.lorridor.ui.Messages.ProjectPE_reloading_project);

        // Pending idle work (an update and maybe a reload job) runs before the project is torn
        // down.
        idle();

        try {
            // The busy count is held by this thread, so waitNotBusy calls from this thread pass at
            // once while other threads wait.
            idleBusyIncrement();


			subMonitor.subTask(com.lorridor.ui.Messages.ProjectPE_closing_project);
			subMonitor.worked(1);

	        // Waits up to 120000 ms (doubled outside debug sessions) for updates to finish before
	        // everything is discarded.
	        waitForUpdated(false, 120000);
	        clearProject();

	        subMonitor.worked(1);

	        subMonitor.subTask(com.lorridor.ui.Messages.ProjectPE_loading_project);

	        // Reloads from the project file; on failure the busy count is still released, but no
	        // reloaded event is fired.
	        boolean result = loadProject(getProjectFile(), subMonitor.newChild(1));
	        if (!result) {
	            return false;
	        }

	        subMonitor.subTask(com.lorridor.ui.Messages.ProjectPE_synchronizing_project);

        } finally {
            idleBusyDecrement();
        }

        // After loading, the project is invalidated and fully updated before listeners hear about
        // the reload; needsGenerate is then set.
        waitForUpdated(true, 120000);
        idle();

        subMonitor.worked(1);

        fireProjectReloaded();
        subMonitor.done();
		
		needsGenerate = true;
		return true;
	}

	/**
	 * Same flow as the file reload but from a given element, and it synchronizes instead of
	 * waiting for the update.
	 */
	public boolean reloadProject(Element projectContent, IProgressMonitor monitor, boolean loadingFromFile) {

        SubMonitor subMonitor = SubMonitor.convert(monitor, 4);
        subMonitor.setTaskName(com.lorridor.ui.Messages.ProjectPE_reloading_project);

        idle();

        try {
            idleBusyIncrement();

	        subMonitor.setTaskName(com.lorridor.ui.Messages.ProjectPE_closing_project);
	        subMonitor.worked(1);

	        waitForUpdated(false, 120000);
	        clearProject();

	        subMonitor.worked(1);

	        subMonitor.subTask(com.lorridor.ui.Messages.ProjectPE_loading_project); 

	        boolean result = loadProject(projectContent, subMonitor.newChild(1), loadingFromFile);
	        if (!result) {
	            return false;
	        }

	        subMonitor.subTask(com.lorridor.ui.Messages.ProjectPE_synchronizing_project); 

        } finally {
            idleBusyDecrement();
        }

        // clearProject has set projectXMLDoc to null, so the given element becomes the new
        // document root; it is detached first because a JDOM element can have only one parent.
        if (projectXMLDoc == null) {
            projectXMLDoc = new Document();
            projectContent.detach();
            projectXMLDoc.setRootElement(projectContent);
        }

	    synchronizePEProject(subMonitor.newChild(1));

        fireProjectReloaded();
        subMonitor.done();

		needsGenerate = true;
		return true;
	}

	protected void appendComponentWizardScriptContributions() {
		ComponentWizardContributorCollector contributorCollector = new ComponentWizardContributorCollector(this.getEclipseProject());
		   
		try {
		    // The scripts are appended to a copy of oldProjectContent, which is replaced only when
		    // at least one script was added.
		    StringBuffer buffer = new StringBuffer(oldProjectContent);
			boolean wizardScriptsPresent = contributorCollector.addWizardScripts(buffer);
			if (wizardScriptsPresent) {
                oldProjectContent = buffer.toString();
			}
		} catch (CoreException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	protected boolean isComponentWizardContributionsPostProcessNeeded() {
		ComponentWizardContributorCollector contributorCollector = new ComponentWizardContributorCollector(this.getEclipseProject());
		   
		try {
			return contributorCollector.isPostProcessNeeded();
		} catch (CoreException e) {
			e.printStackTrace();
		} 
			
		return false;
	}

	protected void executeComponentWizardContributions(IProgressMonitor monitor, Collection<Bean> addedComponentsList) {
		// Post-processing gets 80 units and deleting the wizard files 20.
		SubMonitor subMon = SubMonitor.convert(monitor, 100); 
		
		ComponentWizardContributorCollector contributorCollector = new ComponentWizardContributorCollector(this.getEclipseProject());
		
		try {
			contributorCollector.executePostProcessContributors(this, subMon.newChild(80), addedComponentsList);
			contributorCollector.deleteAllWizardFiles(subMon.newChild(20));
		} catch (CoreException e) {
			e.printStackTrace();
		}
		
	}
	
	@Override
	public void createComponentFromWizard(IComponentHeader compHdr, IProgressMonitor monitor) {
		// Collect all the components in the project before and after running the wizard
		Collection<Bean> oldComponentList = this.getBeansCopy();
		
		// Build the script from the component wizard contributions
        oldProjectContent = "";
		this.appendComponentWizardScriptContributions();
		
		StringBuffer script = new StringBuffer(oldProjectContent);
		
		// executeScript does nothing in this class, so only an overriding implementation adds
		// components here.
		executeScript(script, getActiveCpu());
		
		waitForUpdated(false, 30000);
		
		Collection<Bean> currentComponentList = new ArrayList<Bean>(this.getBeans());
		
		// get the list of the newly added components
		Collection<Bean> addedComponents = new ArrayList<Bean>();
		// Added components are those present now but not before, compared with contains.
		for (Bean bean : currentComponentList) {
			if (!oldComponentList.contains(bean)) {
				addedComponents.add(bean);
			}
		}
		
		// Run all the component wizard script contributions post process (add component routine)
		executeComponentWizardContributions(monitor, addedComponents);
	}

	public void executeScript(@NonNull StringBuffer script, @Nullable IComponent contextComponent)
	{
	}
	/**
	 * Returns time stamp of last change.
	 * @return time of the last update in milliseconds
	 */
	public long getUpdateTime()
	{
		return lastUpdatedTime;
	}
	protected void setUpdated()
	{
		// Every bean is told the project changed, the time is recorded, and threads in
		// waitForUpdatedOnly are woken.
		updated = true;
		//Tell all beans that the project has changed.
		for(Bean b : getBeansCopy())b.setUpdated();
		//Remember when it changed.
		lastUpdatedTime = Calendar.getInstance().getTimeInMillis();
		synchronized(waitForUpdated){waitForUpdated.notifyAll();}
	}

	/**
	 * Beans and configurations get their deleted callbacks before their lists are cleared; folders
	 * are just dropped. The parser is replaced with a new one with external entities disabled, and
	 * the repository listener is removed.
	 */
	protected void clearProject() {
		synchronized (beans) {
			for (Bean bean : beans) {
				bean.deleted(bean);
			}
			beans.clear();
		}
		synchronized (configurations) {
			for (Configuration conf : configurations) {
				conf.deleted(conf);
			}
			configurations.clear();
		}
		synchronized (userFolders) {
			userFolders.clear();
		}
		synchronized (this.compIDs) {
			compIDs.clear();
		}
		lastSpecificVector = null;
		lastActiveCPU = null;
		projectXMLDoc = null;
		genInfoXMLDoc = null;
		builder = new SAXBuilder();
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		this.hwProxy = null;
		this.generationFlag = false;

		unRegisterListeners();
	}

	protected void changeBeanType(@NonNull Comp comp, @NonNull IComponentReference newCompRef, @NonNull Object packageFilter)
	{
		BeanManager.getBeanLoader().reLoadBean((Bean) comp, newCompRef, packageFilter);
	}

	public boolean saveProject(@NonNull Element element)
	{
		// Saves with time stamp -1 and a progress monitor that reports nothing.
		return saveProject(element, -1, new NullProgressMonitor());
	}

	public boolean saveProject(@NonNull Element element, long timeStamp, @Nullable IProgressMonitor monitor){
		long timeStampStart = System.currentTimeMillis();
		// Holds a busy count for the whole save; the finally block releases it.
		idleBusyIncrement();
		SubMonitor subMonitor = SubMonitor.convert(monitor, "Saving project", 1);
		try{
			// indexOrder moves the saved elements to the front in a fixed order: header, options,
			// folders, CPUs, configurations, beans. Example: one folder, one CPU and two beans end
			// at positions 2, 3, 4 and 5; unknown sections stay after them.
			int indexOrder = 0;
			// *************                    head
			Element header = UtilsXML.writeElement(element, "Header",
					null); // <head>
			if(header != null)
			{
				UtilsXML.writeElement(header, "Name",
						getProjectName()); //<name>
				//Saved by
				String authorStr = header.getChildTextTrim("SavedBy");
				if(UtilsText.isEmpty(authorStr))UtilsXML.writeElement(header, "SavedBy", System.getProperty("user.name"));
				UtilsXML.writeElement(header, "ModificationStamp",
						modifiedStamp); //<ModStamp>
				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
				String dateStr = header.getChildTextTrim("Date");
				if(UtilsText.isEmpty(dateStr))UtilsXML.writeElement(header, "Date", dateFormat.format(new Date(System.currentTimeMillis()))); //<date>
				UtilsXML.writeElement(header, "IDE",
						"Eclipse IDE"); //<IDE>
				UtilsXML.writeElement(header, "PEversion",
						version); //<PEversion>
				// The header is detached and reinserted so an existing one moves to the front.
				header.detach();
				element.addContent(indexOrder++, header);					
			}

			// *************                    options
			Element options = saveProjectOptions(element);
			if (options != null){
				options.detach();
				element.addContent(indexOrder++, options);
			}

			// *************************  removes components, that no more exist in memory
			List<Element> elementChildren = element.getChildren();	
			// Elements of components or folders no longer in the model are collected first and
			// removed after the scan, so the live child list is not changed while iterated.
			ArrayList<Element> elementsToRemove = new ArrayList<Element>();
			Iterator<Element> iterator = elementChildren.iterator();
			while (iterator.hasNext())
			{
				Element elementItem = iterator.next();
				String name = elementItem.getName();
				String compIDStr = elementItem.getChildText( "CompNumb");
				long compID = -1;
				if ( compIDStr != null) compID = Long.valueOf( compIDStr.trim());
				if ("Bean".equals( name) || "Configuration".equals( name) || "CPU".equalsIgnoreCase( name))
				{
					Comp comp = getComp( compID);
					if (comp == null)
					{
						elementsToRemove.add(elementItem);
					}
				} else if ("UserFolder".equals( name))
				{
					UserFolder folder = getFolder(compID);
					if (folder == null)
					{
						elementsToRemove.add(elementItem);
					}
				}
			}
			while(elementsToRemove.size() > 0)
			{
				Element elementToRemove = elementsToRemove.get(0);
				element.removeContent(elementToRemove);
				elementsToRemove.remove(0);
			}

			// *************************  saves existing folders
			synchronized (userFolders) {
				for (UserFolder folder : userFolders) {
					boolean found = false;
					Element elementItem = null;
					// An existing UserFolder element with the same CompNumb is reused, so
					// saveState writes into it rather than into a fresh element.
					for (Element elementItemIt : (List<Element>) element.getChildren()) {
						elementItem = elementItemIt;
						if (!elementItem.getName().equals("UserFolder")) {
							continue;
						}

						String compIDStr = elementItem.getChildText("CompNumb");
						long compID = -1;
						if (compIDStr != null) compID = Long.valueOf(compIDStr.trim());
						if (compID == folder.getCompID()) {
							found = true;
							break;
						}
					}

					if (!found)
						elementItem = new Element("UserFolder");
					else
					{
						if (elementItem != null) elementItem.detach();
					}

					element.addContent(indexOrder++, elementItem);
					folder.saveState(elementItem);
				}
			}

			// *************************  saves CPUs
			ArrayList<CPU> cpus = getCpus();
			for (int i = 0; i < cpus.size(); i++) {
				CPU cpu = cpus.get(i);
				if (cpu != null) {
					elementChildren = element.getChildren();
					iterator = elementChildren.iterator();
					boolean found = false;
					Element elementItem = null;
					while (iterator.hasNext()) {
						elementItem = iterator.next();
						// CPUs are matched among both Bean and CPU elements, so an element stored
						// under either name is reused.
						if (!elementItem.getName().equals("Bean") && !elementItem.getName().equalsIgnoreCase("CPU")) {
							continue;
						}

						String compIDStr = elementItem.getChildText("CompNumb");
						long compID = -1;
						if (compIDStr != null) compID = Long.valueOf(compIDStr.trim());
						if (compID == cpu.getCompID()) {
							found = true;
							break;
						}
					}

					if (!found)
						elementItem = new Element("CPU");
					else
					{
						if (elementItem != null) elementItem.detach();
					}

					element.addContent(indexOrder++, elementItem);
					cpu.saveState(elementItem, 0, timeStamp);
				}
			}			

			// *************************  saves configureations
			ArrayList<Configuration> confs = getConfigurations();
			for (int i = 0; i < confs.size(); i++) {
				Configuration conf = confs.get(i);
				if (conf != null) {
					elementChildren = element.getChildren();
					iterator = elementChildren.iterator();
					boolean found = false;
					Element elementItem = null;
					while (iterator.hasNext()) {
						elementItem = iterator.next();
						if (!"Configuration".equals(elementItem.getName())) {
							continue;
						}

						String compIDStr = elementItem.getChildText("CompNumb");
						long compID = -1;
						if (compIDStr != null) compID = Long.valueOf(compIDStr.trim());
						if (compID == conf.getCompID()) {
							found = true;
							break;
						}
					}

					if (!found)
						elementItem = new Element("Configuration");
					else
					{
						if (elementItem != null) elementItem.detach();
					}

					element.addContent(indexOrder++, elementItem);
					conf.saveState(elementItem);
				}
			}			

			// *************************  saves Beans (CPUs are already saved)
			ArrayList<Bean> tmpBeans = getBeans();
			for (int i = 0; i < tmpBeans.size(); i++) {
				Bean bean = tmpBeans.get(i);
				if (bean != null) {
					// CPUs were saved in the CPU pass, so they are skipped here.
					if ( bean instanceof CPU) continue;
					elementChildren = element.getChildren();
					iterator = elementChildren.iterator();
					boolean found = false;
					Element elementItem = null;
					while (iterator.hasNext()) {
						elementItem = iterator.next();
						if (!elementItem.getName().equals("Bean") && !elementItem.getName().equalsIgnoreCase("CPU")) {
							continue;
						}

						String compIDStr = elementItem.getChildText("CompNumb");
						long compID = -1;
						if (compIDStr != null) compID = Long.valueOf(compIDStr.trim());
						if (compID == bean.getCompID()) {
							found = true;
							break;
						}
					}

					if (!found)
						elementItem = new Element("Bean");
					else
					{
						if (elementItem != null) elementItem.detach();
					}

					element.addContent(indexOrder++, elementItem);
					bean.saveState(elementItem, 0, timeStamp);
				}
			}			
			
			// *************************  saves component initialization sequence
			ArrayList<Bean> initSequence = getComponentsInitSequence(false);
			Element compInitSequence = UtilsXML.writeElement(element, "ComponentInitializationSequence",
					null);
			compInitSequence.removeContent();
			if(initSequence != null && initSequence.size() > 0){
				for(Bean bean : initSequence){
					Element compIDelement = new Element("compId");
					compIDelement.setText( bean.getID());
					compInitSequence.addContent(compIDelement);
				}
				
			}else{
				UtilsXML.writeElement(compInitSequence, "EmptySection_DummyValue",
						"");
			}	
		} finally{
			// Runs even when saving throws: the busy count is released, debug timing is printed
			// and the monitor is completed.
			idleBusyDecrement();
			//Debugging Facility - Record the save times
			if(PEDebug.isFSLdebug() && ((PEDebug.getDebugLevel() & 0x800L) > 0)){
				long timeStampStarted = System.currentTimeMillis();
				System.out.println(MessageFormat.format(Messages.ProjectPE_Internal_Performance_SaveProject,String.valueOf(timeStampStarted - timeStampStart)));
			}
			
			subMonitor.done();
		}
		return true;
	}
	

	
	/**
	 * Generates the simple state of the PE project ()
	 * @param element
	 * @return true if succeeded to write.
	 */
	public boolean saveProjectSimple(Element element) {
		// With the log disabled, any stored PEproject snapshot is removed and false is returned.
		if(!isCodeGenerationLogEnabled()) {
			//clean the code generation log if exists
			Element genProjectElement = element.getChild("PEproject");
			if(genProjectElement != null){
				genProjectElement.detach();
			}
			return false;
		}else{
			// The full project is saved into a fresh element, extras are added, and a stylesheet
			// bundled with the plug-in reduces it to the simple state.
			Element genProjectElement = new Element("PEproject");
			saveProject(genProjectElement);
			//add the extra elements to entity tags
			UtilsProject.addExtrasToProject(genProjectElement, this);
			Element transProjectElement = null;
			try {
				InputStream xslInpStream = FileLocator.openStream(PECoreActivator.getDefault().getBundle(), new Path("/data/xsl/simple_PE_state.xsl"),false);
				transProjectElement = XsltTransformFactory.transform(genProjectElement, xslInpStream);
				xslInpStream.close();
			} catch (IOException e) {				
				e.printStackTrace();
			}			
			// A failed transform returns false and leaves any existing snapshot in place;
			// otherwise the snapshot's content is replaced and it is marked SimpleState.
			if(transProjectElement != null) {
				Element prjElement = UtilsXML.writeElement(element, "PEproject", null);
				if(prjElement != null){
					prjElement.removeContent();
					prjElement.setAttribute("SimpleState", "true");
					prjElement.setContent(transProjectElement.cloneContent());
				} else {
					return false;
				}
			}
			else
				return false;
		}
		return true;
	}

	/**
	 * Saves the actual state to the passed file nme.
	 * 
	 * @param fileName
	 *            file where state will be saven
	 * @return If succeed
	 */
	public boolean saveAs(@NonNull String fileName) {
		// A missing document gets an empty PEproject root first.
		if(projectXMLDoc == null)
		{
			projectXMLDoc = new Document();
			Element rootEl = new Element("PEproject");
			projectXMLDoc.setRootElement(rootEl);			
		}
	
		Element rootElement = projectXMLDoc.getRootElement(); // save current
		// The current root is cloned so saving into the copy leaves the document behind the
		// project file unchanged.
		Element elementSaveAs = (Element) rootElement.clone(); // will change
		// Code polish - clone cannot return null, however, this can be safety to catch some
		// situations
		if(elementSaveAs == null)return false;

		saveProject(elementSaveAs);
		InputStream stream = UtilsXML.saveElementToStream(elementSaveAs, true);
		if(stream == null)return false;
		boolean res = UtilsFile.writeFile(fileName, stream);
		try {stream.close();} catch (IOException e) {PEDebug.printStackTraceForDebug(e);}
		return res;
	}
	
	/**
	 * Saves the options of the project in xml node
	 * 
	 * @param element
	 *            the root node, where accumulate the options namely options
	 * @return node with options created
	 */
	public Element saveProjectOptions(Element element) {
		// Most options are written only when non-null; the enum modes, UseExistingModules,
		// ProjectCompNumb, the computed flags and the static file mode are always written.
		Element options = UtilsXML.writeElement(element, "Options", null);//<options>

		if (options != null) {
			if (ProjectMainModule != null) UtilsXML.writeElement(options, "ProjectMainModule", ProjectMainModule);
		if (EventsDirectory != null) UtilsXML.writeElement(options, "EventsDirectory", this.EventsDirectory);
		if (DestinationSubDir != null) UtilsXML.writeElement(options, "DestinationSubDir", this.DestinationSubDir);
		if (GeneratedCodeDirectory != null) UtilsXML.writeElement(options, "GeneratedCodeDirectory", this.GeneratedCodeDirectory);
		if (DocumentationDir != null) UtilsXML.writeElement(options, "DocumentationDir", this.DocumentationDir);
		if (CompiledFilesSubDir != null) UtilsXML.writeElement(options, "CompiledFilesSubDir", CompiledFilesSubDir);
		if (ProjectSettingsDirectory != null) UtilsXML.writeElement(options, "ProjectSettingsDirectory", ProjectSettingsDirectory);
		// StaticCodeDirectory goes right after ProjectSettingsDirectory; if that element is
		// missing, -1 is passed as the position.
		int orderIndex = UtilsXML.getElementIndex(options, "ProjectSettingsDirectory");
		if(orderIndex >= 0) orderIndex++;		
		if (StaticCodeDirectory != null) UtilsXML.writeElement(options, "StaticCodeDirectory", StaticCodeDirectory, orderIndex);
		
		if (TemporaryDir != null) UtilsXML.writeElement(options, "TemporaryDir", TemporaryDir);

		UtilsXML.writeElement(options, "OverwriteEvents",
				otherModulesUpdate.ordinal());
		UtilsXML.writeElement(options, "MainModuleUpdate",
				mainModuleUpdate.ordinal());
		UtilsXML.writeElement(options, "EventModulesUpdate",
				eventModulesUpdate.ordinal());

		if (UpdateUserModuleIncludes != null) UtilsXML.writeElement(options,
				"UpdateUserModuleIncludes", UpdateUserModuleIncludes);
		if (GenerateISRs != null) UtilsXML.writeElement(options, "GenerateISRs",
				GenerateISRs);
		if (DeleteUnusedEvents != null) UtilsXML.writeElement(options,
				"DeleteUnusedEvents", DeleteUnusedEvents);
		UtilsXML.writeElement(options, "OverwriteBeanDrv",
				overwriteComponentDrivers.ordinal());
		if (this.ReviewCodeGenChanges != null) UtilsXML.writeElement(options,
				"ReviewCodeGenChanges", ReviewCodeGenChanges);
		if (this.ReviewCommentChanges != null) UtilsXML.writeElement(options,
				"ReviewCommentChanges", ReviewCommentChanges);
		// Always written as true, whatever UseExistingModules holds.
		UtilsXML.writeElement( options, "UseExistingModules", true);

		if (this.RenamePeripheries != null) UtilsXML.writeElement(options,
				"RenamePeripheries", RenamePeripheries);
		if (Autodependency != null) UtilsXML.writeElement(options,
				"Autodependency", Autodependency);
		// Saves the next free ID so numbering continues after a reload.
		UtilsXML.writeElement(options, "ProjectCompNumb", this.newAvailableCompID);
		if (DelUnusedPreviouslyGenFiles != null) UtilsXML.writeElement(options,
				"DelUnusedPreviouslyGenFiles", DelUnusedPreviouslyGenFiles);
		if (GeneratedCodeFrozen != null) {
			UtilsXML.writeElement(options, "GeneratedCodeFrozen",
					GeneratedCodeFrozen);
		}
		if (AssignInitComponentNameToPrph != null){
			UtilsXML.writeElement(options, "AssignInitComponentNameToPrph",
					AssignInitComponentNameToPrph);
			
		}
		if (UserInterface != null){
			UtilsXML.writeElement(options, "UserInterface", this.getPEmodeIdentifier());
		}
		
		
		// The computed flags are written instead of the raw strings. Example: GenerateCodeGenLog
		// null is saved as true.
		UtilsXML.writeElement(options, "GenerateCodeBeforeBuild", isCodeGenerationBeforeBuild());
		UtilsXML.writeElement(options, "SaveProjectBeforeGeneration", isSaveProjectBeforeCodeGeneration());
		UtilsXML.writeElement(options, "GenerateCodeGenLog", isCodeGenerationLogEnabled());

		if (McuInit_GenFileType != null) UtilsXML.writeElement(options, "McuInit_GenFileType", McuInit_GenFileType);
		if (McuInit_ActAfterGen != null) UtilsXML.writeElement(options, "McuInit_ActAfterGen", McuInit_ActAfterGen);
		if (McuInit_GenModuleName != null) UtilsXML.writeElement(options, "McuInit_GenModuleName", McuInit_GenModuleName);
		if (McuInit_OPT_RESET_VALUES != null) UtilsXML.writeElement(options, "McuInit_OPT_RESET_VALUES", McuInit_OPT_RESET_VALUES);
		if (McuInit_GENER_COMMENTS != null) UtilsXML.writeElement(options, "McuInit_GENER_COMMENTS", McuInit_GENER_COMMENTS);
		if (McuInit_GENER_IVT != null) UtilsXML.writeElement(options, "McuInit_GENER_IVT", McuInit_GENER_IVT);
		if (McuInit_GENER_ISR != null) UtilsXML.writeElement(options, "McuInit_GENER_ISR", McuInit_GENER_ISR);
		if (McuInit_GENER_WRITE_ONCE != null) UtilsXML.writeElement(options, "McuInit_GENER_WRITE_ONCE", McuInit_GENER_WRITE_ONCE);
		if (McuInit_GENER_FLASH != null) UtilsXML.writeElement(options, "McuInit_GENER_FLASH", McuInit_GENER_FLASH);
		if (McuInit_GENER_SHOW_INSTRUCTIONS != null) UtilsXML.writeElement(options, "McuInit_GENER_SHOW_INSTRUCTIONS", McuInit_GENER_SHOW_INSTRUCTIONS);
		if (McuInit_DoNotShowOptionsBeforeCodeGen != null) UtilsXML.writeElement(options, "McuInit_DoNotShowOptionsBeforeCodeGen", McuInit_DoNotShowOptionsBeforeCodeGen);		
		if (McuInit_ShowRegisterMap_0 != null) UtilsXML.writeElement(options, "McuInit_ShowRegisterMap_0", McuInit_ShowRegisterMap_0);
		if (McuInit_ShowRegisterMap_1 != null) UtilsXML.writeElement(options, "McuInit_ShowRegisterMap_1", McuInit_ShowRegisterMap_1);
		if (McuInit_DestLanguagePossibilities != null) UtilsXML.writeElement(options, "McuInit_DestLanguagePossibilities", McuInit_DestLanguagePossibilities);

		if(DontWriteGeneratedModules != null){
			UtilsXML.writeArray(options, "DontWriteGeneratedModules", DontWriteGeneratedModules);
		}
			
		UtilsXML.writeElement(options, "ProjectStaticFilesGenerationMode", projectStaticFilesGenerationMode.getStorageId());

		// save project options of extenders
		saveProjectOptionsByExtenders(options);
		}
		
		return options;
	}

	private void saveProjectOptionsByExtenders(@NonNull Element options) {
		if (getProjectExtenders() != null) {
			Collection<IPExProjectExtender> extenders = getProjectExtenders();
					
			for (IPExProjectExtender extender : extenders) {
				// Each extender writes its own options; one that reports nothing processed is
				// logged only in debug sessions.
				boolean processed = extender.saveProjectOption(options);
				if (!processed && PEDebug.isFSLdebug()) Logging.log(com.lorridor.ui.Messages.ProjectPE_internal_OptionsNotProcessedByExtenderOnSave + extender.getID());
			}
		}
	}
	
	/**
	 * Request for adding generic bean in the list of beans
	 * @param component       reference of DC (generic bean or CPU bean)
	 * @param attributes      attributes from user folder/project/component file, additional to PEattributes, for example, allocatePeripheral
	 */
	@Override
	public Bean addBean(IComponentReference component, Attribute[] attributes) {
		Bean bean;
		// Returns null before using an ID when no instance can be built; otherwise the ID comes
		// from newAvailableCompID, the bean joins the list, and the add-in-progress event is
		// fired.
		bean = BeanManager.getDefault().getNewBeanInstance(component, this);
		if (bean == null) {
			return null;
		}
		bean.setCompID(newAvailableCompID++);
		
		addBeanToList(bean);
		
		fireProjectObjectAddInProgress(bean);
		return bean;
	}
	
	/**
	 * Request for adding CPU bean in the list of beans
	 * @param component       reference of CPU (generic bean or CPU bean)
	 * @param attributes      attributes from user folder/project/component file, additional to PEattributes, for example, allocatePeripheral
	 */
	@Override
	public CPU addCpu(IComponentReference component, Attribute[] attributes) {
		CPU cpu;
		cpu = BeanManager.getDefault().getNewCPUInstance(component, this);
		
		if (cpu == null) {
			return null;
		}

		// A new CPU is enabled only when it is the first one. Example: adding a CPU to a project
		// with one CPU leaves the new CPU disabled.
		cpu.componentEnabled = (getCpus().size() == 0);
		cpu.setCompID(newAvailableCompID++);

		addBeanToList(cpu);
		fireProjectObjectAddInProgress(cpu);

		return cpu;
	}
	
	/**
	 * Request for adding generic bean in the list of beans by user from toolbox/context menu and handle listeners
	 * @param component             reference of DC (generic bean or CPU bean)
	 * @param allocatePripheral     bean name of peripheral which should be used (allocated) for the host device
	 */	
	@Override
	public Bean addBeanAction(IComponentReference component, String allocatePripheral) {
		return addBeanOrTemplateAction(component, allocatePripheral, false);
	};

	/**
	 * Request for adding generic bean in the list of beans by user from toolbox/context menu or any convenient 
	 * Bean/CPU is created in the usual way, if that is not possible because of component limitation or because
	 * there is other CPU in project, template is created
	 * @param compReference          Component reference in this PE project
	 * @param allocatePripheralOrProcessorVariant     bean name of peripheral which should be used (allocated) for the host device
	 */
	@Nullable
	protected Bean addBeanOrTemplateAction(IComponentReference compReference, 
			String allocatePripheralOrProcessorVariant, boolean templateOnly) {
		// An undo operation is recorded before anything is added; doPEoperation does nothing when
		// undo steps are 0 or less.
		doPEoperation(UtilsText.format(Messages.ProjectPE_UndoAddBeanOrTemplate, 
								compReference.getName()));

		long timeStampStart = System.currentTimeMillis();
		
		Bean bean = null;
		// For a processor the variant is passed as an allocatePeripheral attribute; with
		// templateOnly set, or when building the CPU fails, a template is added instead.
		if (compReference.isProcessor()) {
			if (!templateOnly) {
				Attribute[] attributes = null;
				if (allocatePripheralOrProcessorVariant != null && !"".equals(allocatePripheralOrProcessorVariant)) {
					attributes = new Attribute[1];
					attributes[0] = new Attribute("allocatePeripheral", allocatePripheralOrProcessorVariant);
				}

				bean = addCpu(compReference, attributes);
			}

			if (bean == null) {
				bean = addTemplate(compReference, null);
			}
		} else {
			Attribute[] attributes = null;
			// For other components the autoconnect and allocatePeripheral attributes are sent when
			// a peripheral was given or when new components are auto-connected globally; an empty
			// string stands for no peripheral.
			if ((allocatePripheralOrProcessorVariant != null && !"".equals(allocatePripheralOrProcessorVariant))
				|| PEApplication.autoConnectNewComp()) {
				attributes = new Attribute[2];
				attributes[0] = new Attribute("autoconnect", "true");
				attributes[1] = new Attribute("allocatePeripheral", 
						(allocatePripheralOrProcessorVariant == null ? "" : allocatePripheralOrProcessorVariant));
				
			}

			if (!templateOnly) {
				bean = addBean(compReference, attributes);
			}
			
			if (bean == null) {
				bean = addTemplate(compReference, null);
			}			
		}

		
		// performance measuring debug level
		if ((PEDebug.getDebugLevel() & 0x800L) > 0L) {
			long timeStampStarted = System.currentTimeMillis();
			System.out.println(MessageFormat.format(
					com.lorridor.ui.Messages.ProjectPE_log_addBeanOrTemplate,
					String.valueOf(timeStampStarted - timeStampStart)));
		}
		
		return bean;
	}

	/**
	 * Request for adding generic bean as a template to the project
	 * by user from toolbox/context menu
	 * @param component             reference of DC (generic bean or CPU bean)
	 * @param allocatePripheral     bean name of peripheral which should be used (allocated) for the host device
	 */
	@Override
	public Bean addTemplateAction(IComponentReference component, String allocatePripheral) {		
		return addBeanOrTemplateAction(component, allocatePripheral, true);
	};

	/**
	 * The method checks if the shared components need be automatically created.
	 * @param bean    
	 * @param waitForCompUpdate before checking of shared components possible wait for updating
	 */
	public void preFillSharedComponents(final Bean bean, final boolean waitForCompUpdate) {
		// Nothing happens while the project is loading or closing.
		if (isProjectLoading() || isProjectClosing()) 
			return;
		
		// Link items qualify when enabled and still empty; the second filter takes every visible
		// inherited item.
		Collection<InspItem> linkedPropList = bean.getProperties().getChildrenFlat(new IPropertyFilter() {

			@Override
			public boolean accept(InspItem item) {
				if (item instanceof InheritedLinkItem &&
						item.isItemEnabled() &&
						(item.getText() == null || item.getText().length() == 0)) {
					return true;
				}
				return false;
			}
			
		}, true);
		
		Collection<InspItem> inheritedItems = bean.getProperties().getChildrenFlat(new IPropertyFilter() {

			@Override
			public boolean accept(InspItem item) {
				if (item instanceof InheritedItem) {
					if (!item.isVisible()) {
						// PATCH: ignore not visible items from pre-filling/create shared component
						return false;
					}
					return true;
				}
				return false;
			}
			
		}, true);	
		
		
		// Only beans with at least one qualifying item go on, and inherited beans are visited
		// recursively only inside this block.
		if (!linkedPropList.isEmpty() || !inheritedItems.isEmpty()) {

			
			// update values and options for all linkedProps:
			if (waitForCompUpdate) bean.waitForUpdated(false, 10000);
			for (InspItem property: linkedPropList) {
				InheritedLinkItem linkItem = (InheritedLinkItem) property;
				// here only links, not all inheritedItems are needed:
				linkItem.updateItemOnly();
			
				// Checked again after updateItemOnly because the update can fill the link or
				// disable it.
				if (UtilsText.isEmpty(linkItem.getText()) && linkItem.isItemEnabled() && linkItem.isVisible()) {
					Collection<Bean> components = linkItem.getPossibleComponents();
					// With no existing candidate, a single new-component option is created
					// silently and several options open a dialog.
					if (components.size() == 0) {
						Collection<String> componentOptions = linkItem.getNewComponentLabels(null);
						if (componentOptions.size() == 1) {
							// try to create only single possible shared component, without any dialog:
							if (!linkItem.getPreFilledSharedComponentsDialogShown()) {
								// Waits for running shared-component jobs so they do not add
								// components at the same time.
								waitAddingComponent();								
								linkItem.setPreFilledSharedComponents(true);
								linkItem.createSharedComponentIfNotExist(componentOptions.iterator().next());								
							}
						}
						else if (componentOptions.size() > 0) {
							if (!linkItem.getPreFilledSharedComponentsDialogShown()) {
								linkItem.setPreFilledSharedComponents(true);			
								waitAddingComponent(); 
								// The dialog runs on the UI thread; loading or closing is checked
								// again there because it may have started meanwhile.
								Display.getDefault().syncExec(new Runnable() {

									@Override
									public void run() {
										if (isProjectLoading() || isProjectClosing()) return;

										SharedComponentDialog dlg = new SharedComponentDialog(
												ShellProvider.getAnyShellParent(Display.getDefault()), linkItem, getActiveCpu(), SharedComponentDialog.OFFER_NEW);
										
										// ugly patch for testing:
										String value = getItemValueInSharedComponentDialogForTesting(bean, linkItem);
										
										// if dialog is not in quite mode the above will return empty value if available, so do the following:
										if (UtilsText.isEmpty(value) && !MessageBoxDialog.isQuietMode()) {
											dlg.open();
										}
										else {
											if (UtilsText.isEmpty(value)) {
												List<String> offerList = dlg.getOfferList();
												if (offerList.size() > 0) {
													value = offerList.get(0);
													Logging.logConsole(MessageFormat.format(
															"TEST: Pre-fill referenced components - the following option has been selected automatically (item: {0}, option: {1})", 
															linkItem.getItemName(), value), "com.freescale.lorridor.core");											
												}
											}
											if (!UtilsText.isEmpty(value)) {													
												// prepare and press correct button causing the programmatic "selection":
												dlg.setBlockOnOpen(false);
												dlg.open();
												dlg.pressButtonWithSelectedValue(value);											
											}
										}
									}
									
								});
							}
						}
					}
					else {
						if (!linkItem.getPreFilledSharedComponentsDialogShown()) {
							linkItem.setPreFilledSharedComponents(true);
							waitAddingComponent();
							if (components.size() == 1) {
								// try connect directly this one, only in case it has one instance!!
								Bean existingComp = components.iterator().next();
								if (!UtilsText.isEmpty(existingComp.getHeader().getOneBeanInstance())) {
									linkItem.createSharedComponentIfNotExist(existingComp.getName());
									return;
								}								
							}
							Display.getDefault().syncExec(new Runnable() {

								@Override
								public void run() {
									if (isProjectLoading() || isProjectClosing()) return;
								
									SharedComponentDialog dlg = new SharedComponentDialog(
											ShellProvider.getAnyShellParent(Display.getDefault()), linkItem, getActiveCpu(), SharedComponentDialog.OFFER_NEW | SharedComponentDialog.OFFER_EXISTING);
									// With exactly one offer the component is connected without
									// showing the dialog.
									if (dlg.getOfferList().size() == 1) {
										// if only one suitable bean component, connect it directly without showing the dialog:
										linkItem.createSharedComponentIfNotExist(dlg.getOfferList().get(0));
										return;
									}

									// ugly patch for testing:
									String value = getItemValueInSharedComponentDialogForTesting(bean, linkItem);
									// if dialog is not in quite mode the above will return empty value if available, so do the following:
									if (UtilsText.isEmpty(value) && !MessageBoxDialog.isQuietMode()) {
										dlg.open();
									}
									else {
										if (UtilsText.isEmpty(value)) {
											List<String> offerList = dlg.getOfferList();
											if (offerList.size() > 0) {
												value = offerList.get(0);
												Logging.logConsole(MessageFormat.format(
														"TEST: Create referenced component - the following option has been selected automatically (item: {0}, option: {1})", 
														linkItem.getItemName(), value), "com.freescale.lorridor.core");													
											}
										}
										if (!UtilsText.isEmpty(value)) {
											// prepare and press correct button causing the programmatic "selection":
											dlg.setBlockOnOpen(false);
											dlg.open();
											dlg.pressButtonWithSelectedValue(value);											
										}
									}
								}
							});
						}
					}
				}
			}
			

			// process also the inherited components:
			Collection<Bean> inhrComponents = bean.getInheritedBeans();			
			// Inherited beans are processed the same way, with the same wait setting.
			for (Bean b : inhrComponents) {

				preFillSharedComponents(b, waitForCompUpdate);
			}
		}	
	}

	/**
	 *  Request for adding a new configuration the list of configurations;
	 *  unnamed configuration is added and the name is set to default value
	 */
	@Override
	public Configuration addConfigurationAction()  {
		// Records an undo operation first; if no configuration can be built, null is returned.
		doPEoperation(UtilsText.format(Messages.ProjectPE_UndoAddConf));
		Configuration configuration = BeanManager.getDefault().getNewConfiguration();
		if (configuration == null) {
			return null;
		}
		
		// find unique name:
		String newConfName = "Configuration1";
		boolean nameOK = false;
		int i = 1;
		// Same naming scheme as folders. Example: with Configuration1 present the new one is named
		// Configuration2.
		while (!nameOK) {
			nameOK = true;
			for (Configuration conf : getConfigurations()) {
				if (conf.getName().equals(newConfName)) {
					newConfName = "Configuration" + (++i);
					nameOK = false;
					break;
				}
			}
		}
		
		configuration.setProject(this);
		configuration.setCompID(newAvailableCompID++);
		configuration.header.name = newConfName;
		addConfigurationToList(configuration);
		
		return configuration;
	}

	/**
     * Adds processor bean to the project without any user interaction
     */
	
	@Nullable
	public Bean addCpuBean(@NonNull IComponentReference compReference) {
		Bean bean = null;
		
		// Unlike addCpu, no ID is assigned and no event is fired here.
		bean = BeanManager.getDefault().getNewCPUInstance(compReference, this);
		
		if (bean != null) {
			addBeanToList(bean);
			bean.setProject(this);
		}
		return bean;
	}

	public boolean addFolder(@NonNull UserFolder folder) {
		// Added under the list lock; the project is set and the add-in-progress event fired after
		// the lock is released.
		synchronized (userFolders) {
			userFolders.add(folder);
		}
		folder.setProject(this);
		
		fireProjectObjectAddInProgress(folder);
		return true;
	}
	
	/**
	 * Request for adding generic bean as a template to the project
	 * @param templateRef     reference of DC (generic bean or CPU bean)
	 * @param baseDirName     base directory name of the template
	 */
	@Override
	public Bean addTemplate(IComponentReference templateRef, String baseDirName) {
		Bean bean;

		// Same steps as addBean, but the instance comes from the template with its base directory.
		bean = BeanManager.getDefault().getNewTemplateInstance(templateRef, baseDirName, this);
		if (bean == null) {
			return null;
		}
		bean.setCompID(newAvailableCompID++);
		
		addBeanToList(bean);
		fireProjectObjectAddInProgress(bean);
		return bean;
	}
	
	
	@Override
	public void snapshotComponents(
			final IComponentRepository selectedRepository,
			final List<IComponentReference> componentsToCopy) {

		// Nothing is scheduled while the project is loading or closing.
		if (isProjectLoading() || isProjectClosing())
			return;
		
		Job job = new Job(com.lorridor.ui.Messages.ProjectPE_SnapshotProjectComponents) {

			
			@Override
			protected IStatus run(IProgressMonitor monitor) {
				monitor.beginTask(com.lorridor.ui.Messages.ProjectPE_SnapshotProjectComponents, 1);
				SubMonitor progress = SubMonitor.convert(monitor, 100);
				
				// An empty selection ends the job at once with OK status.
				if (componentsToCopy.isEmpty()) {
					return Status.OK_STATUS;
				}
				
				SubMonitor copyProgress = progress.newChild(40);
				if (copyProgress == null) copyProgress = progress;
				else copyProgress = copyProgress;
				
				// If copying fails the job ends with OK status and the project is not changed.
				if (!((AComponentRepository) selectedRepository).copyComponentsToRepository(componentsToCopy, copyProgress)) {
					return Status.OK_STATUS;
				}
				
				// Under the beans lock, each bean whose reference was copied is pointed at the
				// same-named component in the target repository, and its inherited items are
				// re-pointed as well.
				synchronized (beans) {
					List<Bean> prjBeans = getAllBeansCopy();
					for (Bean bean : prjBeans) {
						IComponentReference compRef = bean.getComponentReference();
						if (componentsToCopy.contains(compRef)) {
							String compName = compRef.getName();
							IComponentReference newCompRef;
							if (bean instanceof CPU) {
								newCompRef = selectedRepository.getProcessorComponentByName(compName);
							} else {
								newCompRef = selectedRepository.getNonProcessorComponentByName(compName);
							}
							// newCompRef should always be non-null if it really belonged to either local or remote repository
							// exception when the component has been deleted after choosing it to be copied
							assert newCompRef != null;
							bean.setComponentReference(newCompRef);
							
							// change the registered component for all inherited items with non-processor:
							Collection<InspItem> inheritedItems = bean.getInheritedItems();
							for (InspItem inhrItem : inheritedItems) {
								Bean inhrBean = ((InheritedItem) inhrItem).getBean();
								if (inhrBean == null)
									continue; // e.g. filter components are not associated with a bean
								compName = inhrBean.getType();
								if (compName != null && componentsToCopy.contains(inhrBean.componentReference)) {
									newCompRef = selectedRepository.getNonProcessorComponentByName(compName);
									((InheritedItem) inhrItem).setRegCompRef(newCompRef);
								}
							}
						}
					}
				}
				
				// Undo history is discarded, then the project is saved and reloaded from its file
				// with the new references.
				clearUndoHistory();
				
				waitForUpdated(false, 5000);
				clearNeedsGenerate();
				progress.setTaskName(com.lorridor.ui.Messages.ProjectPE_SavingProject);
				
				save(copyProgress.newChild(5));
				
				
				reloadProject(progress.newChild(55));
				progress.done();
				
				return Status.OK_STATUS;
			}

			@Override
			public boolean belongsTo(Object family) {
				return "Processor Expert Project Job" .equals(family); //$NON-NLS-1$
			}

		};

		// The job holds both the Eclipse project and the project mutex, so it never overlaps other
		// project jobs.
		ISchedulingRule combinedRule = null;
		combinedRule = MultiRule.combine(getEclipseProject(), getJobScheduleRule());
		job.setRule(combinedRule);
		job.setPriority(Job.SHORT);
		job.schedule();
		
	}


	/**
	 * Updates the project after a template component has been applied
	 * @param comp the applied component
	 * @return always true
	 */
	public boolean applyTemplate(Comp comp) {
		// Forces a full update and always returns true.
		update(true);
		return true;
	}
	
	/**
	 * Adds event listener
	 * @param listener The Listener to receive events
	 */
	@Override
	public void addListener(IPEProjectEventsListener listener) {
		// A listener already in the list is not added again.
		synchronized (listeners) {
			if (!listeners.contains(listener)) {
				listeners.add(listener);
			}
		}
	}

    /**
     * Removes event listener
     * @param listener The Listener to be removed
     */
	@Override
	public void removeListener(IPEProjectEventsListener listener) {
		synchronized (listeners) {
			listeners.remove(listener);
		}
	}
	
	/**
     * Notifies all subscribed listeners
	 * all nessesary parameters are optional and for
	 * projectQueryReload or before adding/deleting item: [0] - item, [1] - item name
     */
	@Override
	public void fireProjectEvent(final int eventType, final Object parameter1, final Object parameter2, boolean waitForListeners) {
		// The HW proxy is invalidated before any listener runs, so listeners see fresh hardware
		// data.
		if (hwProxy != null && eventType == PRJ_EVENT_CHANGED) {
			hwProxy.invalidate(); // invalidate hw on project change
		}

		ArrayList<Thread> allThreads = new ArrayList<Thread>(listeners.size()); 
		
		// Non-synchronous listeners are called in their own threads in order to return quickly;
		// use a copy of the array because the listeners could be changed by the called member
		// (e.g. "removeListeners" in "projectClosing" method)
				IPEProjectEventsListener[] listenersArr;
				synchronized (listeners) {
					// Listeners are copied under the lock and called from the copy, so a listener
					// may remove itself or others.
					listenersArr = listeners.toArray(new IPEProjectEventsListener[listeners.size()]);
				}
				for (final IPEProjectEventsListener listener : listenersArr) {
					// Exceptions and assertion errors in a listener are logged and never reach the
					// caller or stop other listeners.
					Runnable runnable = new Runnable() {
						IPEProjectEventsListener l = listener;
						ProjectPE proj= ProjectPE.this;
						
						public void run() {
							try {
								// Parameters are cast per event: GENERATED and CHECK_COMPLETED
								// expect a Boolean, OBJECT_ADDED and OBJECT_DELETED an Integer and
								// a String.
								switch (eventType) {
									case PRJ_EVENT_CHANGED:	l.projectChanged(proj); break;
									case PRJ_EVENT_ACTIVATED: l.projectActivated(proj); break;
									case PRJ_EVENT_SAVED: l.projectSaved(proj); break;
									case PRJ_EVENT_QUERY_CLOSING: l.projectQueryClosing(proj); break;
									case PRJ_EVENT_QUERY_GENERATE: l.projectQueryGenerate(proj); break;
									case PRJ_EVENT_CLOSING: l.projectClosing(proj); break;
									case PRJ_EVENT_GENERATED: l.projectGenerated(proj, (Boolean) parameter1); break;
									case PRJ_EVENT_OBJECT_ADDED: l.projectObjectAdded(proj, (Integer) parameter1, (String) parameter2); break;
									case PRJ_EVENT_OBJECT_DELETED: l.projectObjectDeleted(proj, (Integer) parameter1, (String) parameter2); break;
									case PRJ_EVENT_QUERY_RELOAD: l.projectQueryReload(proj, parameter1); break;
									case PRJ_EVENT_RELOADED: l.projectReloaded(proj); break;
									case PRJ_EVENT_BEFORE_SAVE: l.projectBeforeSave(proj); break;
									case PRJ_EVENT_CHECK_COMPLETED: l.projectCheckCompleted(proj, (Boolean) parameter1); break;
									case PRJ_EVENT_PARTIALLY_LOADED:
										if (l instanceof IPEProjectEventsListener2) {
											IPEProjectEventsListener2 l2 = (IPEProjectEventsListener2) l;
											l2.projectPartiallyLoaded(proj);
										}
										break;
									case PRJ_EVENT_SWITCHED_INITIAL_CONFIGURATION:										
										if (l instanceof IPEProjectEventsListener2) {
											IPEProjectEventsListener2 l2 = (IPEProjectEventsListener2) l;
											l2.initialConfigurationChanged(proj);
										}
										break;
									case PRJ_EVENT_VARIANT_CHANGE_START:
										if (l instanceof IPEProjectEventsListener2) {
											IPEProjectEventsListener2 l2 = (IPEProjectEventsListener2) l;
											l2.cpuPackageChangeStart(proj);
										}
										break;
									case PRJ_EVENT_VARIANT_CHANGE_END:
										if (l instanceof IPEProjectEventsListener2) {
											IPEProjectEventsListener2 l2 = (IPEProjectEventsListener2) l;
											l2.cpuPackageChangeEnd(proj);
										}
										break;
									case PRJ_EVENT_OBJECT_ADD_IN_PROGRESS:
										l.projectObjectAddInProgress(proj, parameter1, parameter2);
										break;
									case PRJ_EVENT_IDLE_UPDATED:
										l.projectIdleUpdated(proj);
										break;
									default: Logging.logDebug(com.lorridor.ui.Messages.ProjectPE_internalDebug_UnknownProjectEventNumber + String.valueOf(eventType), "com.freescale.lorridor.core");
								}
							}
							catch (Exception ex) {
								ex.printStackTrace();
								PECoreActivator.logAppend(Status.ERROR, com.lorridor.ui.Messages.ProjectPE_error_firing_event + String.valueOf(eventType) + ": " + ex.getMessage()); //$NON-NLS-1$ //$NON-NLS-2$
							}
							catch (AssertionError ex) {
								PECoreActivator.logAppend(Status.ERROR, com.lorridor.ui.Messages.ProjectPE_error_firing_event + String.valueOf(eventType) + ": " + ex.getMessage()); //$NON-NLS-1$
							}
						}
					};
					// Synchronous listeners run on the caller's thread in list order; every other
					// listener gets its own new thread.
					if (listener instanceof IPESynchronousListener) {						
						try {
							runnable.run();
						}
						catch (Exception ex) {
							PECoreActivator.logAppend(Status.ERROR, com.lorridor.ui.Messages.ProjectPE_error_firing_event + String.valueOf(eventType) + ": " + ex.getMessage()); //$NON-NLS-1$ //$NON-NLS-2$								
						}
						catch (AssertionError ex) {
							PECoreActivator.logAppend(Status.ERROR, com.lorridor.ui.Messages.ProjectPE_error_firing_event + String.valueOf(eventType) + ": " + ex.getMessage()); //$NON-NLS-1$ //$NON-NLS-2$
						}
					}
					else {
						Thread thrd = new Thread(runnable, com.lorridor.ui.Messages.ProjectPE_thread_fire_project_event);
						thrd.start();
						allThreads.add(thrd);
					}
				}
				// Only the listener threads are joined; synchronous listeners are already finished
				// by this point.
				if (waitForListeners) {
					// wait till all event processing is done:
					for (Thread thrd : allThreads.toArray(new Thread[0]))
						try {
							if (thrd.isAlive()) thrd.join();
						} catch (InterruptedException e) {}
				}
	}
	
	/**
     * Notifies all subscribed listeners - "changed"
     */	
	@Override
	public void fireProjectChanged() {
		// Clearing updated makes the next non-forced update run.
		updated = false;
		fireProjectEvent(PRJ_EVENT_CHANGED, null, null, false);
	}

	protected void fireActivated() {
		fireProjectEvent(PRJ_EVENT_ACTIVATED, null, null, false);
	}

	protected void fireProjectSaved() {
		fireProjectEvent(PRJ_EVENT_SAVED, null, null, false);
	}

	protected void fireProjectBeforeSave() {
		// The only event here that waits for all listeners, so their work finishes before the save
		// starts.
		fireProjectEvent(PRJ_EVENT_BEFORE_SAVE, null, null, true);
	}

	protected void fireProjectQueryClosing() {
		fireProjectEvent(PRJ_EVENT_QUERY_CLOSING, null, null, false);
	}

	protected void fireProjectQueryGenerate() {
		fireProjectEvent(PRJ_EVENT_QUERY_GENERATE, null, null, false);
	}

	protected void fireProjectClosing() {
		fireProjectEvent(PRJ_EVENT_CLOSING, null, null, false);
	}

	protected void fireProjectGenerated(boolean success) {
		// On success, waiters on synchronizeFilesLock are woken directly when synchronization is
		// handled externally; otherwise a job synchronizes the files under the project modify rule
		// and then wakes them.
		lastGenerationStatus = success;
		if (success) {
			// Start job in order to do synchronized actions to prevent blocking
			// of the UI
			if (synchronizeFilesExternal) {
				synchronized (synchronizeFilesLock) {
					synchronizeFilesLock.notifyAll();
				}
			} else {
				Job job = new Job(
						com.lorridor.ui.Messages.ProjectPE_job_synchronizing_code_gen) {
					protected IStatus run(IProgressMonitor monitor) {
						try {
							synchronizeGeneratedFiles(monitor);
						} catch (Exception e) {
							e.printStackTrace();
						}

						synchronized (getSynchronizeFilesLock()) {
							getSynchronizeFilesLock().notifyAll();
						}

						return Status.OK_STATUS;
					}

					public boolean belongsTo(Object family) {
						return "Processor Expert Project Job".equals(family);
					}
				};
				job.setRule(ResourcesPlugin
						.getWorkspace()
						.getRuleFactory()
						.modifyRule(getEclipseProject()));
				job.setUser(true);
				job.schedule();
			}
		} else {
			// On failure waiters are woken at once, an error dialog appears outside test mode, and
			// a failure log is written when the log is enabled.
			synchronized (synchronizeFilesLock) {
				synchronizeFilesLock.notifyAll();
			}

			String displayMessage = UtilsText.format(
					com.lorridor.ui.Messages.ProjectPE_msg_not_generated, new Object[] {getEclipseProject().getName()}); 
			if (testMode == TEST_MODE_NONE) {
				MessageBoxDialog dlg = new MessageBoxDialog();
				dlg.setButtons(MessageBoxDialog.BTN_OK);
				dlg.setMessage(displayMessage);
				dlg.setDialogType(MessageBoxDialog.DLG_ERROR);
				dlg.openSync(true);
			}
			
			Logging.log(displayMessage, 
					"com.freescale.lorridor.core");
			if (isCodeGenerationLogEnabled()) {
				// save report in error case
				Job job = new Job(com.lorridor.ui.Messages.ProjectPE_job_synchronizing_code_gen) {
					protected IStatus run(IProgressMonitor monitor) {
						saveCodeGenerationLog(false, new NullProgressMonitor());
						return Status.OK_STATUS;
					}

					public boolean belongsTo(Object family) {
						return "Processor Expert Project Job".equals(family);
					}
				};
				job.setRule(ResourcesPlugin.getWorkspace().getRuleFactory()
						.modifyRule(getEclipseProject()));
				job.setUser(true);
				job.schedule();
			}
			generationFlag = false;
		}
		// The external flag is reset on every outcome, and the generated event is fired without
		// waiting for the synchronization job.
		synchronizeFilesExternal = false;

		fireProjectEvent(PRJ_EVENT_GENERATED, success, null, false);
	}

	protected void fireProjectObjectAdded(int objectType, String ID) {
		// Marks the project dirty before listeners hear about the change.
		setDirty();
		fireProjectEvent(PRJ_EVENT_OBJECT_ADDED, new Integer(objectType), ID,
				false);
	}

	protected void fireProjectObjectAddInProgress(Comp comp) {
		fireProjectEvent(PRJ_EVENT_OBJECT_ADD_IN_PROGRESS, comp, null, false);
	}

	protected void fireProjectObjectDeleted(int objectType, String ID) {
		setDirty();
		fireProjectEvent(PRJ_EVENT_OBJECT_DELETED, new Integer(objectType), ID,
				false);
	}

	protected void fireProjectQueryReload(Object requestor) {
		fireProjectEvent(PRJ_EVENT_QUERY_RELOAD, requestor, null, false);
	}

	protected void fireProjectReloaded() {
		fireProjectEvent(PRJ_EVENT_RELOADED, null, null, false);
	}

	public void fireProjectCheckCompleted(boolean success) {
		fireProjectEvent(PRJ_EVENT_CHECK_COMPLETED, success, null, false);
	}

	public Element showMessage(Element content) {
		// The result holds the pressed button and checkbox state, or the text "false" when content
		// has neither known request.
		Element result = new Element("Result");

		// first we need to check for the correct type of dialog
		if (content != null) {
			Element message = content.getChild("ShowMessage");
			if (message != null) {
				// variables for dialog specification
				Element element = message.getChild("MessageType");
				// MessageType and MessageButtons must be present; Text, CheckBoxText and
				// CheckBoxValue are optional.
				int messageType = Integer.valueOf(element.getText().trim());
				element = message.getChild("MessageButtons");
				int messageButtons = Integer.valueOf(element.getText().trim());
				element = message.getChild("Text");
				String text = element == null ? "" : element.getText(); //$NON-NLS-1$
				element = message.getChild("CheckBoxText");
				String checkBoxText = element == null ? "" : element.getText(); //$NON-NLS-1$

				element = message.getChild("CheckBoxValue");
				boolean checkBoxValue = false;
				if (element != null) {
					checkBoxValue = "true".equals(element.getText());
				}

				int commandID = 1;

				MessageBoxDialog dlg = new MessageBoxDialog();
				dlg.setButtons(messageButtons);
				dlg.setMessage(text);
				dlg.setDialogType(messageType);
				if (checkBoxText != null && !"".equals(checkBoxText)) {
					dlg.setCheckBoxValue(checkBoxValue);
					dlg.setCheckBoxMessage(checkBoxText);
				}

				// The boolean passed to openSync is false only for confirmation and question
				// dialogs.
				commandID = dlg.openSync(messageType != MessageBoxDialog.DLG_CONFIRMATION
						&& messageType != MessageBoxDialog.DLG_QUESTION);

				checkBoxValue = dlg.isCheckBoxValue();

				// stores result to document
				UtilsXML.writeElement(result, "Value", String.valueOf(commandID));
				UtilsXML.writeElement(result, "CheckBoxValue", checkBoxValue ? "true" : "false");
				return result;
			}
			message = content.getChild("ShowCheckList");
			if (message != null) {
				// variables for dialog specification
				Element element = message.getChild("Title");
				String title = element.getText();
				element = message.getChild("Header");
				String header = element.getText();
				ArrayList<String> items = UtilsXML.loadList(message, "Items");
				ArrayList<String> checked = UtilsXML
						.loadList(message, "Checked");
				ArrayList<String> hints = UtilsXML.loadList(message, "Hints");
				element = message.getChild("ExtraCmdCaption");
				String extraCommand = element.getText();
				element = message.getChild("AllowOnlyOne");
				boolean allowOnlyOne = "true".equals(element.getText());
				element = message.getChild("CannotCancel");
				boolean cannotCancel = "true"
						.equals(element.getText());

				int buttonId;
				CheckListBox dlg = new CheckListBox();
				dlg.setTitle(title);
				dlg.setHeader(header);
				// When cancelling is not allowed, one button is used instead of two.
				if (cannotCancel) {
					dlg.setButtons(CheckListBox.BTN_OK);
				} else {
					dlg.setButtons(CheckListBox.BTN_OK | CheckListBox.BTN_CANCEL);
				}
				dlg.setValues(items);
				dlg.setHints(hints);
				dlg.setSelectValues(checked);

				buttonId = dlg.openSync();
				List<String> selectedValues = dlg.getUserSelected();

				// stores result to document
				UtilsXML.writeElement(result, "Value", String.valueOf(buttonId));
				UtilsXML.writeList(result, "Checked", selectedValues);
				return result;
			}
		}
		result.setText("false");
		return result;
	}

	public long getLastModificationStamp() {
		return lastModificationStamp;
	}

	public void setLastModificationStamp(long lastModificationStamp) {
		this.lastModificationStamp = lastModificationStamp;
	}
	
	@Override
	public String ID() {
		return null;
	}

	@Override
	public int checkProject() {
		return 0;
	}

	private void clearUndoHistory() {
		// Only when the workbench runs; every operation in this project's undo context is
		// disposed.
		if (PlatformUI.isWorkbenchRunning()) {
			IWorkbench workbench = PlatformUI.getWorkbench();
			IOperationHistory operationHistory = workbench
			.getOperationSupport().getOperationHistory();
			operationHistory.dispose(getUndoContext(), true, true, true);
		}
	}
	
	@Override
	public void close(boolean saveProject) {

		// attempt to allow stack protection during close
		if (projectClosing) {
			// A second close while one is running returns at once.
			return;
		}
		// A normal close waits up to 60000 ms (doubled outside debug sessions), forces an update,
		// then waits again with justIncrement, so this thread holds a busy count for the rest of
		// the close; a failed load takes that count directly.
		if (!isLoadingFailed()) {
			waitNotBusy(60000, false);

			update(true);

			// additional update is needed in case that components was not
			// updated in the mean while
			waitNotBusy(60000, true);
		} else  {
			if (projectClosing) {
				return;
			} else {
				idleBusy.increment();			
			}
		}
		projectClosing = true;

		// The optional save runs before the model is cleared; dirty is set to false after the save
		// and again after clearing.
		if (saveProject)
			doSave(null);
		dirty = false;
		autoSaveMcuInitProject = false;

		/* clean */
		clearProject();
		dirty = false;
		projectClosed = true;
		
		// clear undo history
		clearUndoHistory();
		
		undoState = null;
	}

	@Override
	public Element contentChanges() {
		return null;
	}

	public Element getProjectInfo(String infoType, String param) {
		return null;
	}
	
	@Override
	public void generate(boolean forceGen, boolean waitForEnd) {
		// Only sets the generating flag; the other overload also saves first when saving before
		// generation is enabled.
		generationFlag = true;
	}

	@Override
	public void generate(boolean forceGen, boolean initProject, IProgressMonitor monitor) {
		generationFlag = true;
		if (isSaveProjectBeforeCodeGeneration()) {
			doSave(monitor);
		}		
	}

	@Override
	public void removeProjectObject(int objectType, String ID) {
	}

	/*
	 * Method for saving the complete PRJ to XML
	 */
	@Override
	public boolean save(IProgressMonitor monitor) {
		// A missing document gets an empty PEproject root, so the first save builds the file from
		// scratch.
		if (projectXMLDoc == null) {
			projectXMLDoc = new Document();
			Element rootEl = new Element("PEproject");
			projectXMLDoc.setRootElement(rootEl);
		}
		Element rootElement = projectXMLDoc.getRootElement();
		if (rootElement == null)
			return false;

        final SubMonitor subMonitor = SubMonitor.convert(monitor, com.lorridor.ui.Messages.ProjectPE_saveTaskName, 100);

		// Saving into the tree takes 90 units; writing the file takes the other 10.
		saveProject(rootElement, -1L, subMonitor.newChild(90));

		XMLOutputter outputter = new XMLOutputter();
		try {
			ByteArrayOutputStream output = new ByteArrayOutputStream();
			// Pretty-printed with whitespace-only text trimmed; a new file is created with FORCE
			// and an existing one keeps local history.
			Format frmt = Format.getPrettyFormat();
		    frmt.setTextMode(Format.TextMode.TRIM_FULL_WHITE);
		    outputter.setFormat(frmt);
		    outputter.output(projectXMLDoc, output);

		    IFile file = getProjectFile();
		    InputStream input = new ByteArrayInputStream(output.toByteArray());
		    if (!file.exists())
		    	file.create(input, IResource.FORCE, subMonitor.newChild(10));
		    else
				file.setContents(input, IResource.KEEP_HISTORY, subMonitor.newChild(10));
		    
			output.close();
			// last modification
			lastModificationStamp = projectFile.getModificationStamp();
			// save auto test configuration
			saveAutoTestConfig();
			
		} catch (Exception e) {
			Logging.log(
					com.lorridor.ui.Messages.ProjectPE_error_saving_project
							+ getProjectFileName() +  UtilsText.platformEOL + e.getMessage(), null);
			ExpertErrorManager.reportProblemAdvanced(e.getMessage() != null ? e.getMessage() 
					: com.lorridor.ui.Messages.ProjectPE_error_saving_project
					+ getProjectFileName(), projectFile,
					2, projectFile
							.getFullPath().toString(), null);
			PEDebug.printStackTraceForDebug(e);
			return false;
		}
		dirty = false;
		subMonitor.done();
		return true;
	}

	public Element content() {
		// Returns the root of the loaded document, or a freshly saved element that is not stored
		// anywhere when no document exists.
		Element element = null;
		if (projectXMLDoc != null)
			element = projectXMLDoc.getRootElement();

		if (element == null) {
			element = new Element("PEproject");
			saveProject(element);
		}
		return element;
	}

	/**
	 * Returns the root element of the current project document.
	 *            
	 * @return root element of the project document, <code>null</code> if
	 *         there is no document
	 */
	public Element contentRecent() {
		Element element = null;
		if (projectXMLDoc != null)
			element = projectXMLDoc.getRootElement();
		return element;
	}

	@Override
	public IPEProjectObject getProjectObject(int ObjectType, String ID) {
		return null;
	}

	/* 
	 * Updates project, its components and configurations
	 */
	public synchronized void update(boolean forceUpdate) {
		// Runs only when the project is out of date or forceUpdate is true, and never in
		// transaction mode. The method is synchronized, so two update passes never overlap.
		if ((updated == true) && (forceUpdate == false)) {
			// project does not need to be updated
		} else {
			if (isTransactionMode()) {
				return;
			}

			if (isProjectClosing()) {
				assert (false);
				PEDebug.printStackTraceForDebug(new RuntimeException(com.lorridor.ui.Messages.ProjectPE_internalDebug_ExceptionUpdatingProjectDuringClosing));
			}

			boolean firePrjChanged = false;
			// update all components
			for (Bean bean : getBeansCopy()) {
				boolean err = bean.hasError(false);

				if (!bean.isTransactionMode()) {
					bean.update((forceUpdate || peripheralAllocIvalidateFlag));
					firePrjChanged = (firePrjChanged || err != bean.hasError(true));
				}
			}
			
			// the same for configuration
			for (Configuration conf : configurations) {
				// Configurations are updated every time, including those in transaction mode.
				conf.update(forceUpdate);
			}

			// The project counts as updated before the package check; when that check schedules a
			// reload job, the pass ends without firing events.
			setUpdated();

			if (checkSpecificPackagesConflict())
				return;

			if (peripheralAllocIvalidateFlag) {
				peripheralAllocIvalidateFlag = false;
				getHWProxy().invalidate();				
				firePrjChanged = true;
			}
			
			// PRJ_EVENT_CHANGED fires only when something changed; PRJ_EVENT_IDLE_UPDATED always
			// fires last.
			if (firePrjChanged)
				fireProjectEvent(PRJ_EVENT_CHANGED, null, null, false);
			// this update is for synch. messages (must be after all)
			fireProjectEvent(PRJ_EVENT_IDLE_UPDATED, null, null, false);
		}
	}

	public long getLastUpdatedTime() {
		return lastUpdatedTime;
	}

	@Override
	public ICpuHWProxy getHWProxy() {
		// Created on first use, without locking.
		if (hwProxy == null) {
			hwProxy = new CpuHWProxy(this);
		}

		return hwProxy;
	}

	@Override
	public InputStream getProjectFileContent(String fileName) {
		// A path inside the workspace is read through its IFile, and a CoreException gives null;
		// other paths are read from the file system.
		IFile relProjectFile = UtilsFile.getProjectFileFromAbsPath(fileName, getEclipseProject());
		if (relProjectFile != null) {
			try {
				return relProjectFile.getContents();
			} catch (CoreException e) {
				e.printStackTrace();
			}
			
			return null;
		}
		return UtilsFile.readFile(fileName);
	}
    
    /**
     * Reads XML content of the given project file into a document and takes its root element.
     * 
     * @param fileName Name of file used for the XML
     */
    @Nullable
    public Element getProjectFileContentXML(@NonNull String fileName) {
    	// Null when the file cannot be opened or is empty; an empty check that fails with
    	// IOException is logged and parsing still goes on.
    	InputStream content = getProjectFileContent(fileName);
    	if (content == null)
    		return null;
    	
        try {
        	try {
        		// try if the stream contains anything 
				if (content.available() == 0) {
					return null;
				}
			} catch (IOException e1) {
				Logging.logConsole(MessageFormat.format(
						com.lorridor.ui.Messages.ProjectPE_error_reading_project, fileName, e1.getMessage()),
						"com.freescale.lorridor.core");
			}
        	Document genInfoDoc = null;
        	try {
        		// do not resolve external entities or DTDs
        		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
        		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        		builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        		genInfoDoc = builder.build(content);
        	} catch (Exception e) {        		
        		// just log the information about the errous file
                Logging.logConsole(MessageFormat.format(
                		com.lorridor.ui.Messages.ProjectPE_error_parsing_project, e.getMessage(), fileName),
                		"com.freescale.lorridor.core");
                return null;
        	}
        	
        	if (genInfoDoc != null) {
        		return genInfoDoc.getRootElement();
        	} else  {
        		return null;
        	}
        } finally { 
        	try {
				content.close();
			} catch (IOException e) {
				PEDebug.printStackTraceForDebug(e);
			}
        }
    }
    
	/*
	 * Returns list of project files of specified type
	 */
	@Override
	public Element getProjectFilesList(int fileType) {
		return null;
	}

	@Override
	@Deprecated
	public boolean setProjetFileContent(String fileName, int fileType,
			String fileContent) {
		return false;
	}

	public String getMainModule() {
		String result;
		// Classic mode gives events directory + main module + ".c". Example: main module Main and
		// events directory Sources give projectPath + "Sources" + separator + "Main.c". Other
		// modes use the McuInit module name with .c for ANSIC and .asm otherwise.
		if (getPEmode() == IPEProject.pmCLASSIC) {
			result = projectPath + getEventsDirectory() + File.separator
					+ getMainModuleName() + ".c";
		} else {
			if ("ANSIC".equals(McuInit_GenFileType)) {
				result = projectPath + getEventsDirectory() + File.separator
						+ McuInit_GenModuleName + ".c";
			} else {
				result = projectPath + getEventsDirectory() + File.separator
						+ McuInit_GenModuleName + ".asm"; // ASM
			}
		}
		
		return UtilsFile.convertToOSPathFormat(result); // change the format to
														// the OS format
	}

	public String getMainModuleName() {
		return ProjectMainModule;
	}

	public void setMainModuleName(String mainModuleName) {
		if (UtilsText.isEmpty(mainModuleName)) {
			return;
		}
		// The name is cut before the last ".c"; without one the whole name is kept.
		int i = mainModuleName.lastIndexOf(".c");
		if (i == -1)
			i = mainModuleName.length();

		// An unchanged name returns before anything is renamed.
		if (mainModuleName.equals(getMainModuleName())) { // any change?
			return;
		}
		
		// The old main module file is found before the name changes and renamed to the new name
		// when it exists; a rename failure only prints in debug sessions.
		IFile mainModuleOrig = getProjectFile().getProject().getFile(
				getEventsDirectory() + File.separator + getMainModuleName()
						+ ".c");
		ProjectMainModule = mainModuleName.substring(0, i);
		if (mainModuleOrig.exists()) {
			try {
				UtilsFile.renameResource(mainModuleOrig, getMainModuleName()
						+ ".c", new NullProgressMonitor());
			} catch (CoreException e) {
				PEDebug.printStackTraceForDebug(e);
			}
		}
	}

	public IFile getGenerationInfoModule() {
		// Info file ".<project name>.g_c" in the project's relative directory for classic or ANSIC
		// projects, ".g_a" otherwise.
		if (getPEmode() == IPEProject.pmCLASSIC || "ANSIC".equals(McuInit_GenFileType)) {
			return (getProjectFile().getProject().getFile(
					getProjectRelDirectory() + File.separator + "."
							+ getProjectName() + ".g_c"));
		} else {
			return (getProjectFile().getProject().getFile(
					getProjectRelDirectory() + File.separator + "."
							+ getProjectName() + ".g_a")); // ASM
		}
	}

	public IFile getGenerationInfoModule2() {
		// The .g_x file sits at the project root and holds the whole code generation info
		// document.
		return (getProjectFile().getProject().getFile("." + getProjectName()
				+ ".g_x"));
	}

	public ArrayList<String> getEventModules() {
		ArrayList<String> result = new ArrayList<String>();

		ArrayList<String> eventNames = new ArrayList<String>();
		// Event module names are collected once each, ignoring case. Example: beans naming Events,
		// events and Other give Events.c, Events.h, Other.c and Other.h under the events
		// directory.
		Iterator<Bean> iterator = beans.iterator();
		while (iterator.hasNext()) {
			Bean bean = iterator.next();
			if (bean != null) {
				if (bean.events != null) {
					// find the related event
					InspItem item = bean.events.findBySymbol("EventModule");
					if (item != null) {
						String eventName = item.getText();
						Iterator<String> iteratorStr = eventNames.iterator();
						boolean found = false;
						while (iteratorStr.hasNext()) {
							String eventNameItem = iteratorStr.next();
							if (eventNameItem.equalsIgnoreCase(eventName)) {
								found = true;
								break;
							}
						}
						if (!found) {
							eventNames.add(eventName);
						}
					}
				}
			}
		}
		Iterator<String> iteratorNames = eventNames.iterator();
		while (iteratorNames.hasNext()) {
			String eventName = iteratorNames.next();

			result.add(UtilsFile.convertToOSPathFormat(projectPath
					+ getEventsDirectory() + File.separator + eventName + ".c"));
			result.add(UtilsFile.convertToOSPathFormat(projectPath
					+ getEventsDirectory() + File.separator + eventName + ".h"));
		}
		return result;
	}

	@Override
	public boolean synchronizeGeneratedFiles(IProgressMonitor monitor) {

		SubMonitor subMonitor = SubMonitor.convert(monitor, 100);

		subMonitor.setTaskName(com.lorridor.ui.Messages.ProjectPE_task_synchronizing_generated_files);
		// Progress totals 100: 90 for the log plus 10, or 50 and 50 without it.
		int remainingWork = 100;

		// Classic projects and projects set to ADD_TO_PRJ refresh the five project folders so
		// Eclipse sees the generated files; refresh errors are printed and skipped.
		if ("ADD_TO_PRJ".equals(McuInit_ActAfterGen) ||
		    getPEmode() == IPEProject.pmCLASSIC) {

			IFile prjFile = getProjectFile();

			ArrayList<IFolder> projectFolders = new ArrayList<IFolder>();

			try {

				// define folders which will be refreshed after generation
				projectFolders.add(prjFile.getProject().getFolder(
						UtilsFile.convertToOSPathFormat(getEventsDirectory())));
				projectFolders.add(prjFile.getProject().getFolder(
						UtilsFile.convertToOSPathFormat(getGeneratedCodeDirectory())));
				projectFolders.add(prjFile.getProject().getFolder(
						UtilsFile.convertToOSPathFormat(getProjectSettingsDirectory())));
				projectFolders.add(prjFile.getProject().getFolder(
						UtilsFile.convertToOSPathFormat(getDocumentationDir())));
				projectFolders.add(prjFile.getProject().getFolder(
						UtilsFile.convertToOSPathFormat(getStaticCodeDirectory())));

			} catch (Exception e) {
				e.printStackTrace();
			}

			// refresh folders in project structure
			for(IFolder folder : projectFolders) {

				try {

					folder.refreshLocal(IResource.DEPTH_INFINITE, null);

				} catch (CoreException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		// Order matters: file ages and owners are refreshed first, then the log compares against
		// the stored list, then compiler settings are updated, and only then is the new info
		// saved.
		updateGenFilesInfo();

		if (isCodeGenerationLogEnabled()) {
			saveCodeGenerationLog(true, subMonitor.newChild(90));
			remainingWork = 10;
		} else {
			subMonitor.worked(50);
			remainingWork = 50;
		}

		updateCompilerSettingsFromSymbols();
		saveCodeGenerationInfo();

		subMonitor.worked(remainingWork);

		// Both flags are cleared after synchronization, whatever happened in the steps above.
		needsGenerate = false;
		generationFlag = false;

		return true;
	}

	public ExpertError[] getErrorMessages() {

		return null;
	}

	public int getErrorsCount(int ErrorType) {

		return 0;
	}

	//idle -----------------------------------------------------------------------
	public void  idle() {

		// Does nothing while closing; otherwise runs a non-forced update and schedules at most one
		// reload job per request.
		if (projectClosing) {
			return;
		}

		update(false);

        if (reloadRequested && !reloadRequestedInProgress) {
        	reloadRequestedInProgress = true;
			Job job = new Job(com.lorridor.ui.Messages.ProjectPE_reloading_project) {

				protected IStatus run(IProgressMonitor monitor) {

					// The job first waits up to two minutes (doubled outside debug sessions) and
					// then checks the request again, since it may have been cleared meanwhile.
					ProjectPE.this.waitNotBusy(2 * 60 * 1000, false);

					if (!reloadRequested) {
						return Status.OK_STATUS;
					}

					idleBusyIncrement();
					try {

						// The request is cleared inside the busy bracket; a project that is
						// closing, loading or being created is not reloaded.
						reloadRequested = false;

						if (isProjectClosing() ||
								isProjectLoading() ||
								isProjectCreating()) {

							return Status.OK_STATUS;
						}

						// The user is asked on the UI thread; any answer other than the first
						// button, including closing the dialog, cancels. Without a display the
						// reload goes ahead without asking.
						final Display display = getDisplay();
						if (display != null) {

							final Integer[] resultInt = new Integer[1];

							display.syncExec(new Runnable() {

								public void run() {

									Shell shell = display.getActiveShell();

									String message = reloadRequestReason;

									if (UtilsText.isEmpty(message)) {
										message = "Project re-load has been requested";
									}

									MessageDialog dlg = new MessageDialog(shell,
											message,
											null,
											MessageFormat.format(
													message +
													"\nDo you want to reload {0} project?",
													getProjectName()),
													MessageDialog.WARNING,
													new String[] {"yes", "no"},
													0
											);

									resultInt[0] = dlg.open();
								}
							});

							if (resultInt[0] != 0) {
								return Status.OK_STATUS;
							}
						}

						// The current model is saved into the project tree and reloaded from that
						// element, not from disk, so unsaved edits survive; a dirty project stays
						// dirty afterwards.
						if (projectXMLDoc == null) {

							projectXMLDoc = new Document();
							Element rootEl = new Element("PEproject");
							projectXMLDoc.setRootElement(rootEl);

						}

						Element rootElement = projectXMLDoc.getRootElement();
						if (rootElement != null) {

							boolean wasDirty = isDirty();

							saveProject(rootElement);

			            	if (monitor.isCanceled()) {
			            		return Status.CANCEL_STATUS;  // because interrupt
			            	}

							reloadProject(rootElement, monitor, true);

							if (wasDirty) {
								setDirty(); // project should continue to be seen as dirty after reloading
							}
						} 


						return Status.OK_STATUS;

					} finally {

						idleBusyDecrement();
						// Cleared in the finally block so the next request can schedule a job.
						reloadRequestedInProgress = false;
					}
				}

			};

			// The reload job holds both the Eclipse project and the project mutex.
			ISchedulingRule combinedRule = null;

			combinedRule = MultiRule.combine(
					getEclipseProject(),
					getJobScheduleRule());

			job.setRule(combinedRule);
			job.setUser(true);
			job.schedule();
		}
	}

	public void idleBusyIncrement() {

		// Each call adds one count and pushes the current thread, so nested calls by one thread
		// push it several times.
		synchronized (idleBusy) {

			idleBusy.increment();
			idleBusyStack.push(Thread.currentThread());
		}
	}

	public void idleBusyDecrement() {

		synchronized (idleBusy) {

			// Stack.remove(Object) drops this thread's earliest entry, not the top one; waiters
			// blocked in waitNotBusy are woken once the count reaches zero.
			idleBusy.decrement();
			idleBusyStack.remove(Thread.currentThread());
			if (idleBusy.getValue() <= 0) {
				idleBusy.notifyAll();
			}
		}
	}

	public CPU getActiveCpu() {

		// The first enabled CPU in list order, or null when none is enabled.
		for (CPU c : getCpus()) {

			if (c.isComponentEnabled()) {
				return c;
			}
		}
		return null;
	}

	public Configuration getActiveConfiguration() {

		for (Configuration c : getConfigurations()) {

			if (c.isComponentEnabled()) {
				return c;
			}
		}
		return null;
	}

	protected void updateSymbolsFromCompilerSettings() {

		// Symbols are read from the linker files; a non-empty table goes to setMacroSymbols, which
		// returns false here.
		LkrReader reader = new LkrReader(getProjectFile().getProject(), this);
		reader.readLkrFiles();
    	Hashtable<String, String> symbolsTable = new Hashtable<String, String>();
		reader.getSymbols(symbolsTable);

		if (symbolsTable.size() > 0) {
			setMacroSymbols(symbolsTable);
		}
	}

	public boolean setMacroSymbols(Hashtable<String, String> symbolsTable) {

		return false;
	}

	protected void updateCompilerSettingsFromSymbols() {

		try {

			LkrReader reader = new LkrReader(getProjectFile().getProject(), this);
			reader.readLkrFiles();

			// The two runtime mapping symbols; with getMacroSymbols as shown here, which returns
			// an empty table, the mapping step is skipped.
			List<String> runtimeMappins = Arrays.asList(
					"PE_G_4PEx_ToolChain_Compiler_Runtime_Symbols",
					"PE_G_4PEx_ToolChain_Compiler_Runtime_Options"
				);

			Hashtable<String, Object> runtimeMappings = getMacroSymbols(runtimeMappins);
			// Both arrays must be present; they are paired by index. Example: symbols ["A","B"]
			// and options ["-a","-b"] give A to -a and B to -b.
			if (runtimeMappings.size() == 2) {

				Object symbols = runtimeMappings.get("PE_G_4PEx_ToolChain_Compiler_Runtime_Symbols");
				Object options = runtimeMappings.get("PE_G_4PEx_ToolChain_Compiler_Runtime_Options");

				assert(symbols != null && (symbols instanceof String[]));
				assert(options != null && (options instanceof String[]));

				String symbolsArr[] = (String []) symbols;
				String optionsArr[] = (String []) options;

				assert(symbolsArr.length == optionsArr.length);

				Hashtable<String, String> mapping = new Hashtable<String, String>();

				for (int i = 0; i < symbolsArr.length; ++i) {
					mapping.put(symbolsArr[i], optionsArr[i]);
				}

				reader.createRuntimeLkr(mapping);
			}

			// Toolchain settings are updated from the current values and those stored after the
			// last generation, then the current values are stored for next time.
			Collection<String> symbolNames = reader.getSymbolToolchainMappingSymbols();
			Hashtable<String, Object> macroValues = getMacroSymbols(symbolNames);

			Hashtable<String, Object> previousSettings = loadPreviousCompilerSettings();

			reader.updateToolchainSettings(macroValues, previousSettings);

			savePreviousCompilerSettings(macroValues);

		} catch (Exception e) {
			// Any failure is logged and not rethrown, so generation finishes anyway.
			PECoreActivator.logError(e);
		}
	}
	private Element getPreviousCompilerSettingsNode() {

		// The settings live in the code generation info document and are written to disk when
		// saveCodeGenerationInfo saves its root.
		Document doc = getGenInfoXMLDoc();

		Element root = doc.getRootElement();

		Element compilerElement = root.getChild("ToolchainSettings");
		if (compilerElement == null) {
			compilerElement = new Element("ToolchainSettings");
			root.addContent(compilerElement);
		}
		return compilerElement;
	}

	private void savePreviousCompilerSettings(Hashtable<String, Object> macroValues) {

		Element compilerElement = getPreviousCompilerSettingsNode();

		// Rebuilt from scratch on each save; empty arrays are skipped, arrays go under values and
		// strings under value.
		compilerElement.removeContent();

		for (String key : macroValues.keySet()) {

			Object value = macroValues.get(key);

			if (value instanceof String[]) {

				if (((String[])value).length == 0) {
					continue;
				}
			}

			Element elKey = new Element("option");
			compilerElement.addContent(elKey);

			Element el = new Element("name");
			el.setText(key);
			elKey.addContent(el);

			if (value instanceof String[]) {
				UtilsXML.writeArray(elKey, "values", (String[])value);
			} else if (value instanceof String) {
				XmlUtils.storeXmlTextValue(elKey, "value", value.toString());
			}
		}
	}

	private Hashtable<String, Object> loadPreviousCompilerSettings() {

		Element compilerElement = getPreviousCompilerSettingsNode();

		Hashtable<String, Object> result = new Hashtable<String, Object>();

		@SuppressWarnings("unchecked")
		List<Element> optionsList = compilerElement.getChildren("option");

		for (Element optionEl : optionsList) {

			String optionName = optionEl.getChildText("name");

			Element arrayValues = optionEl.getChild("values");

			Object optionValue = null;

			// A values child wins over a value child, so a stored array is read back as an array.
			if (arrayValues != null) {
				optionValue = UtilsXML.loadArray(optionEl, "values");
			} else {
				optionValue = optionEl.getChildText("value");
			}

			result.put(optionName, optionValue);
		}
		return result;
	}

	public Hashtable<String, Object> getMacroSymbols(Collection<String> symbolNames) {

		return new Hashtable<String, Object>();
	}

	/**
	 * Every configuration whose id differs is disabled; the matching one is enabled.
	 */
	public boolean setActiveConfiguration(int compID) {

		// Marks the project dirty, disables every other configuration through its setter and
		// enables the match by setting the field directly, then refreshes symbols from the linker
		// files.
		setDirty();
		for (Configuration config : configurations) {

			if (compID != config.getCompID()) {
				config.setComponentEnabled(false);
			} else {
				config.componentEnabled = true;
			}
		}

		updateSymbolsFromCompilerSettings();
		return true;
	}

	@Deprecated
	public boolean setActiveConfiguration(String configurationName) {

		Configuration configuration = getConfiguration(configurationName);
		return setActiveConfiguration(configuration.getCompID());
	}

	public void invalidateAll() {

		// Every bean and configuration is invalidated while a busy count is held, so idle
		// processing waits until all are marked.
		idleBusyIncrement();
		try {

			synchronized(beans) {
				for (Bean bean : beans) {
					bean.invalidate();
				}
			}

			synchronized (configurations) {
				for (Configuration conf : configurations) { 
					conf.invalidate();
				}
			}
		} finally {
			idleBusyDecrement();
		}
	}

	public void invalidate() {
		updated = false;
	}

	public boolean isUpdated() {

		return updated;
	}

	public boolean isBusy() {

		// Busy while any idleBusyIncrement is still unmatched, by any thread.
		synchronized(idleBusy) {

			return (idleBusy.getValue() > 0);
		}
	}

	public boolean isAddingComponent() {

		if (addingComponent.getValue() > 0) {
			return true;
		}
		return false;
	}

	public boolean isProjectCreating() {

		return false;
	}

	public boolean isOldProjectFormat() {
		return oldProjectFormat;
	}

	public void clearOldProjectFormat() {
		oldProjectFormat = false;
	}

	public boolean isProjectClosing() {
		return projectClosing;
	}

	public boolean isProjectLoading() {
		if (projectLoading > 0) {
			return true;
		}
		return false;
	}

	public boolean command(String command, String param, IProgressMonitor monitor) {

		return false;
	}

	public void invalidatePeripheralAllocation() {
		peripheralAllocIvalidateFlag = true;
	}

	public void doSave(IProgressMonitor monitor) {

		// Updates, tells listeners before saving and waits for them, saves, and fires the saved
		// event only on success; exceptions are printed, not thrown.
		try {

	    	update(false);

	    	fireProjectBeforeSave();

	        if (save(monitor)) {

	            dirty = false;
	            fireProjectSaved();
	        }
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

	public void doSaveAs() {
	}

	public boolean isSaveAsAllowed() {

		return false;
	}

	public boolean isSaveOnCloseNeeded() {

		return isDirty();
	}

	public int promptToSaveOnClose() {

		return promptToSaveOnClose(true);
	}

	public int promptToSaveOnClose(boolean allowCancel) {

		// Only a dirty project asks; otherwise DEFAULT is returned.
		if (isDirty()) {

			Display display = Display.getDefault();

        	Shell shell = display.getActiveShell();
			if (shell == null) {
				shell = ShellProvider.getAnyShellParent(display);
			}
			String buttons[];
			if (allowCancel) {
				buttons = new String[] { JFaceResources.getString("yes"),
										JFaceResources.getString("no"),
										JFaceResources.getString("cancel")};
			} else {
				buttons = new String[] { JFaceResources.getString("yes"),
										JFaceResources.getString("no")};
			}

			MessageDialog dialog = new MessageDialog(shell,
										com.lorridor.ui.Messages.ProjectPE_label_save_project,
										null,
										MessageFormat.format(
												com.lorridor.ui.Messages.ProjectPE_modified_save_changed,
												getPEmodeString(),
												getProjectFile().getProject().getName() + File.separator + getProjectFileName()
											),
										MessageDialog.QUESTION,
										buttons
										,
										0
            );

            // Index 0 is yes and 1 is no; anything else, including a dialog closed with -1, gives
            // CANCEL even when no cancel button is shown.
            int result = dialog.open();

            if (result == 0) {

            	return ISaveablePart2.YES;
            }
            else if (result == 1) {

            	return ISaveablePart2.NO;
            }
            else {

            	return  ISaveablePart2.CANCEL;
            }

           }
    	return ISaveablePart2.DEFAULT;
	}


	@SuppressWarnings("deprecation")
	public boolean checkUserModuleSaved(String fileName) {
		// A null name returns false; without a running workbench the file counts as saved.
		if (fileName == null) {
			return false;
		}
		if (!PlatformUI.isWorkbenchRunning()) {
			return true;
		}
		String fileNameNormalized = UtilsFile.convertToOSPathFormat(fileName);
		// The file is located by stripping projectPath from the OS-format name to get a
		// project-relative path.
		final String fileNameOnly = fileNameNormalized.replace(UtilsFile.convertToOSPathFormat(projectPath), "");
		final IFile prjFile = getProjectFile().getProject().getFile(fileNameOnly);

		IWorkbenchWindow[] wnds = PlatformUI.getWorkbench().getWorkbenchWindows();
		 for (int i = 0; i < wnds.length; i++) {
		   IWorkbenchWindow w = wnds[i];
		   IWorkbenchPage[] pages = w.getPages();
		   for (IWorkbenchPage page : pages) {
			   IEditorReference[] editorReferences = page.getEditorReferences();
			   for (final IEditorReference editorReference : editorReferences) {
				  try {
					  // An editor showing the file that is not dirty counts as saved; a dirty one
					  // asks the user: yes saves it, no continues, cancel returns false. Without
					  // such an editor the file counts as saved.
					  Object adapter = editorReference.getEditorInput().getAdapter(IFile.class);
					  if (adapter instanceof IFile) {
						  if (adapter.equals(prjFile)) {
							if (!editorReference.isDirty()) {
								return true;
							}

							final Display display = Display.getDefault();
							final Boolean[] resultBool = new Boolean[1];

							display.syncExec(
			                        new Runnable() {

			                              public void run() {
										        Shell shell = display.getActiveShell();
										        if (shell == null) {
													shell = ShellProvider.getAnyShellParent(display);
										        }
										        MessageDialog dialog = new MessageDialog(shell,
																					com.lorridor.ui.Messages.ProjectPE_SaveFileBeforeGenerateTitle,
																					null,
																					MessageFormat.format(
																							com.lorridor.ui.Messages.ProjectPE_msg_file_modified,
																							getProjectFile().getProject().getName() + File.separator + fileNameOnly
																						),
																					MessageDialog.QUESTION,
																					new String[] { JFaceResources.getString("yes"),
																									JFaceResources.getString("no"),
																									JFaceResources.getString("cancel")},
																					0
																					);
										        int resultDlg = dialog.open();
										        if (resultDlg == 0) {
										        	editorReference.getEditor(false).doSave(null);
										        	resultBool[0] = true;

										        } else if (resultDlg == 1) {
										        	resultBool[0] = true;
										        } else {
										        	resultBool[0] = false;
										        }
			                              }
									  });
							return resultBool[0];
						 }
					 }
				  } catch (PartInitException e) {
				  }
			   }
		   }
        }
		return true;
	}

	 public Collection<String> getMcuInit_DestLanguagePossibilities() {

    	// Computed lazily when the stored list is empty; the labeled block exits early when no CPU
    	// is active.
    	ArrayList<String> list = new ArrayList<String>();
    	if (McuInit_DestLanguagePossibilities == null) {
    		McuInit_DestLanguagePossibilities = "";
    	}

    	if ("".equals(McuInit_DestLanguagePossibilities)) {
    		
Accel:
			{
    		CPU actCpu = this.getActiveCpu();

    		if (actCpu == null) {
    			break Accel;
    		}

	    	boolean ansic = false;
	    	boolean asm = false;

    		CompilerSettingsTable compilerSettingsTable = CompilerSettingsTable.getDefault();

    		Collection<String> compilers = compilerSettingsTable.getCompilerIdsByFamily(
    			actCpu.getCpuFamily(), ((IPEProject.pmCLASSIC == getPEmode() ? "CLASSIC_PE" : "MCU_INIT")));

    		for (String compilerId : compilers) {

    			CompilerSettingsRecord cmplr = compilerSettingsTable.getCompiler(compilerId);

    			if ("ANSIC".equalsIgnoreCase(cmplr.getLanguage())) {

    				ansic = true;

    			} else if ("ASM".equalsIgnoreCase(cmplr.getLanguage())) {

    				asm = true;
    			}
    		}

    		// Example: ANSIC and ASM compilers give "c asm"; only ASM gives " asm", trimmed to
    		// "asm"; neither gives " ", trimmed to "", whose split is [""], so the list holds one
    		// empty string.
    		McuInit_DestLanguagePossibilities = (ansic ? "c" : "") + " " + (asm ? "asm" : "");
			}
    	}

    	String[] posArr = McuInit_DestLanguagePossibilities.trim().split(" ");

    	for (String word : posArr) {
    		list.add(word);
    	}

		return list;
     }

	@Override
	public boolean changeCpuVariant(int cpuCompID, String newComponentType, String variantName, IProgressMonitor monitor) {
		String msg = MessageFormat.format(com.lorridor.ui.Messages.ProjectPE_change_variang, variantName);
		// Five progress units spread over saving, removing, adding, restoring and setting the
		// variant.
		SubMonitor progress = SubMonitor.convert(monitor, msg, 5);
		
		//Guarantee CPU and its repository
		CPU cpu;
		// The CPU with the given ID, or the active CPU when the ID names no CPU.
		Bean foundBean = getBean(cpuCompID);
		if (foundBean instanceof CPU) {
			cpu = (CPU)foundBean;
		} else {
			cpu = getActiveCpu();
		}
		if (cpu == null) return false;
		IComponentRepository repository = cpu.getComponentRepository();
		assert(repository != null);
		
		IComponentReference newCpuRef;
		// The new CPU type must exist in the same repository, otherwise false is returned at once.
		newCpuRef = repository.getProcessorComponentByName(newComponentType);
		if (newCpuRef == null) return false;
		
		// Auto-saving is switched off during the change
		boolean prevAutoSave = autoSaveMcuInitProject;
		// Automatic saving is off during the change and restored in the finally block; the start
		// and end events bracket the change.
		autoSaveMcuInitProject = false;
        try {
			fireProjectEvent(PRJ_EVENT_VARIANT_CHANGE_START, null, null, false);
			// For a different type, the old CPU's lists are saved, the CPU is removed and replaced
			// by a new one, and its lists are restored inside a busy bracket.
			if (!cpu.header.type.equals(newComponentType)) {
				Element otl = new Element("PEObject");
				cpu.saveListsState(otl, -1L);
				progress.worked(1);
				removeBean(cpu);
				synchronizePEProject(progress.newChild(1));
				idleBusyIncrement();
				try {
					cpu = addCpu(newCpuRef, null);
					progress.worked(1);
					setComponentContent(cpu, otl);
				} finally {
					idleBusyDecrement();
				}
				synchronizePEProject(progress.newChild(1));
			} else {
				progress.worked(4);
			}
			InspItem cpuItem = cpu.properties.findBySymbol("CPU");
			if (cpuItem != null) {
				if (cpuItem instanceof CpuVariantItem) {
					CpuVariantItem cpuVar = (CpuVariantItem)cpuItem;
					cpuVar.setSetTextLockNeeded(false);
				}
				// The variant is set with undo recording disabled, in a job that this thread
				// joins; the text lock is lifted for the change and put back in the finally block.
				int wasUndoSteps = PEApplication.undoRedoSteps;
				try {
					PEApplication.undoRedoSteps = 0;
					final String variantNameJ = variantName;
					final InspItem cpuItemJ = cpuItem;
					Job job = new Job(msg) {
						@Override
						protected IStatus run(IProgressMonitor progress) {
							cpuItemJ.setText(null, false);	//Force Reset
							cpuItemJ.setText(variantNameJ);
							return Status.OK_STATUS;
						}
					};
	
					job.setUser(false);
					job.schedule();
		            try { job.join(); } catch (InterruptedException e) {};
				} finally {
					if (cpuItem instanceof CpuVariantItem) {
						CpuVariantItem cpuVar = (CpuVariantItem)cpuItem;
						cpuVar.setSetTextLockNeeded(true);
					}
					PEApplication.undoRedoSteps = wasUndoSteps;
				}
			} else {
				assert(false);
				return false;
			}
			progress.worked(1);
			return true;
		} finally {
			autoSaveMcuInitProject = prevAutoSave;
			fireProjectEvent(PRJ_EVENT_VARIANT_CHANGE_END, null, null, false);
		}
	}
	
	@Override
	public boolean changeComponentRepository(Bean bean, IComponentReference targetComponentRef, IProgressMonitor monitor) {
		Bean beanNew = null;
		SubMonitor progress = SubMonitor.convert(monitor, MessageFormat.format(com.lorridor.ui.Messages.ProjectPE_ChangingComponentRepository, bean.getName()), 5);
		// Inherited beans are changed through their parent item
		InheritedItem parentItem = bean.getParentItem();
		// Top-level beans are removed and added again; inherited beans are changed through their
		// parent item.
		if (parentItem == null) { //Not an inherited bean
			// Auto-saving is switched off during the change
			boolean prevAutoSave = autoSaveMcuInitProject;
			autoSaveMcuInitProject = false;
			try {
				String variantName = "";

				// Save state
				Element otl = new Element("PEObject");
				bean.saveState(otl);
				if (bean instanceof CPU) {
					variantName = ((CPU)bean).getCpuVariant();
				}
				// Repository and UUID are stripped from the saved state so restoring it does not
				// override the new reference.
				otl.removeChild("ComponentUUID");
				otl.removeChild("Repository");
				progress.worked(1);
				// justIncrement takes a busy count that the finally block releases.
				waitNotBusy(120000, true);
				try {
					removeBean(bean);
					synchronizePEProject(progress.newChild(1));
					// addBeanAction passes the CPU variant, if any, as the peripheral or variant
					// argument.
					beanNew = addBeanAction(targetComponentRef, variantName);
					progress.worked(1);
					if (beanNew != null) {
						// Restore component content
						setComponentContent(beanNew, otl);
						// The saved content and the original ID are restored so references to the
						// component still resolve.
						beanNew.changeCompID(bean.getCompID());
					} else {
						Logging.log(MessageFormat.format(com.lorridor.ui.Messages.ProjectPE_ChangingComponentRepository, bean.getName()) + 
								MessageFormat.format(com.lorridor.ui.Messages.ProjectPE_ErrorAddingNewComponent, targetComponentRef.getRepository().getName()),
								"com.freescale.lorridor.core");
						return false;
					}
				} finally {
					idleBusyDecrement();
				}

				//Check & synchronize all
				synchronizePEProject(progress.newChild(1));
				// A CPU gets its variant set again after the move, with the text lock lifted.
				if (beanNew instanceof CPU) {
					InspItem cpuItem = beanNew.properties.findBySymbol("CPU");
					if (cpuItem == null) {
						Logging.log(MessageFormat.format(com.lorridor.ui.Messages.ProjectPE_ChangingComponentRepository, bean.getName()) + 
								MessageFormat.format(com.lorridor.ui.Messages.ProjectPE_ErrorWhenSettingCPUVariant, targetComponentRef.getRepository().getName()),
								"com.freescale.lorridor.core");
						return false;
					}
					if (cpuItem instanceof CpuVariantItem) {
						CpuVariantItem cpuVar = (CpuVariantItem)cpuItem;
						cpuVar.setSetTextLockNeeded(false);
					}
					try {
						cpuItem.setText(null, false);	//Force Reset
						cpuItem.setText(variantName);
					} finally {
						if (cpuItem instanceof CpuVariantItem) {
							CpuVariantItem cpuVar = (CpuVariantItem)cpuItem;
							cpuVar.setSetTextLockNeeded(true);
						}
					}
				}
				progress.worked(1);

			} finally {
				autoSaveMcuInitProject = prevAutoSave;
				// A change event fires even when the move failed.
				fireProjectEvent(PRJ_EVENT_CHANGED, null, null, false);
			}
		} else { //InhBean to InhBean
			// The parent item is set on the background first and then directly; the bean it then
			// holds receives the saved content.
			waitNotBusy(120000, true);
			try {
				parentItem.setTextOnBackground(targetComponentRef.getRepositoryAndNameTextUI(true));
				Element otl = new Element("PEObject");
				bean.saveState(otl);
				otl.removeChild("ComponentUUID");
				otl.removeChild("Repository");
				parentItem.setText(targetComponentRef.getRepositoryAndNameTextUI(true));
				progress.worked(2);
				beanNew = parentItem.getBean();
				if (beanNew != null) {
					setComponentContent(beanNew, otl);
				}
				progress.worked(3);
			} finally {
				idleBusyDecrement();
			}
		}
		return true;
	}
	
	/**
	 * It removes unconnected beans (after project creation). 
	 */
	protected void removeBeansNotConnected() {
		// Every bean for which the HW proxy reports no allocated periphery is removed; they are
		// collected first so the list is not changed while iterated.
		ArrayList<Bean> toRemove = new ArrayList<Bean>();
		synchronized(this.beans) {          
			for (Bean bean : this.beans) {
				if (getHWProxy().getPeripheryAllocatedByBean(bean) == null) {
					toRemove.add(bean);	
				}
			}
			for (Bean bean : toRemove) {
				removeBean(bean);	
			}                       
		}
	}
	
	/** Method checks if code generation is frozen.
	 * @return true if code generation is frozen.
	 */
	@Override
	public boolean isCodeGenerationFrozen() {
		// True only for the exact text "true".
		return "true".equals(GeneratedCodeFrozen);
	}		
	
	/** Method checks if code generation is performed before build.
	 * @return true if code generation is performed before build.
	 */
	@Override
	public boolean isCodeGenerationBeforeBuild() {
		if (getPEmode() == IPEProject.pmDEV_INIT) {
			return "true".equals(GenerateCodeBeforeBuild);
		} else {
			return !"false".equals(GenerateCodeBeforeBuild);
		}		
	}
	
	/** Method checks if the actual project should be saved before code generation.
	 * @return true if project saving is necessary.
	 */
	@Override
	public boolean isSaveProjectBeforeCodeGeneration() {
		return !"false".equals(SaveProjectBeforeGeneration);
	}
	
	/** Method checks if code generation log is enabled.
	 * @return true if code generation log is enabled.
	 */
	public boolean isCodeGenerationLogEnabled() {
		return !"false".equals(GenerateCodeGenLog);
	}
	
	/** Method checks if the main user module file should be updated.
	 * @return true if the file should be updated.
	 */
	public boolean isUpdateMainModule() {
		// Only SMART means the module is updated.
		return (Types.TOverWriteUserModules.oweSMART.equals(mainModuleUpdate));
	}
	
	/** Method checks if the event user modules should be updated.
	 * @return true if the files should be updated.
	 */
	public boolean isUpdateEventModules() {
		return (Types.TOverWriteUserModules.oweSMART.equals(eventModulesUpdate));
	}
	
	/** Method checks if the other user modules should be updated.
	 * @return true if the files should be updated.
	 */
	public boolean isUpdateOtherUserModules() {
		return (Types.TOverWriteUserModules.oweSMART.equals(otherModulesUpdate));
	}
	
	/** Method checks if the files which are not used any more should be deleted.
	 * @return true if the project switch is set.
	 */
	public boolean isDelUnusedPreviouslyGenFilesEnabled() {
		return "true".equals(DelUnusedPreviouslyGenFiles);
	}
	
	/** Method obtains code generation mode for given source code file using registered bean.
	 * @param filePath - the path where file will be written.
	 * @return the file mode or gcmALWAYS_WRITE if mode for file bean is not found.
	 */
	public Types.TGenCodeMode getCodeGenerationMode(String filePath) {
		// Files outside the generated code directory, or whose base name names no bean, get
		// ALWAYS_WRITE. Example: a path under that directory ending in AS1.c takes the mode of
		// bean AS1.
		Types.TGenCodeMode result = Types.TGenCodeMode.gcmALWAYS_WRITE;
		// Generated files are named after their beans
		if(filePath.startsWith(getGeneratedCodeDirectory())) {
			String headerFileName = UtilsFile.getFileNameWithoutExtension(filePath);
			Bean fileBean = getBean(headerFileName);
			if (fileBean != null) {
				result = fileBean.getGenCodeMode(); 
			} 
		}
		return result;
	}		
	
	/** Method checks consistence of components compID attributes.
	 */
	protected void checkCompIDs() {
		// Ties every bean and its first-level inherited beans to this project; an ID of 0 is
		// replaced by the next free ID and the project is marked dirty.
		synchronized(this.beans) {
			for (Bean bean : this.beans) {
				bean.setProject(this);
				if (bean.getCompID() == 0) {
					bean.setCompID(newAvailableCompID++);
					setDirty();
				}
				for (Bean inhBean : bean.getInheritedBeans()) {
					inhBean.setProject(this);
					if (inhBean.getCompID() == 0) {
						inhBean.setCompID(newAvailableCompID++);
						setDirty();
					} 
				}
			}
		}
	}
	
	
	/**
	 * This methods automatically try set pex project configuration by build 
	 * tools configuration.
	 * @return true if pex project configuration has been changed
	 */
	@Override
	public boolean setConfigurationByBuildTools() {
		
		/**
		 * When no pex configurations are defined nothing is synchronized.
		 */
		if (getConfigurations().isEmpty()) return false;
		
		// Tries, in order: same name, mapped name, a suffix match, then a match after a CPU
		// variant prefix; the first hit becomes active.
		BuildSettingsReader builder = new BuildSettingsReader(
										getEclipseProject());
		String buildConfigurationName = builder.getConfigurationName();
		if (buildConfigurationName == null) return false;
		
		CPU cpu = getActiveCpu();
		
		String expertConfigurationNameMapped = buildConfigurationName;
		if (cpu != null) {
			expertConfigurationNameMapped =
				ConfigurationMappingAdvisor.advisePExConfiguration(
						cpu.getCpuFamily(), buildConfigurationName);
		}

		String buildConfigurationNameU = buildConfigurationName.toUpperCase();
		
		/**
		 * Try search same configuration iterating over all active project 
		 * configurations.
		 */
		for (Configuration configur : getConfigurations()) {
			if (buildConfigurationName.equalsIgnoreCase(
									configur.getName())) {				
				setActiveConfiguration(configur.getCompID());		
				return true;
			} 
		}
		
		/**
		 * Try search mapped configuration iterating over all active project 
		 * configurations.
		 */
		for (Configuration configur : getConfigurations()) {
			if (expertConfigurationNameMapped.equalsIgnoreCase(
									configur.getName())) {				
				setActiveConfiguration(configur.getCompID());		
				return true;
			} 
		}	
		
		/**
		 * Nothing changes when the active configuration already matches by sufix.
		 */
		Configuration actConf = getActiveConfiguration();
		if (actConf != null) {
			// If the active configuration already matches as a suffix nothing changes. Example:
			// build configuration "Debug_FLASH" with active "FLASH" returns false.
			if (buildConfigurationNameU.endsWith(
						actConf.getName().toUpperCase())) return false;
		}
		
		/**
		 * Try search by sufix iterating over active project configurations.
		 */
		for (Configuration configur : getConfigurations()) {
			if (buildConfigurationNameU.endsWith(
									configur.getName().toUpperCase())) {				
				setActiveConfiguration(configur.getCompID());		
				return true;
			} 
		}	
		
		String cpuVariantPrefix;
		if (cpu != null) {
			/**
			 * Try search mapped configuration with cpuVariant prefix 
			 * iterating over all active project configurations.
			 */
			cpuVariantPrefix = cpu.getCpuVariant().toUpperCase().concat("_");
			for (Configuration configur : getConfigurations()) {
				String confUP = configur.getName().toUpperCase();
				if (confUP.startsWith(cpuVariantPrefix)) {
					confUP = confUP.substring(cpuVariantPrefix.length());
					if (buildConfigurationNameU.endsWith(confUP) ||
						 expertConfigurationNameMapped.equalsIgnoreCase(confUP)) {
						setActiveConfiguration(configur.getCompID());		
						return true;
					}					
				} 
			}
		}
		return false;
	}
	
	/**
	 * This methods automatically tries set build tools configuration by pex 
	 * project configuration.
	 * @return true if build tools configuration has been changed
	 */
	@Override
	public boolean setBuildToolsByConfiguration() {
		// The reverse of setConfigurationByBuildTools: the build configuration is picked from the
		// active project configuration; finding the one already active returns false.
		Configuration pexActiveConfiguration = getActiveConfiguration();
		if (pexActiveConfiguration == null) return false;
		
		String pexActiveConfigurationNameU = 
			pexActiveConfiguration.getName().toUpperCase();
         
        BuildSettingsReader builder = new BuildSettingsReader(
        								getEclipseProject());
        
        String buildConfigurationActive = builder.getConfigurationName();
        
        if (buildConfigurationActive != null) buildConfigurationActive = buildConfigurationActive.toUpperCase();
        
        
        String[] buildConfigurations = builder.getConfigurationNames();
        if (buildConfigurations == null) return false;
        
        CPU cpu = getActiveCpu();
        
        /**
         * Try search same PEx configuration in build configurations.
         */
        for (String buildCfgN : buildConfigurations) {
            if (buildCfgN.equalsIgnoreCase(pexActiveConfigurationNameU)) {
            	if (buildCfgN.equalsIgnoreCase(buildConfigurationActive)) {
            		return false; //we don't change nothing
            	}
            	builder.setConfigurationName(buildCfgN);
            	builder.saveBuildInfo(true);
            	return true;
            }
        }
        
        /**
         * Try search same PEx configuration mapped in build configurations.
         */
        if (cpu != null) {
            for (String buildCfgN : buildConfigurations) {
            	String pexConfMappedToBuidlConfigI =
            		ConfigurationMappingAdvisor.advisePExConfiguration(
    							cpu.getCpuFamily(), buildCfgN); 
                if (pexConfMappedToBuidlConfigI.equalsIgnoreCase(
                									pexActiveConfigurationNameU)) {
                	if (buildCfgN.equalsIgnoreCase(buildConfigurationActive)) {
                		return false; //we don't change nothing
                	}                	
                	builder.setConfigurationName(buildCfgN);
                	builder.saveBuildInfo(true);
                	return true;
                }
            }
        }        

        /**
         * Try search sufix PEx configuration in build configurations.
         */
        for (String buildCfgN : buildConfigurations) {
            if (buildCfgN.toUpperCase().endsWith(pexActiveConfigurationNameU)) {
            	if (buildCfgN.equalsIgnoreCase(buildConfigurationActive)) {
            		return false; //we don't change nothing
            	}                
            	builder.setConfigurationName(buildCfgN);
            	builder.saveBuildInfo(true);
            	return true;
            }
        }        
        
        /**
         * Try search sufix PEx configuration mapped in build configurations.
         */
        if (cpu != null) {        
	        // The CPU variant prefix is stripped from the project configuration name before the
	        // last suffix and mapping checks.
	        String cpuVariantPrefix = cpu.getCpuVariant().toUpperCase().concat("_");
	        if (pexActiveConfigurationNameU.startsWith(cpuVariantPrefix)) {
	        	pexActiveConfigurationNameU = pexActiveConfigurationNameU.substring(cpuVariantPrefix.length());
	            for (String buildCfgN : buildConfigurations) {
	            	String pexConfMappedToBuidlConfigI = ConfigurationMappingAdvisor.advisePExConfiguration(cpu.getCpuFamily(), buildCfgN); 
	                if (buildCfgN.toUpperCase().endsWith(pexActiveConfigurationNameU)
	                	|| pexConfMappedToBuidlConfigI.equalsIgnoreCase(pexActiveConfigurationNameU)
	                  ) {
	                	if (buildCfgN.equalsIgnoreCase(buildConfigurationActive)) {
	                		return false; //we don't change nothing
	                	}	                	
	                	builder.setConfigurationName(buildCfgN);
	                	builder.saveBuildInfo(true);
	                	return true;
	                }
	            }
	        }
        }
        
        return false;
	}
	

	
	/** Method returns the code generation reference.
	 * @return the code generation reference.
	 */
	public int getCodeGenReference() {
		return codeGenReference;
	}
	
	/** Method sets the code generation reference.
	 * @param codeGenReference - the code generation reference to set.
	 */
	public void setCodeGenReference(int codeGenReference) {
		this.codeGenReference = codeGenReference;
	}

	/** Method obtain generation information document.
	  * @return the generation information document.
	  */
	 public Document getGenInfoXMLDoc() {
		 // Parsed once from the .g_x file with external entities disabled; a missing or unreadable
		 // file gives an empty CodeGenerationInfo document.
		 if (genInfoXMLDoc == null) {
		 	boolean fileExists = false;
		 	SAXBuilder parser = new SAXBuilder();
		 	// External entities are not resolved
		 	parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
		 	parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		 	IFile genFile = getGenerationInfoModule2();
			 if (genFile.exists()) {
				 try {
					genInfoXMLDoc = parser.build(genFile.getContents(true));
					fileExists = true;
				 } catch (JDOMException e) {					
					e.printStackTrace();
				 } catch (IOException e) {
					e.printStackTrace();
				 } catch (CoreException e) {
					e.printStackTrace();
				 }
			 }
			 if (!fileExists || (genInfoXMLDoc == null)) {
				genInfoXMLDoc = new Document();
				Element rootEl = new Element("CodeGenerationInfo");
				genInfoXMLDoc.setRootElement(rootEl);
			 }
		 }
		 return genInfoXMLDoc;
	 }

	
 	/** Method modifies given component (bean or inherited bean) and synchronizes project content.
	 * @param component - the component (bean or inherited bean) to modify.
	 * @param compInitilizationData - the element holding modification data.
	 */
	@Override
	public void setComponentContent(Comp component, Element compInitilizationData) {
		// Loads the state, then invalidates and force-updates the whole project.
		component.loadState(compInitilizationData);
		this.invalidate();
		this.update(true);
	}	
	
	/** Method sets name of the destination compiler.
	 * @param destCompilerName - the new name of the destination compiler.
	 */
	@Override
	public void setDestCompiler(String destCompilerName) {
		// Only records an undo operation with the active CPU and marks the project dirty; the
		// compiler name is not stored here.
		doPEoperation(
				UtilsText.safeString(MessageFormat.format(
				"Set compiler - {0}", destCompilerName)),
				getActiveCpu());
		setDirty();
	}
	
	@Override
	public void waitForUpdated(boolean invalidate, int timeout) {
		Display.getCurrent();
		// Returns at once for closed, closing or failed projects; otherwise waits for busy work
		// first and then for the updated flag.
		if (projectClosed || isLoadingFailed() || projectClosing) return;
		if (invalidate) this.invalidate();
		
		if (isBusy()) this.waitNotBusy(timeout, false);
		
		if (!isUpdated()) {
			waitForUpdatedOnly(false, timeout);
		}
	}
	
	public void waitForUpdatedOnly(boolean invalidate, int timeout) {
		if (projectClosed || isLoadingFailed() || projectClosing) return;
		if (invalidate) this.invalidate();
		
		assert(!isTransactionMode());

		long toe;
		
		synchronized(waitForUpdated) {
			// Outside debug sessions the timeout is doubled. Example: 5000 ms allows up to 10000
			// ms; each wakeup checks the flag again and the loop stops at the deadline.
			if (!PEDebug.isFSLdebug()) timeout *= 2;
			toe = System.currentTimeMillis() + timeout;
			while (!isUpdated()) {
				try {
					waitForUpdated.wait(timeout);
				} catch (InterruptedException e) {
				}
				if (toe < System.currentTimeMillis()) {
					break;
				}
			}
			assert(isUpdated()): 
				com.lorridor.ui.Messages.ProjectPE_assert_TimeoutOccurredWaitNotBusy + timeout;
		}
	}
	
	public void waitNotBusy(int timeout, boolean justIncrement) {
		synchronized(idleBusy) {
			// Returns at once when nothing is busy or the caller opened the newest busy section;
			// with justIncrement a busy count is taken in both cases.
			if (!isBusy() || (!idleBusyStack.isEmpty() && idleBusyStack.peek() == Thread.currentThread())) {
				if (justIncrement) idleBusyIncrement();
				return;
			}
		}
		
		long toe;
		Object waitingToken = new Object();
		try {
			// The token queues the caller so waiters proceed in arrival order.
			idleBusyQueue.put(waitingToken);
		} catch (InterruptedException e) {
		}
		if (!PEDebug.isFSLdebug()) timeout = timeout*2;
		toe = System.currentTimeMillis() + timeout;
		
		// Each wakeup, from a notify or from the timeout, checks whether this token is at the head
		// and nothing is busy.
		for( ; ; ) {
			synchronized(idleBusy) {
				try {
					idleBusy.wait(timeout);
				} catch (InterruptedException e) {
				}
				// Only the thread at the head of the queue proceeds
				if (idleBusyQueue.peek() == waitingToken && !isBusy()) {
					try {
						idleBusyQueue.take();
					} catch (InterruptedException e) {
					}
					if (justIncrement) idleBusyIncrement();
					else {
						assert(!isBusy()) : com.lorridor.ui.Messages.ProjectPE_assert_StillBusyAfterNotification;
					}
					break;
				}
				// On timeout a justIncrement caller still takes a busy count, so its matching
				// idleBusyDecrement in a finally block stays balanced. The token is removed from
				// the queue on this path too, so later waiters can reach the head.
				if (toe < System.currentTimeMillis()) {
					idleBusyQueue.remove(waitingToken);
					idleBusy.notifyAll();
					if (justIncrement) idleBusyIncrement();
					else {
						assert(!isBusy()) : com.lorridor.ui.Messages.ProjectPE_assert_TimeoutOccurredWaitNotBusy + timeout;
					}
					break;
				}				
			}
		}
	}
	
	public void waitAddingComponent() {
		// Waits once while shared-component jobs run; it does not loop after waking.
		synchronized(addingComponent) {
			if (addingComponent.getValue() > 0) {
				try {
					addingComponent.wait();
				} catch (InterruptedException e) {
				}

			}
		}
	}

	private boolean checkSpecificPackagesConflict()
    {
        // Checked only when package filtering is needed and the active CPU changed since the last
        // check.
        Packages packages = PEApi.getPEApplicationNonNull().getPackages();
        if (!packages.isNeededFiltering()) return false;
        
        
        CPU activeCPU = getActiveCpu();
        if (activeCPU == null || activeCPU == lastActiveCPU) return false;
        String[] vectorActive = activeCPU.getPackageSpecificVector();
        if (lastSpecificVector != null && lastSpecificVector.length == vectorActive.length)
        {
            boolean same = true;
            // Element-wise comparison; an equal vector only updates the CPU baseline.
            for (int i = 0; same && i < lastSpecificVector.length; same &= lastSpecificVector[i].equals(vectorActive[i]), i++);
                if (same)
                {
                    lastActiveCPU = activeCPU;
                    return false;
                }
        }
        
        // When the old and new vectors select different packages, the project is saved and
        // reloaded in a job, and true tells update to skip its events.
        Collection<IPackageAPI> specificOld = packages.getPackagesForSpecific(lastSpecificVector);        
        lastSpecificVector = vectorActive;
        lastActiveCPU = activeCPU;
        if (specificOld.equals(packages.getPackagesForSpecific(vectorActive))) return false;
        
        Job job =
            new Job(com.lorridor.ui.Messages.ProjectPE_job_switching_cpu)
        {
            protected IStatus run(IProgressMonitor monitor)
            {               
                SubMonitor progress = SubMonitor.convert(monitor, com.lorridor.ui.Messages.ProjectPE_job_switching_cpu, 7);
                waitForUpdated(false, 5000);
                progress.worked(1);

                clearNeedsGenerate();            
                save(progress.newChild(1));
                if (!reloadProject(progress.newChild(5)))
                {
                    progress.done();
                    return Status.CANCEL_STATUS;
                }
                progress.done();
                return Status.OK_STATUS;
            }

            @Override
            public boolean belongsTo(Object family)
            {
                return "Processor Expert Project Job".equals(family);
            }
        };
        ISchedulingRule rule = null;      
        
        rule = MultiRule.combine(getEclipseProject(), getJobScheduleRule());
        
        job.setRule(rule);
        job.setUser(true);
        job.schedule();
        return true;
    }    
    
    @Override
    public boolean isProjectGenerating()
    {
        return generationFlag;
    }
    
    
    @Override
    public ISchedulingRule getJobScheduleRule()
    {
        // Created on first use; all project jobs share this one rule.
        if (jobSchedulingRule == null) jobSchedulingRule = new MutexRule();
        return jobSchedulingRule;
    }

    /**
     * @return true
     */
    public boolean updatePEOptions()
    {
        return true;
    }

    // This method save the project in separate job with workspace Mutex.
    public void doSaveInJob()
    {
        Job job =
            new Job(com.lorridor.ui.Messages.ProjectPE_Task_SavingProject)
        {
            @Override
            protected IStatus run(IProgressMonitor monitor)
            {
                doSave(monitor);
                return Status.OK_STATUS;
            }
            @Override
            public boolean belongsTo(Object family)
            {
                return "Processor Expert Project Job".equals(family);
            }
        };
        ISchedulingRule rule = null;
        
        // synchronization via workspace rule allow us to save project
        // directly from different jobs.
        ISchedulingRule workspaceRule =
            getEclipseProject().getWorkspace().getRuleFactory().modifyRule(getEclipseProject());
        // Combined with the project's modify rule so saves from different jobs run one at a time.
        rule = MultiRule.combine(workspaceRule, getJobScheduleRule());
    
        job.setRule(rule);
        job.setPriority(Job.SHORT);
        job.setUser(false);
        job.schedule();
    }

    public boolean queryClosing(IPEProject project)
    {
        return true;
    }

    public boolean queryGenerate(IPEProject project)
    {
        return true;
    }

    public boolean queryReload(IPEProject project)
    {
        return true;
    }

    protected boolean writeProjectFileIfDifferent(String fileName, InputStream is, IProject project)
    {
        if (is == null) return false;

        SimpleDateFormat date_formatter = new SimpleDateFormat("yyyy-MM-dd, HH:mm"); //$NON-NLS-1$
        Calendar cal = Calendar.getInstance();

        // The copied stream feeds two buffers: one for comparing, one for writing.
        String fileNameOnly = fileName.replace(UtilsFile.convertToOSPathFormat(projectPath), ""); //$NON-NLS-1$
        IFile prjFile = project.getFile(fileNameOnly);

        boolean samefile = false;
        final int bufferSize = 10000; // 10k read buffer
        byte[] buffer = new byte[bufferSize];
        BufferedInputStream sourceStream = new BufferedInputStream(is);
        ByteArrayOutputStream copyStream1 = new ByteArrayOutputStream();
        ByteArrayOutputStream copyStream2 = new ByteArrayOutputStream();
        int read;
        do
        {
            try
            {
                read = sourceStream.read(buffer, 0, buffer.length);
            } catch (IOException e)
            {
                e.printStackTrace();
                break;
            }
            if (read > 0)
            {
                copyStream1.write(buffer, 0, read);
                copyStream2.write(buffer, 0, read);
            }
            
        } while (read >= 0);

        // The existing file is compared while ignoring the date keyword; a missing file always
        // gets written.
        if (prjFile.exists())
        {
            samefile = UtilsFile.sameProjectFileContent(fileNameOnly, new ByteArrayInputStream(copyStream1.toByteArray()), project, "{#(@GENdate,@GENtime]#}"); //$NON-NLS-1$
            try
            {
                copyStream1.close();
            } catch (IOException e)
            {
                e.printStackTrace();
            }
        }

        // check whether [date,time] keyword was found then write
        if (!samefile)
        {
            // fill out [date,time] keyword
            boolean found = false;
            BufferedReader in = 
                new BufferedReader(new InputStreamReader(new ByteArrayInputStream(copyStream2.toByteArray())));
            String line = null;
            StringBuilder newOutput = new StringBuilder();

            do
            {
                try
                {
                    line = in.readLine();
                } catch (IOException e)
                {
                    line = null;
                }
                if (line != null)
                {
                        
                    // Only the first occurrence of the keyword is replaced, with the current date
                    // and time followed by ", # CodeGen: " and the reference. Example: reference 7
                    // ends with ", # CodeGen: 7".
                    if (line.contains("{#(@GENdate,@GENtime]#}") && !found) //$NON-NLS-1$
                    {
                            line = line.replace("{#(@GENdate,@GENtime]#}", date_formatter.format(cal.getTime()) + ", # CodeGen: " + getCodeGenReference()); //$NON-NLS-1$
                        found = true;
                    }
                    
                    newOutput.append(line + UtilsText.platformEOL);
                }
            } while (line != null);

            boolean result;

            // With a keyword the rewritten text is written, lines ending with the platform EOL;
            // without one the original bytes are written unchanged.
            if (found)
                result =
                    UtilsFile.writeProjectFile(fileNameOnly, new ByteArrayInputStream(newOutput.toString().getBytes()),
                                          project);
            else
                result =
                    UtilsFile.writeProjectFile(fileNameOnly, new ByteArrayInputStream(copyStream2.toByteArray()), project);

            try
            {
                copyStream2.close();
            } catch (IOException e)
            {
                e.printStackTrace();
            }

            return result;
        }
        return true; // successfully handled
    }

    public int getTestMode()
    {
        // Outside debug sessions this always reports no test mode.
        if (PEDebug.isFSLdebug())
          return testMode;
        return TEST_MODE_NONE; // no test mode for non debugging sessions
    }
    
    public void setTestMode(int mode, int options)
    {
        testMode = mode;
        testModeOptions = options;
    }
    
    @Override
    public boolean exportSelectedComponents(Object[] selected, String compressedFileName, String description)
    {
        // Null selection or file name returns false; the export holds the description, the active
        // processor type, extender options, CPUs, configurations, beans and files, in that order.
        if (selected == null || compressedFileName == null)
        {
          return false;
        }
        final Element projectNode = new Element("PEComponents"); //$NON-NLS-1$
        UtilsXML.writeElement(projectNode, "Description", description);
        
        // store possible CPU component selection
        Element options = new Element("Options");
        CPU cpuComp = getActiveCpu();
        if (cpuComp != null)
        {
        	UtilsXML.writeElement(options, "ActiveProcessor", cpuComp.getType());
        }
        saveProjectOptionsByExtenders(options);
        projectNode.addContent(options);
        
        String currentRepository = null;
        IComponentRepositoryCenter repositoryCenter = PEApi.getPEApplicationNonNull().getComponentRepositoryCenter();
        Collection<IComponentRepository> reps = repositoryCenter.getRepositories();
        for (IComponentRepository rep : reps)
        {
        	// The repository whose local path begins the export file name is used; when several
        	// match, the last one wins.
        	if (compressedFileName.startsWith(rep.getLocalPath()))
        	{
        		currentRepository = rep.getURL();
        	}
        }

        
        // first, add resource beans
        for (Object item : selected)
        {
        	if (item instanceof CPU)
        	{
        		CPU cpu = (CPU) item;
        		// Only objects of this project are exported, and their repository references are
        		// rewritten to that repository.
        		if (cpu.getProject() == this)
        		{
        			Element resource = new Element("CPU"); //$NON-NLS-1$
        			projectNode.addContent(resource);
        			cpu.saveState(resource);
					UtilsProject.findAndReplaceRepositoriesByCurrent(resource, currentRepository);
        		}
        	}
        }
        
        // next, add configurations
        for (Object item : selected)
        {
        	if (item instanceof Configuration)
        	{
        		Configuration conf = (Configuration) item;
    			if (conf.getProject() == this)
				{
    				Element configEl = new Element("Configuration"); //$NON-NLS-1$
    				projectNode.addContent(configEl);
    				conf.saveState(configEl);
				}
        	}
        }
        
        // next, add beans
        for (Object item : selected)
        {
        	if (item instanceof Bean)
        	{
	    		if (!(item instanceof CPU))
	    		{
	    			Bean bean = (Bean) item;
					if (bean.getProject() == this)
					{
		    			Element beanEl = new Element("Bean"); //$NON-NLS-1$
		    			projectNode.addContent(beanEl);
		    			bean.saveState(beanEl);
						UtilsProject.findAndReplaceRepositoriesByCurrent(beanEl, currentRepository);
					}
	    		}
        	}
        }
        
        // finally, add sources
        for (Object item : selected)
        {
        	if (item instanceof IFile)
        	{
        		
        		// read whole file into buffer
        		IFile file = (IFile) item;
        		if (!file.exists()) continue;

        		byte[] buff = null;
        		InputStream is = null;
        		try
        		{
        			is = file.getContents(true);
        			int availableBytes = 0;
        			availableBytes = is.available(); // works most of the times
                   buff = new byte[availableBytes];
                   int total = 0, n;
                   while (total < availableBytes && (n = is.read(buff, total, availableBytes - total)) != -1)
                   {
                       total += n;
                   }
        		} catch (Exception e)
        		{
        			PEDebug.printStackTraceForDebug(e);
        			continue;
        		} finally
        		{
        			try
					{
						if (is != null) is.close();
					} catch (IOException e)
					{
						PEDebug.printStackTraceForDebug(e);
						continue;
					}
        		}
        		
        		// Empty files are skipped; a byte below space other than tab, LF and CR marks
        		// binary. Java bytes are signed, so any byte of 0x80 or above also counts, and
        		// non-ASCII text is stored as binary.
        		if (buff.length == 0) continue;
        		// try to find non-text character

				boolean binaryData = false;
				for (int i = 0; i < buff.length; i++)
				{
					byte c = buff[i];
					if (c < ' ' && c != '\t' && c != '\n' && c != '\r')
					{
						binaryData = true;
						break;
					}
				
				}
        		Element sourceCode = new Element("Source"); //$NON-NLS-1$
				UtilsXML.writeElement(sourceCode, "Name", file.getProjectRelativePath().toPortableString()); // store path relative to project
				if (binaryData)
				{
					// binary data has to be BASE64 encoded
					String encodedData = Base64.getMimeEncoder().encodeToString(buff);
					Element contentElement = UtilsXML.writeElement(sourceCode, "Content", encodedData);
					contentElement.setAttribute("Binary", "true");
				} else
				{
					// plain text is stored as it is
					String encodedData = new String(buff);
					XmlUtils.storeXmlTextValue(sourceCode, "Content", encodedData);
				}
				
				projectNode.addContent(sourceCode);
        	}
        }
        
		// Write XML content to the selected file
        Format exportedXMLFormat = Format.getPrettyFormat();
        exportedXMLFormat.setTextMode(Format.TextMode.PRESERVE);
        InputStream zippedStream = UtilsXML.saveElementToStream(projectNode, true, exportedXMLFormat);
        if (zippedStream == null) 
        {       	
        	return false;
        }
        
        boolean res = UtilsFile.writeFile(compressedFileName, zippedStream);
        try
		{
			zippedStream.close();
		} catch (IOException e)
		{
			PEDebug.printStackTraceForDebug(e);
		}
        return res;
    }
    
    @Override
    public void transactionBegin(String name)
    {
    	// Waits for updates and busy work, keeping a busy count that transactionCompleted
    	// releases.
    	waitForUpdated(false, 5000);
    	waitNotBusy(5000, true);
    	super.transactionBegin(name);
    }
    
    @Override
    public boolean   isTransactionMode()
    {
    	return super.isTransactionMode();
    }
    

    @Override
    public boolean transactionCompleted()
    {
    	// Releases the count from transactionBegin before completing, then runs a non-forced
    	// update.
    	idleBusyDecrement();    	
    	boolean res = super.transactionCompleted();
    	update(false);
        return res;
    }
    

    public ArrayList<Bean> getComponentsInitSequence(boolean checkUninitializedFlag)
    {
        return null;
    }

    @Override
    public int getInitializationSequenceOrder(Comp comp)
    {
    	// A CPU is always first in the order; every other component gets -1.
    	if (comp instanceof CPU) return 0;
    	else return -1;
    }
    
    @Override
    public boolean changeInitializationSequenceOrder(Comp comp, int newOrder)
    {
		// Only records an undo operation and always returns true.
		doPEoperation(UtilsText.safeString(MessageFormat.format("{0} / Change init. order", comp.getName())));
    	return true;
    }

    @Override
    public String toString() {
        return "ProjectPE [EclipseProject=" + ((getEclipseProject() != null) ? getEclipseProject().getName() : "") + "]";
    }

    /**
     * @return the structureLoaded
     */
    public boolean isStructureLoaded()
    {
        return structureLoaded;
    }
    
	public boolean isAutomotiveUserInterfacePreffered()
	{
		return false;
	}

	@Override
	public ArrayList<GeneratedFileInfo> getGeneratedFilesList(int componentID)
	{
		ArrayList<GeneratedFileInfo> result = new ArrayList<GeneratedFileInfo>();
		// ID -1 returns every file. Example: ID 12 returns the files owned by component 12, and a
		// file with owner 0 matches only 0 or -1.
		if (generatedFilesList == null || generatedFilesList.size() == 0)
		{
			if (!loadCodeGenerationInfo()) return result;
		}
		for (GeneratedFileInfo fileInfo : generatedFilesList.values())
		{
			if (fileInfo.compID == componentID || componentID == -1)
				result.add(fileInfo);
		}
		return result;
	}
	
    @Override
    public void synchronizeStaticCode()
    {
    	// no static code from PE
    }

	public void clearErrors(int compID)
	{
		// errors from PE doesn't exist
	}
    
    public AutoTestCommonSettings getAutoTestCommonSettings()
    {
        return null;
    } 
    
    public void setAutoTestCommonSettings(AutoTestCommonSettings value)
    {        
    }
    
    public void saveAutoTestConfig()
    {
    }

    
	/**
	 * Code for parallel creating of shared components during generating
	 * 
	 * @param owner
	 * @param linkItem
	 * @param selectedTemplate
	 * @param beanInterface
	 * @param forceCreateNewInstance
	 */
	public void createSharedBean(final Comp owner, final InheritedLinkItem linkItem, final IComponentReference selectedTemplate, final BeanInterface beanInterface, final boolean forceCreateNewInstance)
	{
		Job job = new Job(com.lorridor.ui.Messages.ProjectPE_JobTitleCreatingReferencedComponent)
		{

			@Override
			protected IStatus run(IProgressMonitor monitor)
			{
				try
				{
					monitor.beginTask(MessageFormat.format(com.lorridor.ui.Messages.ProjectPE_TaskNameCreatingReferencedComponent, selectedTemplate.getName()), 4);
					IPEProject ipeproject = owner.getProject();
					assert(ipeproject != null);
					// The component type is stored on the owner's project under the do-not-focus
					// key.
					ipeproject.setData("inspector.donotfocus.componenttype", selectedTemplate.getName());
					
					// Waits for other creations and for busy work, keeping a busy count, then
					// counts itself as adding.
					waitAddingComponent();
					waitNotBusy(30000, true);
					synchronized (addingComponent)
					{
						addingComponent.increment();
					}
					update(false);
	
					Bean bean = null;
					Collection<Bean> common = linkItem.getPossibleComponents();
					// The single possible component is reused unless a new instance is forced or
					// there is not exactly one.
					if (forceCreateNewInstance || common == null || common.size() != 1)
					{
						bean = ipeproject.addTemplate(selectedTemplate, beanInterface.getInterfaceSubDirectory());
					}
					else
					{
						bean = (common.toArray(new Bean[0]))[0]; // reuse the existing bean
					}
					
					// A failed creation returns an error status; the finally block still releases
					// both counts.
					if (bean == null) return new Status(Status.ERROR, "com.freescale.lorridor.core", 0, MessageFormat.format("Error during adding referenced component/template \"{0}\".\nComponent is either missing or corrupted.", selectedTemplate), null);
					bean.setData("shared.component", Boolean.TRUE);
	
					monitor.worked(1);
					bean.update(true);
	
					int wasUndoSteps = PEApplication.undoRedoSteps;
					try
					{
						
						// Undo recording is disabled while the link is set and restored
						// afterwards.
						PEApplication.undoRedoSteps = 0;
						linkItem.setText(bean.getName());
						monitor.worked(1);
	
					} finally
					{
						PEApplication.undoRedoSteps = wasUndoSteps;
					}
					
					bean.waitForUpdated(true, 3000); // wait for property updates
					linkItem.update(); // and make sure the user will see it 
					monitor.worked(1);
					
					// make sure shared beans, if configured using auxiliary shared components folder, are moved into the corresponding folder in Component inspector
					{
						// If the link names a default sub folder, a Beans folder with that name is
						// found or created and the bean is moved into it.
						String userFolderName = linkItem.getDefaultComponentSubFolder();
						if (!UtilsText.isEmpty(userFolderName))
						{
							assert(userFolderName != null);
							ProjectPE prj = (ProjectPE) ipeproject;
							prj.update(true);
							UserFolder fld = ipeproject.getFolder(userFolderName);
							if (fld == null)
							{
								fld = ipeproject.addFolderAction("Beans", null);
								fld.setName(userFolderName);
							}
							bean.setUserFolderName(fld.getName());
						}
					}
					monitor.worked(1);
					
				} finally
				{
					// The last job to finish wakes every waiter; otherwise one waiter is woken.
					synchronized (addingComponent)
					{
						addingComponent.decrement();
		                if (addingComponent.getValue().intValue() == 0) addingComponent.notifyAll(); // notify all that the last component was created
		                else addingComponent.notify();
					}
					idleBusyDecrement();
				}
				return Status.OK_STATUS;
			}

			@Override
			public boolean belongsTo(Object family)
			{
				return "Processor Expert Project Job".equals(family);
			}
		};
		job.setUser(true);
		job.schedule();
	}    

	private static String assembleKeyForItemValueInSharedComponentDiagram(String beanName, String symbol)
	{
		// Key format is bean name, colon, symbol. Example: bean AS1 and symbol Baud give
		// "AS1:Baud".
		return beanName + ":" + symbol;
	}

	public void setItemValueInSharedComponentDialogForTesting(String componentID, String symbol, String value)
	{
		if (itemValueInSharedComponentDialogForTesting == null)
		{
			itemValueInSharedComponentDialogForTesting = new Hashtable<String, String>();
		}
		itemValueInSharedComponentDialogForTesting.put(assembleKeyForItemValueInSharedComponentDiagram(componentID, symbol), value);
	}

	@Nullable
	String getItemValueInSharedComponentDialogForTesting(Bean bean, InspItem item)
	{
		String value = null;
		// A missing value prints a message only when the test table exists.
		if (itemValueInSharedComponentDialogForTesting != null)
		{
			value = itemValueInSharedComponentDialogForTesting.get(assembleKeyForItemValueInSharedComponentDiagram(bean.getName(), item.getSymbol()));
			if (value == null)
			{
				System.out.println(MessageFormat.format(com.lorridor.ui.Messages.ProjectPE_error_FailGetItemValueInSharedComponentDialog, item.getSymbol(), bean.getName()));
			}
		}
		return value;
	}

	/**
	 * Removes the value stored for tests for the given component and symbol.
	 * 
	 * @param beanName
	 * @param symbol
	 */
	public void removeItemValueInSharedComponentDialogForTesting(String beanName, String symbol) {
		if(itemValueInSharedComponentDialogForTesting != null) {
			itemValueInSharedComponentDialogForTesting.remove(assembleKeyForItemValueInSharedComponentDiagram(beanName, symbol));
		}
	}

	/**
	 * Does nothing in this class.
	 */
	@Override
	public void clearDeviceInitReverseChgProblems() {
	}

	/*
	 * Returns the lock used to synchronize file operations.
	 */
	@Override
	public Object getSynchronizeFilesLock() {
		return synchronizeFilesLock;
	}

	/**
	 * Clears the <code>needsGenerate</code> flag.
	 */
	protected void clearNeedsGenerate(){
		needsGenerate = false;
	}

	// Guards the lazy creation of projectExtenders
	private Object projectExtendersSynch = new Object();

	/**
	 * Returns registered project extenders. If {@link #projectExtenders} is
	 * <code>null</code> then it is initialized first.
	 * 
	 * @return
	 */
	@Override
	public Collection<IPExProjectExtender> getProjectExtenders() {
		// The field is read into a local first; creation happens once under the guard object.
		Map<String, IPExProjectExtender> projectExtendersLoc = projectExtenders;
		if (projectExtendersLoc != null) {
			return projectExtendersLoc.values();
		}
		synchronized (projectExtendersSynch) {
			if (projectExtenders == null) {
				projectExtenders = PExProjectExtenderFactory.getProjectExtenders(this);
			}
		}
		assert projectExtenders != null;
		return projectExtenders.values();
	}

	/**
	 * The method returns the project extender which is identified by <code>id</code>.
	 * 
	 * @param id
	 * @return
	 */
	@Override
	public IPExProjectExtender getProjectExtender(@NonNull String id) {
		getProjectExtenders();
		Map<String, IPExProjectExtender> projectExtendersLoc = this.projectExtenders;
		assert(projectExtendersLoc != null);
		return projectExtendersLoc.get(id);
	}

	/**
	 * This method is responsible for the PEoperation realization. It
	 * constructs PEoperation and executes it in the operation history.
	 *  
	 * @param label
	 * @return
	 */
	@Override
	public AbstractOperation doPEoperation(String label){
		
		// With undo steps at 0 or less nothing is recorded and null is returned.
		if(PEApplication.undoRedoSteps <= 0){
			return null;
		}
		
		long timeStampStart = System.currentTimeMillis();
		
		// The operation gets the previous operation's time stamp, which is then reset to now.
		ProjectPEOperation operation = new ProjectPEOperation(this, label, lastOperationTimeStamp);
		lastOperationTimeStamp = System.currentTimeMillis();
		
		IWorkbench workbench = PlatformUI.getWorkbench();
		assert workbench != null;
		
		operation.addContext(getUndoContext());					
		IOperationHistory operationHistory = workbench.getOperationSupport().getOperationHistory();
		// Which value is currently.
    	int limit = operationHistory.getLimit(getUndoContext());
    	// The history limit is kept equal to the configured undo steps before executing.
    	if (limit != PEApplication.undoRedoSteps) {
  	    	operationHistory.setLimit(getUndoContext(), PEApplication.undoRedoSteps);
    	}
	  	try {
	  		operationHistory.execute(operation, new NullProgressMonitor (), null);
		} catch (ExecutionException e) {
			e.printStackTrace();
		}
		
		if ((PEDebug.getDebugLevel() & 0x800L) > 0) {
			long timeStampStarted = System.currentTimeMillis();
			System.out.println(MessageFormat.format(Messages.ProjectPE_Internal_Performance_doPEoperation, String.valueOf(timeStampStarted - timeStampStart)));
		}

		return operation;
	}

	/**
	 * @return Undo/Redo state
	 */
	@NonNull
	public Element getUndoState(){
		if(undoState == null){
			undoState = new Element("PEproject");
		}
		assert undoState != null;
		return undoState;
	}

	/**
	 * This method will restore the project to the state specified by the state parameter.
	 * 
	 * <p>
	 * Current components and folders that are not found in the state are removed,
	 * then the project is loaded from the state.
	 * </p>
	 *   
	 * @param pState - the undo state of the project - must not be <code>null</code>
	 * @param pMonitor - used for progress reporting
	 * @param pInitiator - who asked for restoring state (used for {@link #fireProjectQueryReload(Object)}
	 * 
	 * @return <code>false</code> if cancelled, <code>true</code> otherwise
	 */
	
	public boolean restoreState(@NonNull Element pState, @NonNull IProgressMonitor pMonitor, @Nullable Object pInitiator){
		SubMonitor progress = SubMonitor.convert(pMonitor, 100);
		
		// We need to know if some component should be removed from the current project configuration
		// We collect all beans and will remove marked ones (if any)
		ArrayList<Bean> beansToRemove = getBeansCopy();
		
		// Listeners hear of the reload before any component is removed.
		fireProjectQueryReload(pInitiator);
		Collection<UserFolder> foldersToRemove = getFolders(null);
		
		@SuppressWarnings("unchecked")
		List<Element> elementChildren = pState.getChildren();

		SubMonitor componentProgress = progress.newChild(90);
		componentProgress.beginTask(MessageFormat.format(com.lorridor.ui.Messages.ProjectPE_TaskNameLoadingProjectComponents, getProjectName()), elementChildren.size());

		for (Object el : elementChildren) {
			if (!(el instanceof Element)) {
				continue;
			}
			Element elementItem = (Element) el;
			
			if (pMonitor.isCanceled()){
				return false;
			}
			
			String name = elementItem.getName();
			if(name == null || "Options".equals(name) || "Header".equals(name)){
				continue;
			}
	
			String compIDStr = elementItem.getChildText("CompNumb");
			int compID = -1;
			if (compIDStr != null) {
				compID = Integer.valueOf(compIDStr.trim());
			}
			
			if ("Bean".equals(name) || "CPU".equals(name) || "Configuration".equals(name)) {
				boolean isConfiguration = "Configuration".equals(name);
				String componentType = UtilsText.safeString(isConfiguration ? "Configuration" : elementItem.getChildText("BeanType"));
				// automatic renaming
				IPEServiceConfig serviceConfig = PEApi.getPEApplicationNonNull().getServiceConfig();
				if (serviceConfig != null) {
					// The renamed type name is not used later in this loop.
					serviceConfig.autoRenameComponent(Types.TAutoRenameCompType.arbCPU_OR_BEAN, componentType);
				}
				
				// Configurations are found too but are never removed here.
				Comp comp = getComp(compID);
				
				if(comp != null){
					// In <beansToRemove> are left only those
					// current beans that should be removed, because they couldn't be restored from the given <pState>
					beansToRemove.remove(comp);
				}
			} else if ("UserFolder".equals(name)) {
				UserFolder folder = getFolder(compID);
				if (folder != null) {
					foldersToRemove.remove(folder);
				}
			}
		}

		if(pMonitor.isCanceled()){
			return false;
		}
		
		// remove those not reconstructed components
		for(Bean comp : beansToRemove){
			removeBean(comp);
		}
		
		for(UserFolder comp : foldersToRemove){
			removeFolder(comp);
		}
		
		// content flags passed to loadProjectContent
		final int contentMask = 3;
		
		// Update the project
		update(true);
		
		// Mask 3 has bit value 1 set, so loadProjectContent runs loadProject without the from-file
		// extender notification.
		loadProjectContent(pState, contentMask, progress.newChild(10));

		// Forced updates run before and after loading; the project is then marked dirty and the
		// reloaded event fires.
		update(true);
		setDirty();
		fireProjectReloaded();
		
		return true;
	}

	/**
	 * @return the setDirtyRequested
	 */
	public boolean isSetDirtyAfterLoadRequested() {
		return setDirtyRequested;
	}

	/**
	 * @param setDirtyAfterLoadRequested the setDirtyRequested to set
	 */
	public void setDirtyAfterLoadRequested(boolean setDirtyAfterLoadRequested) {
		this.setDirtyRequested = setDirtyAfterLoadRequested;
	}
	
	/**
	 * @return <code>true</code> if components are loaded automatically or any {@link IPExProjectExtender} returns <code>true</code> for {@link IPExProjectExtender#isLoadedDifferentComponentVersionAutomatically()}
	 */
	public boolean isLoadedDifferentComponentVersionAutomatically() {
		if (loadComponentsAutomatically) {
			return true;
		}
		Collection<IPExProjectExtender> extenders = getProjectExtenders();
		for (IPExProjectExtender extender : extenders) {
			if (extender.isLoadedDifferentComponentVersionAutomatically()) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * @param loadComponentsAutomatically the loadComponentsAutomatically to set
	 */
	public void setLoadComponentsAutomatically(boolean loadComponentsAutomatically) {
		this.loadComponentsAutomatically = loadComponentsAutomatically;
	}

	/**
	 * Loads project content from the given state. The project is loaded only
	 * if bit 1 of <code>pContentMask</code> is set.
	 * 
	 * @param pState
	 * @param pContentMask
	 * @param pMonitor
	 */
	protected boolean loadProjectContent(@NonNull Element pState, int pContentMask, @Nullable IProgressMonitor pMonitor){
		// Only bit value 1 of the mask is tested; other bits are ignored here.
		if((pContentMask & 1) != 0){
			loadProject(pState, pMonitor, false);
		}
		return true;
	}

	@Override
	@NonNull
	public IUndoContext getUndoContext() {
		return undoContext;
	}

	/**
	 * Removes all states of the symbols specified in <code>symbolsToClear</code> from the
	 * {@link Comp} <code>comp</code> identified by {@link Comp#getCompID()}.
	 * 
	 * @param comp
	 * @param symbolsToClear
	 */
	public void clearUnusedStates(@NonNull Comp comp, @NonNull HashMap<String, String> symbolsToClear){
		if (projectXMLDoc == null) {
			return;
		}
		// Locked on the document so two clears do not edit it at once; only the element with the
		// component's CompNumb is touched.
		synchronized (projectXMLDoc) {
			Element rootElement = projectXMLDoc.getRootElement();
			for (Object obj : rootElement.getChildren()) {
				if (!(obj instanceof Element)) {
					continue;
				}
				Element elementItem = (Element) obj;
				if (!(elementItem.getName().equals("Bean") || elementItem.getName().equalsIgnoreCase("CPU"))) {
					continue;
				}
				String compIDStr = elementItem.getChildText("CompNumb");
				long compID = -1;
				if (compIDStr != null) {
					compID = Long.valueOf(compIDStr.trim());
				}
				if (compID == comp.getCompID()) {
					Element properties = elementItem.getChild("Properties");
					if (properties == null) {
						continue;
					}
					// For each symbol the first property whose ItemSymbol matches is removed.
					for (String symbolToClear : symbolsToClear.keySet()) {
						for (Object obj2 : properties.getChildren()) {
							if (!(obj2 instanceof Element)) {
								continue;
							}
							Element property = ((Element)obj2);
							String sym = property.getChildTextTrim("ItemSymbol");
							if ((sym != null) && (sym.equals(symbolToClear))) {
								properties.removeContent(property);
								property.detach();
								break;
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Counter based switch: <code>true</code> increments the loading counter,
	 * <code>false</code> decrements it.
	 * 
	 * @param mode
	 */
	public void setProjectLoading(boolean mode) {
		// Calls must pair; an extra false makes the counter negative and isProjectLoading false.
		if (mode) {
			projectLoading++;
		} else {
			projectLoading--;
		}
	}
	
	@Nullable
	private IRepositoryChangeListener repoChangeListener;
	/**
	 * Register listener for component repository changes.
	 * 
	 * The synchronized is here to prevent registering the listener twice
	 * from different threads. 
	 */
	public synchronized void registerListeners() {
		// Synchronized so two threads cannot register two listeners.
		if(repoChangeListener == null){
			IComponentRepositoryCenter center = PEApi.getPEApplicationNonNull().getComponentRepositoryCenter();
			center.addRepositoryChangeListener(repoChangeListener = new IRepositoryChangeListener(){
				@Override
				public void repositoryChanged(RepositoryChangeEvent pEvent) {
					List<Bean> allComps = getAllBeansCopy();
					
					boolean doReload = false;
					boolean isUnsupportedComp = false;
					boolean isAffected = false;
					boolean isRemoved = false;
					
					// Events are ignored while the project closes, loads or is created.
					if(isProjectClosing() || isProjectLoading() || isProjectCreating()){
						return;
					}else{
						// Iterate over all components
						for(Bean comp : allComps){
							if(comp.isUnsupported()){
								isUnsupportedComp = true;
							}
							
							IComponentRepository repository = comp.getComponentRepository();
							// A component is affected when it comes from the event's repository;
							// the first such component also sets doReload when the event carries a
							// component name.
							if(repository != null && repository.equals(pEvent.getRepository())){
								String name = pEvent.getComponentName();
								isAffected = true;
								
								if (name != null) {

									if (name.equals(pEvent.getComponentName())) {
										doReload = true;
										break;
									}
								}
							}
						}
					}
					
					// Removing a repository reloads if affected; additions reload only when an
					// unsupported component exists; updates and settings changes do nothing.
					switch(pEvent.getChangeType()){
						case REPOSITORY_REMOVED:{
							if(isAffected){
								doReload = true;
							}
							isRemoved = true;
							break;
						}
						case REPOSITORY_ADDED:
						case SINGLE_NON_PROCESSOR_COMPONENT_ADDED:
						case SINGLE_PROCESSOR_COMPONENT_ADDED:
						case MULTIPLE_COMPONENTS_ADDED:{
							if(isUnsupportedComp){
								doReload = true;
							}else{
								// Nothing to do here
								doReload = false;
							}
							break;
						}
						case REPOSITORY_UPDATED:
						case SINGLE_PROJECT_SETTINGS_ADDED:
						case SINGLE_PROJECT_SETTINGS_UPDATED:
						case SINGLE_PROJECT_SETTINGS_REMOVED:
						case SINGLE_COMPONENT_TEMPLATE_REMOVED:{
							// Nothing to do for us
							return;
						}
						case SINGLE_NON_PROCESSOR_COMPONENT_REMOVED:
						case SINGLE_PROCESSOR_COMPONENT_REMOVED:{
							isRemoved = true;
							// Fall through
						}
						case SINGLE_NON_PROCESSOR_COMPONENT_UPDATED:
						case SINGLE_PROCESSOR_COMPONENT_UPDATED:{
							break;
						} 
						default: {
							assert(false);
						}
					}
					// Only sets the request and its reason; the next idle call schedules the
					// reload.
					if(doReload){
						if(isRemoved){
							reloadRequestReason = com.lorridor.ui.Messages.ProjectPE_RepositoryConfigurationChangedRemovedMsg;
						}else{
							reloadRequestReason = com.lorridor.ui.Messages.ProjectPE_RepositoryConfigurationChangedGeneral;
						}
						reloadRequested = true;
					}
				}
			});
		}
	}
	
	/**
	 * Deregister listener for component repository changes.
	 */
	public synchronized void unRegisterListeners() {
		// The listener is read into a local and cleared after removal, so a later
		// registerListeners adds a fresh one.
		IRepositoryChangeListener repoChangeListenerTmp = repoChangeListener;
		if(repoChangeListenerTmp != null){
			IComponentRepositoryCenter center = PEApi.getPEApplicationNonNull().getComponentRepositoryCenter();
			center.removeRepositoryChangeListener(repoChangeListenerTmp);
			repoChangeListener = null;
		} 
	}
	
	/**
	 * Notifies registered {@link IPExProjectExtender}s by call of
	 * {@link IPExProjectExtender#projectLoadCompleted()}.
	 */
	protected void projectLoadCompleted() {
		// Each extender is told that loading has completed.
		if (getProjectExtenders() != null) {
			Collection<IPExProjectExtender> extenders = getProjectExtenders();
			for (IPExProjectExtender extender : extenders) {
				extender.projectLoadCompleted();
			}
		}
	}
}
