/*
 * Extends the auto-test item contract with timing settings: runtime-setting, clock-source and
 * prescaler modes, precision, maximum counts, list values, and optional low and high limits. Each
 * of the three nested enums pairs its constants with upper-case storage ids and parses them back
 * with the same linear lookup.
 */
package com.lorridor.core.PEinterface.items;

public interface IPEAutoTestTimingItemData extends IPEAutoTestItemData {

	enum TAutotestModeRuntimeSetting {
		rtaALL			("ALL"		),
		rtaNONE			("NONE"		),
		rtaLIST			("LIST"		), 
		rtaLIMITS		("LIMITS"	);

		private TAutotestModeRuntimeSetting(String string) {
			storageId = string;
		}
		
		private String storageId;
		public String getStorageId() { return storageId; }
		
		/**
		 * Exact, case-sensitive match, so "LIMITS" gives rtaLIMITS but "limits" falls back to
		 * defaultValue; a null value fails in the same way as in TItemTestMode.
		 */
		public static TAutotestModeRuntimeSetting string2enum(String value, TAutotestModeRuntimeSetting defaultValue) {
			assert value != null;
			for (TAutotestModeRuntimeSetting mode : values()) {
				if (value.equals(mode.getStorageId())) {
					return mode;
				}
			}
			return defaultValue;
		}
	}
	
	enum TAutotestModePrescalers {
		ampAUTO			("AUTO"		),
		ampTEST_ALL		("TEST_ALL"	);
		
		private TAutotestModePrescalers(String string) { storageId = string; }
		private String storageId;
		public String getStorageId() { return storageId; }
		
		public static TAutotestModePrescalers string2enum(String value, TAutotestModePrescalers defaultValue) {
			assert value != null;
			for (TAutotestModePrescalers mode : values()) {
				if (value.equals(mode.getStorageId())) {
					return mode;
				}
			}
			return defaultValue;
		}

	}
	
	/**
	 * amcsCOMBINATIONS is stored as "COMBINATIONS", and string2enum below parses it the same way.
	 */
	enum TAutotestModeClockSources {
		amcsAUTO			("AUTO"			),
		amcsTEST_ALL		("TEST_ALL"		),
		amcsCOMBINATIONS	("COMBINATIONS"	);
		
		private TAutotestModeClockSources(String string) {
			storageId = string;
		}

		private String storageId;
		public String getStorageId() { return storageId; }
		
		public static TAutotestModeClockSources string2enum(String value, TAutotestModeClockSources defaultValue) {
			assert value != null;
			for (TAutotestModeClockSources mode : values()) {
				if (value.equals(mode.getStorageId())) {
					return mode;
				}
			}
			return defaultValue;
		}
	}
	
	
	/**
	 * Modes are exchanged as plain ints, not as the enums above, and each mode setter returns an
	 * int.
	 */
	int		getRuntimeSettingMode();
	int		setRuntimeSettingMode(int mode);
	
	int		getPrecision();
	void	setPrecision(int precision);
	
	int		getClockSourcesMode();
	int		setClockSourcesMode(int mode);
	
	int		getPrescalersMode();
	int		setPrescalersMode(int mode);
	
	int		getMaxPrescalers();
	void	setMaxPrescalers(int i);
	
	int		getMaxValues();
	void	setMaxValues(int values);
	
	boolean	useXticks();
	void	setUseXticks(boolean b);

	int		getListValues();
	void	setListValues(int values);
	
	boolean	useLimits();
	void	setUseLimits(boolean b);
	
	/**
	 * Limits are kept as strings, not numbers.
	 */
	String	getLoLimit();
	void	setLoLimit(String s);
	String	getHiLimit();
	void	setHiLimit(String s);
}
