package com.lorridor.core.defs;

import com.lorridor.utils.NonNull;

import java.text.SimpleDateFormat;
import java.util.Calendar;


/**
 * "nls" silences warnings about string literals that are not externalized, which this class is
 * full of by design.
 */
@SuppressWarnings({"nls", "unchecked"})

public final class ApiConstants {
    
    // Load and save flags share the value 0x01, so a flags word alone cannot tell them apart; the
    // bit's meaning comes from whether it is passed to a load or a save.
    public static final int        LOADSTATE_DO_NOT_CHANGE_COMPONENT_ID = 0x01           ;

    public static final int        SAVESTATE_DO_NOT_STORE_ITEM_READ_ONLY_ITEMS = 0x01;

    // Uses bit 1, clear of the 0x01 flags above, so it can be ORed with either:
    // SAVESTATE_DO_NOT_STORE_ITEM_READ_ONLY_ITEMS | LOADSAVESTATE_CHANGEITEM_RELOAD_CONTENT gives
    // 0x03, and each flag is still recoverable with &.
    public static final int        LOADSAVESTATE_CHANGEITEM_RELOAD_CONTENT = 0x02;

    // Zero has no bits set, so testing it with & against any gft mask always yields 0; it has to
    // be compared with == instead.
    public static final int gftANY             = 0x00;
    // Each gft mask below owns one distinct bit, 0 through 20, so any subset can be packed into
    // one int without collisions.
    public static final int    gftEXIST_BEANS_MASK    = 1 << 0;
    public static final int    gftGEN_BEANS_MASK      = 1 << 1;
    public static final int    gftCPU_MASK            = 1 << 2;
    public static final int    gftEXIST_LINKER_MASK   = 1 << 3;
    public static final int    gftEXIST_MAKEFILE_MASK = 1 << 4;
    public static final int    gftGEN_LINKER_MASK     = 1 << 5;
    public static final int    gftGEN_MAKEFILE_MASK   = 1 << 6;
    public static final int    gftMAIN_MASK           = 1 << 7;
    public static final int    gftEVENTS_MASK         = 1 << 8;
    public static final int    gftUSERPRGS_MASK       = 1 << 9;
    public static final int    gftGENDOCS_MASK        = 1 << 10;
    public static final int    gftUSERDOCS_MASK       = 1 << 11;
    public static final int    gftGENSHARED_MASK      = 1 << 12;
    public static final int    gftGENEXTRA_MASK       = 1 << 13;
    public static final int    gftEXTERN_MASK         = 1 << 14;
    public static final int    gftGEN_INFO_MASK       = 1 << 15;
    public static final int    gftIGNORE_NONGEN_CPU_MASK = 1 << 16;
    public static final int    gftGEN_USERPRGS_MASK   = 1 << 17;
    public static final int    gftLINKED_FILES_MASK   = 1 << 18;
    public static final int    gftENABLED_COMPONENTS_MASK = 1 << 19;
    public static final int    gftSYNCHRONIZED_STATIC_FILES_MASK = 1 << 20;
    // ORs every gft mask from bit 0 through bit 16, giving 0x1FFFF (2^17 - 1 = 131071); the four
    // masks on bits 17 to 20 are left out, so a selection containing only, say,
    // gftLINKED_FILES_MASK has no bits in common with this value.
    public static final int GENERATEDFILETYPE_EXIST_BEANS_to_IGNORE_NONGEN_CPU = gftEXIST_BEANS_MASK | gftGEN_BEANS_MASK | gftCPU_MASK | gftEXIST_LINKER_MASK | gftEXIST_MAKEFILE_MASK| gftGEN_LINKER_MASK | gftGEN_MAKEFILE_MASK | gftMAIN_MASK | gftEVENTS_MASK| gftUSERPRGS_MASK   | gftGENDOCS_MASK    | gftUSERDOCS_MASK   | gftGENSHARED_MASK  | gftGENEXTRA_MASK   | gftEXTERN_MASK | gftGEN_INFO_MASK | gftIGNORE_NONGEN_CPU_MASK;

    // Starts a separate flag family at bit 0, so it overlaps gftEXIST_BEANS_MASK numerically and
    // must not be mixed into gft flag words.
    public static final int upeSUPPORTED_DERIVATIVES_MASK              =  1 << 0;
    
    // CRLF is a fixed two-character sequence on every platform, whereas platformEOL comes from the
    // running JVM, for example "\n" on Unix-like systems; it is read once at class initialization,
    // so later changes to the system property are not seen.
    public static final @NonNull  String CRLF = "\r\n";
    public static final @NonNull  String platformEOL = System.getProperty("line.separator");
    // The source escape yields a single backslash character.
    public static final @NonNull  String WINDOWS_FILE_SEPARATOR = "\\";
    public static final @NonNull  String EMPTY_STRING = "";
    public static final @NonNull  String SPACE_STRING = " ";
    public static final @NonNull  String ENCODING_ASCII = "ASCII";
    // Both names are charset names accepted by java.nio.charset.Charset.forName, with "ASCII"
    // being an alias of US-ASCII.
    public static final @NonNull  String ENCODING_UTF8 = "UTF-8"; 


    public static final @NonNull String TXT_PROCESSOR_EXPERT_HEADER = "Processor Expert";

    // The KWD_ values below are key names matched by exact text, so callers should refer to these
    // constants rather than retype the literals.
    public static final @NonNull String KWD_AUTHOR = "Author";
    public static final @NonNull String KWD_BEAN = "Bean";
    public static final @NonNull String KWD_CATEGORY = "Category";
    public static final @NonNull String KWD_CONFIGURATION = "Configuration";
    public static final @NonNull String KWD_COMPONENT = "Component";
    public static final @NonNull String KWD_COMPILER = "Compiler";
    public static final @NonNull String KWD_CONTENT = "Content";
    public static final @NonNull String KWD_CPU = "CPU";
    public static final @NonNull String KWD_DEVICE_INITIALIZATION = "DeviceInitialization";
    public static final @NonNull String KWD_DESCRIPTION = "Description";
    public static final @NonNull String KWD_DISABLED = "Disabled";
    public static final @NonNull String KWD_ENABLED = "Enabled";
    public static final @NonNull String KWD_EVENTS = "Events";
    public static final @NonNull String KWD_HEADER = "Header";
    public static final @NonNull String KWD_ITEM = "Item";
    public static final @NonNull String KWD_MCU_INIT_VARIANTS = "McuInitVariants";
    public static final @NonNull String KWD_NAME = "Name";
    public static final @NonNull String KWD_METHODS = "Methods";
    public static final @NonNull String KWD_UUID = "UUID";
    public static final @NonNull String KWD_PACKAGE = "Package";
    public static final @NonNull String KWD_PINS_NUM = "PinsNum";
    public static final @NonNull String KWD_PROCESSOR_EXPERT = "LorriDor";
    public static final @NonNull String KWD_RESULT = "Result";
    public static final @NonNull String KWD_ROW = "Row";
    public static final @NonNull String KWD_SOURCE = "Source";
    public static final @NonNull String KWD_VALUE = "Value";
    public static final @NonNull String KWD_VARIANT = "Variant";
    public static final @NonNull String KWD_TEMPLATE = "Template";
    // The value is an abbreviated spelling, not KWD_TEMPLATE with an s added, so code must use
    // this constant instead of building the plural.
    public static final @NonNull String KWD_TEMPLATES = "Templts";
    public static final @NonNull String KWD_TYPE = "Type";
    public static final @NonNull String KWD_LINK = "Link";
    public static final @NonNull String KWD_LINKS = "Links";
    
    // These are lowercase literals; whether "True" or "YES" also match depends on how callers
    // compare them.
    public static final @NonNull String TRUE = "true";
    public static final @NonNull String FALSE = "false";
    public static final @NonNull String YES = "yes";
    public static final @NonNull String NO = "no";
    public static final @NonNull String ENABLE = "enable";
    public static final @NonNull String DISABLE = "disable";
    public static final @NonNull String ENABLED = "enabled";
    public static final @NonNull String DISABLED = "disabled";
    
    public static final @NonNull String KWD_INTERFACE = "Interface";
    public static final @NonNull String KWD_EVENT_LIST = "EventList";
    public static final @NonNull String KWD_METHOD_LIST = "MethodList";
    public static final @NonNull String KWD_TYPES_FILES = "TypesFiles";
    public static final @NonNull String KWD_ORIGIN_REPOSITORY = "OriginRepository";
    public static final @NonNull String KWD_SHARED_DATA = "SharedData";
    public static final @NonNull String KWD_PROPERTY_LIST = "PropertyList";
    
    public static final @NonNull String KWD_UI_COMPONENT_NAME    = "UI_ComponentName";

    public static final @NonNull String KWD_FILE_VERSION    = "FileVersion";

    public static final @NonNull String EMPTY_SECTION_DUMMY_VALUE    = "EmptySection_DummyValue";
    

    public static final @NonNull String KWD_ACTIVE_PROCESSOR = "ActiveProcessor";
    // The stored key text differs from the constant's name, so a search for the literal must use
    // "CompNumb".
    public static final @NonNull String KWD_COMP_ID    = "CompNumb";
    public static final @NonNull String KWD_COMPONENT_REPOSITORY_IN_PRJ    = "Repository";
    public static final @NonNull String KWD_COMPONENT_UUID_IN_PRJ    = "ComponentUUID";
    public static final @NonNull String KWD_BEAN_LEVEL    = "BeanLevel";
    public static final @NonNull String KWD_BEAN_TYPE    = "BeanType";
    public static final @NonNull String KWD_BEAN_STATE    = "BeanState";
    public static final @NonNull String KWD_BEAN_VERSION    = "BeanVersion";
    public static final @NonNull String KWD_ICON    = "Icon";
    public static final @NonNull String KWD_ICON_NAME    = "IconName";
    public static final @NonNull String KWD_ITEM_SYMBOL_RENAMED    = "ItemSymbolRenamed";
    public static final @NonNull String KWD_ITEM_SYMBOL_RENAMED_TO    = "ItemSymbolRenamedTo";
    public static final @NonNull String KWD_NODE_NAME    = "NodeName";
    
    public static final @NonNull String KWD_OPTIONS    = "Options";
    public static final @NonNull String KWD_OPTION_MAIN_MODULE_NAME	 = "ProjectMainModule";
    public static final @NonNull String KWD_OPTION_SAVE_STATE_TEMPLATE = "CompStateIsTemplate";
    public static final @NonNull String KWD_OPTION_SAVE_STATE_IMPORT_PASTE = "CompStateIsImportOrPaste";
    public static final @NonNull String KWD_CUSTOM_VALUE    = "CustomValue";


    public static final @NonNull String KWD_PE_COMPONENTS = "PEComponents";
    public static final @NonNull String KWD_PE_PROJECT    = "PEproject";


    public static final @NonNull String KWD_VERSION    = "Version";
    public static final @NonNull String KWD_MOD5    = "ModificationStamp";
    public static final @NonNull String KWD_BEANS    = "Beans";
    public static final @NonNull String KWD_PEVERSION = "PEversion";
    public static final @NonNull String KWD_DATE    = "Date"; 
    public static final @NonNull String KWD_IDE    = "IDE";
    public static final @NonNull String KWD_IDE_ECLIPSE  = "Eclipse IDE";
    
    
    public static final @NonNull String KWD_ITEM_STATE     = "ItemState";
    public static final @NonNull String KWD_ITEM_SYMBOL    = "ItemSymbol";
    public static final @NonNull String KWD_PROPERTIES     = "Properties";
    public static final @NonNull String KWD_USER_FOLDER_NAME  = "UserFolderName";
    
    // These update keywords are lowercase, and KWD_UPD_HEADER differs from KWD_HEADER only in
    // case, so any case-sensitive lookup treats them as two different keys.
    public static final @NonNull String KWD_ACTIONS    = "actions";
    public static final @NonNull String KWD_SERVICEPACK    = "servicepack";
    public static final @NonNull String KWD_UPD_HEADER    = "header";

    public static final @NonNull String KWD_UPDATE_PE    = "update_pe";
    public static final @NonNull String KWD_UPDATE_CDB    = "update_cdb";
    public static final @NonNull String KWD_UPDATE_CPU_CACHE_FILES   = "update_cpu_cache";
    public static final @NonNull String KWD_UPDATE_HTML_INDEX_PAGES  = "update_html_index_pages";
    public static final @NonNull String KWD_UPDATE_SUPPORTED_DERIVATIVES  = "update_supported_derivatives";
    public static final @NonNull String KWD_UPDATE_CDB_ONLY  = "update_cdb_only";
    public static final @NonNull String KWD_SAVE_LIST  = "saveList";
    
    // Key and default value come as a pair: the second constant is the value to use for the first
    // key.
    public static final @NonNull String ITEM_DEF_DEFAULT_LINKED_COMPONENT_SUBFOLDER = "DefaultComponentSubFolder";
    public static final @NonNull String DEFAULT_VALUE_OF_DEFAULT_LINKED_COMPONENT_SUBFOLDER = "Referenced_Components";
    
    public static final @NonNull String ITEM_DEF_UI_DISPLAY_IN = "UI_DisplayIn";
    
    public static final @NonNull String ITEM_DEF_UI_LAYOUT = "UI_Layout";
    public static final @NonNull String ITEM_DEF_UI_NUMCOLS_IN_WRAPPED_LAYOUT = "UI_NumColumnsInWrappedLayout";

    public static final @NonNull String ITEM_DEF_UI_DISPLAY_EXTRA_TEXT = "UI_DisplayExtraText";

    public static final @NonNull String ITEM_DEF_UI_INTEGER_STYLE = "UI_IntegerStyle";
    public static final @NonNull String ITEM_DEF_UI_INTEGER_BUTTONS_COUNT = "UI_ButtonsArrayCount";
    public static final @NonNull String ITEM_DEF_UI_INTEGER_BUTTONS_FIRST_BIT = "UI_ButtonsArrayFirstBit";
    public static final @NonNull String ITEM_DEF_UI_INTEGER_BUTTON_CAPTION_BIT_SET = "UI_ButtonCaptionBitSet";
    // Two-letter default caption for the bit-set button key above; the bit-clear key below has its
    // own default, "DI".
    public static final @NonNull String DEFAULT_UI_INTEGER_BUTTON_CAPTION_BIT_SET = "EN";
    public static final @NonNull String ITEM_DEF_UI_INTEGER_BUTTON_CAPTION_BIT_CLEAR = "UI_ButtonCaptionBitClear";
    public static final @NonNull String DEFAULT_UI_INTEGER_BUTTON_CAPTION_BIT_CLEAR = "DI";
    public static final @NonNull String ITEM_DEF_UI_INTEGER_BUTTON_LABEL_PREFIX = "UI_ButtonLabelPrefix";
    public static final @NonNull String ITEM_DEF_UI_INTEGER_BUTTON_LABEL_START_INDEX = "UI_ButtonLabelStartIndex";
    public static final @NonNull String ITEM_DEF_UI_EXTERN_ACTION_CAPTION = "UI_ActionCaption";
    public static final @NonNull String ITEM_DEF_UI_EXTERN_DOCUMENTATION_LINK = "UI_DocumentationLink";
    public static final @NonNull String ITEM_DEF_UI_STRING_STYLE = "UI_StringStyle";
    public static final @NonNull String ITEM_DEF_UI_STRING_LIST_STYLE = "UI_StringListStyle";
    public static final @NonNull String ITEM_DEF_UI_STRING_LIST_NUM_DISPLAYED_LINES_IN_MEMO = "UI_NumDisplayedLinesInMemo";
    // The default of 6 lies above the minimum of 2, so the default line count is within the
    // allowed range.
    public static final int DEFAULT_UI_STRING_LIST_NUM_DISPLAYED_LINES_IN_MEMO = 6;
    public static final int MIN_UI_STRING_LIST_NUM_DISPLAYED_LINES_IN_MEMO = 2;
    public static final @NonNull String ITEM_DEF_UI_REALNUM_STYLE = "UI_RealNumStyle";
    public static final @NonNull String ITEM_DEF_UI_ENUM_STYLE = "UI_EnumStyle";
    public static final @NonNull String ITEM_DEF_UI_BOOL_STYLE = "UI_BoolStyle";
    public static final @NonNull String ITEM_DEF_UI_BOOL_BUTTON_CAPTION_TRUE = "UI_ButtonCaptionTrue";
    public static final @NonNull String ITEM_DEF_UI_BOOL_BUTTON_CAPTION_FALSE = "UI_ButtonCaptionFalse";
    public static final @NonNull String ITEM_DEF_UI_GROUP_STYLE = "UI_GroupStyle";
    public static final @NonNull String ITEM_DEF_UI_GROUP_DISPLAYED_AT_TAB = "UI_DisplayedAtTab";
    public static final @NonNull String ITEM_DEF_UI_GROUP_TABLE_FILTER_KEY_SYMBOL = "UI_TableFilterKeySymbol";
    public static final @NonNull String ITEM_DEF_UI_GROUP_TABLE_NUMBER_OF_ROWS_DISPLAYED = "UI_TableNumRowsDisplayed";
    public static final @NonNull String ITEM_DEF_UI_GROUP_TABLE_FIRST_COLUMN_LABEL = "UI_TableFirstColumnLabel";
    public static final @NonNull String ITEM_DEF_UI_GROUP_TABLE_ROW_START_INDEX = "UI_TableRowStartIndex";
    public static final @NonNull String ITEM_DEF_UI_GROUP_VALUE_SELECTION_STYLE = "UI_ValueSelectionStyle";
    public static final @NonNull String ITEM_DEF_UI_LIST_MAX_TABLE_COLS_IN_MASTER_DETAIL = "UI_MaxTableColsInMasterDetail";
    public static final @NonNull String ITEM_DEF_UI_DISPLAY_INHERITED_PROPERTIES_IN_PARENT_COMPONENT = "UI_DisplayInheritedPropertiesInParentComponent";
    
    public static final @NonNull String ITEM_DEF_UI_TABLE_COLUMN_SYMBOLS = "UI_TableColumnSymbols";
    public static final @NonNull String ITEM_DEF_UI_TABLE_WIDTH_IS_FIXED = "UI_TableWidthIsFixed";

    public static final @NonNull String ITEM_DEF_UI_HIDE_DISABLED_PROPERTIES_IN_ENUM_GROUP = "UI_HideDisabledProperties";
    // Two separate numeric thresholds, 4 for the controlled-property count and 15 for the total
    // count, both tied to the hide-disabled-properties key above.
    public static final int UI_HIDE_DISABLED_PROPERTIES_IN_ENUM_GROUP_IF_CONTROLLED_COUNT_GTR = 4;
    public static final int UI_HIDE_DISABLED_PROPERTIES_IN_ENUM_GROUP_IF_TOTAL_COUNT_GTR = 15;
    
    public static final @NonNull String KWD_TIMING_POSSBILE_SETTINGS	= "PossibleSettings";	

    public static final @NonNull String ITEM_TIMING_VARIANT_TYPICAL = "TypicalValue";

    // The error flag is bit 15 (0x8000) and the mask covers bits 0 to 14 (0x7FFF), so they never
    // overlap; for example 0x8002 & MASK gives 2, the warning index, while 0x8002 & ERRORFLAG is
    // non-zero, so the error flag is also set.
    public static final int POPUP_ITEMS_IMAGEINDEX_ERRORFLAG	= 0x008000;
    public static final int POPUP_ITEMS_IMAGEINDEX_MASK	= 0x7FFF;
    // Image indexes stored under the mask therefore range from 0 to 32767, and an index of 0 means
    // no icon.
    public static final int POPUP_ITEMS_IMAGEINDEX_NO_ICON = 0x0000;
    public static final int POPUP_ITEMS_IMAGEINDEX_ERROR = 0x0001;
    public static final int POPUP_ITEMS_IMAGEINDEX_WARNING = 0x0002;

    // A single option value; it shares 1 with the load and save state flags, so it is
    // distinguished only by where it is passed.
    public static final int SAVE_ITEM_BUT_DO_NOT_SAVE_UI_STYLE = 1;

    // Both prefixes end with a space so message text can be appended directly after them.
    public static final @NonNull String INTERNAL_MSG_STR_PREFIX = "{{INTERNAL}} " ;
    public static final @NonNull String DEVELOPMENT_MSG_STR_PREFIX = "{{DEVELOPMENT}} " ;

    // Braces make the alias a literal token that cannot be mistaken for a folder name.
    public static final String CURRENT_REPOSITORY_ALIAS      = "{current-repository}";

    public static final @NonNull String MAIN_MODULE_DEFAULT = "main";

    public static final @NonNull String NO_PIN_ROUTED_EXTRATEXT = "No pin routed";
    // new Integer(0) creates a separate object rather than the cached instance from
    // Integer.valueOf(0), so == against other boxed zeros can be false, while equals and unboxing
    // work as usual.
    public static final @NonNull Integer INTEGER_ZERO = new Integer(0);

    public static final @NonNull String PINS_MODEL_NON_PERIPHERAL_NAME = "special";   
    public static final @NonNull String KWD_BINARY = "Binary";

    // Because this is a compile-time false, every class that reads it sees false, and changing it
    // only takes effect after those classes are rebuilt.
    public static final boolean UI_USE_DECORATION_FOR_AUTOMATIC_VALUE = false;

    // Each prefix ends with a colon and space, ready to be put before item message text.
    public static final @NonNull String ITEM_WARNING_PREFIX = "Warning: ";
    public static final @NonNull String ITEM_IGNORED_ERROR_PREFIX = "Ignored error: ";
    public static final @NonNull String ITEM_HINT_PREFIX = "Hint: ";

    // The no-space form is KWD_CUSTOM_VALUE followed by a colon, while the spaced form has a space
    // inside the words and after the colon, so the two prefixes never match each other.
    public static final @NonNull String ENUM_ITEM_CUSTOM_VALUE_PREFIX_NO_SPACE = "CustomValue:";
    public static final @NonNull String ENUM_ITEM_CUSTOM_VALUE_PREFIX_WITH_SPACE = "Custom Value: ";

    // Two distinct format numbers: 5 for the plain bean file and 6 for the XML bean file.
    public static final int  BEAN_FILE_VERSION = 5;
    public static final int  XML_BEAN_FILE_VERSION = 6;

    public static final @NonNull String EVENT_MODULE_ITEM_SYMBOL = "EventModule";
    public static final @NonNull String KWD_SHARED_COMPONENT_REPOSITORY = "SharedComponentRepository";
    public static final @NonNull String KWD_SHARED_COMPONENT_UUID = "SharedComponentUUID";
    public static final @NonNull String KWD_SHARED_COMPONENT_TYPE = "SharedComponentType";

    public static final @NonNull String JOB_FAMILY_PROCESSOR_EXPERT = "Processor Expert Job";
    public static final @NonNull String JOB_FAMILY_PROCESSOR_EXPERT_PRJ = "Processor Expert Project Job";

    // Extensions include the leading dot, so they can be appended to a base name or tested with
    // endsWith directly.
    public static final @NonNull String EXT_TPS = ".tps";
    public static final @NonNull String EXT_BEAN = ".bean";
    public static final @NonNull String EXT_RTOS = ".rtos";
    // EXT_INTERFACE and EXT_INT both hold ".int", so a file name matched by one is always matched
    // by the other.
    public static final @NonNull String EXT_INTERFACE = ".int";
    public static final @NonNull String EXT_HTML = ".html";
    public static final @NonNull String EXT_ITEM = ".item";
    public static final @NonNull String EXT_INCLUDE = ".inc";
    public static final @NonNull String EXT_INT = ".int";
    public static final @NonNull String EXT_DRIVER = ".drv";
    public static final @NonNull String EXT_SOURCE = ".src";
    public static final @NonNull String EXT_UST = ".ust";
    public static final @NonNull String EXT_CNS = ".cns";
    public static final @NonNull String EXT_ZIP = ".zip";
    public static final @NonNull String EXT_BMP = ".bmp";
    public static final @NonNull String EXT_GIF = ".gif";
    public static final @NonNull String EXT_CFG = ".cfg"; 
    public static final @NonNull String EXT_CHG = ".chg";
    // This extension is mixed-case, so a case-sensitive endsWith check will not match an
    // all-lowercase ".peupd".
    public static final @NonNull String EXT_EXPORT_PACKAGE = ".PEupd";
    // A plain prefix with no dot or separator, meant to go at the start of a name rather than the
    // end.
    public static final @NonNull String PREFIX_PEX_TMP = "PEXTMP";

    // Built at class initialization from the current year, formatted as "yyyy" and parsed back to
    // an int: when it is later than the start year in the code, the text shows a range from that
    // start year to the current year Y, otherwise just the start year. The year is read twice, and
    // the string then stays fixed until the class is loaded again.
    public static final @NonNull String COPYRIGHT = "Copyright (c) " +
        (  (Integer.parseInt(new SimpleDateFormat("yyyy").format(Calendar.getInstance().getTime()))>2014) 
            ? ("2014 - "+ new SimpleDateFormat("yyyy").format(Calendar.getInstance().getTime()))
            : ("2014")
        ) + " Example Vendor Co. All Rights Reserved.";
    public static final @NonNull String DISTRIBUTABLE = "SOURCE DISTRIBUTION PERMISSIBLE as directed in EULA";

    public static final @NonNull String SPECIFIC_CLOCK_CONFIGURATION_IDSTR = "SpecificClockConfiguration";
    // The identifier string and the item prefix are two different texts, so an item symbol built
    // from the prefix will not equal the identifier.
    public static final @NonNull String SPECIFIC_CLOCK_CONFIGURATION_ITEM_PREFIX = "SpecificClkCfg";
    
    public static final @NonNull String PE_SPEC_PREFIX = "PE_SPEC_";
    // Concatenating two constants is still a compile-time constant; any key that starts with this
    // longer prefix also starts with PE_SPEC_PREFIX, so checks for the more specific prefix must
    // come first.
    public static final @NonNull String PE_SPEC_INT_FEATURE_PREFIX = PE_SPEC_PREFIX + "INT_FEATURE_";

    // Has the same text as KWD_CPU, and because equal string constants are interned, the two
    // fields refer to the same String instance.
    public static final @NonNull String SYSTEM_DEVICE_CPU = "CPU";
    

}
