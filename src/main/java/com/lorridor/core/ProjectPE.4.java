package com.lorridor.core;

import com.lorridor.configuration.debug.PEDebug;
import com.lorridor.core.PEinterface.IPEProject;
import com.lorridor.core.PEinterface.IPEServiceConfig;
import com.lorridor.core.adapters.PackageFilterProvider;
import com.lorridor.core.defs.Types;
import com.lorridor.core.repositories.ComponentReferenceFactory;
import com.lorridor.core.repositories.IComponentReference;
import com.lorridor.core.repositories.IComponentRepository;
import com.lorridor.core.repositories.IComponentRepositoryCenter;
import com.lorridor.debug.Logging;
import com.lorridor.utils.Nullable;
import com.lorridor.utils.text.UtilsText;
import com.lorridor.wizards.internal.ComponentWizardContributorCollector;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubMonitor;
import org.jdom.Document;
import org.jdom.Element;

/**
 * Project model loaded from a PE project XML tree; generic options are stored by reflection into
 * public fields whose names match the option element names, so renaming a public String field
 * changes which saved option it receives.
 */
public class ProjectPE extends IPEProject implements IProjectPECommands {

	public String author;
	public String date;
	public String IDE;
	public String version;
	protected long modifiedStamp;

	public Types.TOverWriteUserModules mainModuleUpdate = Types.TOverWriteUserModules.oweSMART; 
	public Types.TOverWriteUserModules eventModulesUpdate = Types.TOverWriteUserModules.oweSMART; 
	public Types.TOverWriteUserModules otherModulesUpdate = Types.TOverWriteUserModules.oweSMART;
	public Types.TOverWriteComponentDrivers overwriteComponentDrivers = Types.TOverWriteComponentDrivers.owdALWAYS_NO_CONSTS;
	public Types.ProjectStaticFilesGenerationMode projectStaticFilesGenerationMode = Types.ProjectStaticFilesGenerationMode.sgcmLINKED;
	
	public String UserInterface;
	
	public String[] DontWriteGeneratedModules;

	protected Object waitForUpdated = new Object();

	private String[] lastSpecificVector;
	private CPU lastActiveCPU;
	protected String oldProjectContent;

	/**
	 * Content of the Eclipse saved XML DOM of the PE project file
	 */
	protected Document projectXMLDoc = null;

    /**
     * Flag is true during closing a project
     */
    protected boolean projectClosing = false;
    /**
     * Flag is true if there is not project opened
     */
    protected boolean projectClosed = false;
	/**
	 * Flag is true if the architecture of the project has been loaded successfully (folders, components, .. without complete state).
	 */
	private boolean structureLoaded = false;

	/**
	 * Loads a project from an XML element
	 * @param monitor progress monitor
	 * @return true on success
	 */
	@SuppressWarnings("boxing")
	public boolean loadProject(Element root, @Nullable IProgressMonitor monitor, boolean loadingFromFile) {

		SubMonitor progress = SubMonitor.convert(monitor, 100);

        if (root == null) {
			return false;
		}

		setProjectLoading(true);

		try {
			// Parsing the header
			Element header = root.getChild("Header"); //$NON-NLS-1$
			if (header != null) {
				String name = header.getChildText("Name"); //$NON-NLS-1$
				if (name != null) {
					setProjectName(name);
				}
				author = header.getChildText("SavedBy"); //$NON-NLS-1$
				version = header.getChildText("PEversion"); //$NON-NLS-1$
				String modificationStampStr = header.getChildText("ModificationStamp"); //$NON-NLS-1$
				if (modificationStampStr != null) {
					try {
						// A malformed stamp keeps the previous value instead of failing the load.
						modifiedStamp = Long.valueOf(modificationStampStr);
					} catch (NumberFormatException e) {
						// ignore
					}
				}
				date = header.getChildText("Date"); //$NON-NLS-1$
				IDE = header.getChildText("IDE"); //$NON-NLS-1$
			}
			
			progress.worked(5);
			
			// Parsing the options and setting the parameters
			Element options = root.getChild("Options"); //$NON-NLS-1$
			if (options != null) {
				@SuppressWarnings("unchecked")
				List<Element> elementChildren = options.getChildren();
				for (Element elementItem : elementChildren) {
					String attributeName = elementItem.getName();
					String attributeValue = elementItem.getTextTrim();
					try {
						// The component counter only grows here, so loading never hands out an ID
						// that an existing component in the file already uses.
						if (attributeName.equals("ProjectCompNumb")) { //$NON-NLS-1$
							int newId = Integer.valueOf(attributeValue);
							if (newId > newAvailableCompID) {
								newAvailableCompID = newId;
							}
						} else if (attributeName.equals("DontWriteGeneratedModules")) { //$NON-NLS-1$
							DontWriteGeneratedModules = UtilsXML.loadArray(options, "DontWriteGeneratedModules"); //$NON-NLS-1$
						} else if (attributeName.equals("ProjectSettingsDirectory")) { //$NON-NLS-1$
							setProjectSettingsDirectory(attributeValue);
						} else if (attributeName.equals("DocumentationDir")) { //$NON-NLS-1$
							setDocumentationDir(attributeValue);
						} else if (attributeName.equals("EventsDirectory")) { //$NON-NLS-1$
							setEventsDirectory(attributeValue);
						} else if (attributeName.equals("GeneratedCodeDirectory")) { //$NON-NLS-1$
							setGeneratedCodeDirectory(attributeValue);
						} else if (attributeName.equals("StaticCodeDirectory")) { //$NON-NLS-1$
							setStaticCodeDirectory(attributeValue);
						} else if (attributeName.equals("OverwriteEvents")) { //$NON-NLS-1$
							// CONFIRM, ALWAYS and DONT_GENERATE are mapped to SMART
							int mode = Integer.valueOf(attributeValue);
							// The stored number is an ordinal into the enum, so reordering
							// TOverWriteUserModules changes the meaning of saved projects; an
							// out-of-range number throws and is swallowed by the catch below,
							// leaving the previous value.
							otherModulesUpdate = Types.TOverWriteUserModules.values()[mode];
							if (otherModulesUpdate == Types.TOverWriteUserModules.oweCONFIRM) {
								otherModulesUpdate = Types.TOverWriteUserModules.oweSMART;
							}
							if (otherModulesUpdate == Types.TOverWriteUserModules.oweALWAYS) {
								otherModulesUpdate = Types.TOverWriteUserModules.oweSMART;
							}
							if (otherModulesUpdate == Types.TOverWriteUserModules.oweDONT_GENERATE) {
								otherModulesUpdate = Types.TOverWriteUserModules.oweSMART;
							}
						} else if (attributeName.equals("MainModuleUpdate")) { //$NON-NLS-1$
							// CONFIRM and ALWAYS are mapped to SMART
							int mode = Integer.valueOf(attributeValue);
							mainModuleUpdate = Types.TOverWriteUserModules.values()[mode];
							if (mainModuleUpdate == Types.TOverWriteUserModules.oweCONFIRM) {
								mainModuleUpdate = Types.TOverWriteUserModules.oweSMART;
							}
							if (mainModuleUpdate == Types.TOverWriteUserModules.oweALWAYS) {
								mainModuleUpdate = Types.TOverWriteUserModules.oweSMART;
							}
						} else if (attributeName.equals("EventModulesUpdate")) { //$NON-NLS-1$
							// CONFIRM and ALWAYS are mapped to SMART
							int mode = Integer.valueOf(attributeValue);
							eventModulesUpdate = Types.TOverWriteUserModules.values()[mode];
							if (eventModulesUpdate == Types.TOverWriteUserModules.oweCONFIRM) {
								eventModulesUpdate = Types.TOverWriteUserModules.oweSMART;
							}
							if (eventModulesUpdate == Types.TOverWriteUserModules.oweALWAYS) {
								eventModulesUpdate = Types.TOverWriteUserModules.oweSMART;
							}
						} else if (attributeName.equals("OverwriteBeanDrv")) { //$NON-NLS-1$
							int mode = Integer.valueOf(attributeValue);
							overwriteComponentDrivers = Types.TOverWriteComponentDrivers.values()[mode];
						} else if (attributeName.equals("ProjectStaticFilesGenerationMode")) { //$NON-NLS-1$
							projectStaticFilesGenerationMode = Types.ProjectStaticFilesGenerationMode.string2enum(
									attributeValue,
									projectStaticFilesGenerationMode);
						} else {
							// generic option: set the public field of the same name
							boolean noSuchField = false;
							try {
								// Reflection sets the option text as a String, so only public
								// String fields can receive generic options; a field of another
								// type throws IllegalArgumentException, which is only printed and
								// does not fall through to the extenders.
								this.getClass().getField(attributeName).set(this, attributeValue);
							} catch (NoSuchFieldException e1) {
								noSuchField = true;
								// Option was not found in the PE project model.
							} catch (IllegalArgumentException e) {
								e.printStackTrace();
							} catch (SecurityException e) {
								e.printStackTrace();
							} catch (IllegalAccessException e) {
								e.printStackTrace();
							}


							// extender
							if (noSuchField && getProjectExtenders() != null) {
								boolean optionProcessed = false;

								for (IPExProjectExtender extender: getProjectExtenders()) {
									if (extender.loadProjectOption(elementItem, options)) {
										optionProcessed = true;
										break;
									}
								}
								// A recognized option skips the "no such field" debug log below.
								if (optionProcessed) {
									// this option was recognized as a valid one
									continue;
								}
							}


							if (noSuchField && PEDebug.isFSLdebug()) {
								Logging.log(MessageFormat.format(com.lorridor.ui.Messages.ProjectPE_debug_options_no_such_field, attributeName), "com.freescale.lorridor.core"); //$NON-NLS-1$
							}
						}
					} catch(Exception e) {
						PEDebug.printStackTraceForDebug(e);
					}
				}
				
				/**
				 * Post Options loading
				 */
				if (loadingFromFile) {
					try {
						for (IPExProjectExtender extender: getProjectExtenders()) {
							extender.allProjectOptionsLoadedFromDisk(); 
						}
					} catch(Exception e) {
						PEDebug.printStackTraceForDebug(e);
					}
				}

			}
			
			// Setting the default project directories
			if (EventsDirectory == null || "".equals(EventsDirectory)) { //$NON-NLS-1$
				setEventsDirectory(null);
			}
			if (GeneratedCodeDirectory == null || "".equals(GeneratedCodeDirectory)) { //$NON-NLS-1$
				setGeneratedCodeDirectory(null);
			}
			if (ProjectSettingsDirectory == null || "".equals(ProjectSettingsDirectory)) { //$NON-NLS-1$
				setProjectSettingsDirectory(null);
			}
			if (DocumentationDir == null || "".equals(DocumentationDir)) { //$NON-NLS-1$
				setDocumentationDir(null);
			}
			if (StaticCodeDirectory == null || "".equals(StaticCodeDirectory)) { //$NON-NLS-1$
				setStaticCodeDirectory(null);
			}

			
			
			
			if (UserInterface != null && !"".equals(UserInterface)) { //$NON-NLS-1$
				setPEmode(UserInterface);
			}
			// Mode 2 forces the fixed main module name, after UserInterface has been applied
			// above.
			if (getPEmode() == 2) {
				setMainModuleName("DeviceInitialization"); //$NON-NLS-1$
			}

			progress.worked(5);
			
			// Parsing all the root elements
			IComponentRepositoryCenter repositoryCenter = PEApi.getPEApplicationNonNull().getComponentRepositoryCenter();

			String loadingCompMsg = UtilsText.safeString(MessageFormat.format(com.lorridor.ui.Messages.ProjectPE_TaskNameLoadingProjectComponents, getProjectName()));

			@SuppressWarnings("unchecked")
			List<Element> elementChildren = root.getChildren();
			SubMonitor componentProgress = progress.newChild(90);
			componentProgress.beginTask(loadingCompMsg, elementChildren.size());
			//Start loading components. Do not compute their state automatically
			setLoadComponentsAutomatically(false);
			
			for (Element elementItem : elementChildren) {
				
				if (progress.isCanceled()) {
					return false;
				}
				
				String name = elementItem.getName();
				if (name == null) {
					continue;
				}
				if ("Options".equals(name)) { //$NON-NLS-1$
					continue;
				}
				if ("Header".equals(name)) { //$NON-NLS-1$
					continue;
				}

				String compIDStr = elementItem.getChildText("CompNumb"); //$NON-NLS-1$
				// Elements without CompNumb get -1; a non-numeric value throws
				// NumberFormatException out of the whole load.
				int compID = -1;
				if (compIDStr != null) {
					compID = Integer.valueOf(compIDStr.trim()).intValue();
				}

				if ("Bean".equals(name) || "CPU".equals(name) || "Configuration".equals(name)) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					boolean isConfiguration = "Configuration".equals(name); //$NON-NLS-1$
					String componentType = UtilsText.safeString(isConfiguration ? "Configuration" : elementItem.getChildText("BeanType")); //$NON-NLS-1$ //$NON-NLS-2$
                    String componentUUID = UtilsText.safeString(isConfiguration ? "Configuration" : elementItem.getChildText("ComponentUUID")); //$NON-NLS-1$ //$NON-NLS-2$
                    String componentRepositoryURL = UtilsText.safeString(isConfiguration ? "Configuration" : elementItem.getChildText("Repository"));
                    String componentVersion = UtilsText.safeString(elementItem.getChildText("BeanVersion"));

                    // An existing component with the same ID is reused and updated in place, which
                    // lets a reload merge into a live project.
                    Comp comp = getComp(compID);
					if (comp != null) {
						// Component already exists. Check whether the type of the existing component and the type in the XML currently being parsed match.
						IComponentRepository componentRepository = comp.getComponentRepository();
						String currentRepositoryURL = "";
						
						if (componentRepository != null) {
						    currentRepositoryURL = componentRepository.getURL();
						}
						
						// A changed type or repository URL swaps the bean's type instead of
						// creating a new component; non-bean components with a mismatch are
						// skipped entirely.
						if (!componentType.equals(comp.getType()) || !currentRepositoryURL.equals(componentRepositoryURL)) {
				    	    // Types do not match. Try to perform the component exchange. 
							if (comp instanceof Bean) {
								Bean bean = (Bean) comp;
								if (componentRepository != null) {
								    boolean isCPU = "CPU".equalsIgnoreCase(name);
								    IComponentReference changedRef;
								    
								    if (isCPU) {
								        changedRef = repositoryCenter.findProcessorComponentRef(componentRepositoryURL, componentType, componentUUID);
							        } else {
							            changedRef = repositoryCenter.findNonProcessorComponentRef(componentRepositoryURL, componentType, componentUUID);
								    }
								    
								    // No matching reference in the repository leaves the element
								    // unloaded.
								    if (changedRef == null) {
								        assert false;
								        continue;
								    } else {
		                                changeBeanType(bean, changedRef, new PackageFilterProvider(this, changedRef.getRepository()));
		                                comp.invalidate();
								    }
								}
							} else {
								continue;
							}
						}
					}
					if (comp == null) {
						IComponentReference componentReference = null;
						if ("CPU".equalsIgnoreCase(name) || "Bean".equals(name)) { //$NON-NLS-1$ //$NON-NLS-2$
                            boolean isCPU = "CPU".equalsIgnoreCase(name);
                            
                            boolean loadAsUnsupportedCompoonent = false;
                            
                            // One extender asking for unsupported loading is enough to skip
                            // repository lookup for every component.
                            for (IPExProjectExtender extender: getProjectExtenders()) {
                                if (extender.isAllComponentsLoadedAsUnsupported()) {
                                    loadAsUnsupportedCompoonent = true;
                                    break;
                                }
                            }
                            
                            if (loadAsUnsupportedCompoonent) {
                                componentReference = null;
                            } else {
                                componentReference = repositoryCenter.findAndSelectComponentReference(componentRepositoryURL, componentType, componentUUID, componentVersion, isCPU, loadingCompMsg, this, false);
                                // On a failed lookup the service config may map the type to a
                                // renamed one, and the lookup is retried once with that name.
                                if (componentReference == null) {
                                    // check whether renaming of components is requested
                                    IPEServiceConfig serviceConfig = PEApi.getPEApplicationNonNull().getServiceConfig();
                                    if (serviceConfig != null) {
                                        String newComponentType = serviceConfig.autoRenameComponent(Types.TAutoRenameCompType.arbCPU_OR_BEAN, componentType);
                                        if (!newComponentType.equals(componentType)) {
                                            componentReference = repositoryCenter.findAndSelectComponentReference(componentRepositoryURL, newComponentType, componentUUID, componentVersion, isCPU, loadingCompMsg, this, false);
                                        }
                                    }
                                }
                                if (componentReference != null) {
                                    if (isCPU) {
                                        comp = BeanManager.getDefault().getNewCPUInstance(componentReference, this);
                                    } else {
                                        comp = BeanManager.getDefault().getNewBeanInstance(componentReference, this);
                                    }
                                }
                            }
                            
							// the component could not be created - load it as an unsupported one
							if (comp == null) {
								if (isCPU) {
									comp = new CPU();
									if (componentReference != null) {
										((CPU)comp).setComponentReference(ComponentReferenceFactory.createUnsupportedComponentReference(componentRepositoryURL, componentReference.getName(), 
											    componentReference.isAssignedUUID() ? componentReference.getUUIDorName() : "", true));
									} else {
										((CPU)comp).setComponentReference(ComponentReferenceFactory.createUnsupportedComponentReference(componentRepositoryURL, componentType, componentUUID, true));
									}
								} else {
									comp = new Bean();
									if (componentReference != null) {
										((Bean)comp).setComponentReference(ComponentReferenceFactory.createUnsupportedComponentReference(componentRepositoryURL, componentReference.getName(), 
	                                            (componentReference.isAssignedUUID() ? componentReference.getUUIDorName() : ""), false));
									} else {
                                        ((Bean)comp).setComponentReference(ComponentReferenceFactory.createUnsupportedComponentReference(componentRepositoryURL, componentType, componentUUID, false));
									}
								}
								// Placeholders keep their own type as the requested type when none
								// was recorded.
								if (comp.header.requestedType == null) {
									comp.header.requestedType = comp.header.type;
								}
							} else {
							    // The XML element is rewritten with the resolved repository URL
							    // and UUID so a later save stores where the component was actually
							    // found.
							    if (componentReference != null && !componentReference.isUnsupported()) {
                                    // Even though the loaded component matches the type and the category, we still need to update the repository URL and UUID.
							        UtilsXML.writeElement(elementItem, "Repository", componentReference.getRepository().getURL());  
                                    
							        if (componentReference.isAssignedUUID()) {
                                        UtilsXML.writeElement(elementItem, "ComponentUUID", componentReference.getUUIDorName());
                                    } else {
                                        UtilsXML.removeElement(elementItem, "ComponentUUID");
                                    }
							    }
							}
							
							addBeanToList((Bean)comp);
						} else if (isConfiguration) {
							componentReference = null;
                            comp = BeanManager.getDefault().getNewConfiguration();
        					if (comp != null) {
        						addConfigurationToList((Configuration)comp);
        					}
						} else {
							assert false;
						}
					}
					if (comp != null) {
						// Components in transaction mode are not overwritten from XML, only marked
						// for recomputation.
						if (!comp.isTransactionMode()) {
							comp.loadState(elementItem);
						} else {
							comp.invalidate();
						}
						if (comp instanceof CPU) {
							((CPU)comp).checkCpuPropertiesAfterAdding();
						}
					}
				// Parse the user's folders
				} else if ( "UserFolder".equals(name) ) { //$NON-NLS-1$
					UserFolder folder = getFolder(compID);
					if (folder == null) {
						folder = BeanManager.getDefault().getNewFolderInstance(this);
						if (folder != null) {
							addFolder(folder);
						}
					}
					if (folder != null) {
						folder.loadState(elementItem);
					}
				} else if ("Program".equals(name)) { //$NON-NLS-1$
					// ignored
				} else if ("Documentation".equals(name)) { //$NON-NLS-1$
					// ignored
				} else if ("HWautotestScripts".equals(name)) { //$NON-NLS-1$
					// ignored
				} else if ("ComponentInitializationSequence".equals(name)) { //$NON-NLS-1$
					// ignored
				} else {
					if (PEDebug.isFSLdebug()) {
						Logging.log(com.lorridor.ui.Messages.ProjectPE_debug_unknown_section + name, "com.freescale.lorridor.core"); //$NON-NLS-1$
					}
				}
				componentProgress.worked(1);
			}
			
			// The active CPU and its package vector are captured only on the first load, not on
			// reloads.
			if (lastActiveCPU == null) {
				// the CPU has to be specified 
				lastActiveCPU = getActiveCpu();
				if (lastActiveCPU != null) {
					lastSpecificVector = lastActiveCPU.getPackageSpecificVector();
				}
			}

			// Do we have all the project objects ? 
			checkCompIDs();

		} finally {
			// The loading flag is cleared even on cancel or exception; a cancel returns false
			// after this runs.
			setProjectLoading(false);
		}
		// when a project is loaded after being closed, it must be marked as not closed
		projectClosing = false;
		projectClosed = false;

		autoSaveMcuInitProject = true;

		// Event 13 fires once per ProjectPE instance, on the first successful structure load, not
		// on reloads.
		if (!structureLoaded) {
			structureLoaded = true;
			// Notify the listeners about a loaded structure.
			fireProjectEvent(13, null, null, false);
		}
		
		return true;

	}
	
	public boolean reloadProject(IProgressMonitor monitor) {

        SubMonitor subMonitor = SubMonitor.convert(monitor, 4);
        subMonitor.setTaskName(com.lorridor.ui.Messages.ProjectPE_reloading_project);

        // Waits for idle and then holds the busy counter so no update runs while the project is
        // cleared and reloaded; the counter is released in finally.
        idle();

        try {
            idleBusyIncrement();


			subMonitor.subTask(com.lorridor.ui.Messages.ProjectPE_closing_project);
			subMonitor.worked(1);

	        // Waits up to 120 seconds for pending updates before clearing.
	        waitForUpdated(false, 120000);
	        clearProject();

	        subMonitor.worked(1);

	        subMonitor.subTask(com.lorridor.ui.Messages.ProjectPE_loading_project);

	        boolean result = loadProject(getProjectFile(), subMonitor.newChild(1));
	        // A failed load returns while the project is already cleared, without firing the
	        // reload event.
	        if (!result) {
	            return false;
	        }

	        subMonitor.subTask(com.lorridor.ui.Messages.ProjectPE_synchronizing_project);

        } finally {
            idleBusyDecrement();
        }

        // Called outside the busy section so the updates started by the load can finish before
        // listeners are told.
        waitForUpdated(true, 120000);
        idle();

        subMonitor.worked(1);

        fireProjectReloaded();
        subMonitor.done();
		
		needsGenerate = true;
		return true;
	}

	public boolean reloadProject(Element projectContent, IProgressMonitor monitor, boolean loadingFromFile) {

        SubMonitor subMonitor = SubMonitor.convert(monitor, 4);
        subMonitor.setTaskName(com.lorridor.ui.Messages.ProjectPE_reloading_project);

        idle();

        try {
            idleBusyIncrement();

	        subMonitor.setTaskName(com.lorridor.ui.Messages.ProjectPE_closing_project);
	        subMonitor.worked(1);

	        waitForUpdated(false, 120000);
	        clearProject();

	        subMonitor.worked(1);

	        subMonitor.subTask(com.lorridor.ui.Messages.ProjectPE_loading_project); 

	        boolean result = loadProject(projectContent, subMonitor.newChild(1), loadingFromFile);
	        if (!result) {
	            return false;
	        }

	        subMonitor.subTask(com.lorridor.ui.Messages.ProjectPE_synchronizing_project); 

        } finally {
            idleBusyDecrement();
        }

        // The loaded element becomes the saved XML document only when none exists yet; detaching
        // first is needed because a JDOM element can belong to only one parent.
        if (projectXMLDoc == null) {
            projectXMLDoc = new Document();
            projectContent.detach();
            projectXMLDoc.setRootElement(projectContent);
        }

	    synchronizePEProject(subMonitor.newChild(1));

        fireProjectReloaded();
        subMonitor.done();

		needsGenerate = true;
		return true;
	}

	protected void appendComponentWizardScriptContributions() {
		ComponentWizardContributorCollector contributorCollector = new ComponentWizardContributorCollector(this.getEclipseProject());
		   
		try {
		    // Wizard scripts are appended to the current content, which is replaced only if any
		    // script was added.
		    StringBuffer buffer = new StringBuffer(oldProjectContent);
			boolean wizardScriptsPresent = contributorCollector.addWizardScripts(buffer);
			if (wizardScriptsPresent) {
                oldProjectContent = buffer.toString();
			}
		} catch (CoreException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	protected boolean isComponentWizardContributionsPostProcessNeeded() {
		ComponentWizardContributorCollector contributorCollector = new ComponentWizardContributorCollector(this.getEclipseProject());
		   
		try {
			return contributorCollector.isPostProcessNeeded();
		} catch (CoreException e) {
			e.printStackTrace();
		} 
			
		return false;
	}

	protected void executeComponentWizardContributions(IProgressMonitor monitor, Collection<Bean> addedComponentsList) {
		SubMonitor subMon = SubMonitor.convert(monitor, 100); 
		
		ComponentWizardContributorCollector contributorCollector = new ComponentWizardContributorCollector(this.getEclipseProject());
		
		try {
			// Contributors get 80% of the progress and file deletion 20%; a CoreException in
			// either skips the rest and is only printed.
			contributorCollector.executePostProcessContributors(this, subMon.newChild(80), addedComponentsList);
			contributorCollector.deleteAllWizardFiles(subMon.newChild(20));
		} catch (CoreException e) {
			e.printStackTrace();
		}
		
	}
	
	@Override
	public void createComponentFromWizard(IComponentHeader compHdr, IProgressMonitor monitor) {
		// Collect all the components in the project before and after running the wizard
		Collection<Bean> oldComponentList = this.getBeansCopy();
		
		// Build the script from the component wizard contributions
        oldProjectContent = "";
		this.appendComponentWizardScriptContributions();
		
		StringBuffer script = new StringBuffer(oldProjectContent);
		
		executeScript(script, getActiveCpu());
		
		// Waits at most 30 seconds; components still being added after that are missed by the
		// comparison below.
		waitForUpdated(false, 30000);
		
		Collection<Bean> currentComponentList = new ArrayList<Bean>(this.getBeans());
		
		// get the list of the newly added components
		Collection<Bean> addedComponents = new ArrayList<Bean>();
		// Added components are found by comparing against the copy taken before the script ran,
		// using the beans' equals.
		for (Bean bean : currentComponentList) {
			if (!oldComponentList.contains(bean)) {
				addedComponents.add(bean);
			}
		}
		
		// Run all the component wizard script contributions post process (add component routine)
		executeComponentWizardContributions(monitor, addedComponents);
	}

	
}
