/*
 * Loads and saves the XML files that describe components, processor components, templates and bean
 * interfaces, and turns them into headers, interfaces and configured components. Subclasses supply
 * the abstract loaders for full components, configurations and compilers. Template loading reads a
 * template file, loads its base component through those abstract loaders, then applies the
 * template's stored property state to it. Bean interfaces are cached in a static table of weak
 * references shared by every instance, and registerListeners refreshes the cached interfaces when
 * repositories or components change. Static helpers build the relative and absolute paths of
 * component files and map between Java and legacy property class names.
 */
package com.lorridor.core;

import com.lorridor.configuration.PEConfiguration;
import com.lorridor.configuration.debug.PEDebug;
import com.lorridor.core.PEinterface.IPEApplication;
import com.lorridor.core.PEinterface.IPEProject;
import com.lorridor.core.adapters.PackageFilterProvider;
import com.lorridor.core.items.InspItem;
import com.lorridor.core.repositories.IComponentReference;
import com.lorridor.core.repositories.IComponentRepository;
import com.lorridor.core.repositories.IComponentRepositoryCenter;
import com.lorridor.core.repositories.ITemplateReference;
import com.lorridor.core.repositories.RepositoryChangeEvent;
import com.lorridor.core.repositories.internal.IRepositoryChangeListener;
import com.lorridor.core.utils.LegacyUtils;
import com.lorridor.debug.Logging;
import com.lorridor.packages.IPackageAPI;
import com.lorridor.packages.IPackageFilter;
import com.lorridor.utils.NonNull;
import com.lorridor.utils.Nullable;
import com.lorridor.utils.files.UtilsFile;
import com.lorridor.utils.filters.IVisitable;
import com.lorridor.utils.lang.StringPool;
import com.lorridor.utils.text.UtilsText;
import com.lorridor.utils.xml.XmlUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IStatus;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

public abstract class BeanLoader {
	
	/**
	 * Separator used inside interface keys and names that contain a sub-directory; a name holding
	 * one also selects the Beans folder rather than Templts for templates.
	 */
	@NonNull
	private static final String BACKSLASH_STRING = "\\";
	
	/**
	 * Key under which loadTemplate stores the template's BeanState element on the component with
	 * setData, after renaming that element to PEObject.
	 */
	@NonNull
	public static final String KEY_TEMPLATE_STATE = "TEMPLATE_STATE";
	
	/**
	 * Cache of the component xml documents
	 */
	protected Hashtable<String, Reference<Document>> itemDocumentCache = new Hashtable<String, Reference<Document>>();
	
	protected Hashtable<String, Long> itemDocumentCacheStamp = new Hashtable<String, Long>();
	
	/**
	 * BeanInterfaces cache per key = package id + '\' + repository name + '\' + interface name
	 */
	@NonNull
	protected static final Map<String, Reference<BeanInterface>> beanInterfacesTable = new Hashtable<String, Reference<BeanInterface>>();
	/**
	 * Not read by any method of this class.
	 */
	private static final boolean USE_XSL_FOR_HEADERS = false;
	
	
	protected static final int ITEM_DOCUMENT_CACHE_MAX_SIZE = 4;
	
	/**
	 * Maps Java property class names to legacy class names for getPEClassLegacyName. The table is
	 * static and filled once in the static block below. getPEClassJavaName works in the opposite
	 * direction by rewriting strings, not by reading this table.
	 */
	protected static Hashtable<String /*Java Name*/, String/*PE Class Name*/> propertyClassTable = new Hashtable<String, String>();
	static {
		propertyClassTable.put("IntegerItem", "TIntgItem");
		propertyClassTable.put("PrioItem", "TPrioItem");
		propertyClassTable.put("PriorItem", "TPriorItem");
		propertyClassTable.put("EventName", "TEvntName");
		propertyClassTable.put("EventItem", "TEvntItem");
		propertyClassTable.put("CpuCondGroupItem", "TCpuCondGrupItem");
		propertyClassTable.put("OperSystCondGroupItem", "TOperSystCondGrupItem");
		propertyClassTable.put("MethodItem", "TMthdItem");
		propertyClassTable.put("SpeedItem", "TSpeedItem");
		propertyClassTable.put("GroupItem", "TGrupItem");
		propertyClassTable.put("BoolItem", "TBoolItem");
		propertyClassTable.put("PortItem", "TPortItem");
		propertyClassTable.put("BoolGroupItem", "TBoolGrupItem");
		propertyClassTable.put("SignName", "TSignName");
		propertyClassTable.put("InterruptItem", "TIntrItem");
		propertyClassTable.put("CompNameItem", "TCompNameItem");
		propertyClassTable.put("CpuPeripheralFeatureCondGroupItem", "TCpuPrphFeatureCondGrupItem");
		propertyClassTable.put("PrescalerItem", "TPrscItem");
		propertyClassTable.put("EnumItem", "TEnumItem");
		propertyClassTable.put("EnumGroupItem", "TEnumGrupItem");
		propertyClassTable.put("TimeUniversalItem", "TTimeUniversalItem");
		propertyClassTable.put("PEverCondGroupItem", "TPEverCondGrupItem");
		propertyClassTable.put("ListItemFromFile", "TListItemFromFile");
		propertyClassTable.put("CpuFreqItem", "TCpuFreqItem");
		propertyClassTable.put("StringListItem", "TStrgListItem");
		propertyClassTable.put("RunXtrnDllItem", "TRunXtrnDllItem");
		propertyClassTable.put("DirectoryItem", "TDirectoryItem");
		propertyClassTable.put("CardItem", "TCardItem");
		propertyClassTable.put("StringItem", "TStrgItem");
		propertyClassTable.put("AddrItem", "TAddrItem");
		propertyClassTable.put("ImportPropFromCpu", "TImportPropFromCpu");
		propertyClassTable.put("DirectionItem", "TDrctItem");
		propertyClassTable.put("OdeItem", "T_ODEItem");
		propertyClassTable.put("PullItem", "TPullItem");
		propertyClassTable.put("PinFuncPropItem", "TPinFuncPropItem");
		propertyClassTable.put("PinRouteDirectionItem", "TPinRouteDirectionItem");
		propertyClassTable.put("StopBitsItem", "TStopBitsItem");
		propertyClassTable.put("WordWidthItem", "TWordWdthItem");
		propertyClassTable.put("PariItem", "TPariItem");
		propertyClassTable.put("CpuVariantItem", "TCpuVariantItem");
		propertyClassTable.put("IncludeItem", "TIncludeItem");
		propertyClassTable.put("RealItem", "TRealItem");
		propertyClassTable.put("CpuSpeedModeItem", "TCpuSpeedModeItem");
		propertyClassTable.put("InPEinvisibleGroup", "TInPEinvisibleGroup");
		propertyClassTable.put("GlobalItem", "TGlblItem");
		propertyClassTable.put("A_D_Item", "TA_D_Item");
		propertyClassTable.put("InheritedLinkItem", "TInhrLinkItem");
		propertyClassTable.put("InheritedItem", "TInhrItem");
		propertyClassTable.put("ADrsItem", "TADrsItem");
		propertyClassTable.put("TimingItem", "TTmngItem");
		propertyClassTable.put("PinNumItem", "TPinNumItem");
		propertyClassTable.put("PrescalerPeripheralItem", "TPrscPrphItem");
		propertyClassTable.put("IntegerEnumItem", "TIntgEnumItem");
		propertyClassTable.put("CompilerSelectionItem", "TCompilerSelectionItem");
		propertyClassTable.put("ASerItem", "TASerItem");
		propertyClassTable.put("AnalogCompItem", "TAnlgCompItem");
		propertyClassTable.put("HandShakItem", "THandShakItem");
		propertyClassTable.put("WdogItem", "TWdogItem");
		propertyClassTable.put("DateItem", "TDateItem");
		propertyClassTable.put("BtmpFileItem", "TBtmpFileItem");
		propertyClassTable.put("FileItem", "TFileItem");
		propertyClassTable.put("ListItem", "TListItem");
		propertyClassTable.put("TimeItem", "TTimeItem");
		propertyClassTable.put("AnalogCompItem", "TAnlgCompItem");
		propertyClassTable.put("InterruptSrcPeripheralItem", "TIntrSrcPrphItem");
		propertyClassTable.put("SSerItem", "TSSerItem");
		propertyClassTable.put("EdgeItem", "TEdgeItem");
		propertyClassTable.put("EdgePinItem", "TEdgePinItem");

		propertyClassTable.put("CAN_Item", "TCAN_Item");
		propertyClassTable.put("CaptItem", "TCaptItem");
		propertyClassTable.put("CounterItem", "TCntrItem");
		propertyClassTable.put("CfpiItem", "TCfpiItem");
		propertyClassTable.put("InitCodeItem", "TInitCodeItem");
		propertyClassTable.put("SharedItem", "TShrdItem");
		propertyClassTable.put("WdogActionItem", "TWdogActnItem");
		propertyClassTable.put("CustomItem", "TCustomItem");
	};
	
	
	/**
	 * Load a processor component.
	 * 
	 * @param componentRef
	 * @param project
	 * @return runtime representation of the component, or null
	 */
	@Nullable
	public abstract CPU loadCpuBean(@NonNull IComponentReference componentRef, @Nullable IPEProject project);
	
	/**
	 * Load a component.
	 * 
	 * @param componentRef
	 * @param project
	 * @return runtime representation of the component, or null
	 */
	@Nullable
	public abstract Bean loadBean(@NonNull IComponentReference componentRef, @Nullable IPEProject project);
	

	/**
	 * Loads new version of a component.
	 * 
	 * @param bean
	 * @param componentRef
	 * @param source
	 * @return true if the component was re-loaded, false otherwise
	 * 
	 */
	public abstract boolean reLoadBean(@NonNull Bean bean, @NonNull IComponentReference componentRef, @NonNull Object source);
	
	/**
	 * Loads BeanInterface from xml files.<br>
	 * Caches the beanInterface for future use.
	 * For more information about BeanInterfaces, see the description of the @see class BeanInterface and its xml source files.
	 * 
	 * @param interfaceName
	 * @param packageFilter
	 * @param repository
	 * @return
	 */
	@Nullable
	public BeanInterface loadInterface(@NonNull String interfaceName, @NonNull IPackageFilter packageFilter,@NonNull IComponentRepository repository) {
		// Picks the package holding the newest copy of the interface file, so that package's id
		// goes into the cache key; with no such package the id stays empty.
		IPEApplication peApplication = PEApi.getPEApplicationNonNull();

		String fileName = "Beans"+File.separatorChar  +interfaceName+".int";
		IPackageAPI packageAPI = peApplication.getPackages().findPakWithNewestFile(packageFilter, fileName );
		String packageID = "";
		if( packageAPI != null) {
			packageID = packageAPI.getPackageId();
		}
		
		// Key example: package "pkg", repository "repo", interface "Uart" gives "pkg\repo\Uart".
		// With no package the key starts with the separator.
		String interfaceKey = new StringBuilder(String.valueOf(packageID)).append(BACKSLASH_STRING).append(repository.getName()).append(BACKSLASH_STRING).append(interfaceName).toString();
		Reference<BeanInterface> resultRef = beanInterfacesTable.get(interfaceKey);
		
		// A weak entry can be cleared by the garbage collector once no BeanInterface is strongly
		// held elsewhere; a cleared entry is treated as a miss and the file is parsed again.
		BeanInterface result = null == resultRef ? null : resultRef.get();
		if( null == result) {	// caching up
			Document doc = null;
			Element root = null;
			String message = "_unknown_";
			try {
				// The file comes through the application, filtered by the package filter, rather
				// than read straight from disk.
				InputStream systemFile = peApplication.getSystemFile(packageFilter,fileName);
				if (systemFile != null) {
					SAXBuilder saxBuilder = new SAXBuilder();
					doc = saxBuilder.build(systemFile);
					systemFile.close();
				} else {
					message = Messages.BeanLoader_ErrCouldNotFindInterfaceFile;
				}
			} catch (Exception e) {
				PEDebug.printStackTraceForDebug(e);
				message = e.getMessage();

				doc = null;
			}
			// Both a missing file and a parse failure end here with null. The error is logged only
			// when the debug flag is on, so in normal runs the caller gets null silently.
			if ( doc == null) {
				if(PEDebug.isCDEdebug()) {
					PECoreActivator.logAppend(IStatus.ERROR, MessageFormat.format(Messages.BeanLoader_ErrorLoadingInterface, fileName, message));
				}
				return null;
			}
			root = doc.getRootElement();
	
			// find bean directory in bean name
			int beanDirStart = interfaceName.lastIndexOf(BACKSLASH_STRING);
			// When no backslash is found, the platform separator is tried instead. If it is found
			// past index 0, the name is logged as a warning and converted to Windows separators
			// before use.
			if( beanDirStart == -1 ) {
				beanDirStart = interfaceName.lastIndexOf(File.separator);
				if( beanDirStart > 0 ) {						
					PECoreActivator.logAppend(IStatus.WARNING, MessageFormat.format(Messages.BeanLoader_WarningInterfaceNameWithBackslash, interfaceName));				
					interfaceName = UtilsFile.convertToWinPathFormat(interfaceName);
				}
			}
			final String subDir;
			// A separator at index 0 or none at all gives an empty sub-directory. For "Dir\Uart"
			// the index is 3 and subDir is "Dir".
			if( beanDirStart > 0 ) {
				subDir = UtilsText.safeString(interfaceName.substring(0, beanDirStart)); 
			} else {
				subDir = "";
			}
			
			// building up
			result = new BeanInterface(repository,subDir);
			result.loadComponent(root,interfaceName);
			// Only a weak reference is stored, so the table never keeps an interface alive by
			// itself. This class only adds entries to the table.
			beanInterfacesTable.put(interfaceKey, new WeakReference<BeanInterface>(result));
		}
		return result;
	}
	
	/**
	 * Load the Header object of a Template
	 * @param templateRef
	 * @param baseDirName
	 * @return
	 */
	@Nullable
	public BeanHeader loadTemplateHeader(@NonNull IComponentReference templateRef, @Nullable String baseDirName) {
		
		// Delegates with a filter built from the reference's repository and no project, then
		// records which reference the header came from.
		BeanHeader header = loadTemplateHeader(templateRef.getName(), baseDirName, new PackageFilterProvider(null, templateRef.getRepository()));
		if( null != header) {
			header.componentReference = templateRef; 
		}
		return header;
	}
	
	

	@Nullable
	public BeanHeader loadTemplateHeader(@NonNull String templateName, @Nullable String baseDirName, @NonNull Object packageFilter) {
		
		String fileName;
		// A non-empty base directory means the template sits inside that component's directory
		// under Beans with a .dev extension. Otherwise a name containing a backslash is looked up
		// under Beans and a plain name under Templts.
		if (baseDirName != null && !baseDirName.equals("")) {
			String componentTemplateName = baseDirName + File.separatorChar+ templateName;
			fileName = "Beans"+File.separatorChar + 
					componentTemplateName + ".dev"; 
		} else {
			fileName = (templateName.contains(BACKSLASH_STRING) ? "Beans" : "Templts") + File.separatorChar + templateName + ".dev"; 
			
			// CPU beans might have
			String cpuTemplate = UtilsFile.changeFileExtension(fileName, ".cpu");
			// Here the .cpu variant wins whenever it exists, even if a .dev file also exists.
			// loadTemplate instead tries .cpu only when the .dev stream is missing.
			if( PEApi.getPEApplicationNonNull().fileExists(packageFilter, cpuTemplate) ) {
				fileName = cpuTemplate;
			}
		}
		
		Document doc = null;
		Element root = null;
		
		try {
			SAXBuilder saxBuilder = new SAXBuilder();
			// A missing file or a parse error is caught below, printed to stdout and the log, and
			// the method returns null.
			doc = saxBuilder.build(PEApi.getPEApplicationNonNull().getSystemFile(packageFilter, fileName));

		} catch (Exception e) {
			System.out.println(MessageFormat.format(Messages.BeanLoader_ErrorLoadingTemplateLog, fileName, e.getMessage()));
			PECoreActivator.logAppend(IStatus.ERROR, MessageFormat.format(Messages.BeanLoader_ErrorLoadingTemplateLog, fileName, e.getMessage()));
			doc = null;
		}
		if ( doc == null) {
			return null;
		}
		
		root = doc.getRootElement();
		BeanHeader header = new BeanHeader();
		header.author = root.getChildText("Author");
		header.icon = root.getChildText("Icon");
		
		String category = root.getChildText("Category");
		header.category = category == null ? null : LegacyUtils.correctComponentCategory(category);
		header.description = root.getChildText("Description");
		// Either "true" or "yes", in any case, marks the template as usable only for inheritance
		// sharing.
		header.forSharingOnly = "true".equalsIgnoreCase(root.getChildText("OnlyForInheritanceSharing")) 
				|| "yes".equalsIgnoreCase(root.getChildText("OnlyForInheritanceSharing"));
		header.version = root.getChildText("Version");
		Element beanState = root.getChild("BeanState");
		// BeanType is preferred and Name is the fallback, matching the order used in loadTemplate.
		// saveTemplate writes both.
		header.requestedType = beanState.getChildText("BeanType");
		
		if (header.requestedType == null) {
			header.requestedType = beanState.getChildText("Name");
		}
		header.baseComponentRepository = beanState.getChildText("Repository");
		header.setUUID(beanState.getChildText("ComponentUUID"));
		header.type = templateName;

		// The processor-settings option is copied into the options map; an absent element is
		// stored as a null value.
		header.getOptions().put("PrphSettings4Cpu", StringPool.internOrNull(root.getChildText("PrphSettings4Cpu")));
		header.template = true;
		header.name = templateName;
		return header;
	}


	
	/**
	 * Loads a template file (a file from the Templates folder)
	 * 
	 * @param templateRef
	 * @param baseDirName
	 * @param project
	 * @return
	 */
	@Nullable
	public Comp loadTemplate(@NonNull IComponentReference templateRef, @Nullable String baseDirName, @NonNull IPEProject project) {
		String templateName = templateRef.getName();
		// The filter includes the project, unlike in loadTemplateHeader, so the lookup can take
		// project-specific files into account.
		PackageFilterProvider packageFilterProvider = new PackageFilterProvider(project,templateRef.getRepository());
		String fileName = null;		
		String componentTemplateName = null;
		InputStream is = null;
		try 
		{
			// Search order: the file inside the bean directory first, then Beans or Templts by
			// name, and finally the same path with a .cpu extension. The first stream found is
			// used.
			if (baseDirName != null && !baseDirName.equals("")) {
				// Template inside bean directory with same name as the bean
				componentTemplateName = baseDirName + File.separatorChar+ templateName;
				fileName = "Beans"+File.separatorChar + 
						componentTemplateName + ".dev"; 
				is = PEApi.getPEApplicationNonNull().getSystemFile(packageFilterProvider, fileName);
			}
			if (is == null) {
				// Template outside bean directory
				componentTemplateName = templateName;
				fileName = (templateName.contains(BACKSLASH_STRING) ? "Beans" : "Templts") + File.separatorChar + templateName + ".dev"; 
				is = PEApi.getPEApplicationNonNull().getSystemFile(packageFilterProvider, fileName);
				if( null == is ) {		// CPU beans might have
					String cpuTemplate = UtilsFile.changeFileExtension(fileName, ".cpu");
					if( PEApi.getPEApplicationNonNull().fileExists(packageFilterProvider, cpuTemplate) ) {
						fileName = cpuTemplate;
						is = PEApi.getPEApplicationNonNull().getSystemFile(packageFilterProvider, fileName);
					}
				}
			}
			Document doc = null;
			Element root = null;
			try {
				SAXBuilder saxBuilder = new SAXBuilder();
				if (is != null) {
					doc = saxBuilder.build(is);
				} else {
					// A missing file is logged as an error only when the repository has no
					// non-processor component of that name. When such a component exists, the
					// fallback below is expected.
					IComponentRepository repository = templateRef.getRepository();
					if( null == repository.getNonProcessorComponentByName(templateName)) {
						PECoreActivator.logAppend(IStatus.ERROR, MessageFormat.format(Messages.BeanLoader_ErrorLoadingTemplateLog, fileName, Messages.BeanLoader_ErrCouldNotFindTemplateFile));
					}
				}
			} catch (Exception e) {
				PECoreActivator.logAppend(IStatus.ERROR, MessageFormat.format(Messages.BeanLoader_ErrorLoadingTemplateLog, fileName, e.getMessage()));
				doc = null;
			}
			// With no parsed template the reference is loaded as an ordinary component, so callers
			// can pass component references here too.
			if ( doc == null) {
				// No template file: load the reference as a component
				return loadBean(templateRef, project);
			}
			root = doc.getRootElement();
			if( ! "Template".equals(root.getName()) ) {
				return null;
			}
			// fixTemplateState works on a copy, so the document's own BeanState is not modified.
			Element beanState = fixTemplateState(root.getChild("BeanState"));
			if(beanState == null) {
				return null;
			}
			String beanType = beanState.getChildText("BeanType");
			if (beanType == null) {
				beanType = beanState.getChildText("Name");
			}
			
			// A template reference points to the component it was made from. Any other reference
			// is used as its own base component.
			IComponentReference baseCompRef = templateRef;
			if (templateRef instanceof ITemplateReference) {
				ITemplateReference tplRef = (ITemplateReference) templateRef;
				baseCompRef = tplRef.getBaseComponentReference();
			} 	
			
			assert baseCompRef != null;
						
			// The base is tried as a regular component first and then as a processor component;
			// null from both makes the method return null.
			Comp comp = loadBean(baseCompRef, project);
			
			if (comp == null) {
				comp = loadCpuBean(baseCompRef, project);
			}
			if( comp == null) {
				return null;
			}
			
			// The recorded template name includes the base directory when the file was found
			// inside the bean directory.
			comp.setTemplate(componentTemplateName);
			comp.setProject(project);
			
			// Load properties info to Bean properties
			if ( beanState != null ) {
				//  load PE properties values
				comp.loadListsState(beanState);
				// invalidate runs after loadListsState so that the newly loaded property values
				// take effect.
				comp.invalidate();
				
				// Renaming to PEObject changes the stored copy only, because beanState is the
				// clone made by fixTemplateState.
				beanState.setName("PEObject");
				// Keep the template state in the component
				comp.setData(KEY_TEMPLATE_STATE, beanState);
			}
			
			return comp;
			
		} finally {
			// The stream is closed on every exit path, including the early null returns and the
			// fallback to loadBean. A close failure is logged, not thrown.
			if( is != null ) {
				try {
					is.close();
				} catch (IOException e) {
					PECoreActivator.logError(e);
				}
			}
		}
		
	}
	
	/**
	 * Returns a cloned BeanState ready to apply, and the argument must not be null. If the state
	 * has neither CompStateIsTemplate nor CompStateIsImportOrPaste but has BeanVersion, a
	 * CompStateIsTemplate element with text "true" is inserted at BeanVersion's index, just before
	 * it. Then every CompNumb element at any depth is detached from the copy.
	 */
	public Element fixTemplateState(Element state) {
		Element newState = (Element)state.clone();
		Element templateStateNode = newState.getChild("CompStateIsTemplate");
		if( null == templateStateNode ) {
			templateStateNode = newState.getChild("CompStateIsImportOrPaste");
		}
		
		Element beanVersionNode = newState.getChild("BeanVersion");
		if( null == templateStateNode && null != beanVersionNode) {
			templateStateNode = new Element("CompStateIsTemplate");
			templateStateNode.setText("true");
			newState.addContent(newState.indexOf(beanVersionNode), templateStateNode);
		}
		// removes all CompNumb elements from the state tree
		IVisitable<Element> tr = new IVisitable<Element>() {
			@Override
			public void accept(Element visitor) {
				// The children are copied to an array first because detach changes the live JDOM
				// child list; removing while iterating that list directly would fail. A detached
				// CompNumb subtree is not visited further.
				for( Element el : (Element[]) visitor.getChildren().toArray(new Element[0])) {
					if( "CompNumb".equals(el.getName())) {
						el.detach();
					} else {
						accept(el);					
					}
				}
			}
		};
		tr.accept(newState);
		return newState;
	}


	/**
	 * Loads Template xml structure in Comp structure - except the header info 
	 * 
	 * @param comp
	 * @param absoluteFilePath
	 * @return
	 * @throws IOException
	 * @throws JDOMException
	 */
	public boolean loadTemplate(Comp comp, String absoluteFilePath) throws IOException, JDOMException{
		File file = new File(absoluteFilePath);
		SAXBuilder saxBuilder = new SAXBuilder();
		// Parse and I/O errors are thrown to the caller rather than logged, unlike the other
		// loaders.
		Document doc = saxBuilder.build(file);
		if (doc == null) {
			return false;
		}
		Element template = doc.getRootElement();
 		if( ! "Template".equals(template.getName()) ) {
			return false;
		}
		Element beanState = template.getChild("BeanState");
		String beanType = beanState.getChildText("Name");

		// The type check runs only when the component has a header. The comparison ignores case
		// and reads Name, not BeanType.
		if( comp.header != null && !comp.getType().equalsIgnoreCase(beanType)) {
			return false;
		}
		// Load properties info to Bean properties
		comp.loadListsState(beanState);
		comp.invalidate();
		return true;
	}
	
	/**
	 * Stores Comp structure to a file (as Template)
	 * @param comp
	 * @param absoluteFilePath - path of the template file to store
	 * @throws IOException
	 */
	public void saveTemplate(Comp comp, String absoluteFilePath) throws IOException {
		// Writes the template with a fixed author and version and a description naming the
		// component. The null category makes the component header's category be used.
		saveTemplate(comp, absoluteFilePath, "LorriDor", "01.00", "Created by LorriDor from Component " + comp.getName(), null);
	}
	
	/**
	 * Stores Comp structure to a file (as Template)
	 * @param comp
	 * @param absoluteFilePath - path of the template file to store
	 * @throws IOException
	 */
	public void saveTemplate(Comp comp, String absoluteFilePath, String author, String version, String description, String category) throws IOException{
		Document doc = new Document();
		Element rootEl = new Element("Template");

		XmlUtils.storeXmlTextValue(rootEl, "Author", author);
		XmlUtils.storeXmlTextValue(rootEl, "Description", description);
		XmlUtils.storeXmlTextValue(rootEl, "Version", version);
		if (comp.header != null) {
			XmlUtils.storeXmlTextValue(rootEl, "Icon", comp.header.icon);
		}
		// An empty category counts as absent and falls back to the header's category. When that is
		// also null, no Category element is written.
		String categoryName = "".equals(category) ? null : category;
		if (categoryName == null && comp.header != null) {
			categoryName = comp.header.getCategory();
		}
		if (categoryName != null) {
			XmlUtils.storeXmlTextValue(rootEl, "Category", categoryName);
		}
		// Not for inheritance sharing only
		XmlUtils.storeXmlTextValue(rootEl, "OnlyForInheritanceSharing", "false");
		
		Element componentState = new Element("BeanState");
		
		// Repository and ComponentUUID are written only when known; loadTemplateHeader reads them
		// back into baseComponentRepository and the UUID.
		if (comp.getHeader() != null && comp.getHeader().getBaseComponentRepository() != null) {		
			XmlUtils.storeXmlTextValue(componentState, "Repository", comp.getHeader().getBaseComponentRepository());			
		}
		
		if (comp.getHeader() != null && comp.getHeader().getUUID() != null) {		
			XmlUtils.storeXmlTextValue(componentState, "ComponentUUID", comp.getHeader().getUUID());			
		}
		
		XmlUtils.storeXmlTextValue(componentState, "BeanType", comp.getType());
		// The type is written under both BeanType and Name, because loaders read BeanType first
		// and fall back to Name, and loadTemplate(Comp, String) reads Name.
		XmlUtils.storeXmlTextValue(componentState, "Name", comp.getType());
		
		UtilsXML.writeArray(componentState, "Comment", new String[0]);
		// The Template element holds the target file name without its extension, for example
		// "MyTimer" for ".../MyTimer.dev".
		XmlUtils.storeXmlTextValue(componentState, "Template", UtilsFile.getFileNameWithoutExtension(new File(absoluteFilePath).getName()));
		
		XmlUtils.storeXmlTextValue(componentState, "BeanVersion", comp.beanVersion);
		
		// Collect PE properties values
		comp.saveListsState(componentState, -1L);
		rootEl.addContent(componentState);

		doc.setRootElement(rootEl);
		XmlUtils.saveXmlDocument(doc, absoluteFilePath);
	}

	/**
	 * Creates a configuration object
	 * 
	 * @return
	 */
	public abstract Configuration loadConfiguration();
	
	/**
	 * Loads the "User Folder"
	 * 
	 * @return
	 */
	abstract public UserFolder loadUserFolder();
	
	public abstract DestCompiler loadDestCompiler(String destCompilerName, CPU cpu);
	
	/**
	 * Builds a header from the trimmed header document. Name and requested type are always
	 * overwritten with the reference's name, and the processor flag is set only for
	 * DOCUMENT_TYPE_CPU. Returns null when there is no document, no root or no Header element.
	 */
	public BeanHeader loadBeanHeader(IComponentReference compRef, int documentType) {
		Document doc = loadBeanHeaderDoc(compRef, documentType);
		BeanHeader bh;
		if ( doc != null) {
			Element root = doc.getRootElement();
			if( root != null ) {
				bh = loadBeanHeader(root);
				if( bh == null ) {
					return null;
				}
				bh.requestedType = new String( compRef.getName());
				bh.name = new String(compRef.getName());
				bh.cpubean = documentType == BeanLoader.DOCUMENT_TYPE_CPU;
				bh.componentReference = compRef;
				return bh;
			}
		}
		return null;
	}

	/**
	 * Builds a new document whose root is Bean, holding clones of the source's Header, Options and
	 * IncludeBean children in that order; missing children are skipped. A NoBean root without
	 * Options is itself cloned into a new Options element, which is added first, so a NoBean root
	 * with a Header gives Bean, then Options wrapping NoBean, then Header.
	 */
	private static Document createBeanHeaderDocument(Document source){
		if( null == source ) return null;
		
		Document result = new Document();
		Element rootElement = new Element("Bean");
		result.setRootElement(rootElement);
		
		String elementnames[] = new String[]{ "Header", "Options", "IncludeBean" };
		
		Element sourceRoot = source.getRootElement();
		if( null == sourceRoot ) return null;
		if( "NoBean".equals( sourceRoot.getName() ) && null == sourceRoot.getChild("Options")) {
			// NoBean root without Options: wrap it into an Options element
			Element options = new Element("Options");
			rootElement.addContent(options);
			options.addContent( (Element)sourceRoot.clone());
		}
		for(  String elName:elementnames ) {
			final Element e = sourceRoot.getChild(elName); 
			if( null != e) {
				rootElement.addContent( (Element)e.clone());
			}
		}
		return result;
	}
	/**
	 * The stream passed to getBeanXMLDocument is null, so the full document is always trimmed by
	 * createBeanHeaderDocument. An IOException is printed and the document built so far, possibly
	 * null, is returned.
	 */
	public Document loadBeanHeaderDoc(IComponentReference compRef, int documentType) {
		Document doc = null;
		try {
			InputStream xslInpStream = null;
		       doc = getBeanXMLDocument(compRef.getName(), documentType, xslInpStream, new PackageFilterProvider(null, compRef.getRepository()));
		       if( null == xslInpStream ) {
		    	   doc = createBeanHeaderDocument(doc);
		       } else {
		           xslInpStream.close();		    	       	
		       }
		} catch (IOException e) {
			e.printStackTrace();
		}
		return doc;
	}
	
	@Nullable
	private static Collection<ISupportedDerivativesAndPeripheralsMask> loadSupportedDerivativesAndPeripheralsMasks(@NonNull Element element) {
		List<ISupportedDerivativesAndPeripheralsMask> result = null;
		List<Element> suppDerElements = element.getChildren("supported_derivatives");
		if( null != suppDerElements ) {
			for( Element suppDerElement:suppDerElements) {
				if( null != suppDerElement ) {
					SupportedDerivativesAndPeripheralsMask suppDerivarivesPeripheralsMask = new SupportedDerivativesAndPeripheralsMask(suppDerElement);
					if( null == result ) {
						result = new ArrayList<ISupportedDerivativesAndPeripheralsMask>();
					}
					result.add(suppDerivarivesPeripheralsMask);
				}
			}
		}
		return result;
	}
	
	/**
	 * Returns null when the root has no Header element. Without an Options element only the Header
	 * fields are filled, and category stays unset.
	 */
	protected BeanHeader loadBeanHeader(Element root) {
		BeanHeader header = new BeanHeader();
		Element headerElement = root.getChild("Header");
		if( null == headerElement ) {
			return null;
		}
		loadBeanHeader(headerElement, header);
		Element element = root.getChild("Options");
		if( null != element) {
			Element el = null;
			HashMap<String, String> optionsHashMap = new HashMap<String, String>();
			List<String[]> optionsList = new ArrayList<String[]>();
			// Options go into a map, where a repeated name keeps the last value, and into an
			// ordered list, which keeps every pair; saveBeanHeader writes from the list when it
			// exists.
			convertOptionsToHash(element, optionsHashMap, optionsList);
			header.setOptions( optionsHashMap ); 
			header.setOptionsList( optionsList ); 
			header.setSupportedDerivativesAndPeripherals( loadSupportedDerivativesAndPeripheralsMasks( element ));
			el = element.getChild("Category");
			String text = null;
			if( null != el && null != (text = el.getText()) ) {
				header.category = StringPool.intern(LegacyUtils.correctComponentCategory(text));
			} else {
				// A missing or empty Category falls back to this fixed category.
				header.category = "Software-User Components";
			}
			el = element.getChild("DemoDriver");
			if( el != null ) {
				header.demoDriver = "yes".equalsIgnoreCase(el.getText());
			}
			el = element.getChild("DriverContainsInfoAboutSupportedProcessors");
			if( el != null ) {
				// An explicit "yes" gives flag 2 and any other text gives 1; without the element
				// the flag keeps its default. addMissingInfoFromComponentToTemplate uses 2 for
				// processor-filterable components.
				header.CDBFlags = ( "yes".equalsIgnoreCase(el.getText()) ? 2 : 1 );
			}
			 
			el = element.getChild("BeanLevel");
			String text1;
			if( null != el && null != (text1 = el.getText()) ) {
				header.level = StringPool.intern( text1 );
			} 
			el = element.getChild("OnlyForInheritanceSharing");
			if( el != null ) {
				header.forSharingOnly = "true".equalsIgnoreCase(el.getText()) || "yes".equalsIgnoreCase(el.getText());
			}
			el = element.getChild("UI_ComponentName");
			if (el != null) {
				header.uiType = el.getText();   
			}
		}
		return header;
	}
	
	/**
	 * Loads options from features (xml node) into several structures: map of key-value and vector of couples of values
	 * 
	 * @param options - xml node containing features
	 * @param stringValueMap - map of key-value
	 * @param optionsList - vector of couples of values
	 */
	static void convertOptionsToHash(Element options, Map<String, String> stringValueMap, List<String[]> optionsList) {
		List<Element> optionList = options.getChildren();
		for( Element el : optionList) {
			String text = StringPool.internOrNull(el.getText());
			String name = StringPool.internOrNull(el.getName());
			stringValueMap.put(name, text);
			optionsList.add(new String[] {name, text});				
		}
	}
	

	/**
	 * Wraps the header and options written by saveBeanHeader(Element, BeanHeader) in a new
	 * document with a Bean root.
	 */
	protected Document saveBeanHeader(BeanHeader header) {
		Document doc =  new Document();
		Element root = new Element("Bean");
		saveBeanHeader(root, header);
		doc.addContent(root);
		return doc;
	}
	
	public abstract InspItem loadCompItem(@NonNull String name, @NonNull Comp comp, @NonNull List<InspItem> items);

	/**
	 * Reads the nested IncludeBean child of the IncludeBean element. Returns null when either
	 * level is missing.
	 */
	public String beanIsIncluding(Element root) {
		Element element = root.getChild("IncludeBean");
		if( null != element) {
			return element.getChildText("IncludeBean");
		}
		return null;
	}

	/**
	 * Reads the fields of a Header element. Type and requested type are set to the name even when
	 * Name is missing, in which case they take the header's current name.
	 */
	protected void loadBeanHeader(Element element, BeanHeader header) {
		String text = element.getChildText("Name");
		if(text != null) {
			header.name = StringPool.intern(text);
		}
		
		// requestedType
		header.type = header.name;
		header.requestedType = header.type;

		header.setUUID(element.getChildText("UUID"));
		header.description = element.getChildText("Description");
		text = element.getChildText("Author");
		if(text != null) {
			header.author = StringPool.intern(text);
		}
		header.version = element.getChildText("Version");
		header.icon = element.getChildText("Icon");
		if (header.icon != null) {
			StringPool.intern(header.icon);
		}
		header.typesFiles = element.getChildText("TypesFiles"); 
		header.fileVersion = element.getChildText("FileVersion");
		header.originRepository = element.getChildText("OriginRepository");
		List<?> sharedDataElements = element.getChildren("SharedData");
		// The shared-data list is replaced only when SharedData elements exist; otherwise an
		// existing list is left as it was.
		if( null != sharedDataElements && !sharedDataElements.isEmpty()) {
			List<String> sharedDataList = header.sharedDataList;
			if( null == sharedDataList ) {
				header.sharedDataList = new ArrayList<String>(sharedDataElements.size());
			} else {
				sharedDataList.clear();
			}
			for( Object el:sharedDataElements) {
				if( el instanceof Element && null != header.sharedDataList ) {
					header.sharedDataList.add(((Element)el).getValue());
				}
			}
		}
	}

	/**
	 * Appends a Header element and an Options element to root. These are the same two elements
	 * loadBeanHeader(Element) reads back.
	 */
	protected void saveBeanHeader(Element root, BeanHeader header) {
		Element elHeader = new Element("Header");
		root.addContent(elHeader);
		XmlUtils.storeXmlTextValue(elHeader, "Name", header.name);
		XmlUtils.storeXmlTextValue(elHeader, "Type", header.requestedType);
		if( !UtilsText.isEmpty( header.getUUID())) {
			XmlUtils.storeXmlTextValue(elHeader, "UUID", header.getUUID());
		}
		XmlUtils.storeXmlTextValue(elHeader, "Description", header.description);
		XmlUtils.storeXmlTextValue(elHeader, "Author", header.author);
		XmlUtils.storeXmlTextValue(elHeader, "Version", header.version);
		XmlUtils.storeXmlTextValue(elHeader, "Icon", header.icon);
		XmlUtils.storeXmlTextValue(elHeader, "TypesFiles", header.typesFiles);
		XmlUtils.storeXmlTextValue(elHeader, "FileVersion", header.fileVersion);
		if( !UtilsText.isEmpty(header.originRepository)) {
			XmlUtils.storeXmlTextValue(elHeader, "OriginRepository", header.originRepository);
		}
		List<String> sharedDatalist= header.sharedDataList;
		if( sharedDatalist != null ) {
			for( String sharedData:sharedDatalist) {
				XmlUtils.storeXmlTextValue(elHeader,"SharedData",sharedData);
			}
		}
		
		Element elOptions = new Element("Options");

		HashMap<String, String> options = header.getOptions();
		List<String[]> optionsList = header.getOptionsList(); 
		
		// Option sources in order of preference: the ordered list, which keeps the original order
		// and duplicates, then the map, then the individual header fields. Pairs whose length is
		// not 2 are skipped.
		if( null != optionsList ) {
			for( String[] pairs:optionsList) {
				assert 2 == pairs.length;
				if( 2 != pairs.length ) continue;
				XmlUtils.storeXmlTextValue(elOptions,pairs[0],pairs[1]);
			}
		} else if( null != options ){
			for( String name : options.keySet() ) {
				XmlUtils.storeXmlTextValue(elOptions,name,options.get(name));				
			}
		} else {
			XmlUtils.storeXmlTextValue(elOptions, "Category", header.category);
			XmlUtils.storeXmlTextValue(elOptions, "DemoDriver", header.demoDriver ? "yes" : "no");
			XmlUtils.storeXmlTextValue(elOptions, "BeanLevel", header.level);
			if( null != header.uiType) {
				XmlUtils.storeXmlTextValue(elOptions, "UI_ComponentName", header.uiType);
			}
		}			
		
		root.addContent(elOptions);
	}
		
	/**
	 * Return XML document for bean and cpu as arg. "documentType"
	 */
	public Document getBeanXMLDocument(String componentType, int documentType, Object packageFilter) {
		// Convenience overload that passes no XSL stream.
		return getBeanXMLDocument(componentType, documentType, null, packageFilter);
	}

	public abstract Document getBeanXMLDocument(String componentType, int documentType, InputStream xslInputStream, Object packageFilter);
	
	
	/**
	 * Document type codes used by getBeanXmlDocumentPath to choose the folder and extension, and
	 * by loadBeanHeader to set the processor flag.
	 */
	public static final int DOCUMENT_TYPE_COMPONENT = 1;
	public static final int DOCUMENT_TYPE_CPU       = 2;
	public static final int DOCUMENT_TYPE_CONFIGURATION       = 3;
	public static final int DOCUMENT_TYPE_COMPILER       = 4;

	/**
	 * @return The mapped name of the input parameter
	 */
	public static String getPEClassJavaName(String PEClassName) {
		final String prefix = "T";
		String newName = PEClassName;
		// These three names are already Java names that start with T, so their first letter is
		// kept.
		if( newName.startsWith(prefix) && !("TimingItem".equals(PEClassName)  || 
				"TimeUniversalItem".equals(PEClassName) ||
				"TimeItem".equals(PEClassName) )) {
			newName = newName.substring(1);
		}
		if( newName.contains("_Pred")) {
			newName = newName.replace("_Pred", "Pred");
		}
		if (newName.contains("Actn")) {
			newName = newName.replace("Actn", "Action");
		}
		if (newName.contains("Anlg")) {
			newName = newName.replace("Anlg", "Analog");
		}
		if (newName.contains("Cntr")) {
			newName = newName.replace("Cntr", "Counter");
		}
		if (newName.contains("Drct")) {
			newName = newName.replace("Drct", "Direction");
		}
		if( newName.contains("Evnt")) {
			newName = newName.replace("Evnt", "Event");
		}
		if( newName.contains("Glbl")) {
			newName = newName.replace("Glbl", "Global");
		}
		if( newName.contains("Grup")) {
			newName = newName.replace("Grup", "Group");
		}
		if (newName.contains("Inhr")) {
			newName = newName.replace("Inhr", "Inherited");
		}
		if (newName.contains("Intg")) {
			newName = newName.replace("Intg", "Integer");
		}
		if (newName.contains("Intr")) {
			newName = newName.replace("Intr", "Interrupt");
		}
		if( newName.contains("Mthd")) {
			newName = newName.replace("Mthd", "Method");
		}
		if (newName.contains("Tmng")) {
			newName = newName.replace("Tmng", "Timing");
		}
		if( newName.contains("Prph")) {
			newName = newName.replace("Prph", "Peripheral");
		}
		if (newName.contains("Prsc")) {
			newName = newName.replace("Prsc", "Prescaler");
		}
		if( newName.contains("Strg")) {
			newName = newName.replace("Strg", "String");
		}
		if( newName.contains("Shrd")) {
			newName = newName.replace("Shrd", "Shared");
		}
		if( newName.contains("Vrnt")) {
			newName = newName.replace("Vrnt", "Variant");
		}
		if( newName.contains("Wdth")) {
			newName = newName.replace("Wdth", "Width");
		}
		if (newName.contains("_ODE")) {
			newName = newName.replace("_ODE", "Ode");
		}
		return newName;
	}
	
	/**
	 * Looks up the legacy name in propertyClassTable. An unknown name is logged at debug level and
	 * returned unchanged.
	 */
	public static String getPEClassLegacyName (String javaClassName) {
		String newName = propertyClassTable.get(javaClassName);
		if (newName != null ) {
			return newName;
		} 
		Logging.logDebug(MessageFormat.format(Messages.BeanLoader_ErrUnknownPropertyType, javaClassName), "com.freescale.lorridor.core");
		return javaClassName;	// just in case, should not happen 
	}

	/**
	 * Full path to the named template file in user's working directory 
	 * 
	 * @param templateName
	 * @param cpuTemplate
	 * @return
	 */
	public static String getFullPathUserGlobalTemplate(String templateName, boolean cpuTemplate) {
		// Example: template "MyTimer" with cpuTemplate false gives the user working directory,
		// then Templts, then "MyTimer.dev".
		return PEConfiguration.UserWorkingDirectory + File.separator + "Templts"+File.separator + templateName + (cpuTemplate ? ".cpu" : ".dev");
	}
	
	/**
	 * Full path to the named template file inside PE installation
	 * 
	 * @param templateName
	 * @param cpuTemplate
	 * @return
	 */
	public static String getFullPathSystemGlobalTemplate(String templateName, boolean cpuTemplate) {
		return PEConfiguration.SystemDirectory + File.separator + "Templts"+File.separator + templateName + (cpuTemplate ? ".cpu" : ".dev");
	}
	
	/**
	 * Return relative path of bean in format Beans/Input/Input.bean
	 */
	@NonNull
	public static String getBeanRelativePath(String beanName) {
		// "Configuration" lives in the configuration directory as a single file; every other name
		// gets its own folder, for example Beans/Input/Input.bean.
		if( "Configuration".equals(beanName) ) {
			return PEConfiguration.ConfigPERelDirectory + File.separatorChar + beanName + ".bean";
		}
		return "Beans" + File.separatorChar + beanName + File.separatorChar + beanName + ".bean";
	}	
	
	protected static String getBeanFullPath(String beanName) {
		return PEConfiguration.SystemDirectory + File.separatorChar + getBeanRelativePath(beanName);
	}
	
	/**
	 * Return relative path of bean in format
	 * CPUs/CPU56F8345/CPU56F8345.bean
	 */
	@NonNull
	public static String getCpuRelativePath(String beanName) {
		return "CPUs" + File.separatorChar + beanName + File.separatorChar + beanName + ".bean";
	}	
	
	protected static String getCpuFullPath(String beanName) {
		return PEConfiguration.SystemDirectory + File.separatorChar + getCpuRelativePath(beanName);
	}
	
	/**
	 * returns relative path to requested bean Xml resource
	 * 
	 * @param beanName
	 * @param documentType
	 * @return
	 */
	@NonNull
	public static String getBeanXmlDocumentPath(String beanName, int documentType) {
		// An unknown document type leaves the path as the empty string.
		String fileName = "";
		switch (documentType) {
		case DOCUMENT_TYPE_COMPONENT:
			fileName = getBeanRelativePath(beanName);			
			break;
		case DOCUMENT_TYPE_CPU:
			fileName = getCpuRelativePath(beanName);			
			break;
		case DOCUMENT_TYPE_CONFIGURATION:
			fileName = PEConfiguration.ConfigPERelDirectory + File.separatorChar + beanName + ".bean";
			break;
		case DOCUMENT_TYPE_COMPILER:
			fileName = "Config" + File.separatorChar + "Compiler" + File.separatorChar + beanName + ".cmplr";
			break;
		}
		return fileName;
	}

	/**
	 * Copies header information which is not stored in saved templates
	 * from the component header to the template header.
	 */
	public void addMissingInfoFromComponentToTemplate(@NonNull BeanHeader targetTemplateHeader, @NonNull IComponentHeader componentHeader) {
		targetTemplateHeader.cpubean = componentHeader.isCpuBean();
		if( null == targetTemplateHeader.category ) {
			targetTemplateHeader.category = componentHeader.getCategory();			
		}
		targetTemplateHeader.requestedType = componentHeader.getRequestedType();
		targetTemplateHeader.demoDriver = componentHeader.isDemoDriver();
		if( componentHeader.isFilterableByProcessor() ) {
			targetTemplateHeader.CDBFlags = 2;
		}
		targetTemplateHeader.level = componentHeader.getLevel();
	}

	/**
	 * Each call adds another listener, so it should run once per application. The listener
	 * refreshes every still-live cached interface for the event types that break out of the switch
	 * and returns early for every other type.
	 */
	public void registerListeners() {
		// react on repository changes and refresh the cached bean interfaces
		IComponentRepositoryCenter center = PEApi.getPEApplicationNonNull().getComponentRepositoryCenter();
		center.addRepositoryChangeListener(new IRepositoryChangeListener() {
			@Override
			public void repositoryChanged(RepositoryChangeEvent event) {
				switch( event.getChangeType() ) {
					case REPOSITORY_REMOVED:
					case REPOSITORY_ADDED: 
					case SINGLE_NON_PROCESSOR_COMPONENT_ADDED: 
					case SINGLE_NON_PROCESSOR_COMPONENT_REMOVED: 
					case MULTIPLE_COMPONENTS_ADDED: 
					case SINGLE_COMPONENT_TEMPLATE_REMOVED:
						break;
					case REPOSITORY_UPDATED: return;
					case SINGLE_NON_PROCESSOR_COMPONENT_UPDATED: return;
					case SINGLE_PROCESSOR_COMPONENT_ADDED:
					case SINGLE_PROCESSOR_COMPONENT_REMOVED: 
					case SINGLE_PROCESSOR_COMPONENT_UPDATED: return;
					case SINGLE_PROJECT_SETTINGS_ADDED:
					case SINGLE_PROJECT_SETTINGS_UPDATED:  
					case SINGLE_PROJECT_SETTINGS_REMOVED: return;
					default: assert(false);
				}
				// Entries whose interface was already collected are skipped; they stay in the
				// table.
				for( Reference<BeanInterface> beanInterfaceRef:beanInterfacesTable.values()) {
					BeanInterface beanInterface = beanInterfaceRef.get();
					if( null != beanInterface ) {
						beanInterface.refreshRegisteredComponents(event);
					}
				}
			}
		});
		
	}
}
