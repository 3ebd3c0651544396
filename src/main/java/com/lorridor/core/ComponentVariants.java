/*
 * Keeps a process-wide table of peripheral initialization component variants, each an upper-cased
 * id mapped to a description, and splits variant suffixes off component type names.
 * CompVariants_initialization must create the table first. initPrphInitCompVariantFromConfig then
 * fills it from an XML config file and adds one entry per known family. Lookups upper-case their
 * argument, so matching ignores case. After CompVariants_finalization,
 * isItSupportedPrphInitCompVariant returns false and getPrphInitCompAllVariants returns null.
 */
package com.lorridor.core;

import com.lorridor.configuration.PEConfiguration;
import com.lorridor.core.db.SupportedDerivatives;
import com.lorridor.debug.Logging;
import com.lorridor.packages.NullPackageFilter;
import com.lorridor.utils.NonNull;
import com.lorridor.utils.Nullable;
import com.lorridor.utils.text.UtilsText;

import java.io.File;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.jdom.Document;
import org.jdom.Element;

public class ComponentVariants {
	
	/**
	 * Null before CompVariants_initialization and after CompVariants_finalization; every key put
	 * into it is upper-cased with Locale.ENGLISH.
	 */
	private static Map<String, String> prphInitCompAllVariants;
	
	public static final char COMPONENT_VARIANT_SEPARATOR_CHAR = '_';
	@NonNull
	public static final String COMPONENT_VARIANT_SEPARATOR_STR = String.valueOf(COMPONENT_VARIANT_SEPARATOR_CHAR);
	
	@NonNull
	public static String getVariantFromComponentTypeName(@NonNull String CompTypeName) {
		int separatorCharPos = CompTypeName.lastIndexOf(COMPONENT_VARIANT_SEPARATOR_CHAR);
		
		// Only a separator at index 4 or later counts. For "ABCDE_XY" the last '_' is at 5, so
		// "XY" is returned; "AB_C" (separator at 2) and a name with no '_' both give an empty
		// string.
		if (separatorCharPos >= 4)
			return UtilsText.safeSubString(CompTypeName, 1+separatorCharPos);
		
		return "";
	}
	
	@NonNull
	public static String removeVariantFromComponentTypeName(@NonNull String compTypeName) {
		// Cuts at the last separator with no minimum position, so "Foo_Bar_X" gives "Foo_Bar" and
		// "AB_C" gives "AB"; a name with no '_' comes back unchanged.
		int separatorCharPos = compTypeName.lastIndexOf(COMPONENT_VARIANT_SEPARATOR_CHAR);
		
		if (separatorCharPos == -1)
			return compTypeName;
		
		String compTypeNameWoFamily = compTypeName.substring(0, separatorCharPos);
		assert compTypeNameWoFamily != null;
		return compTypeNameWoFamily;
	}
	
	/**
	 * Requires CompVariants_initialization to have run, since it puts straight into the table.
	 * Config entries are read before families, so a family whose upper-cased name already appears
	 * as an Id keeps the configured description.
	 */
	public static void initPrphInitCompVariantFromConfig()	{
		final String fileName = PEConfiguration.ConfigPERelDirectory + File.separator + "PrphInitCompVariants" + "." + "cfg";

		Document doc = PEApi.getPEApplicationNonNull().getSystemFileAsDocument(NullPackageFilter.INSTANCE, fileName);
		
		if(doc != null) {
			Element root = doc.getRootElement();
				
			if (root != null && root.getName().equals("PeripheralInitializationComponentVariantsDef")) {
				for (Iterator<Element> iterator = root.getChildren().iterator(); iterator.hasNext();)
				{
					Element subElement = iterator.next();
					String name		= subElement.getName();
					
					// Child names match ignoring case; a Variant lacking either Id or Description
					// is skipped.
					if(name.equalsIgnoreCase("Variant")) {
						String id = subElement.getAttributeValue("Id");
						String description = subElement.getAttributeValue("Description");
						
						if (id != null && description != null)
							prphInitCompAllVariants.put(id.toUpperCase(Locale.ENGLISH), description);
					}
				}
			}
		} else {
			// A missing or unreadable file is only logged; the family defaults below are still
			// added.
			Logging.log("Malformed XML or not readable: " + fileName, "com.freescale.lorridor.core");
		}
		
		SupportedDerivatives sd = SupportedDerivatives.getSharedSupportedDerivatives();
		Collection<String> families = sd.getAllFamilies();
		
		// Each family not already present gets a generated description, e.g. family "Abc" becomes
		// key "ABC" with "for Abc family".
		if (families != null) {
			for (String family: families) {
				String familyUpperCase = family.toUpperCase(Locale.ENGLISH);
				
				if (!prphInitCompAllVariants.containsKey(familyUpperCase)) {
					prphInitCompAllVariants.put(familyUpperCase, "for " + family + " family");
				}
			}
		}
	}
	
	public static void CompVariants_initialization() {
		prphInitCompAllVariants = new HashMap<String, String>();
	}
	
	public static void CompVariants_finalization() {
		prphInitCompAllVariants = null;
	}
	
	public static boolean isItSupportedPrphInitCompVariant(String variant) {
		if(prphInitCompAllVariants == null)
			return false;
		
		return prphInitCompAllVariants.keySet().contains(variant.toUpperCase(Locale.ENGLISH));
	}
	
	@NonNull
	public static String getPrphInitCompVariantDescription(String variant) {
		// Requires the table to exist; an unknown variant yields an empty string rather than null.
		String description = prphInitCompAllVariants.get(variant.toUpperCase(Locale.ENGLISH));
		if (description == null)
			return "";
		
		return description;
	}
	
	@Nullable
	public static Collection<String> getPrphInitCompAllVariants() {
		if(prphInitCompAllVariants == null)
			return null;
		
		// A read-only view over the live key set, so it reflects later additions; keys come back
		// upper-cased.
		return Collections.unmodifiableCollection(prphInitCompAllVariants.keySet());
	}

}
