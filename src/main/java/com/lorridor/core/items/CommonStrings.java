/*
 * Gathers fixed strings shared across the item code: HTML fragments for tooltips, English captions
 * such as Enabled, Yes or Basic, and short identifier-like words that other code compares or looks
 * up by exact text. The class holds no state and no behaviour, and its private constructor keeps
 * it from being instantiated by other classes. Every field except AUTOMATIC_ITEM_VALUE is set from
 * a literal or a concatenation of literals. That makes it a compile-time constant that javac
 * copies into each class referring to it, so after changing such a value those classes must be
 * recompiled to see it. Several fields share identical text, which matters wherever values are
 * compared.
 */
package com.lorridor.core.items;

import com.lorridor.utils.NonNull;
import com.lorridor.utils.lang.StringPool;

/**
 * Only public static final fields, read directly as CommonStrings.NAME; nothing here computes or
 * caches anything.
 */
public class CommonStrings {

    /**
     * Opening half of a font-colour span whose closing half is the next field: BEGIN + "x" + END
     * gives <FONT COLOR="DarkSlateBlue">x</FONT>, so a BEGIN written without its END leaves an
     * open tag in the tooltip HTML.
     */
    @NonNull
    public static final String HTML_TOOLTIP_TEXT_HIGHLIGHT_BEGIN = "<FONT COLOR=\"DarkSlateBlue\">";
    @NonNull
    public static final String HTML_TOOLTIP_TEXT_HIGHTLIGHT_END = "</FONT>";

    /**
     * Paragraph break for the HTML form of a tooltip; the field below is the plain-text
     * counterpart, so code that builds both forms must pick the break that matches its output
     * format.
     */
    @NonNull
    public static final String HTML_TOOLTIP_NEW_PARAGRAPH = "<p/>"; //$NON-NLS-1$
    @NonNull
    public static final String TEXT_TOOLTIP_NEW_PARAGRAPH = "/r"; //$NON-NLS-1$

    /**
     * Italic pair used the same way as the highlight pair: BEGIN + "note" + END gives <i>note</i>.
     */
    @NonNull
    public static final String HTML_TOOLTIP_ITALIC_FONT_BEGIN = "<i>";
    @NonNull
    public static final String HTML_TOOLTIP_ITALIC_FONT_END = "</i>";

    @NonNull public static final String EMPTY_STRING = "";
    /**
     * The four-letter text NULL, not a null reference: it is matched with equals, and a Java null
     * never equals it.
     */
    @NonNull public static final String NULL_ITEM_LINK = "NULL";

    /**
     * Private so that no instance is created; the class exists only to hold its static fields.
     */
    private CommonStrings(){}

    /**
     * Unlike every other field here, this value comes from a method call, so it is not a
     * compile-time constant: it is read at run time instead of being copied into other classes,
     * and it cannot be used as a switch case label.
     */
    @NonNull
    public static final String AUTOMATIC_ITEM_VALUE = StringPool.intern("<Automatic>");
    
    @NonNull
    public static final String AUTOMATIC_VALUE_SELECTION_ITEM_MODE = "Automatic value selection";
    /**
     * Built from three literals joined with +, which is still a constant expression, so the whole
     * sentence is one compile-time string; the spaces at the joins are part of the literals and
     * must stay there when editing.
     */
    @NonNull 
    public static final String AUTOMATIC_ON_DECORATOR_DESCRIPTION = "Automatic enabled - there is no user requirement for configuration. "
                                                                       +"The value was selected automatically based on register configuration specified by other properties"
                                                                       +" or based on after reset value.";  
    /**
     * Opposite captions of one toggle; the DISABLE caption below is the other state.
     */
    @NonNull
    public static final String MENU_CAPTION_ENABLE_AUTOMATIC = "Enable Automatic";
    @NonNull 
    public static final String MENU_CAPTION_DISABLE_AUTOMATIC = "Disable Automatic";
    /**
     * ENABLED and TEXT_ENABLED, DISABLED and TEXT_DISABLED, YES, TEXT_YES and ITEM_EXPANDED_YES,
     * and NO, TEXT_NO and ITEM_EXPANDED_NO hold identical text; because Java interns equal string
     * literals they are even the same object, so neither equals nor == can tell which constant
     * produced a value.
     */
    @NonNull public static final String ENABLED = "Enabled";
    @NonNull public static final String DISABLED = "Disabled";
    @NonNull public static final String YES = "Yes";
    @NonNull public static final String NO = "No";
    /**
     * Lower-case, matching Boolean.toString: String.valueOf(true) equals TRUE, and
     * Boolean.parseBoolean(FALSE) returns false.
     */
    @NonNull public static final String TRUE = "true";
    @NonNull public static final String FALSE = "false";
    
    @NonNull public static final String KWD_EXPANDED = "Expanded";
    @NonNull public static final String KWD_BEANS_TABLE = "BeansTable";
    
    /**
     * The ITL fields come in pairs that differ only in letter case, e.g. ITL_EXPERT is EXPERT and
     * ITL_EXPERT_HUMAN is Expert, so equalsIgnoreCase treats each pair as equal while equals does
     * not.
     */
    @NonNull public static final String ITL_BASIC = "BASIC"; 
    @NonNull public static final String ITL_ADVANCED = "ADVANCED"; 
    @NonNull public static final String ITL_EXPERT = "EXPERT"; 
    /**
     * Both hidden texts include at-signs and spaces, so trimming or splitting on spaces alters
     * them: "@ HIDDEN @".split(" ") yields three parts.
     */
    @NonNull public static final String ITL_HIDDEN = "@ HIDDEN @";
    @NonNull public static final String ITL_BASIC_HUMAN = "Basic"; 
    @NonNull public static final String ITL_ADVANCED_HUMAN = "Advanced"; 
    @NonNull public static final String ITL_EXPERT_HUMAN = "Expert"; 
    @NonNull public static final String ITL_HIDDEN_HUMAN = "@ Hidden @";
    
    /**
     * Of these four texts, Yes and No are the same strings as YES and NO above, while Always and
     * Never occur only here.
     */
    @NonNull public static final String ITEM_EXPANDED_YES = "Yes";
    @NonNull public static final String ITEM_EXPANDED_NO = "No";
    @NonNull public static final String ITEM_EXPANDED_ALWAYS = "Always";
    @NonNull public static final String ITEM_EXPANDED_NEVER = "Never";

    /**
     * ITK_CHILDREN and ITK_CHILDS are different texts, Children and Childs; a lookup by one does
     * not find a value stored under the other.
     */
    @NonNull public static final String ITK_CHILDREN = "Children";
    @NonNull public static final String ITK_CHILDS = "Childs";
    @NonNull public static final String ITK_GRUP_ITEM = "GrupItem";
    @NonNull public static final String ITK_EMPTY_SECTION_DUMMY = "EmptySection_DummyValue";

    @NonNull public static final String TEXT_ENABLED = "Enabled";
    @NonNull public static final String TEXT_DISABLED = "Disabled";
    
    @NonNull public static final String TEXT_YES = "Yes";
    @NonNull public static final String TEXT_NO = "No";
    
    /**
     * A single space: joining a and b with it gives "a b", and an element that itself contains a
     * space splits into two pieces when that text is split on this separator.
     */
    @NonNull public static final String ITEM_LIST_SEPARATOR = " ";

    @NonNull public static final String TEXT_ITM_NORMAL = "Normal";
    @NonNull public static final String TEXT_ITM_SIMULINK = "Simulink";
    @NonNull public static final String TEXT_ITM_NOT_SUPPORTED = "not supported";
    @NonNull public static final String TEXT_ITM_PERIPHERAL_NOT_SUPPORTED = "peripheral does not support interrupt";
    @NonNull public static final String TEXT_ITM_UNASSIGNED_INTERRUPT = "Unassigned interrupt";

    @NonNull public static final String ITEM_BASE_DEFAULT = "DefaultBase";
    @NonNull public static final String ITEM_BASES = "Bases";
    /**
     * LIST_IDENT has the same text as ITEM_TIMING_LIST_OF_VALUES (List), and ITEM_NAME the same as
     * ITEM_TYPE_NAME (Name), so code that must tell them apart has to rely on context, not on the
     * string.
     */
    @NonNull public static final String LIST_IDENT = "List";
    @NonNull public static final String ITEM_NAME = "Name";
    @NonNull public static final String ITEM_SYMBOL = "Symbol";
    /**
     * ITEM_STATE is ItemState while ITEM_STATE_SYMBOL is ItemSymbol, and both differ from
     * ITEM_SYMBOL, which is Symbol.
     */
    @NonNull public static final String ITEM_STATE = "ItemState";
    @NonNull public static final String ITEM_STATE_SYMBOL = "ItemSymbol";
    @NonNull public static final String ITEM_VALUE = "Value";
    /**
     * Equals ITEM_VALUE + "BeforeReqValue", just as ITEM_READ_ONLY_BEFORE_REQUIRED_VALUE equals
     * ITEM_READ_ONLY + "BeforeReqValue"; each is written as its own literal, so changing
     * ITEM_VALUE or ITEM_READ_ONLY does not change these.
     */
    @NonNull public static final String ITEM_VALUE_BEFORE_REQUIRED_VALUE = "ValueBeforeReqValue";
    @NonNull public static final String ITEM_BASE = "Base";
    @NonNull public static final String ITEM_AREA = "Area";
    /**
     * Same text as ITEM_NAME_TYPES further down (Types).
     */
    @NonNull public static final String ITEM_TYPES = "Types";
    @NonNull public static final String ITEM_TYPE = "Type";
    @NonNull public static final String ITEM_TYPE_NAME = "Name";
    @NonNull public static final String ITEM_TYPE_SPEC = "TypeSpec";
    @NonNull public static final String ITEM_TYPE_SPEC_NAME_CHANGEABLE = "TypeSpecNameChangeAble";
    @NonNull public static final String ITEM_TYPE_ASSIGNMENT = "TypeAssignment";
    @NonNull public static final String ITEM_LEVEL = "ItemLevel";
    @NonNull public static final String ITEM_FORCE_IMPORT_ITEM_LEVEL = "ForceImportItemLevel";
    @NonNull public static final String ITEM_BOLD_NAME = "BoldName";
    @NonNull public static final String ITEM_HINT = "Hint";
    @NonNull public static final String ITEM_LINE = "Line";
    @NonNull public static final String ITEM_ITEMS = "Items";
    @NonNull public static final String ITEM_HINTS = "Hints";
    @NonNull public static final String ITEM_DEFINES = "Defines";
    @NonNull public static final String ITEM_READ_ONLY = "ReadOnly";
    @NonNull public static final String ITEM_READ_ONLY_BEFORE_REQUIRED_VALUE = "ReadOnlyBeforeReqValue";
    @NonNull public static final String ITEM_USER_READ_ONLY = "UserReadOnly";
    @NonNull public static final String ITEM_DEFAULT_VALUE = "DefaultValue";
    @NonNull public static final String ITEM_TEXT_VALUE_INDEX = "TextValueIndex";
    @NonNull public static final String ITEM_VISIBLE = "Visible";
    
    @NonNull public static final String ITEM_STORAGE_ID_PROPERTY_MODEL_IS_AUTOMATIC = "PropertyModelIsAutomatic";
    
    @NonNull public static final String ITEM_SHARED_PERIPHERAL_MODE = "SharedPrphMode";
    /**
     * Equals "Set_" + ITEM_SHARED_PERIPHERAL_MODE, that is Set_SharedPrphMode, but is a separate
     * literal, so editing one does not update the other.
     */
    @NonNull public static final String ITEM_SET_ITEM_SHARED_PERIPHERAL_MODE = "Set_SharedPrphMode";
    @NonNull public static final String ITEM_IDENTICAL_SETTING_FOR_SHARED_DRIVER = "IdenticalSettingForSharedDriver";
    
    @NonNull public static final String ITEM_STORAGE_ID_NEVER_ENABLED_IN_CHG_SCRIPT = "ItemWasNeverEnabledInChgScript";

    /**
     * Most ITEMS texts begin with Items, but MinItems, MaxItems, MinItemsProtected and
     * SetNumOfListItemsAfterLoad do not, so a startsWith("Items") test does not find them all.
     */
    @NonNull public static final String ITEMS_TYPE = "ItemsType";
    @NonNull public static final String ITEMS_TYPE_CHANGEABLE = "ItemsTypeChangeAble";
    @NonNull public static final String ITEMS_NAME = "ItemsName";
    @NonNull public static final String ITEMS_NAME_FIRST_INDEX = "ItemsNameFrstIndx";
    @NonNull public static final String ITEMS_HINT = "ItemsHint";
    @NonNull public static final String ITEMS_SYMBOL = "ItemsSymb";
    @NonNull public static final String ITEMS_TYPE_SPEC = "ItemsTypeSpec";      
    @NonNull public static final String ITEMS_MIN_ITEMS = "MinItems";
    @NonNull public static final String ITEMS_MAX_ITEMS = "MaxItems";
    @NonNull public static final String ITEMS_MIN_ITEMS_PROTECTED = "MinItemsProtected";
    @NonNull public static final String ITEMS_SET_NUM_ITEMS_AFTER_LOAD = "SetNumOfListItemsAfterLoad";
    @NonNull public static final String ITEMS_TYPE_STATE = "ItemsTypeState";
    
    @NonNull public static final String ITEMS_FORCE_INCL_SYMBOL_SUFFIX = "ForceInclItemSymbolSuffix";
    
    @NonNull public static final String ITEM_TIMING_RUNTIME_SETTING = "RuntimeSetting";
    @NonNull public static final String ITEM_TIMING_INIT_VALUE = "InitValue";
    @NonNull public static final String ITEM_TIMING_PRECISION = "Precision";
    @NonNull public static final String ITEM_TIMING_PREC_IN_PERCENT = "PrecInProc";
    @NonNull public static final String ITEM_TIMING_LOW_LIMIT = "LowLimit";
    @NonNull public static final String ITEM_TIMING_HIGH_LIMIT = "HighLimit";
    /**
     * Same text as LIST_IDENT (List).
     */
    @NonNull public static final String ITEM_TIMING_LIST_OF_VALUES = "List";
    @NonNull public static final String ITEM_TIMING_UNIT_TEXT = "UnitText";
    @NonNull public static final String ITEM_TIMING_MIN_COUNTER_TICKS = "MinCounterTicks";
    @NonNull public static final String ITEM_TIMING_MIN_COUNTER_TICKS_HINT = "MinCounterTicksHint";
    @NonNull public static final String ITEM_TIMING_TYPE = "TimingType";
    @NonNull public static final String ITEM_TIMING_INFO = "TimingInfo";
    @NonNull public static final String ITEM_TIMING_DEFAULT_UNIT = "DefaultUnit";
    @NonNull public static final String ITEM_TIMING_UNIT_TYPES = "UnitTypes";
    @NonNull public static final String ITEM_TIMING_OVERCLOCKED = "Overclocked";
    
    /**
     * Each OBSOLETE field and the field after it hold different text (Mirrored… versus
     * Controlled…), so code that has to recognise either spelling must test both values.
     */
    @NonNull public static final String ITEM_TIMING_CONTROLLED_TIMING_CFG_FROM_PROP_SYMBOL_OBSOLETE = "MirroredTimingCfgFromPropertySymbol";
    @NonNull public static final String ITEM_TIMING_CONTROLLED_TIMING_CFG_FROM_PROP_SYMBOL = "ControlledTimingCfgFromPropertySymbol";
    
    @NonNull public static final String ITEM_TIMING_CONTROLLED_TIMING_CFG_FROM_COMP_REF_OBSOLETE = "MirroredTimingCfgFromComponentRef";
    @NonNull public static final String ITEM_TIMING_CONTROLLED_TIMING_CFG_FROM_COMP_REF = "ControlledTimingCfgFromComponentRef";
    
    /**
     * Its text, Auto select, differs from AUTOMATIC_ITEM_VALUE (<Automatic>); matching one does
     * not imply matching the other.
     */
    @NonNull public static final String ITEM_TIMING_AUTOSELECT_VALUE = "Auto select";
    
    @NonNull public static final String ITEM_TIMING_ITEMDEF_ID_ALLOW_AUTOMATIC_VALUE = "AllowAutomaticValue";
    @NonNull public static final String ITEM_TIMING_ITEMDEF_ID_PARTIAL_TMG_REQUIREMENT = "PartialTimingRequirement";
    @NonNull public static final String ITEM_TIMING_ITEMDEF_ID_ITEM_SPECIFIC_CLOCK_CFG_CONTROL = "ItemSpecificClockCfgControl";
    
    @NonNull public static final String ITEM_TIMING = "Timing";
    @NonNull public static final String ITEM_TIMING_CPU_CLOCK = "CpuClock";
    @NonNull public static final String ITEM_TIMING_TIME_DIVISOR = "TimeDivisor";
    @NonNull public static final String ITEM_TIMING_TICK_REFERENCE_CLOCK = "TickReferenceClock";
    @NonNull public static final String ITEM_TIMING_TIMER_TICKS_LO = "TimerTicksLo";
    @NonNull public static final String ITEM_TIMING_TIMER_TICKS_HI = "TimerTicksHi";
    @NonNull public static final String ITEM_TIMING_CLOCK_SOURCE_SELECTION = "ClockSourceSelection";
    @NonNull public static final String ITEM_TIMING_EXT_PRESCALER_SELECTION = "ExtPrescalerSelection";
    @NonNull public static final String ITEM_TIMING_PRESCALER_SELECTION = "PrescalerSelection";
    @NonNull public static final String ITEM_TIMING_VARIANT = "Variant";
    @NonNull public static final String ITEM_TIMING_VARIANT_ERRROR_MESSAGE = "VariantsErrorMsg";
    /**
     * Same text as ITEM_CPU_COND_VARIANTS (Variants).
     */
    @NonNull public static final String ITEM_TIMING_VARIANTS = "Variants";
    @NonNull public static final String ITEM_TIMING_VARIANT_FROM = "From";
    @NonNull public static final String ITEM_TIMING_VARIANT_TILL = "Till";
    @NonNull public static final String ITEM_TIMING_VARIANT_STEP = "Step";

    @NonNull public static final String ITEM_ENUM_DEFAULT_INDEX = "DefaultIndex";
    @NonNull public static final String ITEM_ENUM_INDEX = "Index";
    @NonNull public static final String ITEM_ENUM_SYMBOL_VALUE = "EnumSymbVal";
    /**
     * TypeSpecNameState is distinct from ITEM_TYPE_SPEC (TypeSpec) and
     * ITEM_TYPE_SPEC_NAME_CHANGEABLE, so none of the three can stand in for another.
     */
    @NonNull public static final String ITEM_ENUM_TYPE_SPEC_NAME = "TypeSpecNameState";
    /**
     * Lower and upper ends of one range, paired by their Lo and Hi suffixes.
     */
    @NonNull public static final String ITEM_ENUM_CUSTOM_VALUE_RANGE_LO = "CustomValueRangeLo";
    @NonNull public static final String ITEM_ENUM_CUSTOM_VALUE_RANGE_HI = "CustomValueRangeHi";
    @NonNull public static final String ITEM_ENUM_CUSTOM_VALUE = "CustomValue";

    @NonNull public static final String ITEM_CPU_COND_DISABLED_SEL_CPUS = "DisableSelectedCpus";
    @NonNull public static final String ITEM_CPU_COND_FAMILIES = "Families";
    @NonNull public static final String ITEM_CPU_COND_SUB_FAMILIES = "SubFamilies";
    /**
     * Same text as ITEM_TIMING_VARIANTS (Variants).
     */
    @NonNull public static final String ITEM_CPU_COND_VARIANTS = "Variants";
    
    @NonNull public static final String ITEM_CPU_PERIPH_FEATURE = "PrphFeatures";
    @NonNull public static final String ITEM_CPU_PERIPH_FEATURE_CONTAIN = "ContainsFeature";
    @NonNull public static final String ITEM_CPU_PERIPH_FEATURE_PRPH_CPU = "PrphCPU";

    @NonNull public static final String ITEM_STRING_LIST_DEFINE_LIST = "DefineList";
    @NonNull public static final String ITEM_STRING_LIST_ACCEPT_NON_PRING_CHARS = "AcceptNonPrintChars";
    @NonNull public static final String ITEM_STRING_LIST_DEFAULT_LIST = "DefaultStrgList";
    @NonNull public static final String ITEM_STRING_LIST = "StrgList";

    @NonNull public static final String ITEMS_LIST_ITEM_COUNT = "ListItemCount";

    @NonNull public static final String ITEM_DATE = "Date";
    @NonNull public static final String ITEM_DATE_MIN = "MinDate";
    @NonNull public static final String ITEM_DATE_MAX = "MaxDate";

    @NonNull public static final String ITEM_TIME = "Time";
    @NonNull public static final String ITEM_TIME_MIN = "MinTime";
    @NonNull public static final String ITEM_TIME_MAX = "MaxTime";
    
    @NonNull public static final String ITEM_INHERITED_BEAN_BASE_NAME = "InhrBeanBaseName";
    @NonNull public static final String ITEM_INHERITED_REG_COMP_TYPE = "RegCompType";
    @NonNull public static final String ITEM_INHERITED_REG_COMP_REPOSITORY = "RegCompRepository";
    @NonNull public static final String ITEM_INHERITED_BEAN_STATE = "InheritedComponentState";
    @NonNull public static final String ITEM_INHERITED_SHOW_METHODS_IN_TREE = "ShowInheritedMethodsEventsInPrjTree";

    @NonNull public static final String ITEM_FILE_DEFINE = "FileDefine";
    @NonNull public static final String ITEM_FILE_MUST_EXIST = "FileMustExist";
    @NonNull public static final String ITEM_FILE_FILTER = "Filter";
    @NonNull public static final String ITEM_FILE_BITMAP_FORMAT = "BitmapFormat";
    @NonNull public static final String ITEM_FILE_SRVR_FILE_NAME = "EclSrvr_FileName4Content";
    
    @NonNull public static final String ITEM_METHOD_DECLARATIONS = "Declarations";
    @NonNull public static final String ITEM_METHOD_USER_NAME = "UsrMethodName";
    @NonNull public static final String ITEM_METHOD_PUBLIC = "PublicMethod";
    @NonNull public static final String ITEM_METHOD_IS_ASM = "IsInAssembler";
    @NonNull public static final String ITEM_METHOD_IS_DEFINITION = "IsInDefinitionModule";
    @NonNull public static final String ITEM_METHOD_LAST_SELECTION = "LastSelection";
    @NonNull public static final String ITEM_METHOD_LAST_USER_SELECTION = "LastUserSel";
    @NonNull public static final String ITEM_METHOD_RETURN_TYPE = "ReturnType";
    @NonNull public static final String ITEM_METHOD_RETURN_HINT = "RetHint";
    @NonNull public static final String ITEM_METHOD_PARAM_COUNT = "ParamCount";
    @NonNull public static final String ITEM_METHOD_PARAM = "Parameter";
    @NonNull public static final String ITEM_METHOD_PARAM_NAME = "ParName";
    @NonNull public static final String ITEM_METHOD_PARAM_TYPE = "ParType";
    @NonNull public static final String ITEM_METHOD_PARAM_PASSING = "ParPassing";
    @NonNull public static final String ITEM_METHOD_PARAM_HINT = "ParHint";
    
    /**
     * The reason fields extend the value fields: ITEM_MIN_VALUE + "_Reason" equals
     * ITEM_MIN_VALUE_REASON, and likewise for the maximum.
     */
    @NonNull public static final String ITEM_MIN_VALUE = "MinValue";
    @NonNull public static final String ITEM_MAX_VALUE = "MaxValue";
    @NonNull public static final String ITEM_MIN_VALUE_REASON = "MinValue_Reason";
    @NonNull public static final String ITEM_MAX_VALUE_REASON = "MaxValue_Reason";
    
    @NonNull public static final String ITEM_EDITOR_ID = "EditorID";
    @NonNull public static final String ITEM_EDITOR_ID_DATA = "EditorData";
    
    @NonNull public static final String ITEM_HIGH_PREC = "ShowHighPrec";
    
    @NonNull public static final String ITEM_RUNTIME_PROPERTY = "RuntimeProperty";
    @NonNull public static final String ITEM_CLOCK_TYPE = "ClockType";
    
    @NonNull public static final String ITEM_WARN_IF_GREATER = "WarnIfGtr";
    
    @NonNull public static final String ITEM_CPU_LIST_ALL_VARIANTS = "ListAllVariants_4_MasterToolMcuName";
    
	@NonNull public static final String ITEM_PIN_FUNC_PROP_REQ_STATE = "PinFuncPropStateId";
	
	
    /**
     * Ends with an underscore, so appending a suffix such as "x" gives PE_version_x.
     */
    @NonNull
    public static final String ITEM_PE_VERSION = "PE_version_";

    /**
     * Same text as ITEM_TYPES (Types).
     */
    @NonNull
    public static final String ITEM_NAME_TYPES = "Types";

    /**
     * Three distinct option captions; code comparing against them must use exactly these texts,
     * including the capital letters and spaces.
     */
    @NonNull
    public static final String ENVI_OPTION_ENC_ENABLE_IN_ALL = "In all configurations";
    @NonNull
    public static final String ENVI_OPTION_ENABLE_IN_ACTIVE = "In active configuration only";
    @NonNull
    public static final String ENVI_OPTION_ENABLE_ASK = "Always ask";
	
	@NonNull public static final String USERTEXT_DIR_INPUT = "Input";
	@NonNull public static final String USERTEXT_DIR_OUTPUT = "Output";
	/**
	 * Contains a slash and equals neither of the two texts above, though a startsWith("Input")
	 * test would also match it.
	 */
	@NonNull public static final String USERTEXT_DIR_INPUT_OUTPUT = "Input/Output";
}
