/*
 * An inspector dropdown item that picks one registered component for an interface and owns the
 * bean created from that component. updateBeanInterface resolves the BeanInterface from
 * typeSpecName through the owner Comp's repository and package filter. It also refills the shared
 * items list that getTypeSpec hands to the dropdown. loadItemState resolves a component reference
 * from the RegCompType, RegCompRepository and InheritedComponentState XML, writes the resolved
 * values back, then creates or keeps the bean and loads its state. updateItemOnly syncs the
 * reference, the bean and the selected index from serviceItem. setBean is the shared point where
 * beans are detached and attached.
 */
package com.lorridor.core.items;

import com.lorridor.core.Bean;
import com.lorridor.core.BeanInterface;
import com.lorridor.core.BeanManager;
import com.lorridor.core.CPU;
import com.lorridor.core.Comp;
import com.lorridor.core.Messages;
import com.lorridor.core.PEApi;
import com.lorridor.core.PEinterface.IPEProject;
import com.lorridor.core.PEinterface.items.IPEInspectorInheritedItem;
import com.lorridor.core.ProjectPE;
import com.lorridor.core.UtilsXML;
import com.lorridor.core.repositories.IComponentReference;
import com.lorridor.core.repositories.IComponentRepository;
import com.lorridor.core.repositories.IComponentRepositoryCenter;
import com.lorridor.core.repositories.PartialComponentReference;
import com.lorridor.core.repositories.TemplateComponentReference;
import com.lorridor.core.types.IInspectorDropDownItemTypeSpec;
import com.lorridor.core.types.IInspectorDropDownValue;
import com.lorridor.core.types.IInspectorDropDownValueAndStatus;
import com.lorridor.core.types.InspectorDropDownValueAndStatus;
import com.lorridor.core.types.internal.InspectorDropDownItemTypeSpec;
import com.lorridor.core.utils.SupportedComponentFilter;
import com.lorridor.debug.Logging;
import com.lorridor.packages.IPackageFilter;
import com.lorridor.packages.Packages;
import com.lorridor.ui.dialogs.ShellProvider;
import com.lorridor.ui.progress.UIJobHelper;
import com.lorridor.utils.Nullable;
import com.lorridor.utils.files.UtilsFile;
import com.lorridor.utils.text.UtilsText;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.jdom.Element;

/** Item holding an inherited component (bean) chosen from the components registered for an interface.
 * The dropdown lists the registered components supported by the active CPU.
 */
public class InheritedItem extends EnumItem 
{
    /**
     * Bean of the selected component; usually changed through setBean, but updateItemOnly and
     * setTextInClient also clear this field directly.
     */
    @Nullable
    private Bean bean;
    /**
     * Last non-null interface found by updateBeanInterface; it is reset to null only when the
     * owner is not a Comp, so a failed lookup keeps the previous value.
     */
    @Nullable
    private BeanInterface beanInterface;
    
    /**
     * Read from the InhrBeanBaseName child in loadItem; null when that child is absent.
     */
    public String inheritedBaseName; // base name of inherited components for which family are these bean instances
    /**
     * Set only in loadItem; true only when the child text is exactly "true", so a missing child
     * gives false.
     */
    public boolean ShowInheritedMethodsEventsInPrjTree=false;
    /**
     * Name of the owner's shared component, recorded by updateBeanInterface; when it is non-empty
     * the dropdown holds only this entry.
     */
    private String sharedComponentType;
    /**
     * Raised by updateItemOnly whenever it creates or replaces a bean, and consumed once by
     * update.
     */
    private boolean preFillSharedComponents;
    /** registered component used for this item (may be standard component or an inherited component) */
    @Nullable
    private IComponentReference regCompRef;
    
    /**
     * Raw RegCompType text from XML; updateItemOnly overwrites it with serviceItem's selected
     * type, and saveItemState writes it back unchanged.
     */
    private @Nullable String regCompType; // copy of attribute RegCompType
    
    /**
     * Dropdown values, created once in updateBeanInterface and reused, so every reader that locks
     * it locks the same object.
     */
    @Nullable
    private List<IInspectorDropDownValue> items;
    
    /**
     * getTypeSpec rebuilds the list on every call through updateBeanInterface, which fits the
     * dynamic type spec flag set here.
     */
    public InheritedItem() {
        super();
        this.typeSpecDynamic=true;
        super.enumSymbValIntoState=false;
    }

    // gets instance of BeanInterface based on categories, filter and typeSpec
    protected void updateBeanInterface() 
    {
        // instanceof already fails for null; a non-Comp owner clears the interface but leaves
        // items as they were.
        Object compOwnerObj = getCompOwner();
        if (compOwnerObj == null || !(compOwnerObj instanceof Comp))
            this.beanInterface = null;
        else
        {
            IComponentRepository repository;
            Comp compOwner = (Comp) compOwnerObj;
            repository = compOwner.getComponentRepository();
            // The assert only runs with assertions enabled; otherwise a null repository would be
            // passed on to getNewInterfaceInstance.
            assert repository != null;
            BeanInterface beanInterfaceTmp = null;
            String typeSpecNameTmp;
            if (null != (typeSpecNameTmp = typeSpecName)) {
                IPackageFilter filter = Packages.getPackageFilter(compOwner);
                beanInterfaceTmp = BeanManager.getDefault().getNewInterfaceInstance(typeSpecNameTmp, filter, repository);
            }
            // Only a non-null, different instance replaces the field; the list below is still
            // rebuilt from beanInterfaceTmp whenever that is non-null.
            if (beanInterfaceTmp == null || beanInterfaceTmp == beanInterface)
                ; // do nothing
            else
                this.beanInterface = beanInterfaceTmp;
            
            // get instances of registered components
            if (beanInterfaceTmp != null)
            {
                // get registered components to which inherits components can be applied as strings in UI (for property value within inspector window)
                ArrayList<IInspectorDropDownValue> itemsTmp = (ArrayList<IInspectorDropDownValue>) this.items;
                // The cast above holds because this is the only place the list is created.
                if (items == null) {
                    itemsTmp = new ArrayList<IInspectorDropDownValue>();
                    this.items = itemsTmp;
                }
                if (itemsTmp == null)
                	return;
                synchronized (itemsTmp) {
                    // Cleared and refilled under its own lock on each call, so the list always
                    // mirrors the interface's current registered components.
                    itemsTmp.clear();
                   
                    // create the dropdown accepting only items supported by the active CPU
                    IPEProject projectPE = getProject();
                    CPU cpu;
                    if (projectPE != null)
                    	cpu = ((ProjectPE) projectPE).getActiveCpu();
                    else
                    	cpu = null;
                    SupportedComponentFilter filter = null;
                    // With no project or no active CPU, no filter applies and every registered
                    // component is listed.
                    if (cpu != null) 
                    {
                        filter = new SupportedComponentFilter(cpu);
                    }
                    
                    for (IComponentReference compRef : beanInterfaceTmp.getRegisteredComponents())
                    {
                        // Status 1 marks unsupported components. They are still listed unless the
                        // CPU filter rejects them, so an unsupported component the filter accepts
                        // shows with status 1.
                        int compStatus = 0;
                        if (compRef.isUnsupported())
                            compStatus = 1;
                        if (filter != null && !filter.accept(compRef))
                            continue; // keep only components accepted by the CPU filter

                        // The value and the display text are the same repository-and-name string;
                        // updateItemOnly finds the selection by comparing getText with this
                        // string.
                        InspectorDropDownValueAndStatus item = new InspectorDropDownValueAndStatus(compStatus, compRef.getRepositoryAndNameTextUI(false), compRef.getRepositoryAndNameTextUI(false), null);
                        itemsTmp.add(item);
                    }
                    
                    // if the owner has a shared component assigned, offer only its type
                    Object owner = getCompOwner();
                    if (owner != null && owner instanceof Comp) 
                    {
                        Comp ownerComp = (Comp) owner;
                        IComponentReference compRef = ownerComp.getSharedComponentReference();
                        if (compRef != null) {
                            this.sharedComponentType = compRef.getName();
                            // A non-empty shared name replaces everything gathered above with that
                            // single entry; a null reference leaves the list and
                            // sharedComponentType untouched.
                            if (sharedComponentType != null && sharedComponentType.length() > 0)
                            {
                                itemsTmp.clear();
                                InspectorDropDownValueAndStatus item = new InspectorDropDownValueAndStatus(UtilsText.safeString(sharedComponentType));
                                itemsTmp.add(item);
                            }
                                
                        }
                            
                        
                    }
                }
                
                
            }
            
        }
    }

    /**
     * Returns the stored interface without refreshing it; call updateBeanInterface first when the
     * type spec may have changed.
     */
    public BeanInterface getBeanInterface() {
        return beanInterface;
    }

    @Nullable
    public Bean getBean() {
        return bean;
    }

    /**
     * Sets the bean.
     * 
     * @param bean the new bean
     * @return the bean that is set now
     */
    @Nullable
    public synchronized Bean setBean(Bean bean) 
    {
    	// The old bean is detached and removed from its project only if it differs from the
    	// argument. Setting the same bean again skips that step but still re-parents it, fires
    	// EVENT_BEAN_CREATED and invalidates it.
    	Bean itemBean = this.bean;
        if (itemBean != null)
        {
            if ((itemBean != bean))
            {
                itemBean.setParentBean(null);
                IPEProject project = itemBean.getProject();
                if (project != null)
                    project.removeBean(itemBean);
            }
        }
        this.bean = bean;
        if (bean != null)
        {
            // Parent bean, parent item and project are assigned only when the owner is a Comp;
            // otherwise the bean is stored without them.
            Object owner = list.getOwner();
            if (owner instanceof Comp)
            {
                bean.setParentBean((Comp) owner);
                bean.setParentItem(this);
                IPEProject project = ((Comp)owner).getProject();
                if (project != null)
                    bean.setProject(project);
            }
	        // Notification and invalidation happen for every non-null bean, whether or not the
	        // owner is a Comp.
	        notifyPropertyChanged(IInspItemChangeListener.EVENT_BEAN_CREATED, bean);
	        bean.invalidate();
        }
        // The returned field equals the argument; callers use it to chain into forceSetCompID or
        // loadState.
        return this.bean;
    }
    
    public void textValueApplied(final String itemText)
    {
        // Reports an error only when the text is non-empty and no bean exists; no bean is created
        // here.
        Bean itemBean = bean;
        if (!UtilsText.isEmpty(itemText)) 
        {
            if (itemBean == null)
            {
                // The dialog is built inside a runnable handed to runUIJobSystem, and it takes its
                // parent shell from the current display.
                final Runnable suppressedRunnable = new Runnable() {
                    public void run()
                    {
                        IComponentRepositoryCenter repositoryCenter = PEApi.getPEApplicationNonNull().getComponentRepositoryCenter();
                        IComponentReference compRef = null;
                        if (!UtilsText.isEmpty(itemText))
                            compRef = repositoryCenter.findNonProcessorComponentByUIText(UtilsText.safeString(itemText));
                        String suffix;
                        // An empty suffix means the component is installed but no bean came from
                        // it; otherwise the message adds that it is not installed.
                        if (compRef != null)
                            suffix = ""; // component really exists in some repository
                        else
                            suffix = Messages.InheritedItem_ErrorComponentNotInstalled; // component not found in any repository
                        MessageDialog.openError(ShellProvider.getAnyShellParent(Display.getCurrent()), Messages.InheritedItem_ErrorLabel, MessageFormat.format(Messages.InheritedItem_CannotCreateInheritedComponentOrTemplate, itemText, suffix));
                    }
                };
                UIJobHelper.runUIJobSystem(suppressedRunnable);
            }
        }
        
    }
    
    public void loadItem(Element elementItem, int depth) 
    {
        // super loads first so typeSpecName is set before updateBeanInterface uses it.
        super.loadItem(elementItem, depth);
        this.inheritedBaseName = elementItem.getChildText("InhrBeanBaseName"); 
        String showMethodsStr = elementItem.getChildText("ShowInheritedMethodsEventsInPrjTree");
        ShowInheritedMethodsEventsInPrjTree = "true".equals(showMethodsStr);
        updateBeanInterface();
    }
    
    public void loadItemState(Element elementItem, int depth) 
    {
        // Previous type spec, kept to detect whether the loaded state changed it.
        String prevTypeSpec=typeSpecName;
        super.loadItemState(elementItem, depth);
        // The interface is refreshed only for a changeable type spec whose name changed, ignoring
        // case; a null previous name always counts as a change.
        if (typeSpecChangeable && (prevTypeSpec == null || !prevTypeSpec.equalsIgnoreCase(typeSpecName))) {
            updateBeanInterface();   // because of updating default interface of the bean
        }

        // May be null when the child is absent; the local copy below uses safeString so later
        // string calls have a value to work on.
        this.regCompType = elementItem.getChildText("RegCompType");
        
        String regCompTypeTmp = UtilsText.safeString(regCompType); 
        String regCompTypeRepositoryURL = UtilsText.safeString(elementItem.getChildText("RegCompRepository")); 
        IComponentRepositoryCenter repositoryCenter = PEApi.getPEApplicationNonNull().getComponentRepositoryCenter();
        IComponentRepository repository = repositoryCenter.findRepositoryByUrl(regCompTypeRepositoryURL);
        Element inheritedBeanState = elementItem.getChild("InheritedComponentState"); 
        String componentUUID = null;
        String componentVersion = null;
        String baseCompName = null;
        if (inheritedBeanState != null) {
            componentUUID = inheritedBeanState.getChildText("ComponentUUID"); 
            componentVersion = UtilsText.safeString(inheritedBeanState.getChildText("BeanVersion"));
            baseCompName = inheritedBeanState.getChildText("BeanType");
        }
        IComponentReference compRef = null;
        ArrayList<IComponentReference> compRefs;
        
        BeanInterface selInterface = getBeanInterface(); // may be null
        
        // search for registered component
        compRefs = new ArrayList<IComponentReference>();
        PartialComponentReference parsedRef;
        // try to find the component among the components registered for the interface
        if (UtilsText.isEmpty(componentUUID) && ( null != (parsedRef = new PartialComponentReference(repository, regCompTypeTmp, componentUUID))) && selInterface != null)
        {
            List<IComponentReference> registeredComps = selInterface.getRegisteredComponents();
            for (IComponentReference compRefLoop : registeredComps) 
            {
                if (parsedRef.matches(compRefLoop))
                    compRefs.add(compRefLoop);
            }
        }

        // An empty RegCompType marks a non-inherited item, so the interface refresh above is the
        // only effect.
        if (UtilsText.isEmpty(regCompTypeTmp)) { // skip this item if it is not an inherited one
            return;
        }
        
        // find the component in the repositories
        if (compRefs.size() == 1)
        {
            if (UtilsText.isEmpty(componentUUID))
                componentUUID = compRefs.get(0).getUUIDorName();
            compRef = compRefs.get(0);
            // if reference identified exactly one inherited component of possibly more than one templates
            if (compRef instanceof TemplateComponentReference) {
                IComponentReference baseCompRef = ((TemplateComponentReference) compRef).getBaseComponentReference();
                if (baseCompRef != null)
                {
                    baseCompName = baseCompRef.getName();
                    componentUUID = baseCompRef.getUUIDorName();
                }
                
            }
        }
        // Zero or several matches fall back to the repository center, searching by baseCompName or
        // else RegCompType. When no repository URL is stored, the owner's repository is used; for
        // example, two matching registered components lead here.
        if (compRefs.size() != 1)
        {
            if (baseCompName == null)
                baseCompName = regCompTypeTmp;
            if (UtilsText.isEmpty(regCompTypeRepositoryURL))
            {
                Object owner = list.getOwner();
                if (owner instanceof Comp)
                {
                    IComponentRepository compRepository = ((Comp)owner).getComponentRepository();
                    if (compRepository != null) // select owners repository
                        regCompTypeRepositoryURL = compRepository.getURL();
                }
                    
            }
            // find the component through the repository center
            compRef = repositoryCenter.findAndSelectComponentReference(regCompTypeRepositoryURL, baseCompName, componentUUID, componentVersion, false, Messages.InheritedItem_Title_LoadingInhrComp + this.getItemName(), (ProjectPE) getProject(), false);
        }
        // Stored even when null, so an unresolved component clears any earlier reference.
        setRegCompRef(compRef);
        
        // The XML is rewritten only when both the interface and the reference are known;
        // getRegCompRef() here is the compRef just stored.
        if (selInterface != null && getRegCompRef() != null && compRef != null)
        {
            UtilsXML.writeElement(elementItem, "RegCompType", compRef.getName()); 
            // The position after RegCompType is computed so that RegCompRepository is written
            // directly after it.
            int index = UtilsXML.getElementIndex(elementItem, "RegCompType");
            if (index >= 0)
                index++;
                
            // Repository and UUID entries are refreshed only for supported components; unsupported
            // ones keep what was loaded.
            if (!compRef.isUnsupported())
            {
                // the repository is updated
                UtilsXML.writeElement(elementItem, "RegCompRepository", compRef.getRepository().getURL(), index); 
                // does not matter if UUID was specified or not, the UUID is updated
                UtilsXML.writeElement(inheritedBeanState, "Repository", compRef.getRepository().getURL()); 
                if (compRef.isAssignedUUID()) {
                    UtilsXML.writeElement(inheritedBeanState, "ComponentUUID", compRef.getUUIDorName());
                } else {
                    UtilsXML.removeElement(inheritedBeanState, "ComponentUUID");
                }
            }
            
            
            
            // create instance of bean
            // load state of selected bean
            
            // setBean (if not present or incompatible)
            Bean itemBean = bean;
            // An existing bean is kept when RegCompType matches its requested type or its template
            // file name without extension, ignoring case. For example, RegCompType Foo with
            // requested type Bar but template Foo.xml keeps the bean; otherwise setBean(null)
            // detaches it.
            if (itemBean != null && !"".equals(regCompTypeTmp) && !regCompTypeTmp.equalsIgnoreCase(itemBean.header.requestedType)) {
                String template = itemBean.getTemplate();
                if ((null == template) || !regCompTypeTmp.equalsIgnoreCase(UtilsFile.getFileNameWithoutExtension(template)))
                    itemBean = setBean(null);
            }
            // create instance
            if (itemBean == null && !UtilsText.isEmpty(regCompType)) {
                IComponentReference regCompRefTmp = getRegCompRef();
                IPEProject project = getProject();
                if (regCompRefTmp != null && project != null) 
                {
                    if (isItemEnabled()) 
                    {
                        Bean bi = BeanManager.getDefault().getNewTemplateInstance(regCompRefTmp, selInterface.getInterfaceSubDirectory(), project);
                        itemBean = setBean(bi);    
                    }
                        
                }
            }
            // we have a bean, load its state
            if (inheritedBeanState != null && inheritedBeanState.getContentSize() > 0 && itemBean != null)
            {
                Object owner = getCompOwner();
                if (owner instanceof Comp)
                {
                    // load the state only when the owner's ID is set
                    if (((Comp)owner).getCompID() > 0) {
                        itemBean.loadState(inheritedBeanState);
                    }
                }
                
            }
        }
    }

	/* (non-Javadoc)
	 * @see com.lorridor.core.items.HeaderAndItem#saveItemState(org.jdom.Element, long)
	 */
	@Override
	public boolean saveItemState(Element elementItem, long timeStamp) 
	{
		// Extra elements are written only when super succeeded and a reference is known; super's
		// result is returned unchanged.
		boolean res = super.saveItemState(elementItem, timeStamp);
		if (res)
		{
			IComponentReference regCompRefTmp = getRegCompRef();
			if (regCompRefTmp != null) {
				// write the component name exactly as it was loaded from RegCompType
				UtilsXML.writeElement(elementItem, "RegCompType", regCompType); 
			    int index = UtilsXML.getElementIndex(elementItem, "RegCompType");
			    if (index >= 0)
			        index++;
				UtilsXML.writeElement(elementItem, "RegCompRepository", regCompRefTmp.getRepository().getURL(), index);
				// The InheritedComponentState element is written and then filled by the bean's own
				// saveState when a bean exists.
				Element inheritedBeanState = UtilsXML.writeElement(elementItem, "InheritedComponentState", null); 
				if (inheritedBeanState != null && bean != null)
				    bean.saveState(inheritedBeanState);
			}
			          
		}
		return res;
	}
	
	/** updates the item and its bean (if such instance is set)
	 * and pre-fills shared components when requested
	 */
	public void update() 
	{
		// super.update runs before syncing with serviceItem.
		super.update();
    	// A bean that updateItemOnly creates or replaces is invalidated; an unchanged bean is
    	// updated.
    	Bean beanBefore = bean;
		updateItemOnly();
    	Bean itemBean = bean;
        if (itemBean != null)
        {
            if (itemBean != beanBefore)
                itemBean.invalidate();
            else
                itemBean.update(true);
    		// set shared component if item is empty
            if (preFillSharedComponents && ! ((ProjectPE)getProject()).isAddingComponent()) {
                preFillSharedComponents = false;
                if (UtilsText.isEmpty(getText()))
                    ((ProjectPE)getProject()).preFillSharedComponents(itemBean, false);
            }
            
        }
	}

	/** items related updating actions */	
	public synchronized void updateItemOnly() {
	    boolean modified = false;
	    // Without a project nothing is synced and the timestamp is untouched.
	    IPEProject project = getProject();
	    if (project == null)
	        return;
		// Syncing happens only when serviceItem implements IPEInspectorInheritedItem.
		if (serviceItem != null && serviceItem instanceof IPEInspectorInheritedItem)
		{
		    IComponentReference regCompRefTmp = ((IPEInspectorInheritedItem)serviceItem).getInheritedComponentReference();
			// Same reference or both null means no change; any other case stores the serviceItem
			// reference and marks the item modified.
			if ((regCompRefTmp != null && regCompRefTmp.equals(getRegCompRef())) || (regCompRefTmp == null && getRegCompRef() == null))
				;
			else
			{
				setRegCompRef(regCompRefTmp);
				modified = true;
			}
			// Overwritten on every call, whether or not the reference changed.
			regCompType = ((IPEInspectorInheritedItem)serviceItem).getSelectedComponentType();
			
			updateBeanInterface();
			BeanInterface selInterface = getBeanInterface();
			if (selInterface != null)
			{
			    int inhrCompID = ((IPEInspectorInheritedItem)serviceItem).getInheritedCompID();
		        Bean itemBean = this.bean;
		        regCompRefTmp = getRegCompRef();
	            // Either no bean exists yet, or the bean's comp ID differs from the one
	            // serviceItem reports. For example, with a bean ID of 5 and a reported 7, the old
	            // bean is dropped and a new one gets forceSetCompID(7).
	            if (itemBean == null && regCompRefTmp != null && (inhrCompID > 0)) {
	                if (isItemEnabled()) {
    	                Bean bi = BeanManager.getDefault().getNewTemplateInstance(regCompRefTmp, selInterface.getInterfaceSubDirectory(), project);
    	                itemBean = setBean(bi);
    	                if (itemBean != null)
    	                    itemBean.forceSetCompID(inhrCompID);
    	                else
    	                    Logging.logDebug(MessageFormat.format(Messages.InheritedItem_CouldNotCreateInheritedComponent,regCompRefTmp.getRepositoryAndNameTextUI(false)), symbol);
	                }
	                // Set even when the item is disabled and no bean was created.
	                preFillSharedComponents = true;
	                modified = true;
	            } else if (itemBean != null && regCompRefTmp != null && (inhrCompID > 0) && itemBean.getCompID() != inhrCompID) {
	                // The old bean is detached and the field cleared before setBean, so setBean
	                // sees no old bean and does not remove it from the project.
	                itemBean.setParentBean(null);
	                itemBean.setProject(null);
	                bean = null;
	                Bean bi = BeanManager.getDefault().getNewTemplateInstance(regCompRefTmp, selInterface.getInterfaceSubDirectory(), project);
	                itemBean = setBean(bi);
	                if (itemBean != null)
	                    itemBean.forceSetCompID(inhrCompID);
	                preFillSharedComponents = true;
	                modified = true;
	            }
	            
	            // delete bean if property was removed
	            if (itemBean != null && inhrCompID == -1) {
	                setBean((Bean)null);
	                modified = true;
	            }
			}
			
			// select the dropdown item of the inherited component
			List<IInspectorDropDownValue> itemsTmp = items;
			if (itemsTmp != null && regCompRefTmp != null) 
			{
			    int indexToSet = -1;
				synchronized (itemsTmp) {
				    // The first entry whose text matches the reference's repository-and-name text
				    // wins. The index changes only if it differs, so an unchanged selection does
				    // not mark the item modified.
				    for (int i = 0; i < itemsTmp.size(); ++i) {
						if (itemsTmp.get(i).getText().equals(regCompRefTmp.getRepositoryAndNameTextUI(false))) {
							if (getIndex() != i)
							    indexToSet = i;
							break;
						} // if inherited component has changed
					} // loop
				}
                if (indexToSet != -1)
                {
                    setIndex(indexToSet);
                    modified = true;
                }
				
			}
		}			
		// The timestamp is set once for any combination of the changes above.
		if (modified)
			setTimeStampModified();
	}

	/* (non-Javadoc)
	 * @see com.lorridor.core.items.HeaderAndItem#setTextInClient(java.lang.String)
	 */
	protected void setTextInClient(String itemText) {
	    Bean itemBean = bean;
		// A different text with a bean present detaches and deletes the bean before super stores
		// the text; the same text keeps the bean.
		if ((itemText != null) && !itemText.equals(getText()) && (itemBean != null))
		{
			// unregister old component and instance
	        itemBean.setParentBean(null);
	        itemBean.deleted(itemBean);
	        bean = null;
		}
		super.setTextInClient(itemText);
	}
	
	/* (non-Javadoc)
	 * @see com.lorridor.core.items.HeaderAndItem#getTypeSpec()
	 */
	public IInspectorDropDownItemTypeSpec getTypeSpec() {
		// The dropdown is recomputed on every call.
		updateBeanInterface();
		if (items != null) {
			synchronized (items) {
			    // The spec is built from the live list under its lock, with 0 passed as its second
			    // argument.
			    return new InspectorDropDownItemTypeSpec(items, 0);
			}		    
		} else {
			return super.getTypeSpec();
		}
	} 

	/**
	 * Only values carrying a status are kept; the list from updateBeanInterface holds only such
	 * values, while super's spec may hold others.
	 */
	public List<IInspectorDropDownValueAndStatus> getDropDownValuesWithStatus()
	{
		IInspectorDropDownItemTypeSpec tps = getTypeSpec();
		ArrayList<IInspectorDropDownValueAndStatus> result = new ArrayList<IInspectorDropDownValueAndStatus>();
		if (tps != null) {
			for (IInspectorDropDownValue type : tps.getDropDownValues())
				if (type instanceof IInspectorDropDownValueAndStatus)
					result.add((IInspectorDropDownValueAndStatus)type);
		}
		return result;
		
	}

    public String getUI_Text() 
    {
    	IInspectorDropDownItemTypeSpec tps = getTypeSpec();
    	// Index -1 means nothing is selected; then, or when no value exists at that index, super's
    	// text is used.
    	if (Index != -1 && tps != null) {
			final IInspectorDropDownValue dropDown = tps.getDropDownValueByIndex(Index);
			if (dropDown != null)
				return dropDown.getText();
		}
        return super.getUI_Text();
    }

	@Nullable
	public IComponentReference getRegCompRef() {
		return regCompRef;
	}

	/**
	 * Only replaces the reference; the bean and the dropdown selection are left for updateItemOnly
	 * or loadItemState to adjust.
	 */
	public void setRegCompRef(@Nullable IComponentReference regCompRef) {
		this.regCompRef = regCompRef;
	}
}
