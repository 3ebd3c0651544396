package com.lorridor.core;

import com.lorridor.configuration.debug.PEDebug;
import com.lorridor.core.PEinterface.IPEProject;
import com.lorridor.core.PEinterface.IPEProjectEventsListener;
import com.lorridor.core.PEinterface.IPEProjectEventsListener2;
import com.lorridor.core.PEinterface.IPESynchronousListener;
import com.lorridor.core.db.ICpuHWProxy;
import com.lorridor.core.items.IPropertyFilter;
import com.lorridor.core.items.InheritedItem;
import com.lorridor.core.items.InheritedLinkItem;
import com.lorridor.core.items.InspItem;
import com.lorridor.core.repositories.IComponentReference;
import com.lorridor.core.repositories.IComponentRepository;
import com.lorridor.core.repositories.internal.AComponentRepository;
import com.lorridor.core.ui.dialogs.SharedComponentDialog;
import com.lorridor.debug.Logging;
import com.lorridor.ui.dialogs.ShellProvider;
import com.lorridor.ui.swt.dialogs.MessageBoxDialog;
import com.lorridor.utils.NonNull;
import com.lorridor.utils.Nullable;
import com.lorridor.utils.text.UtilsText;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.core.runtime.jobs.ISchedulingRule;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.jobs.MultiRule;
import org.eclipse.swt.widgets.Display;
import org.jdom.Attribute;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

/**
 * Represents top level Processor Expert project
 * Major services to be provided from this class:
 * - save&load using XML
 * - managing listener for various project events
 * - managing DC and CM lists
 * - managing repository of the components
 * - providing functions for adding components to the project
 * - some helper functions for the DC instances
*/

public class ProjectPE extends IPEProject implements IProjectPECommands {
	protected boolean updated = true;
	private ArrayList<IPEProjectEventsListener> listeners = new ArrayList<IPEProjectEventsListener>();
	protected ICpuHWProxy hwProxy; //proxy for communication with the attached board
	protected Object waitForUpdated = new Object();
	protected SAXBuilder builder = new SAXBuilder();
	private ArrayList <Bean> beans = null;
	protected ArrayList <UserFolder> userFolders;
	
	protected boolean projectClosing = false;
	
	private void saveProjectOptionsByExtenders(@NonNull Element options) {
		if (getProjectExtenders() != null) {
			Collection<IPExProjectExtender> extenders = getProjectExtenders();
					
			for (IPExProjectExtender extender : extenders) {
				boolean processed = extender.saveProjectOption(options);
				if (!processed && PEDebug.isFSLdebug()) Logging.log(com.lorridor.ui.Messages.ProjectPE_internal_OptionsNotProcessedByExtenderOnSave + extender.getID());
			}
		}
	}
	
	/**
	 * Request for adding generic bean in the list of beans
	 * @param component       reference of DC (generic bean or CPU bean)
	 * @param attributes      attributes from user folder/project/component file, additional to PEattributes, for example, allocatePeripheral
	 */
	@Override
	public Bean addBean(IComponentReference component, Attribute[] attributes) {
		Bean bean;
		bean = BeanManager.getDefault().getNewBeanInstance(component, this);
		if (bean == null) {
			return null;
		}
		
		addBeanToList(bean);
		
		fireProjectObjectAddInProgress(bean);
		return bean;
	}
	
	/**
	 * Request for adding CPU bean in the list of beans
	 * @param component       reference of CPU (generic bean or CPU bean)
	 * @param attributes      attributes from user folder/project/component file, additional to PEattributes, for example, allocatePeripheral
	 */
	@Override
	public CPU addCpu(IComponentReference component, Attribute[] attributes) {
		CPU cpu;
		cpu = BeanManager.getDefault().getNewCPUInstance(component, this);
		
		if (cpu == null) {
			return null;
		}

		// Only the first processor added to a project starts enabled. Every later one is added
		// disabled, because the check runs before this CPU is put in the list.
		cpu.componentEnabled = (getCpus().size() == 0);

		addBeanToList(cpu);
		fireProjectObjectAddInProgress(cpu);

		return cpu;
	}
	
	/**
	 * Request for adding generic bean in the list of beans by user from toolbox/context menu and handle listeners
	 * @param component             reference of DC (generic bean or CPU bean)
	 * @param allocatePripheral     bean name of peripheral which should be used (allocated) for the host device
	 */	
	@Override
	public Bean addBeanAction(IComponentReference component, String allocatePripheral) {
		return addBeanOrTemplateAction(component, allocatePripheral, false);
	};

	/**
	 * Request for adding generic bean in the list of beans by user from toolbox/context menu or any convenient 
	 * Bean/CPU is created in the usual way, if that is not possible because of component limitation or because
	 * there is other CPU in project, template is created
	 * @param compReference          Component reference in this PE project
	 * @param allocatePripheralOrProcessorVariant     bean name of peripheral which should be used (allocated) for the host device
	 */
	@Nullable
	protected Bean addBeanOrTemplateAction(IComponentReference compReference, 
			String allocatePripheralOrProcessorVariant, boolean templateOnly) {
		// The undo point is recorded before anything is created, so one undo step covers both the
		// component and any template fallback.
		doPEoperation(UtilsText.format(Messages.ProjectPE_UndoAddBeanOrTemplate, 
								compReference.getName()));

		long timeStampStart = System.currentTimeMillis();
		
		Bean bean = null;
		if (compReference.isProcessor()) {
			if (!templateOnly) {
				Attribute[] attributes = null;
				if (allocatePripheralOrProcessorVariant != null && !"".equals(allocatePripheralOrProcessorVariant)) {
					attributes = new Attribute[1];
					attributes[0] = new Attribute("allocatePeripheral", allocatePripheralOrProcessorVariant);
				}

				bean = addCpu(compReference, attributes);
			}

			// If the processor could not be created, or templateOnly is set, a template is added
			// instead. The result is null only when the template also fails.
			if (bean == null) {
				bean = addTemplate(compReference, null);
			}
		} else {
			Attribute[] attributes = null;
			// A non-processor gets both autoconnect and allocatePeripheral when a peripheral is
			// named or auto-connect is globally on. If no peripheral is given, an empty name is
			// passed rather than null.
			if ((allocatePripheralOrProcessorVariant != null && !"".equals(allocatePripheralOrProcessorVariant))
				|| PEApplication.autoConnectNewComp()) {
				attributes = new Attribute[2];
				attributes[0] = new Attribute("autoconnect", "true");
				attributes[1] = new Attribute("allocatePeripheral", 
						(allocatePripheralOrProcessorVariant == null ? "" : allocatePripheralOrProcessorVariant));
				
			}

			if (!templateOnly) {
				bean = addBean(compReference, attributes);
			}
			
			if (bean == null) {
				bean = addTemplate(compReference, null);
			}			
		}

		
		// performance measuring debug level
		if ((PEDebug.getDebugLevel() & 0x800L) > 0L) {
			long timeStampStarted = System.currentTimeMillis();
			System.out.println(MessageFormat.format(
					com.lorridor.ui.Messages.ProjectPE_log_addBeanOrTemplate,
					String.valueOf(timeStampStarted - timeStampStart)));
		}
		
		return bean;
	}

	/**
	 * Request for adding generic bean as a template to the project
	 * by user from toolbox/context menu
	 * @param component             reference of DC (generic bean or CPU bean)
	 * @param allocatePripheral     bean name of peripheral which should be used (allocated) for the host device
	 */
	@Override
	public Bean addTemplateAction(IComponentReference component, String allocatePripheral) {		
		return addBeanOrTemplateAction(component, allocatePripheral, true);
	};

	/**
	 * The method checks if the shared components need be automatically created.
	 * @param bean    
	 * @param waitForCompUpdate before checking of shared components possible wait for updating
	 */
	public void preFillSharedComponents(final Bean bean, final boolean waitForCompUpdate) {
		// Pre-filling is skipped while loading or closing, because links are then being restored
		// or torn down and dialogs must not appear.
		if (isProjectLoading() || isProjectClosing()) 
			return;
		
		// This collects enabled link items that have no value yet. These are the only candidates
		// for auto-creating or choosing a shared component.
		Collection<InspItem> linkedPropList = bean.getProperties().getChildrenFlat(new IPropertyFilter() {

			@Override
			public boolean accept(InspItem item) {
				if (item instanceof InheritedLinkItem &&
						item.isItemEnabled() &&
						(item.getText() == null || item.getText().length() == 0)) {
					return true;
				}
				return false;
			}
			
		}, true);
		
		Collection<InspItem> inheritedItems = bean.getProperties().getChildrenFlat(new IPropertyFilter() {

			@Override
			public boolean accept(InspItem item) {
				if (item instanceof InheritedItem) {
					if (!item.isVisible()) {
						// PATCH: ignore not visible items from pre-filling/create shared component
						return false;
					}
					return true;
				}
				return false;
			}
			
		}, true);	
		
		
		if (!linkedPropList.isEmpty() || !inheritedItems.isEmpty()) {

			
			// update values and options for all linkedProps:
			if (waitForCompUpdate) bean.waitForUpdated(false, 10000);
			for (InspItem property: linkedPropList) {
				InheritedLinkItem linkItem = (InheritedLinkItem) property;
				// here only links, not all inheritedItems are needed:
				linkItem.updateItemOnly();
			
				if (UtilsText.isEmpty(linkItem.getText()) && linkItem.isItemEnabled() && linkItem.isVisible()) {
					Collection<Bean> components = linkItem.getPossibleComponents();
					// No existing component fits the link. If exactly one new-component kind is
					// offered, it is created without asking. With several kinds, the user chooses
					// in a dialog on the UI thread.
					if (components.size() == 0) {
						Collection<String> componentOptions = linkItem.getNewComponentLabels(null);
						if (componentOptions.size() == 1) {
							// try to create only single possible shared component, without any dialog:
							if (!linkItem.getPreFilledSharedComponentsDialogShown()) {
								waitAddingComponent();								
								linkItem.setPreFilledSharedComponents(true);
								linkItem.createSharedComponentIfNotExist(componentOptions.iterator().next());								
							}
						}
						else if (componentOptions.size() > 0) {
							if (!linkItem.getPreFilledSharedComponentsDialogShown()) {
								linkItem.setPreFilledSharedComponents(true);			
								waitAddingComponent(); 
								// syncExec blocks this thread until the dialog is handled, so the
								// next link is processed only after this one is resolved.
								Display.getDefault().syncExec(new Runnable() {

									@Override
									public void run() {
										if (isProjectLoading() || isProjectClosing()) return;

										SharedComponentDialog dlg = new SharedComponentDialog(
												ShellProvider.getAnyShellParent(Display.getDefault()), linkItem, getActiveCpu(), 1);
										
										// ugly patch for testing:
										String value = getItemValueInSharedComponentDialogForTesting(bean, linkItem);
										
										// if dialog is not in quite mode the above will return empty value if available, so do the following:
										if (UtilsText.isEmpty(value) && !MessageBoxDialog.isQuietMode()) {
											dlg.open();
										}
										else {
											if (UtilsText.isEmpty(value)) {
												List<String> offerList = dlg.getOfferList();
												if (offerList.size() > 0) {
													value = offerList.get(0);
													Logging.logConsole(MessageFormat.format(
															"TEST: Pre-fill referenced components - the following option has been selected automatically (item: {0}, option: {1})", 
															linkItem.getItemName(), value), "com.freescale.lorridor.core");											
												}
											}
											if (!UtilsText.isEmpty(value)) {													
												// prepare and press correct button causing the programmatic "selection":
												dlg.setBlockOnOpen(false);
												dlg.open();
												dlg.pressButtonWithSelectedValue(value);											
											}
										}
									}
									
								});
							}
						}
					}
					else {
						if (!linkItem.getPreFilledSharedComponentsDialogShown()) {
							linkItem.setPreFilledSharedComponents(true);
							waitAddingComponent();
							// A single existing component is linked directly only if its header
							// declares it single-instance. Doing so returns from the whole method,
							// which skips the remaining links and the inherited beans.
							if (components.size() == 1) {
								// try connect directly this one, only in case it has one instance!!
								Bean existingComp = components.iterator().next();
								if (!UtilsText.isEmpty(existingComp.getHeader().getOneBeanInstance())) {
									linkItem.createSharedComponentIfNotExist(existingComp.getName());
									return;
								}								
							}
							Display.getDefault().syncExec(new Runnable() {

								@Override
								public void run() {
									if (isProjectLoading() || isProjectClosing()) return;
								
									SharedComponentDialog dlg = new SharedComponentDialog(
											ShellProvider.getAnyShellParent(Display.getDefault()), linkItem, getActiveCpu(), 3);
									// The dialog's own offer list may narrow to one bean even when
									// several components exist. In that case it is linked without
									// being shown.
									if (dlg.getOfferList().size() == 1) {
										// if only one suitable bean component, connect it directly without showing the dialog:
										linkItem.createSharedComponentIfNotExist(dlg.getOfferList().get(0));
										return;
									}

									// ugly patch for testing:
									String value = getItemValueInSharedComponentDialogForTesting(bean, linkItem);
									// if dialog is not in quite mode the above will return empty value if available, so do the following:
									if (UtilsText.isEmpty(value) && !MessageBoxDialog.isQuietMode()) {
										dlg.open();
									}
									else {
										if (UtilsText.isEmpty(value)) {
											List<String> offerList = dlg.getOfferList();
											if (offerList.size() > 0) {
												value = offerList.get(0);
												Logging.logConsole(MessageFormat.format(
														"TEST: Create referenced component - the following option has been selected automatically (item: {0}, option: {1})", 
														linkItem.getItemName(), value), "com.freescale.lorridor.core");													
											}
										}
										if (!UtilsText.isEmpty(value)) {
											// prepare and press correct button causing the programmatic "selection":
											dlg.setBlockOnOpen(false);
											dlg.open();
											dlg.pressButtonWithSelectedValue(value);											
										}
									}
								}
							});
						}
					}
				}
			}
			

			// process also the inherited components:
			Collection<Bean> inhrComponents = bean.getInheritedBeans();			
			// Inherited beans are handled recursively with the same wait setting, so nested
			// shared-component links are pre-filled as well.
			for (Bean b : inhrComponents) {

				preFillSharedComponents(b, waitForCompUpdate);
			}
		}	
	}

	/**
	 *  Request for adding a new configuration the list of configurations;
	 *  unnamed configuration is added and the name is set to default value
	 */
	@Override
	public Configuration addConfigurationAction()  {
		doPEoperation(UtilsText.format(Messages.ProjectPE_UndoAddConf));
		Configuration configuration = BeanManager.getDefault().getNewConfiguration();
		if (configuration == null) {
			return null;
		}
		
		// find unique name:
		String newConfName = "Configuration1";
		boolean nameOK = false;
		int i = 1;
		while (!nameOK) {
			nameOK = true;
			for (Configuration conf : getConfigurations()) {
				if (conf.getName().equals(newConfName)) {
					newConfName = "Configuration" + (++i);
					nameOK = false;
					break;
				}
			}
		}
		
		configuration.setProject(this);
		configuration.header.name = newConfName;
		addConfigurationToList(configuration);
		
		return configuration;
	}

	/**
     * Adds processor bean to the project without any user interaction
     */
	
	@Nullable
	public Bean addCpuBean(@NonNull IComponentReference compReference) {
		Bean bean = null;
		
		bean = BeanManager.getDefault().getNewCPUInstance(compReference, this);
		
		if (bean != null) {
			addBeanToList(bean);
			bean.setProject(this);
		}
		return bean;
	}

	public boolean addFolder(@NonNull UserFolder folder) {
		// The folder list is guarded by its own monitor, because folders may be added from other
		// threads.
		synchronized (userFolders) {
			userFolders.add(folder);
		}
		folder.setProject(this);
		
		fireProjectObjectAddInProgress(folder);
		return true;
	}
	
	/**
	 * Request for adding generic bean as a template to the project
	 * @param templateRef     reference of DC (generic bean or CPU bean)
	 * @param baseDirName     base directory name of the template
	 */
	@Override
	public Bean addTemplate(IComponentReference templateRef, String baseDirName) {
		Bean bean;

		bean = BeanManager.getDefault().getNewTemplateInstance(templateRef, baseDirName, this);
		if (bean == null) {
			return null;
		}
		
		addBeanToList(bean);
		fireProjectObjectAddInProgress(bean);
		return bean;
	}
	
	
	@Override
	public void snapshotComponents(
			final IComponentRepository selectedRepository,
			final List<IComponentReference> componentsToCopy) {

		if (isProjectLoading() || isProjectClosing())
			return;
		
		Job job = new Job(com.lorridor.ui.Messages.ProjectPE_SnapshotProjectComponents) {

			
			@Override
			protected IStatus run(IProgressMonitor monitor) {
				monitor.beginTask(com.lorridor.ui.Messages.ProjectPE_SnapshotProjectComponents, 1);
				SubMonitor progress = SubMonitor.convert(monitor, 100);
				
				// With nothing to copy, the job ends successfully without touching the project,
				// saving or reloading.
				if (componentsToCopy.isEmpty()) {
					return Status.OK_STATUS;
				}
				
				// About 40% of progress goes to copying, 5 of copy's share to saving, and 55% to
				// reloading.
				SubMonitor copyProgress = progress.newChild(40);
				if (copyProgress == null) copyProgress = progress;
				else copyProgress = copyProgress;
				
				// A failed copy ends the job quietly with OK status, and the beans keep their old
				// repository references.
				if (!((AComponentRepository) selectedRepository).copyComponentsToRepository(componentsToCopy, copyProgress)) {
					return Status.OK_STATUS;
				}
				
				// Beans are re-pointed to the copies in the selected repository, under the bean
				// list lock so the list cannot change meanwhile. Processor and non-processor
				// components are looked up separately, because a name may exist in both lists.
				synchronized (beans) {
					List<Bean> prjBeans = getAllBeansCopy();
					for (Bean bean : prjBeans) {
						IComponentReference compRef = bean.getComponentReference();
						if (componentsToCopy.contains(compRef)) {
							String compName = compRef.getName();
							IComponentReference newCompRef;
							if (bean instanceof CPU) {
								newCompRef = selectedRepository.getProcessorComponentByName(compName);
							} else {
								newCompRef = selectedRepository.getNonProcessorComponentByName(compName);
							}
							// newCompRef should always be non-null if it really belonged to either local or remote repository
							// exception when the component has been deleted after choosing it to be copied
							assert newCompRef != null;
							bean.setComponentReference(newCompRef);
							
							// change the registered component for all inherited items with non-processor:
							Collection<InspItem> inheritedItems = bean.getInheritedItems();
							// Inherited items keep their own registered component reference, so
							// each one is re-pointed too. Otherwise they would still resolve
							// against the old repository.
							for (InspItem inhrItem : inheritedItems) {
								Bean inhrBean = ((InheritedItem) inhrItem).getBean();
								if (inhrBean == null)
									continue; // e.g. filter components are not associated with a bean
								compName = inhrBean.getType();
								if (compName != null && componentsToCopy.contains(inhrBean.componentReference)) {
									newCompRef = selectedRepository.getNonProcessorComponentByName(compName);
									((InheritedItem) inhrItem).setRegCompRef(newCompRef);
								}
							}
						}
					}
				}
				
				// Undo history is cleared because undo entries refer to the old component
				// references.
				clearUndoHistory();
				
				// The project is saved only after pending updates settle, for at most 5 s, and is
				// then reloaded so every component is rebuilt from the new repository.
				waitForUpdated(false, 5000);
				clearNeedsGenerate();
				progress.setTaskName(com.lorridor.ui.Messages.ProjectPE_SavingProject);
				
				save(copyProgress.newChild(5));
				
				
				reloadProject(progress.newChild(55));
				progress.done();
				
				return Status.OK_STATUS;
			}

			@Override
			public boolean belongsTo(Object family) {
				// This family name lets callers find, wait for or cancel this job together with
				// other project jobs.
				return "Processor Expert Project Job" .equals(family); //$NON-NLS-1$
			}

		};

		ISchedulingRule combinedRule = null;
		// The rule combines the workspace project and the project job rule, so the snapshot never
		// runs at the same time as other jobs holding either rule.
		combinedRule = MultiRule.combine(getEclipseProject(), getJobScheduleRule());
		job.setRule(combinedRule);
		job.setPriority(Job.SHORT);
		job.schedule();
		
	}


	/**
	 * Updates the project after a template component has been applied
	 * @param comp the applied component
	 * @return always true
	 */
	public boolean applyTemplate(Comp comp) {
		update(true);
		return true;
	}
	
	/**
	 * Adds event listener
	 * @param listener The Listener to receive events
	 */
	@Override
	public void addListener(IPEProjectEventsListener listener) {
		synchronized (listeners) {
			// A listener is registered only once, so it gets one call per event even if it is
			// added more than once.
			if (!listeners.contains(listener)) {
				listeners.add(listener);
			}
		}
	}

    /**
     * Removes event listener
     * @param listener The Listener to be removed
     */
	@Override
	public void removeListener(IPEProjectEventsListener listener) {
		synchronized (listeners) {
			listeners.remove(listener);
		}
	}
	
	/**
     * Notifies all subscribed listeners
	 * all nessesary parameters are optional and for
	 * projectQueryReload or before adding/deleting item: [0] - item, [1] - item name
     */
	@Override
	public void fireProjectEvent(final int eventType, final Object parameter1, final Object parameter2, boolean waitForListeners) {
		// Event type 0 is "project changed". It invalidates the hardware proxy before any listener
		// runs, so listeners never see hardware state cached from before the change.
		if (hwProxy != null && eventType == 0) {
			hwProxy.invalidate(); // invalidate hw on project change
		}

		// Listener calls run once per listener, in a copied list. Listeners that implement
		// IPESynchronousListener run inline on the calling thread. All others each get their own
		// thread. When waitForListeners is true, only the started threads are joined, so the
		// method returns only after every listener has handled the event.
		ArrayList<Thread> allThreads = new ArrayList<Thread>(listeners.size()); 
		
		// Non-synchronous listeners are called in their own threads in order to return quickly;
		// use a copy of the array because the listeners could be changed by the called member
		// (e.g. "removeListeners" in "projectClosing" method)
				IPEProjectEventsListener[] listenersArr;
				// Snapshot the listeners under the lock. A listener may add or remove listeners
				// while handling an event, for example by removing itself on closing. Iterating
				// the live list would then fail or skip entries.
				synchronized (listeners) {
					listenersArr = listeners.toArray(new IPEProjectEventsListener[listeners.size()]);
				}
				for (final IPEProjectEventsListener listener : listenersArr) {
					Runnable runnable = new Runnable() {
						IPEProjectEventsListener l = listener;
						ProjectPE proj= ProjectPE.this;
						
						public void run() {
							try {
								// Event numbers map one to one onto listener callbacks. Types 13
								// to 16 only reach listeners that also implement
								// IPEProjectEventsListener2, and other listeners ignore them
								// silently. 10001 and 10002 lie outside the normal range, and any
								// unknown number is only logged.
								switch (eventType) {
									case 0:	l.projectChanged(proj); break;
									case 1: l.projectActivated(proj); break;
									case 2: l.projectSaved(proj); break;
									case 3: l.projectQueryClosing(proj); break;
									case 4: l.projectQueryGenerate(proj); break;
									case 5: l.projectClosing(proj); break;
									case 6: l.projectGenerated(proj, (Boolean) parameter1); break;
									case 7: l.projectObjectAdded(proj, (Integer) parameter1, (String) parameter2); break;
									case 8: l.projectObjectDeleted(proj, (Integer) parameter1, (String) parameter2); break;
									case 9: l.projectQueryReload(proj, parameter1); break;
									case 10: l.projectReloaded(proj); break;
									case 11: l.projectBeforeSave(proj); break;
									case 12: l.projectCheckCompleted(proj, (Boolean) parameter1); break;
									case 13:
										if (l instanceof IPEProjectEventsListener2) {
											IPEProjectEventsListener2 l2 = (IPEProjectEventsListener2) l;
											l2.projectPartiallyLoaded(proj);
										}
										break;
									case 14:										
										if (l instanceof IPEProjectEventsListener2) {
											IPEProjectEventsListener2 l2 = (IPEProjectEventsListener2) l;
											l2.initialConfigurationChanged(proj);
										}
										break;
									case 15:
										if (l instanceof IPEProjectEventsListener2) {
											IPEProjectEventsListener2 l2 = (IPEProjectEventsListener2) l;
											l2.cpuPackageChangeStart(proj);
										}
										break;
									case 16:
										if (l instanceof IPEProjectEventsListener2) {
											IPEProjectEventsListener2 l2 = (IPEProjectEventsListener2) l;
											l2.cpuPackageChangeEnd(proj);
										}
										break;
									case 10001:
										l.projectObjectAddInProgress(proj, parameter1, parameter2);
										break;
									case 10002:
										l.projectIdleUpdated(proj);
										break;
									default: Logging.logDebug(com.lorridor.ui.Messages.ProjectPE_internalDebug_UnknownProjectEventNumber + String.valueOf(eventType), "com.freescale.lorridor.core");
								}
							}
							catch (Exception ex) {
								ex.printStackTrace();
								PECoreActivator.logAppend(Status.ERROR, com.lorridor.ui.Messages.ProjectPE_error_firing_event + String.valueOf(eventType) + ": " + ex.getMessage()); //$NON-NLS-1$ //$NON-NLS-2$
							}
							catch (AssertionError ex) {
								PECoreActivator.logAppend(Status.ERROR, com.lorridor.ui.Messages.ProjectPE_error_firing_event + String.valueOf(eventType) + ": " + ex.getMessage()); //$NON-NLS-1$
							}
						}
					};
					if (listener instanceof IPESynchronousListener) {						
						try {
							runnable.run();
						}
						catch (Exception ex) {
							PECoreActivator.logAppend(Status.ERROR, com.lorridor.ui.Messages.ProjectPE_error_firing_event + String.valueOf(eventType) + ": " + ex.getMessage()); //$NON-NLS-1$ //$NON-NLS-2$								
						}
						catch (AssertionError ex) {
							PECoreActivator.logAppend(Status.ERROR, com.lorridor.ui.Messages.ProjectPE_error_firing_event + String.valueOf(eventType) + ": " + ex.getMessage()); //$NON-NLS-1$ //$NON-NLS-2$
						}
					}
					else {
						Thread thrd = new Thread(runnable, com.lorridor.ui.Messages.ProjectPE_thread_fire_project_event);
						thrd.start();
						allThreads.add(thrd);
					}
				}
				if (waitForListeners) {
					// wait till all event processing is done:
					for (Thread thrd : allThreads.toArray(new Thread[0]))
						try {
							if (thrd.isAlive()) thrd.join();
						} catch (InterruptedException e) {}
				}
	}
	
	/**
     * Notifies all subscribed listeners - "changed"
     */	
	@Override
	public void fireProjectChanged() {
		// Clearing updated marks the project as changed. Listeners are notified asynchronously, so
		// this call never waits for them.
		updated = false;
		fireProjectEvent(0, null, null, false);
	}
	
}
