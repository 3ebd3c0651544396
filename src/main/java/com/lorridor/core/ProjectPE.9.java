package com.lorridor.core;

import com.lorridor.configuration.debug.PEDebug;
import com.lorridor.core.HWitems.CpuVariantItem;
import com.lorridor.core.PEinterface.IPEProject;
import com.lorridor.core.compiler.BuildSettingsReader;
import com.lorridor.core.compiler.ConfigurationMappingAdvisor;
import com.lorridor.core.defs.Types;
import com.lorridor.core.items.InheritedItem;
import com.lorridor.core.items.InspItem;
import com.lorridor.core.repositories.IComponentReference;
import com.lorridor.core.repositories.IComponentRepository;
import com.lorridor.debug.Logging;
import com.lorridor.utils.SynchronizedNumber;
import com.lorridor.utils.files.UtilsFile;
import com.lorridor.utils.text.UtilsText;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Stack;
import java.util.concurrent.LinkedBlockingQueue;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.swt.widgets.Display;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

public class ProjectPE extends IPEProject implements IProjectPECommands {
	/** The main module update mode (see Types.TOverWriteUserModules).*/
	public Types.TOverWriteUserModules mainModuleUpdate          = Types.TOverWriteUserModules.oweSMART;
	/** The Event modules update mode (see Types.TOverWriteUserModules).*/
	public Types.TOverWriteUserModules eventModulesUpdate        = Types.TOverWriteUserModules.oweSMART;
	/** The Other user modules update mode (see Types.TOverWriteUserModules).*/
	public Types.TOverWriteUserModules otherModulesUpdate        = Types.TOverWriteUserModules.oweSMART;
	/** String representation of the 'Delete unused previously generated files' switch value.*/
	public String DelUnusedPreviouslyGenFiles;
	/** String representation of the 'Generated code is frozen' switch value.*/
	public String GeneratedCodeFrozen;
	/** String representation of the 'Generate code before build' switch value.*/
	public String GenerateCodeBeforeBuild                  = "true"; //default
	/** String representation of the 'Save project before code generation' switch value.*/
	public String SaveProjectBeforeGeneration              = "true"; //default
	/** String representation of the 'Generate code generation log file' switch value.*/
	public String GenerateCodeGenLog                       = "false"; //default
	
	/** The code generation reference value running in actual Processor Expert session.*/
	protected int    codeGenReference = 0;
	
	/** The reference counter for synchronization of project update states. */
	protected SynchronizedNumber<Integer> idleBusy      = new SynchronizedNumber<Integer>(0);
	/** The queue of tokens of threads waiting until the project is not busy. */
	protected LinkedBlockingQueue<Object> idleBusyQueue = new LinkedBlockingQueue<Object>(); 
	/** The stack of threads holding the project busy. */
	Stack<Thread> idleBusyStack = new Stack<Thread>();
	/** The reference counter of components being added. */
	protected SynchronizedNumber<Integer> addingComponent = new SynchronizedNumber<Integer>(0); 
	/** The optional object helping synchronization of project update states. */
	protected Object waitForUpdated = new Object();

	/** The Generation Info XML document frequently modified by code generator and initialization code. */
	protected Document genInfoXMLDoc = null;

	/** The project beans.*/
	private ArrayList<Bean> beans = null;
	
	/** Indicates the project is being closed. */
	protected boolean projectClosing = false;
	/** Indicates the project is closed. */
	protected boolean projectClosed = false;

	@Override
	public boolean changeCpuVariant(int cpuCompID, String newComponentType, String variantName, IProgressMonitor monitor) {
		String msg = MessageFormat.format(com.lorridor.ui.Messages.ProjectPE_change_variang, variantName);
		SubMonitor progress = SubMonitor.convert(monitor, msg, 5);
		
		//Guarantee CPU and its repository
		CPU cpu;
		Bean findingCpu = getBean(cpuCompID);
		if (findingCpu != null && findingCpu instanceof CPU) {
			cpu = (CPU)findingCpu;
		} else {
			cpu = getActiveCpu();
		}
		if (cpu == null) return false;
		IComponentRepository repository = cpu.getComponentRepository();
		assert(repository != null);
		
		IComponentReference newCpuRef;
		newCpuRef = repository.getProcessorComponentByName(newComponentType);
		if (newCpuRef == null) return false;
		
		// Auto-saving is switched off during the change
		boolean prevAutoSave = autoSaveMcuInitProject;
		autoSaveMcuInitProject = false;
        try {
			fireProjectEvent(15, null, null, false);
			// The CPU component is replaced only when its type differs. Its list state is saved
			// first and loaded into the new CPU after it is added, and the project is synchronized
			// after both the removal and the addition.
			if (!cpu.header.type.equals(newComponentType)) {
				Element otl = new Element("PEObject");
				cpu.saveListsState(otl, -1L);
				progress.worked(1);
				removeBean(cpu);
				synchronizePEProject(progress.newChild(1));
				// The busy count keeps other threads waiting while the new CPU has been added but
				// its content is not yet restored.
				idleBusyIncrement();
				try {
					cpu = addCpu(newCpuRef, null);
					progress.worked(1);
					setComponentContent(cpu, otl);
				} finally {
					idleBusyDecrement();
				}
				synchronizePEProject(progress.newChild(1));
			} else {
				progress.worked(4);
			}
			InspItem cpuItem = cpu.properties.findBySymbol("CPU");
			if (cpuItem != null) {
				if (cpuItem instanceof CpuVariantItem) {
					CpuVariantItem cpuVar = (CpuVariantItem)cpuItem;
					cpuVar.setSetTextLockNeeded(false);
				}
				// Undo/redo recording is disabled while the variant is set, and the previous step
				// count is restored in finally, so the forced reset is not recorded as undo steps.
				int wasUndoSteps = PEApplication.undoRedoSteps;
				try {
					PEApplication.undoRedoSteps = 0;
					final String variantNameJ = variantName;
					final InspItem cpuItemJ = cpuItem;
					Job job = new Job(msg) {
						@Override
						protected IStatus run(IProgressMonitor progress) {
							// Setting null first forces a reset, so setting the same variant name
							// again still takes effect. The set-text lock is lifted around this
							// and restored in finally.
							cpuItemJ.setText(null, false);	//Force Reset
							cpuItemJ.setText(variantNameJ);
							return Status.OK_STATUS;
						}
					};
	
					job.setUser(false);
					job.schedule();
		            // Blocks until the job ends, so the finally block restores the lock and the
		            // undo steps only after the variant is set. An interrupt just stops the
		            // waiting.
		            try { job.join(); } catch (InterruptedException e) {};
				} finally {
					if (cpuItem instanceof CpuVariantItem) {
						CpuVariantItem cpuVar = (CpuVariantItem)cpuItem;
						cpuVar.setSetTextLockNeeded(true);
					}
					PEApplication.undoRedoSteps = wasUndoSteps;
				}
			} else {
				// A CPU component without a "CPU" property is treated as a failure.
				assert(false);
				return false;
			}
			progress.worked(1);
			return true;
		} finally {
			autoSaveMcuInitProject = prevAutoSave;
			fireProjectEvent(16, null, null, false);
		}
	}
	
	@Override
	public boolean changeComponentRepository(Bean bean, IComponentReference targetComponentRef, IProgressMonitor monitor) {
		Bean beanNew = null;
		SubMonitor progress = SubMonitor.convert(monitor, MessageFormat.format(com.lorridor.ui.Messages.ProjectPE_ChangingComponentRepository, bean.getName()), 5);
		// Inherited beans are changed through their parent item
		InheritedItem parentItem = bean.getParentItem();
		if (parentItem == null) { //Not an inherited bean
			// Auto-saving is switched off during the change
			boolean prevAutoSave = autoSaveMcuInitProject;
			autoSaveMcuInitProject = false;
			try {
				String variantName = "";

				// Save state
				Element otl = new Element("PEObject");
				bean.saveState(otl);
				if (bean instanceof CPU) {
					variantName = ((CPU)bean).getCpuVariant();
				}
				// The component UUID and repository are dropped from the saved state so that
				// restoring it does not rebind the new component to the old repository.
				otl.removeChild("ComponentUUID");
				otl.removeChild("Repository");
				progress.worked(1);
				// Takes a busy count (justIncrement) that the finally block below releases with
				// idleBusyDecrement, so remove and re-add run without other project updates
				// interleaving.
				waitNotBusy(120000, true);
				try {
					removeBean(bean);
					synchronizePEProject(progress.newChild(1));
					beanNew = addBeanAction(targetComponentRef, variantName);
					progress.worked(1);
					if (beanNew != null) {
						// Restore component content
						setComponentContent(beanNew, otl);
						// The new bean takes over the old compID so that references by ID keep
						// pointing at this component.
						beanNew.changeCompID(bean.getCompID());
					} else {
						Logging.log(MessageFormat.format(com.lorridor.ui.Messages.ProjectPE_ChangingComponentRepository, bean.getName()) + 
								MessageFormat.format(com.lorridor.ui.Messages.ProjectPE_ErrorAddingNewComponent, targetComponentRef.getRepository().getName()),
								"com.freescale.lorridor.core");
						return false;
					}
				} finally {
					idleBusyDecrement();
				}

				//Check & synchronize all
				synchronizePEProject(progress.newChild(1));
				if (beanNew instanceof CPU) {
					InspItem cpuItem = beanNew.properties.findBySymbol("CPU");
					if (cpuItem == null) {
						Logging.log(MessageFormat.format(com.lorridor.ui.Messages.ProjectPE_ChangingComponentRepository, bean.getName()) + 
								MessageFormat.format(com.lorridor.ui.Messages.ProjectPE_ErrorWhenSettingCPUVariant, targetComponentRef.getRepository().getName()),
								"com.freescale.lorridor.core");
						return false;
					}
					if (cpuItem instanceof CpuVariantItem) {
						CpuVariantItem cpuVar = (CpuVariantItem)cpuItem;
						cpuVar.setSetTextLockNeeded(false);
					}
					try {
						cpuItem.setText(null, false);	//Force Reset
						cpuItem.setText(variantName);
					} finally {
						if (cpuItem instanceof CpuVariantItem) {
							CpuVariantItem cpuVar = (CpuVariantItem)cpuItem;
							cpuVar.setSetTextLockNeeded(true);
						}
					}
				}
				progress.worked(1);

			} finally {
				autoSaveMcuInitProject = prevAutoSave;
				fireProjectEvent(0, null, null, false);
			}
		} else { //InhBean to InhBean
			// Takes a busy count that the finally block below releases, keeping the increment and
			// decrement paired.
			waitNotBusy(120000, true);
			try {
				// An inherited bean is replaced by changing the text of its parent item, which
				// creates the new bean. The state is saved between the background set and the
				// final setText, and it is restored into whatever bean the parent item then holds.
				parentItem.setTextOnBackground(targetComponentRef.getRepositoryAndNameTextUI(true));
				Element otl = new Element("PEObject");
				bean.saveState(otl);
				otl.removeChild("ComponentUUID");
				otl.removeChild("Repository");
				parentItem.setText(targetComponentRef.getRepositoryAndNameTextUI(true));
				progress.worked(2);
				beanNew = parentItem.getBean();
				if (beanNew != null) {
					setComponentContent(beanNew, otl);
				}
				progress.worked(3);
			} finally {
				idleBusyDecrement();
			}
		}
		return true;
	}
	
	/**
	 * It removes unconnected beans (after project creation). 
	 */
	protected void removeBeansNotConnected() {
		ArrayList<Bean> toRemove = new ArrayList<Bean>();
		// The beans list is locked while it is scanned and the unallocated beans are removed.
		synchronized(this.beans) {          
			for (Bean bean : this.beans) {
				if (getHWProxy().getPeripheryAllocatedByBean(bean) == null) {
					toRemove.add(bean);	
				}
			}
			for (Bean bean : toRemove) {
				removeBean(bean);	
			}                       
		}
	}
	
	/** Method checks if code generation is frozen.
	 * @return true if code generation is frozen.
	 */
	@Override
	public boolean isCodeGenerationFrozen() {
		return "true".equals(GeneratedCodeFrozen);
	}		
	
	/** Method checks if code generation is performed before build.
	 * @return true if code generation is performed before build.
	 */
	@Override
	public boolean isCodeGenerationBeforeBuild() {
		// In PE mode 2 only an explicit "true" enables generation before build. In other modes
		// anything except "false", including null, enables it.
		if (getPEmode() == 2) {
			return "true".equals(GenerateCodeBeforeBuild);
		} else {
			return !"false".equals(GenerateCodeBeforeBuild);
		}		
	}
	
	/** Method checks if the actual project should be saved before code generation.
	 * @return true if project saving is necessary.
	 */
	@Override
	public boolean isSaveProjectBeforeCodeGeneration() {
		return !"false".equals(SaveProjectBeforeGeneration);
	}
	
	/** Method checks if code generation log is enabled.
	 * @return true if code generation log is enabled.
	 */
	public boolean isCodeGenerationLogEnabled() {
		return !"false".equals(GenerateCodeGenLog);
	}
	
	/** Method checks if the main user module file should be updated.
	 * @return true if the file should be updated.
	 */
	public boolean isUpdateMainModule() {
		return (Types.TOverWriteUserModules.oweSMART.equals(mainModuleUpdate));
	}
	
	/** Method checks if the event user modules should be updated.
	 * @return true if the files should be updated.
	 */
	public boolean isUpdateEventModules() {
		return (Types.TOverWriteUserModules.oweSMART.equals(eventModulesUpdate));
	}
	
	/** Method checks if the other user modules should be updated.
	 * @return true if the files should be updated.
	 */
	public boolean isUpdateOtherUserModules() {
		return (Types.TOverWriteUserModules.oweSMART.equals(otherModulesUpdate));
	}
	
	/** Method checks if the files which are not used any more should be deleted.
	 * @return true if the project switch is set.
	 */
	public boolean isDelUnusedPreviouslyGenFilesEnabled() {
		return "true".equals(DelUnusedPreviouslyGenFiles);
	}
	
	/** Method obtains code generation mode for given source code file using registered bean.
	 * @param filePath - the path where file will be written.
	 * @return the file mode or gcmALWAYS_WRITE if mode for file bean is not found.
	 */
	public Types.TGenCodeMode getCodeGenerationMode(String filePath) {
		Types.TGenCodeMode result = Types.TGenCodeMode.gcmALWAYS_WRITE;
		// Generated files are named after their beans
		if(filePath.startsWith(getGeneratedCodeDirectory())) {
			String headerFileName = UtilsFile.getFileNameWithoutExtension(filePath);
			Bean fileBean = getBean(headerFileName);
			if (fileBean != null) {
				result = fileBean.getGenCodeMode(); 
			} 
		}
		return result;
	}		
	
	/** Method checks consistence of components compID attributes.
	 */
	protected void checkCompIDs() {
		synchronized(this.beans) {
			for (Bean bean : this.beans) {
				bean.setProject(this);
				if (bean.getCompID() == 0) {
					// A compID of 0 means unassigned. Each such bean or inherited bean gets the
					// next counter value and marks the project dirty.
					bean.setCompID(newAvailableCompID++);
					setDirty();
				}
				for (Bean inhBean : bean.getInheritedBeans()) {
					inhBean.setProject(this);
					if (inhBean.getCompID() == 0) {
						inhBean.setCompID(newAvailableCompID++);
						setDirty();
					} 
				}
			}
		}
	}
	
	
	/**
	 * This methods automatically try set pex project configuration by build 
	 * tools configuration.
	 * @return true if pex project configuration has been changed
	 */
	@Override
	public boolean setConfigurationByBuildTools() {
		
		/**
		 * When no pex configurations are defined nothing is synchronized.
		 */
		if (getConfigurations().isEmpty()) return false;
		
		BuildSettingsReader builder = new BuildSettingsReader(
										getEclipseProject());
		String buildConfigurationName = builder.getConfigurationName();
		if (buildConfigurationName == null) return false;
		
		CPU cpu = getActiveCpu();
		
		String expertConfigurationNameMapped = buildConfigurationName;
		if (cpu != null) {
			expertConfigurationNameMapped =
				ConfigurationMappingAdvisor.advisePExConfiguration(
						cpu.getCpuFamily(), buildConfigurationName);
		}

		// Candidates are tried in order, and the first match wins: an exact name (ignoring case),
		// then the mapped name, then a suffix match, then a configuration prefixed by the CPU
		// variant and "_". For example, build "Debug_RAM" matches configuration "ram" by suffix.
		String buildConfigurationNameU = buildConfigurationName.toUpperCase();
		
		/**
		 * Try search same configuration iterating over all active project 
		 * configurations.
		 */
		for (Configuration configur : getConfigurations()) {
			if (buildConfigurationName.equalsIgnoreCase(
									configur.getName())) {				
				setActiveConfiguration(configur.getCompID());		
				return true;
			} 
		}
		
		/**
		 * Try search mapped configuration iterating over all active project 
		 * configurations.
		 */
		for (Configuration configur : getConfigurations()) {
			if (expertConfigurationNameMapped.equalsIgnoreCase(
									configur.getName())) {				
				setActiveConfiguration(configur.getCompID());		
				return true;
			} 
		}	
		
		/**
		 * Nothing changes when the active configuration already matches by sufix.
		 */
		Configuration actConf = getActiveConfiguration();
		// If the active configuration already matches by suffix it is kept, even when another
		// configuration would also match by suffix.
		if (actConf != null) {
			if (buildConfigurationNameU.endsWith(
						actConf.getName().toUpperCase())) return false;
		}
		
		/**
		 * Try search by sufix iterating over active project configurations.
		 */
		for (Configuration configur : getConfigurations()) {
			if (buildConfigurationNameU.endsWith(
									configur.getName().toUpperCase())) {				
				setActiveConfiguration(configur.getCompID());		
				return true;
			} 
		}	
		
		String cpuVariantPrefix;
		if (cpu != null) {
			/**
			 * Try search mapped configuration with cpuVariant prefix 
			 * iterating over all active project configurations.
			 */
			cpuVariantPrefix = cpu.getCpuVariant().toUpperCase().concat("_");
			for (Configuration configur : getConfigurations()) {
				String confUPORG = configur.getName().toUpperCase();
				String confUP = confUPORG;
				if (confUP.startsWith(cpuVariantPrefix)) {
					// With variant "MK20" the prefix is "MK20_", so configuration "MK20_RAM" is
					// compared as "RAM".
					confUP = confUP.substring(cpuVariantPrefix.length());
					if (buildConfigurationNameU.endsWith(confUP) ||
						 expertConfigurationNameMapped.equalsIgnoreCase(confUP)) {
						setActiveConfiguration(configur.getCompID());		
						return true;
					}					
				} 
			}
		}
		return false;
	}
	
	/**
	 * This methods automatically tries set build tools configuration by pex 
	 * project configuration.
	 * @return true if build tools configuration has been changed
	 */
	@Override
	public boolean setBuildToolsByConfiguration() {
		Configuration pexActiveConfiguration = getActiveConfiguration();
		if (pexActiveConfiguration == null) return false;
		
		String pexActiveConfigurationNameU = 
			pexActiveConfiguration.getName().toUpperCase();
         
        BuildSettingsReader builder = new BuildSettingsReader(
        								getEclipseProject());
        
        String buildConfigurationActive = builder.getConfigurationName();
        
        // The upper-cased active build name may stay null. equalsIgnoreCase then returns false, so
        // a null name never counts as already active.
        if (buildConfigurationActive != null) buildConfigurationActive = buildConfigurationActive.toUpperCase();
        
        
        String[] buildConfigurations = builder.getConfigurationNames();
        if (buildConfigurations == null) return false;
        
        CPU cpu = getActiveCpu();
        
        /**
         * Try search same PEx configuration in build configurations.
         */
        for (String buildCfgN : buildConfigurations) {
            if (buildCfgN.equalsIgnoreCase(pexActiveConfigurationNameU)) {
            	if (buildCfgN.equalsIgnoreCase(buildConfigurationActive)) {
            		// When the matching build configuration is already active, nothing is saved
            		// and false is returned.
            		return false; //we don't change nothing
            	}
            	builder.setConfigurationName(buildCfgN);
            	builder.saveBuildInfo(true);
            	return true;
            }
        }
        
        /**
         * Try search same PEx configuration mapped in build configurations.
         */
        if (cpu != null) {
            for (String buildCfgN : buildConfigurations) {
            	String pexConfMappedToBuidlConfigI =
            		ConfigurationMappingAdvisor.advisePExConfiguration(
    							cpu.getCpuFamily(), buildCfgN); 
                if (pexConfMappedToBuidlConfigI.equalsIgnoreCase(
                									pexActiveConfigurationNameU)) {
                	if (buildCfgN.equalsIgnoreCase(buildConfigurationActive)) {
                		return false; //we don't change nothing
                	}                	
                	builder.setConfigurationName(buildCfgN);
                	builder.saveBuildInfo(true);
                	return true;
                }
            }
        }        

        /**
         * Try search sufix PEx configuration in build configurations.
         */
        for (String buildCfgN : buildConfigurations) {
            if (buildCfgN.toUpperCase().endsWith(pexActiveConfigurationNameU)) {
            	if (buildCfgN.equalsIgnoreCase(buildConfigurationActive)) {
            		return false; //we don't change nothing
            	}                
            	builder.setConfigurationName(buildCfgN);
            	builder.saveBuildInfo(true);
            	return true;
            }
        }        
        
        /**
         * Try search sufix PEx configuration mapped in build configurations.
         */
        if (cpu != null) {        
	        String cpuVariantPrefix = cpu.getCpuVariant().toUpperCase().concat("_");
	        if (pexActiveConfigurationNameU.startsWith(cpuVariantPrefix)) {
	        	// From here on the PEx name is compared without its CPU-variant prefix, e.g.
	        	// "MK20_RAM" is compared as "RAM".
	        	pexActiveConfigurationNameU = pexActiveConfigurationNameU.substring(cpuVariantPrefix.length());
	            for (String buildCfgN : buildConfigurations) {
	            	String pexConfMappedToBuidlConfigI = ConfigurationMappingAdvisor.advisePExConfiguration(cpu.getCpuFamily(), buildCfgN); 
	                if (buildCfgN.toUpperCase().endsWith(pexActiveConfigurationNameU)
	                	|| pexConfMappedToBuidlConfigI.equalsIgnoreCase(pexActiveConfigurationNameU)
	                  ) {
	                	if (buildCfgN.equalsIgnoreCase(buildConfigurationActive)) {
	                		return false; //we don't change nothing
	                	}	                	
	                	builder.setConfigurationName(buildCfgN);
	                	builder.saveBuildInfo(true);
	                	return true;
	                }
	            }
	        }
        }
        
        return false;
	}
	

	
	/** Method returns the code generation reference.
	 * @return the code generation reference.
	 */
	public int getCodeGenReference() {
		return codeGenReference;
	}
	
	/** Method sets the code generation reference.
	 * @param codeGenReference - the code generation reference to set.
	 */
	public void setCodeGenReference(int codeGenReference) {
		this.codeGenReference = codeGenReference;
	}

	/** Method obtain generation information document.
	  * @return the generation information document.
	  */
	 public Document getGenInfoXMLDoc() {
		 if (genInfoXMLDoc == null) {
		 	boolean fileExists = false;
		 	SAXBuilder parser = new SAXBuilder();
		 	// External entities are not resolved
		 	parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
		 	parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		 	IFile genFile = getGenerationInfoModule2();
			 if (genFile.exists()) {
				 try {
					genInfoXMLDoc = parser.build(genFile.getContents(true));
					fileExists = true;
				 } catch (JDOMException e) {					
					e.printStackTrace();
				 } catch (IOException e) {
					e.printStackTrace();
				 } catch (CoreException e) {
					e.printStackTrace();
				 }
			 }
			 // A missing or unparsable file yields a new document with an empty CodeGenerationInfo
			 // root. The result is cached, so the file is read at most once until the field is
			 // cleared.
			 if (!fileExists || (genInfoXMLDoc == null)) {
				genInfoXMLDoc = new Document();
				Element rootEl = new Element("CodeGenerationInfo");
				genInfoXMLDoc.setRootElement(rootEl);
			 }
		 }
		 return genInfoXMLDoc;
	 }

	
 	/** Method modifies given component (bean or inherited bean) and synchronizes project content.
	 * @param component - the component (bean or inherited bean) to modify.
	 * @param compInitilizationData - the element holding modification data.
	 */
	@Override
	public void setComponentContent(Comp component, Element compInitilizationData) {
		component.loadState(compInitilizationData);
		// Loading the state invalidates the project, and update(true) synchronizes it before this
		// method returns.
		this.invalidate();
		this.update(true);
	}	
	
	/** Method sets name of the destination compiler.
	 * @param destCompilerName - the new name of the destination compiler.
	 */
	@Override
	public void setDestCompiler(String destCompilerName) {
		doPEoperation(
				UtilsText.safeString(MessageFormat.format(
				"Set compiler - {0}", destCompilerName)),
				getActiveCpu());
		setDirty();
	}
	
	@Override
	public void waitForUpdated(boolean invalidate, int timeout) {
		Display.getCurrent();
		// Returns without waiting while the project is closing or closed, or when it failed to
		// load.
		if (projectClosed || isLoadingFailed() || projectClosing) return;
		if (invalidate) this.invalidate();
		
		if (isBusy()) this.waitNotBusy(timeout, false);
		
		if (!isUpdated()) {
			waitForUpdatedOnly(false, timeout);
		}
	}
	
	public void waitForUpdatedOnly(boolean invalidate, int timeout) {
		if (projectClosed || isLoadingFailed() || projectClosing) return;
		if (invalidate) this.invalidate();
		
		// Must not be called in transaction mode.
		assert(!isTransactionMode());

		long toe;
		
		synchronized(waitForUpdated) {
			// Outside FSL debug mode the timeout is doubled. Each wait lasts up to the full
			// timeout, and the loop ends once the deadline passes even if the project is still not
			// updated.
			if (!PEDebug.isFSLdebug()) timeout *= 2;
			toe = System.currentTimeMillis() + timeout;
			while (!isUpdated()) {
				try {
					waitForUpdated.wait(timeout);
				} catch (InterruptedException e) {
				}
				if (toe < System.currentTimeMillis()) {
					break;
				}
			}
			assert(isUpdated()): 
				com.lorridor.ui.Messages.ProjectPE_assert_TimeoutOccurredWaitNotBusy + timeout;
		}
	}
	
	public void waitNotBusy(int timeout, boolean justIncrement) {
		synchronized(idleBusy) {
			if (!isBusy() || (!idleBusyStack.isEmpty() && idleBusyStack.peek() == Thread.currentThread())) {
				// Returns at once when idle or when the calling thread is on top of idleBusyStack,
				// so a thread that already holds the project busy does not wait on itself. With
				// justIncrement the caller then owns a busy count and must release it with
				// idleBusyDecrement.
				if (justIncrement) idleBusyIncrement();
				return;
			}
		}
		
		long toe;
		// Each waiter enqueues a fresh token, and only the waiter whose token heads idleBusyQueue
		// may claim the idle project, so waiters proceed in arrival order.
		Object waitingToken = new Object();
		try {
			idleBusyQueue.put(waitingToken);
		} catch (InterruptedException e) {
		}
		// Outside FSL debug mode the timeout is doubled, e.g. 120000 ms becomes 240000 ms before
		// giving up.
		if (!PEDebug.isFSLdebug()) timeout = timeout*2;
		toe = System.currentTimeMillis() + timeout;
		
		for( ; ; ) {
			synchronized(idleBusy) {
				try {
					// The wait is woken by notifications on idleBusy or ends after the timeout.
					// The queue head and busy state are rechecked each time, since a wake-up does
					// not by itself mean this waiter may proceed.
					idleBusy.wait(timeout);
				} catch (InterruptedException e) {
				}
				// Only the thread at the head of the queue proceeds
				if (idleBusyQueue.peek() == waitingToken && !isBusy()) {
					try {
						idleBusyQueue.take();
					} catch (InterruptedException e) {
					}
					if (justIncrement) idleBusyIncrement();
					else {
						assert(!isBusy()) : com.lorridor.ui.Messages.ProjectPE_assert_StillBusyAfterNotification;
					}
					break;
				}
				// On timeout a justIncrement caller still takes a busy count, so its matching
				// idleBusyDecrement in a finally block stays balanced. The token is not taken from
				// the queue on this path.
				if (toe < System.currentTimeMillis()) {
					if (justIncrement) idleBusyIncrement();
					else {
						assert(!isBusy()) : com.lorridor.ui.Messages.ProjectPE_assert_TimeoutOccurredWaitNotBusy + timeout;
					}
					break;
				}				
			}
		}
	}
	
	public void waitAddingComponent() {
		synchronized(addingComponent) {
			// Waits for only one notification. The count is not rechecked after waking up.
			if (addingComponent.getValue() > 0) {
				try {
					addingComponent.wait();
				} catch (InterruptedException e) {
				}

			}
		}
	}
	
}
