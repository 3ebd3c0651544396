package com.lorridor.core;

import com.lorridor.configuration.debug.PEDebug;
import com.lorridor.core.PEinterface.IPEProject;
import com.lorridor.core.PEinterface.IPEServiceConfig;
import com.lorridor.core.defs.Types;
import com.lorridor.core.internal.PExProjectExtenderFactory;
import com.lorridor.core.repositories.IComponentRepository;
import com.lorridor.core.repositories.IComponentRepositoryCenter;
import com.lorridor.core.repositories.RepositoryChangeEvent;
import com.lorridor.core.repositories.internal.IRepositoryChangeListener;
import com.lorridor.core.undoredo.ProjectPEOperation;
import com.lorridor.utils.NonNull;
import com.lorridor.utils.Nullable;
import com.lorridor.utils.text.UtilsText;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.operations.AbstractOperation;
import org.eclipse.core.commands.operations.IOperationHistory;
import org.eclipse.core.commands.operations.IUndoContext;
import org.eclipse.core.commands.operations.UndoContext;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.jdom.Document;
import org.jdom.Element;

public class ProjectPE extends IPEProject implements IProjectPECommands {

	// true = reload of the project is requested
	protected boolean reloadRequested = false;

	// The reason why reload is requested
	@Nullable
	protected String reloadRequestReason = "";

	// if true then setDirty is called after project load
	private boolean setDirtyRequested = false;

	// defines whether application should load different component version automatically or ask the user
	private boolean loadComponentsAutomatically = false;

	// For undo/redo support
	@NonNull
	private IUndoContext undoContext = new UndoContext();
	
	// last operation timestamp
	private long lastOperationTimeStamp = -1L;
	
	// Root element of the undo state, created on first use
	private Element undoState;

	protected Document projectXMLDoc = null;

	private int projectLoading = 0;
	private Hashtable<String, String> itemValueInSharedComponentDialogForTesting;
	@Nullable
	private Map<String, IPExProjectExtender> projectExtenders;

	/**
	 * Removes the value stored for tests for the given component and symbol.
	 * 
	 * @param beanName
	 * @param symbol
	 */
	public void removeItemValueInSharedComponentDialogForTesting(String beanName, String symbol) {
		if(itemValueInSharedComponentDialogForTesting != null) {
			itemValueInSharedComponentDialogForTesting.remove(assembleKeyForItemValueInSharedComponentDiagram(beanName, symbol));
		}
	}

	/**
	 * Does nothing in this class.
	 */
	@Override
	public void clearDeviceInitReverseChgProblems() {
	}

	/*
	 * Returns the lock used to synchronize file operations.
	 */
	@Override
	public Object getSynchronizeFilesLock() {
		return synchronizeFilesLock;
	}

	/**
	 * Clears the <code>needsGenerate</code> flag.
	 */
	protected void clearNeedsGenerate(){
		needsGenerate = false;
	}

	// Guards the lazy creation of projectExtenders
	private Object projectExtendersSynch = new Object();

	/**
	 * Returns registered project extenders. If {@link #projectExtenders} is
	 * <code>null</code> then it is initialized first.
	 * 
	 * @return
	 */
	@Override
	public Collection<IPExProjectExtender> getProjectExtenders() {
		// Read the field once into a local so the fast path never sees it change between the null
		// check and values(); the map is created once under projectExtendersSynch and then reused.
		Map<String, IPExProjectExtender> projectExtendersLoc = projectExtenders;
		if (projectExtendersLoc != null) {
			return projectExtendersLoc.values();
		}
		synchronized (projectExtendersSynch) {
			// Checked again inside the lock because another thread may have created the map while
			// this one waited.
			if (projectExtenders == null) {
				projectExtenders = PExProjectExtenderFactory.getProjectExtenders(this);
			}
		}
		assert projectExtenders != null;
		return projectExtenders.values();
	}

	/**
	 * The method returns the project extender which is identified by <code>id</code>.
	 * 
	 * @param id
	 * @return
	 */
	@Override
	public IPExProjectExtender getProjectExtender(@NonNull String id) {
		// Called for its side effect of creating the extender map on first use, so the map is
		// non-null below.
		getProjectExtenders();
		Map<String, IPExProjectExtender> projectExtendersLoc = this.projectExtenders;
		assert(projectExtendersLoc != null);
		return projectExtendersLoc.get(id);
	}

	/**
	 * This method is responsible for the PEoperation realization. It
	 * constructs PEoperation and executes it in the operation history.
	 *  
	 * @param label
	 * @return
	 */
	@Override
	public AbstractOperation doPEoperation(String label){
		
		// A limit of zero or less turns undo/redo off, and no operation is built, so callers must
		// accept a null result.
		if(PEApplication.undoRedoSteps <= 0){
			return null;
		}
		
		long timeStampStart = System.currentTimeMillis();
		
		// The new operation gets the time of the previous operation; this call's time is stored
		// for the next operation.
		ProjectPEOperation operation = new ProjectPEOperation(this, label, lastOperationTimeStamp);
		lastOperationTimeStamp = System.currentTimeMillis();
		
		IWorkbench workbench = PlatformUI.getWorkbench();
		assert workbench != null;
		
		operation.addContext(getUndoContext());					
		IOperationHistory operationHistory = workbench.getOperationSupport().getOperationHistory();
		// Which value is currently.
    	int limit = operationHistory.getLimit(getUndoContext());
    	// The history limit is set per context and follows PEApplication.undoRedoSteps, which can
    	// change while running; it is only written when it differs.
    	if (limit != PEApplication.undoRedoSteps) {
  	    	operationHistory.setLimit(getUndoContext(), PEApplication.undoRedoSteps);
    	}
	  	try {
	  		// Execution failures are printed and not rethrown, so the operation is returned even
	  		// when it did not run.
	  		operationHistory.execute(operation, new NullProgressMonitor (), null);
		} catch (ExecutionException e) {
			e.printStackTrace();
		}
		
		// Timing is printed only when debug bit 0x800 is set; the value is the milliseconds spent
		// in this method.
		if ((PEDebug.getDebugLevel() & 0x800L) > 0) {
			long timeStampStarted = System.currentTimeMillis();
			System.out.println(MessageFormat.format(Messages.ProjectPE_Internal_Performance_doPEoperation, String.valueOf(timeStampStarted - timeStampStart)));
		}

		return operation;
	}

	/**
	 * @return Undo/Redo state
	 */
	@NonNull
	public Element getUndoState(){
		// Created on first use with root name "PEproject", and the same element is returned on
		// later calls.
		if(undoState == null){
			undoState = new Element("PEproject");
		}
		assert undoState != null;
		return undoState;
	}

	/**
	 * This method will restore the project to the state specified by the state parameter.
	 * 
	 * <p>
	 * Current components and folders that are not found in the state are removed,
	 * then the project is loaded from the state.
	 * </p>
	 *   
	 * @param pState - the undo state of the project - must not be <code>null</code>
	 * @param pMonitor - used for progress reporting
	 * @param pInitiator - who asked for restoring state (used for {@link #fireProjectQueryReload(Object)}
	 * 
	 * @return <code>false</code> if cancelled, <code>true</code> otherwise
	 */
	
	public boolean restoreState(@NonNull Element pState, @NonNull IProgressMonitor pMonitor, @Nullable Object pInitiator){
		SubMonitor progress = SubMonitor.convert(pMonitor, 100);
		
		// We need to know if some component should be removed from the current project configuration
		// We collect all beans and will remove marked ones (if any)
		ArrayList<Bean> beansToRemove = getBeansCopy();
		
		// Listeners are told before any component or folder is removed.
		fireProjectQueryReload(pInitiator);
		Collection<UserFolder> foldersToRemove = getFolders(null);
		
		@SuppressWarnings("unchecked")
		List<Element> elementChildren = pState.getChildren();

		SubMonitor componentProgress = progress.newChild(90);
		// One unit of work per child element, within 90 of the 100 total units; loading the
		// content takes the other 10.
		componentProgress.beginTask(MessageFormat.format(com.lorridor.ui.Messages.ProjectPE_TaskNameLoadingProjectComponents, getProjectName()), elementChildren.size());

		for (Object el : elementChildren) {
			if (!(el instanceof Element)) {
				continue;
			}
			Element elementItem = (Element) el;
			
			if (pMonitor.isCanceled()){
				return false;
			}
			
			String name = elementItem.getName();
			// Options and Header elements carry no component or folder, so they are never matched
			// against current items.
			if(name == null || "Options".equals(name) || "Header".equals(name)){
				continue;
			}
	
			String compIDStr = elementItem.getChildText("CompNumb");
			int compID = -1;
			if (compIDStr != null) {
				// A CompNumb value that is not a number throws NumberFormatException and aborts
				// the restore part way; a missing CompNumb gives -1.
				compID = Integer.valueOf(compIDStr.trim());
			}
			
			if ("Bean".equals(name) || "CPU".equals(name) || "Configuration".equals(name)) {
				boolean isConfiguration = "Configuration".equals(name);
				String componentType = UtilsText.safeString(isConfiguration ? "Configuration" : elementItem.getChildText("BeanType"));
				// automatic renaming
				IPEServiceConfig serviceConfig = PEApi.getPEApplicationNonNull().getServiceConfig();
				if (serviceConfig != null) {
					// The type name is renamed but is not used later in this loop.
					componentType = serviceConfig.autoRenameComponent(Types.TAutoRenameCompType.arbCPU_OR_BEAN, componentType);
				}
				
				Comp comp = getComp(compID);
				
				if(comp != null){
					// In <beansToRemove> are left only those
					// current beans that should be removed, because they couldn't be restored from the given <pState>
					beansToRemove.remove(comp);
				}
			} else if ("UserFolder".equals(name)) {
				UserFolder folder = getFolder(compID);
				if (folder != null) {
					foldersToRemove.remove(folder);
				}
			}
		}

		// The check comes before the removals, so cancelling up to here leaves the project
		// unchanged.
		if(pMonitor.isCanceled()){
			return false;
		}
		
		// remove those not reconstructed components
		for(Bean comp : beansToRemove){
			removeBean(comp);
		}
		
		for(UserFolder comp : foldersToRemove){
			removeFolder(comp);
		}
		
		// content flags passed to loadProjectContent
		final int contentMask = 3;
		
		// Update the project
		update(true);
		
		loadProjectContent(pState, contentMask, progress.newChild(10));

		// Update runs both before and after loading, and dirty is set unconditionally, so a
		// restore always marks the project modified.
		update(true);
		setDirty();
		fireProjectReloaded();
		
		return true;
	}

	/**
	 * @return the setDirtyRequested
	 */
	public boolean isSetDirtyAfterLoadRequested() {
		return setDirtyRequested;
	}

	/**
	 * @param setDirtyAfterLoadRequested the setDirtyRequested to set
	 */
	public void setDirtyAfterLoadRequested(boolean setDirtyAfterLoadRequested) {
		this.setDirtyRequested = setDirtyAfterLoadRequested;
	}
	
	/**
	 * @return <code>true</code> if components are loaded automatically or any {@link IPExProjectExtender} returns <code>true</code> for {@link IPExProjectExtender#isLoadedDifferentComponentVersionAutomatically()}
	 */
	public boolean isLoadedDifferentComponentVersionAutomatically() {
		if (loadComponentsAutomatically) {
			return true;
		}
		Collection<IPExProjectExtender> extenders = getProjectExtenders();
		for (IPExProjectExtender extender : extenders) {
			if (extender.isLoadedDifferentComponentVersionAutomatically()) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * @param loadComponentsAutomatically the loadComponentsAutomatically to set
	 */
	public void setLoadComponentsAutomatically(boolean loadComponentsAutomatically) {
		this.loadComponentsAutomatically = loadComponentsAutomatically;
	}

	/**
	 * Loads project content from the given state. The project is loaded only
	 * if bit 1 of <code>pContentMask</code> is set.
	 * 
	 * @param pState
	 * @param pContentMask
	 * @param pMonitor
	 */
	protected boolean loadProjectContent(@NonNull Element pState, int pContentMask, @Nullable IProgressMonitor pMonitor){
		// Only bit 1 is tested; any other bits are ignored here, and the result is always true.
		if((pContentMask & 1) != 0){
			loadProject(pState, pMonitor, false);
		}
		return true;
	}

	@Override
	@NonNull
	public IUndoContext getUndoContext() {
		return undoContext;
	}

	/**
	 * Removes all states of the symbols specified in <code>symbolsToClear</code> from the
	 * {@link Comp} <code>comp</code> identified by {@link Comp#getCompID()}.
	 * 
	 * @param comp
	 * @param symbolsToClear
	 */
	public void clearUnusedStates(@NonNull Comp comp, @NonNull HashMap<String, String> symbolsToClear){
		// No stored project document means there are no states to clear.
		if (projectXMLDoc == null) {
			return;
		}
		// The document is locked for the whole scan because elements are removed from it.
		synchronized (projectXMLDoc) {
			Element rootElement = projectXMLDoc.getRootElement();
			for (Object obj : rootElement.getChildren()) {
				if (!(obj instanceof Element)) {
					continue;
				}
				Element elementItem = (Element) obj;
				// Bean is matched exactly, but CPU ignores case.
				if (!(elementItem.getName().equals("Bean") || elementItem.getName().equalsIgnoreCase("CPU"))) {
					continue;
				}
				String compIDStr = elementItem.getChildText("CompNumb");
				long compID = -1;
				if (compIDStr != null) {
					// The ID is parsed as long to compare with getCompID(); a CompNumb that is not
					// a number throws NumberFormatException.
					compID = Long.valueOf(compIDStr.trim());
				}
				if (compID == comp.getCompID()) {
					Element properties = elementItem.getChild("Properties");
					if (properties == null) {
						continue;
					}
					// Only the map's keys are used. At most one property is removed per symbol,
					// since the inner loop stops after its first match, which also keeps it from
					// iterating a list it just changed.
					for (String symbolToClear : symbolsToClear.keySet()) {
						for (Object obj2 : properties.getChildren()) {
							if (!(obj2 instanceof Element)) {
								continue;
							}
							Element property = ((Element)obj2);
							String sym = property.getChildTextTrim("ItemSymbol");
							if ((sym != null) && (sym.equals(symbolToClear))) {
								properties.removeContent(property);
								property.detach();
								break;
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Counter based switch: <code>true</code> increments the loading counter,
	 * <code>false</code> decrements it.
	 * 
	 * @param mode
	 */
	public void setProjectLoading(boolean mode) {
		if (mode) {
			projectLoading++;
		} else {
			// Calls must be paired; an extra false drives the counter below zero.
			projectLoading--;
		}
	}
	
	@Nullable
	private IRepositoryChangeListener repoChangeListener;
	/**
	 * Register listener for component repository changes.
	 * 
	 * The synchronized is here to prevent registering the listener twice
	 * from different threads. 
	 */
	public synchronized void registerListeners() {
		// The listener is created only once; a second call does nothing until unRegisterListeners
		// clears the field.
		if(repoChangeListener == null){
			IComponentRepositoryCenter center = PEApi.getPEApplicationNonNull().getComponentRepositoryCenter();
			center.addRepositoryChangeListener(repoChangeListener = new IRepositoryChangeListener(){
				@Override
				public void repositoryChanged(RepositoryChangeEvent pEvent) {
					List<Bean> allComps = getAllBeansCopy();
					
					boolean doReload = false;
					boolean isUnsupportedComp = false;
					boolean isAffected = false;
					boolean isRemoved = false;
					
					// Changes during close, load or create are ignored, so no reload is requested
					// for them.
					if(isProjectClosing() || isProjectLoading() || isProjectCreating()){
						return;
					}else{
						// Iterate over all components
						for(Bean comp : allComps){
							if(comp.isUnsupported()){
								isUnsupportedComp = true;
							}
							
							IComponentRepository repository = comp.getComponentRepository();
							if(repository != null && repository.equals(pEvent.getRepository())){
								String name = pEvent.getComponentName();
								isAffected = true;
								
								if (name != null) {

									// Always true, since name came from the same event, so any
									// component from the changed repository requests a reload and
									// ends the scan.
									if (name.equals(pEvent.getComponentName())) {
										doReload = true;
										break;
									}
								}
							}
						}
					}
					
					switch(pEvent.getChangeType()){
						case REPOSITORY_REMOVED:{
							if(isAffected){
								doReload = true;
							}
							isRemoved = true;
							break;
						}
						case REPOSITORY_ADDED:
						case SINGLE_NON_PROCESSOR_COMPONENT_ADDED:
						case SINGLE_PROCESSOR_COMPONENT_ADDED:
						case MULTIPLE_COMPONENTS_ADDED:{
							// This assignment replaces any doReload set by the scan, so an added
							// component requests a reload only when the project holds an
							// unsupported component.
							if(isUnsupportedComp){
								doReload = true;
							}else{
								// Nothing to do here
								doReload = false;
							}
							break;
						}
						case REPOSITORY_UPDATED:
						case SINGLE_PROJECT_SETTINGS_ADDED:
						case SINGLE_PROJECT_SETTINGS_UPDATED:
						case SINGLE_PROJECT_SETTINGS_REMOVED:
						// Returns before the reload request, so these changes never trigger a
						// reload even when a component in this repository was affected.
						case SINGLE_COMPONENT_TEMPLATE_REMOVED:{
							// Nothing to do for us
							return;
						}
						case SINGLE_NON_PROCESSOR_COMPONENT_REMOVED:
						case SINGLE_PROCESSOR_COMPONENT_REMOVED:{
							// Falls through to break; the doReload from the scan is kept, and
							// isRemoved picks the reload message.
							isRemoved = true;
							// Fall through
						}
						case SINGLE_NON_PROCESSOR_COMPONENT_UPDATED:
						case SINGLE_PROCESSOR_COMPONENT_UPDATED:{
							break;
						} 
						default: {
							assert(false);
						}
					}
					if(doReload){
						if(isRemoved){
							reloadRequestReason = com.lorridor.ui.Messages.ProjectPE_RepositoryConfigurationChangedRemovedMsg;
						}else{
							reloadRequestReason = com.lorridor.ui.Messages.ProjectPE_RepositoryConfigurationChangedGeneral;
						}
						// Only a flag and a reason are set here; this listener does not reload the
						// project itself.
						reloadRequested = true;
					}
				}
			});
		}
	}
	
	/**
	 * Deregister listener for component repository changes.
	 */
	public synchronized void unRegisterListeners() {
		IRepositoryChangeListener repoChangeListenerTmp = repoChangeListener;
		// Read into a local so that one snapshot is both removed and cleared.
		if(repoChangeListenerTmp != null){
			IComponentRepositoryCenter center = PEApi.getPEApplicationNonNull().getComponentRepositoryCenter();
			center.removeRepositoryChangeListener(repoChangeListenerTmp);
			repoChangeListener = null;
		} 
	}
	
	/**
	 * Notifies registered {@link IPExProjectExtender}s by call of
	 * {@link IPExProjectExtender#projectLoadCompleted()}.
	 */
	protected void projectLoadCompleted() {
		// getProjectExtenders creates the map on first use and calls values() on it, so this check
		// never fails.
		if (getProjectExtenders() != null) {
			Collection<IPExProjectExtender> extenders = getProjectExtenders();
			for (IPExProjectExtender extender : extenders) {
				extender.projectLoadCompleted();
			}
		}
	}
	
}
