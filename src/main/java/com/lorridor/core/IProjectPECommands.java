package com.lorridor.core;

import com.lorridor.utils.NonNull;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * String-keyed command protocol: the command name selects the action, the argument string and
 * progress monitor carry the rest, and false means the command was not handled.
 */
public interface IProjectPECommands {

    /**
     * Names of information queries; each value is the exact key string passed as the command, so
     * renaming a value breaks callers that match on it.
     */
    public static final String CPU_INFO_BLOCK_DIAGRAM = "CpuBlockDiagram";
    public static final String CPU_INFO_PACKAGE = "CpuPackage";
    public static final String CPU_INFO_PINS = "CpuPins";
    public static final String CPU_INFO_MEMORY_MAP = "MemoryMap";
    public static final String CPU_PERIPHERALS_FOR_INIT = "PeripheralsForInit";
    public static final String CPU_PERIPHERAL_FOR_COMP = "PeripheralForComp";
    public static final String CPU_USED_RESOURCES_STRUCTURE = "UsedResourcesStructure";
    public static final String CPU_INFO_BEAN_PERIPHERAL_CTRL_REGS = "GetBeanPeripheralCtrlRegs";
    public static final String CPU_INFO_PERIPHERAL_PINS = "GetPeripheralPins";
    public static final String CPU_INFO_DEVICE_ALLOC = "GetDeviceAllocation";
    public static final String CPU_INFO_PERIPHERAL_PROPERTIES = "GetPeripheralProperties";
    public static final String CPU_INFO_PORT_PROPERTIES = "GetPortProperties";
    public static final String CPU_INFO_PIN_PROPERTIES = "GetPinProperties";
    public static final String CPU_INFO_PERIPHERAL_USER_NAME = "GetPeripheralUserName";
    public static final String CPU_INFO_SET_PERIPHERAL_USER_NAME = "SetPeripheralUsername";
    public static final String CPU_INFO_GET_VRNT_ITEM_POPUP_VALUES = "GetVariantItemPopupValues";
    public static final String CPU_INFO_GET_DB_VERSION = "GetDBVersion";
    public static final String PROJECT_INFO_USER_GEN_MODULES_CHANGES = "GetGenUserModulesSmartChangesDescr";
    public static final String CPU_INFO_GET_MCU_INIT_VARIANTS = "GetMCUinitVariants";

    /**
     * Sentinel text returned in place of register data by the bean control register query when the
     * bean is missing; compare against this constant rather than treating the result as register
     * content.
     */
    public static final String BEAN_NOT_FOUND = "###BEAN NOT FOUND###";  // this string is returned by CPU_INFO_BEAN_PERIPHERAL_CTRL_REGS

    /** Command for the autoconnect of the peripherals to in-chip components.
     * @remark The return shows if the operation was successful (e.g. true).
	 */
    @NonNull public static final String CMD_AUTOCONNECT = "autoconnect";

    /** Command for the loading of the project
     * @param pathToExternalXmlFile not null path to external XML workspace file.
     * @param progressMonitor not null interface allowing for user to show progress of loading.
     */
    @NonNull public static final String CMD_LOAD = "load";

    /** This command loads the project options.
     * @param pathToExternalXmlFile != null
     * @param progressMonitor != null handler for UI widgets
     */
    @NonNull public static final String CMD_LOAD_PRJ_OPTIONS = "loadProjectOptions";

    /** This command starts the project import.
     * @param pathToExternalXmlFile path to the XML file to import.
     * @param progressMonitor != null handler for UI widgets
     */
    @NonNull public static final String CMD_IMPORT_PROJECT = "importProject";

    /** This command starts the generation of sources of a newly created project.
     * @param progressMonitor != null handler for UI widgets
     */
    @NonNull public static final String CMD_GEN_NEW_PROJECT = "generateNewCreatedProject";

    /** This command applies a register value into the bean settings.
     * @param progressMonitor != null handler for UI widgets
     */
    @NonNull public static final String CMD_APPLY_REG_VALUE = "applyRegValueIntoBeanSettings";

    /** This command renames a component.
     * @param newModuleUniformName != null new name of component.
     */
    @NonNull public static final String CMD_RENAME_COMP = "renameComp";

    /** This command allows to set new destination compiler in the active PEProject
     * @param compilerName = the full name of the compiler
     */
    @NonNull public static final String CMD_SET_DEST_COMPILER = "setDestCompiler";

    /** This command allows to set new used resources in the active PEProject
     * @param progressMonitor handler for showing progress
     */
    @NonNull public static final String CMD_SET_USED_RESOURCES = "setUsedResources";

    /** This command allocates peripheral resources
     * @param progressMonitor handler for showing progress
     */
    public static final String CMD_ALLOCATE_PERIPHERAL = "allocatePeripheral";

    /** This command executes the initialization change script.
     * @param progressMonitor handler for showing progress
     */
    public static final String CMD_EXEC_INIT_CHG_SCRIPT = "execInitChgScript";

	/**
	 * Handle and execute the command
	 * @param command is the main type of a command
	 * @param commandArg may be used to parametrize the command execution
	 * @param progressMonitor the progress handler
	 * @return true if the command has been handled
	 */
	boolean command(String command, String commandArg, IProgressMonitor progressMonitor);
}
