package com.lorridor.core.utils;

import com.lorridor.utils.NonNull;

/** This is class that converts names that were used in the past to names that are used today.
 *
 */
public class LegacyUtils {
	
	/**
	 * Maps old category names to current ones; any other value is returned unchanged.
	 */
	@NonNull
	public static String correctComponentCategory(@NonNull String category) {
        if ("SW-User Beans".equals(category)) { //$NON-NLS-1$
        	return "Software-User Components"; //$NON-NLS-1$
        }
        else if (category.startsWith("SW-" /* not to be NLSed */)) { //$NON-NLS-1$
        	return "Software-" + category.substring(3) /* not to be NLSed */; //$NON-NLS-1$
        }
        else if ("CPU Internal Peripherals-Peripheral Initialization Beans".equals(category)) { //$NON-NLS-1$
        	return "CPU Internal Peripherals-Peripheral Initialization"; //$NON-NLS-1$ 
        }
        return category;
	}
	/**
	 * Matching ignores case; unknown levels pass through as given.
	 */
	@NonNull
	public static String convertBeanLevelToComponentLevel(@NonNull String beanLevel) {
		if (beanLevel.equalsIgnoreCase("High Level Bean")) { //$NON-NLS-1$
			return "High"; //$NON-NLS-1$
		}
		if (beanLevel.equalsIgnoreCase("Low Level Bean")) { //$NON-NLS-1$
			return "Low"; //$NON-NLS-1$
		} 
		if (beanLevel.equalsIgnoreCase("Peripheral Initialization Bean")) { //$NON-NLS-1$
			return "Peripheral Initialization"; //$NON-NLS-1$
		}
		if (beanLevel.equalsIgnoreCase("API Bean")) { //$NON-NLS-1$
			return "API"; //$NON-NLS-1$
		}
		return beanLevel;
	}
}
