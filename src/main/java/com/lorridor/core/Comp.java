package com.lorridor.core;

import com.lorridor.configuration.debug.PEDebug;
import com.lorridor.core.PEinterface.IPEBeanEventsListener;
import com.lorridor.core.PEinterface.IPEProject;
import com.lorridor.core.PEinterface.IPEProjectObject;
import com.lorridor.core.PEinterface.IPEProjectObjectEventsListener;
import com.lorridor.core.defs.Types;
import com.lorridor.core.defs.Types.TGenCodeMode;
import com.lorridor.core.defs.Types.TOverWriteComponentDrivers;
import com.lorridor.core.items.InspItem;
import com.lorridor.core.repositories.IComponentReference;
import com.lorridor.core.repositories.IComponentRepository;
import com.lorridor.core.repositories.IComponentRepositoryCenter;
import com.lorridor.core.types.IInspectorTypesFilesCollection;
import com.lorridor.core.types.IInspectorTypesManager;
import com.lorridor.debug.Logging;
import com.lorridor.utils.NonNull;
import com.lorridor.utils.Nullable;
import com.lorridor.utils.lang.StringPool;
import com.lorridor.utils.text.UtilsText;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IStatus;
import org.jdom.Element;

/**
 * This is a project component. Most item and list operations are delegated to an optional helper
 * object, and the component's persistent state is kept in XML elements. Setters record each change
 * through setValue(), so that undo/redo can restore it.
 */
public class Comp extends IPEProjectObject implements IComponent, IAdaptable {
	
    @NonNull public static final String OPTION_UI_SHOW_INSPECTOR_PAGES="UI_ShowInspectorPages";
    @NonNull public static final String OPTION_OPERATING_SYSTEM_ID="OperatingSystemId";
    @NonNull public static final String OPTION_OPERATING_SYSTEM_FOLDER="DisplayInOperatingSystemFolder";
    @NonNull public static final String OPTION_LIGHT_ERRORS_SUPPORT="LightErrorsSupported";
    @NonNull public static final String OPTION_SHARED_DRIVER_SUPPORT="SharedDriverSupport";
    /**
     *   Name of the dependent component (which specifies Draco Me wizard) 
     *   or name of the file (component) which is refered
     *   in case of PE wizard.
     */
    @NonNull public static final String OPTION_CUSTOM_WIZARD="CustomWizardRef";
    
    @NonNull public static final String OPTION_INSPECTOR_OPTIONS="UI_InspectorOptions";
    @NonNull public static final String OPTION_INSPECTOR_DISABLED_CUSTOM_VIEWS="UI_InspectorDisabledCustomViews";
    
	/**
	 * Component can be instatinated only once (even on differrent products). If this option
	 * is set then user cannot add new component into the project.
	 */
    @NonNull public static final String OPTION_ONE_INSTANCE="OneBeanInstance";
	
    /**
     * Demo driver for a bean (. If a bean has this option set to .true., 
     * such bean can be installed only in Demo versions (trial).The bean is visible in such version, 
     * but the generated code includes "Dummy" driver. The user can use such bean to test "Build".
     * and "Debug" capabilities, but the bean functionality is not fully supported (API etc. is missing).  
     */
    @NonNull public static final String OPTION_DEMO_DRIVER="DemoDriver";

    /**
     * Components with this option do not have the driver. But the SDK driver contain the information
     * about processors which are supported.
     */
    @NonNull public static final String OPTION_DRIVER_DEFINES_PROCESSORS="DriverContainsInfoAboutSupportedProcessors";
    
    /**
     * if true, don't use "not component prefix" signal name prefix from the Cpu inspector. 
     */
    @NonNull public static final String OPTION_NO_MODULE_PREFIX="NoModulePrefix";    	
    
    /**
     * If true, the component has licensed UI.
     */
    @NonNull public static final String OPTION_LICENSED_UI="LicensedUI";

    /**
     * Set component properties tab name.
     */
    @NonNull public static final String OPTION_UI_PropertiesTabName="UI_PropertiesTabName";
    
	@NonNull
	protected HashMap<String, String> symbolsToClear = new HashMap<String, String>();
	
    // 'superclass' object helper responsible for implementing IBeanInterface
    // methods. If not specified, the bean 'derives' this methods from the project
    //
    protected IPEProjectObject superClassHelper;
    protected boolean componentEnabled = true; // Enables or disables the component from the code generation
    /**
     * Cleared by invalidate() and set again by setUpdated(). waitForUpdated() polls this flag.
     */
    protected boolean updated = true; // true= the component contains fully up to date data; false = needs update 
    protected long    loadStateCounter = 0; // incremented by loadState() and incrementUpdateCounter()
    /**
     * Set only by update(). It is one of the conditions checked by isReadyToEdit().
     */
    protected boolean initialUpdateFromService=false; // true = component has been updated by service (one time only action)
    

    @Nullable public IInspectorTypesFilesCollection typeInfo=null;
    
    @NonNull protected InspList properties;
    public BeanHeader header; // header info about the bean/cpu
    
 // save modes
    public static final int SAVE_STATE_DEFAULT = 0;
    public static final int SAVE_STATE_TEMPLATE = 1;    
    public static final int SAVE_STATE_PASTE = 2;
    
    private static final int USER_COMMENT_TOOLTIP_MAX_LENGTH = 80;
    
	// Code generation mode:  
	protected Types.TGenCodeMode genCodeMode = Types.TGenCodeMode.gcmALWAYS_WRITE;	
	public TGenCodeMode getGenCodeMode() {
		// SMART mode is only honoured when there is no project, or when the project's driver
		// overwrite policy is also owdSMART. Under any other project policy a SMART component is
		// reported as gcmALWAYS_WRITE, while the stored field keeps gcmSMART.
		if (genCodeMode != TGenCodeMode.gcmSMART) {
			return genCodeMode;
		}
		ProjectPE proj = (ProjectPE)getProject();		
		if (proj == null || proj.overwriteComponentDrivers == TOverWriteComponentDrivers.owdSMART) {
			return genCodeMode;
		}
		return TGenCodeMode.gcmALWAYS_WRITE;
	}
	
	public void setGenCodeMode(Types.TGenCodeMode genCodeMode) {
		// Setting the same mode again does nothing and does not mark the project dirty.
		if (this.genCodeMode == genCodeMode) {
			return;
		}
		// Do not modify unsupported component
		if (isUnsupported()) {
			return;
		}
		this.genCodeMode = genCodeMode; 
		// We must set item value because eventually undo/redo operation can recall item value
		setValue(header.name + ":" + getType(), 
				"<" + "GenCodeMode" +  ">" + this.getGenCodeMode().getStorageId() + "</" + "GenCodeMode" + ">", true);
	}

	// user provided comment for the current component
	protected String[] comment = new String[0];
	@Override
	public String[] getComment() { return comment; }
	public void setComment(String[] comment) {
		// Arrays.equals treats two nulls as equal and compares contents, so storing an equal array
		// again is a no-op.
		if (!Arrays.equals(this.comment, comment)) {
			this.comment = comment;
            Element comments=UtilsXML.writeArray(new Element("dummyNode"), "Comment", comment);
            setValue(getCompID() + ":" + getType(), UtilsXML.elementToString(comments), true);
		}
	}
	
	// PES template file reference.If specified, the code generation uses the
	// specified file as template for the component being instantinated.
	// 
	protected String template;
	
	// Bean version (optional string)
	protected String beanVersion;
	public String getBeanVersion() { return beanVersion; }
	public void setBeanVersion(String beanVersion) {
		this.beanVersion = beanVersion;
	}
		
	
	// 'Light errors' for the component should be ignored. Note that component might not support
	// light errors so isLightErrorsIgnored() method is not equal to lightErrorsIgnored variable  
	protected boolean lightErrorsIgnored = false;
	
	// Version of the generated driver
	public String genDriverVersion;  
	
	// User defined folder name for this component
	protected String userFolderName;
	
	protected Element optionsElement; // bean options stored in PEXML
	
	private IComponentReference sharedComponentReference; // Can be null.
	
	// Component is unsupported if the PE project was opened, but this component/support files do not exist any more.
	// The flag is cleared when the component definition is loaded by loadComponent().
	protected boolean unsupported = true; 	
	@Override
	public boolean isUnsupported() {return unsupported;}
	
	/**
	 * Application specific component data, optionally added to the component by the IPEApplication implementation.
	 */
	private Hashtable<String,Object> applicationData = null; 

	private boolean componentDeleted = false;
	
	/**
	 * Creates 'root' component object. 
	 */
	public Comp() {
		superClassHelper = null;
		header = new BeanHeader();
		properties = new InspList(this);
		// A new random ID is made for each instance and is never written by saveState(), so it is
		// only unique within the current run.
		this.runtimeUUID = UtilsText.safeToString(UUID.randomUUID());
	}

	/**
	 * Creates 'derived class' bean helper. The helper implements part of the component functionality.
	 * @param superClassHelper
	 */
	public Comp(@NonNull IPEProjectObject superClassHelper) {
		this.superClassHelper = superClassHelper;
		header = new BeanHeader();
		properties = new InspList(this);
		this.runtimeUUID = UtilsText.safeToString(UUID.randomUUID());
	}

	public IPEProjectObject getSuperClassHelper() {
		return superClassHelper;
	}

	@Override
	public InspList getProperties()  { 
		return properties;
	}
	
	@Override
	public void setProject(IPEProject project) {
		super.setProject(project);
		if (superClassHelper != null) {
			superClassHelper.setProject(project);
		}
	}
    
	@Override
	public void setCompID(int compID) {
        super.setCompID(compID);
        if (superClassHelper != null) {
        	this.superClassHelper.setCompID(compID);
        }
	}

	@Override
	public boolean changeCompID(int newCompID) {
		// Only the helper can change the ID. Without a helper this returns false and the ID stays
		// as it is.
		boolean res = false;
        if (superClassHelper != null) {
        	res = superClassHelper.changeCompID(newCompID);
        }
		return res;
	}
	
	@Override
	public void forceSetCompID(int forcedCompID) {
		super.forceSetCompID(forcedCompID);
        if (superClassHelper != null) {
        	this.superClassHelper.forceSetCompID(forcedCompID);
        }
	}

	@Override
	public String ID() {
        // A component whose own ID is still 0 takes its ID from the helper. Without a helper it
        // returns "0".
        if(getCompID() == 0 && superClassHelper != null)
            return this.superClassHelper.ID();
        else
            return String.valueOf(this.getCompID());
	}

	@Override
	public String getID() {
		return ID();
	}
	
	@Override
	public int getIDInt() {
		return getCompID();
	}
	
	@Override	
	public boolean isComponentEnabled() {
		// An unsupported component is always reported as disabled, whatever componentEnabled
		// holds.
		if (componentEnabled && !this.isUnsupported()) {
			return true;
		} 
		return false;
	}
	
	
	public void setComponentEnabled(boolean componentEnabled) {
		// Unsupported components keep their stored enabled state unchanged.
		if (this.isUnsupported()) {
			return;
		}
		// The helper's mutex is preferred, so the flag update and the stored item value are
		// guarded by the same lock as the helper's state.
		Object mutex;
		if (superClassHelper != null) {
			mutex = superClassHelper.getMutex();
		} else {
			mutex = this.getMutex();
		}
		synchronized (mutex) {
			this.componentEnabled = componentEnabled;
			setValue(header.name + ":" + getType(), "<" + "CompEnabled" + ">" + (componentEnabled ? "true" : "false") +
											"</"      + "CompEnabled" + ">", true);
		}
	}
	
	@Override
	public String getName() {
        return this.header.name;
	}

	@Override
	public void setName(String name) { 
		// A null current name never matches, so setting any name on an unnamed component always
		// passes on to the helper and marks the project dirty.
		if ((this.header.name != null) && this.header.name.equals(name)) {
			return;
		}
		this.header.name = name;
		if (superClassHelper != null) {
			superClassHelper.setName(name);
		} 
		IPEProject projectPE = getProject();
		if (projectPE != null) {
			projectPE.setDirty();
		}
	}
	
	public void logAppend(int Severity, String Message) {
		PECoreActivator.logAppend(Severity, Message);
	}
	
	/**
	 * A short cut for navigating trough the Bean document.
	 */
	public boolean loadComponent(Element root, String requestedBeanType) {
	    // Always returns true. Only a root named "Bean" (any case) is read, and only then is the
	    // unsupported flag cleared.
	    if (root.getName().equalsIgnoreCase("Bean"))
	    {
	        Element element;	        
	        element = root.getChild("Header");
	        if (element != null) {	    
	        	BeanManager.getBeanLoader().loadBeanHeader(element, this.header);
	        	// This is derived from the runtime class, not read from the file.
	        	this.header.cpubean = (this instanceof CPU);
	        	this.header.requestedType = requestedBeanType;
	        }
	    	
	        element = root.getChild("Options");
	        setOptionsElement(element);
	        if (element != null) {
		    	HashMap<String, String> optionsHashMap = new HashMap<String, String>();
		    	List<String[]> optionsList = new ArrayList<String[]>();
		        BeanLoader.convertOptionsToHash(element, optionsHashMap, optionsList);
		        		        		        
		    	this.header.setOptions(optionsHashMap);
		    	this.header.setOptionsList(optionsList);
	        	
	        	// Category, Level and UI component name are loaded from the options ...	        	
	        	List<?> children = element.getChildren();
	        
	        	for (Iterator<?> iter = children.iterator() ; iter.hasNext();   ) {
	        		Element child = (Element) iter.next();
	        		
	        		if ("Category".equals(child.getName())) {
	        			this.header.category = child.getText();
	        		}
	        		
	        		if ("BeanLevel".equals(child.getName())) {
	        			this.header.level = StringPool.internOrNull(child.getText());
	        		}
	        		
	        		// Custom editors
	        		if ("UI_ComponentName".equals(child.getName())) {
	        			this.header.uiType = child.getText();
	        		}

		        	}
	        }

            // CPU definitions load their types from "CPUs" and all other components load from
            // "Beans".
            if(this.header.typesFiles != null) {
                IInspectorTypesManager inspTypeManager=PEApi.getPEApplicationNonNull().getPEInspectorTypesManager();
            	typeInfo=inspTypeManager.loadTypes(UtilsText.safeString(this.header.typesFiles), (this instanceof CPU ? "CPUs" : "Beans"), this);
            }

	        // Lists are loaded before links, because links are resolved against items that already
	        // exist.
	        this.loadLists(root);
	        this.loadLinks(root.getChild("Links"));
	        this.unsupported = false;
	    }
	    return true;
	}
	
    /**
     * A short cut for navigating trough the Bean document.
     */
    public boolean saveComponent(Element root)
    {
        return false;
    }

    protected void loadLists(Element element)
    {
    }

    private void loadLinks(Element element)
    {
        if (element == null) {
            return;
        }
        List<?> elementChildren = element.getChildren("Link");
        for(Iterator<?> iterator = elementChildren.iterator(); iterator.hasNext();)
        {
            Element linkItem = (Element)iterator.next();
            Element symbolElement = linkItem.getChild("Item");
            if(symbolElement != null)
            {
                // A link whose Item symbol matches no property is skipped without notice.
                InspItem item = findBySymbol(symbolElement.getTextTrim());
                if(item != null)
                    item.loadLinks(linkItem);
            }
        }

    }

    protected void saveLists(Element element)
    {
    }

    /*
     * XML storage handling
     */
    public void loadState(Element element)
    {
        Element compNameEl = element.getChild("Name");
        if(compNameEl != null)
            header.name = compNameEl.getText();
        
        String compIDstr = element.getChildText("CompNumb");
        if(compIDstr == null) {
        	// A missing CompNumb is reported to the log
            this.logAppend(IStatus.ERROR, MessageFormat.format(com.lorridor.ui.Messages.ErrrorMessage_InvalidCompNumb, header.name != null ? header.name : ""));         
        } else {

        	// Integer.valueOf throws NumberFormatException for text that is not a number.
        	int newCompID = Integer.valueOf(compIDstr);
        	
	        // A stored CompNumb is only applied while the component has no ID yet (0). A different
	        // number on an already numbered component is logged, and the existing ID is kept.
	        if(this.getCompID() == 0)
	            this.forceSetCompID(Integer.valueOf(compIDstr));
	        else
	        {
	        	if (newCompID != this.getCompID()) {
	        		this.logAppend(IStatus.ERROR, MessageFormat.format("PExCore: Component {0} has set different compID: original = {1}, requested = {2}.", 
	        				header.name, this.getCompID(), newCompID));
	        	}
	        }
        }
        
        // Load the enabled state
        String compEnabledStr = element.getChildText("CompEnabled");
        if (compEnabledStr != null) {
            this.componentEnabled = compEnabledStr.equalsIgnoreCase("true");
        }
        
        // Load the GenCodeMode state
        String genCodeModeStr = element.getChildText("GenCodeMode");
        if (genCodeModeStr != null) {
        	// An unknown stored mode falls back to the current effective mode.
        	genCodeMode = TGenCodeMode.string2enum(genCodeModeStr, this.getGenCodeMode());
        }
        
        // BeanType can be used to stored component type if it that type is not available (so component is unsupported)
        if (header.type == null) {
            header.type = element.getChildText("BeanType");
        }
        
        // User defined folder
        userFolderName = element.getChildText("UserFolderName");
        
        // User defined comment
        comment = UtilsXML.loadArray(element, "Comment");
        
        // Template
        String templateStr = element.getChildText("Template");
        // An empty or missing Template element leaves any template already set in place.
        if (!UtilsText.isEmpty(templateStr)) {
        	template = templateStr;
        }

        // Bean version
        beanVersion = element.getChildText("BeanVersion");
        
        // Ingored light errors
        lightErrorsIgnored = "true".equalsIgnoreCase(element.getChildText("LightErrorsIgnored"));
        
        // Shared component
        String sharedComponentTypeStr = element.getChildText("SharedComponentType");
        if (!UtilsText.isEmpty(sharedComponentTypeStr)) {
        	assert (sharedComponentTypeStr != null); 
			IComponentRepositoryCenter repositoryCenter = PEApi.getPEApplicationNonNull().getComponentRepositoryCenter();
        	//TODO: resolve the problem of sharing share project components trough the versioning system
			IComponentRepository repository = getComponentRepository();
			// With no repository the lookup is done with an empty URL.
			String url = "";
        	if (repository != null) {
        		url = repository.getURL();
        	}
			IComponentReference compRef = repositoryCenter.findAnyComponentRef(url, sharedComponentTypeStr, "");
        	this.sharedComponentReference = compRef;
        	// The shared items are copied right after the reference is set, before
        	// loadListsState() runs.
        	this.copySharedComponentItems();
        }
        
        loadListsState(element);
        // This fallback comes after loadListsState() because the DeviceName item is only filled
        // there.
        if (this.header.name == null) {
        	InspItem devName = this.properties.findBySymbol("DeviceName");
        	if (devName != null) {
                // Gets the value from the option called "DeviceName"
        		this.header.name = devName.getText();
        	}
        }
        // A count above 0 is one of the conditions checked by isReadyToEdit().
        this.loadStateCounter = this.loadStateCounter + 1;
    }

    public void saveState(Element element)
    {
        saveState(element, 0, -1);
    }

    /**
     * Saves itself state to 'Component' node. 
     */
    public void saveState(Element element, int flags, long timeStamp)
    {
		// Components store the reference to their repository
        IComponentReference reference = this instanceof Bean ? ((Bean)this).getComponentReference() : null;
        
        // The repository and UUID are written only for a Bean whose reference is supported. Other
        // components keep any such elements already present in the target element.
        if(reference != null && !reference.isUnsupported()) {
            UtilsXML.writeElement(element, "Repository", reference.getRepository().getURL());
            if(reference.isAssignedUUID())
            	UtilsXML.writeElement(element, "ComponentUUID", reference.getUUIDorName());
            else
            	UtilsXML.removeElement(element, "ComponentUUID");
        }

        UtilsXML.writeElement(element, "BeanType", this.getType());

        String name = this.getName();
        if(name != null)
            UtilsXML.writeElement(element, "Name", name);
        

        if (this.getCompID() == 0) {
      	  Logging.logDebug("Comp:saveState: Invalid component ID (" + name + ")", "com.freescale.lorridor.core");        	
        }
        UtilsXML.writeElement(element, "CompNumb", Integer.toString(this.getCompID()));
         
        // Unsupported components save only the properties above
        if (isUnsupported()) {
        	return;
        }        
      
        UtilsXML.writeElement(element, "CompEnabled", 
        		(this.componentEnabled ? "true" : "false"));
      
        UtilsXML.writeElement(element, "GenCodeMode", 
        		(this.getGenCodeMode().getStorageId()));
      
        UtilsXML.writeElement(element, "IconName", this.header.icon);
        
        // UserFolderName is placed directly after IconName. When IconName is not found the index
        // stays negative, and that value is passed on unchanged.
        int index = UtilsXML.getElementIndex(element, "IconName");
        if (index >= 0)
        	index++; 
        UtilsXML.writeElement(element, "UserFolderName", this.userFolderName == null ? "" : this.userFolderName, index);

        UtilsXML.writeArray(element, "Comment", this.comment);
        UtilsXML.writeElement(element, "Template", template);
        // Only set parameter if this parameter IS set in method parameter
        if ((SAVE_STATE_TEMPLATE & flags) > 0) {
        	UtilsXML.writeElement(element, "CompStateIsTemplate", true);
        } else 
        if ((SAVE_STATE_PASTE & flags) > 0) {
        	UtilsXML.writeElement(element, "CompStateIsImportOrPaste", true);
        }
        
        UtilsXML.writeElement(element, "BeanVersion", beanVersion);
        UtilsXML.writeElement(element, "LightErrorsIgnored", lightErrorsIgnored);
        
        if (sharedComponentReference != null) {
        	UtilsXML.writeElement(element, "SharedComponentType", sharedComponentReference.getName());
        }
        
        this.saveListsState(element, timeStamp);
    }

    protected void loadListsState(Element element) {
    }
    
    protected void saveListsState(Element element, long timeStamp) {
    }
    
    @Override
	public String getTooltip() {
		// For not supported bean we will create only "warning" message
		if (this.isUnsupported()) {
			return String.format("The component %s is not installed in this version of Processor Expert", this.header.getTypeForUI());
		}
		String ttip = "";
		ttip = String.format("Component: %s of type %s<br/>Description: %s", this.getName(), this.header.getTypeForUI(), this.header.description);
		// Comment
		if (!UtilsText.isArrayEmpty(this.getComment())) {
			String userComment = UtilsText.join(this.getComment(), "\n");
			// The 80-character limit below is applied after escaping, so it counts the expanded
			// text. A single "&" counts as 5 characters and each line break as 5 ("<br/>").
			userComment = userComment.replaceAll("&", "&amp;"); // Must be first because subsequent replacing of <> will create new &
			userComment = userComment.replaceAll("<", "&lt;");
			userComment = userComment.replaceAll(">", "&gt;");
			userComment = userComment.replaceAll("\n", "<br/>");
			// Text longer than the limit is cut to its first 80 characters and followed by "...".
			if (userComment.length() > USER_COMMENT_TOOLTIP_MAX_LENGTH) {
				userComment = userComment.substring(0, USER_COMMENT_TOOLTIP_MAX_LENGTH) + "...";
			}
			ttip = String.format("%s<br/>User comment: %s", ttip, userComment);
		}
		// Repository
        IComponentRepository repository = getComponentRepository();
        String repositoryName = "none";
        if (repository != null) {
        	repositoryName = repository.getName();
        }
        ttip = String.format("%s<br/><i>Repository: %s</i>", ttip, repositoryName);
        // Original reposoitory
		String originRepository = this.header.getOriginRepository();
		if (originRepository != null && !originRepository.isEmpty() && !originRepository.equals(repositoryName)) {		
			ttip = String.format("%s<br/><i>Origin repository: %s</i>", ttip, originRepository);
		}
		// CompID and type (only in the debug mode)
		if ((PEDebug.getDebugLevel() & 8L) > 0) {
			ttip = String.format("%s<br/>CompId: %s; component=%s", ttip, this.ID(), this.getType());
		}
		if (this.getGenCodeMode() == Types.TGenCodeMode.gcmDONT_WRITE) {
			ttip = String.format("%s<br/><br/>Code Generation is disabled!", ttip);
		}
        return ttip;
	}

	/**
	 * Gets content of the component saved as XML element.
	 * @param filter Optional filter parameter (not used atm)
	 */
	@Override
	public Element content(String filter) {
		
		Element element = new Element("PEObject");
		saveState(element);
		return element;
	}
	
	@Override
	public Object getObjectInfo(String infoType, String param)
	{
		if(superClassHelper != null)
			return superClassHelper.getObjectInfo(infoType, param);
        return null;
    }

	/**
	 * Gets the specified component information as string.  
	 * 
	 * @param filter Information ID. Delegated to the helper; null if there is no helper.
	 */
	@Override
	public String info(String filter) {
		if(superClassHelper != null)
			return superClassHelper.info(filter);
        return null;
	}
	
	
	@Override
	public void addListener(IPEProjectObjectEventsListener listener) {
        if (!this.listeners.contains(listener)) {
            this.listeners.add(listener);
        }
        else
        {
        	Logging.logDebug("Duplicate Bean listener. It has been ignored.", "com.freescale.lorridor.core");
        	listener = null;
        }
	}
	
	@Override
	public void removeListener(IPEProjectObjectEventsListener listener) {
		this.listeners.remove(listener);
	}
	
	/**
	 * A protected method which is used from described derived class to send notification
	 * through the element's change listeners.  
	 */
    protected void fireBeanChanged(int event) {
    	// With no listeners the notifier is not called at all.
    	if (this.listeners.size() == 0) {
			// Nothing to do if no-one is listening...
			return;
		}
        
        this.notifier.sendEvent(event);
    }

	/**
	 * Removes an item from the specified list. For the list items, the 'index' identification is used.
	 * Useful for InspPrimitiveList items.
	 * 
	 * @param listItemSymbol The list to which remove the specifend item.
	 * @param index Index of the item to remove.
	 * @return 0 on success, otherwise an error code.
	 */
    @Override
    public int removeItemFromList(String listItemSymbol, int index) {
        ProjectPE projPE = (ProjectPE)this.getProject();
        if((superClassHelper != null) && (projPE != null)) {
            // Waits up to 30000 ms for the project to become idle. The finally block always
            // balances this wait with idleBusyDecrement, even when the helper throws.
            projPE.waitNotBusy(30000, true);
            try {

                int result = superClassHelper.removeItemFromList(listItemSymbol, index);
                // Only a successful change (0) marks the component and its project as not updated.
                if( result == 0 )
                	this.invalidate();

                return result;
            }
            finally {
                projPE.idleBusyDecrement();
            }
        }
    	// Returns 1 when there is no helper or no project, so nothing was removed.
    	return 1;
    }
	
	/**
	 * Moves an item to the list to different position.
	 * 
	 * @param listItemSymbol The list in which the item is moved.
	 * @param fromIndex  Index of the item to move.
	 * @param dstIndex   The destination index where the item must be moved.
	 * @return 0 on success, otherwise an error code.
	 */

	@Override
	public int moveItemInList(String listItemSymbol, int fromIndex, int dstIndex) {
        ProjectPE projPE = (ProjectPE)this.getProject();
        if((superClassHelper != null) && (projPE != null)) {
            projPE.waitNotBusy(30000, true);
            try {
            	
                int result = superClassHelper.moveItemInList(listItemSymbol, fromIndex, dstIndex);
                if( result == 0 )
                	this.invalidate();

            	return result;
            }
            finally {
                projPE.idleBusyDecrement();
            }
        }
    	return 1;
	}
	

	/**
	 * Add new item to the list to end of the list.
	 */
	@Override
	public int addNewItem(String listItemSymbol) {
	    ProjectPE projPE = (ProjectPE)this.getProject();
	    
	    if((superClassHelper != null) && (projPE != null)) {
	    	projPE.waitNotBusy(30000, true);
	    	try {
	    		return superClassHelper.addNewItem(listItemSymbol);
	    	}
	    	finally {
	    		projPE.idleBusyDecrement();
	    	}
	    }
	    return 1;
	}


	/** Insert new item to a orimitive List to a requetsed position
	 * 
	 * @param listItemSymbol
	 * @param index - the destination index passed to moveItemInList().
	 * @return Error code or 0.
	 */
	public int insertItem(@NonNull String listItemSymbol, int index) {
		// The new item is first appended at the end and then moved into place. For example, if the
		// list has 3 children after the add, the item is moved from index 2 to the requested
		// index. Any non-zero code from either step is returned as is.
		int result = addNewItem(listItemSymbol);
		if (result == 0) {
			InspItem inspItem = this.findBySymbol(listItemSymbol);
			assert (inspItem != null);
    		int size = inspItem.getChildren().size();
    		result = moveItemInList(listItemSymbol, size - 1, index);
		}
    	return result;
	}
    
	@Override
	public Element setValue(String itemSymbol, Object value) {
		return this.setValue(itemSymbol, value, false);
	}

	/**
	 * Sets the item value and marks the project dirty; optionally fires the project changed event.
	 */
	public Element setValue(@NonNull String itemSymbol, Object value, boolean forceProjectChanged) {
		
		IPEProject projectPE = getProject();
		if (projectPE != null) {
			projectPE.setDirty();
		}
		Element state = null;
		// With a helper, the helper's returned element is used. Otherwise the component takes the
		// value into its own item and saves its full state into a new element.
		if (superClassHelper != null) {
			state = superClassHelper.setValue(itemSymbol, value);
		} else {
			// Root component without a helper takes the value and saves its own state
			InspItem item = findBySymbol(itemSymbol);
			if (item != null)
				item.setText(String.valueOf(value), false);
			state = new Element("ItemState");
			saveState(state);
		}
		// The changed event is sent only on request and only when the component belongs to a
		// project. The dirty flag above is always set when there is a project.
		if (forceProjectChanged && (projectPE != null)) {
			projectPE.fireProjectChanged();
		}
		return state;
	}
    
    public void changed(Comp component) {
        // Only a change of this component itself invalidates it. Event 1 is fired for any
        // component passed in.
        if( component == this )
        	this.invalidate();
        fireBeanChanged(IPEBeanEventsListener.EVENT_INVALIDATED); // a standard action is to fire the 'bean was changed' event
    }
    
	/**
	 * Ensures that the component data are fully loaded to memory
	 * This method, if (!isUpdated()) MUST perform to load any complete data which
	 * are not loaded yet.
	 * 
	 * The default implementation just set the 'updated' flag to true - useful mostly during the 
	 * 'unsupported' component saving/loading  
	 */
	@Override
	public void update(boolean forceUpdate) {
		// The update runs only when the data is stale or forceUpdate is set. Setting the project
		// again also passes it on to the helper.
		if (!updated || forceUpdate) {
			if (superClassHelper != null) {
				superClassHelper.update(forceUpdate);
			}
		    IPEProject prj = this.getProject();
		    if (prj != null) {
		    	// Sets the component (and its helper) to the project again
		    	this.setProject(prj);
		    }
		    this.initialUpdateFromService = true;
		    this.setUpdated();
		}
	}
    
    /**
     * Notification that the component has been fully loaded. 
     */
    public void setUpdated() {
   	  // Event 2 is fired only on the change from not updated to updated, never on repeated calls.
   	  if (!this.updated) {
          this.fireBeanChanged(IPEBeanEventsListener.EVENT_UPDATED);
      }   	
      this.updated = true;
    }

    
    /**
     * Notification that some element of the item properties tree has been changed.
     * Marks the component and its project as not updated.
     */
    public void invalidate()
    {
    	// Invalidation also passes on to a ProjectPE owner, so the whole project is marked as
    	// needing an update.
    	this.updated = false;
    	IPEProject curProject=this.getProject();
    	if ((curProject != null) && (curProject instanceof ProjectPE)) {
    		((ProjectPE)curProject).invalidate();
    	}
    }
    
    @Override
    public void invalidate(boolean itemsChanged) {
    	this.invalidate();
    	if (superClassHelper != null) {
    		superClassHelper.invalidate(itemsChanged);
    	}
    }

    /**
     * Waits until the component is in updated mode (which means that
     * all properties are up to date) or the timeout expires.
     */
    @Override
    public void waitForUpdated(boolean invalidate, int timeout) { // TODO: move the invalidate parameter to update() parameters
    	if (invalidate) {
    		this.invalidate();
    	}
    	// Polls every 100 ms until updated or until the timeout runs out. For example, a timeout
    	// of 250 gives at most 3 sleeps (250, 150, 50), and a timeout of 0 or less returns at
    	// once. An interrupt only ends the current sleep; the loop goes on.
    	while (!this.isUpdated() && (timeout > 0)) {
    		timeout = timeout - 100;
    		try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				// No action needed
			}
    	}
    }
    
    @Override
    public boolean isUpdated() {
    	return this.updated;
    }
    
    /**
     * Notification that the component has been deleted from a project.
     */
    public void deleted(Comp component) { 
		// The flag stays set once it is set. Event 3 is sent to listeners, if any.
		this.componentDeleted = true;
    	fireBeanChanged(IPEBeanEventsListener.EVENT_DELETED); // fire the 'bean was deleted' event
    }
    
    @Override
    public String getType() {
    	// A type requested at load time overrides the type from the definition header.
    	return this.header == null ? null : (this.header.requestedType != null ? this.header.requestedType : this.header.type);
    }

    @Override
	public String getTypeForUI() {
    	String typ = this.getType();
    	// A component with no type at all is shown as "unsupported".
    	if (typ == null) {
    		return "unsupported";
    	}
    	return this.header == null ? BeanManager.getInitComponentNameUI(typ) : this.header.getTypeForUI();
	}
    
    
    @Override
    public String getTemplate() {
		return this.template;
	}
    
    public void setTemplate(String templateFileName) {
		this.template = templateFileName;
	}
    
    private void setOptionsElement(Element optionsElement)
    {
    	if (optionsElement==null) {
    		this.optionsElement=null;
    		return;
    	}
    	// The options are cloned into a fresh element, so the stored options stay independent of
    	// the loaded document.
    	this.optionsElement = new Element("Options");
    	this.optionsElement.setContent(optionsElement.cloneContent());
    }
    
    public Element getOptionsElement() {
    	return this.optionsElement;
    }
    
    @Override
    public Object getOptionsEntry(String optionName) {
    	if (optionsElement == null) {
    		return null;
    	}
    	return this.optionsElement.getChild(optionName);
    }
    
    /**
     * Gets value from Options section in PEXML.
     * @param optionName
     * @return Can be null.
     */
    @Override
    public String getOptionsEntryString(String optionName) {
    	Element elOption = (Element)this.getOptionsEntry(optionName);
    	if (elOption == null) {
    		return null;
    	}
    	return elOption.getText();
    }
    
    // The reference of the 'Shared Component Type'
    @Override
    public IComponentReference getSharedComponentReference() {
		return sharedComponentReference;
	}    
    // Set the static shared component type.
    public void setSharedComponentType(IComponentReference compRef) {
		this.sharedComponentReference = compRef;
		// The reference must be assigned before setValue builds the element from it. Shared items
		// are copied after the value is recorded.
		setValue(getCompID() + ":" + getType(), "<" + "SharedComponentType" + ">" + sharedComponentReference.getName() + 
				"</" + "SharedComponentType" + ">", true);
		
		copySharedComponentItems();
	}

    // The derived classes responsible to override this method and execute "their" shared component items copy
    protected void copySharedComponentItems() {
	}

	/**
	 * Searches the component properties for specified item.
	 * 
	 * @param symbol the name of the item being searched.
	 * @return null if item not found, otherwise InspItem.
	 */
	@Override
	public InspItem findBySymbol(String symbol) {
	    return properties.findBySymbol(symbol);
	}

	@Override
	public boolean hasError(boolean updateStatus) {
		return false;
	}

	/**
	 * Gets user defined folder name
	 */
	@Override
	public String getUserFolderName() {
		return userFolderName;
	}

	/**
	 * Sets the user defined folder name. Save the modified component state to XML.
	 * 
	 * @param userFolderName Path (empty path means 'no folder'). Folders are delimited by slash (/)
	 */	
	@Override
	public void setUserFolderName(String userFolderName) {
		// A null argument always rewrites the value, even when the current folder is already null.
		// It is stored as an empty element.
		if ((userFolderName == null) || !userFolderName.equals(this.userFolderName)) {
			this.userFolderName = userFolderName;
			setValue(getCompID() + ":" + getType(), "<" + "UserFolderName" + ">" + (userFolderName == null ? "" : userFolderName) + 
					"</" + "UserFolderName" + ">", true);
		}
	}
	
	/**
	 * Gets true is the component has user defined folder.
	 */
	public boolean isInFolder() {
		// Both null and empty folder names count as not being in a folder.
		return !UtilsText.isEmpty(getUserFolderName());
	}

	@Override
	public boolean isLightErrorSupport() {
		return "true".equalsIgnoreCase(getOptionsEntryString(OPTION_LIGHT_ERRORS_SUPPORT));
	}

	@Override
	public boolean isLightErrorsIgnored() {
		// The stored flag only counts when the component options declare LightErrorsSupported as
		// "true" (any case).
		if (isLightErrorSupport() && this.lightErrorsIgnored) {
			return true;
		}
		return false;
	}

	public void setLightErrorsIgnored(boolean lightErrorsIgnored) {
		if (this.lightErrorsIgnored == lightErrorsIgnored) {
			return;
		}
		this.lightErrorsIgnored = lightErrorsIgnored;
      // Unlike the other setters, this one does not force a project changed event.
      setValue(getCompID() + ":" + getType(), 
				"<" + "LightErrorsIgnored" + ">" + (lightErrorsIgnored) + "</" + "LightErrorsIgnored" + ">", false);		
      
	}
	
	/** 
	 * Marks the component as unsupported (its support files are not locally available).
	 */
	public void setUnsupported() {
		this.unsupported = true;
	}
	
	// Print the most significant attributes of the bean
	@Override
	public String toString() {
		// The ID is converted to a string first, so MessageFormat does not apply number grouping
		// to it.
		return MessageFormat.format("Component: Name={0}, Type={1}, CompID={2}", this.getName(), this.getType(), String.valueOf(this.getCompID())); 
	}
	
	@Override
	@Deprecated
    public String getItemHint(String symbol) {
        if(superClassHelper != null)
            return superClassHelper.getItemHint(symbol);
        return null;
    }

	@Override
	public String getItemHintDefault(String symbol) {
        if(superClassHelper != null)
            return superClassHelper.getItemHintDefault(symbol);
        return null;
	}

	

	/**
	 * Set application data associated with the specified component. 	 
	 *  
	 * @param key A key value for the data. If a application already has stored some information, the new value replaces the old one. If value is null, the old value is removed.  
	 * @param value The stored value. If value is null,the old value with the specified key is removed.
	 */
	@Override
	public synchronized void setData(String key, Object value) {
		// The map is created on the first stored value and dropped again when its last key is
		// removed, so components without data hold no table.
		if (applicationData == null) {
			this.applicationData = new Hashtable<String, Object>();
		}
		if (value != null) {
			applicationData.put(key, value);
		} else {
			applicationData.remove(key);
			if (applicationData.size() == 0) {
				applicationData = null;
			}
		}
	}
	
	/**
	 * Gets application data associated with the specified component 	
	 * 
	 * @param key A key value for the data.
	 * @return Stored value, of null if not present
	 */
	@Override
	public synchronized Object getData(String key) {
		return applicationData != null ? applicationData.get(key) : null;
	}
	
	// Item editor can override data to edit (unsubscribe from the real item data and use a custom values).
	@Override
	public String getItemEditorData(String symbol) {
        if (superClassHelper != null) {
            return superClassHelper.getItemEditorData(symbol);
        } else {
        	// Without a helper, the base class decides what the item editor data is.
        	return super.getItemEditorData(symbol);
        }
	}
	
	@Override
	public void transactionBegin(String label, int transactionType) {
		super.transactionBegin(label, transactionType);
		if (superClassHelper != null) {
			this.superClassHelper.transactionBegin(label, transactionType);
		}
	}

	/**
	 *  Returns true is a transaction is opened. 
	 * @return True if a transaction is active
	 */
	@Override
	public boolean isTransactionMode() {
		if (superClassHelper != null) {
			return this.superClassHelper.isTransactionMode();
		}
		return super.isTransactionMode();
	}

	@Override
	public int getTransactionMode() {
		if (superClassHelper != null) {
			return this.superClassHelper.getTransactionMode();
		}
		// Without a helper, the mode comes from the inherited transactionMode field.
		return transactionMode;
	}
	
	@Override
	public boolean transactionCompleted() {
		// The base class transaction is always completed. When a helper exists, the helper's
		// result is returned instead of the base result.
		boolean res = super.transactionCompleted();
		if (superClassHelper != null) {
			return this.superClassHelper.transactionCompleted();
		}
		return res;
	}
	
	@Override
	public Object getAdapter(Class adapter) {
		// Gives the component itself, its PE project, or that project's Eclipse project. For any
		// other class, or for IProject when there is no project, it returns null.
		if (adapter == Comp.class) {
			return this;
		}
		if (adapter == IPEProject.class) {
			return this.getProject();
		}
		if (adapter == IProject.class) {
			IPEProject prj = this.getProject();
			if (prj != null) {
				return prj.getEclipseProject(); 
			}
		}
		return null;
	}
	
	@Override
	public boolean isPinsModelSupported() {
		if (superClassHelper != null) {
			return this.superClassHelper.isPinsModelSupported();
		}
		return false;
	}
	
	 
	
	@Override
	public boolean isConversionFromRegisterValueSupported() {
		if (superClassHelper != null) {
			return this.superClassHelper.isConversionFromRegisterValueSupported();
		}
		return false;
	}
	
	@Override
	public boolean isReadyToEdit() {
		IPEProject projectPE = this.getProject();
		// Special case to handle component creation before component has been added to the project.
		if (projectPE == null) {
			// A component that is not yet in a project is always editable.
			return true;
		}
		
		// Editing is allowed only when three things hold: the project is ready, loadState() or
		// incrementUpdateCounter() has run at least once, and the component was either updated
		// through update() or is unsupported.
		if ((projectPE.isProjectReady())
			&&
			// The component state has been loaded at least once
			(this.loadStateCounter > 0) 
			&& 
			// The component has been updated by the service, or it is unsupported (never updated)
			( (this.initialUpdateFromService) || (this.unsupported))
		) 
		{
			return true;
		}
		return false;
	}
	
	@Override
	public BeanHeader getHeader() {
		return this.header;
	}

	/**
	 * Increments the load state counter.
	 */
	public void incrementUpdateCounter() {
        this.loadStateCounter = this.loadStateCounter + 1;
	}
	
	@Override
	public String getScriptVariable(String name) {
		if (superClassHelper != null) {
			return superClassHelper.getScriptVariable(name);
		}
		return null;
	}

	@Override
	public String getReasonToHideCompomponentUI() {
		if (superClassHelper != null) {
			return superClassHelper.getReasonToHideCompomponentUI();
		}
		return null;
	}

	@Override
	public boolean isLicenseValid() {
		if (superClassHelper != null) {
			return superClassHelper.isLicenseValid();
		}
		return super.isLicenseValid();
	}
	
	@Override
	public boolean isComponentDeleted() {
		return componentDeleted;
	}

	/**
	 * Defult implementation returns null, The components supported by IComponentRepository override this and returns valid data
	 */
	@Override
	public IComponentRepository getComponentRepository() {
		return null;
	}

	@Nullable
	public String getLabel() {
		return getName();
	}

    protected ArrayList<IPEProjectObjectEventsListener> listeners = new ArrayList<IPEProjectObjectEventsListener>();
    private ComponentEventNotifier notifier = new ComponentEventNotifier(this);

	private final @NonNull String runtimeUUID;
	
	@Override
	public @NonNull String getUniqueId() {
		return runtimeUUID;
	}

	public HashMap<String, String> getSymbolsToClear() {
		return symbolsToClear;
	}
	
}
