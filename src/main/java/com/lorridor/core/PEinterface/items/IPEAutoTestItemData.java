/*
 * Contract for an item's auto-test settings: info, tooltip, status and mode, user-chosen and full
 * value lists, and linking the test to a previous item. The nested TItemTestMode enum maps each
 * mode to a stored string id and back.
 */
package com.lorridor.core.PEinterface.items;

import com.lorridor.utils.NonNull;

import java.util.List;

public interface IPEAutoTestItemData {
	String	getAutoTestInfo();
	String	getAutoTestToolTip();
	int		getAutoTestStatus();
	int		getAutoTestMode();

	boolean setAutoTestMode(TItemTestMode testMode);
	List<String> getAutoTestUserValues();
	void	setAutoTestUserValues(List<String> list);
	List<String> getAutoTestAllValues();
	List<String> getPreviousItems(@NonNull String symbol);
	String	getTestAsPreviousItem();
	boolean setTestAsPreviousItem(@NonNull String itemToProcessSymbol);
	
	enum TItemTestMode {
		itmNONE					("none"				),
		itmTEST_ALL				("test_all"			),
		itmTEST_ALL_AND_KEEP	("test_all_then_auto"),
		itmCOMBINE_ALL			("combination"		),
		itmAUTO					("auto"				),
		itmAUTO_TESTED_ALL		("auto_tested_all" 	),
		itmTESTED_ALL			("tested_all" 		),
		itmSAME_AS_PREVIOUS		("same_as_prev"		),
		;
		
		private String storageId;
		TItemTestMode(String string) {
			storageId = string;
		}
		
		public String getStorageId() { return storageId; }

		/**
		 * Scans values() and compares storage ids exactly, so case matters. "combination" yields
		 * itmCOMBINE_ALL, while "Combination" or an unknown string yields defaultValue. The assert
		 * rejects null only when assertions are enabled; otherwise a null value throws
		 * NullPointerException at equals.
		 */
		public static TItemTestMode string2enum(String value, TItemTestMode defaultValue) {
			assert value != null;
			for (TItemTestMode mode : values()) {
				if (value.equals(mode.getStorageId())) {
					return mode;
				}
			}
			return defaultValue;
		}
		
	}
}
