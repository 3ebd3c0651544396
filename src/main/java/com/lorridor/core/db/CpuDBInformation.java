/*
 * Builds, per processor, a map from each component reference to the peripheral (device) names that
 * component supports on that processor, and answers support queries from it. The map is filled
 * either by parsing a ".cdb" INI file from the processor's package or online, by asking the
 * service config about every non-processor component of every repository. Instances are kept
 * softly in a static per-processor cache. A repository change listener, registered once in the
 * static initializer, drops or invalidates cached data. Bulk queries expect the map to be
 * completed first through updateForAllComponents or the background job, while
 * getSupportedPeripherals can fill single entries lazily. Test helpers write a map back in the
 * same INI layout and compare two maps.
 */
package com.lorridor.core.db;

import com.lorridor.configuration.debug.PEDebug;
import com.lorridor.core.IComponentHeader;
import com.lorridor.core.PEApi;
import com.lorridor.core.PECoreActivator;
import com.lorridor.core.PEinterface.IPEApplication;
import com.lorridor.core.PEinterface.IPEServiceConfig;
import com.lorridor.core.adapters.PackageFilterProvider;
import com.lorridor.core.repositories.IComponentReference;
import com.lorridor.core.repositories.IComponentRepository;
import com.lorridor.core.repositories.IComponentRepositoryCenter;
import com.lorridor.core.repositories.RepositoryChangeEvent;
import com.lorridor.core.repositories.TemplateComponentReference;
import com.lorridor.core.repositories.internal.IRepositoryChangeListener;
import com.lorridor.debug.Logging;
import com.lorridor.packages.IPackageAPI2;
import com.lorridor.utils.NonNull;
import com.lorridor.utils.Nullable;
import com.lorridor.utils.files.UtilsFile;
import com.lorridor.utils.io.IniLoader;
import com.lorridor.utils.lang.CollectionsUtils;
import com.lorridor.utils.lang.StringPool;
import com.lorridor.utils.text.UtilsText;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.lang.ref.Reference;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.core.runtime.jobs.Job;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

/**
 * Class for CDB information about association of components and supported peripherals.
 */
public class CpuDBInformation
{
	/**
	 * Section name that stops the parse loop in loadFromIni; test_saveCdbForTest writes it as the
	 * last section.
	 */
	@NonNull
	private static final String FILE_SECTION_END = "_end_"; //$NON-NLS-1$
	/**
	 * Appended to the processor name to form the data file name, e.g. processor "X" is looked up
	 * as CPUs/X/X.cdb.
	 */
	@NonNull
	private static final String CDB_EXT = ".cdb"; //$NON-NLS-1$
	//
	@NonNull
	private static final String ITEM_NAME_DEVICE = "Device"; //$NON-NLS-1$
	/**
	 * Item keys read in loadFromIni: each section holds one Device item, followed by repeated
	 * Repository, Bean and UUID groups.
	 */
	@NonNull
	private static final String ITEM_NAME_REPOSITORY = "Repository"; //$NON-NLS-1$
	@NonNull
	private static final String ITEM_NAME_COMPONENT_NAME = "Bean"; //$NON-NLS-1$
	@NonNull
	private static final String ITEM_NAME_COMPONENT_UUID = "UUID"; //$NON-NLS-1$

	/**
	 * Reference to the processor for which this object was created.
	 * 
	 */
	@NonNull
	private IComponentReference processorRef;

	/**
	 * For each component list of supported peripherals for this instance.
	 * 
	 */
	@NonNull
	private volatile Map<IComponentReference, Collection<String>> supportedDevicesForComponents = new ConcurrentHashMap<IComponentReference, Collection<String>>();

	/**
	 * Components for which the service returned null and whose header is filterable by processor.
	 * It is checked before the map, so these components are not queried again on later online
	 * passes.
	 */
	@NonNull
	private Set<IComponentReference> unsupportedComponents = Collections.newSetFromMap(new ConcurrentHashMap<IComponentReference, Boolean>());

	/**
	 * True once the map is known to be complete, either after a finished online pass or after a
	 * successful file load. It is volatile so that a result produced by the background job is seen
	 * by threads running the query methods. The invalidate methods clear it.
	 */
	private volatile boolean supportedDevicesForComponentsComplete = false;

	/**
	 * Only the flag is cleared and existing entries stay, so the next online pass queries just the
	 * components that are in neither the map nor unsupportedComponents.
	 */
	@SuppressWarnings("synthetic-access")
	protected void invalidateSupportedDevicesForComponentsComplete()
	{
		supportedDevicesForComponentsComplete = false;
	}

	/**
	 * Drops the entry whose repository and name match, so the next update asks the service about
	 * that component again. At most one entry is removed because of the break.
	 */
	@SuppressWarnings("synthetic-access")
	protected void invalidateSupportedDevicesForNonProcessorComponent(@NonNull IComponentRepository repository , @NonNull String compName)
	{
		// ConcurrentHashMap key-set iterators support remove and do not throw
		// ConcurrentModificationException while other threads put entries.
		Iterator<IComponentReference> iterator = supportedDevicesForComponents.keySet().iterator();
		while (iterator.hasNext())
		{
			IComponentReference compRef = iterator.next();
			if (compRef.getRepository().equals(repository) && compRef.getName().equals(compName))
			{
				iterator.remove();
				invalidateSupportedDevicesForComponentsComplete();
				break;
			}
		}
	}

	/**
	 * Constructor.
	 * 
	 * @param processorRef Processor reference
	 */
	@SuppressWarnings("synthetic-access")
	public CpuDBInformation(@NonNull IComponentReference processorRef)
	{
		this.processorRef = processorRef;
	}

	// - Factory ------------------------------------------------------------------------------------
	// -------------------------------------- CACHES structures -----------------------------------------------
	/**
	 * Cache for created CDB information. Values are held softly.
	 * Processor reference -> CDB info
	 */
	@NonNull
	private static final Map<IComponentReference, Reference<CpuDBInformation>> cdbCache = new ConcurrentHashMap<IComponentReference, Reference<CpuDBInformation>>();

	/**
	 * Returns the CDB information for the processor using CACHE.
	 * 
	 * @param cpuReference Processor reference
	 * @return CDB information
	 */
	@SuppressWarnings("synthetic-access")
	@NonNull
	public static CpuDBInformation getCpuDBInformation(@NonNull IComponentReference cpuReference)
	{
		// Returns the cached instance while its soft reference is still alive. If the entry is
		// missing or the reference was cleared by the GC, a new, empty instance is stored and
		// returned.
		Reference<CpuDBInformation> refCDB = getCdbCache().get(cpuReference);
		if (refCDB != null)
		{
			CpuDBInformation result = refCDB.get();
			if (result != null)
			{
				return (result);
			}
		}
		CpuDBInformation cdb = new CpuDBInformation(cpuReference);
		getCdbCache().put(cpuReference, new SoftReference<CpuDBInformation>(cdb));
		return (cdb);
	}

	/**
	 * Starts as a soft reference to null, so the first call parses the XML. After the GC clears
	 * the reference, the next call parses it again.
	 */
	@NonNull
	private Reference<Map<String, Collection<String>>> supportedInitComponentsAndPeripheralsRef = new SoftReference<Map<String, Collection<String>>>(null);

	/**
	 * Returns supported Init components and used peripherals.
	 *
	 * @return Map from upper-case Init component name to the peripherals it uses.
	 */
	@SuppressWarnings("unchecked")
	@NonNull
	Map<String, Collection<String>> getSupportedInitComponentsAndPeripherals()
	{
		Map<String, Collection<String>> supportedInitComponentsAndPeripherals = supportedInitComponentsAndPeripheralsRef.get();
		if (supportedInitComponentsAndPeripherals != null)
		{
			return (supportedInitComponentsAndPeripherals);
		}

		supportedInitComponentsAndPeripherals = new HashMap<String, Collection<String>>();
		IComponentRepository processorRepository = processorRef.getRepository();
		String relFileName = "CPUs" + File.separator + processorRef.getName() + File.separator + "peripheral_init_components.xml";  //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

		IPackageAPI2 processorPackages = processorRepository.getPackages();
		// When there are no packages or no such file, an empty map is cached, so the file is not
		// looked for again until the soft reference is cleared.
		if (processorPackages != null  &&  processorPackages.fileExists(processorRepository.getPackageFilter(), relFileName))
		{
			InputStream is = PEApi.getPEApplicationNonNull().getSystemFile(processorRepository.getPackageFilter() , relFileName);
			try {
				SAXBuilder builder = new SAXBuilder();
				// do not resolve external entities
				builder.setFeature("http://xml.org/sax/features/external-general-entities", false); //$NON-NLS-1$
				builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false); //$NON-NLS-1$
				Document doc = builder.build(is);
				Element rootElem = (doc == null)  ?  null :  doc.getRootElement();
				// Expected layout: a pex_init_components root whose children carry a name
				// attribute and contain one child per peripheral, each also with a name. Any other
				// root name yields an empty map.
				if  (rootElem != null  &&  rootElem.getName().equals("pex_init_components"))  //$NON-NLS-1$
				{
					for (Object compntObj : rootElem.getChildren())
					{
						if  (compntObj instanceof Element)
						{
							Element compntElem = (Element)compntObj;
							String initCompName = compntElem.getAttributeValue("name");  //$NON-NLS-1$
							if  (initCompName == null)
							{
								continue;
							}
							else
							{
								// This check runs only with assertions enabled; otherwise any
								// named element is accepted.
								assert initCompName.startsWith("Init_");  //$NON-NLS-1$
							}

							Collection<String> peripherals = new ArrayList<String>();
							for (Object prphObj : compntElem.getChildren())
							{
								if  (prphObj instanceof Element)
								{
									Element prphElem = (Element)prphObj;
									String peripheralName = prphElem.getAttributeValue("name");  //$NON-NLS-1$
									if  (peripheralName != null)
									{
										peripherals.add(peripheralName);
									}
								}
							}
							// Keys are upper-cased with the English locale, so "Init_ADC" is
							// stored as "INIT_ADC". A repeated name replaces the earlier entry.
							supportedInitComponentsAndPeripherals.put(initCompName.toUpperCase(Locale.ENGLISH), Collections.unmodifiableCollection(peripherals));
						}
					}
				}
			}
			catch (JDOMException e)
			{
				// After a parse or read error, whatever was collected before the error is still
				// made unmodifiable and cached below.
				PEDebug.printStackTraceForDebug(e);
			}
			catch (IOException e)
			{
				PEDebug.printStackTraceForDebug(e);
			}
			finally
			{
				try
				{
					if (is != null)
					{
						is.close();
					}
				}
				catch (IOException e)
				{
					/* nothing */
				}
			}
		}

		supportedInitComponentsAndPeripherals = CollectionsUtils.unmodifiableMap(supportedInitComponentsAndPeripherals);
		supportedInitComponentsAndPeripheralsRef = new SoftReference<Map<String, Collection<String>>>(supportedInitComponentsAndPeripherals);

		return (supportedInitComponentsAndPeripherals);
	}

	/** Guards against recursive calls of the online map update. */
	private boolean insideOnlineMapUpdate = false;

	/**
	 * Queries the service once for each component not yet classified and records either its
	 * peripheral list or its unsupported state. Returns false when it is re-entered, when there is
	 * no service, or on cancellation; entries gathered before a cancellation are kept for the next
	 * pass.
	 */
	@SuppressWarnings("synthetic-access")
	private boolean createOnlineMapOfSupportedComponents(@NonNull IProgressMonitor monitor)
	{
		// The service call can call back into getSupportedPeripherals, which also checks this
		// flag, so a nested call does not restart the whole scan.
		if  (insideOnlineMapUpdate)
		{
			/* We are already inside this, so do not execute it more times in recursive way. */
			return (false);
		}
		IPEApplication peApi = PEApi.getPEApplicationNonNull();
		IPEServiceConfig service = peApi.getServiceConfig();
		// Without a service nothing is computed and the completeness flag stays false.
		if  (service == null)
		{
			Logging.log(UtilsText.format("Cannot open CDB information for {0} processor.", processorRef), "com.freescale.lorridor.core"); //$NON-NLS-1$ //$NON-NLS-2$
			return (false);
		}
		insideOnlineMapUpdate = true;
		try {
			IComponentRepositoryCenter compRepoCenter = PEApi.getPEApplicationNonNull().getComponentRepositoryCenter();
			Collection<IComponentRepository> repositories = compRepoCenter.getRepositories();
			Map<String, Collection<String>> supportedInitCompsAndPrphs = getSupportedInitComponentsAndPeripherals();
	
			// The first loop reports 10 units per repository, then setWorkRemaining switches to
			// one unit per component. Example: repositories with 40, 60 and 0 components consume
			// 30 units while counting, then the remaining work is reset to 100.
			SubMonitor progress = SubMonitor.convert(monitor, repositories.size() * 10 + 100);
			progress.setTaskName("Searching supported components and peripherals"); //$NON-NLS-1$
			int remainingWork = 0;
			for  (IComponentRepository repository : repositories)
			{
				remainingWork += repository.getNonProcessorComponents().size();
				progress.worked(10);
				if  (progress.isCanceled())
				{
					return (false);
				}
			}
			progress.setWorkRemaining(remainingWork);
	
			for  (IComponentRepository repository : repositories)
			{
				final Collection<IComponentReference> components = repository.getNonProcessorComponents();
	
				for  (IComponentReference compRef : components)
				{
					assert compRef != null;
					// Components already known either way are skipped, so a pass after an
					// invalidation only costs calls for new or removed entries.
					if  (!unsupportedComponents.contains(compRef)  &&  !supportedDevicesForComponents.containsKey(compRef))
					{
						Collection<String> peripherals = service.getSupportedDevices(processorRef, compRef, supportedInitCompsAndPrphs);
						if  (peripherals != null)
						{
							supportedDevicesForComponents.put(compRef, CollectionsUtils.unmodifiableCollection(peripherals));

						}
						else
						{
							// null means no supported peripherals
							IComponentHeader compHeader = compRef.getComponentHeader();
							// Components whose header is not filterable by processor are never
							// recorded as unsupported, so they are queried again on every pass;
							// isComponentSupported treats them as supported anyway.
							if  (compHeader != null  &&  compHeader.isFilterableByProcessor())
							{
								unsupportedComponents.add(compRef);
							}
						}
					}
					progress.worked(1);
					if  (progress.isCanceled())
					{
						return (false);
					}
				}
				// The processor's own entry is rewritten after each repository and always exists,
				// as an empty list when the service returns null. getSupportedPeripherals then
				// returns a non-null value for it, so it counts as supported.
				Collection<String> peripherals = service.getSupportedDevices(processorRef, processorRef, supportedInitCompsAndPrphs);
				if  (peripherals != null)
				{
					supportedDevicesForComponents.put(processorRef, peripherals);
				}
				else
				{
					supportedDevicesForComponents.put(processorRef, CollectionsUtils.<String> emptyList());
				}
			}

			// Set only after every repository was walked without cancellation.
			supportedDevicesForComponentsComplete = true;
			progress.done();
			return (true);
		}
		finally
		{
			// Runs on the cancellation returns too, so a later call is not wrongly seen as
			// re-entrant.
			insideOnlineMapUpdate = false;
		}
	}

	private boolean insideCdbFileLoading = false;

	/**
	 * Creates a list of supported and mapped peripherals to the component for CDB.
	 *
	 * @param cdbFileRequested If true, only the CDB file (CPU DB file) is used. If false and the file is not found, the map is created online by the service.
	 * @param monitor Progress monitor
	 * @return true if the map is complete; false if it could not be created (no CDB file while only the file was requested, or the online update was cancelled or skipped).
	 */
	@SuppressWarnings("synthetic-access")
	synchronized boolean createCompleteMapOfSupportedComponents(boolean cdbFileRequested , @NonNull IProgressMonitor monitor)
	{
		// Synchronized so the background job and direct callers never load or scan the same
		// instance at once.
		if (supportedDevicesForComponentsComplete)
		{
			return true;
		}

		IPEApplication peApi = PEApi.getPEApplicationNonNull();

		// try the CDB file from the processor's package first
		InputStream is;
		// Once the file is known to be missing, this instance does not look for it again.
		if (supportedDevicesLoadedFromCDBFile == LOADED_FILE_NOT_FOUND)
		{
			is = null;
		}
		else
		{
			is = peApi.getSystemFile(new PackageFilterProvider(null, processorRef.getRepository()), "CPUs" + File.separator + processorRef.getName() + File.separator + processorRef.getName() + CDB_EXT); //$NON-NLS-1$
		}
		// A caller passing true, such as getSupportedPeripherals, gets false here instead of
		// triggering the long online scan.
		if  (is == null)
		{
			supportedDevicesLoadedFromCDBFile = LOADED_FILE_NOT_FOUND;
			if  (cdbFileRequested)
			{
				return false;
			}
			boolean result = createOnlineMapOfSupportedComponents(monitor);
			return result;
		}
		// loadFromIni does not close the stream, so it is closed here. After an invalidation of a
		// file-loaded instance, this path re-reads the file and replaces the whole map.
		loadFromIni(is);
		try
		{
			is.close();
		}
		catch (IOException e)
		{
			PECoreActivator.logError(e);
		}
		return (true);
	}

	/**
	 * Later lookups create fresh instances. Instances already held by callers keep working but no
	 * longer receive listener updates.
	 */
	public static void invalidateCdbCache()
	{
		getCdbCache().clear();
	}

	/**
	 * Prefix for invisible peripheral names.
	 */
	@NonNull
	public static final String INVISIBLE_PERIPHERAL_PREFIX = "`"; //$NON-NLS-1$
	/**
     * Constant peripheral name for components that has no peripherals assigned.
     * Has to be set for components like VectorTable.
	 */
	@NonNull
	public static final String NON_HW_PERIPHERAL = "#~none~#"; //$NON-NLS-1$
	/**
	 * Same like NON_HW_PERIPHERAL but in single-item collection of strings.
	 */
	@NonNull
	public static final Collection<String> NON_HW_PERIPHERAL_COLLECTION;

	/**
	 * Runs once at class initialization and needs the PE application available at that point,
	 * because the listener is registered on its repository center.
	 */
	static
	{
		ArrayList<String> list = new ArrayList<String>();
		list.add(NON_HW_PERIPHERAL);
		NON_HW_PERIPHERAL_COLLECTION = CollectionsUtils.unmodifiableCollection(list);

		// keep the cached CDB information in sync with repository changes
		PEApi.getPEApplicationNonNull().getComponentRepositoryCenter().addRepositoryChangeListener(new IRepositoryChangeListener()
		{
			@Override
			public void repositoryChanged(RepositoryChangeEvent event)
			{
				switch (event.getChangeType())
				{
					// Unexpected change types fail under assertions and otherwise fall through to
					// clearing the whole cache, like a repository removal.
					default:
						assert false;
						//$FALL-THROUGH$ unexpected change types drop the whole cache
					case REPOSITORY_REMOVED:
						CpuDBInformation.invalidateCdbCache();
						break;
					// For these events the cached maps are left as they are.
					case REPOSITORY_UPDATED:
					case SINGLE_PROCESSOR_COMPONENT_ADDED:
					case SINGLE_PROJECT_SETTINGS_ADDED:
					case SINGLE_PROJECT_SETTINGS_UPDATED:
					case SINGLE_PROJECT_SETTINGS_REMOVED:
					case SINGLE_COMPONENT_TEMPLATE_REMOVED:
						break;
					// Added components only clear the completeness flag of each live instance.
					// Existing entries stay, so the next update queries just the new components.
					case REPOSITORY_ADDED:
					case SINGLE_NON_PROCESSOR_COMPONENT_ADDED:
					case MULTIPLE_COMPONENTS_ADDED:
						for (Reference<CpuDBInformation> dbInfoRef : CpuDBInformation.getCdbCache().values())
						{
							CpuDBInformation dbInfo = dbInfoRef.get();
							if (dbInfo != null)
							{
								dbInfo.invalidateSupportedDevicesForComponentsComplete();
							}
						}
						break;
					// The entry of the removed or changed component is dropped from every live
					// instance and its flag is cleared, so that component is recomputed.
					case SINGLE_NON_PROCESSOR_COMPONENT_REMOVED:
					case SINGLE_NON_PROCESSOR_COMPONENT_UPDATED:
					{
						String compName = event.getComponentName();
						assert compName != null;
						for (Reference<CpuDBInformation> dbInfoRef : CpuDBInformation.getCdbCache().values())
						{
							CpuDBInformation dbInfo = dbInfoRef.get();
							if (dbInfo != null)
							{
								dbInfo.invalidateSupportedDevicesForNonProcessorComponent(event.getRepository(), compName);
							}
						}
						break;
					}
					// A changed or removed processor loses its cache entry, so the next
					// getCpuDBInformation builds a new instance. Only the first matching key is
					// removed.
					case SINGLE_PROCESSOR_COMPONENT_REMOVED:
					case SINGLE_PROCESSOR_COMPONENT_UPDATED:
					{
						Iterator<IComponentReference> iterator = CpuDBInformation.getCdbCache().keySet().iterator();
						while (iterator.hasNext())
						{
							IComponentReference procRef = iterator.next();
							if (procRef.getRepository().equals(event.getRepository()) && procRef.getName().equals(event.getComponentName()))
							{
								iterator.remove();
								break;
							}
						}
						break;
					}
				}
			}
		});
	}

	// -- Concrete methods -----------------------------------------------------------------------------

	/**
	 * Parses the opened INI file from given InputStream into this object.
	 * 
	 * It is not guaranteed, that the InputStream will be closed after this function.
	 */
	private void loadFromIni(InputStream is)

	{
		// The header section must equal the processor name; a mismatch is only logged. Results are
		// built in a local map and swapped in at the end, so readers see the old map until the
		// whole file has been parsed.
		IniLoader loader = new IniLoader(is);
		String section = loader.readSection();
		// Eclipse Assert throws AssertionFailedException here when the stream holds no section at
		// all.
		Assert.isNotNull(section);
		if (!section.equals(processorRef.getName()))
		{
			Logging.logDebug(UtilsText.format("CDB file for \"{0}\" has invalid header.", processorRef.getName()), "com.freescale.lorridor.core"); //$NON-NLS-1$ //$NON-NLS-2$
		}

		IPEApplication peApi = PEApi.getPEApplicationNonNull();
		IComponentRepositoryCenter compRepositoryCenter = peApi.getComponentRepositoryCenter();
		assert compRepositoryCenter != null;

		Map<IComponentReference, Collection<String>> newSuppDevices4Component = new HashMap<IComponentReference, Collection<String>>();

		try
		{
			// Each later section up to the end marker or end of input describes one device and the
			// components listed for it.
			while ((section = loader.readSection()) != null && !FILE_SECTION_END.equals(section))
			{
				String deviceName = loader.readString(ITEM_NAME_DEVICE);
				if (deviceName == null)
				{
					continue;
				}
				// Interned so that repeated device names across components share one string
				// instance.
				deviceName = StringPool.intern(deviceName); // the same device names repeat for many components
				// The loop ends only when a Bean item is missing or empty, so it relies on
				// readString yielding null once the section has no further Bean item.
				for (;;)
				{
					String repositoryUrl = loader.readString(ITEM_NAME_REPOSITORY);
					String componentName = loader.readString(ITEM_NAME_COMPONENT_NAME);
					String componentUUID = loader.readString(ITEM_NAME_COMPONENT_UUID);
					if  (componentName == null  ||  "".equals(componentName)) //$NON-NLS-1$
					{
						break;
					}
					// the Allocate item is read but not used
					loader.readString("Allocate", ""); //$NON-NLS-1$ //$NON-NLS-2$
					IComponentReference compRef;
					// A Bean equal to the processor's name maps to processorRef itself rather than
					// to a repository lookup.
					if (processorRef.getName().equals(componentName))
					{
						compRef = processorRef;
					}
					else
					{
						if  (repositoryUrl == null)
						{
							// no repository stored: try the processor's repository first, then any
							compRef = compRepositoryCenter.findNonProcessorComponentRef(processorRef.getRepository().getURL(), componentName, UtilsText.safeString(componentUUID));
							if  (compRef == null)
							{
								compRef = compRepositoryCenter.findNonProcessorComponentRef("", componentName, UtilsText.safeString(componentUUID)); //$NON-NLS-1$
							}
						}
						else
						{
							compRef = compRepositoryCenter.findNonProcessorComponentRef(repositoryUrl, componentName, UtilsText.safeString(componentUUID));
						}
					}
					// An unresolved Bean that has a stored UUID is then looked up by UUID in each
					// repository, and the first hit is used.
					if (compRef == null)
					{
						if  (PEDebug.isCDEdebug())
						{
							Logging.logDebug("CDB: registered component not found: " + componentName, "com.freescale.lorridor.core"); //$NON-NLS-1$ //$NON-NLS-2$
						}
						if  (componentUUID != null)
						{
							assert false;
							for  (IComponentRepository repository : compRepositoryCenter.getRepositories())
							{
								compRef = repository.findComponentByUUID(componentUUID);
								if  (compRef != null)
									break;
							}
						}
					}
					// Unresolved entries are skipped. A component listed under several Device
					// sections collects each of them, e.g. sections ADC0 and ADC1 both naming Bean
					// X give X -> [ADC0, ADC1].
					if (compRef != null)
					{
						Collection<String> devices = newSuppDevices4Component.get(compRef);
						if (devices == null)
						{
							devices = new ArrayList<String>();
							newSuppDevices4Component.put(compRef, devices);
						}
						devices.add(deviceName);
					}
				}
			}
			// The processor always gets an entry, even when the file lists nothing for it, so it
			// counts as supported.
			if (!newSuppDevices4Component.keySet().contains(processorRef))
			{
				newSuppDevices4Component.put(processorRef, CollectionsUtils.<String> emptyList());
			}
			// Replaces the map as a whole; entries of unsupportedComponents are not touched.
			supportedDevicesForComponents = new ConcurrentHashMap<IComponentReference, Collection<String>>(newSuppDevices4Component);
			supportedDevicesForComponentsComplete = true;
			supportedDevicesLoadedFromCDBFile = LOADED_YES;

		}
		catch (IOException e)
		{
			// On a read error the map is not replaced and the flags are not changed.
			e.printStackTrace();
		}
	}


	public boolean isUpdatedForAllComponents()
	{
		return (supportedDevicesForComponentsComplete);
	}

	/**
	 * Three-state record of the file lookup: not yet tried, loaded, or not found.
	 */
	private static final int LOADED_UNKNOWN = 0;
	private static final int LOADED_YES = 1;
	private static final int LOADED_FILE_NOT_FOUND = 2;
	private int supportedDevicesLoadedFromCDBFile = LOADED_UNKNOWN;

	/**
	 * Only meaningful after createCompleteMapOfSupportedComponents has run; the assertion flags
	 * calls made before that.
	 */
	public boolean wasSupportedDerivativesLoadedFromCDBFile()
	{
		assert supportedDevicesLoadedFromCDBFile != LOADED_UNKNOWN;
		if  (supportedDevicesLoadedFromCDBFile == LOADED_YES)
		{
			return true;
		}
		return false;
	}

	/**
	 * Passing false lets a missing CDB file fall back to the online computation.
	 */
	public boolean updateForAllComponents(@NonNull IProgressMonitor monitor)
	{
		return createCompleteMapOfSupportedComponents(false, monitor);
	}

	/**
	 * Returns null when the map is already complete. Otherwise the job runs the same synchronized
	 * method as updateForAllComponents.
	 */
	@Nullable
	public Job updateForAllComponentsOnBackground(boolean user)
	{
		if  (supportedDevicesForComponentsComplete)
		{
			return (null);
		}

		Job job = new Job("Updating supported components and peripherals for " + getCpu()) //$NON-NLS-1$
		{
			@SuppressWarnings("synthetic-access")
			@Override
			protected IStatus run(IProgressMonitor monitor)
			{
				// A false result, whether from cancellation, a missing service or re-entry, is
				// reported as CANCEL_STATUS.
				if (createCompleteMapOfSupportedComponents(false, (monitor == null) ? new NullProgressMonitor() : monitor))
				{
					return (Status.OK_STATUS);
				}
				else
				{
					return (Status.CANCEL_STATUS);
				}
			}
		};
		// A user job is shown to the user with its progress in the Eclipse UI; a non-system job is
		// listed in the progress view.
		job.setSystem(false);
		job.setUser(user);
		job.schedule();
		return (job);
	}

	/**
	 * Checks, in order: the reference's own unsupported flag, then a template's base component
	 * (recursively, so templates of templates resolve), then a header not filterable by processor,
	 * which is always supported, and finally whether getSupportedPeripherals yields a list.
	 */
	public boolean isComponentSupported(@NonNull IComponentReference compRef)
	{
		if (compRef.isUnsupported())
		{
			return false;
		}
		if (compRef.isTemplate())
		{
			// The cast relies on isTemplate being true only for TemplateComponentReference
			// instances.
			final IComponentReference baseCompRef = ((TemplateComponentReference) compRef).getBaseComponentReference();
			if (baseCompRef == null)
			{
				return false;
			}
			else
			{
				return isComponentSupported(baseCompRef);
			}
		}
		else
		// no template
		{
			final IComponentHeader header = compRef.getComponentHeader();
			if (header != null && !header.isFilterableByProcessor())
			{
				return true;
			}
			else if (getSupportedPeripherals(compRef) != null)
			{
				return true;
			}
			else
			{
				return false;
			}
		}
	}

	/**
	 * Returns only filtered supported components.
	 *
	 * @return Returns not-null representation, may be empty.
	 */
	@NonNull
	public Set<IComponentReference> getSupportedComponentRefs()
	{
		// Returns the live key view of the concurrent map, not a copy. Later puts appear in it,
		// but after a file load replaces the field, the view still refers to the old map. The
		// processor itself is included.
		if (!supportedDevicesForComponentsComplete)
		{
			assert false : "It is necessary to invoke com.lorridor.core.db.CpuDBInformation.isUpdatedForAllComponents() and com.lorridor.core.db.CpuDBInformation.updateForAllComponents(IProgressMonitor) before this function"; //$NON-NLS-1$
			if  (!createCompleteMapOfSupportedComponents(false, new NullProgressMonitor() ))
			{
				return (CollectionsUtils.<IComponentReference> emptySet());
			}
		}
		Set<IComponentReference> allComponents = supportedDevicesForComponents.keySet();
		assert allComponents != null;
		return (allComponents);
	}

	/**
	 * Returns a list of devices allocated by CPU DB.
	 *
	 * @return Returns not-null representation, may be empty.
	 */
	@NonNull
	public Set<String> getDevices()
	{
		if (!supportedDevicesForComponentsComplete)
		{
			assert false : "It is necessary to invoke com.lorridor.core.db.CpuDBInformation.isUpdatedForAllComponents() and com.lorridor.core.db.CpuDBInformation.updateForAllComponents(IProgressMonitor) before this function"; //$NON-NLS-1$
			if  (!createCompleteMapOfSupportedComponents(false, new NullProgressMonitor() ))
			{
				return (CollectionsUtils.<String> emptySet());
			}
		}
		// A new set is built on each call as the union of all peripheral lists, so duplicates
		// across components collapse.
		Set<String> result = new HashSet<String>();
		Map<IComponentReference, Collection<String>> table = supportedDevicesForComponents;
		for (Collection<String> peripherals : table.values())
		{
			result.addAll(peripherals);
		}
		return (result);
	}

	/**
	 * Returns set of concrete components that supports given device.
	 * 
	 * @param device Device name.
	 * 
	 * @return Set of components that are related with given device. May be null if there is no related components.
	 */
	@Nullable
	public Collection<IComponentReference> getComponentsForPeripheral(@NonNull String device)
	{
		// Returns an empty list when completion fails, but null when the map is complete and no
		// component matches.
		if (!supportedDevicesForComponentsComplete)
		{
			assert false;
			if  (!createCompleteMapOfSupportedComponents(false, new NullProgressMonitor() ))
			{
				return (CollectionsUtils.<IComponentReference> emptyList());
			}
		}

		Collection<IComponentReference> components = null;
		HashSet<IComponentReference> result = new HashSet<IComponentReference>();
		Map<IComponentReference, Collection<String>> table = supportedDevicesForComponents;
		for (Map.Entry<IComponentReference, Collection<String>> entry : table.entrySet())
		{
			// Names must match exactly, so "`ADC" and "ADC" count as different devices here.
			if (entry.getValue().contains(device))
				result.add(entry.getKey());
		}
		components = result.isEmpty() ? null : result;

		return components;
	}
	
	/**
	 * Returns list of supported peripherals for a component in this object for current processor.
	 * 
	 * @param compRef Component to be tested.
	 * 
	 * @return Possibly null collection being listed in CDB.
	 */
	@SuppressWarnings("synthetic-access")
	@Nullable
	public Collection<String> getSupportedPeripherals(@NonNull IComponentReference compRef)
	{
		// Answers from cheap sources first: the reference's own flag, the unsupported set and the
		// map. Only then does it try a file load and, as a last step, a single service query.
		assert !compRef.isTemplate(); // template must be replaced by base component before use

		if (compRef.isUnsupported())
		{
			return null;
		}
		if  (unsupportedComponents.contains(compRef))
		{
			return (null);
		}
		Collection<String> result = supportedDevicesForComponents.get(compRef);
		if  (result != null)
		{
			// this component is known and may be supported
			return result;
		}
		// File-only attempt (true), so no online scan is started from here; the map is re-read
		// afterwards because a load replaces it.
		if  (!supportedDevicesForComponentsComplete  &&  !insideCdbFileLoading  &&  !insideOnlineMapUpdate)
		{
			createCompleteMapOfSupportedComponents(true,  new NullProgressMonitor());
			result = supportedDevicesForComponents.get(compRef);
		}

		if (result == null && !supportedDevicesForComponents.containsKey(compRef))
		{
			// A complete map without an entry means the processor does not support the component.
			if  (supportedDevicesForComponentsComplete)
			{
				// the map is complete and has no entry for the component, so it is not supported
				return (null);
			}
			// Fallback for an incomplete map: only this one component is asked about, and the
			// answer is cached like in the online pass.
			IPEServiceConfig service = PEApi.getPEApplicationNonNull().getServiceConfig();
			if (service != null)
			{
				result = service.getSupportedDevices(processorRef, compRef, getSupportedInitComponentsAndPeripherals());
				if (result != null)
				{
					// This put is reached only while the map is incomplete, which after a
					// file load happens only after an invalidation.
					supportedDevicesForComponents.put(compRef, result);
				}
				else
				{
					// null means no supported peripherals
					IComponentHeader compHeader = compRef.getComponentHeader();
					if  (compHeader != null  &&  compHeader.isFilterableByProcessor())
					{
						unsupportedComponents.add(compRef);
					}
				}
			}
		}
		return result;
	}

	@NonNull
	public String getCpu()
	{
		return (processorRef.getName());
	}


	// -- Test interface -------------------------------------------------------------------------------

	/**
	 * Helper function for easy refactoring of the tests, that used internal members of this class.
	 * @param fileName Name of the file.
	 * @param saveUUID Whether the component UUID is written too.
	 */
	void test_saveCdbForTest(@NonNull String fileName, boolean saveUUID)
	{
		// Writes the map in the layout loadFromIni reads: a processor header section, one Device
		// section per peripheral with Repository, Bean and optional UUID items, then the end
		// section.
		File outFile = new File(fileName);
		outFile.getParentFile().mkdirs();
		PrintWriter writer;
		try
		{
			writer = new PrintWriter(outFile);
		}
		catch (FileNotFoundException e)
		{
			PEDebug.printStackTraceForDebug(e);
			Logging.log("ERROR: Cannot write to: " + fileName); //$NON-NLS-1$
			return;
		}
		// The header must equal the processor name for loadFromIni to read it without logging an
		// invalid header.
		writer.println("[" + processorRef.getName() + "]"); //$NON-NLS-1$ //$NON-NLS-2$
		writer.println(";- Cpu-Prph-Bean-Alloc database V1.002");  //$NON-NLS-1$
		writer.println(";- This file was generated automatically at GIVEN time"); //$NON-NLS-1$
		writer.println(";- It contains all peripherals visible on the CPU package (and some unvisible)"); //$NON-NLS-1$
		writer.println(";- For each peripheral list of supported components based on component's driver info"); //$NON-NLS-1$
		writer.println(";- List of peripherals in this list depends on the CPU database (and partially on driver info)"); //$NON-NLS-1$
		writer.println(";- Optionally it may contain also name of mode(s) used by the component"); //$NON-NLS-1$
		writer.println(";- Unvisible peripheral - name starts with " + INVISIBLE_PERIPHERAL_PREFIX + " (apostrophe)"); //$NON-NLS-1$ //$NON-NLS-2$
		writer.println(";- CPU DB version: X.XXX"); //$NON-NLS-1$
		// Peripherals and components are sorted so that two files of the same map come out
		// identical and can be diffed.
		ArrayList<String> peripherals = new ArrayList<String>(getDevices());
		Collections.sort(peripherals);
		ComponentReferenceComparator compRefComparator = new ComponentReferenceComparator();

		for (String peripheral : peripherals)
		{
			assert peripheral != null;
			writer.println();
			writer.println("[" + ITEM_NAME_DEVICE + "]"); //$NON-NLS-1$ //$NON-NLS-2$
			writer.println(ITEM_NAME_DEVICE + "=" + peripheral); //$NON-NLS-1$
			Collection<IComponentReference> components = getComponentsForPeripheral(peripheral);

			if (components != null)
			{
				List<IComponentReference> componentsList = new ArrayList<IComponentReference>(components);
				Collections.sort(componentsList, compRefComparator);

				for (IComponentReference compRef : componentsList)
				{
					writer.println(ITEM_NAME_REPOSITORY + "=" + compRef.getRepository().getURL()); //$NON-NLS-1$
					writer.println(ITEM_NAME_COMPONENT_NAME + "=" + compRef.getName()); //$NON-NLS-1$
					// The UUID item is written only when requested and when the component has an
					// assigned UUID.
					if  (saveUUID  &&  compRef.isAssignedUUID())
					{
						writer.println(ITEM_NAME_COMPONENT_UUID + "=" + compRef.getUUIDorName()); //$NON-NLS-1$
					}
				}

			}
		}
		writer.println();
		writer.println("[" + FILE_SECTION_END + "]"); //$NON-NLS-1$ //$NON-NLS-2$
		writer.flush();
		writer.close();
	}

	/**
	 * Package-visible accessor shared by the listener, the factory method and the tests.
	 */
	@NonNull
	static Map<IComponentReference, Reference<CpuDBInformation>> getCdbCache()
	{
		return (cdbCache);
	}

	/**
	 * Both null counts as equal and exactly one null as different. Otherwise every name on each
	 * side must appear on the other side as is, without a leading prefix, or with the prefix
	 * added. For example "`ADC" on one side matches "ADC" on the other. Each difference is logged
	 * and checking continues.
	 */
	static boolean test_equalsSupportedPeripherals(@NonNull String processor, @NonNull IComponentReference compRef, @NonNull String cdb1Name, @Nullable Collection<String> peripherals1, @NonNull String cdb2Name, @Nullable Collection<String> peripherals2)
	{
		boolean result = true;
		if ((peripherals1 == null) && (peripherals2 == null))
		{
			// same
		}
		else if ((peripherals1 != null) && (peripherals2 == null))
		{
			Logging.logDebug("CDB compare of " + processor + ": Component " + compRef.toString() + ": list of supported peripherals is different between " + cdb1Name + " and " + cdb2Name, "com.freescale.lorridor.core");  //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
			result = false;
		}
		else if ((peripherals1 == null) && (peripherals2 != null))
		{
			Logging.logDebug("CDB compare of " + processor + ": Component " + compRef.toString() + ": list of supported peripherals is different between " + cdb1Name + " and " + cdb2Name, "com.freescale.lorridor.core");  //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
			result = false;
		}
		else
		{
			assert peripherals1 != null  &&  peripherals2 != null;
			for (String periphery : peripherals1)
			{
				if (!peripherals2.contains(periphery) && !(periphery.startsWith(INVISIBLE_PERIPHERAL_PREFIX) && peripherals2.contains(periphery.substring(1))) && !peripherals2.contains(INVISIBLE_PERIPHERAL_PREFIX + periphery))
				{
					Logging.logDebug("CDB compare of " + processor + ": Component " + compRef.toString() + ": supported peripheral '" + periphery + "' listed in  " + cdb1Name + " is not listed in " + cdb2Name, "com.freescale.lorridor.core");  //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
					result = false;
				}
			}
			for (String periphery : peripherals2)
			{
				if (!peripherals1.contains(periphery) && !(periphery.startsWith(INVISIBLE_PERIPHERAL_PREFIX) && peripherals1.contains(periphery.substring(1))) && !peripherals1.contains(INVISIBLE_PERIPHERAL_PREFIX + periphery))
				{
					Logging.logDebug("CDB compare of " + processor + ": Component " + compRef.toString() + ": supported peripheral '" + periphery + "' listed in  " + cdb2Name + " is not listed in " + cdb1Name, "com.freescale.lorridor.core");  //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
					result = false;
				}
			}
		}
		return (result);
	}

	/**
	 * Compares the key sets in both directions and the peripheral lists of shared keys, logging
	 * every difference instead of stopping at the first.
	 */
	public static boolean test_equalsCDB(@NonNull IComponentReference processor, 
								 @NonNull String cdb1Name, @NonNull Map<IComponentReference, Collection<String>> cdb1,
								 @NonNull String cdb2Name, @NonNull Map<IComponentReference, Collection<String>> cdb2)
	{
		boolean result = true;

		for (IComponentReference compRef : cdb1.keySet())
		{
			assert compRef != null;
			if (!cdb2.containsKey(compRef))
			{
				Logging.logDebug("ERROR: CDB compare of " + processor.toString() + ": Component " + compRef.toString() + " from " + cdb1Name + " is not listed in " + cdb2Name + "; peripherals = " + CollectionsUtils.formatList(cdb1.get(compRef), ",", null), "com.freescale.lorridor.core") ;  //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$
				result = false;
				continue;
			}
			if (!test_equalsSupportedPeripherals(processor.getName(), compRef, cdb1Name, cdb1.get(compRef), cdb2Name, cdb2.get(compRef)))
			{
				result = false;
			}
		}
		for (IComponentReference compRef : cdb2.keySet())
		{
			if (!cdb1.containsKey(compRef))
			{
				Logging.logDebug("ERROR: CDB compare of " + processor.toString() + ": Component " + compRef.toString() + " from " + cdb2Name + " is not listed in " + cdb1Name + "; peripherals = " + CollectionsUtils.formatList(cdb2.get(compRef), ",", null), "com.freescale.lorridor.core") ; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$
				result = false;
			}
		}
		return result;
	}

	/**
	 * For every processor in every repository, a fresh instance, bypassing the cache, computes the
	 * map online, and the map is written to directory + repository name + processor name + ".cdb".
	 * The directory string is concatenated directly, so it must end with a separator.
	 */
	public static void saveCpuDBInfoForComponareInRegressionTest(@NonNull String directory, @Nullable IProgressMonitor monitor)
	{
		int totalNumComponents = 0;
		for (IComponentRepository repository : PEApi.getPEApplicationNonNull().getComponentRepositoryCenter().getRepositories())
		{
			totalNumComponents += repository.getProcessorComponents().size();
		}

		// 10 units are reported at once, then one per processor.
		SubMonitor progress = SubMonitor.convert(monitor, totalNumComponents + 10);
		progress.setTaskName("Saving Cpu DB info for all supported processors"); //$NON-NLS-1$
		progress.worked(10);

		for (IComponentRepository repository : PEApi.getPEApplicationNonNull().getComponentRepositoryCenter().getRepositories())
		{
			for (IComponentReference processorRef : repository.getProcessorComponents())
			{
				if (progress.isCanceled())
				{
					// The break leaves only the inner loop, but every later inner loop breaks at
					// its first processor too, so no further files are written.
					break;
				}
				assert processorRef != null;
				CpuDBInformation dbInfo = new CpuDBInformation(processorRef);
				dbInfo.createOnlineMapOfSupportedComponents(new NullProgressMonitor());

				String fileName = UtilsFile.convertToOSPathFormat(directory + repository.getName() + "\\" + processorRef.getName() + CDB_EXT);  //$NON-NLS-1$
				dbInfo.test_saveCdbForTest(fileName, true);
				progress.worked(1);
			}
		}
	}

	/**
	 * For each processor with a stored file, loads that file into one fresh instance, computes the
	 * map online into another, and compares the two; on differences the new map is written next to
	 * the file with a ".new" suffix.
	 */
	public static void compareCpuDBInfoForRegressionTest(@NonNull String directory, @NonNull IProgressMonitor monitor)
	{
		int totalNumComponents = 0;
		for (IComponentRepository repository : PEApi.getPEApplicationNonNull().getComponentRepositoryCenter().getRepositories())
		{
			totalNumComponents += repository.getProcessorComponents().size();
		}

		SubMonitor progress = SubMonitor.convert(monitor, totalNumComponents + 10);
		progress.setTaskName("Comparing Cpu DB files"); //$NON-NLS-1$
		progress.worked(10);

		for (IComponentRepository repository : PEApi.getPEApplicationNonNull().getComponentRepositoryCenter().getRepositories())
		{
			for (IComponentReference processorRef : repository.getProcessorComponents())
			{
				if (progress.isCanceled())
				{
					break;
				}
				assert processorRef != null;

				String fileName = UtilsFile.convertToOSPathFormat(directory + repository.getName() + File.separator + processorRef.getName() + CDB_EXT);
				File dbInfoFile = new File(fileName);
				if  (dbInfoFile.exists())
				{
					CpuDBInformation dbInfoFromDisk = new CpuDBInformation(processorRef);

					InputStream is = null;
					try
					{
						try
						{
							is = new FileInputStream(fileName);
							dbInfoFromDisk.loadFromIni(is);
						}
						finally
						{
							// Closes the stream even when loadFromIni throws; a close failure is
							// handled by the outer catch.
							assert is != null;
							is.close();
						}
					}
					catch (IOException e)
					{
						PEDebug.printStackTraceForDebug(e);
					}

					// A separate instance is used so that the comparison does not depend on the
					// cached state.
					CpuDBInformation newDbInfo = new CpuDBInformation(processorRef);
					newDbInfo.createOnlineMapOfSupportedComponents(new NullProgressMonitor());

					if (!test_equalsCDB(processorRef,
										processorRef.getRepositoryAndNameTextUI(false) + CDB_EXT + " from disk", dbInfoFromDisk.supportedDevicesForComponents, //$NON-NLS-1$
										"new " + processorRef.getRepositoryAndNameTextUI(false) + CDB_EXT, newDbInfo.supportedDevicesForComponents)) //$NON-NLS-1$
					{
						// Differences detected, save this debugging info to the disk
						newDbInfo.test_saveCdbForTest(fileName + ".new", true); //$NON-NLS-1$
					}
				}
				else
				{
					Logging.log("ERROR: CDB file not found: " + fileName); //$NON-NLS-1$
				}
				progress.worked(1);
			}
		}
	}

}
