/*
 * Provides read access to a component's header metadata: type and UUID, version, description,
 * name, category and tags, level, author and icon. It also exposes the option map, typed option
 * lookups, licence data, and the derivatives, compilers and processors the component supports. The
 * string constants supply fixed level and category texts and option identifiers. The three CDB_
 * ints are distinct codes 0, 1 and 2.
 */
package com.lorridor.core;

import com.lorridor.core.repositories.IComponentReference;
import com.lorridor.utils.NonNull;
import com.lorridor.utils.Nullable;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public interface IComponentHeader {

	@NonNull String LEVEL_PERIPHERAL_INITIALIZATION = "Peripheral Initialization";
	@NonNull String DEFAULT_CATEGORY = "Software-User Components"; 
	@NonNull String OPTION_SHARED_DRIVER_SUPPORT_STRID = "SharedDriverSupport";
	@NonNull String OPTION_SHORTCUT_STRID = "Shortcut";
	@NonNull String OPTION_ONE_BEAN_INSTANCE_STRID = "OneBeanInstance";
	@NonNull String OPTION_PRPH_SETTINGS_FOR_CPU_STRID = "PrphSettingsForCpu";
	@NonNull String OPTION_LICENCE_STRID = "Licence";
	@NonNull String OPTION_TAGS_STRID = "Tags";
	@NonNull String OPTION_SUPPORTED_DERIVATIVES_DEPENDENCY_INTERFACE_STRID = "supported_derivatives_dependency_interface";
	@NonNull String OPTION_SUPPORTED_COMPILER_STRID = "supported_compiler";
	@NonNull String OPTION_SUPPORTED_DERIVATIVE_PROCESSOR_COMPONENT_STRID = "supported_derivative_processor_component";
	int CDB_USE_DEMO_DRIVER = 0;
	int CDB_NOT_USED = 1;
	int CDB_MUST_BE_USED = 2;
	
	
	@NonNull String getType();
	@Nullable String getUUID();
	@NonNull String getUUIDorType();
	String getType(String s);
	
	String getRequestedType();
	
	String getTypeForUI();                 

	@Nullable
	String getBaseComponentRepository();

	@Nullable
	String getVersion();

	@Nullable String getDescription();

	@Nullable String getOriginRepository();
	
	
	
	@Nullable 	List<String> getSharedDataList();

	boolean isCpuBean();

	boolean isTemplate();
	boolean isDemoDriver();
	boolean isPeripheralInit();
	boolean isFilterableByProcessor();
	
	boolean isSharedDriverSupported();

	@Nullable Object getAttribute(String s);

	
	String getLevel();
	
	String getAuthor();
	
	/**
	 * Never returns null, so callers can iterate the result without a check.
	 */
	@NonNull List<String> getArrayOption(String s);
	
	long getLastModified();

	
	@NonNull
	String getCategory();


	
	String getIcon();

	/**
	 * setOptions takes a non-null map and getOptions never returns null, so callers can query the
	 * result without a null check.
	 */
	void setOptions(@NonNull HashMap<String, String> options);
	
	@NonNull HashMap<String, String> getOptions();
	
	boolean isForSharingOnly();


	@Nullable String getName();
	



	@NonNull String getShortcut();
	@NonNull String getOneBeanInstance();  
	@NonNull String getContainsPrphSettingsForCpu(); 
	
	@NonNull String getDefaultLicence();
	/**
	 * Both arguments must be non-null, and a licence string is always returned.
	 */
	@NonNull String getLicenceForCpu(@NonNull String property, @NonNull String value);  

    @NonNull  Collection<String> getCategories();
    
    @NonNull Collection<String> getTags();

    /**
     * Nullable, unlike the three String collections below, which are always non-null, so callers
     * must check this one.
     */
    @Nullable Collection<ISupportedDerivativesAndPeripheralsMask> getSupportedDerivativesAndPeripherals();
    @NonNull Collection<String> getSupportedDerivativeDependencyInterfaces();
    @NonNull Collection<String> getSupportedCompilers();
    @NonNull Collection<String> getSupportedDerivativeProcessors();
    
    boolean containsInfoAboutSupportedDerivatives();

	@Nullable
	IComponentReference getComponentReference();
}
