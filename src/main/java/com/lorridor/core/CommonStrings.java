/*
 * Holds the string constants shared across the core package as public static final fields of a
 * class that cannot be instantiated, so callers read them only as CommonStrings.X. Most are
 * keyword names with the KWD_ prefix, used as names of stored child elements.
 * ComponentConfiguration is one such caller: it reads KWD_ITEM_ID and KWD_VALUE children with an
 * index appended and compares their text against TRUE. Other groups are default directory names
 * (DIR_), option labels (OPTION_) and the hint texts that pair with them (HINT_). Each field is
 * set from a literal, so none is ever null. The trailing NON-NLS markers tell Eclipse string
 * externalization to leave these literals untranslated.
 */
package com.lorridor.core;

import com.lorridor.utils.NonNull;

/**
 * This class contains common strings which could
 * be used in all implementation classes
 *
 */
public class CommonStrings {

	@NonNull public static final String EMPTY_STRING = ""; //$NON-NLS-1$
	@NonNull public static final String PIN_SETTINGS_VIRTUAL_PERIPHERAL = "PinSettings"; //$NON-NLS-1$
	
	/**
	 * ComponentConfiguration sets its enabled flag only when the trimmed child text equals this
	 * value exactly, and the comparison is case-sensitive; "True", "1" or a missing child all give
	 * false.
	 */
	@NonNull public static final String TRUE = "true"; //$NON-NLS-1$
	/**
	 * No shown code compares against this value, and ComponentConfiguration treats any text other
	 * than TRUE as false, so an element holding "no" reads the same as one holding this string.
	 */
	@NonNull public static final String FALSE = "false"; //$NON-NLS-1$

	/**
	 * Each KWD_ value below is matched as an element name, and jdom compares names character for
	 * character, so changing a value changes which child element a lookup finds.
	 */
	@NonNull public static final String KWD_BEAN_STATE = "BeanState"; //$NON-NLS-1$
	/**
	 * Distinct from KWD_BOOL_LIST_BEAN_CONFIG ("BoolList_BeanConfig") further down; a lookup by
	 * one name never finds an element stored under the other.
	 */
	@NonNull public static final String KWD_BOOL_LIST = "BoolList"; //$NON-NLS-1$
	@NonNull public static final String KWD_COMP_INIT_SEQUENCE = "ComponentInitializationSequence"; //$NON-NLS-1$
	@NonNull public static final String KWD_COUNT = "Count"; //$NON-NLS-1$
	@NonNull public static final String KWD_CPU_STATE = "Cpu_State";	 //$NON-NLS-1$
	/**
	 * Has the same text as KWD_TEMPLATE_DESCRIPTION, so a lookup by either constant finds the same
	 * element; changing one does not change the other.
	 */
	@NonNull public static final String KWD_DESCRIPTION = "Description"; //$NON-NLS-1$
	/**
	 * Has the same text as DIR_DEFAULT_DOCUMENTATION, although one serves as a keyword and the
	 * other as a directory name.
	 */
	@NonNull public static final String KWD_DOCUMENTATION = "Documentation"; //$NON-NLS-1$
	@NonNull public static final String KWD_HW_AUTOTEST_SCRIPTS = "HWautotestScripts"; //$NON-NLS-1$
	@NonNull public static final String KWD_FOLDER = "Folder"; //$NON-NLS-1$
	@NonNull public static final String KWD_ITEM = "Item"; //$NON-NLS-1$
	/**
	 * ComponentConfiguration appends an index to this value, so index 3 reads the child named
	 * ItemId3, and the text of that child is parsed as the component number.
	 */
	@NonNull public static final String KWD_ITEM_ID = "ItemId"; //$NON-NLS-1$
	@NonNull public static final String KWD_ITEMS = "Items"; //$NON-NLS-1$
	@NonNull public static final String KWD_LIST_ITEM = "ListItem"; //$NON-NLS-1$
	@NonNull public static final String KWD_PROGRAM = "Program"; //$NON-NLS-1$
	/**
	 * Fields marked Deprecated still compile and keep their values, but the compiler warns
	 * wherever they are used, including the use of KWD_VALUE in ComponentConfiguration.
	 */
	@Deprecated @NonNull public static final String KWD_HEADER = "Header"; //$NON-NLS-1$
	@NonNull public static final String KWD_HINTS = "Hints"; //$NON-NLS-1$
	@NonNull public static final String KWD_INCLUDE_BEAN = "IncludeBean"; //$NON-NLS-1$
	@Deprecated @NonNull public static final String KWD_OPTIONS = "Options"; //$NON-NLS-1$
	@Deprecated @NonNull public static final String KWD_PROPERTIES = "Properties"; //$NON-NLS-1$
	@Deprecated @NonNull public static final String KWD_METHODS = "Methods"; //$NON-NLS-1$
	@Deprecated @NonNull public static final String KWD_EVENTS = "Events"; //$NON-NLS-1$
	@Deprecated @NonNull public static final String KWD_RESULT = "Result"; //$NON-NLS-1$
	@NonNull public static final String KWD_TEXT = "Text"; //$NON-NLS-1$
	@NonNull public static final String KWD_TITLE = "Title"; //$NON-NLS-1$
	@NonNull public static final String KWD_USER_FOLDER = "UserFolder"; //$NON-NLS-1$
	/**
	 * Despite the Deprecated mark, ComponentConfiguration still uses this value with an index
	 * appended: index 3 reads the child Value3 and sets enabled only when its text equals TRUE.
	 */
	@Deprecated @NonNull public static final String KWD_VALUE = "Value"; //$NON-NLS-1$
	/**
	 * The singular names (Property) are separate keys from the list names on the following lines
	 * (PropertyList, MethodList, EventList) and from the deprecated plural forms above them.
	 */
	@NonNull public static final String KWD_PROPERTY = "Property"; //$NON-NLS-1$
	@NonNull public static final String KWD_PROPERTY_LIST = "PropertyList"; //$NON-NLS-1$
	@NonNull public static final String KWD_METHOD_LIST = "MethodList"; //$NON-NLS-1$
	@NonNull public static final String KWD_EVENT_LIST = "EventList"; //$NON-NLS-1$
	
	@NonNull public static final String KWD_LINKS = "Links"; //$NON-NLS-1$
	/**
	 * The value is "Link", not "ItemLink"; the field name and its text differ, so code must use
	 * the constant rather than rebuild the text from the field name.
	 */
	@NonNull public static final String KWD_ITEM_LINK = "Link"; //$NON-NLS-1$
	@NonNull public static final String KWD_TYPE = "Type"; //$NON-NLS-1$
	@NonNull public static final String KWD_CLASS = "Class"; //$NON-NLS-1$
	@NonNull public static final String KWD_DEST_LANGUAGE = "DestLanguage"; //$NON-NLS-1$
	@NonNull public static final String KWD_IVT_TYPE = "IVTtype"; //$NON-NLS-1$
	@NonNull public static final String KWD_HIGH_NUMBER_FORMAT = "HighNumberFormat"; //$NON-NLS-1$
	@NonNull public static final String KWD_ASM_ADDR_FORMAT = "AsmAddrFormat"; //$NON-NLS-1$
	@NonNull public static final String KWD_ASM_DATA_FORMAT = "AsmDataFormat"; //$NON-NLS-1$
	@NonNull public static final String KWD_ASM_BITS_FORMAT = "AsmBitsFormat"; //$NON-NLS-1$
	@NonNull public static final String KWD_DEST_DEBUGGER = "DestDebugger"; //$NON-NLS-1$
	@NonNull public static final String KWD_CPUDB_SETTINGS = "CPUDB_Settings"; //$NON-NLS-1$

	// property container names
	@NonNull public static final String KWD_REGISTRATION = "Registration";	 //$NON-NLS-1$

	// template stuff
	@NonNull public static final String KWD_TEMPLATE_ONLY_FOR_INHERITANCE_SHARING = "OnlyForInheritanceSharing";	 //$NON-NLS-1$
	@NonNull public static final String KWD_TEMPLATE_ICON = "Icon"; //$NON-NLS-1$
	/**
	 * Has the same text as KWD_DESCRIPTION, so the template and general description keys cannot be
	 * told apart by value.
	 */
	@NonNull public static final String KWD_TEMPLATE_DESCRIPTION = "Description"; //$NON-NLS-1$
	@NonNull public static final String KWD_TEMPLATE_VERSION = "Version"; //$NON-NLS-1$
	@NonNull public static final String KWD_TEMPLATE_AUTHOR = "Author"; //$NON-NLS-1$
	/**
	 * Has the same text as KWD_CATEGORY, so a lookup by either constant finds the same element.
	 */
	@NonNull public static final String KWD_TEMPLATE_CATEGORY = "Category"; //$NON-NLS-1$
	@NonNull public static final String KWD_TEMPLATE_FOR_CPU = "PrphSettings4Cpu"; //$NON-NLS-1$
	@NonNull public static final String KWD_TEMPLATE_BASE_COMPONENT_UUID = "ComponentUUID"; //$NON-NLS-1$
	@NonNull public static final String KWD_TEMPLATE_BASE_COMPONENT_REPOSITORY = "Repository"; //$NON-NLS-1$

	@NonNull public static final String KWD_FOLDER_TYPE = "FolderType"; //$NON-NLS-1$
	@NonNull public static final String KWD_EXPANDED_ALL = "ExpandedAll"; //$NON-NLS-1$
	/**
	 * The text is "SavedBy" and differs from KWD_TEMPLATE_AUTHOR ("Author"); the two constants
	 * name different entries despite their similar field names.
	 */
	@NonNull public static final String KWD_AUTHOR = "SavedBy"; //$NON-NLS-1$
	/**
	 * The text is all lower case, unlike most keywords here; because names match case-sensitively,
	 * "AutoConnect" would be a different key.
	 */
	@NonNull public static final String KWD_AUTO_CONNECT = "autoconnect"; //$NON-NLS-1$

	@NonNull public static final String KWD_COMP_LIGHT_ERRORS_IGNORED = "LightErrorsIgnored"; //$NON-NLS-1$
	@NonNull public static final String KWD_COMP_ENABLED = "CompEnabled"; //$NON-NLS-1$
	/**
	 * The text is "compId" in lower camel case; it is distinct from KWD_ITEM_ID and from the
	 * numbered keys on the next two lines.
	 */
	@NonNull public static final String KWD_COMP_IDX = "compId"; //$NON-NLS-1$
	@NonNull public static final String KWD_COMP_ID_PROG = "ProgNumb";	 //$NON-NLS-1$
	@NonNull public static final String KWD_COMP_ID_PROJ = "ProjectCompNumb";	 //$NON-NLS-1$
	@NonNull public static final String KWD_COMMENT = "Comment"; //$NON-NLS-1$
	@NonNull public static final String KWD_CONF_ENABLED = "CnfgEnabled"; //$NON-NLS-1$
	@NonNull public static final String KWD_ENABLE_ALL_CONFIGS = "EnableInAllConfigs"; //$NON-NLS-1$
	@NonNull public static final String KWD_CONFIGURATION_COMMENT = "ConfigurationComment"; //$NON-NLS-1$
	@NonNull public static final String KWD_DEST_COMPILER = "DestCompiler"; //$NON-NLS-1$
	@NonNull public static final String KWD_COMPILER_PROPERTIES = "CompilerProperties"; //$NON-NLS-1$
	@NonNull public static final String KWD_GEN_CODE_MODE = "GenCodeMode"; //$NON-NLS-1$
	@NonNull public static final String KWD_INTERFACE = "Interface";	 //$NON-NLS-1$
	@NonNull public static final String KWD_NEW_INITED_REGS = "NewInitedRegs";	 //$NON-NLS-1$
	@NonNull public static final String KWD_ORIENTATION = "Orientation";	 //$NON-NLS-1$
	@NonNull public static final String KWD_REG_BASE = "RegBase";	 //$NON-NLS-1$
	@NonNull public static final String KWD_TARGET_CPU = "TargetCPU"; //$NON-NLS-1$
	@NonNull public static final String KWD_TEMPLATE = "Template"; //$NON-NLS-1$
	
	/**
	 * The text is the bare word "Component", so it is shorter and more general than the field name
	 * suggests.
	 */
	@NonNull public static final String KWD_INTERFACE_COMPONENT_REGISTRATION_SECTION = "Component";	 //$NON-NLS-1$
	@NonNull public static final String KWD_INTERFACE_REGISTRATION_UUID = "UUID";	 //$NON-NLS-1$
	@NonNull public static final String KWD_USED_RESOURCES = "UsedResources"; //$NON-NLS-1$

	// project options section
	@NonNull public static final String KWD_OPTION_DIR_PRJ_SETTINGS = "ProjectSettingsDirectory";	 //$NON-NLS-1$
	@NonNull public static final String KWD_OPTION_DIR_DOCUMENTATION = "DocumentationDir";	 //$NON-NLS-1$
	@NonNull public static final String KWD_OPTION_DIR_EVENTS = "EventsDirectory";	 //$NON-NLS-1$
	@NonNull public static final String KWD_OPTION_DIR_GENERATED_CODE = "GeneratedCodeDirectory";	 //$NON-NLS-1$
	@NonNull public static final String KWD_OPTION_DIR_DESTINATION_SUB_DIR = "DestinationSubDir";	 //$NON-NLS-1$
	@NonNull public static final String KWD_OPTION_DIR_COMPILED_FILES_SUB_DIR = "CompiledFilesSubDir";	 //$NON-NLS-1$
	@NonNull public static final String KWD_OPTION_DIR_TEMPORARY_DIR = "TemporaryDir";	 //$NON-NLS-1$
	@NonNull public static final String KWD_OPTION_DIR_STATIC_CODE = "StaticCodeDirectory";	 //$NON-NLS-1$
	/**
	 * The field name says update-other-user-modules, but the stored text is "OverwriteEvents"; the
	 * text is what lookups match.
	 */
	@NonNull public static final String KWD_OPTION_UPDATE_OTHER_USER_MODULES = "OverwriteEvents";	 //$NON-NLS-1$
	@NonNull public static final String KWD_OPTION_UPDATE_MAIN_MODULE = "MainModuleUpdate";	 //$NON-NLS-1$
	@NonNull public static final String KWD_OPTION_UPDATE_EVENT_MODULES = "EventModulesUpdate";	 //$NON-NLS-1$
	@NonNull public static final String KWD_OPTION_UPDATE_USER_MODULE_INCLUDES = "UpdateUserModuleIncludes";	 //$NON-NLS-1$
	@NonNull public static final String KWD_OPTION_GENERATE_ISRS = "GenerateISRs";	 //$NON-NLS-1$
	@NonNull public static final String KWD_OPTION_DELETE_UNUSED_EVENTS = "DeleteUnusedEvents"; //$NON-NLS-1$
	@NonNull public static final String KWD_OPTION_OVERWRITE_BEAN_DRIVER = "OverwriteBeanDrv";	 //$NON-NLS-1$
	@NonNull public static final String KWD_OPTION_REVIEW_CODE_GEN_CHANGES = "ReviewCodeGenChanges";	 //$NON-NLS-1$
	@NonNull public static final String KWD_OPTION_REVIEW_COMMENT_CHANGES = "ReviewCommentChanges";	 //$NON-NLS-1$
	@NonNull public static final String KWD_OPTION_USE_EXISTING_MODULES = "UseExistingModules";	 //$NON-NLS-1$
	/**
	 * The stored text is spelled "RenamePeripheries", which differs from the field name's
	 * spelling, and lookups match only that exact text.
	 */
	@NonNull public static final String KWD_OPTION_RENAME_PERIPHERALS = "RenamePeripheries";	 //$NON-NLS-1$
	@NonNull public static final String KWD_OPTION_AUTO_DEPENDENCY = "Autodependency";	 //$NON-NLS-1$
	@NonNull public static final String KWD_OPTION_DEL_UNUSED_PREV_GEN_FILES = "DelUnusedPreviouslyGenFiles";	 //$NON-NLS-1$
	@NonNull public static final String KWD_OPTION_GENERATED_CODE_FROZEN = "GeneratedCodeFrozen";	 //$NON-NLS-1$
	@NonNull public static final String KWD_OPTION_GENERATE_CODE_BEFORE_BUILD = "GenerateCodeBeforeBuild";	 //$NON-NLS-1$
	@NonNull public static final String KWD_OPTION_SAVE_PROJECT_BEFORE_GENERATION = "SaveProjectBeforeGeneration";	 //$NON-NLS-1$
	@NonNull public static final String KWD_OPTION_GENERATE_CODE_GEN_LOG = "GenerateCodeGenLog";	 //$NON-NLS-1$
	@NonNull public static final String KWD_OPTION_USER_INTERFACE = "UserInterface";	 //$NON-NLS-1$
	@NonNull public static final String KWD_OPTION_DONT_WRITE_GENERATED_MODULES = "DontWriteGeneratedModules";	 //$NON-NLS-1$
	@NonNull public static final String KWD_OPTION_ASSIGN_INIT_COMPONENT_NAME_TO_PERIPHERAL = "AssignInitComponentNameToPrph";	 //$NON-NLS-1$

	// McuInit options
	@NonNull public static final String KWD_OPTION_MCU_INIT_GEN_FILE_TYPE = "McuInit_GenFileType";	 //$NON-NLS-1$
	@NonNull public static final String KWD_OPTION_MCU_INIT_ACT_AFTER_GEN = "McuInit_ActAfterGen";	 //$NON-NLS-1$
	@NonNull public static final String KWD_OPTION_MCU_INIT_GEN_MODULE_NAME = "McuInit_GenModuleName";	 //$NON-NLS-1$
	@NonNull public static final String KWD_OPTION_MCU_INIT_OPT_RESET_VALUES = "McuInit_OPT_RESET_VALUES";	 //$NON-NLS-1$
	@NonNull public static final String KWD_OPTION_MCU_INIT_GENER_COMMENTS = "McuInit_GENER_COMMENTS";	 //$NON-NLS-1$
	@NonNull public static final String KWD_OPTION_MCU_INIT_GENER_IVT = "McuInit_GENER_IVT";	 //$NON-NLS-1$
	@NonNull public static final String KWD_OPTION_MCU_INIT_GENER_ISR = "McuInit_GENER_ISR";	 //$NON-NLS-1$
	@NonNull public static final String KWD_OPTION_MCU_INIT_GENER_WRITE_ONCE = "McuInit_GENER_WRITE_ONCE";	 //$NON-NLS-1$
	@NonNull public static final String KWD_OPTION_MCU_INIT_GENER_FLASH = "McuInit_GENER_FLASH";	 //$NON-NLS-1$
	@NonNull public static final String KWD_OPTION_MCU_INIT_GENER_SHOW_INSTRUCTIONS = "McuInit_GENER_SHOW_INSTRUCTIONS";	 //$NON-NLS-1$
	@NonNull public static final String KWD_OPTION_MCU_INIT_DONT_SHOW_OPTIONS_BEFORE_CODE_GEN = "McuInit_DoNotShowOptionsBeforeCodeGen";	 //$NON-NLS-1$
	/**
	 * The _0 and _1 suffixes belong to the literal, so these are two fixed, separate keys and are
	 * not built from an index the way ItemId plus a number is.
	 */
	@NonNull public static final String KWD_OPTION_MCU_INIT_SHOW_REGISTER_MAP_0 = "McuInit_ShowRegisterMap_0";	 //$NON-NLS-1$
	@NonNull public static final String KWD_OPTION_MCU_INIT_SHOW_REGISTER_MAP_1 = "McuInit_ShowRegisterMap_1";	 //$NON-NLS-1$
	@NonNull public static final String KWD_OPTION_MCU_INIT_DEST_LANGUAGE_POSSIBILITIES = "McuInit_DestLanguagePossibilities";	 //$NON-NLS-1$

	/**
	 * The DIR_ defaults are single directory names with no separator or root, so each is a
	 * relative name for a caller to resolve against some base folder.
	 */
	@NonNull public static final String DIR_DEFAULT_SOURCES	= "Sources"; //$NON-NLS-1$
	@NonNull public static final String DIR_DEFAULT_GEN_CODE = "Generated_Code"; //$NON-NLS-1$
	@NonNull public static final String DIR_DEFAULT_PROJECT_SETTINGS = "Project_Settings"; //$NON-NLS-1$
	@NonNull public static final String DIR_DEFAULT_DOCUMENTATION	= "Documentation"; //$NON-NLS-1$
	/**
	 * Has the same text as DIR_DEFAULT_GEN_CODE, so by default static code and generated code name
	 * the same directory.
	 */
	@NonNull public static final String DIR_DEFAULT_STATIC_CODE = "Generated_Code";     //$NON-NLS-1$

	// configuration-related stuff section
	@NonNull public static final String KWD_CONFIGURATION_CONFIG_FPGA = "FpgaConfig";	 //$NON-NLS-1$
	/**
	 * The four *Config keys in this group differ only in their prefix word, such as Bean, Task or
	 * Prog.
	 */
	@NonNull public static final String KWD_CONFIGURATION_CONFIG_BEAN = "BeanConfig";	 //$NON-NLS-1$
	@NonNull public static final String KWD_CONFIGURATION_CONFIG_TASK = "TaskConfig";	 //$NON-NLS-1$
	@NonNull public static final String KWD_CONFIGURATION_CONFIG_PROG = "ProgConfig";	 //$NON-NLS-1$
	@NonNull public static final String KWD_BOOL_LIST_BEAN_CONFIG = "BoolList_BeanConfig";	 //$NON-NLS-1$

	@NonNull public static final String KWD_CATEGORIES = "Categories"; //$NON-NLS-1$
	@NonNull public static final String KWD_CATEGORY = "Category"; //$NON-NLS-1$
		
	@NonNull public static final String KWD_PE_PRJ_OBJ = "PEObject"; //$NON-NLS-1$

	/**
	 * The two dialog type names are listed side by side; the keys that follow are the setting
	 * names that go with them.
	 */
	@NonNull public static final String KWD_DLG_TYPE_MESSAGE = "ShowMessage"; //$NON-NLS-1$
	@NonNull public static final String KWD_DLG_TYPE_CHECK_LIST = "ShowCheckList";	 //$NON-NLS-1$

	@NonNull public static final String KWD_DLG_CHECK_BOX_TEXT = "CheckBoxText";	 //$NON-NLS-1$
	@NonNull public static final String KWD_DLG_CHECK_BOX_VALUE = "CheckBoxValue"; //$NON-NLS-1$
	@NonNull public static final String KWD_DLG_CHECKED = "Checked"; //$NON-NLS-1$
	@NonNull public static final String KWD_DLG_EXTRA_CMD_CAPTION = "ExtraCmdCaption"; //$NON-NLS-1$
	/**
	 * AllowOnlyOne and CannotCancel are separate keys, and each is read independently of the
	 * other.
	 */
	@NonNull public static final String KWD_DLG_ALLOW_ONLY_ONE = "AllowOnlyOne";	 //$NON-NLS-1$
	@NonNull public static final String KWD_DLG_CANNOT_CANCEL = "CannotCancel";	 //$NON-NLS-1$
	@NonNull public static final String KWD_DLG_MESSAGE_TYPE = "MessageType"; //$NON-NLS-1$
	@NonNull public static final String KWD_DLG_MESSAGE_BUTTONS = "MessageButtons";	 //$NON-NLS-1$

	/**
	 * This constant uses the SYM_ prefix instead of KWD_, but like the others it is a plain
	 * literal.
	 */
	@NonNull public static final String SYM_EVENT_MODULE = "EventModule"; //$NON-NLS-1$
	@NonNull public static final String KWD_CODE_GEN_INFO = "CodeGenerationInfo";	 //$NON-NLS-1$
	@NonNull public static final String KWD_GENERATED_FILES_LIST = "GeneratedFilesList"; //$NON-NLS-1$
	@NonNull public static final String KWD_GENERATED_BY_PE = "GeneratedByPE"; //$NON-NLS-1$
	@NonNull public static final String KWD_GENERATED_BY_DI = "GeneratedByDI"; //$NON-NLS-1$
	@NonNull public static final String KWD_FILE_LIST = "FileList"; //$NON-NLS-1$
	@NonNull public static final String KWD_FILE = "File"; //$NON-NLS-1$
	/**
	 * The *_ATTR fields name file attributes, and the Attr part of each field name does not appear
	 * in its text; for example, this text is "FileAge".
	 */
	@NonNull public static final String KWD_FILE_AGE_ATTR = "FileAge"; //$NON-NLS-1$
	@NonNull public static final String KWD_FILE_DATE_ATTR = "FileDate"; //$NON-NLS-1$
	@NonNull public static final String KWD_FILE_TYPE_ATTR = "FileType"; //$NON-NLS-1$
	@NonNull public static final String KWD_CODE_GEN_REFERENCE = "CodeGenReference"; //$NON-NLS-1$
	@NonNull public static final String KWD_SIMPLE_STATE = "SimpleState";	 //$NON-NLS-1$

	/**
	 * The two GenerationInfo keys differ only in their final letter, C or A, so the whole literal
	 * must be matched to tell them apart.
	 */
	@NonNull public static final String KWD_CODE_GEN_INFO_G_C = "GenerationInfo_G_C";	 //$NON-NLS-1$
	@NonNull public static final String KWD_CODE_GEN_INFO_G_A = "GenerationInfo_G_A";	 //$NON-NLS-1$

	/**
	 * The trailing underscore is part of the value, so a name built by appending to it keeps the
	 * underscore: appending 5 gives "CpuID_5", and the same holds for the two fields that follow.
	 */
	@NonNull public static final String KWD_CPU_ID_ = "CpuID_"; //$NON-NLS-1$
	@NonNull public static final String KWD_COMPONENT_ID_ = "ComponentID_"; //$NON-NLS-1$
	@NonNull public static final String KWD_INHR_COM_ID_ = "InhrCompID_"; //$NON-NLS-1$

	@NonNull public static final String KWD_GEN_COMP_NAME = "GenCompName"; //$NON-NLS-1$
	@NonNull public static final String KWD_GEN_EXTRA_FILES_COUNT = "GenExtraFilesCount";	 //$NON-NLS-1$
	@NonNull public static final String KWD_EXTRA_FILE = "ExtraFile"; //$NON-NLS-1$
	@NonNull public static final String KWD_GEN_DRIVER_VERSION = "GenDriverVersion";	 //$NON-NLS-1$
	@NonNull public static final String KWD_DB_VERSION = "DBVersion";	 //$NON-NLS-1$

	/**
	 * The OPTION_ values are readable phrases with spaces, and each has a HINT_ field below with
	 * the same suffix; for example, OPTION_PRJ_AUTO_OPEN pairs with HINT_OPTION_PRJ_AUTO_OPEN.
	 */
	@NonNull public static final String OPTION_AUTO_OPEN_INSPECTOR = "Auto open component Inspector"; //$NON-NLS-1$
	@NonNull public static final String OPTION_AUTO_CONNECT_COMPONENT = "Auto connect component"; //$NON-NLS-1$
	@NonNull public static final String OPTION_ENABLE_NEW_COMP = "Enable new component in configuration"; //$NON-NLS-1$
	@NonNull public static final String OPTION_ITEMS_VIEW_LEVEL = "Default items view level"; //$NON-NLS-1$
	@NonNull public static final String OPTION_PRJ_AUTO_OPEN = "Auto-open PEx project"; //$NON-NLS-1$
	@NonNull public static final String OPTION_PRJ_AUTO_CLOSE = "Auto-close PEx project"; //$NON-NLS-1$
	@NonNull public static final String OPTION_CUSTOM_VIEW_PREF = "Preferred inspector views"; //$NON-NLS-1$
	@NonNull public static final String OPTION_GRAPHICAL_INSP_COLUMNS_PREF = "Inspector columns count"; //$NON-NLS-1$

	/**
	 * Each HINT_ text explains the OPTION_ label whose field name it extends by the HINT_ prefix,
	 * and each is a full sentence or phrase that is kept as written.
	 */
	@NonNull public static final String HINT_OPTION_AUTO_OPEN_INSPECTOR = "Automatically open Inspector, when clicked on component in project tree."; //$NON-NLS-1$
	@NonNull public static final String HINT_OPTION_AUTO_CONNECT_COMPONENT = "Try to set component device allocation, when added to project."; //$NON-NLS-1$
	@NonNull public static final String HINT_OPTION_ENABLE_NEW_COMP = "Automatically enable new component in configuration, when added to project."; //$NON-NLS-1$
	@NonNull public static final String HINT_OPTION_ITEMS_VIEW_LEVEL = "Select items view level after workspace start-up."; //$NON-NLS-1$
	@NonNull public static final String HINT_OPTION_PRJ_AUTO_OPEN = "Automatically opens PEx project when the project is selected in the Components View."; //$NON-NLS-1$
	@NonNull public static final String HINT_OPTION_PRJ_AUTO_CLOSE = "Automatically closes unused PEx project when the project is not selected in the Components View to save the memory."; //$NON-NLS-1$
	@NonNull public static final String HINT_OPTION_CUSTOM_VIEW_PREF = "Prefer either classic view (tree-based inspector),  custom view (if supported for edited component) or Tabs View (graphical-based inspector)"; //$NON-NLS-1$
	@NonNull public static final String HINT_OPTION_GRAPHICAL_INSP_COLUMNS_PREF = "Default number of property columns in the Inspector - Tabs View mode. The number is applied if the layout is not specified in the component."; //$NON-NLS-1$

	@NonNull public static final String KWD_TOOL_CHAIN_SETTINGS = "ToolchainSettings";	 //$NON-NLS-1$
	/**
	 * The compiler option keys are lower case ("option", "name", "value", "values"), unlike the
	 * capitalised keywords elsewhere, so their case must be kept exactly.
	 */
	@NonNull public static final String KWD_COMPILER_OPTION = "option"; //$NON-NLS-1$
	@NonNull public static final String KWD_COMPILER_NAME = "name"; //$NON-NLS-1$
	@NonNull public static final String KWD_COMPILER_VALUE = "value"; //$NON-NLS-1$
	@NonNull public static final String KWD_COMPILER_VALUES = "values"; //$NON-NLS-1$

	@NonNull public static final String DATE_TIME_ID = "{#(@GENdate,@GENtime]#}";

	/**
	 * The private constructor means no instance can be made outside this class, so the constants
	 * are reached only through the class name.
	 */
	private CommonStrings() {
	}

}
