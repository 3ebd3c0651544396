package com.lorridor.core.compiler;

import com.lorridor.core.PECoreActivator;
import com.lorridor.debug.Logging;
import com.lorridor.utils.NonNull;
import com.lorridor.utils.Nullable;

import java.net.URI;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.eclipse.cdt.core.CCorePlugin;
import org.eclipse.cdt.core.cdtvariables.CdtVariableException;
import org.eclipse.cdt.core.cdtvariables.ICdtVariable;
import org.eclipse.cdt.core.cdtvariables.ICdtVariableManager;
import org.eclipse.cdt.core.cdtvariables.IUserVarSupplier;
import org.eclipse.cdt.core.envvar.IContributedEnvironment;
import org.eclipse.cdt.core.envvar.IEnvironmentVariable;
import org.eclipse.cdt.core.settings.model.ICConfigurationDescription;
import org.eclipse.cdt.core.settings.model.ICProjectDescription;
import org.eclipse.cdt.make.core.MakeCorePlugin;
import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IManagedBuildInfo;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.managedbuilder.core.IToolChain;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.cdt.managedbuilder.internal.macros.BuildMacro;
import org.eclipse.cdt.managedbuilder.macros.IBuildMacro;
import org.eclipse.core.filesystem.URIUtil;
import org.eclipse.core.resources.IPathVariableManager;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;

/**
 * Helper class for reading project build settings.
 */
public class BuildSettingsReader {

	@NonNull
	private static final String DOT = "."; //$NON-NLS-1$

	@NonNull
	public static final String RSE_TEMP_NATURE = "org.eclipse.rse.ui.remoteSystemsTempNature"; //$NON-NLS-1$

	@NonNull
	private static final String CORRUPTED_BUILD_TOOLS_MSG = "Corrupted build tools for project : {0}"; //$NON-NLS-1$

	private IProject project = null;

	/*
	 * Class used as container for build option settings descriptor. Used as return type of the function findAllOptionsByID() 
	 */
	class OptionInfo {
		IOption option = null;
		IHoldsOptions holder = null;
		IConfiguration configuration = null;

		public OptionInfo(IOption option, IHoldsOptions holder,
				IConfiguration configuration) {
			this.option = option;
			this.holder = holder;
			this.configuration = configuration;
		}
	}

	public BuildSettingsReader(IProject project) {
		this.project = project;
	}

	/**
	 * Method for reading the value of CDT variable.
	 * Function resolves the CDT variable and returns appropriate string. 
	 * Function can't be used for resolving build macros (static, project defined).
	 * @param varName name of variable. ${} is not required, but if it will presence, function resolve it too.
	 * @return null when variable wasn't resolve (for example, it doesn't exists) or string, which contain result.
	 */
	@Nullable
	public String resolveStringVariable(@NonNull String varName) {
		
		ICProjectDescription descr = CCorePlugin.getDefault().getCoreModel().getProjectDescription(project);
		if (descr == null){
			return null;
		}
		
		ICConfigurationDescription activeConfiguration = descr.getActiveConfiguration();
		if (activeConfiguration == null){
			return null;
		}
		
		ICdtVariableManager varManager = CCorePlugin.getDefault().getCdtVariableManager();
		if (varManager == null){
			return null;
		}
		try {
			String query;
			// A name that already starts with "${" is passed through as is, so "X" and "${X}"
			// resolve the same variable.
			if(varName.startsWith("${")){
				query = varName;
			} else {
				query = new StringBuilder("${").append(varName).append("}").toString();//$NON-NLS-1$ //$NON-NLS-2$
			}
			// List-valued variables are joined with ";" into a single string.
			String value = varManager.resolveValue(query ,null,";",activeConfiguration); //$NON-NLS-1$
			return value;
		} catch (CdtVariableException e) {
			// try to resolve like classic macro
			IEnvironmentVariable envVar = CCorePlugin.getDefault()
					.getBuildEnvironmentManager().getVariable(varName,
							activeConfiguration, true);
			if(envVar != null){
				return envVar.getValue();
			} else {
				return null;
			}
		}
	}

	/**
	 * Task of this function is to get value of CDT string variable. This can be used for CDT variables
	 *     - similar to build marcos - defined as User Defined macros (Project -> Properties -> C/C++ Build) 
	 * @param varName String representing name of variable. 
	 * @return string with result or null if value wasn't find.
	 */
	@Nullable
	public String getCdtStringVariable(@NonNull String varName) {
		ICProjectDescription descr = CCorePlugin.getDefault().getCoreModel().getProjectDescription(project);
		if (descr == null){
			return null;
		}
		
		ICConfigurationDescription activeConfiguration = descr.getActiveConfiguration();
		if (activeConfiguration == null){
			return null;
		}
		ICdtVariableManager varManager = CCorePlugin.getDefault().getCdtVariableManager();
		if (varManager == null){
			return null;
		}
		
		// Only the active configuration is consulted; a value set for another configuration is not
		// seen.
		ICdtVariable cdtVar = varManager.getVariable(varName, activeConfiguration);
		
		if(cdtVar != null){
			try {
				return cdtVar.getStringValue();
			} catch (CdtVariableException e) {
				return null;
			}
		} else {
			return null;
		}
	}

	/**
	 * Method for writing CDT String variable. 
	 * @param varName String representing name of variable (case-sensitive)
	 * @param varValue String representing new value to be set.
	 * @param activeConfigurationOnly boolean value indicating whether the changes should be applied do
	 *     active configuration only (when true) or to all configurations of project.
	 * @return When parameters are wrong, function returns false. In another case (method doesn't
	 *     detect the errors), function returns true.
	 */
	public boolean setCdtStringVariable(@NonNull String varName, @NonNull String varValue, boolean activeConfigurationOnly){
				
		ICProjectDescription descr = CCorePlugin.getDefault().getCoreModel().getProjectDescription(project);
		if (descr == null){
			return false;
		}
		
		IUserVarSupplier varSup = CCorePlugin.getUserVarSupplier();
		if (varSup == null){
			return false;
		}
		
		ICConfigurationDescription[] configurations = null;
		if(activeConfigurationOnly){
			// A single-element array keeps the loop below the same for both modes; a missing
			// active configuration is rejected before any change.
			configurations = new ICConfigurationDescription[]{descr.getActiveConfiguration()};
			if (configurations[0] == null){
				return false;
			}
		} else {
			configurations = descr.getConfigurations();
		}
		
		BuildMacro macro = new BuildMacro(varName, IBuildMacro.VALUE_TEXT, varValue);
		
		// The same macro instance is given to every configuration, and nothing is stored until
		// setProjectDescription below is called.
		for(ICConfigurationDescription configuration : configurations){
			varSup.createMacro(macro, configuration);
		}		
		try {
			// Writing the description back is what persists the changes; if this throws, the
			// configurations edited above are not saved and false is returned.
			CCorePlugin.getDefault().getCoreModel().setProjectDescription(project, descr);
		} catch (CoreException e) {
			PECoreActivator.logError(e);
			return false;
		}
		
		return true;		
	}
	
	/**
	 * Method for writing CDT String environment variable. 
	 * @param varName String representing name of variable (case-sensitive)
	 * @param varValue String representing new value to be set.
	 * @param activeConfigurationOnly boolean value indicating whether the changes should be applied do
	 *     active configuration only (when true) or to all configurations of project.
	 * @return When parameters are wrong, function returns false. In another case (method doesn't
	 *     detect the errors), function returns true.
	 */
	public boolean setEnvStringVariable(@NonNull String varName, @NonNull String varValue, boolean activeConfigurationOnly){
				
		ICProjectDescription descr = CCorePlugin.getDefault().getCoreModel().getProjectDescription(project);
		if (descr == null){
			return false;
		}
		
		IContributedEnvironment env = CCorePlugin.getDefault().getBuildEnvironmentManager().getContributedEnvironment();
		if (env == null){
			return false;
		}
		
		ICConfigurationDescription[] configurations = null;
		if(activeConfigurationOnly){
			configurations = new ICConfigurationDescription[]{descr.getActiveConfiguration()};
			if (configurations[0] == null){
				return false;
			}
		} else {
			configurations = descr.getConfigurations();
		}
		
		for(ICConfigurationDescription configuration : configurations){
			// ENVVAR_REPLACE overwrites any existing value instead of appending to it; ";" is the
			// delimiter used for list values.
			env.addVariable(varName, varValue, IEnvironmentVariable.ENVVAR_REPLACE, ";", configuration); //$NON-NLS-1$
		}		
		try {
			CCorePlugin.getDefault().getCoreModel().setProjectDescription(project, descr);
		} catch (CoreException e) {
			PECoreActivator.logError(e);
			return false;
		}
		
		return true;		
	}
	
	
	/**
	 * Function for change linked resources paths (eg. ROOT -> path). For project object 
	 * are defined linked resources, which are reference back to original directory.
	 * To make possible to project moving, name of this directory is variables. 
	 * For example we have linked resource ROOT, which is link to shared code
	 * base in the root directory of documents (eg. /Applications/Docs/shared_base/...). 
	 * In other location (eg. /Applications/Docs_2/) would be the same directory located
	 * in same place (eg. /Applications/Docs_2/shared_base/...), but project has no
	 * idea what is right location of shared code base. Just set the value of
	 * linked resource ROOT to the directory with shared code base.
	 * 
	 * @param varName current linked resource name to be changed. not null
	 * @param varValue string representation of new directory with can be use syntax with
	 *     CDT variable (eg. path like ${ProjDirPath}/../../shared_base/).
	 *     A null value clears the path variable.
	 * @return true when link info was changed
	 */
	public boolean setLinkedResourcePath(@NonNull String varName, @Nullable String varValue){
		
		IPathVariableManager pathManager = project.getPathVariableManager();
		if (pathManager == null){
			return false;
		}
		
		URI resolvedURI = null; 
		
		// A null value leaves resolvedURI null, which clears the path variable.
		if(varValue != null){
			// The user-editable form, for example "${ProjDirPath}/../shared", is converted to the
			// internal format and resolved to an absolute URI, so the variable stores a resolved
			// location rather than the expression.
			String internalFormat = pathManager.convertFromUserEditableFormat(varValue, false);

			URI uri = URIUtil.toURI(Path.fromOSString(internalFormat));
			resolvedURI = pathManager.resolveURI(uri);
		}

		
		try {
			pathManager.setURIValue(varName, resolvedURI);
		} catch (CoreException e) {
			PECoreActivator.logError(e);
			return false;
		}
		
		return true;
	}	
	
	
	/**
	 * Returns null, not an empty array, when build info or the default configuration is missing,
	 * and logs an error unless the project carries the RSE temporary nature.
	 */
	private ITool[] getAllTools() {
		IManagedBuildInfo buildInfo = null;
		
		try{
			// Any exception while loading build info is treated the same as missing build info.
			buildInfo = ManagedBuildManager.getBuildInfo(project, true);
		}catch(Exception e){
			e.printStackTrace();
			buildInfo = null;
		}
		
		if (buildInfo == null){
			if(!isRSETempProject()){
				PECoreActivator.logAppend(IStatus.ERROR, MessageFormat.format(CORRUPTED_BUILD_TOOLS_MSG, project.getName()));
			}
			return null;
		}
		IConfiguration config = null;
		try{
			config = buildInfo.getDefaultConfiguration();
		}catch(Exception e){
			PECoreActivator.logError(e);
		}
		if(config == null){
			if(!isRSETempProject()){
				PECoreActivator.logAppend(IStatus.ERROR, MessageFormat.format(CORRUPTED_BUILD_TOOLS_MSG, project.getName()));
			}
			return null;
		}
		
		return config.getFilteredTools();
	}

	  /**
	   * Temporary RSE projects have no managed build, so the corrupted-tools error is not logged
	   * for them. A nature lookup failure counts as not temporary.
	   */
	  boolean isRSETempProject() {

		try {
			return project.hasNature(RSE_TEMP_NATURE);
		} catch (CoreException e) {
			return false;
		}
	}

	/**
	 * Has none of the null checks in getAllTools, so a project without build info or a default
	 * configuration fails here with an exception.
	 */
	private ITool[] getToolSuperClassId(String superClassId) {
		IManagedBuildInfo buildInfo = ManagedBuildManager.getBuildInfo(
				project, true);
		IConfiguration config = buildInfo.getDefaultConfiguration();
		return config.getToolsBySuperClassId(superClassId);
	}

	public String[] getAllToolsIds() {
		ITool[] tools = getAllTools();
		if (tools == null)
			return new String[0];

		String[] ids = new String[tools.length];
		for (int i = 0; i < tools.length; i++) {
			// Prefers the superclass id because tool instance ids carry an extra trailing segment;
			// without a superclass the last dot segment is cut off, so "a.b.c.123" becomes
			// "a.b.c".
			if (tools[i].getSuperClass() != null)
				ids[i] = tools[i].getSuperClass().getId();
			else // no superclass: derive the id by stripping the last segment
			{
				ids[i] = tools[i].getId();
				if (ids[i] != null) {
					int lastDot = ids[i].lastIndexOf(DOT);
					if (lastDot != -1)
						ids[i] = ids[i].substring(0, lastDot);
				}
				Logging.log(MessageFormat.format("Tool {0} has not accessible superClass for Build-Settings-Reader", //$NON-NLS-1$
						tools[i].getId()), "com.freescale.lorridor.core"); //$NON-NLS-1$
			}

		}
		return ids;
	}

	public String[] getAllToolsNames() {
		ITool[] tools = getAllTools();
		if (tools == null)
			return new String[0];
		String[] names = new String[tools.length];
		for (int i = 0; i < tools.length; i++) {
			names[i] = tools[i].getName();
		}
		return names;
	}

	public boolean existsOptionId(String toolOptionID) {
		if (findOptionByID(toolOptionID) != null) {
			return true;
		} else {
			return false;
		}
	}

	public String getOptionName(String toolOptionID) {
		IOption option = findOptionByID(toolOptionID);
		if (option != null) {
			return option.getName();
		} else {
			// When the option is not found, the id itself is returned as its name, so the result
			// is never null for a non-null id.
			return toolOptionID;
		}
	}

	/**
	 * Searches only the default configuration and returns the first match, looking at the tool
	 * chain level before the tools.
	 */
	private IOption findOptionByID(String toolOptionID) {
		IManagedBuildInfo buildInfo = ManagedBuildManager.getBuildInfo(
				project, true);
		// buildInfo is not null-checked; a project without managed build info throws here.
		IConfiguration config = buildInfo.getDefaultConfiguration();
		if (config == null) {
			return null;
		}

		// Try first to find option in ToolChain level
		IToolChain tc = config.getToolChain();
		IOption opt = tc.getOptionBySuperClassId(toolOptionID);
		if (opt != null) {
			return opt;
		}

		ITool[] tools = config.getTools();
		for (ITool tool : tools) {
			IOption option = tool.getOptionBySuperClassId(toolOptionID);
			if (option != null) {
				return option;
			}
		}
		return null;
	}

	@Nullable
	private OptionInfo[] findAllOptionsByID(String toolOptionID, boolean activeConfigurationOnly) {

		IConfiguration [] configs = getConfigurations();
		if (configs == null) {
			return null;
		}
				
		Vector<OptionInfo> optionsVec=new Vector<OptionInfo>();
		
		for (IConfiguration config : configs) {
			IToolChain tc = config.getToolChain();
			IOption opt = tc.getOptionBySuperClassId(toolOptionID);
			// Try first to find option in ToolChain level
			if (opt != null) {
				OptionInfo optionInfo = new OptionInfo(opt, tc, config);
				optionsVec.addElement(optionInfo);
			}
			
			ITool[] tools = config.getTools();
			for (ITool tool : tools) {
				IOption option = tool.getOptionBySuperClassId(toolOptionID);
				if (option != null) {
					OptionInfo optionInfo = new OptionInfo(option, tool, config);
					optionsVec.addElement(optionInfo);
				}
			}
		}
		
		if(optionsVec.size() ==0){
			return null;
		}
		return optionsVec.toArray(new OptionInfo[0]);
	}
	
	/**
	 * Get array of project configurations
	 */
	@Nullable
	public IConfiguration[] getConfigurations(){
		IManagedBuildInfo buildInfo = ManagedBuildManager.getBuildInfo(project,true);
		// buildInfo is not null-checked here, unlike in getToolChains.
		IConfiguration [] configs = buildInfo.getManagedProject()
				.getConfigurations();
		return configs;
	}
	
	@Nullable
	private OptionInfo[] findAllOptionsByIDInConfiguration(String toolOptionID, String buildConfName) {
		
		if(buildConfName == null ){
			throw new IllegalArgumentException("Build configration cannot be null"); //$NON-NLS-1$
		}
		
		IConfiguration [] configs = getConfigurations();
		if (configs == null) {
			return null;
		}
				
		Vector<OptionInfo> optionsVec=new Vector<OptionInfo>();
		
		for (IConfiguration config : configs) {
			if(!buildConfName.equals(config.getName())){
				continue;
			}
			IToolChain tc = config.getToolChain();
			IOption opt = tc.getOptionBySuperClassId(toolOptionID);
			// Try first to find option in ToolChain level
			if (opt != null) {
				OptionInfo optionInfo = new OptionInfo(opt, tc, config);
				optionsVec.addElement(optionInfo);
			}
			
			ITool[] tools = config.getTools();
			for (ITool tool : tools) {
				IOption option = tool.getOptionBySuperClassId(toolOptionID);
				if (option != null) {
					OptionInfo optionInfo = new OptionInfo(option, tool, config);
					optionsVec.addElement(optionInfo);
				}
			}
		}
		
		if(optionsVec.size() ==0){
			return null;
		}
		return optionsVec.toArray(new OptionInfo[0]);
	}
	
	/**
	 * Read the boolean option value.
	 * 
	 * @param toolOptionID
	 * @return returns Boolean.TRUE or Boolean.FALSE if operation was successful
	 *         <p>
	 *         returns null if operation failed or if the build option for given
	 *         build config cannot be found
	 */
	@Nullable
	public Boolean readBooleanOption(String toolOptionID) {
		IOption opt = findOptionByID(toolOptionID);
		if (opt != null) {
			try {
				return opt.getBooleanValue();
			} catch (BuildException e) {
			}
		}
		return null;
	}

	/**
	 * Read the string option value.
	 * 
	 * @param toolOptionID
	 * @return the string option value if operation was successful
	 *         <p>
	 *         returns null if operation failed or if the build option for given
	 *         build config cannot be found
	 */
	@Nullable
	public String readStringOption(String toolOptionID) {
		
		if(toolOptionID == null){
			return null;
		}
		
		IOption opt = findOptionByID(toolOptionID);
		if (opt != null) {
			try {
				return opt.getStringValue();
			} catch (BuildException e) {
			}
		}
		return null;
	}

	/**
	 * Read the string list option value.
	 * 
	 * @param toolOptionID
	 * @return the string list option value if operation was successful
	 *         <p>
	 *         returns null if operation failed or if the build option for given
	 *         build config cannot be found
	 */
	@Nullable
	public String[] readStringListOption(String toolOptionID) {
		
		if(toolOptionID == null){
			return null;
		}
		
		IOption opt = findOptionByID(toolOptionID);
		if (opt != null) {
			try {
				return opt.getBasicStringListValue();
			} catch (BuildException e) {
			}
		}
		return null;
	}

	/**
	 * Change the string list option of a given tool in all project build
	 * configurations
	 * 
	 * @param toolOptionID
	 * @param value
	 * @return true if the operation was successful, false otherwise
	 */
	public boolean writeStringListOption(String toolOptionID, String[] value) {
		// Writes to every configuration that has the option. A BuildException stops the loop, and
		// the result only tells whether at least one write happened.
		OptionInfo[] options = findAllOptionsByID(toolOptionID, false);
		if (options == null)
			return false;
		
		boolean changed = false;
		try {
			for (OptionInfo optionInfo : options) {
				IOption opt = optionInfo.option;
				IHoldsOptions toolChain = optionInfo.holder;
				IConfiguration configuration = optionInfo.configuration;
				
				configuration.setOption(toolChain, opt, value);
				changed = true;
			}
		} catch (BuildException e) {}
		
		return changed;
	}

	/**
	 * Change the string option of a given tool in the default configuration
	 * 
	 * @see #writeStringOption(String, String, boolean)
	 * @param toolOptionID
	 * @param value
	 * @return true if the operation was successful, false otherwise
	 */
	public boolean writeStringOptionFirst(String toolOptionID, String value) {
		IConfiguration config = ManagedBuildManager.getBuildInfo(project, true).getDefaultConfiguration();
		// the first match in the default configuration, tool chain before tools, as findOptionByID
		OptionInfo[] options = config == null ? null : findAllOptionsByIDInConfiguration(toolOptionID, config.getName());
		if (options == null) {
			return false;
		}
		try {
			// Writes the option found in the default configuration through that configuration,
			// so the change is recorded for that configuration and holder.
			options[0].configuration.setOption(options[0].holder, options[0].option, value);
		} catch (BuildException e) {
			return false;
		}
		return true;
	}
	
	/**
	 * Change the string option of a given tool in all project build
	 * configurations
	 * 
	 * @param toolOptionID
	 * @param value
	 * @return true if the operation was successful, false otherwise
	 */
	public boolean writeStringOption(String toolOptionID, String value, boolean activeConfigurationOnly) {
		// The activeConfigurationOnly argument has no effect; all configurations are always
		// updated.
		OptionInfo[] options = findAllOptionsByID(toolOptionID, false);
		if (options == null)
			return false;
		
		boolean changed = false;
		try {			
			for (OptionInfo optionInfo : options) {
				IOption opt = optionInfo.option;
				IHoldsOptions toolChain = optionInfo.holder;
				IConfiguration configuration = optionInfo.configuration;
				
				configuration.setOption(toolChain, opt, value);
				changed = true;										
			}
			
		} catch (BuildException e) {
			PECoreActivator.logError(e);
			if (PECoreActivator.DEBUG_XLKR)
				Logging
						.log(
								MessageFormat
										.format(
												"Failed to set the string option: {0} with value: {1}", toolOptionID, value), "com.freescale.lorridor.core"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		
		return changed;
	}
	
	/**
	 * Change the project specific string option of a given tool 
	 * 
	 * @param toolOptionID
	 * @param value
	 * @return true if the operation was successful, false otherwise
	 */
		public boolean writeStringOption(String toolOptionID, String value, @NonNull String buildConfName) {	
		boolean changed = false;
		OptionInfo[] options = findAllOptionsByIDInConfiguration(toolOptionID,buildConfName);
		if (options == null){
			return false;
		}
		try {			
			for (OptionInfo optionInfo : options) {
				IOption opt = optionInfo.option;
				IHoldsOptions toolChain = optionInfo.holder;
				IConfiguration configuration = optionInfo.configuration;
				
				configuration.setOption(toolChain, opt, value);
				changed = true;											
			}
		} catch (BuildException e) {
			PECoreActivator.logError(e);
			if (PECoreActivator.DEBUG_XLKR)
				Logging
						.log(
								MessageFormat
										.format(
												"Failed to set the string option: {0} with value: {1}", toolOptionID, value), "com.freescale.lorridor.core"); //$NON-NLS-1$ //$NON-NLS-2$
		}		
		return changed;
	}	

	/**
	 * Check whether the option exists and is a valid boolean option
	 * 
	 * @param toolOptionID
	 * @return true if the option is a boolean option, false otherwise
	 */
	public boolean isBooleanOption(@NonNull String toolOptionID) {
		IOption opt = findOptionByID(toolOptionID);
		if (opt == null) {
			return false;
		}
		try {
			if (opt.getBasicValueType() == IOption.BOOLEAN) {
				return true;
			}
		} catch (BuildException e) {
			PECoreActivator.logError(e);
			if (PECoreActivator.DEBUG_XLKR)
				Logging
						.log(
								MessageFormat
										.format(
												"Failed to test the boolean option: {0}", toolOptionID), "com.freescale.lorridor.core"); //$NON-NLS-1$ //$NON-NLS-2$
			return false;
		}
		return false;
	}

	/**
	 * Change the boolean option of a given tool in all existing project build
	 * configurations
	 * 
	 * @param toolOptionID
	 * @param value
	 * @return true if the operation was successful, false otherwise
	 */
	public boolean writeBooleanOption(String toolOptionID, boolean value) {
		// Despite the true flag, the lookup returns options of every configuration.
		OptionInfo[] options = findAllOptionsByID(toolOptionID, true);
		if (options == null)
			return false;
		
		try {
			for (OptionInfo optionInfo : options) {
				IOption opt = optionInfo.option;
				IHoldsOptions toolChain = optionInfo.holder;
				IConfiguration configuration = optionInfo.configuration;
				
				configuration.setOption(toolChain, opt, value);				
			}
		} catch (BuildException e) {
			PECoreActivator.logError(e);
			if (PECoreActivator.DEBUG_XLKR)
				Logging
						.log(
								MessageFormat
										.format(
												"Failed to set the boolean option: {0} with value: {1}", toolOptionID, Boolean.valueOf(value)), "com.freescale.lorridor.core"); //$NON-NLS-1$ //$NON-NLS-2$
			return false;
		}
		
		return true;
	}

	/**
	 * Modify include path of a given tool. Leaves order of existing values and
	 * adds new ones at the end, or at the beginning when addAsFirst is true.
	 * 
	 * @param toolOptionID
	 * @param removePath;
	 *            may be null
	 * @param addPath;
	 *            may be null
	 * @return true if the operation was successful, false otherwise
	 */
	public boolean modifyIncludePath(@NonNull String toolOptionID, @Nullable String[] removePath, @Nullable String[] addPath, boolean addAsFirst) {
		return modifyIncludePathAdv(toolOptionID, removePath, addPath, addAsFirst, false);
	}

	/**
	 * Extended modify include path of a given tool. Leaves order of existing
	 * values and adds new ones at the end, or at the beginning when addAsFirst is true.
	 * 
	 * @param toolOptionID
	 * @param removePath;
	 *            may be null
	 * @param addPath;
	 *            may be null
	 * @param addAsFirst - when it is true, path which isn't in list of 
	 * 		paths will be added before (to beginning of list) another paths. Otherwise, new path will added to end of list.
	 * @param activeConfigurationOnly - passed to the option lookup, which currently
	 *     returns options of all configurations of project.
	 * @return true if the operation was successful, false otherwise
	 */
	public boolean modifyIncludePathAdv(@NonNull String toolOptionID,
			@Nullable String[] removePath, @Nullable String[] addPath, boolean addAsFirst, boolean activeConfigurationOnly) {

		// The lookup covers every configuration regardless of activeConfigurationOnly, because
		// findAllOptionsByID does not read that flag.
		OptionInfo[] options = findAllOptionsByID(toolOptionID, activeConfigurationOnly);
		if (options == null)
			return false;
		
		if (removePath == null)
			removePath = new String[0];
		// Absent lists are treated as empty so the loops below need no null checks; with both
		// empty, every option is rewritten with its current value.
		if (addPath == null)
			addPath = new String[0];
			
		try {			
			for (OptionInfo optionInfo : options) {
				IOption opt = optionInfo.option;
				IHoldsOptions toolChain = optionInfo.holder;
				IConfiguration configuration = optionInfo.configuration;				
	
				String[] currentPaths = opt.getBasicStringListValue();
				ArrayList<String> newPathsList=new ArrayList<String>();
				newPathsList.addAll(Arrays.asList(currentPaths));
				List<String> addList = Arrays.asList(addPath);
				
				// A path that appears in both removePath and addPath is kept in place rather than
				// removed and re-added, so its position in the list never changes.
				for(String path : removePath){
					if (newPathsList.contains(path) && !addList.contains(path)) {							
						newPathsList.remove(path);
					}
				}
				
				// Paths already present are skipped, so repeated calls never create duplicates.
				// With addAsFirst, each new path goes to index 0, so several new paths end up in
				// reverse order: adding [a, b] to [x] gives [b, a, x].
				for(String path : addPath){
					if (!newPathsList.contains(path)) {
						if (addAsFirst) {
							newPathsList.add(0,path);
						} else {
							newPathsList.add(path);
						}
					}
				}
				
				// The option is written through the configuration, not through opt.setValue, so
				// the change is recorded for that configuration and holder.
				configuration.setOption(toolChain, opt, newPathsList.toArray(new String[newPathsList.size()]));				
			}
		} catch (BuildException e) {
			PECoreActivator.logError(e);
			return false;
		}

		return true;
	}

	/**
	 * Obtain all command line options of all tools identified by a given tool
	 * ID/name
	 * 
	 * @param toolSuperClassId
	 * @return command-line options as a single string
	 */
	public String getToolCommandLineOptions(String toolSuperClassId) {
		ITool[] tools = getToolSuperClassId(toolSuperClassId);

		StringBuffer cmdOptions = new StringBuffer();

		for (ITool tool : tools) {
			IOption[] options = tool.getOptions();

			for (IOption option : options) {
				// Separates options with one space and none at the start; a null value replaces
				// ${VALUE} with an empty string.
				if (cmdOptions.length() > 0) {
					cmdOptions.append(' ');
				}
				cmdOptions.append(commandWithValue(option.getCommand(), option.getValue()));
			}
		}

		return cmdOptions.toString();
	}

	private static String commandWithValue(String command, Object value) {
		// A list option (include paths, symbols) gives its values as a List of Strings.
		if (value instanceof List<?>) {
			StringBuilder sb = new StringBuilder();
			for (Object item : (List<?>) value) {
				if (sb.length() > 0) {
					sb.append(' ');
				}
				sb.append(command.replace("${VALUE}", String.valueOf(item))); //$NON-NLS-1$
			}
			return sb.toString();
		}
		return command.replace("${VALUE}", (value != null) ? value.toString() : ""); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * Get user friendly name of a given tool
	 * 
	 * @param toolSuperClassId
	 * @return name of the first matching tool or null if there is none
	 */
	public String getToolNameById(String toolSuperClassId) {
		ITool[] tools = getToolSuperClassId(toolSuperClassId);

		// Returns the name of the first matching tool only.
		for (ITool tool : tools) {
			return tool.getName();
		}
		return null;
	}

	public IToolChain[] getToolChains(){
		IManagedBuildInfo buildInfo = ManagedBuildManager.getBuildInfo(project,true);		
		if(buildInfo == null){
			return new IToolChain[0];
		}
		IConfiguration [] configs = buildInfo.getManagedProject()
				.getConfigurations();
		if (configs == null) {
			// Returns an empty array when build info is missing, but null when there are no
			// configurations; callers must handle both.
			return null;
		}
				
		Vector<IToolChain> toolChains=new Vector<IToolChain>();
		
		for (IConfiguration config : configs) {
			IToolChain tc = config.getToolChain();
			toolChains.add(tc);
		}
		
		return toolChains.toArray(new IToolChain[0]);
	}
	
	public String[] getToolChainIds() {
		IToolChain[] toolChains = getToolChains();
		if (toolChains == null) {
			return null;
		}

		String[] ids = new String[toolChains.length];
		for (int i = 0; i < toolChains.length; i++) {
			IToolChain toolChain = toolChains[i];
			assert toolChain != null;
			
			ids[i] = getToolchainIdSafe(toolChain);
		}
		return ids;
	}
	@NonNull
	private static String getToolchainIdSafe(@NonNull IToolChain toolChain) {
		String id = null;
		if (toolChain.getSuperClass() != null) { 
			id = toolChain.getSuperClass().getId();
		}else // no superclass: derive the id by stripping the last segment
		{
			id = toolChain.getId();
			if (id != null) {
				int lastDot = id.lastIndexOf(DOT);
				if (lastDot != -1) {
					id = id.substring(0, lastDot);
				}
			} else {			
				// This fixed marker keeps the result non-null when the tool chain reports no id.
				id = "unknown.id.toolchaion.not.installed"; //$NON-NLS-1$
			}
		}
		return id;
	}
	
	public String getConfigurationName(){
		IManagedBuildInfo buildInfo = ManagedBuildManager.getBuildInfo(project,true);
		if(buildInfo == null){
			return null;
		}
		try {
			return buildInfo.getConfigurationName();
		}catch (Exception e) {
			PECoreActivator.logError(e);
			return null;
		}
	}
	
	@Nullable
	public IToolChain getToolChain(){
		IManagedBuildInfo buildInfo = ManagedBuildManager.getBuildInfo(project,true);
		if(buildInfo == null){
			return null;
		}
		try {
			IConfiguration currentConfig = buildInfo.getDefaultConfiguration();
			if(currentConfig == null){
				return null;
			}
			return currentConfig.getToolChain();
		}catch (Exception e) {
			PECoreActivator.logError(e);
			return null;
		}				
	}
	
	/**
	 * Function returns ID of toolchain of current (active) configuration 
	 * @return Id with is processed if is needed. It returns <b>null</b> only when it can't find toolchain. For this reason can't be guaranteed no-null result.
	 * When method can't discover id, generate "unknown.id.toolchaion.not.installed" string
	 */
	@Nullable
	public String getToolChainId(){
		IToolChain toolChain = getToolChain();
		
		if(toolChain == null){
			return null;
		}
		
		return getToolchainIdSafe(toolChain);
	}
	
	
	public String[] getConfigurationNames(){
		IManagedBuildInfo buildInfo = ManagedBuildManager.getBuildInfo(project,true);
		if(buildInfo == null){
			return null;
		}
		try {
			return buildInfo.getConfigurationNames();
		}catch (Exception e) {
			PECoreActivator.logError(e);
			return null;
		}		
	}
	
	public boolean existConfiguration(String configurationName){
		String[] names =  getConfigurationNames();
		if(names == null){
			return false;
		}
		
		for(String name : names){
			// configurationName is the receiver, so a null name throws instead of returning false.
			if(configurationName.equals(name)){
				return true;
			}
		}
		return false;
	}
	
	public boolean setConfigurationName(String configurationName){
		IManagedBuildInfo buildInfo = ManagedBuildManager.getBuildInfo(project,true);
		if(buildInfo == null){
			return false;
		}
		// Returns the build manager's result, which tells whether the named configuration became
		// the default.
		return buildInfo.setDefaultConfiguration(configurationName);
	}
	
	/**
	 * Saves current configuration and remove CDT discovered data from
	 * internal cache.
	 * 
	 * @param force
	 *            not used
	 */
	public void saveBuildInfo(boolean force) {
		// Saving first and then dropping discovered data makes later discovery reread the saved
		// settings; the force argument is ignored.
		ManagedBuildManager.saveBuildInfo(project, true);
		MakeCorePlugin.getDefault().getDiscoveryManager()
				.removeDiscoveredInfo(project);
	}	
	
	public IProject getProject(){
		return project;
	}
	
	@Nullable
	public IConfiguration getConfiguration(String configId)
	{
		// Fails with an assertion error on a null id instead of returning null.
		Assert.isNotNull(configId);
		
		IConfiguration[] configs = getConfigurations();
		
		if (configs == null)
			return null;
		
		for (IConfiguration config : configs)
		{
			if (configId.equals(config.getId()))
				return config;
		}
		return null;
	}
	
	@Nullable
	public String getConfigurationName(String configId)
	{
		IConfiguration config = getConfiguration(configId);
		return config == null ? null : config.getName();
	}
}
