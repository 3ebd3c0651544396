package com.lorridor.core.db;

import com.lorridor.configuration.PEConfiguration;
import com.lorridor.core.PEApi;
import com.lorridor.core.PEinterface.IPEApplication;
import com.lorridor.core.db.mcus.McuCpuVariant;
import com.lorridor.core.db.mcus.McuDerivative;
import com.lorridor.core.db.mcus.SupportedDerivativeCpuInfo;
import com.lorridor.debug.Logging;
import com.lorridor.packages.NullPackageFilter;
import com.lorridor.utils.NonNull;
import com.lorridor.utils.Nullable;
import com.lorridor.utils.lang.StringPool;
import com.lorridor.utils.xml.XmlUtils;

import java.io.File;
import java.io.FilenameFilter;
import java.lang.ref.Reference;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.jobs.Job;
import org.jdom.Document;
import org.jdom.Element;

/**
 * Holds all supported derivatives, loaded from SupportedDerivatives.xml
 * and from the XML files with MCU variants and configurations.
 */
public class SupportedDerivatives {

	@NonNull
	private static final String 	SUPPORTED_XML_CPUDB 				= "CPUDB"; 		//$NON-NLS-1$
	@NonNull
	private static final String 	SUPPORTED_XML_BEAN 					= "BEAN"; 		//$NON-NLS-1$
	@NonNull
	private static final String 	SUPPORTED_ATTR_PROD 				= "prod"; 		//$NON-NLS-1$
	@NonNull
	private static final String 	SUPPORTED_ATTR_SUB_FAM 				= "subFam"; 	//$NON-NLS-1$
	@NonNull
	private static final String 	SUPPORTED_ATTR_FAM 					= "fam"; 		//$NON-NLS-1$
	@NonNull
	private static final String 	SUPPORTED_ATTR_FILE 				= "file"; 		//$NON-NLS-1$
	@NonNull
	private static final String 	SUPPORTED_ATTR_NAME 				= "name"; 		//$NON-NLS-1$
	@NonNull
	private static final String 	SUPPORTED_ATTR_VRNT 				= "vrnt"; 		//$NON-NLS-1$
	@NonNull
	private static final String		CONFIGURATION_XML					= "configuration"; //$NON-NLS-1$
	@NonNull
	private static final String		CONFIGURATIONS_XML					= "configurations"; //$NON-NLS-1$
	@NonNull
	public static final String			VARIANTS_CONFIGURATIONS_DIR	= PEConfiguration.ConfigPERelDirectory + File.separator + "CPE" + File.separator + "wizard_data" + File.separator + 
																		"wizards"; //$NON-NLS-1$
	@NonNull
	public static final String		SUPPORTED_DERIVATIVES_XML_FILE	= "Config" + File.separator + "SupportedDerivatives.xml"; //$NON-NLS-1$;
	@NonNull
	private static final String		MCU_NAME_XML					= "mcu_name"; //$NON-NLS-1$
	@NonNull
	private static final String		CW_MCU_NAME_XML					= "cw_mcu_name"; //$NON-NLS-1$
	@NonNull
	private static final String 	VARIANTS_ATTR_REPRESENTATIVE 	= "representative"; //$NON-NLS-1$
	
	@NonNull
	protected static final String	VARIANTS_XML 		= "variants"; //$NON-NLS-1$
	@NonNull
	protected static final String	VARIANT_XML 		= "variant"; //$NON-NLS-1$
	@NonNull
	protected static final String	CPU_XML 			= "cpu"; //$NON-NLS-1$
	@NonNull
	protected static final String	PINS_XML 			= "pins"; //$NON-NLS-1$
	@NonNull
	protected static final String	PACKAGE_XML 		= "package"; //$NON-NLS-1$
	@NonNull
	protected static final String	CPU_COMPONENT_XML 		= "component"; //$NON-NLS-1$
	@NonNull
	protected static final String	XML_EXTENSION 		= ".xml"; //$NON-NLS-1$
	
	@NonNull
	private static final String 	XML_CONDITION 		= "condition"; //$NON-NLS-1$
	@NonNull
	private static final String 	XML_CONDITIONS 		= "conditions"; //$NON-NLS-1$
	@NonNull
	private static final String 	XML_VARIABLE 		= "variable"; //$NON-NLS-1$
	@NonNull
	private static final String 	XML_VARIABLES 		= "variables"; //$NON-NLS-1$
	@NonNull
	private static final String 	ATTR_ID 			= "id"; //$NON-NLS-1$
	
	private HashMap< String, SupportedDerivativeCpuInfo >  derivatives; // descriptions by CPUs (component names)
    
	/**
     * Map from every MCU part name into more detailed description of that MCU.
     */
	@Nullable
	private volatile HashMap< String, McuDerivative > mcuVariants;
	
	private HashSet< String > allFamilies;
    
	private  static SoftReference<SupportedDerivatives> instanceRef = new SoftReference<SupportedDerivatives>(null);
		
	private long supportedDerivativesFileAge = 0;
	
	// Modifications of the singleton and its content must be synchronized!
	// Be warned that you can get private copy of SharedSupportedDerivatives by getSharedSupportedDerivatives method.
	private static SupportedDerivatives instance;
	/**
	 * Returns the cached instance, reloading its derivatives when SupportedDerivatives.xml is
	 * newer than when last read. The instance is only softly held, so after memory pressure a
	 * fresh one is built and variants are reparsed on demand.
	 */
	public static SupportedDerivatives getSharedSupportedDerivatives(){
		instance = instanceRef.get();
		if (instance!=null && 
				instance.getSupportedDerivativesFileAge() < PEApi.getPEApplicationNonNull().fileAge(NullPackageFilter.SYSTEM_FILES_PACKAGE_FILTER, SupportedDerivatives.SUPPORTED_DERIVATIVES_XML_FILE)){
			
			// Only the derivatives map and families are refreshed here; mcuVariants stays as
			// loaded.
			instance.loadSupportedDerivatives();			
		}
		if (instance==null){
			instance = new SupportedDerivatives();
			// The static field keeps a strong reference to the instance while it stays current;
			// instanceRef alone would let it be collected.
			instanceRef = new SoftReference<SupportedDerivatives>(instance);
		}
		return instance;
	}
	
	
	@NonNull
	private static Reference<Job> updateSupportedDeviativesXmlJob = new WeakReference<Job>(null);
	
	/**
	 * Reports an update in progress while the registered job object is still reachable, or while
	 * the flag set by setBeingUpdated is true.
	 */
	public static boolean isBeingUpdated() {
	    Job curJob = updateSupportedDeviativesXmlJob.get();
	    if(curJob != null)
	        return true;
	    return isBeingUpdated;
	}
	
	private static boolean isBeingUpdated = false;
	public static void setBeingUpdated(boolean value) {
	    isBeingUpdated = value;
	}
	
	/**
	 * Cancels any still-reachable previous job before registering the new one, so at most one
	 * registered update job is live. The job is held weakly, so it stops counting as running once
	 * nothing else references it.
	 */
	public static void setNewJobForUpdatingSupportedDerivatives(@NonNull Job updateJob) {
	    Job curJob = updateSupportedDeviativesXmlJob.get();
	    if(curJob != null) 
	        curJob.cancel();
	    updateSupportedDeviativesXmlJob = new WeakReference<Job>(updateJob);
	}
	// Initialize it here
	{
	    // Runs before any constructor body, so every instance starts with parsed derivatives and
	    // unloaded variants.
	    loadData();
	}
	
    /**
     * Clearing mcuVariants makes the next variant query rescan the XML directory; the derivatives
     * map is rebuilt at once.
     */
    public void loadData() {
	    mcuVariants = null;
	    loadSupportedDerivatives();
    }
	
	private void loadSupportedDerivatives() {
        IPEApplication application = PEApi.getPEApplicationNonNull();
        Document docDerivatives = application.getSystemFileAsDocument(NullPackageFilter.SYSTEM_FILES_PACKAGE_FILTER, SUPPORTED_DERIVATIVES_XML_FILE);
        // The file age is recorded together with the parse; getSharedSupportedDerivatives compares
        // against it to detect a stale copy.
        supportedDerivativesFileAge = application.fileAge(NullPackageFilter.SYSTEM_FILES_PACKAGE_FILTER,SUPPORTED_DERIVATIVES_XML_FILE);
        
        parseSupportedDerivatives(docDerivatives);
    }
	
	/**
	 * Double-checked lazy load: the unsynchronized check skips the lock once the map exists, and
	 * the second check stops two threads that waited on the lock from both parsing.
	 */
	private void loadVariantsIfNeeded() {
		if(mcuVariants != null)
			return;
		
		synchronized (this) {
			if( mcuVariants != null)
				return;
			
			loadVariantsXmls();
		}
		
	}
    
    /**
     * Builds the whole map locally and publishes it with one assignment, so readers that copy
     * mcuVariants into a local never see a partially filled map. A missing or unreadable directory
     * publishes an empty map, so the load is not retried on every call.
     */
    private void loadVariantsXmls() {
        final HashMap< String, McuDerivative > localMcuVariants = new HashMap< String, McuDerivative >();
        
        FilenameFilter filter = new FilenameFilter() {
            public boolean accept(File dir, String name) {
                return name.endsWith(XML_EXTENSION); 
            }
        };
        
        File dbDir = new File(PEConfiguration.SystemDirectory + File.separatorChar + VARIANTS_CONFIGURATIONS_DIR);
        java.io.File[] files = dbDir.listFiles(filter);
        
        if(files == null) {
            mcuVariants = localMcuVariants;
            Logging.log("Cannot read XML files with variants and configurations - probably uncorrect SystemDirectory '" + PEConfiguration.SystemDirectory + "'", "com.freescale.lorridor.core"); //$NON-NLS-1$
            return;
        }
        
        // Unreadable files are logged and skipped; the remaining files still contribute. When
        // files define the same MCU name, directory listing order decides which one is kept.
        for (File f : files) {
                Document doc = XmlUtils.getDocumentFromFile(f);
                if (doc != null) {
                	try {
                		parseVariants(doc.getRootElement(), localMcuVariants);
                	} catch (RuntimeException e) {
                		Logging.log("Cannot parse XML file with variants and configurations '" + f.getAbsolutePath() + "'", "com.freescale.lorridor.core"); //$NON-NLS-1$
                	}
                } 
                else
                	Logging.log("Cannot read XML files with variants and configurations - probably malformed content '" + f.getAbsolutePath() + "'", "com.freescale.lorridor.core"); //$NON-NLS-1$
            }
        
        mcuVariants = localMcuVariants;
    }
    
    /**
     * Parses each cw_mcu_name element into an McuDerivative keyed by its mcu_name text. Conditions
     * and variables are optional, but a missing variants or configurations element throws and
     * stops parsing of the rest of the file.
     */
    private static void parseVariants(Element root, Map< String, McuDerivative > mcuVariantsMap){
    	List<Element> list = root.getChildren(CW_MCU_NAME_XML);
    	for(Element el : list) {
    		McuDerivative derivative = new McuDerivative();
    		derivative.mcuName = el.getChildTextTrim(MCU_NAME_XML);
    		
    		// the first definition of an MCU name wins
    		if(mcuVariantsMap.containsKey(derivative.mcuName)) {
    			Logging.logDebug(MessageFormat.format("Duplicated mcu_name {0} in XML configurations in folder {1}", derivative.mcuName, VARIANTS_CONFIGURATIONS_DIR), "com.freescale.lorridor.core"); //$NON-NLS-1$
    			continue;
    		}
    		
    		Element conditionsElement = el.getChild(XML_CONDITIONS);
    		if(conditionsElement != null) {
	    		List<Element> conditionsElements = conditionsElement.getChildren(XML_CONDITION);
	        	for(Element conditionEl : conditionsElements) {
	                String id = conditionEl.getAttributeValue(ATTR_ID);
	                // Only conditions whose text parses as "true" (case-insensitive) are recorded;
	                // any other text, including empty, leaves the condition out.
	                String val = conditionEl.getValue();
	                if(Boolean.parseBoolean(val))
	                	derivative.getConditions().add(id);
	            }
    		}
    			
    		
    		Element variablesElement = el.getChild(XML_VARIABLES);
    		if(variablesElement != null) {
	    		List<Element> variablesElements = variablesElement.getChildren(XML_VARIABLE);
	        	for(Element variableEl : variablesElements) {
	                String id = variableEl.getAttributeValue(ATTR_ID);
	                String val = variableEl.getValue();
	                derivative.getVariables().put(id, val);
	            }
    		}
    		
    		Element variantsElement = el.getChild(VARIANTS_XML);
    		derivative.setRepresentativeVariant(variantsElement.getAttributeValue(VARIANTS_ATTR_REPRESENTATIVE));
    		
    		List<Element> variants = variantsElement.getChildren(VARIANT_XML);
    		ArrayList<McuCpuVariant> variantsArray = new ArrayList<McuCpuVariant>();
    		for(Element variantEl : variants) {
    			String component = variantEl.getChildTextTrim(CPU_COMPONENT_XML);
    			String variant = variantEl.getChildTextTrim(CPU_XML);
    			String pins = variantEl.getChildTextTrim(PINS_XML);
    			String packageName = variantEl.getChildTextTrim(PACKAGE_XML);
    			// Variants lacking a component or cpu child are dropped, and trip an assertion
    			// when assertions are enabled.
    			if(component!=null && variant!=null) {
    				McuCpuVariant cpuVariant = new McuCpuVariant(component, variant, pins, packageName);
    				variantsArray.add(cpuVariant);
    			} else
    				assert false;
    		}
    		
    		derivative.variants = variantsArray.toArray(new McuCpuVariant[0]);
    		
    		Element configsElement = el.getChild(CONFIGURATIONS_XML);
    		List<Element> configurations = configsElement.getChildren(CONFIGURATION_XML);
    		ArrayList<String> configurationsArray = new ArrayList<String>();
    		for(Element configEl : configurations) {
    			configurationsArray.add(configEl.getText());
    		}
    		// Configuration names are interned, since many MCUs share the same configuration
    		// lists.
    		derivative.configurations = StringPool.intern(configurationsArray.toArray(new String[0]));
    		
    		mcuVariantsMap.put(derivative.mcuName, derivative);
	    }
    }
	
	/**
	 * Replaces both maps before checking the document, so a null document leaves empty collections
	 * rather than the previous content.
	 */
	private void parseSupportedDerivatives (Document docDerivatives) {
		
		derivatives     = new HashMap< String, SupportedDerivativeCpuInfo >();
		allFamilies     = new HashSet< String >();
		
		    // Initialize derivatives from SupportedDerivatives.xml
		if (docDerivatives==null) {
		    Logging.log ("Corrupted SupportedDerivatives.xml", "com.freescale.lorridor.core"); //$NON-NLS-1$
		    return;
		}

		Element root = docDerivatives.getRootElement();
		List<Element> cpuList = root.getChildren("CPU"); //$NON-NLS-1$
		for(Element elCpu : cpuList) {
		    SupportedDerivativeCpuInfo info = new SupportedDerivativeCpuInfo();
		    
		    // A CPU entry missing its BEAN or CPUDB child throws inside the try; that entry is
		    // skipped and the others still load. Later entries with the same bean name overwrite
		    // earlier ones.
		    try {
		        info.variant = elCpu.getAttributeValue(SUPPORTED_ATTR_VRNT);
		        info.name = elCpu.getChild(SUPPORTED_XML_BEAN).getAttributeValue(SUPPORTED_ATTR_NAME);
		        
		        Element cpudbEl = elCpu.getChild(SUPPORTED_XML_CPUDB);
		        info.file = cpudbEl.getAttributeValue(SUPPORTED_ATTR_FILE);
		        // Family, sub-family and producer values repeat across many CPUs and are interned
		        // to share one copy.
		        info.family = StringPool.intern(cpudbEl.getAttributeValue(SUPPORTED_ATTR_FAM));
		        info.subFamily = StringPool.intern(cpudbEl.getAttributeValue(SUPPORTED_ATTR_SUB_FAM));
		        info.producer = StringPool.intern( cpudbEl.getAttributeValue(SUPPORTED_ATTR_PROD));
		        
		        derivatives.put(info.name, info);
		        allFamilies.add(info.family);
		    }
            catch (Exception e) {
                e.printStackTrace();
            }
		}
	}
	  
	/** 
	 * Gets the family (aka device family, i.e. 56F8300) of the given cpu.
	 * @param cpuName Name of the component that represents the CPU (i.e. ASP_00C6A0_Processor
	 * @return String with the device family name (i.e. "56F8300")
	 */
	public String getCpuFamily (String cpuName) {
		SupportedDerivativeCpuInfo info = derivatives.get(cpuName);
		if (info == null)
			return null;
		return info.family;
	}

	/**
	 * Gets the sub-family of the given cpu.
	 * @param cpuName Name of the component that represents the CPU (i.e. ASP_00C6A0_Processor
	 * @return String with the device sub-family name (i.e. "56F857") or null
	 * @see #getMcuFamily
	 */
	@Nullable
	public String getCpuSubFamily(String cpuName) {
		SupportedDerivativeCpuInfo info = derivatives.get(cpuName);
		return info==null?null:info.getSubFamily();
	}

	/** 
	 * Gets device family by MCU.
	 * @param mcuName Name of MCU (see Part Identificator column in part list, i.e. MC9S12D64)
	 * @return Device family of the first variant of the MCU whose CPU has a known family, or null.
	 * @see #getCpuFamily
	 * @see #getCpuSubFamily
	 */
    public String getMcuFamily(String mcuName)
    {
        loadVariantsIfNeeded();
        HashMap<String, McuDerivative> mcuVariantsLoc = mcuVariants;
        if(mcuVariantsLoc == null)
            return null;
        
        McuDerivative info = mcuVariantsLoc.get(mcuName);
                
        if(info == null)
            return null;
        
        if (info.variants.length == 0)
            return null;
        String family = null;
        // Variants are tried in file order; the first one whose component is a known CPU
        // determines the family.
        for(McuCpuVariant variant : info.variants) {
            family = getCpuFamily(variant.getComponent());
            if(family != null)
                break;
        }

        return family;
    }

	/**
	 * Gets configurations for a selected MCU.
	 * @param chipMcuName MCU name to find configurations. 
	 * 				      Represents the user selection in wizard processor tree.
	 * @return Configurations for the selected MCU. Won't be null.
	 */
    public String[] getConfigurations(String chipMcuName){
    	Assert.isNotNull(chipMcuName, "Null chipName."); //$NON-NLS-1$
    	
        loadVariantsIfNeeded();
        HashMap<String, McuDerivative> mcuVariantsLoc = mcuVariants;
        if(mcuVariantsLoc == null)
            return new String[0];
        
        McuDerivative derivative = mcuVariantsLoc.get(chipMcuName);
        if(derivative == null)
        	return new String[0];
        // Returns the stored array itself, so callers must not modify it.
        return derivative.configurations;
    }
    
	/**
	 * Gets variants for a selected MCU.
	 * @param chipMcuName MCU name to find variants. 
	 * 				      Represents the user selection in wizard processor tree.
	 * @return Configuration variants for the selected MCU. Won't be null.
	 */
    public String[] getVariants(String chipMcuName){
    	Assert.isNotNull(chipMcuName, "Null chipName."); //$NON-NLS-1$
    	
        loadVariantsIfNeeded();
        HashMap<String, McuDerivative> mcuVariantsLoc = mcuVariants;
        if(mcuVariantsLoc == null)
            return new String[0];
        
        McuDerivative derivative = mcuVariantsLoc.get(chipMcuName);
        if(derivative == null)
        	return new String[0];
        
        ArrayList<String> values = new ArrayList<String>();
        
        for(McuCpuVariant variant : derivative.variants) {
        	values.add(variant.getVariant());
        }
        
        return values.toArray(new String[0]);
    }

	/**
	 * Gets MCU derivative info for a selected MCU.
	 * @param chipMcuName MCU name to find derivative. 
	 * 				      Represents the user selection in wizard processor tree.
	 * @return MCU derivative for the selected MCU, or null if not found.
	 */
    @Nullable
    public McuDerivative getMcuDerivative(String chipMcuName){
    	Assert.isNotNull(chipMcuName, "Null chipName."); //$NON-NLS-1$
    	
        loadVariantsIfNeeded();
        HashMap<String, McuDerivative> mcuVariantsLoc = mcuVariants;
        if(mcuVariantsLoc == null)
            return null;
        
        return mcuVariantsLoc.get(chipMcuName);
    }

	/**
	 * Gets MCU derivative info for a selected MCU in case insensitive way.
	 * @param chipMcuName MCU name to find derivative. 
	 * 				      Represents the user selection in wizard processor tree.
	 * @return MCU derivative for the selected MCU, or null if not found.
	 */
    @Nullable
    public McuDerivative getCaseInsensitiveMcuDerivative(String chipMcuName){
    	Assert.isNotNull(chipMcuName, "Null chipName."); //$NON-NLS-1$
    	
        loadVariantsIfNeeded();
        HashMap<String, McuDerivative> mcuVariantsLoc = mcuVariants;
        if(mcuVariantsLoc == null)
            return null;
        
        // Linear scan over all MCU names; with names differing only by case, which one is returned
        // depends on map iteration order.
        for(String mcuDerivative : mcuVariantsLoc.keySet()){
        	if(mcuDerivative.equalsIgnoreCase(chipMcuName))
        		return getMcuDerivative(mcuDerivative);
        }
        return null;
    }

	
	/**
	 * Gets MCU configuration variants for a selected CPU component.
	 * @param cpuComponent CPU name to find variants for. 
	 * 				      Represents the user selection in wizard processor tree.
	 * @return MCU configurations for the selected CPU component.
	 */
    public String[] getVariantsForCpu(String cpuComponent){
        Assert.isNotNull(cpuComponent);
        loadVariantsIfNeeded();

    	ArrayList<String> values = new ArrayList<String>();
        
        HashMap<String, McuDerivative> mcuVariantsLoc = mcuVariants;
        if(mcuVariantsLoc == null)
            return new String[0];
        
        // Component names match ignoring case. Results are sorted; duplicates across MCUs are
        // kept.
        for(McuDerivative derivative: mcuVariantsLoc.values()) {
            for(McuCpuVariant variant : derivative.variants) {
            	if(variant.getComponent().equalsIgnoreCase(cpuComponent))
                	values.add(variant.getVariant());
            }
        }
        
        Collections.sort(values);
        return values.toArray(new String[0]);      
    }

	/**
	 * Gets MCU names for a selected CPU component.
	 * @param cpuComponent CPU name to find variants for. 
	 * 				      Represents the user selection in wizard processor tree.
	 * @return MCU names for the selected CPU component.
	 */
    @NonNull
    public String[] getMcuNamesForCpu(@NonNull String cpuComponent){
        Assert.isNotNull(cpuComponent);
        loadVariantsIfNeeded();

    	
        
        HashMap<String, McuDerivative> mcuVariantsLoc = mcuVariants;
        if(mcuVariantsLoc == null)
            return new String[0];
        
        ArrayList<String> values = new ArrayList<String>();
        
        // An MCU is added once per matching variant, so it may appear more than once, and order
        // follows map iteration.
        for(McuDerivative derivative: mcuVariantsLoc.values()) {
            for(McuCpuVariant variant : derivative.variants) {
            	if(variant.getComponent().equalsIgnoreCase(cpuComponent)){
                	values.add(derivative.mcuName);
            	}
            }
        }
        
        return values.toArray(new String[0]);
    }
    
	public Set<String>  getAllMcuNames() {
	    loadVariantsIfNeeded();
        HashMap<String, McuDerivative> mcuVariantsLoc = mcuVariants;
        assert(mcuVariants!=null);

        if(mcuVariantsLoc == null)
            return new HashSet<String>();
        else 
            return mcuVariantsLoc.keySet();
	}
	
	public Set<String> getAllFamilies() {
		return allFamilies;
	}
	
	public Collection<String> getProcessorsForFamily (String family) {
		assert(family!=null);
		
		Collection<String> list = new HashSet<String>();   
		// Keys are CPU component names, as put by parseSupportedDerivatives.
		for (Iterator<Map.Entry<String, SupportedDerivativeCpuInfo>> it = derivatives.entrySet().iterator(); it.hasNext();  ) {
			Map.Entry<String, SupportedDerivativeCpuInfo> ent = it.next();
			if(family.equals(ent.getValue().family) )
				list.add(ent.getKey());
		}	
		
		return list;
	}
	
	public Collection<String> getAllSubFamilies () {
		Collection<String> list = new HashSet<String>();   
		for (SupportedDerivativeCpuInfo cpuInfo : derivatives.values())
			list.add(cpuInfo.getSubFamily());
		return list;
	}

	public long getSupportedDerivativesFileAge() {
		return supportedDerivativesFileAge;
	}
	
	interface FindMCUEvent {
		void mcuNode(Element e);
	}
    
	/** Suffix at the end of MCU name for SDK */
    @NonNull
    public static final String MCU_SDK_SUFFIX = "_4SDK"; //$NON-NLS-1$

    @NonNull
    public String[] mergeSdkMcuNames(@NonNull String[] mcuNames) {
    	HashSet<String> values = new HashSet<String>();
    	
    	boolean changed = false;
    	for(String mcu: mcuNames) {
    		if(mcu.endsWith(MCU_SDK_SUFFIX)) {
    			mcu = mcu.substring(0, mcu.length() - MCU_SDK_SUFFIX.length());
    			changed = true;
    		}
    		values.add(mcu);
    	}
    	
    	if(!changed)
    		return mcuNames;
    		
    	return values.toArray(new String[0]);
    }
    
    @NonNull
    public String getSdkVersionMcuName(String mcuName) {
    	if(mcuName.endsWith(MCU_SDK_SUFFIX))
    		return mcuName;
    	
    	if(getMcuDerivative(mcuName + MCU_SDK_SUFFIX) != null)
    		return mcuName + MCU_SDK_SUFFIX;
    	else
    		return mcuName;
    }

}
