package com.lorridor.core.PEinterface;

import com.lorridor.core.Bean;
import com.lorridor.core.CPU;
import com.lorridor.core.Comp;
import com.lorridor.core.Configuration;
import com.lorridor.core.GeneratedFileInfo;
import com.lorridor.core.IComponent;
import com.lorridor.core.IComponentHeader;
import com.lorridor.core.IPExProjectExtender;
import com.lorridor.core.PEApi;
import com.lorridor.core.PECoreActivator;
import com.lorridor.core.UserFolder;
import com.lorridor.core.compiler.BuildSettingsReader;
import com.lorridor.core.db.ICpuHWProxy;
import com.lorridor.core.errors.ExpertError;
import com.lorridor.core.repositories.IComponentReference;
import com.lorridor.core.repositories.IComponentRepository;
import com.lorridor.core.undoredo.ProjectPEOperation;
import com.lorridor.utils.NonNull;
import com.lorridor.utils.Nullable;
import com.lorridor.utils.files.UtilsFile;
import com.lorridor.utils.text.UtilsText;

import java.io.InputStream;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.List;

import org.eclipse.core.commands.operations.AbstractOperation;
import org.eclipse.core.commands.operations.IUndoContext;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.jobs.ISchedulingRule;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.ISaveablePart2;
import org.jdom.Attribute;
import org.jdom.Element;

/**
 * Abstract class which represents the Expert project.
 */
public abstract class IPEProject implements ISaveablePart2 {

	/** Project status - no CPU set. */
	public static int psERR_NO_CPU = 0;

	/** Project status - generation errors. */
	public static int psERR_SETTINGS = 1;

	/** Project status - untitled. */
	public static int psERR_UNTITLED = 2;

	/** Project status - generated, but not submitted. */
	public static int psOK_NOT_GENERATED = 3;

	/** Project status - generated and submitted. */
	public static int psOK_GENERATED = 4;

	/** Project errors type ANY. */
	public static int etANY = 0;

	/** Project errors type ERROR. */
	public static int etERROR = 1;

	/** Project errors type WARNING. */
	public static int etWARNING = 2;

	/** Project errors type HINT. */
	public static int etHINT = 4;

	/** PEmode classic IDE. */
	public static final int pmCLASSIC = 1;

	/** PEmode Device initialization. */
	public static final int pmDEV_INIT = 2;

	/** PEmode Classic string pattern. */
	@NonNull
	public static final String PE_MODE_CLASSIC = "CLASSIC";

	/** PEmode Device initialization string pattern. */
	@NonNull
	public static final String PE_MODE_DEV_INIT = "MCU_INIT";

	/** PEmode Classic string. */
	@NonNull
	public static final String STR_PE_MODE_CLASSIC = "Processor Expert";

	/** PEmode Device initialization string. */
	@NonNull
	public static final String STR_PE_MODE_DEV_INIT = "Device Initialization";

	/** Device Initialization Project File. */
	@NonNull
	public static final String DEVICE_INITIALIZATION_PROJECT_FILE_NAME = "DeviceInitialization.pe";

	/** Default Project File. */
	@NonNull
	public static final String PROCESSOR_EXPERT_PROJECT_FILE_NAME = "LorriDor.pe";

	/** Configuration name used for Project OnCreate first code generation and used to filter interrupts etc. */
	@NonNull
	public static final String FIRST_PROJECT_CODE_GENERATION = ".LorriDor_CodeGen";

	/** Modal Device Initialization flag. */
	public static final boolean MODAL_DEVICE_INIT = false;

	/** Generated File Type RELOCATABLE_ASM. */
	@NonNull
	public static final String gftRELOC_ASM = "RELOC_ASM";

	/** Generated File Type ANSIC. */
	@NonNull
	public static final String gftANSIC = "ANSIC";

	/** Generated File Type ASM_INCLUDE. */
	@NonNull
	public static final String gftABS_ASM_INCLUDE = "ABS_ASM_INCLUDE";

	/** Add to Project action. */
	@NonNull
	public static final String aagADD_TO_PRJ = "ADD_TO_PRJ";

	/** View action. */
	@NonNull
	public static final String aagVIEW = "VIEW";

	/** ID of the project. */
	public int ProjectID;

	/** Path to the project file. */
	public String projectPath;

	/** Reference on the project file. */
	protected IFile projectFile;

	/** DeviceInitialization / LorriDor mode. */
	protected int PEmode = pmCLASSIC;

	/** Is the project dirty. This means, that it should be saved. */
	protected boolean dirty = false;

	/** Is the project up to date. If not, it needs to be generated. */
	protected boolean needsGenerate = true;

	/** Does the project belongs to the generation thread? */
	protected boolean generationFlag = false;
	
	/** Is automatic saving of the Device Initialization project enabled? */
	protected boolean autoSaveMcuInitProject = true;

	/** Sync lock for Files Synchronization. */
	protected Object synchronizeFilesLock = new String();

	/**
	 * Files are synchronized externally outside this instance of
	 * ConcreteProject. This flag changes schedule rule for the project.
	 */
	protected boolean synchronizeFilesExternal = false;

	/**
	 * Last generation's status: true (generated), false (not generated). The
	 * first value is false, meaning the generation has not succeeded yet.
	 */
	protected boolean lastGenerationStatus = false;

	/** Project Synchronization object. */
	protected Object synchronizeProject = new String();

	/** Relative directory to Component Settings. */
	@NonNull
	protected String ProjectSettingsDirectory = "Project_Settings";

	/** Relative directory to Documentation. */
	@NonNull
	protected String DocumentationDir = "Documentation";

	/** Relative directory to Events files. */
	@NonNull
	protected String EventsDirectory = "Sources";

	/** Relative directory to Generated code. */
	@NonNull
	protected String GeneratedCodeDirectory = "Generated_Code";

	/** Relative directory to Generated code for component SDKStaticCodeComp. */
	@NonNull
	protected String StaticCodeDirectory = "Generated_Code";
	
	/** Relative directory to external project settings/resources. */
	@NonNull
	protected String projectRelDirectory = "";

	/** Name of the project. */
	protected String projectName;

	/** List of Components IDs. */
	protected ArrayList<Integer> compIDs = new ArrayList<Integer>();

	/** New available CompID. */
	protected int newAvailableCompID = 1;

	/** Is a transaction in progress. */
	private boolean transactionMode;

	/**
	 * Application-defined data storage.
	 */
	private Hashtable<String, Object> applicationData = null;

	//--------------------- #ABSTRACT METHODS#

	/**
	 * Close the project and clean the environment.
	 * 
	 * @param deleteProject
	 *            Do we delete the project?
	 */
	public abstract void close(boolean deleteProject);

	/**
	 * Save current project settings and/or generated code.
	 * 
	 * @param monitor
	 *            Progress monitor
	 * @return Project successfully saved? Project need to be saved only if it
	 *         is dirty - new events, new properties, other persistent data
	 *         changes. If needsGenerate (does not have to be dirty), the source
	 *         code will be re-generated to be up2date with all the changes,
	 *         macros, etc.
	 */
	public abstract boolean save(@Nullable IProgressMonitor monitor);

	/**
	 * Adds a new project listener.
	 * 
	 * @param listener
	 *            IPEProjectEventsListener
	 */
	public abstract void addListener(IPEProjectEventsListener listener);

	/**
	 * Removes project listener.
	 * 
	 * @param listener
	 *            IPEProjectEventsListener
	 */
	public abstract void removeListener(IPEProjectEventsListener listener);

	/** ID getter (to provide connection from ISaveable objects) */
	public abstract String ID();

	/** Returns display instance */
	@Nullable
	@SuppressWarnings("static-method")
	public Display getDisplay() {
		return PEApi.getDefault().getDisplay();
	}
	
	/**
	 * Load project from the project file.
	 * 
	 * @param projectFile
	 *            Reference on the project file.
	 * @param monitor
	 *            Progress monitor
	 * @return Has been the project file loaded succesfully?
	 */
	public abstract boolean loadProject(IFile projectFile, @Nullable IProgressMonitor monitor);

	/**
	 * Method generates whole project according to current configuration.
	 * 
	 * @param saveFirst
	 *            Save whole project before generation
	 * @param whatIFmode
	 *            Generate without changing anything in the project
	 */
	public abstract void generate(boolean saveFirst, boolean whatIFmode);

	/**
	 * Generates whole project according to current configuration.
	 * 
	 * @param saveFirst
	 *            Save whole project before generation
	 * @param whatIFmode
	 *            Generate without changing anything in the project
	 * @param monitor
	 *            Progress monitor (can be null)
	 */
	public abstract void generate(boolean saveFirst, boolean whatIFmode, @Nullable IProgressMonitor monitor);

	/**
	 * Get XMLElement report about changes, errors and warnings.
	 * 
	 * @return Content of the XMLElement with relevant information.
	 */
	public abstract Element contentChanges();

	/**
	 * Get project object by name and type.
	 * 
	 * @param objectType
	 *            Type of the object.
	 * @param name
	 *            Name of the object.
	 * @return Project object or null.
	 */
	public abstract IPEProjectObject getProjectObject(int objectType, String name);

	/**
	 * Remove project object by name and type.
	 * 
	 * @param objectType
	 *            Type of the component.
	 * @param name
	 *            of the component.
	 */
	public abstract void removeProjectObject(int objectType, String name);

	/**
	 * Check the consistency of the project.
	 * 
	 * @return Returns project status (ERR_NO_CPU, ERR_SETTINGS, ...)
	 */
	public abstract int checkProject();

	/**
	 * Get component with ID.
	 * 
	 * @param compID
	 *            ID of the component.
	 * @return Component with the ID.
	 */
	public abstract Comp getComp(long compID);

	/**
	 * Get bean with given name.
	 * 
	 * @param beanName
	 *            String.
	 * @return bean Bean.
	 */
	public abstract Bean getBean(String beanName);

	/**
	 * {@link CPU} HW Proxy of the current project.
	 * 
	 * @return {@link ICpuHWProxy}
	 */
	public abstract ICpuHWProxy getHWProxy();

	/**
	 * Get a list of active (generated) or passive (all) project's files of
	 * a specified type.
	 * 
	 * @param type
	 *            enumeration getFILES_ALL (all files of the project) /
	 *            getFILES_ACTIVE (only generated ones) type enumeration
	 * @return XMLElement list of files
	 */
	public abstract Element getProjectFilesList(int type);
    
	/**
	 * Get the content of a file from the list of active (generated) or
	 * passive (all) project's files.
	 * 
	 * @param fileName
	 *            Name of a file
	 * @return The content of a project's file. NULL if file does not exist in the project
	 */
    @Nullable public abstract InputStream getProjectFileContent(@NonNull String fileName);

	/**
	 * Change a content of a file on a list of active (generated) or passive
	 * (all) project's files.
	 * 
	 * @param fileName
	 *            Name of a file
	 * @param type
	 *            enumeration getFILES_ALL (all files of the project) /
	 *            getFILES_ACTIVE (only generated ones) type enumeration
	 * @param data
	 *            to be written into the file
	 * @return True = OK, False = some error occurred.
	 */
	@Deprecated
	public abstract boolean setProjetFileContent(String fileName, int type, String data);

	/**
	 * Get errors count.
	 * 
	 * @param errorType
	 *            Possible values ANY, ERROR, WARNING, HINT
	 * @return Number of errors or warnings or hints.
	 */
	public abstract int getErrorsCount(int errorType);

	/**
	 * Return all error messages.
	 * 
	 * @return array Array of ExpertError.
	 */
	public abstract ExpertError[] getErrorMessages();

	/**
	 * Return error messages of the given component, or all error messages if compID is null.
	 * 
	 * @return array Array of ExpertError.
	 */
	public ExpertError[] getErrorMessages(String compID) {

        // While the project is closing, an empty array is returned without asking the subclass for
        // errors.
        if (this.isProjectClosing()) {
            return new ExpertError[0];
        }

        ExpertError[] retArray = getErrorMessages();

		// A null result from the subclass is turned into an empty array, so callers never receive
		// null.
		if (retArray == null) {
			return new ExpertError[0];
		}

		// add errors
		if (compID == null) {
			// With no compID, the subclass array itself is returned, not a copy.
			return retArray;
		} else {
			ArrayList<ExpertError> err = new ArrayList<ExpertError>();
			for (ExpertError error : retArray) {
				// Matching calls equals on compID, so errors whose component ID is null are
				// skipped safely.
				if (compID.equals(error.getCompId())) {
					err.add(error);
				}
			}
			retArray = err.toArray(new ExpertError[err.size()]);
		}
		return retArray;
	}

	/** Clears problems of the Device Initialization reverse change. */
	public abstract void clearDeviceInitReverseChgProblems();

	/**
	 * Set macros symbols in the model.
	 * 
	 * @param symbols
	 *            new macros symbols
	 * @return false if something of symbols failed to be set
	 */
	public abstract boolean setMacroSymbols(Hashtable<String, String> symbols);

	/**
	 * Get macros symbols by names.
	 * 
	 * @param names
	 *            list of macro names to retrieve its symbols/contents
	 * @return a hash table containing all macro symbols with their
	 *         name/value
	 */
	public abstract Hashtable<String, Object> getMacroSymbols(Collection<String> names);

    /**
     * Methods will remove the bean from ProcExpert.
     * 
     * @param bean
     *            Bean Componentto be removed
     * @return Return true if project bean is successfully removed
     */
    public abstract boolean removeBean(Bean bean);

	/**
	 * Removes passed configuration.
	 * 
	 * @param configuration The configuration to be removed 
	 * @return <code>true</code> if configuration was sucesfully removed, <code>false</code> othervise
	 */
	public abstract boolean removeConfiguration(Configuration configuration);

	/**
	 * Add new configuration from GUI.
	 * 
	 * @return the added configuration
	 */
	public abstract Configuration addConfigurationAction();

	/**
	 * Add a user folder action.
	 * 
	 * @param userFolderName
	 *            Name of the user folder.
	 * @param description
	 *            User description of the folder.
	 * @return added user folder
	 */
	public abstract UserFolder addFolderAction(String userFolderName, String description);

	/**
	 * Removes passed folder.
	 * 
	 * @param folder	User folder 
	 * @return <code>true</code> if the folder was sucesfully removed, <code>false</code> othervise
	 */
	public abstract boolean removeFolder(UserFolder folder);

	/**
	 * Renames the folder and updates the folder name of its children.
	 * 
	 * @param folder folder to be renamed
	 * @param newFolderName new name of the folder
	 */
	public void renameFolder(@NonNull UserFolder folder, @NonNull String newFolderName) {

		// Nastav novy nazov pre folder.
		Collection<IComponent> childrenToModify = folder.getChildren();
		// The children are read before the rename so that the same set gets the new folder name. A
		// null children collection just renames the folder.
		folder.setName(newFolderName);

		if (childrenToModify != null) {
			// Nastav novy nazov vsetkym child-om.
			for (IComponent child : childrenToModify) {
				child.setUserFolderName(newFolderName);
			}
		}
	}

	/**
	 * Provide Configuration list reference.
	 * 
	 * @return ArrayList of Configurations.
	 */
	public abstract ArrayList<Configuration> getConfigurations();

	/**
	 * Return configuration by its name. If the name is not found, null will be returned.
	 * 
	 * @param configurationName - name of the configuration
	 * @return configuration with the given name (if found)
	 */
	public Configuration getConfiguration(String configurationName) {
		// A null name is rejected before the search, because the search calls equals on the name.
		if (configurationName == null) {
			throw new InvalidParameterException("Configuration name cannot be null.");
		}
		
		// Searches the list returned by getConfigurations. Null means no configuration has that
		// name.
		return searchComponentByNameInList(configurationName, getConfigurations());
	}
	
	/**
	 * Returns component with the given name in the list of components or null if the name is not found.
	 * 
	 * @param compName name of the component to search
	 * @param compList list of components
	 * @return component with the given name (if found)
	 */
	protected <T extends Comp> T searchComponentByNameInList(String compName, Collection<T> compList) {
		// The first component whose name matches exactly wins. Null is returned if none match.
		// compList must not be null.
		for (T comp : compList) {
			if (compName.equals(comp.getName())) {
				return comp;
			}
		}
		return null;
	}
	
	/**
	 * Provide Configuration in Array.
	 * 
	 * @return Array of Configurations[].
	 */
	public abstract Configuration[] configurationToArray();

	/**
	 * delivered Active configuration.
	 * 
	 * @return the getConfiguration Configuration
	 */
	public abstract Configuration getActiveConfiguration();

	/**
	 * Get the active CPU.
	 * 
	 * @return {@link CPU} or null
	 */
    @Nullable public abstract CPU getActiveCpu();

	/**
	 * Add a new bean to the project.
	 * 
	 * @param compRef
	 *            Component reference
	 * @param parameters
	 *            Default parameters
	 * @return The {@link Bean} with recognized Inheritance. Can return null
	 */
    public abstract Bean addBean( @NonNull IComponentReference compRef, @Nullable Attribute[] parameters);

    /**
     * Add the CPU to the active configuration.
     * 
     * @param compRef
     *            Component reference
     * @param parameters
     *            Default parameters
     * @return Returns added {@link CPU} component
     */
    public abstract CPU addCpu(@NonNull IComponentReference compRef, @Nullable Attribute[] parameters);

	/**
	 * Add bean to project.
	 * 
	 * @param compRef
	 *            Component Reference
	 * @param parameters Bean default parameters
	 * @return the added bean
	 */
    public abstract Bean addBeanAction(@NonNull IComponentReference compRef, @Nullable String parameters);

    /**
     * Add bean (but as a template) to project.
     * 
     * @param compRef
     *            Component Reference
     * @param parameters Bean parameters
     * @return the added template bean
     */
    public abstract Bean addTemplateAction(@NonNull IComponentReference compRef, @Nullable String parameters);

    /**
	 * Add a new template.
	 * 
     * @param compRef
     *            Component Reference
	 * @param templ
	 *            template Bean
	 * @return new Bean Component
	 */
    public abstract Bean addTemplate(@NonNull IComponentReference compRef, String templ);

	/**
	 * This method creates a snapshot of the given components from the repository.
	 * @param compsRepos a source IComponentRepository 
	 * @param beansSettingsTitles a List of component references
	 */
	public abstract void snapshotComponents(@NonNull IComponentRepository compsRepos, @NonNull List<IComponentReference> beansSettingsTitles);
    
	/**
	 * Synchronize generated files. Resolve problems from DI reverse change. Synchronize files shared to SDK project.
	 * @param monitor progress monitor for operation
	 * @return true if values are changed in the CPU atter the resole is done.
	 */
    public abstract boolean synchronizeGeneratedFiles(@Nullable IProgressMonitor monitor);
    
	/**
	 * Set the active configuration, the one with selected index.
	 * 
	 * @param index configuration index
	 * @return True, if configuration switched. False if already active.
	 */
	public abstract boolean setActiveConfiguration(int index);

	/**
	 * Set the active configuration, the one with selected name.
	 * 
	 * @param configName configuration name
	 * @return True, if configuration switched. False if already active.
	 */
	@Deprecated
	public abstract boolean setActiveConfiguration(String configName);

	/**
	 * Method returns mode of the PE - either "LorriDor", or "DeviceInitialization".
	 * 
	 * @return  PE mode flag
	 */
	public int getPEmode() {
		return PEmode;
	}

	/**
	 * Method sets mode of the PE.
	 * 
	 * @param pemode  PE mode flag
	 */
	public void setPEmode(int pemode) {
		// Values other than the two known modes are ignored and the current mode is kept.
		switch (pemode) {
			case pmCLASSIC:
				this.PEmode = pmCLASSIC;
				break;
			case pmDEV_INIT:
				this.PEmode = pmDEV_INIT;
				break;
		}
	}
	
	/**
	 * Method sets mode of the PE.
	 *
	 * @param pemodeString - representation of PE mode flag
	 */
	public void setPEmode(String pemodeString) {
		// The match ignores case. An unknown string is logged as an error and the mode is left as
		// it was.
		if (PE_MODE_CLASSIC.equalsIgnoreCase(pemodeString)) {
			this.PEmode = pmCLASSIC;
		} else if (PE_MODE_DEV_INIT.equalsIgnoreCase(pemodeString)) {
			this.PEmode = pmDEV_INIT;
		} else {
			PECoreActivator.logAppend(IStatus.ERROR, "Unsupported PE mode: " + pemodeString);
		}
	}

	
	/**
	 * Return project PE mode identifier if mode is either Classic or Dev Init. Otherwise return <code>
	 * null</code>
	 * 
	 * @return PE mode identifier string
	 */
	public String getPEmodeIdentifier() {
		// PEmode only ever holds one of the two known modes, so the null return is reached only if
		// a subclass writes some other value.
		switch (PEmode) {
			case pmCLASSIC:
				return PE_MODE_CLASSIC;
			case pmDEV_INIT:
				return PE_MODE_DEV_INIT;
		}
		return null;
	}

	/**
	 * Method returns a String template of the PE mode.
	 * 
	 * @return String  string form of the PE mode
	 */
	public String getPEmodeString() {
		switch (PEmode) {
			case pmCLASSIC:
				return STR_PE_MODE_CLASSIC;
			case pmDEV_INIT:
				return STR_PE_MODE_DEV_INIT;
		}
		return null;
	}

	
	/**
	 * Invalidate peripheral allocation
	 */
	public abstract void invalidatePeripheralAllocation();
	
	/**
	 * Provide IFile of the project.
	 * 
	 * @return The eclipse project file
	 */
	public abstract IFile getProjectFile();

	/**
	 * Set DIRTY PROPERTY. 
	 */
	public void setDirty() {
		// No changes are recorded while the project is loading or being created, so setting up the
		// model does not leave it unsaved.
		if (isProjectLoading() || isProjectCreating()) {
			return;
		}
		dirty = true;
		// Changes made during generation do not require a new generation.
		if (!isProjectCreating() && !isProjectGenerating()) {
			needsGenerate = true;
		}
	}

	/**
	 * Return Project DIRTY PROPERTY.
	 * 
	 * @return Project DIRTY PROPERTY.
	 */
	public boolean isDirty() {
		return dirty;
	}

	/**
	 * Is Generating needed?
	 * 
	 * @return Return true if generating needed.
	 */
	public boolean isNeedsGenerate() {
		return needsGenerate;
	}

	/**
	 * Set needsGenerate flag.
	 */
	public void setNeedsGenerate() {
		this.needsGenerate = true;
	}

	/**
	 * @return Synchronized Files External
	 */
	public boolean isSynchronizeFilesExternal() {
		return synchronizeFilesExternal;
	}
	
	/**
	 * Return if loading project failed
	 * 
	 * @return  If loading project failed
	 */
	@SuppressWarnings("static-method")
	public boolean isLoadingFailed() {
		return false;
	}

	/**
	 * Returns result of last code generation.
	 * 
	 * @return Result of last code generation.
	 */
	public boolean getLastGenerationStatus() {
		return lastGenerationStatus;
	}

	/**
	 * Set synchronizeFilesExternal flag. It's true if files are synchronized
	 * outside this instance.
	 * 
	 * @param synchronizeFilesExternal
	 *            files are synchronized externally
	 */
	public void setSynchronizeFilesExternal(boolean synchronizeFilesExternal) {
		this.synchronizeFilesExternal = synchronizeFilesExternal;
	}

	/**
	 * Create, initialize and fire ProjectEvent.
	 * 
	 * @param type
	 *            Type of the event
	 * @param oldValue
	 *            Old value
	 * @param newValue
	 *            New value
	 * @param worker
	 *            Sender of the event
	 */
	public abstract void fireProjectEvent(int type, Object oldValue, Object newValue, boolean worker);

	/**
	 * Set project's dirty property and fire changed event.
	 */
	public abstract void fireProjectChanged();

	/**
	 * Change bean's repository.
	 * 
	 * @param compRef
	 *                     new reference to component that should be replaced
	 * @param bean
	 *                     bean to be changed
	 * @param monitor
	 *                     progress monitor
	 * @return  {@code true} if bean's repository was successfully changed
	 */
	public abstract boolean changeComponentRepository(@NonNull Bean bean, @NonNull IComponentReference compRef, @Nullable IProgressMonitor monitor);

	/**
	 * Change CPU variant.
	 * 
	 * @param cpuID of a CPU in the project
	 * @param oldVersionPrjName - settings file title of the current CPU
	 * @param newVersionPrjName - settings file title of a new CPU of the same master
	 * @param monitor  progress monitor for operation
	 * @return  True if operation succeed
	 */
	public abstract boolean changeCpuVariant(int cpuID, @NonNull String oldVersionPrjName, @NonNull String newVersionPrjName, @Nullable IProgressMonitor monitor);
	
	/**
	 * Set directory where generated code is stored. Default directory: Generated_Code/.
	 * 
	 * @param generatedCodeDirectory New path for the directory.
	 */
	public void setGeneratedCodeDirectory(String generatedCodeDirectory) {

		if (generatedCodeDirectory == null) {
			generatedCodeDirectory = "Generated_Code";
		}

		// Remove possible slashes that the path does not behave as directory.
		String genCodeDir = generatedCodeDirectory.replace('/', '\\');
		if (genCodeDir.endsWith("\\")) {
			genCodeDir = genCodeDir.substring(0, genCodeDir.lastIndexOf("\\"));
		}

		// Change the path only when it differs.
		if (!genCodeDir.equals(GeneratedCodeDirectory)) {
			// Set the new name.
			GeneratedCodeDirectory = genCodeDir;
			// This runs on the already-trimmed value, so it removes a second trailing backslash.
			// Example: "Gen\\" becomes "Gen".
			if (GeneratedCodeDirectory.endsWith("\\")) {
				GeneratedCodeDirectory = UtilsText.safeString(GeneratedCodeDirectory.substring(0, GeneratedCodeDirectory.lastIndexOf("\\")));
			}
			// Set the IProject dirty.
			setDirty();
		}
	}

	/**
	 * Provide directory where generated code is stored. Default directory: Generated_Code/.
	 * 
	 * @return Name of the directory with generated code.
	 */
	@NonNull
	public String getGeneratedCodeDirectory() {
		return UtilsFile.convertToOSPathFormat(GeneratedCodeDirectory);
	}

	/**
	 * Set directory where events files are stored. Default directory: Sources/.
	 * 
	 * @param eventsDirectory - New path for the directory.
	 */
	public void setEventsDirectory(String eventsDirectory) {

		if (eventsDirectory == null) {
			eventsDirectory = "Sources";
		}

		// Remove possible slashes that the path does not behave as directory.
		String eveDir = eventsDirectory.replace('/', '\\');
		if (eveDir.endsWith("\\")) {
			eveDir = eveDir.substring(0, eveDir.lastIndexOf("\\"));
		}

		// Change the path only when it differs.
		if (!eveDir.equals(EventsDirectory)) {
			// Set the new name.
			EventsDirectory = eveDir;
			if (EventsDirectory.endsWith("\\")) {
				EventsDirectory = UtilsText.safeString(EventsDirectory.substring(0, EventsDirectory.lastIndexOf("\\")));
			}
			// Set the IProject dirty.
			setDirty();
		}
	}

	/**Provide directory where events files are stored. Default directory: Sources/.
	 * @return Name of the directory with events files.
	 */
	@NonNull
	public String getEventsDirectory() {
		return UtilsFile.convertToOSPathFormat(EventsDirectory);
	}

	/**
	 * Set new name for the project documentation directory. EXAMPLE: Change the
	 * name of the folder where the documentation files of the project will be
	 * placed.
	 */
	public void setDocumentationDir(String newDirectory) {

		if (newDirectory == null) {
			newDirectory = "Documentation";
		}

		// Remove possible slashes that the path does not behave as directory.
		String docsDir = newDirectory.replace('/', '\\');
		if (docsDir.endsWith("\\")) {
			docsDir = docsDir.substring(0, docsDir.lastIndexOf("\\"));
		}

		// Change the path only when it differs.
		if (!docsDir.equals(DocumentationDir)) {
			// Set the new name.
			DocumentationDir = docsDir;
			if (DocumentationDir.endsWith("\\")) {
				DocumentationDir = UtilsText.safeString(DocumentationDir.substring(0, DocumentationDir.lastIndexOf("\\")));
			}
			// Set the IProject dirty.
			setDirty();
		}
	}

	/** @return Documentation name */
	@NonNull
	public String getDocumentationDir() {
		return UtilsFile.convertToOSPathFormat(DocumentationDir);
	}

	/**
	 * Set new name for the project settings directory. EXAMPLE: Change the name
	 * of the folder where the settings files of the project will be placed.
	 */
	public void setProjectSettingsDirectory(String newProjectSettingsDirectory) {

		if (newProjectSettingsDirectory == null) {
			newProjectSettingsDirectory = "Project_Settings";
		}

		// Remove possible slashes that the path does not behave as directory.
		String settDir = newProjectSettingsDirectory.replace('/', '\\');
		if (settDir.endsWith("\\")) {
			settDir = settDir.substring(0, settDir.lastIndexOf("\\"));
		}

		// Change the path only when it differs.
		if (!settDir.equals(ProjectSettingsDirectory)) {
			// Set the new name.
			ProjectSettingsDirectory = settDir;
			if (ProjectSettingsDirectory.endsWith("\\")) {
				ProjectSettingsDirectory = UtilsText.safeString(ProjectSettingsDirectory.substring(0, ProjectSettingsDirectory.lastIndexOf("\\")));
			}

			// Set the IProject dirty.
			setDirty();
		}
	}

	/** @return Project Settings Directory. */
	@NonNull
	public String getProjectSettingsDirectory() {
		return UtilsFile.convertToOSPathFormat(ProjectSettingsDirectory);
	}

	/**
	 * Set new name for the static code generation directory. EXAMPLE: Change
	 * the name of the folder where generated code of the root components will
	 * be placed.
	 */
	public void setStaticCodeDirectory(String newStaticCodeDirectory) {

		if (newStaticCodeDirectory == null) {
			newStaticCodeDirectory = "Generated_Code";
		}

		// Remove possible slashes that the path does not behave as directory.
		String staticCodeDir = newStaticCodeDirectory.replace('/', '\\');
		if (staticCodeDir.endsWith("\\")) {
			staticCodeDir = staticCodeDir.substring(0, staticCodeDir.lastIndexOf("\\"));
		}

		// Change the path only when it differs.
		if (!staticCodeDir.equals(StaticCodeDirectory)) {
			// Set the new name.
			StaticCodeDirectory = staticCodeDir;
			if (StaticCodeDirectory.endsWith("\\")) {
				StaticCodeDirectory = UtilsText.safeString(StaticCodeDirectory.substring(0, StaticCodeDirectory.lastIndexOf("\\")));
			}

			// Set the IProject dirty.
			setDirty();
		}
	}
	
	
	/**
	 * Provide relative directory to external project settings/resources.
	 */
	@NonNull
	public String getProjectRelDirectory() {
		return UtilsFile.convertToOSPathFormat(projectRelDirectory);
	}
	
	/**
	 * Set new name for the project external resources. EXAMPLE: Change the 
	 * name of the folder where the settings files of the project libraries will be placed.
	 */
	public void setProjectRelDirectory(@Nullable String newRelPrjDirectory) {
		
		if (newRelPrjDirectory == null) {
			newRelPrjDirectory = "";
		}
		
		// Remove possible slashes that the path does not behave as directory.
		String newResDir = newRelPrjDirectory.replace('/', '\\');
		if (newResDir.endsWith("\\")) {
			newResDir = newResDir.substring(0, newResDir.lastIndexOf("\\"));
		}
		
		// Change the path only when it differs.
		if (!newResDir.equals(projectRelDirectory)) {
			// Set the new name.
			projectRelDirectory = newResDir;
			if (projectRelDirectory.endsWith("\\")) {
				projectRelDirectory = UtilsText.safeString(projectRelDirectory.substring(0, projectRelDirectory.lastIndexOf("\\")));
			}
			
			// Set the IProject dirty.
			setDirty();
		}
	}

	/**
	 * Provide directory where generated code of the root components will be placed
	 * for component SDKStaticCodeComp.
	 */
	@NonNull
	public String getStaticCodeDirectory() {
		return UtilsFile.convertToOSPathFormat(StaticCodeDirectory);
	}

	/**
	 * Returns relative path to project linker files directory. 
	 * 
	 * @return relative path to linker files
	 */
	protected String getProjectSettingsLinkerFileDir() {
		// The match is exact against the stored value. The spelling of the settings folder decides
		// whether the linker folder name uses a space or an underscore.
		if ("Project Settings".equals(ProjectSettingsDirectory)) {
			// With the "Project Settings" directory the linker files
			// directory is Linker Files instead of Linker_Files
			return "Linker Files";
		} else {
			return "Linker_Files";
		}
	}

	/** @return Name of the project. */
	public String getProjectName() {
		return projectName;
	}

	/** @return Name of the project's file. */
	public String getProjectFileName() {
		// projectFile must already be set, or this throws a NullPointerException.
		return projectFile.getName();
	}

	/**
	 * Set Project Name and set proper flags.
	 * 
	 * @param projectName Name of the project.
	 */
	public void setProjectName(String projectName) {
		// A null name is still stored but never marks the project dirty. Only a real change to a
		// non-null name does.
		if (projectName != null && !projectName.equals(this.projectName)) {
			setDirty();
		}
		this.projectName = projectName;
	}

	/**
	 * Check if component id is unique in the project.
	 * 
	 * @param compID ID of component to be check
	 * @param addToCompListIfOK add ID to the list of component IDs when ID is OK
	 * @return old or new ID
	 */
	public int checkCompID(int compID, boolean addToCompListIfOK) {
		// nextTry ends true only once a full pass finds compID absent from compIDs. Each clash
		// replaces it with newAvailableCompID and post-increments the counter, then rescans from
		// the start. Example: compIDs holds 5 and 6, newAvailableCompID is 6, request 5. 5 clashes
		// and becomes 6 (counter 7), 6 clashes and becomes 7 (counter 8), and 7 is returned.
		boolean nextTry = false;
		// The scan and the counter bump run under the list's own monitor, so two callers cannot
		// both get the same new ID. Other code that changes compIDs must lock the same list for
		// this to hold.
		synchronized (compIDs) {
			do {
				nextTry = true;
				for (Integer compIDin : compIDs) {
					if (compIDin.equals(compID)) {
						nextTry = false;
						// generate a new ID
						compID = newAvailableCompID++;
						break;
					}
				}
			} while (!nextTry);
			// The ID is recorded only when the caller asks. Otherwise the returned ID stays free
			// and a later call may hand it out again.
			if (addToCompListIfOK && nextTry) {
				compIDs.add(compID);
			}
		}
		return compID;
	}

	/** @return new available Component ID */
	public int getNewAvailableCompID() {
		return newAvailableCompID;
	}

	/**
	 * Provide Beans list reference.
	 * @return beans list.
	 */
	public abstract ArrayList<Bean> getBeans();

	/**
	 * Provide a copy of Beans list.
	 * @return beans list copy.
	 */
	@NonNull
	public ArrayList<Bean> getBeansCopy() {
		// The lock is the list returned by getBeans, so the copy is consistent only if writers
		// lock that same list object.
		synchronized (getBeans()) {
			return new ArrayList<>(getBeans());
		}
	}

	/**
	 * Returns list of all beans used in the project - not just beans used directly, but also
	 * those inherited by them.
	 *
	 * @return  list of all beans used in the project
	 */
	@NonNull
	public List<Bean> getAllBeansCopy() {

		// The loop below appends each bean's inherited beans to the list it is walking. Because
		// the index is checked against the growing size, nested inheritance is expanded to any
		// depth. A bean reached by two paths appears twice, and inheritance that loops back on
		// itself never ends.
		ArrayList<Bean> retVal = getBeansCopy();
		// Using plain 'for' to avoid ConcurrentModificationException
		for (int i = 0; i < retVal.size(); i++) {
			Bean b = retVal.get(i);
			// The list is a private copy, so appending here does not change the project's bean
			// list.
			retVal.addAll(b.getInheritedBeans());
		}

		return retVal;
	}

	/**
	 * Provide the CPUs of the project.
	 * 
	 * @return the cpu List
	 */
	public abstract ArrayList<CPU> getCpus();

	/**
	 * Provide the Eclipse object of the current project, if it exist.
	 * 
	 * @return the eclipse project
	 */
	public IProject getEclipseProject() {
		
		// Returns null when the project file is not yet set.
		if (getProjectFile()!= null) {
			return getProjectFile().getProject();
		}
		return null;
	}

	/**
	 * Set the configuration by project build tools (it uses the active build tools)
	 * 
	 * @return true if configuration changed
	 */
	public abstract boolean setConfigurationByBuildTools();

	/**
	 * Set the active build tools by project configuration
	 * 
	 * @return true, if build tools switched. False if already active.
	 */
	public abstract boolean setBuildToolsByConfiguration();
	
	/**
	 * Synchronize Files object. Used in worker threads where generation and file 
	 * synchronization can run at the same time.
	 * @return Synchronize Files Lock object
	 */
	public Object getSynchronizeFilesLock() {
		return synchronizeFilesLock;
	}

	/**
	 * Is code generation before build enabled in the toolchain.
	 * 
	 * @return is code generation before build enabled in the toolchain
	 */
	public abstract boolean isCodeGenerationBeforeBuild();
	
	/**
	 * Is enabled save project before code generation in the toolchain.
	 * 
	 * @return is enabled save project before code generation
	 */
	public abstract boolean isSaveProjectBeforeCodeGeneration();

	/**
	 * Ensure running compiler is compable with destination compiler. 
	 * if necessary.
	 * 
	 * @param destCompID compiler ID expected by installed components
	 */
	public abstract void setDestCompiler(String destCompID);

	/**
	 * Wait until events are processed, number of events in queue lower than limit
	 * 
	 * @param whenReleased - wait when running, wait when released (in destructor)
	 * @param eventLimit - number of required events in queue
	 */
	public abstract void waitForUpdated(boolean whenReleased, int eventLimit);

	/** @return Position in initialization list [Init field]. */
	public abstract int getIndexOfComponent(Comp comp);

	/** Set new component Init[] index. */
	public abstract void changeComponentIndex(Comp comp, int newIndex);
	
	/** @return New initialization sequence order. */
	public int getInitializationSequenceOrder(Comp comp) {
		return -1;
	}
	
	/** Changes order of the component initialization sequence. */
	public boolean changeInitializationSequenceOrder(Comp component, int newSequenceIndex) {
		return false;
	}	
	
	/**
	 * Checks whether initialization component sequence allows moving of the components on the given position.
	 *  
	 * @param compNumber - component initialization order number
	 * @param afterCompNumber - new position in Initialization queue
	 * @return new sequence order
	 */
	@Nullable
	public String checkComponentGenerationOrder(int compNumber, int afterCompNumber) {
		return null;
	}
	
	/** @return True if project is under creating process. */
	public abstract boolean isProjectCreating();

	/** @return True if project is on the way to release. */
	public abstract boolean isProjectClosing();
	
	/** @return True if the project is generated. */
	public abstract boolean isProjectGenerating();

	/** @return True if the project is loading. */
	public abstract boolean isProjectLoading();

	/**
	 * Returns schedule rule for building of the project. By default the
	 * scheduling rule used with the project. Workspace root can be provided
	 * when the iproject synchronizing files externally.
	 * 
	 * @return the schedule rule for building project or workspace root
	 */
	public abstract ISchedulingRule getJobScheduleRule();

	/** Is code generation frozen for this project? */
	public abstract boolean isCodeGenerationFrozen();

	/**
	 * Provide folder list reference. If folderName is not null, than return just
	 * folders starting with folderName.
	 *
	 * @param folderName - name of the folder to search
	 * @return list of found folders
	 */
	public abstract Collection<UserFolder> getFolders(String folderName);

	/**
	 * Return user folder by its name
	 * 
	 * @param folderName - name of the folder
	 * @return folder with the given name (if found)
	 */
	public UserFolder getFolder(String folderName) {
		if (folderName == null) {
			throw new InvalidParameterException("User folder name cannot be null.");
		}

		// Passing null asks for every folder, with no prefix filter, before the name search.
		return searchComponentByNameInList(folderName, getFolders(null));
	}

	/**
	 * @param checkingEnabled <code>true</code> if project checking should be enabled, <code>false</code> otherwise
	 */
	public void setProjectCheckingEnabled(boolean checkingEnabled) {
	}

	/**
	 * Is project checking enabled?
	 * 
	 * @return <code>true</code> if project checking is enabled
	 */
	@SuppressWarnings("static-method")
	public boolean isProjectCheckingEnabled() {
		return true;
	}
	
	/**
	 * Export passed components to the given location.
	 * 
	 * @param selectedComps components to be exported
	 * @param selectedView selected view
	 * @param exportLocation location of new file
	 * @return true if the export finished without exceptions, <code>false</code> otherwise
	 */
	public boolean exportSelectedComponents(Object[] selectedComps, String selectedView, String exportLocation) {
		return false;
	}


	/**
	 * Set stored content to the component.
	 * 
	 * @param comp to be set
	 * @param DemoGroup stored content
	 */
	public void setComponentContent(Comp comp, Element DemoGroup) {
	}

	/** 
	 * Allows to enable nesting of the document operations.
	 * @param operationDescription description of the document modification
	 */
	public void transactionBegin(String operationDescription) {
		// This is a single flag, not a counter. A nested begin is absorbed, and the first
		// completion ends the transaction.
		transactionMode = true;
	}

	/** Query if we are under transaction
	 * @return <code>true</code> if in transation mode
	 */
	public boolean isTransactionMode() {
		return transactionMode;
	}
	
	/** The only point of the document modification 
	 * @return if complete transaction (if in transation mode)
	 */
	public boolean transactionCompleted() {
		// Always reports the transaction as complete.
		transactionMode = false;
		return true;
	}

	/**
	 * Stores an arbitrary data object under the given key so it can be retrieved within PE session 
	 * by other PE components. Data objects are stored in a simple Hashtable<String, Object>. 
	 * To remove single item from storage, set data to <code>null</code>.
	 * 
	 * @param key - data reference name
	 * @param data - data object itself
	 */
	public void setData(String key, Object data) {
		
		// Do not allow null keys at all.
		if (key == null) {
			// Keys are checked here because a Hashtable rejects null keys. Failing early also
			// gives a clear message.
			throw new IllegalArgumentException("null argument was passed as a key");
		}

		// Initialize application data table.
		if (applicationData == null) {
			// Double-checked creation under synchronizeProject, so two first writers do not each
			// create a table and lose one another's entry. The field is not volatile, so that
			// guarantee rests on the lock alone.
			synchronized (synchronizeProject) {
				if (applicationData == null) {
					applicationData = new Hashtable<String, Object>();
				}
			}
		}

		// Change application data in a thread safe manner.
		synchronized (applicationData) {
			if (data != null)
				applicationData.put(key, data);
			else
				applicationData.remove(key);
		}

		// If we removed last item then destroy the application data table.
		if (data == null && applicationData.size() == 0) {
			synchronized (synchronizeProject) {
				if (applicationData != null) {
					if (applicationData.size() == 0) {
						applicationData = null;
					}
				}
			}
		}
	}

	/**
	 * Returns the data object stored under the given key. If there is no data stored under that key,
	 * returns null.
	 * 
	 * @param key - data reference name
	 * @return required data object
	 */
	public Object getData(String key) {
		// A local copy is read once, so setData nulling the field between the check and the get
		// cannot cause a NullPointerException.
		Hashtable<String, Object> appData = applicationData;
		if (appData == null) {
			return null;
		}
		
		synchronized (appData) {
			return appData.get(key);
		}
	}

	/** Returns <code>true</code> if the project is in normal state ready for any operation 
	 * without interfering with another. Or <code>false</code> if there is another operation in
	 * progress (generation, component installation/deinstallation, etc.), etc.
	 * 
	 * @return true if project is ready
	 */
	@SuppressWarnings("static-method")
	public boolean isProjectReady() {
		return true;
	}

	/**
	 * <code>true</code> if the passed component is used in other beans.
	 * 
	 * @param comp component to be checked
	 * @return is component used in other beans
	 */
	public boolean isComponentShared(Comp comp) {
		// The list includes inherited beans, so a component used only inside another component's
		// inheritance still counts as shared.
		List<Bean> prjBeans = getAllBeansCopy();
		for (Bean b : prjBeans) {
			// Eliminate self-visibility
			if (b != comp && b.getInheritedBeansVisibility(false, true).contains(comp)) {
				return true;
			}
		}
		return false;
	}
	
	/***
	 * Returns a list containing information regarding Project generated files
	 * 
	 * @return the generated files list
	 */
	public abstract ArrayList<GeneratedFileInfo> getGeneratedFilesList(int generatedFileType);

	/**
	 * Synchronizes static code.
	 */
	public abstract void synchronizeStaticCode();
	
	/**
	 * @return all project extenders with its properties
	 */
	@NonNull
	public abstract Collection<IPExProjectExtender> getProjectExtenders();
	
	/**
	 * @return project extender with matching ID or <code>null</code>
	 */
	@Nullable
	public abstract IPExProjectExtender getProjectExtender(@NonNull String extenderId);
	
	/**
	 * Performs an operation to make PE project modification, if under certain undo/redo context
	 * 
	 * @param description - text which describes operation being executed
	 * 
	 * @return Manipulation operation
	 */
	@Nullable
	public abstract AbstractOperation doPEoperation(@NonNull String description);

	
	/**
	 * @param description - text which describes operation being executed
	 * 
	 * @param affectedComponent - component that is affected
	 * 
	 * @return created operation
	 */
	@Nullable
	public AbstractOperation doPEoperation(@NonNull String description, @Nullable Comp affectedComponent) {
		// The cast assumes subclasses return a ProjectPEOperation or null.
		ProjectPEOperation operation = (ProjectPEOperation) doPEoperation(description);
		if (operation != null && affectedComponent != null) {
			// The operation is tied to the component by its ID. The second argument is left null.
			operation.setAffectedObject(operation.new AffectedComponentItem(affectedComponent.getCompID(), null));
		}
		return operation;
	}
	

	/** If the project uses some Device identification variable to identify SDK release,
	 *  it should be considered as SDK project */
	public boolean isSdkProject() {
		// Any KSDK project is considered as SDK project
		BuildSettingsReader newReader = new BuildSettingsReader(getEclipseProject());
		// Any value of this variable, even an empty one, marks the project as an SDK project. Only
		// a missing variable does not.
		String idString = newReader.getCdtStringVariable("PROJECT_KSDK_PATH");
		if (idString != null) {
			return true;
		}			
		return false;
	}
	
	/**
	 * @return Undo/redo context for PE project.
	 */
	@NonNull
	public abstract IUndoContext getUndoContext();
	
	/**
	 * Performs the creation of the component from Component Wizard and add it to a project. 
	 * 
	 * @param header - header of the component that will be created
	 * @param monitor - progress monitor
	 */
	public abstract void createComponentFromWizard(@NonNull IComponentHeader header, @NonNull IProgressMonitor monitor);
}
