/*
 * Defines shared enumerations and string constants that map configuration choices to the text used
 * when they are stored, shown in the UI, or handed to component scripts. Most enums pair each
 * constant with a storage id and a static string2enum that scans values() for an exact,
 * case-sensitive match and falls back to a caller-given default. Many also offer ordinal
 * navigation (first, last, next, prev) and ordinal comparisons, so declaration order is part of
 * their behaviour. TSpeedMode covers eight indexed clock configurations, the first three of which
 * also carry legacy names, and builds a symbol lookup map on the first query. TTimingType derives
 * list, interval and partial-requirement capabilities from constructor arguments and ordinal
 * ranges. TIntgBase parses prefixed number text into BigInteger, and the trailing String constants
 * build script variable names from one shared prefix.
 */
package com.lorridor.core.defs;

import com.lorridor.core.types.IInspectorDropDownValue;
import com.lorridor.utils.NonNull;
import com.lorridor.utils.Nullable;

import java.math.BigInteger;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * namespace. unsorted placeholder for many global types and defines.
 * 
 */
public final class Types {

	/**
	 * anybody in the system, who needs to configure the speed mode needs to follow this definitions.
	 */
	protected static final @NonNull
	String HIGH_SPEED_MODE_NAME_LOWERCASE = "high";
	/**
	 * The low and slow lowercase names below complete the three legacy names that
	 * TSpeedMode.matchesOldNameIgnoreCase compares against, ignoring case, so "LOW" or "Low" also
	 * select speedLOW.
	 */
	protected static final @NonNull
	String LOW_SPEED_MODE_NAME_LOWERCASE = "low";
	protected static final @NonNull
	String SLOW_SPEED_MODE_NAME_LOWERCASE = "slow";

	/**
	 * Capitalised legacy names; a non-null value here is what makes a TSpeedMode count as an old
	 * mode, and getStorageId returns it for those modes, e.g. "High" for speedHIGH.
	 */
	protected static final @NonNull
	String HIGH_SPEED_MODE_CAP_NAME = "High";
	protected static final @NonNull
	String LOW_SPEED_MODE_CAP_NAME = "Low";
	protected static final @NonNull
	String SLOW_SPEED_MODE_CAP_NAME = "Slow";

	/**
	 * Legacy property symbols; findByPropertySymbol maps each of these to its mode in addition to
	 * the indexed symbol, so both "HighSpeed" and "SpeedMode0" resolve to speedHIGH.
	 */
	protected static final @NonNull
	String HIGH_SPEED_MODE_SYMBOL = "HighSpeed";
	protected static final @NonNull
	String LOW_SPEED_MODE_SYMBOL = "LowSpeed";
	protected static final @NonNull
	String SLOW_SPEED_MODE_SYMBOL = "SlowSpeed";

	/**
	 * Legacy identification strings returned by getOldIdStr; their text matches the legacy symbols
	 * above, but they go to the enum constructor as a separate argument.
	 */
	protected static final @NonNull
	String HIGH_SPEED_MODE_ID_STR = "HighSpeed";
	protected static final @NonNull
	String LOW_SPEED_MODE_ID_STR = "LowSpeed";
	protected static final @NonNull
	String SLOW_SPEED_MODE_ID_STR = "SlowSpeed";

	/**
	 * Indexed names for modes 0 to 7; each holds the same text as the matching property symbol
	 * below.
	 */
	protected static final @NonNull
	String SPEED_MODE_0_NAME = "SpeedMode0";
	protected static final @NonNull
	String SPEED_MODE_1_NAME = "SpeedMode1";
	protected static final @NonNull
	String SPEED_MODE_2_NAME = "SpeedMode2";
	protected static final @NonNull
	String SPEED_MODE_3_NAME = "SpeedMode3";
	protected static final @NonNull
	String SPEED_MODE_4_NAME = "SpeedMode4";
	protected static final @NonNull
	String SPEED_MODE_5_NAME = "SpeedMode5";
	protected static final @NonNull
	String SPEED_MODE_6_NAME = "SpeedMode6";
	protected static final @NonNull
	String SPEED_MODE_7_NAME = "SpeedMode7";

	/**
	 * Indexed property symbols; for speedMode3 to speedMode7 getStorageId returns these, e.g.
	 * "SpeedMode5" for speedMode5, and findByPropertySymbol keys its map on them.
	 */
	protected static final @NonNull
	String SPEED_MODE_0_PROP_SYMBOL = "SpeedMode0";
	protected static final @NonNull
	String SPEED_MODE_1_PROP_SYMBOL = "SpeedMode1";
	protected static final @NonNull
	String SPEED_MODE_2_PROP_SYMBOL = "SpeedMode2";
	protected static final @NonNull
	String SPEED_MODE_3_PROP_SYMBOL = "SpeedMode3";
	protected static final @NonNull
	String SPEED_MODE_4_PROP_SYMBOL = "SpeedMode4";
	protected static final @NonNull
	String SPEED_MODE_5_PROP_SYMBOL = "SpeedMode5";
	protected static final @NonNull
	String SPEED_MODE_6_PROP_SYMBOL = "SpeedMode6";
	protected static final @NonNull
	String SPEED_MODE_7_PROP_SYMBOL = "SpeedMode7";

	/**
	 * Short UI labels for the eight clock configurations, returned by getShortUIName; label n
	 * belongs to the TSpeedMode whose ordinal is n.
	 */
	protected static final @NonNull
	String CLOCK_CFG_0_SHORT_UI_NAME = "Clock cfg. 0";
	protected static final @NonNull
	String CLOCK_CFG_1_SHORT_UI_NAME = "Clock cfg. 1";
	protected static final @NonNull
	String CLOCK_CFG_2_SHORT_UI_NAME = "Clock cfg. 2";
	protected static final @NonNull
	String CLOCK_CFG_3_SHORT_UI_NAME = "Clock cfg. 3";
	protected static final @NonNull
	String CLOCK_CFG_4_SHORT_UI_NAME = "Clock cfg. 4";
	protected static final @NonNull
	String CLOCK_CFG_5_SHORT_UI_NAME = "Clock cfg. 5";
	protected static final @NonNull
	String CLOCK_CFG_6_SHORT_UI_NAME = "Clock cfg. 6";
	protected static final @NonNull
	String CLOCK_CFG_7_SHORT_UI_NAME = "Clock cfg. 7";

	/**
	 * Long UI labels for the same eight clock configurations.
	 */
	protected static final @NonNull
	String CLOCK_CFG_0_UI_NAME = "Clock configuration 0";
	protected static final @NonNull
	String CLOCK_CFG_1_UI_NAME = "Clock configuration 1";
	protected static final @NonNull
	String CLOCK_CFG_2_UI_NAME = "Clock configuration 2";
	protected static final @NonNull
	String CLOCK_CFG_3_UI_NAME = "Clock configuration 3";
	protected static final @NonNull
	String CLOCK_CFG_4_UI_NAME = "Clock configuration 4";
	protected static final @NonNull
	String CLOCK_CFG_5_UI_NAME = "Clock configuration 5";
	protected static final @NonNull
	String CLOCK_CFG_6_UI_NAME = "Clock configuration 6";
	protected static final @NonNull
	String CLOCK_CFG_7_UI_NAME = "Clock configuration 7";

	/**
	 * Holds speedHIGH, speedLOW and speedSLOW, the range from first() to lastOld(); the range
	 * follows declaration order, so a constant inserted before speedSLOW would join it.
	 */
	public static final @NonNull
	EnumSet<TSpeedMode> OLD_SUPPORTED_SPEED_MODES_ENUMSET = EnumSet.range(
			TSpeedMode.first(), TSpeedMode.lastOld());

	/**
	 * Holds the eight constants from speedHIGH to speedMode7 and excludes speedUNDEF;
	 * findByPropertySymbol builds its lookup map from this set only, so speedUNDEF is never found
	 * by symbol.
	 */
	public static final @NonNull
	EnumSet<TSpeedMode> INDEXED_SPEED_MODES_ENUMSET = EnumSet.range(
			TSpeedMode.first(), TSpeedMode.lastIndexed());

	/**
	 * Storage ids for the four radixes, matched exactly and case-sensitively by
	 * TIntgBase.string2enum; renaming one makes values stored under the old text fall back to the
	 * caller's default.
	 */
	private static final @NonNull
	String INTEGER_RADIX_BIN_STORAGE_ID = "BIN";
	private static final @NonNull
	String INTEGER_RADIX_OCT_STORAGE_ID = "OCT";
	private static final @NonNull
	String INTEGER_RADIX_DEC_STORAGE_ID = "DEC";
	private static final @NonNull
	String INTEGER_RADIX_HEX_STORAGE_ID = "HEX";

	/**
	 * Sized to the number of TTimingType constants, 24 slots, each null on creation.
	 */
	@Deprecated
	public static String[] TMNG_TYPE_2_IDSTR = new String[TTimingType.values().length];

	/**
	 * these identification strings cannot be changed now!
	 */
	public static enum TSpeedMode {
		/**
		 * Constructor arguments in order: lowercase name, capitalised name, id string, legacy
		 * property symbol, indexed name, indexed property symbol, UI name, short UI name. The
		 * first three constants fill every slot, speedMode3 to speedMode7 leave the four legacy
		 * slots null, and speedUNDEF is null throughout, so all its getters return null.
		 */
		speedHIGH(
				HIGH_SPEED_MODE_NAME_LOWERCASE, HIGH_SPEED_MODE_CAP_NAME,
				HIGH_SPEED_MODE_ID_STR, HIGH_SPEED_MODE_SYMBOL,
				SPEED_MODE_0_PROP_SYMBOL, SPEED_MODE_0_PROP_SYMBOL,
				"Clock configuration 0",
				CLOCK_CFG_0_SHORT_UI_NAME), speedLOW(
				LOW_SPEED_MODE_NAME_LOWERCASE, LOW_SPEED_MODE_CAP_NAME,
				LOW_SPEED_MODE_ID_STR, LOW_SPEED_MODE_SYMBOL,
				SPEED_MODE_1_PROP_SYMBOL, SPEED_MODE_1_PROP_SYMBOL, "Clock configuration 1", CLOCK_CFG_1_SHORT_UI_NAME), speedSLOW(
				SLOW_SPEED_MODE_NAME_LOWERCASE, SLOW_SPEED_MODE_CAP_NAME,
				SLOW_SPEED_MODE_ID_STR, SLOW_SPEED_MODE_SYMBOL,
				SPEED_MODE_2_PROP_SYMBOL, SPEED_MODE_2_PROP_SYMBOL, "Clock configuration 2", CLOCK_CFG_2_SHORT_UI_NAME), speedMode3(
				null, null, null, null, SPEED_MODE_3_PROP_SYMBOL,
				SPEED_MODE_3_NAME, "Clock configuration 3",
				CLOCK_CFG_3_SHORT_UI_NAME), speedMode4(null, null, null, null,
				SPEED_MODE_4_PROP_SYMBOL, SPEED_MODE_4_NAME,
				"Clock configuration 4", CLOCK_CFG_4_SHORT_UI_NAME), speedMode5(
				null, null, null, null, SPEED_MODE_5_PROP_SYMBOL,
				SPEED_MODE_5_NAME, "Clock configuration 5",
				CLOCK_CFG_5_SHORT_UI_NAME), speedMode6(null, null, null, null,
				SPEED_MODE_6_PROP_SYMBOL, SPEED_MODE_6_NAME,
				"Clock configuration 6", CLOCK_CFG_6_SHORT_UI_NAME), speedMode7(
				null, null, null, null, SPEED_MODE_7_PROP_SYMBOL,
				SPEED_MODE_7_NAME, "Clock configuration 7",
				CLOCK_CFG_7_SHORT_UI_NAME), speedUNDEF(null, null, null, null,
				null, null, null, null);

		/**
		 * first 3 enumeration elements are fixed, deprecated ones
		 */
		private String oldLowerCaseName;
		private @Nullable
		String oldCapName;
		private String oldIdStr;
		private String oldPropSymbol;

		/**
		 * Indexed identifiers, set for every constant except speedUNDEF; the indexed property
		 * symbol is a key in the symbol lookup map.
		 */
		private @Nullable
		String indexedName;
		private @Nullable
		String indexedPropSymbol;

		/**
		 * Display labels, null only for speedUNDEF.
		 */
		private @Nullable
		String uiName;
		private @Nullable
		String shortUIName;

		private TSpeedMode(@Nullable String low_name, @Nullable String cap_name,
				@Nullable String idStr, String oldSymbol, @Nullable String indexedName,
				@Nullable String indxSymbol, @Nullable String uiName, @Nullable String shortUIName) {
			this.oldLowerCaseName = low_name;
			this.oldCapName = cap_name;
			this.oldIdStr = idStr;
			this.oldPropSymbol = oldSymbol;
			this.indexedName = indexedName;
			this.uiName = uiName;
			this.shortUIName = shortUIName;
			this.indexedPropSymbol = indxSymbol;
		}

		/**
		 * Null for every constant after speedSLOW.
		 */
		public @Nullable
		String getOldNameLowercase() {
			return oldLowerCaseName;
		}

		/**
		 * A non-null result of this getter is the test used by isOldSpeedMode and therefore by
		 * getStorageId.
		 */
		public @Nullable
		String getCapName() {
			return oldCapName;
		}

		public @Nullable
		String getOldIdStr() {
			return oldIdStr;
		}

		/**
		 * Returns the legacy symbol such as "HighSpeed"; null from speedMode3 onward.
		 */
		public @Nullable
		String getOldPropertySymbol() {
			return oldPropSymbol;
		}

		public @Nullable
		String getIndexedName() {
			return indexedName;
		}

		public @Nullable
		String getUIName() {
			return uiName;
		}
		
		public @Nullable
		String getShortUIName() {
			return shortUIName;
		}
		

		public @Nullable
		String getIndexedPropertySymbol() {
			return indexedPropSymbol;
		}

		/**
		 * Returns false whenever the constant has no lowercase name, which covers speedMode3 to
		 * speedUNDEF, and for a null argument; otherwise it compares ignoring case, so "SLOW"
		 * matches speedSLOW.
		 */
		public boolean matchesOldNameIgnoreCase(String oldName) {
			if (oldLowerCaseName == null) {
				return false;
			}
			return oldLowerCaseName.equalsIgnoreCase(oldName);
		}

		/**
		 * True exactly for speedHIGH, speedLOW and speedSLOW, the constants constructed with a
		 * capitalised name.
		 */
		public boolean isOldSpeedMode() {
			if (oldCapName != null) {
				return true;
			}
			return false;
		}

		/**
		 * Steps by declaration order with no wrap-around: next() on speedUNDEF and prev() on
		 * speedHIGH throw ArrayIndexOutOfBoundsException, and next() on speedMode7 returns
		 * speedUNDEF.
		 */
		public TSpeedMode next() {
			return values()[ordinal() + 1];
		}

		public TSpeedMode prev() {
			return values()[ordinal() - 1];
		}

		/**
		 * speedHIGH has ordinal 0, so ranges starting here cover the enum from its beginning.
		 */
		public static @NonNull
		TSpeedMode first() {
			return speedHIGH;
		}

		/**
		 * @deprecated Use {@link #lastOld()} or {@link #lastIndexed()}
		 * @return {@link #lastOld()}
		 */
		@Deprecated
		public static TSpeedMode last() {
			// Returns the same constant as lastOld().
			return speedSLOW;
		}

		public static @NonNull
		TSpeedMode lastOld() {
			return speedSLOW;
		}

		/**
		 * speedMode7 has ordinal 7; speedUNDEF after it lies outside every indexed range.
		 */
		public static @NonNull
		TSpeedMode lastIndexed() {
			return speedMode7;
		}

		/**
		 * Builds a new three-element array on every call, so a caller changing it does not affect
		 * later results.
		 */
		public static @NonNull
		TSpeedMode[] getOldValues() {
			return new TSpeedMode[] { speedHIGH, speedLOW, speedSLOW };
		}

		@Deprecated
		public static int numSpeedModes() {
			// The ordinal of speedSLOW is 2, giving 3.
			return last().ordinal() + 1;
		}

		/**
		 * Counts the constants up to and including lastOld(): 2 + 1 = 3.
		 */
		public static int numOldSpeedModes() {
			return lastOld().ordinal() + 1;
		}

		/**
		 * 7 + 1 = 8, covering indexed modes 0 to 7; speedUNDEF is not counted.
		 */
		public static int numIndexedSpeedModes() {
			return lastIndexed().ordinal() + 1;
		}

		/**
		 * Compares ordinals only, whatever the enum type of X, so speedLOW (ordinal 1) is less
		 * than TTimingType.tmgCAPTURE (ordinal 4); a null X throws NullPointerException.
		 */
		public boolean isLssThan(Enum<?> X) {
			if (ordinal() < X.ordinal()) {
				return true;
			};
			return false;
		}

		public boolean isLeqThan(Enum<?> X) {
			if (ordinal() <= X.ordinal()) {
				return true;
			};
			return false;
		}

		public boolean isGtrThan(Enum<?> X) {
			if (ordinal() > X.ordinal()) {
				return true;
			};
			return false;
		}

		public boolean isGeqThan(Enum<?> X) {
			if (ordinal() >= X.ordinal()) {
				return true;
			};
			return false;
		}

		/**
		 * 
		 * @param symbol
		 * @return TSpeedMode or null if not found
		 */
		public static @Nullable
		TSpeedMode findByPropertySymbol(String symbol) {
			// The map is filled on the first lookup that finds it empty, adding the indexed symbol
			// and, where present, the legacy symbol of each indexed mode. With 8 indexed and 3
			// legacy symbols it ends up with 11 keys, so later calls skip this loop.
			if (speedModeSymbolsMap.size() == 0) {
				for (TSpeedMode speed : INDEXED_SPEED_MODES_ENUMSET) {
					if (speed.indexedPropSymbol != null) {
						speedModeSymbolsMap.put(speed.indexedPropSymbol, speed);
					}
					if (speed.oldPropSymbol != null) {
						speedModeSymbolsMap.put(speed.oldPropSymbol, speed);
					}
				}
			}
			// Exact, case-sensitive lookup; an unknown symbol or null gives null.
			return speedModeSymbolsMap.get(symbol);
		}

		/**
		 * Cache shared by every findByPropertySymbol call; as a static field of the enum it is
		 * initialised after the constants exist.
		 */
		private static Map<String, TSpeedMode> speedModeSymbolsMap = new HashMap<String, Types.TSpeedMode>();

		/**
		 * Old modes store their capitalised name, e.g. "Low" for speedLOW; the others store the
		 * indexed property symbol, e.g. "SpeedMode4"; speedUNDEF gives null.
		 */
		public String getStorageId() {
			return isOldSpeedMode() ? getCapName() : getIndexedPropertySymbol();
		}
	};

	/**
	 * Timing types whose declaration order matters: isTimerCompareTimingType treats the ordinal
	 * range from tmgCOMPARE_VALUE to tmgCMPVAL_NoHiLIMIT_COMPACT as the compare group. Constants
	 * built with the four-argument constructor name a base type and so count as list types.
	 */
	public static enum TTimingType {
		tmgBAUD("baud", "BAUD"),
		/**
		 * Four-argument form: storage id, feature name, the base type this list variant refers to,
		 * and whether intervals are supported, here false.
		 */
		tmgBAUD_LIST("baud_list", "BAUD_LIST", tmgBAUD, false),
		tmgTMRCNTR_INP_CLK("tmrcntr_inp_clk", "TMRCNTR_INP_CLK"),
		tmgTMRCNTR_INP_CLK_LIST("tmrcntr_inp_clk_list", "TMRCNTR_INP_CLK_LIST",
				tmgTMRCNTR_INP_CLK, false),
		tmgCAPTURE("capture", "CAPTURE"),
		tmgPERIOD("period", "PERIOD"),
		tmgPERIOD_INCL0("period_0", "PERIOD_INCL0"),
		tmgPERIOD_LIST("period_list", "PERIOD_LIST", tmgPERIOD, false),
		tmgPERIOD_LIST_incl0("period_list_0", "PERIOD_LIST_incl0",
				tmgPERIOD_INCL0, false),
		/**
		 * Compact variants name a base type and set interval support, so they count both as list
		 * types and as interval types.
		 */
		tmgCOMPACT_PERIOD("compact", "PERIOD_COMPACT", tmgPERIOD, true),
		tmgCONVERSION_TIME("convtime", "AD_CONV_TIME"),
		tmgUNIVERSAL("universal", "UNIVERSAL"),
		tmgUNIVERSAL_incl0("universal_0", "UNVERSAL_incl0"),
		tmgUNIVERSAL_LIST("universal_list", "UNIVERSAL_LIST", tmgUNIVERSAL,
				false),
		tmgUNIVERSAL_LIST_incl0("universal_list_0", "UNIVERSAL_LIST_incl0",
				tmgUNIVERSAL_incl0, false),
		tmgTMRCNTR_EXT_CLK("tmrcntr_ext_clk", "TMRCNTR_EXT_CLK"),
		// from here related to seconds compare value
		tmgCOMPARE_VALUE("compval", "COMPARE_VALUE"),
		tmgCMPVAL_NoHiLIMIT("compval_nohilimit", "COMPARE_VALUE_NoHiLIMIT"),
		tmgCMPVAL_incl0("compval_0", "COMPARE_VALUE_incl0"),
		tmgCMPVAL_full("compval_full", "COMPARE_VALUE_full"),
		tmgCMPVAL_COMPACT("compval_compact", "COMPARE_VALUE_COMPACT",
				tmgCOMPARE_VALUE, true),
		tmgCMPVAL_full_COMPACT("compval_full_compact",
				"COMPARE_VALUE_COMPACT_full", tmgCMPVAL_full, true),
		tmgCMPVAL_incl0_COMPACT("compval_incl0_compact",
				"COMPARE_VALUE_COMPACT_incl0", tmgCMPVAL_incl0, true),
		tmgCMPVAL_NoHiLIMIT_COMPACT("compval_nohilimit_compact",
				"COMPARE_VALUE_NoHiLIMIT_COMPACT", tmgCMPVAL_NoHiLIMIT, true);

		/**
		 * Storage ids are the short keys matched by string2enum; feature names are the separate
		 * keys matched by featureName2enum, e.g. tmgCOMPACT_PERIOD has "compact" and
		 * "PERIOD_COMPACT".
		 */
		private @NonNull String storageId;
		private @NonNull String featureName;

		/**
		 * Leaves listBaseTimingType null and intervalSupported false through their field
		 * initialisers.
		 */
		private TTimingType(@NonNull String storageId, @NonNull String featureName) {
			this.storageId = storageId;
			this.featureName = featureName;
		}

		/**
		 * The field initialisers for listBaseTimingType and intervalSupported run before this
		 * constructor body, so the values assigned here are the ones that remain.
		 */
		private TTimingType(@NonNull String storageId, @NonNull String featureName, TTimingType baseTimingType,
				boolean intervalSupported) {
			this.storageId = storageId;
			this.featureName = featureName;
			this.listBaseTimingType = baseTimingType;
			this.intervalSupported = intervalSupported;
		}

		public @NonNull
		String getStorageId() {
			return storageId;
		}

		/**
		 * Linear scan of all 24 constants by exact storage id; an unknown id returns defaultValue,
		 * which may be null. The assert runs only with assertions enabled; without them a null id
		 * throws NullPointerException at equals.
		 */
		public static TTimingType string2enum(String storageId, TTimingType defaultValue) {
			assert (storageId != null);
			for (TTimingType result : TTimingType.values()) {
				if (storageId.equals(result.getStorageId())) {
					return result;
				}
			}
			return defaultValue;
		}

		public @NonNull
		String getFeatureName() {
			return featureName;
		}

		/**
		 * @param featureName
		 * @param defaultValue
		 * @return the timing type with the given feature name, or defaultValue if none matches
		 */
		public static TTimingType featureName2enum(String featureName, @Nullable TTimingType defaultValue) {
			// Same scan as string2enum but against feature names, so "compact" is not found here
			// while "PERIOD_COMPACT" is.
			assert (featureName != null);
			for (TTimingType result : TTimingType.values()) {
				if (featureName.equals(result.getFeatureName())) {
					return result;
				}
			}
			return defaultValue;
		}

		/**
		 * Covers ordinals 16 to 23 inclusive, eight constants. Inserting a new constant inside
		 * that stretch of the declaration adds it to the group, while one appended after
		 * tmgCMPVAL_NoHiLIMIT_COMPACT falls outside it.
		 */
		public boolean isTimerCompareTimingType() {
			if ((this.isGeqThan(tmgCOMPARE_VALUE)) && (this.isLeqThan(tmgCMPVAL_NoHiLIMIT_COMPACT))) {
				return true;
			}
			return false;
		}

		/**
		 * Set only by the four-argument constructor; whether it is non-null is what
		 * isListSupported reports.
		 */
		private @Nullable
		TTimingType listBaseTimingType = null;

		public @Nullable
		TTimingType getListBaseTimingType() {
			return listBaseTimingType;
		}

		/**
		 * True for the eleven constants built with a base type, the compact ones included.
		 */
		public boolean isListSupported() {
			if (listBaseTimingType != null) {
				return true;
			}
			return false;
		}

		private boolean intervalSupported = false;

		public boolean isIntervalSupported() {
			return intervalSupported;
		}

		/**
		 * Checks list support, interval support, the compare group, then tmgTMRCNTR_EXT_CLK and
		 * tmgCAPTURE; any hit gives false. tmgCOMPACT_PERIOD already stops at the list test, while
		 * tmgPERIOD passes every test and gives true, as do tmgBAUD, tmgTMRCNTR_INP_CLK,
		 * tmgPERIOD_INCL0, tmgCONVERSION_TIME, tmgUNIVERSAL and tmgUNIVERSAL_incl0.
		 */
		public boolean isPartialTimingRequirementSupported() {
			if (isListSupported()) {
				return false;
			}
			if (isIntervalSupported()) {
				return false;
			}
			if (isTimerCompareTimingType()) {
				return false;
			}
			if ((this == tmgTMRCNTR_EXT_CLK) || (this == tmgCAPTURE)) {
				return false;
			}
			return true;
		}

		/**
		 * No wrap-around: next() on the last constant or prev() on the first throws
		 * ArrayIndexOutOfBoundsException.
		 */
		public TTimingType next() {
			return values()[ordinal() + 1];
		}

		public TTimingType prev() {
			return values()[ordinal() - 1];
		}

		public static TTimingType first() {
			return values()[0];
		}

		/**
		 * tmgCMPVAL_NoHiLIMIT_COMPACT, the last declared constant.
		 */
		public static TTimingType last() {
			return values()[values().length - 1];
		}

		/**
		 * Ordinal comparisons regardless of the enum type of X; isTimerCompareTimingType relies on
		 * the private pair below.
		 */
		@SuppressWarnings("unused")
		protected boolean isLssThan(Enum<?> X) {
			if (ordinal() < X.ordinal()) {
				return true;
			};
			return false;
		}

		@SuppressWarnings("unused")
		protected boolean isGtrThan(Enum<?> X) {
			if (ordinal() > X.ordinal()) {
				return true;
			};
			return false;
		}

		private boolean isLeqThan(Enum<?> X) {
			if (ordinal() <= X.ordinal()) {
				return true;
			};
			return false;
		}

		private boolean isGeqThan(Enum<?> X) {
			if (ordinal() >= X.ordinal()) {
				return true;
			};
			return false;
		}
	};

	/**
	 * Code generation modes with fixed storage ids; qualifying the names with the enum name lets
	 * the constructor arguments refer to static constants declared after the enum constants.
	 */
	public static enum TGenCodeMode {
		gcmSMART(TGenCodeMode.GEN_MODE_CHECK_N_WRITE),
		gcmALWAYS_WRITE(TGenCodeMode.GEN_MODE_ALWAYS_WRITE),
		gcmDONT_WRITE(TGenCodeMode.GEN_MODE_NEVER_WRITE);

		private static final @NonNull
		String GEN_MODE_CHECK_N_WRITE = "CHECK_n_WRITE";
		private static final @NonNull
		String GEN_MODE_ALWAYS_WRITE = "ALWAYS_WRITE";
		private static final @NonNull
		String GEN_MODE_NEVER_WRITE = "DONT_WRITE";

		/**
		 * Final, so each constant keeps its storage id for the life of the program.
		 */
		private final String storageId;

		private TGenCodeMode(String storageId) {
			this.storageId = storageId;
		}

		public String getStorageId() {
			return storageId;
		}

		/**
		 * Exact match on "CHECK_n_WRITE", "ALWAYS_WRITE" or "DONT_WRITE"; anything else, including
		 * a different case, returns defaultValue.
		 */
		public static TGenCodeMode string2enum(String storageId,
				TGenCodeMode defaultValue) {
			assert (storageId != null);
			for (TGenCodeMode result : TGenCodeMode.values()) {
				if (storageId.equals(result.getStorageId())) {
					return result;
				}
			}
			return defaultValue;
		}

		/**
		 * Ordinal navigation; stepping past either end throws ArrayIndexOutOfBoundsException.
		 */
		public TGenCodeMode next() {
			return values()[ordinal() + 1];
		}

		public TGenCodeMode prev() {
			return values()[ordinal() - 1];
		}

		public static TGenCodeMode first() {
			return values()[0];
		}

		public static TGenCodeMode last() {
			return values()[values().length - 1];
		}

		public boolean isLssThan(Enum<?> X) {
			if (ordinal() < X.ordinal()) {
				return true;
			};
			return false;
		}

		public boolean isGtrThan(Enum<?> X) {
			if (ordinal() > X.ordinal()) {
				return true;
			};
			return false;
		}

		public boolean isLeqThan(Enum<?> X) {
			if (ordinal() <= X.ordinal()) {
				return true;
			};
			return false;
		}

		public boolean isGeqThan(Enum<?> X) {
			if (ordinal() >= X.ordinal()) {
				return true;
			};
			return false;
		}
	};

	/**
	 * Integer radixes with a UI prefix, a storage id and a bit mask derived from the ordinal;
	 * nextEnabled and getMask depend on the declaration order radix2, radix8, radix10, radix16.
	 */
	public static enum TIntgBase {
		/**
		 * Arguments: numeric radix, prefix shown in the UI, storage id; radix10 shows no prefix.
		 */
		radix2(2, "0b", INTEGER_RADIX_BIN_STORAGE_ID),
		radix8(8, "0", INTEGER_RADIX_OCT_STORAGE_ID),
		radix10(10, "", INTEGER_RADIX_DEC_STORAGE_ID),
		radix16(16, "0x", INTEGER_RADIX_HEX_STORAGE_ID);

		/**
		 * The radix is kept both as int and as BigInteger, so parsing can multiply by it without
		 * converting on every digit.
		 */
		private int radixIntValue;
		private BigInteger radixBigIntValue;
		private @NonNull
		String storageId;

		private TIntgBase(int radixIntValue, @NonNull String uiPrefix, @NonNull String storageId) {
			this.radixIntValue = radixIntValue;
			this.radixBigIntValue = BigInteger.valueOf(radixIntValue);
			this.storageId = storageId;
			this.uiPrefix = uiPrefix;
		}

		/**
		 * Declared without an access modifier, so code in the same package can read it directly as
		 * well as through getUiPrefix.
		 */
		@NonNull
		String uiPrefix;

		public @NonNull
		String getUiPrefix() {
			return uiPrefix;
		}

		public int getRadixIntValue() {
			return radixIntValue;
		}

		public BigInteger getRadixBigIntValue() {
			return radixBigIntValue;
		}

		public @NonNull
		String getStorageId() {
			return storageId;
		}

		/**
		 * Matches "BIN", "OCT", "DEC" or "HEX" exactly; other text returns defaultValue.
		 */
		public static TIntgBase string2enum(String storageId,
				TIntgBase defaultValue) {
			assert (storageId != null);
			for (TIntgBase result : TIntgBase.values()) {
				if (storageId.equals(result.getStorageId())) {
					return result;
				}
			}
			return defaultValue;
		}

		public TIntgBase next() {
			return values()[ordinal() + 1];
		}

		public TIntgBase prev() {
			return values()[ordinal() - 1];
		}

		public static TIntgBase first() {
			return values()[0];
		}

		public static TIntgBase last() {
			return values()[values().length - 1];
		}

		public boolean isLssThan(Enum<?> X) {
			if (ordinal() < X.ordinal()) {
				return true;
			};
			return false;
		}

		public boolean isGtrThan(Enum<?> X) {
			if (ordinal() > X.ordinal()) {
				return true;
			};
			return false;
		}

		public boolean isLeqThan(Enum<?> X) {
			if (ordinal() <= X.ordinal()) {
				return true;
			};
			return false;
		}

		public boolean isGeqThan(Enum<?> X) {
			if (ordinal() >= X.ordinal()) {
				return true;
			};
			return false;
		}

		/**
		 * Walks forward from this radix, wrapping from radix16 to radix2, and returns the first
		 * one whose mask is in enabledRadixes. With radix10 and enabledRadixes 9 (radix2 and
		 * radix16) the first step reaches radix16, mask 8, and returns it. After four steps the
		 * walk is back at this radix, so it is returned when only its own bit is set, and also
		 * when the mask is 0.
		 */
		public TIntgBase nextEnabled(int enabledRadixes) {
			TIntgBase nextOne = this;
			for (int i = 0; i < TIntgBase.values().length; i++) {
				if (nextOne.equals(TIntgBase.last())) {
					nextOne = TIntgBase.first();
				} else {
					nextOne = nextOne.next();
				}
				if ((nextOne.getMask() & enabledRadixes) > 0) {
					return nextOne;
				}
			}
			return this;
		}

		/**
		 * 1 << ordinal gives 1, 2, 4 and 8, the same values as the mask constants below.
		 */
		public int getMask() {
			return 1 << ordinal();
		}

		/**
		 * These must equal getMask() of the matching constant; reordering the constants would
		 * change getMask() but not these numbers.
		 */
		public static final int radix2_MASK = 1;
		public static final int radix8_MASK = 2;
		public static final int radix10_MASK = 4;
		public static final int radix16_MASK = 8;

		/**
		 * Parses text into a BigInteger; the result does not depend on the constant it is called
		 * on. A letter and colon select the radix, e.g. "H:ff" gives 255 and "b:101" gives 5, as
		 * the letter is upper-cased. Otherwise "0x"/"0X" and "$" mean hex, "0b"/"0B" binary, and
		 * anything else decimal, so "017" gives 17.
		 */
		public @NonNull
		BigInteger bigIntgValueToText(String newText) throws Exception {
			BigInteger Result = BigInteger.ZERO;
			// The colon test needs at least two characters, so a single character such as "7" goes
			// to the prefix branch.
			if ((newText.length() > 1) && (newText.charAt(1) == ':')) {
				switch (Character.toUpperCase(newText.charAt(0))) {
					case 'B':
						Result = radix2.strToBigInt_Radix(newText.substring(2));
						break;
					case 'O':
						Result = radix8.strToBigInt_Radix(newText.substring(2));
						break;
					case 'D':
						Result = radix10.strToBigInt_Radix(newText.substring(2));
						break;
					case 'H':
						Result = radix16.strToBigInt_Radix(newText.substring(2));
						break;
					// A colon form with any other letter, such as "X:1", is rejected with a
					// checked Exception.
					default:
						throw new Exception("Unsupported number format - " + newText);
				}
			} else {
				// Hex prefix: "0x1F" gives 31; a sign goes after the prefix, so "0x-10" gives -16,
				// while "-0x10" falls to decimal and fails on 'x'.
				if (newText.startsWith("0x") || newText.startsWith("0X")) {
					Result = radix16.strToBigInt_Radix(newText.substring(2));
				} else if ((newText.length() > 0) && (newText.charAt(0) == '$')) {
					Result = radix16.strToBigInt_Radix(newText.substring(1));
				} else if (newText.startsWith("0b") || newText.startsWith("0B")) {
					Result = radix2.strToBigInt_Radix(newText.substring(2));
				} else {
					// Empty text reaches here and is rejected by strToBigInt_Radix; a bare prefix
					// such as "0x" fails the same way once the prefix is cut off.
					Result = radix10.strToBigInt_Radix(newText);
				}
			}

			assert Result != null;

			return Result;
		}

		/**
		 * Accumulates digits most-significant first with a 1-based index i, so charAt(i - 1) is
		 * the current character, and BigInteger means no overflow. Empty text is rejected; a
		 * leading '-' negates the result, and text consisting only of "-" yields zero.
		 */
		@SuppressWarnings("null")
		public BigInteger strToBigInt_Radix(String text) throws Exception {
			if (text.length() == 0) {
				throw new Exception("Unknown Text (empty)");
			}
			BigInteger value = BigInteger.ZERO;
			long baseInt = this.getRadixIntValue();
			// Starting at 1 lets the sign test read charAt(0) and then skip it by incrementing.
			int i = 1;
			boolean negative = false;
			if (text.charAt(i - 1) == '-') {
				negative = true;
				i++;
			}
			while (i <= text.length()) {
				char curChar = text.charAt(i - 1);
				// Decimal digits must be below the radix: in radix8, "18" fails on '8' with an
				// unchecked RuntimeException, unlike the checked Exception thrown for other bad
				// characters.
				if (('0' <= curChar) && (curChar <= '9')) {
					int cifra = curChar - '0';
					if (cifra < baseInt) {
						// For radix16, shifting left by 4 equals multiplying by 16; e.g. "1A": 0
						// shifted plus 1 is 1, then 16 plus 10 is 26.
						if (baseInt == 16) {
							value = value.shiftLeft(4).add(BigInteger.valueOf(cifra));
						} else {
							value = value.multiply(getRadixBigIntValue()).add(BigInteger.valueOf(cifra));
						}
					} else {
						throw new RuntimeException("Char '" + curChar + "' exceeds selected number format");
					}
				} else if ((('a' <= curChar) && (curChar <= 'f')) || (('A' <= curChar) && (curChar <= 'F'))) {
					// Letters a to f in either case count only in radix16, worth 10 to 15 after
					// upper-casing; "2a" in radix10 throws.
					if (baseInt == 16) {
						value = value.shiftLeft(4).add(BigInteger.valueOf(Character.toUpperCase(curChar) - 'A' + 10));
					} else {
						throw new Exception("Hex chars not supported in selected number format - " + text);
					}
				} else {
					// Any other character, including a space, '+' or a second '-', throws.
					throw new Exception("Unknown char: " + curChar);
				}
				i++;
			}
			// Negation happens after all digits are read: "-101" in radix2 accumulates 1, 2, 5 and
			// returns -5.
			if (negative) {
				return value.negate();
			} else {
				return value;
			}
		}
	};

	/**
	 * Four constants with ordinal navigation and comparisons only; the order arbBEAN, arbCPU,
	 * arbCPU_OR_BEAN, arbTEMPLATE is what the comparisons and first()/last() see.
	 */
	public static enum TAutoRenameCompType {
		@NonNull
		arbBEAN, @NonNull
		arbCPU, @NonNull
		arbCPU_OR_BEAN, @NonNull
		arbTEMPLATE;

		/**
		 * next() on arbTEMPLATE and prev() on arbBEAN throw ArrayIndexOutOfBoundsException.
		 */
		public TAutoRenameCompType next() {
			return values()[ordinal() + 1];
		}

		public TAutoRenameCompType prev() {
			return values()[ordinal() - 1];
		}

		public static TAutoRenameCompType first() {
			return values()[0];
		}

		public static TAutoRenameCompType last() {
			return values()[values().length - 1];
		}

		/**
		 * Compares ordinals, even across different enum types.
		 */
		public boolean isLssThan(Enum<?> X) {
			if (ordinal() < X.ordinal()) {
				return true;
			};
			return false;
		}

		public boolean isLeqThan(Enum<?> X) {
			if (ordinal() <= X.ordinal()) {
				return true;
			};
			return false;
		}

		public boolean isGtrThan(Enum<?> X) {
			if (ordinal() > X.ordinal()) {
				return true;
			};
			return false;
		}

		public boolean isGeqThan(Enum<?> X) {
			if (ordinal() >= X.ordinal()) {
				return true;
			};
			return false;
		}
	};

	/**
	 * Three settings ordered rtsNONE < rtsLIMITS < rtsLIST for the comparison methods; none
	 * carries a storage id, so only names or ordinals identify them.
	 */
	public static enum TRuntimeSetting {
		rtsNONE, rtsLIMITS, rtsLIST;

		public TRuntimeSetting next() {
			return values()[ordinal() + 1];
		}

		public TRuntimeSetting prev() {
			return values()[ordinal() - 1];
		}

		public static TRuntimeSetting first() {
			return values()[0];
		}

		/**
		 * rtsLIST.
		 */
		public static TRuntimeSetting last() {
			return values()[values().length - 1];
		}

		public boolean isLssThan(Enum<?> X) {
			if (ordinal() < X.ordinal()) {
				return true;
			};
			return false;
		}

		public boolean isLeqThan(Enum<?> X) {
			if (ordinal() <= X.ordinal()) {
				return true;
			};
			return false;
		}

		public boolean isGtrThan(Enum<?> X) {
			if (ordinal() > X.ordinal()) {
				return true;
			};
			return false;
		}

		public boolean isGeqThan(Enum<?> X) {
			if (ordinal() >= X.ordinal()) {
				return true;
			};
			return false;
		}
	};

	/**
	 * Five options; first() is oweNEVER and last() is oweDONT_GENERATE, and comparisons follow
	 * this order.
	 */
	public static enum TOverWriteUserModules {
		oweNEVER, oweCONFIRM, oweALWAYS, oweSMART, oweDONT_GENERATE;

		public TOverWriteUserModules next() {
			return values()[ordinal() + 1];
		}

		public TOverWriteUserModules prev() {
			return values()[ordinal() - 1];
		}

		public static TOverWriteUserModules first() {
			return values()[0];
		}

		public static TOverWriteUserModules last() {
			return values()[values().length - 1];
		}

		/**
		 * isLeqThan(oweSMART), for example, holds for every constant except oweDONT_GENERATE.
		 */
		public boolean isLssThan(Enum<?> X) {
			if (ordinal() < X.ordinal()) {
				return true;
			};
			return false;
		}

		public boolean isLeqThan(Enum<?> X) {
			if (ordinal() <= X.ordinal()) {
				return true;
			};
			return false;
		}

		public boolean isGtrThan(Enum<?> X) {
			if (ordinal() > X.ordinal()) {
				return true;
			};
			return false;
		}

		public boolean isGeqThan(Enum<?> X) {
			if (ordinal() >= X.ordinal()) {
				return true;
			};
			return false;
		}
	};

	/**
	 * Three options ordered owdALWAYS_NO_CONSTS, owdALWAYS_WITH_CONSTS, owdSMART for navigation
	 * and comparison.
	 */
	public static enum TOverWriteComponentDrivers {
		owdALWAYS_NO_CONSTS, owdALWAYS_WITH_CONSTS, owdSMART;

		public TOverWriteComponentDrivers next() {
			return values()[ordinal() + 1];
		}

		public TOverWriteComponentDrivers prev() {
			return values()[ordinal() - 1];
		}

		public static TOverWriteComponentDrivers first() {
			return values()[0];
		}

		public static TOverWriteComponentDrivers last() {
			return values()[values().length - 1];
		}

		public boolean isLssThan(Enum<?> X) {
			if (ordinal() < X.ordinal()) {
				return true;
			};
			return false;
		}

		public boolean isLeqThan(Enum<?> X) {
			if (ordinal() <= X.ordinal()) {
				return true;
			};
			return false;
		}

		public boolean isGtrThan(Enum<?> X) {
			if (ordinal() > X.ordinal()) {
				return true;
			};
			return false;
		}

		public boolean isGeqThan(Enum<?> X) {
			if (ordinal() >= X.ordinal()) {
				return true;
			};
			return false;
		}
	};

	/**
	 * Two modes with storage ids "STANDALONE" and "LINKED"; the enum-name qualification lets the
	 * constants use the private constants declared after them.
	 */
	public static enum ProjectStaticFilesGenerationMode {
		@NonNull
		sgcmSTANDALONE(ProjectStaticFilesGenerationMode.STORAGE_ID_STANDALONE),
		@NonNull
		sgcmLINKED(ProjectStaticFilesGenerationMode.STORAGE_ID_LINKED);

		/**
		 * Public tag name, equal to the enum's simple name.
		 */
		@NonNull
		public static final String tagName = "ProjectStaticFilesGenerationMode";

		private static final @NonNull
		String STORAGE_ID_STANDALONE = "STANDALONE";
		private static final @NonNull
		String STORAGE_ID_LINKED = "LINKED";

		private final @NonNull
		String storageId;

		private ProjectStaticFilesGenerationMode(@NonNull String storageId) {
			this.storageId = storageId;
		}

		public String getStorageId() {
			return storageId;
		}

		/**
		 * Gives the same text as getStorageId, so script values and stored values coincide.
		 */
		public @NonNull
		String getValueForScript() {
			return storageId;
		}

		/**
		 * Unknown or differently cased ids return defaultValue.
		 */
		public static ProjectStaticFilesGenerationMode string2enum(String storageId,
				ProjectStaticFilesGenerationMode defaultValue) {
			assert (storageId != null);
			for (ProjectStaticFilesGenerationMode result : values()) {
				if (storageId.equals(result.getStorageId())) {
					return result;
				}
			}
			return defaultValue;
		}

		public ProjectStaticFilesGenerationMode next() {
			return values()[ordinal() + 1];
		}

		public ProjectStaticFilesGenerationMode prev() {
			return values()[ordinal() - 1];
		}

		public static ProjectStaticFilesGenerationMode first() {
			return values()[0];
		}

		public static ProjectStaticFilesGenerationMode last() {
			return values()[values().length - 1];
		}

		public boolean isLssThan(Enum<?> X) {
			if (ordinal() < X.ordinal()) {
				return true;
			};
			return false;
		}

		public boolean isLeqThan(Enum<?> X) {
			if (ordinal() <= X.ordinal()) {
				return true;
			};
			return false;
		}

		public boolean isGtrThan(Enum<?> X) {
			if (ordinal() > X.ordinal()) {
				return true;
			};
			return false;
		}

		public boolean isGeqThan(Enum<?> X) {
			if (ordinal() >= X.ordinal()) {
				return true;
			};
			return false;
		}
	};

	/**
	 * Four selections ordered NEVER, NO, ALWAYS, YES and stored as lowercase words; unlike most
	 * enums here it has navigation but no comparison methods.
	 */
	public static enum CodeGenSelection {
		NEVER(CodeGenSelection.SELECTION_NEVER_STORAGE_ID),
		NO(CodeGenSelection.SELECTION_NO_STORAGE_ID),
		ALWAYS(CodeGenSelection.SELECTION_ALWAYS_STORAGE_ID),
		YES(CodeGenSelection.SELECTION_YES_STORAGE_ID);

		/**
		 * Package-private, so code in this package can reuse the stored words.
		 */
		static final @NonNull
		String SELECTION_YES_STORAGE_ID = "yes";
		static final @NonNull
		String SELECTION_ALWAYS_STORAGE_ID = "always";
		static final @NonNull
		String SELECTION_NO_STORAGE_ID = "no";
		static final @NonNull
		String SELECTION_NEVER_STORAGE_ID = "never";

		private final String storageId;

		private CodeGenSelection(String storageId) {
			this.storageId = storageId;
		}

		public String getStorageId() {
			return storageId;
		}

		/**
		 * Matching is case-sensitive, so "Yes" returns defaultValue.
		 */
		public static CodeGenSelection string2enum(String storageId, CodeGenSelection defaultValue) {
			assert (storageId != null);
			for (CodeGenSelection result : CodeGenSelection.values()) {
				if (storageId.equals(result.getStorageId())) {
					return result;
				}
			}
			return defaultValue;
		}

		/**
		 * NEVER.prev() and YES.next() throw ArrayIndexOutOfBoundsException.
		 */
		public CodeGenSelection next() {
			return values()[ordinal() + 1];
		}

		public CodeGenSelection prev() {
			return values()[ordinal() - 1];
		}

		public static CodeGenSelection first() {
			return values()[0];
		}

		public static CodeGenSelection last() {
			return values()[values().length - 1];
		}
	}

	/**
	 * Places for an item's extra text; each storage id equals its constant name.
	 */
	public static enum ItemDisplayExtraText {
		/**
		 * item do not have text to be display
		 */
		@NonNull
		DO_NOT_DISPLAY("DO_NOT_DISPLAY"),
		@NonNull
		DISPLAY_IN_TOOLTIP("DISPLAY_IN_TOOLTIP"),
		@NonNull
		DISPLAY_RIGHT("DISPLAY_RIGHT"),
		@NonNull
		DISPLAY_BELOW("DISPLAY_BELOW"),
		@NonNull
		DISPLAY_AUTO_POSITION("DISPLAY_AUTO_POSITION");

		private @NonNull
		String storageId;

		private ItemDisplayExtraText(@NonNull String storageId) {
			this.storageId = storageId;
		}

		public @NonNull
		String getStorageId() {
			return storageId;
		}

		/**
		 * Falls back to defaultValue for any id not listed, e.g. a lowercase "display_right".
		 */
		public static @NonNull
		ItemDisplayExtraText string2enum(@NonNull String storageId,
				@NonNull ItemDisplayExtraText defaultValue) {
			assert (storageId != null);
			for (ItemDisplayExtraText result : ItemDisplayExtraText.values()) {
				if (storageId.equals(result.getStorageId())) {
					return result;
				}
			}
			return defaultValue;
		}

		/**
		 * Both default getters return DISPLAY_AUTO_POSITION.
		 */
		public static @NonNull
		ItemDisplayExtraText getDefault() {
			return DISPLAY_AUTO_POSITION;
		}

		public static @NonNull
		ItemDisplayExtraText getDefaultIfValueMeaningFull() {
			return DISPLAY_AUTO_POSITION;
		}
	};

	/**
	 * Views that can show an item; the storage ids equal the constant names.
	 */
	public static enum DisplayItemIn {
		@NonNull
		TABLE_AND_GRAPHICAL_VIEW("TABLE_AND_GRAPHICAL_VIEW"),
		@NonNull
		CLASSIC_TABLE_VIEW("CLASSIC_TABLE_VIEW"),
		@NonNull
		GRAPHICAL_VIEW("GRAPHICAL_VIEW"),
		@NonNull
		NOT_DISPLAYED("NOT_DISPLAYED");

		private String storageId;

		private DisplayItemIn(String storageId) {
			this.storageId = storageId;
		}

		public String getStorageId() {
			return storageId;
		}

		/**
		 * False only for NOT_DISPLAYED.
		 */
		public boolean canBeDisplayed() {
			return !(this.equals(NOT_DISPLAYED));
		}

		/**
		 * TABLE_AND_GRAPHICAL_VIEW counts for both graphical and table views; GRAPHICAL_VIEW only
		 * for graphical.
		 */
		public boolean canBeDisplayedInGraphical() {
			if ((this.equals(TABLE_AND_GRAPHICAL_VIEW)) || (this.equals(GRAPHICAL_VIEW))) {
				return true;
			}
			return false;
		}

		/**
		 * CLASSIC_TABLE_VIEW and TABLE_AND_GRAPHICAL_VIEW qualify.
		 */
		public boolean canBeDisplayedInTable() {
			if ((this.equals(TABLE_AND_GRAPHICAL_VIEW)) || (this.equals(CLASSIC_TABLE_VIEW))) {
				return true;
			}
			return false;
		}

		/**
		 * Current ids are tried first; only when none matches is the legacy id checked, so
		 * "TABLE_VIEW" is read as CLASSIC_TABLE_VIEW and any other unknown id gives defaultValue.
		 */
		public static DisplayItemIn string2enum(String storageId, DisplayItemIn defaultValue) {
			assert (storageId != null);
			for (DisplayItemIn result : DisplayItemIn.values()) {
				if (storageId.equals(result.getStorageId())) {
					return result;
				}
			}
			//deprecated handler
			if (OBSOLETTE_TABLE_VIEW.equals(storageId)) {
				return CLASSIC_TABLE_VIEW;
			}
			return defaultValue;
		}

		//deprecated handling
		private static final @NonNull
		String OBSOLETTE_TABLE_VIEW = "TABLE_VIEW"; // unified with classic table view
	};

	/**
	 * Layouts stored under their own constant names.
	 */
	public static enum UI_Layout {
		DEFAULT("DEFAULT"),
		ROWS("ROWS"),
		WRAPPED_ROWS("WRAPPED_ROWS"),
		WRAPPED_ROWS_LABELS_ABOVE("WRAPPED_ROWS_LABELS_ABOVE"),
		COLUMNS("COLUMNS");

		private String storageId;

		private UI_Layout(String storageId) {
			this.storageId = storageId;
		}

		public String getStorageId() {
			return storageId;
		}

		/**
		 * Unknown ids return defaultValue rather than DEFAULT.
		 */
		public static UI_Layout string2enum(String storageId, UI_Layout defaultValue) {
			assert (storageId != null);
			for (UI_Layout result : UI_Layout.values()) {
				if (storageId.equals(result.getStorageId())) {
					return result;
				}
			}
			return defaultValue;
		}
	};

	//possible values for property of type IntegerItemFirstBitEnum
	public static enum IntegerItemFirstBit {
		/**
		 * Stored as "LSB" or "MSB".
		 */
		LSB("LSB"),
		MSB("MSB");

		private String storageId;

		private IntegerItemFirstBit(String storageId) {
			this.storageId = storageId;
		}

		public String getStorageId() {
			return storageId;
		}

		public static IntegerItemFirstBit string2enum(String storageId, IntegerItemFirstBit defaultValue) {
			assert (storageId != null);
			for (IntegerItemFirstBit result : IntegerItemFirstBit.values()) {
				if (storageId.equals(result.getStorageId())) {
					return result;
				}
			}
			return defaultValue;
		}

		/**
		 * LSB, the first constant, is the default.
		 */
		public static IntegerItemFirstBit getDefault() {
			return LSB;
		}
	};

	/**
	 * Label styles without storage ids or helper methods; they are identified only by name or
	 * ordinal.
	 */
	public static enum ItemLabelStyle {
		NO, READONLY_LABEL, LABEL, HIGHLIGHTED_LABEL
	}

	/**
	 * A single style; string2enum returns ACTION_BUTTON for "ACTION_BUTTON" and defaultValue
	 * otherwise.
	 */
	public static enum ActionItemStyle {
		ACTION_BUTTON("ACTION_BUTTON");
		private String storageId;

		private ActionItemStyle(String storageId) {
			this.storageId = storageId;
		}

		public String getStorageId() {
			return storageId;
		}

		public static ActionItemStyle string2enum(String storageId, ActionItemStyle defaultValue) {
			assert (storageId != null);
			for (ActionItemStyle result : ActionItemStyle.values()) {
				if (storageId.equals(result.getStorageId())) {
					return result;
				}
			}
			return defaultValue;
		}
	};

	/**
	 * Boolean item styles; unknown ids in string2enum fall back to defaultValue.
	 */
	public static enum BoolItemStyle {
		CHECKBOX("CHECKBOX"),
		BUTTON("BUTTON"),
		DROPDOWN("DROPDOWN"),
		RADIO("RADIO");

		private String storageId;

		private BoolItemStyle(String storageId) {
			this.storageId = storageId;
		}

		public String getStorageId() {
			return storageId;
		}

		public static BoolItemStyle string2enum(String storageId, BoolItemStyle defaultValue) {
			assert (storageId != null);
			for (BoolItemStyle result : BoolItemStyle.values()) {
				if (storageId.equals(result.getStorageId())) {
					return result;
				}
			}
			return defaultValue;
		}
	};

	/**
	 * Arguments: storage id, limited to 32-bit unsigned, array style, numeric value displayed.
	 * Only PROGRESS_BAR is limited to 32-bit unsigned numbers and shows no number; the four array
	 * styles are the check box and button arrays, and the number is shown exactly where an edit
	 * box is present.
	 */
	public static enum IntegerItemStyle {
		EDITBOX("EDITBOX", false, false, true),
		EDITBOX_WITH_RADIX_BUTTON("EDITBOX_WITH_RADIX_BUTTON", false, false, true),
		EDITBOX_WITH_CHECK_BOX_ARRAY("EDITBOX_WITH_CHECK_BOX_ARRAY", false, true, true),
		CHECK_BOX_ARRAY("CHECK_BOX_ARRAY", false, true, false),
		EDITBOX_WITH_BUTTONS_ARRAY("EDITBOX_WITH_BUTTONS_ARRAY", false, true, true),
		BUTTONS_ARRAY("BUTTONS_ARRAY", false, true, false),
		PROGRESS_BAR("PROGRESS_BAR", true, false, false);

		private String storageId;
		private boolean limitedTo32BitUnsignedNumbers;
		private boolean arrayStyle;
		private boolean isNumericValueDisplayed;

		/**
		 * The three booleans follow the id in a fixed order; swapping two of them still compiles
		 * but changes what the getters report.
		 */
		private IntegerItemStyle(String storageId, boolean limitedTo32BitUnsignedNumbers, boolean arrayStyle,
				boolean isNumericValueDisplayed) {
			this.storageId = storageId;
			this.limitedTo32BitUnsignedNumbers = limitedTo32BitUnsignedNumbers;
			this.arrayStyle = arrayStyle;
			this.isNumericValueDisplayed = isNumericValueDisplayed;
		}

		public String getStorageId() {
			return storageId;
		}

		public boolean isLimitedTo32BitUnsignedNumbers() {
			return limitedTo32BitUnsignedNumbers;
		}

		public boolean isArrayStyle() {
			return arrayStyle;
		}

		public boolean isNumericValueDisplayed() {
			return isNumericValueDisplayed;
		}

		public static IntegerItemStyle string2enum(String storageId, IntegerItemStyle defaultValue) {
			assert (storageId != null);
			for (IntegerItemStyle result : IntegerItemStyle.values()) {
				if (storageId.equals(result.getStorageId())) {
					return result;
				}
			}
			return defaultValue;
		}
	};

	/**
	 * Only one style, EDITBOX.
	 */
	public static enum RealNumItemStyle {
		EDITBOX("EDITBOX");

		private String storageId;

		private RealNumItemStyle(String storageId) {
			this.storageId = storageId;
		}

		public String getStorageId() {
			return storageId;
		}

		public static RealNumItemStyle string2enum(String storageId, RealNumItemStyle defaultValue) {
			assert (storageId != null);
			for (RealNumItemStyle result : RealNumItemStyle.values()) {
				if (storageId.equals(result.getStorageId())) {
					return result;
				}
			}
			return defaultValue;
		}
	};

	/**
	 * String item styles, including three label variants.
	 */
	public static enum StringItemStyle {
		EDITBOX("EDITBOX"),
		LABEL("LABEL"),
		HIGHLIGHTED_LABEL("HIGHLIGHTED_LABEL"),
		HTML_LABEL("HTML_LABEL");

		private String storageId;

		private StringItemStyle(String storageId) {
			this.storageId = storageId;
		}

		public String getStorageId() {
			return storageId;
		}

		public static StringItemStyle string2enum(String storageId, StringItemStyle defaultValue) {
			assert (storageId != null);
			for (StringItemStyle result : StringItemStyle.values()) {
				if (storageId.equals(result.getStorageId())) {
					return result;
				}
			}
			return defaultValue;
		}
	};

	/**
	 * Two styles; the default below is EXTERNAL_EDITOR, not the first constant MEMO.
	 */
	public static enum StringListItemStyle {
		MEMO("MEMO"),
		EXTERNAL_EDITOR("EXTERNAL_EDITOR");

		private String storageId;

		private StringListItemStyle(String storageId) {
			this.storageId = storageId;
		}

		public String getStorageId() {
			return storageId;
		}

		public static StringListItemStyle getDefaultStringListItemStyle() {
			return EXTERNAL_EDITOR;
		}

		public static StringListItemStyle string2enum(String storageId, StringListItemStyle defaultValue) {
			assert (storageId != null);
			for (StringListItemStyle result : StringListItemStyle.values()) {
				if (storageId.equals(result.getStorageId())) {
					return result;
				}
			}
			return defaultValue;
		}
	};

	/**
	 * Enum item styles; COMBO is the general default, and CHECKBOX is chosen automatically for two
	 * boolean-like captions.
	 */
	public static enum EnumItemStyle {
		COMBO("COMBO"),
		DROPDOWN("DROPDOWN"),
		RADIO("RADIO"),
		HORIZONTAL_RADIO("HORIZONTAL_RADIO"),
		CHECKBOX("CHECKBOX"),
		BUTTON("BUTTON");

		private String storageId;

		private EnumItemStyle(String storageId) {
			this.storageId = storageId;
		}

		public String getStorageId() {
			return storageId;
		}

		public static EnumItemStyle string2enum(String storageId, EnumItemStyle defaultValue) {
			assert (storageId != null);
			for (EnumItemStyle result : EnumItemStyle.values()) {
				if (storageId.equals(result.getStorageId())) {
					return result;
				}
			}
			return defaultValue;
		}

		public static EnumItemStyle getDefaultEnumItemStyle() {
			return COMBO;
		}

		/**
		 * Accepts the true words of isLogicalTrueValue plus "Disable", "Disabled" and "no", all
		 * ignoring case; "true" and "false" are not included.
		 */
		private static boolean isCaptionCompatibleWithBooleanStyle(String caption) {
			if (isLogicalTrueValue(caption) || //
					(caption.equalsIgnoreCase("Disable")) || //
					(caption.equalsIgnoreCase("Disabled")) || //
					(caption.equalsIgnoreCase("no"))) {
				return true;
			}
			return false;
		}

		/**
		 * Two values whose captions both look like boolean ones are shown as a check box.
		 */
		public static EnumItemStyle getDefaultEnumItemStyleForTwoUnchangeableValues(
				List<IInspectorDropDownValue> dropDownValues) {
			// A null list or any size other than two gives COMBO.
			if ((dropDownValues != null) && (dropDownValues.size() == 2)) {
				String firstValue = dropDownValues.get(0).getText();
				String secondValue = dropDownValues.get(1).getText();
				// Both captions only need to be boolean-like, not opposite: ["Enabled",
				// "Disabled"] and ["yes", "yes"] both give CHECKBOX, while ["yes", "maybe"] gives
				// COMBO. A null caption throws NullPointerException in the comparison.
				if (isCaptionCompatibleWithBooleanStyle(firstValue)
						&& isCaptionCompatibleWithBooleanStyle(secondValue)) {
					return CHECKBOX;
				}
			}
			return getDefaultEnumItemStyle();
		}

		/**
		 * True for "yes", "Enabled" or "Enable" in any case; "no" or "Disabled" give false, and a
		 * null argument throws NullPointerException.
		 */
		public static boolean isLogicalTrueValue(String textValue) {
			if ((textValue.equalsIgnoreCase("yes")) || //
					(textValue.equalsIgnoreCase("Enabled")) || //
					(textValue.equalsIgnoreCase("Enable"))) {
				return true;
			}
			return false;
		}
	};

	/**
	 * Ways to select a group value, stored under their constant names.
	 */
	public static enum GroupValueSelectionStyle {
		DROPDOWN("DROPDOWN"),
		RADIO("RADIO"),
		CHECKBOX("CHECKBOX");

		private String storageId;

		private GroupValueSelectionStyle(String storageId) {
			this.storageId = storageId;
		}

		public String getStorageId() {
			return storageId;
		}

		public static GroupValueSelectionStyle string2enum(String storageId, GroupValueSelectionStyle defaultValue) {
			assert (storageId != null);
			for (GroupValueSelectionStyle result : GroupValueSelectionStyle.values()) {
				if (storageId.equals(result.getStorageId())) {
					return result;
				}
			}
			return defaultValue;
		}
	};

	/**
	 * Arguments: storage id, can be displayed at a tab, usable with a boolean or enum value
	 * editor, number of controls. TABLE and MASTER_DETAIL_TABLE are the only ones displayable at a
	 * tab and use 3 controls; TAB and GROUP alone allow boolean or enum editors; TAB, GROUP and
	 * PANE use 2.
	 */
	public static enum GroupItemStyle {
		TAB("TAB", false, true, 2),
		GROUP("GROUP", false, true, 2),
		PANE("PANE", false, false, 2),
		TABLE("TABLE", true, false, 3), MASTER_DETAIL_TABLE("MASTER_DETAIL_TABLE", true, false, 3);

		public boolean canBeDisplayedAtTab() {
			return supportsDisplayAtTab;
		}

		public boolean canBeUsedWithBooleanOrEnumValueEditor() {
			return supportsBooleanEnumValueEditor;
		}

		private @NonNull
		String storageId;
		private final boolean supportsDisplayAtTab;
		private final boolean supportsBooleanEnumValueEditor;

		public int getNumControls() {
			return numControls;
		}

		private int numControls;

		private GroupItemStyle(@NonNull String storageId, boolean supportsDisplayAtTab,
				boolean supportsBooleanEnumValueEditor, int numControls) {
			this.storageId = storageId;
			this.supportsDisplayAtTab = supportsDisplayAtTab;
			this.supportsBooleanEnumValueEditor = supportsBooleanEnumValueEditor;
			this.numControls = numControls;
		}

		public @NonNull
		String getStorageId() {
			return storageId;
		}

		/**
		 * Identity test on the two table constants; it selects the same pair as
		 * canBeDisplayedAtTab, but from the constants rather than the flag.
		 */
		public boolean isTableStyle() {
			if ((this.equals(TABLE)) || (this.equals(MASTER_DETAIL_TABLE))) {
				return true;
			}
			return false;
		}

		public static GroupItemStyle string2enum(String storageId, GroupItemStyle defaultValue) {
			assert (storageId != null);
			for (GroupItemStyle result : GroupItemStyle.values()) {
				if (storageId.equals(result.getStorageId())) {
					return result;
				}
			}
			return defaultValue;
		}
	};

	/**
	 * Every script variable name below is this prefix plus a suffix, e.g.
	 * "PEx_RequiredInitMethodName". They are compile-time constants, so classes compiled against
	 * them hold the text itself and must be recompiled when it changes.
	 */
	public static final @NonNull
	String COMPONENT_SCRIPT_VARIABLE_PREFIX = "PEx_"; // NOI18N

	/*
	 * Reserved words for script variables available in custom component scripts
	 */

	/**
	 * Identifier of the required initialization method name
	 */
	@NonNull
	public static final String COMPONENT_SCRIPT_VARIABLE_REQ_INIT_METHOD_NAME = COMPONENT_SCRIPT_VARIABLE_PREFIX // NOI18N
	+ "RequiredInitMethodName"; // NOI18N

	/**
	 * Identifier of the required pin routing initialization method name
	 */
	@NonNull
	public static final String COMPONENT_SCRIPT_VARIABLE_REQ_PIN_ROUTING_INIT_METHOD_NAME = COMPONENT_SCRIPT_VARIABLE_PREFIX // NOI18N
	+ "RequiredPinRoutingInitMethodName"; // NOI18N

	/**
	 * Identifier of the required peripherals model initialization method name
	 */
	@NonNull
	public static final String COMPONENT_SCRIPT_VARIABLE_REQ_PERIPHERALS_MODEL_INIT_METHOD_NAME = COMPONENT_SCRIPT_VARIABLE_PREFIX // NOI18N
	+ "RequiredPeripheralsModelInitMethodName"; // NOI18N

	/**
	 * Identifier of the variable containing comment for the initialization sequence
	 */
	@NonNull
	public static final String COMPONENT_SCRIPT_VARIABLE_INIT_SEQUENCE_COMMENT = COMPONENT_SCRIPT_VARIABLE_PREFIX // NOI18N
	+ "InitSequenceComment"; // NOI18N

	/**
	 * Prefix of the variables containing text documenting the frequency of clock signals
	 */
	@NonNull
	public static final String COMPONENT_SCRIPT_VARIABLE_CLOCK_SIGNAL_OUT_FREQUENCY_PREFIX = COMPONENT_SCRIPT_VARIABLE_PREFIX // NOI18N
	+ "ClkSigOutFreqTxt_"; // NOI18N

	/**
	 * Identifier of the variable indicating whether the component module is generated
	 */
	@NonNull
	public static final String COMPONENT_SCRIPT_VARIABLE_GENERATED_COMPONENT_MODULE = COMPONENT_SCRIPT_VARIABLE_PREFIX
	+ "GeneratesComponentModule"; // NOI18N

	/**
	 * Identifier of the variable indicating static peripheral initialization
	 */
	@NonNull
	public static final String COMPONENT_SCRIPT_VARIABLE_STATIC_PERIPHERAL_INITIALIZATION = COMPONENT_SCRIPT_VARIABLE_PREFIX
	+ "StaticPeripheralInitialization"; // NOI18N

	/**
	 * Identifier of the variable giving the strategy how to apply peripheral model
	 */
	@NonNull
	public static final String COMPONENT_SCRIPT_VARIABLE_PERIPHERALS_MODEL_CONFIGURATION_STRATEGY = COMPONENT_SCRIPT_VARIABLE_PREFIX
	+ "PeripheralsModelConfigurationStrategy"; // NOI18N

	/**
	 * Identifier of the implementation modules of the component module
	 */
	@NonNull
	public static final String COMPONENT_SCRIPT_VARIABLE_IMPLEMENTATION_MODULES = COMPONENT_SCRIPT_VARIABLE_PREFIX // NOI18N
	+ "ImplementationModules"; // NOI18N

	/**
	 * Prefix ID of the variables holding implementation module name for a particular method
	 */
	@NonNull
	public static final String COMPONENT_SCRIPT_VARIABLE_PREFIX_IMPLEMENTATION_MODULES_FOR_METHOD = COMPONENT_SCRIPT_VARIABLE_PREFIX // NOI18N
	+ "ImplementationModules4Method"; // NOI18N

	/**
	 * Identifier of the first component method parameter
	 */
	@NonNull
	public static final String COMPONENT_SCRIPT_VARIABLE_FIRST_METHOD_PARAMETER = COMPONENT_SCRIPT_VARIABLE_PREFIX // NOI18N
	+ "ComponentMethodFirstParam"; // NOI18N

	/**
	 * Prefix identifier of the first component method parameter for a particular method
	 */
	@NonNull
	public static final String COMPONENT_SCRIPT_VARIABLE_FIRST_METHOD_PARAMETER_4_METHOD = COMPONENT_SCRIPT_VARIABLE_PREFIX // NOI18N
	+ "ComponentMethodFirstParam4Method"; // NOI18N

	/**
	 * Resolves to "PEx_PddMethodFirstParam".
	 */
	@NonNull
	/**
	 * Identifier of the first parameter of PDD methods
	 */
	public static final String COMPONENT_SCRIPT_VARIABLE_FIRST_PDD_PESL_PARAMETER = COMPONENT_SCRIPT_VARIABLE_PREFIX // NOI18N
	+ "PddMethodFirstParam"; // NOI18N

	/**
	 * Identifier of the array of PDD peripheries
	 */
	@NonNull
	public static final String COMPONENT_SCRIPT_VARIABLE_PDD_PERIPHERIES = COMPONENT_SCRIPT_VARIABLE_PREFIX // NOI18N
	+ "PddPeripheries"; // NOI18N

	/**
	 * Identifier of the array of first parameters of PDD peripheries
	 */
	@NonNull
	public static final String COMPONENT_SCRIPT_VARIABLE_FIRST_PDD_MODULE_PESL_PARAMETERS = COMPONENT_SCRIPT_VARIABLE_PREFIX // NOI18N
	+ "PddPeripheriesFirstParams"; // NOI18N

	/**
	 * Name of the script variable "PEx_PinAndPropertyModelDynamicConflictResolutionMsg".
	 */
	@NonNull
	public static final String COMPONENT_SCRIPT_VARIABLE_DYNAMIC_CONFLICT_RESOLUTION_MSG = COMPONENT_SCRIPT_VARIABLE_PREFIX // NOI18N
	+ "PinAndPropertyModelDynamicConflictResolutionMsg"; // NOI18N

	/**
	 * variable for components with only one module
	 */
	@NonNull
	public static final String COMPONENT_SCRIPT_VARIABLE_NO_MODULE_PREFIX = COMPONENT_SCRIPT_VARIABLE_PREFIX // NOI18N
	+ "NoModulePrefix"; // NOI18N

	/**
	 * variable indicate if this component instance has SDK support
	 */
	@NonNull
	public static final String COMPONENT_SCRIPT_VARIABLE_SDK_SUPPORT = COMPONENT_SCRIPT_VARIABLE_PREFIX // NOI18N
	+ "SdkSupport"; // NOI18N

	/**
	 * variable which holds active help subdir
	 */
	@NonNull
	public static final String COMPONENT_SCRIPT_VARIABLE_ACTIVE_HELP_SUBDIR = COMPONENT_SCRIPT_VARIABLE_PREFIX // NOI18N
	+ "ActiveHelpSubDir"; // NOI18N

	/**
	 * variable which holds active doxygen help subdir
	 */
	@NonNull
	public static final String COMPONENT_SCRIPT_VARIABLE_ACTIVE_DOXYGEN_HELP_SUBDIR = COMPONENT_SCRIPT_VARIABLE_PREFIX // NOI18N
	+ "ActiveDoxygenHelpSubDir"; // NOI18N

	/**
	 * variable which holds the clock manager link item
	 */
	@NonNull
	public static final String COMPONENT_SCRIPT_VARIABLE_CLOCK_MANAGER_LINK = COMPONENT_SCRIPT_VARIABLE_PREFIX // NOI18N
	+ "ClockManagerLinkItem"; // NOI18N

	/**
	 * variable which holds the clock diagram component subdir
	 */
	@NonNull
	public static final String COMPONENT_SCRIPT_VARIABLE_CLOCK_DIAGRAM_COMPONENT_SUBDIR = COMPONENT_SCRIPT_VARIABLE_PREFIX // NOI18N
	+ "ClockDiagramComponentSubDir"; // NOI18N

	/**
	 * variable which holds the name of the origin SDK repository in the database
	 */
	@NonNull
	public static final String COMPONENT_SCRIPT_VARIABLE_ORIGIN_SDK_REPOSITORY_NAME_IN_DB = COMPONENT_SCRIPT_VARIABLE_PREFIX // NOI18N
	+ "OriginSDKRepositoryNameInDb"; // NOI18N

	/**
	 * Prescaler kinds with their storage ids, plus request prefixes and special requested values
	 * shared by all constants.
	 */
	public static enum TDevicePrescType {
		pdtCLOCK_SOURCE_PRESC("DevPresc"), //$NON-NLS-1$
		pdtEXT_COMP_PRESCALER("ExtCompPresc"), //$NON-NLS-1$
		pdtDEVICE_PRESCALER("SrcClkPresc"); //$NON-NLS-1$

		/**
		 * Every name starting with PREFIX_REQ_STR also starts with PREFIX_REQ, so a test for the
		 * shorter prefix alone does not tell the two apart.
		 */
		@NonNull
		public static final String PREFIX_REQ = "Req"; //$NON-NLS-1$

		@NonNull
		public static final String PREFIX_REQ_STR = "ReqStr"; //$NON-NLS-1$

		/**
		 * Public and final, so it can be read directly as well as through getStorageId.
		 */
		public final String storageId;

		/**
		 * Special value used when a requested prescaler value can't be interpreted as numeric.
		 */
		public static final long UNKNOWN_REQUESTED_PRESC_VALUE = -2;

		/**
		 * Special value marking an automatically selected prescaler.
		 */
		public static final int REQUESTED_PRESC_VALUE_AUTOSELECT = (int) (UNKNOWN_REQUESTED_PRESC_VALUE + 1);

		/**
		 * Special value marking a requested prescaler value given as a string.
		 */
		public static final long REQUESTED_PRESC_VALUE_AS_STRING = 25483472622L;

		/**
		 * Stores the id only; the special request values above are statics: unknown is -2,
		 * autoselect is -2 + 1 = -1 cast to int, and the string marker lies above the int range,
		 * so only a long holds it.
		 */
		private TDevicePrescType(String storageId) {
			this.storageId = storageId;
		}

		public String getStorageId() {
			return storageId;
		}

		/**
		 * first() is pdtCLOCK_SOURCE_PRESC and last() is pdtDEVICE_PRESCALER; stepping past either
		 * end throws ArrayIndexOutOfBoundsException.
		 */
		public TDevicePrescType next() {
			return values()[ordinal() + 1];
		}

		public TDevicePrescType prev() {
			return values()[ordinal() - 1];
		}

		public static TDevicePrescType first() {
			return values()[0];
		}

		public static TDevicePrescType last() {
			return values()[values().length - 1];
		}

		/**
		 * Ordinal comparisons; pdtEXT_COMP_PRESCALER, for example, is greater than
		 * pdtCLOCK_SOURCE_PRESC.
		 */
		public boolean isLssThan(Enum<?> X) {
			if (ordinal() < X.ordinal()) {
				return true;
			}
			return false;
		}

		public boolean isLeqThan(Enum<?> X) {
			if (ordinal() <= X.ordinal()) {
				return true;
			}
			return false;
		}

		public boolean isGtrThan(Enum<?> X) {
			if (ordinal() > X.ordinal()) {
				return true;
			}
			return false;
		}

		public boolean isGeqThan(Enum<?> X) {
			if (ordinal() >= X.ordinal()) {
				return true;
			}
			return false;
		}
	};

}
