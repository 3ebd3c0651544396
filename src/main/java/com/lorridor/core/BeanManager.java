package com.lorridor.core;

import com.lorridor.configuration.PEConfiguration;
import com.lorridor.configuration.debug.PEDebug;
import com.lorridor.core.PEinterface.IPEApplication;
import com.lorridor.core.PEinterface.IPEProject;
import com.lorridor.core.internal.ComponentHeaderCacheProvider;
import com.lorridor.core.repositories.IComponentReference;
import com.lorridor.core.repositories.IComponentRepository;
import com.lorridor.core.repositories.IComponentRepositoryCenter;
import com.lorridor.core.repositories.ITemplateReference;
import com.lorridor.core.repositories.RepositoryChangeEvent;
import com.lorridor.core.repositories.internal.IRepositoryChangeListener;
import com.lorridor.debug.Logging;
import com.lorridor.packages.IPackageFilter;
import com.lorridor.packages.NullPackageFilter;
import com.lorridor.pefiles.IPEFile;
import com.lorridor.utils.NonNull;
import com.lorridor.utils.Nullable;
import com.lorridor.utils.files.UtilsFile;
import com.lorridor.utils.lang.IterableWrapper;
import com.lorridor.utils.text.UtilsText;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.Collection;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.ListenerList;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.swt.graphics.Image;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

/**
 * This Singleton acts as the main access point for creating instances of beans and as a cache (of the right sort)
 * to hold header data read from XML files to speed up dialog opening etc.
 */
public class BeanManager {

  /**
   * Notification of IBeanManagerListener on bean list change
   * 
   * @deprecated Use notification on IComponentRepositoryCenter instead
   */
  @Deprecated
  public static final int LIST_CHANGED = 1;

  /**
   * Notification of IBeanManagerListener on object modification
   * 
   * @deprecated Use notification on IComponentRepositoryCenter instead
   */
  @Deprecated
  public static final int LIST_OBJ_MODIFIED = 2;

  /**
   * Notification of IBeanManagerListener on template addition
   * 
   * @deprecated Use notification on IComponentRepositoryCenter instead
   */
  @Deprecated
  public static final int TEMPLATE_ADDED = 3;

  public static final int ENTRY_TYPE_COMPONENT = 1;
  public static final int ENTRY_TYPE_CPU = 2;
  public static final int ENTRY_TYPE_TEMPLATE = 3;
  public static final int ENTRY_TYPE_INTERFACE = 4;

  @NonNull
  public static final String BEAN_EXT = ".bean"; // file extension of beans		// FIXME - Move to common location
  @NonNull
  public static final String XML_EXT = ".xml"; // extension of bean XML headers
  @NonNull
  public static final String COMPILER_EXT = ".cmplr"; // extension of compiler info files
  @NonNull
  public static final String INTERFACE_EXT = ".int"; // extension of interface description files
  @NonNull
  public static final String TEMPLATE_EXT = ".dev"; // extension of template description files
  @NonNull
  public static final String TEMPLATE_CPU_EXT = ".cpu"; // extension of CPU template description files
  @NonNull
  public static final String BEANCACHE_ZIP_ARCHIVE = "beancache.zip"; // name of zip archive with XML headers of beans

  /** Name of the component header cache subdirectory */
  @NonNull
  public static final String COMPONENT_CACHE_DIR = "beancache";

  // ==================================================================================
  // constant names of XML files storing Bean category descriptions
  // ==================================================================================
  @NonNull
  private static final String CATEGORIES_XML_FILENAME = "categories.xml";

  // ==================================================================================
  // fully static storage variable and accessor method
  // ==================================================================================
  @NonNull
  private static BeanLoader beanLoader = new BeanLoaderDisk();
  
  
  /**
   * This is initialised after beanLoader and before managerSingleton. Moving either declaration
   * changes static init order, so the constructor would see a null field.
   */
  private static ComponentHeaderCacheProvider componentHeaderCache = new ComponentHeaderCacheProvider(beanLoader, PEConfiguration.SystemDirectory);

  public static BeanManager getDefault() {
    return managerSingleton;
  }

  /**
   * This is declared after beanLoader and componentHeaderCache, so the constructor runs with both
   * already set.
   */
  @NonNull
  private static BeanManager managerSingleton = new BeanManager();

  private static Hashtable<String, BeanCategory> categoriesTable = null;
  Object busy;

  private Hashtable<String, IComponentHeader> componentHeadersTable = new Hashtable<String, IComponentHeader>();

  Hashtable<String, IComponentHeader> beansCache;
  Hashtable<String, IComponentHeader> cpusCache;
  Hashtable<String, IComponentHeader> templatesCache;

  private BeanCategory rootCategory;

  private SAXBuilder builder;

  @Deprecated
  @NonNull
  private ListenerList listeners = new ListenerList();


  
  /**
   * Creates an instance of the BeanManager class
   */
  public BeanManager() {
    builder = new SAXBuilder();
    // One builder is reused across parses. Callers must synchronize on it, as
    // loadDefaultCategories does.
    builder.setReuseParser(true);
    // All three header caches are guarded by this monitor. The refresh job notifies on it, and the
    // getters wait on it.
    busy = new Object();
    
    File cacheDir = new File(componentHeaderCache.getHeaderCacheDir());
    
    // If cache directory does not exist or the new CPU-DB load has been detected -> rebuild cache
    if (!cacheDir.exists() || componentHeaderCache.isNewCacheDetected()) {
      // The header cache is rebuilt on first construction when its directory is missing or a new
      // cache is detected. Otherwise the existing one is reused.
      componentHeaderCache.fillHeaderCacheFirstRun();
    }
  }

  /**
   * Registers listeners on IComponentRepositoryCenter interested in sources list change 
   */
  public void registerListeners() {
    IComponentRepositoryCenter repositoryCenter = PEApi.getPEApplicationNonNull().getComponentRepositoryCenter();
    repositoryCenter.addRepositoryChangeListener(new RepositoryConfListener());
    
    beanLoader.registerListeners();
  }

  /**
   * Clears all components info cached in this instance.
   * Use carefully - after invoking this method all information about components will be re-read. 
   */
  public boolean clearBeansCache() {
    boolean cleared = false;

    synchronized (busy) {

      cleared = (beansCache != null) || (cpusCache != null) || (templatesCache != null);

      beansCache = null;
      cpusCache = null;
      templatesCache = null;
      categoriesTable = null;
      rootCategory = null;
     
      componentHeadersTable.clear();
    }
    return cleared;
  }

  public void refreshBeanCache() {
    Job job = new Job(Messages.BeanManager_JobUpdateComponents) {
      @Override
      protected IStatus run(IProgressMonitor monitor) {
        // The whole rebuild runs while holding busy. Getters blocked in busy.wait() release the
        // lock, so the job can take it.
        synchronized (busy) {
          // The loop below runs up to 7 attempts (the post-decrement checks 6, 5, ... 1, then 0
          // stops it). It stops early once a list is returned.
          int tryCnt = 6; // Length of retry cycle

          Vector<String> beanNames = null;
          try {
            do {
              Collection<String> list = getBeanList(PEConfiguration.BeansDirectory);
              if (list != null) {
                beanNames = new Vector<String>(list);
              }
            } while ((tryCnt-- > 0) && (beanNames == null));

            Collection<String> list = getBeanList(PEConfiguration.CPUsDirectory);
            if (list != null) {
              IComponentRepositoryCenter repoCenter = PEApi.getPEApplicationNonNull()
                  .getComponentRepositoryCenter();
              Collection<IComponentRepository> repos = repoCenter.getRepositories();
              
              // The caches are built in locals and published together at the end. Readers never
              // see a partly filled table.
              Hashtable<String, IComponentHeader> beansCacheLoc = new Hashtable<String, IComponentHeader>();
              Hashtable<String, IComponentHeader> cpusCacheLoc = new Hashtable<String, IComponentHeader>();
              Hashtable<String, IComponentHeader> templatesCacheLoc = new Hashtable<String, IComponentHeader>();
              // There are four units per repository, one per worked(1) call in the loop body.
              monitor.beginTask(Messages.BeanManager_JobUpdateComponents, repos.size()*4);
              for (IComponentRepository repository : repos) {
                monitor.subTask(MessageFormat.format(Messages.BeanManager_ReadinComponents, repository.getName()));
                for (IComponentReference compRef : repository.getNonProcessorComponents()) {
                  IComponentHeader componentHeader = compRef.getComponentHeader();
                  if (componentHeader != null) {
                    beansCacheLoc.put(compRef.getName(), componentHeader);
                  }
                }
                monitor.worked(1);

                monitor.subTask(MessageFormat.format(Messages.BeanManager_ReadingProcessors, repository.getName()));
                for (IComponentReference compRef : repository.getProcessorComponents()) {
                  IComponentHeader componentHeader = compRef.getComponentHeader();
                  if (componentHeader != null) {
                    cpusCacheLoc.put(compRef.getName(), componentHeader);
                  }
                }
                monitor.worked(1);

                monitor.subTask(MessageFormat.format(Messages.BeanManager_ReadingTemplates, repository.getName()));
                for (ITemplateReference compRef : repository.getNonProcessorTemplates()) {
                  IComponentHeader componentHeader = compRef.getComponentHeader();
                  if (componentHeader != null) {
                    // Non-processor templates are keyed by template file name here but by
                    // component name in the beans cache.
                    templatesCacheLoc.put(compRef.getTemplateFileName(), componentHeader);
                    beansCacheLoc.put(compRef.getName(), componentHeader);
                  }
                }
                monitor.worked(1);

                for (ITemplateReference compRef : repository.getProcessorTemplates()) {
                  IComponentHeader componentHeader = compRef.getComponentHeader();
                  if (componentHeader != null) {
                    // Processor templates are keyed by name in both the template and CPU caches.
                    templatesCacheLoc.put(compRef.getName(), componentHeader);
                    cpusCacheLoc.put(compRef.getName(), componentHeader);
                  }
                }
                monitor.worked(1);
              }
              beansCache = beansCacheLoc;
              cpusCache = cpusCacheLoc;
              templatesCache = templatesCacheLoc;
            }
          } finally {
            // If the rebuild did not publish the caches, empty ones are published so waiting
            // getters do not wait forever.
            if (beansCache == null) {
              beansCache = new Hashtable<String, IComponentHeader>();
            }
            if (cpusCache == null) {
              cpusCache = new Hashtable<String, IComponentHeader>();
            }
            if (templatesCache == null) {
              templatesCache = new Hashtable<String, IComponentHeader>();
            }
            // This runs in finally so waiting getters are woken even if the rebuild throws.
            busy.notifyAll();
          }
        }

        // Listeners are notified outside the busy lock, after the caches are published.
        fireComponentListChanged(LIST_CHANGED, null, -1);

        return Status.OK_STATUS;
      }
      
    };
    job.setPriority(Job.SHORT);
    job.schedule();
  }

  /**
   * Return all components available.
   * Skips computation if already cached.
   * @return List of component headers
   * @deprecated Use notification on IComponentRepositoryCenter instead
   */
  @Deprecated
  public Collection<IComponentHeader> getBeans() {
    synchronized (busy) {
      if (beansCache == null) {
        // This schedules the asynchronous job and returns at once. The loop below waits for it to
        // publish.
        refreshBeanCache();
      }
      
      // This is a loop rather than a single wait, because wait may return before the cache is set
      // (spurious wake-up or interrupt).
      while (beansCache == null) {
        try {
          busy.wait();
        }
        catch (InterruptedException e) {
          // Ignore
        }
      }
      
      // This returns a live view of the cached table, not a copy.
      return beansCache.values();
    }
  }

  /**
   * Return all CPU components available.
   * Skips computation if already cached.
   * @return List of CPU component headers
   * @deprecated Use notification on IComponentRepositoryCenter instead
   */
  @Deprecated
  public Collection<IComponentHeader> getCpus() {
    synchronized (busy) {
      if (cpusCache == null) {
        refreshBeanCache();
      }
      
      while (cpusCache == null) {
        try {
          busy.wait();
        }
        catch (InterruptedException e) {
          // Ignore on wait
        }
      }
      
      return cpusCache.values();
    }
  }

  /**
   * Returns the cached template headers that can be used with a set of components.
   * @param componentReferences -- components which will be checked for associated templates
   * @return template headers requesting one of the given components
   */
  public Collection<IComponentHeader> getTemplatesForBeans(Collection<IComponentReference> componentReferences) {
    Vector<IComponentHeader> result = new Vector<IComponentHeader>();
    // A refresh is never triggered here. If the beans cache has not been built yet, the result is
    // empty.
    if (beansCache == null) {
      return result;
    }
    for (IComponentHeader header : beansCache.values()) {
      if (!header.isTemplate()) {
        continue;
      }

      // Check if this template instance matches one of the beans we are looking for
      for (IComponentReference compRef : componentReferences) {
        // Matching is case-insensitive. A template matching several references is added once per
        // match.
        if (compRef.getName().equalsIgnoreCase(header.getRequestedType())) {
          result.add(header);
        }
      }
    }
    return result;
  }

  /**
   * Filter template component headers for given CPU
   * @param headers component headers to filter
   * @param processorComponentType CPU component type
   * @return Component headers filtered for given CPU
   */
  @NonNull
  public Collection<IComponentHeader> filterTemplatesForCpu(Collection<IComponentHeader> headers, String processorComponentType) {
    Vector<IComponentHeader> result = new Vector<IComponentHeader>(headers.size());
    for (IComponentHeader header : headers) {
      // accept headers by default
      String forCpuOnly = header.getOptions().get("PrphSettings4Cpu");
      // A header without the PrphSettings4Cpu option is accepted for any CPU. Otherwise the CPU
      // type must match exactly (case-sensitive).
      if ((forCpuOnly == null) || processorComponentType.equals(forCpuOnly)) {
        result.add(header);
      }
    }
    return result;
  }

  public Document loadBeanHeaderDocumentCached(IComponentReference componentRef, boolean cpu) {
    // Document type 2 means a CPU bean and 1 means a regular bean, the same encoding as
    // readComponentHeader.
    return componentHeaderCache.loadComponentHeaderDocumentCached(componentRef, cpu ? BeanLoader.DOCUMENT_TYPE_CPU : BeanLoader.DOCUMENT_TYPE_COMPONENT);
  }
  
  /**
   * Returns location of directory with XML headers for bean components.
   * @return the header cache directory
   */
  public File getBeanCacheDir() {
    return new File(componentHeaderCache.getHeaderCacheDir());
  }
  
  /**
   * No longer supported; always returns null.
   * 
   * @param componentName
   * @return - always null
   * @deprecated Use readComponentHeader (IComponentReference) instead.
   */
  @Nullable @Deprecated
  private BeanHeader readComponentHeader(String componentName) {
    assert false;
    return null;
  }

  /**
   * Returns existing bean header or create a new one if does not exist.
   * Tries to read from cache building cache if it does not exist. 
   * @param componentRef Component reference
   * @param forCPUBeans Flag telling it is CPU bean (otherwise regular bean)
   * @return Bean header corresponding to reference or null
   */
  @Nullable
  private BeanHeader readComponentHeader(@NonNull IComponentReference componentRef, boolean forCPUBeans) {
    // 2 = CPU bean header, 1 = regular bean header.
    int documentType = forCPUBeans ? BeanLoader.DOCUMENT_TYPE_CPU : BeanLoader.DOCUMENT_TYPE_COMPONENT;
    return readComponentHeaderCached(componentRef, documentType, componentHeaderCache);
  }

  /**
   * 
   * @param componentRef Component reference
   * @param documentType Document type (2 for CPU bean, 1 for regular bean)
   * @param cacheProvider Cache provider to use
   * @return BeanHeader corresponding to requested component or null - errors will be logged
   */
  public BeanHeader readComponentHeaderCached(@NonNull IComponentReference componentRef, int documentType, @NonNull ComponentHeaderCacheProvider cacheProvider) {
    Document doc = cacheProvider.loadComponentHeaderDocumentCached(componentRef, documentType);
    
    BeanHeader header = (doc != null) ? beanLoader.loadBeanHeader(doc.getRootElement()) : null;

    if (header != null) {
      header.cpubean = (documentType == BeanLoader.DOCUMENT_TYPE_CPU);
      
      // Fix headers for non CPU prphs with requested type different from general type (for non prp there's no general type, requested type and type should match one another)
      if (!componentRef.getName().equalsIgnoreCase(header.requestedType) && header.type.equalsIgnoreCase(header.requestedType)) {
        header.requestedType = componentRef.getName(); // requested type is a symbolic name (vs general type shared by both CPU and non-CPU components) and has to match names in repositories!
        header.name = header.requestedType;
        if (PEDebug.isFSLdebug()) {
          Logging.logConsole(MessageFormat.format(Messages.BeanManager_RequestedTypeDiffFromType, 
              componentRef.getRepositoryAndNameTextUI(false), header.type), 
              "com.freescale.lorridor.core"); //$NON-NLS-1$
        }
      }

      String componentRelPath = BeanLoader.getBeanXmlDocumentPath(componentRef.getName(), documentType); 
      // The timestamp comes from the XML header path for this document type, resolved through the
      // component's repository package filter.
      header.lastModified = PEApi.getPEApplicationNonNull().fileAge(componentRef.getRepository().getPackageFilter(), componentRelPath);
      
      // FIXME - Review the need of this
      componentHeadersTable.put(componentRef.getName(), header);
      // Both branches return the header. Only successful loads are recorded in
      // componentHeadersTable.
      header.componentReference = componentRef;
    } else {
      boolean reportError = true;

      // An Options/NoBean element marks a document that is intentionally not a bean, so no error
      // is logged for it.
      if (doc != null && doc.getRootElement() != null) {
        @Nullable Element options = doc.getRootElement().getChild("Options");
        // A null document or root still reports an error.
        reportError = (options == null || options.getChild("NoBean") == null);
      }
      
      if (reportError) {
        Logging.log(Messages.BeanManager_ErrorHeader + componentRef.getName(), null);
      }
    }

    return header;
  }

  /**
   * Find component header in cache if available
   * @param componentName
   * @return Component header if found in cache or null
   */
  @Deprecated
  @Nullable
  IComponentHeader findCachedHeader(String componentName) {
    IComponentHeader header = componentHeadersTable.get(componentName);
    if (header != null) {
      return header;
    }

    // Without both caches built, only componentHeadersTable is consulted. Caches are never loaded
    // here.
    if (beansCache == null || cpusCache == null) {
      return null;
    }
    // The beans cache takes precedence over the CPU cache for the same name.
    header = beansCache.get(componentName);
    if (header == null) {
      header = cpusCache.get(componentName);
    }
    return header;
  }

  @Deprecated
  @Nullable
  public IComponentHeader getComponentHeader(@NonNull String componentName) {
    IComponentHeader header = findCachedHeader(componentName);
    if (header == null) {
      // The name-based reader always returns null, so an uncached name yields null.
      header = readComponentHeader(componentName);
    }
    return header;
  }

  /**
   * Gets header for template. Currently it means only that
   * we read it from beans directory
   * @param templateName -- name of template
   * @return -- template header or null if
   * template can't be read
   * @deprecated Use IRepositoryCenter instead
   */
  @Nullable @Deprecated
  IComponentHeader getTemplateHeader(@NonNull String templateName) {
    // first read template header from file
    BeanHeader templateHeader = getBeanLoader().loadTemplateHeader(templateName, null, NullPackageFilter.INSTANCE);
    if (templateHeader != null) {
      // now take header of linked bean
      IComponentHeader beanHeader = findCachedHeader(templateHeader.getRequestedType());
      // A template is returned only when its linked component header is already cached. Otherwise
      // it is null even if the template file was read.
      if (beanHeader != null) {
        // now copy some the missing info from beanHeader to templateHeader
        beanLoader.addMissingInfoFromComponentToTemplate(templateHeader, beanHeader);
        return templateHeader;
      }
    }
    return null;
  }

  /**
   * Read template headers for list of template 
   * @param templateNames -- names of templates
   * @param monitor -- notified about progress (worked methods)
   * @return -- vector of templates headers for templates
   * 
   * @deprecated Use IRepositoryCenter instead
   */
  @Deprecated @NonNull
  protected Hashtable<String, IComponentHeader> getTemplateHeaders(Collection<String> templateNames, IProgressMonitor monitor) {
    Hashtable<String, IComponentHeader> result = new Hashtable<String, IComponentHeader>(templateNames.size());
    if (monitor == null) {
      monitor = new NullProgressMonitor();
    }
    for (String templateName : templateNames) {
      IComponentHeader header = getTemplateHeader(UtilsText.safeString(templateName));
      if (header != null) {
        result.put(templateName, header);
      }
      // Progress advances once per requested name, including names whose header could not be read.
      monitor.worked(1); // notify - count number of returned templates
    }
    return result;
  }  

  /**
   * List file names of installed templates
   * @return -- names of templates
   */
  @NonNull
  Collection<String> getTemplateList() {
    Vector<String> Result = new Vector<String>();
    
    IPEFile[] files;
    PEApplication app = (PEApplication) PEApi.getPEApplicationNonNull();
    IPEFile[] peFiles = app.getPackages().listFiles(NullPackageFilter.SYSTEM_FILES_PACKAGE_FILTER,
       "Templts", new FilenameFilter() {

        public boolean accept(File arg0, String arg1) {
          // Both plain (.dev) and CPU (.cpu) template files are listed.
          if (!arg1.endsWith(TEMPLATE_EXT) && !arg1.endsWith(TEMPLATE_CPU_EXT)) { return false; }
          return true;
        }        
      });
    files = peFiles;
    for (IPEFile f : files) { // add found templates to the list
      // The extension is stripped, e.g. "Foo.dev" becomes "Foo".
      Result.add(UtilsFile.changeFileExtension(f.getName(), "")); 
    }

    return Result;
  }

  /** 
   * Get beans from specified (library) directory
   * @param beansDirectory -- beans (library) directory
   * @return Vector of beans
   * @deprecated Use IComponentReposiotryCenter instead to list repositories first
   */
  @Deprecated
  Collection<String> getBeanList(String beansDirectory) {
    assert false;
    
    Vector<String> Result = new Vector<String>();
    
    String beansDirRel = beansDirectory;
    if (beansDirRel.startsWith(PEConfiguration.SystemDirectory)) {
      // This makes the path relative to the system directory. The +1 skips the separator, e.g.
      // SystemDirectory "Sys" and "Sys/Beans" give "Beans".
      beansDirRel = beansDirRel.substring(PEConfiguration.SystemDirectory.length() + 1); // +1 due to slash after system dir
    }
    IPEFile[] beansFiles = null;
    IPEApplication app = PEApi.getPEApplicationNonNull();
    beansFiles = app.getPackages().listFiles(NullPackageFilter.SYSTEM_FILES_PACKAGE_FILTER, beansDirRel, null);
    if (beansFiles != null) {
      for (IPEFile f : beansFiles) { 
        // iterate through subdirectories and choose only ones that contain [name]\[name].bean subpath
        if (f.isDirectory()) {
          // A subdirectory counts as a bean only if it holds a file named after itself, e.g.
          // "ADC/ADC.bean".
          String beanFilePath = f.getAbsolutePath() + File.separator + f.getName() + BEAN_EXT;
          if (app.getPackages().fileExists(NullPackageFilter.SYSTEM_FILES_PACKAGE_FILTER, beanFilePath)) {
            Result.add(f.getName()); 
          }
        }
      }
    } else {
      PECoreActivator.logAppend(IStatus.ERROR, Messages.BeanManager_ErrorDirListing); 
    }
    
    return Result;
  }

  @Deprecated
  public BeanCategory getRootCategory() {

    // Categories are loaded on every call, but the tree is built once and kept until
    // clearBeansCache or objectRemoved resets it.
    Hashtable<String, BeanCategory> categs = getCategories();
    if (rootCategory == null) {
      // getBeans and getCpus may block until the refresh job has filled the caches.
      rootCategory = buildCategoryTree(categs, getBeans(), getCpus());
    }

    return rootCategory;
  }

  /**
   * Gets the image for a BeanHeader.
   * 
   * @param componentName - the name of the Bean to get the image for
   * @return an Image
   */
  @Deprecated
  public Image getBeanImage(@NonNull String componentName) {
    IComponentHeader header = getComponentHeader(componentName);
    if (header == null) {
      return null;
    }
    return SharedPEImages.getBeanImage(header);
  }

  /**
   * Read bean images from the manager.
   * @param header
   * @return null if the header has no component reference.
   */
  @Nullable
  public Image getBeanImage(@NonNull IComponentHeader header) {
    IComponentReference compRef = header.getComponentReference();
    if (compRef == null) {
      return null;
    }
    return SharedPEImages.getBeanImage(compRef);
  }

  /**
   * This locks the instance, not busy. clearBeansCache and objectRemoved reset the static table
   * under busy or no lock.
   */
  public synchronized Hashtable<String, BeanCategory> getCategories() {
    if (categoriesTable == null) {
      // A null result (no file or invalid XML) is not remembered, so the next call tries to load
      // again.
      categoriesTable = loadDefaultCategories();
    }
    return categoriesTable;
  }

  /**
   * Loads default categories from XML file.
   * @return Loaded categories hashtable or null if categories file is not found or invalid.
   */
  @Nullable
  private Hashtable<String, BeanCategory> loadDefaultCategories() {
    Hashtable<String, BeanCategory> categories = null;
    String fileName = "Config" + File.separator + CATEGORIES_XML_FILENAME;

    Document doc = null;
    try {
      InputStream categoriesContentStream = PEApi.getPEApplicationNonNull().getSystemFile(NullPackageFilter.INSTANCE, fileName);
      if (categoriesContentStream == null) {
        return null;
      }
      // The shared builder is not reentrant, so parsing is serialized on it.
      synchronized (builder) {
        doc = builder.build(categoriesContentStream);
      }
      categoriesContentStream.close();
    } catch (JDOMException e) {
      PECoreActivator.logError(e);
      e.printStackTrace();
      return null;
    } catch (IOException e) {
      e.printStackTrace();
      return null;
    }
    if (doc == null) {
      return null;
    }

    Element root = doc.getRootElement();
    // A root element with any other name yields null, not an empty table.
    if (root.getName().equalsIgnoreCase("Categories")) {
      @SuppressWarnings("unchecked")
      List<Element> categoryList = root.getChildren("Category");
      categories = new Hashtable<String, BeanCategory>(categoryList.size());
      for (Element categoryElement : categoryList) {
        BeanCategory cat = new BeanCategory();
        cat.setFullName(categoryElement.getChild("Name").getValue());
        cat.setHint(categoryElement.getChild("Hint").getValue());
        try {
          // A non-numeric Level is logged and the category keeps its default level. It is still
          // added.
          cat.setLevel(Integer.parseInt(categoryElement.getChild("Level").getValue()));
        } catch (Exception e) {
          e.printStackTrace();
        }
        // Categories with the same full name replace earlier ones, so the last one wins.
        categories.put(cat.getFullName(), cat);
      }
    }

    return categories;
  }

  /**
   * Builds category tree. Root category element is returned.
   * @param categories The hashtable contains all (default and custom) available categories.
   *                   Can be null, in which case only the empty root category is returned.
   * @param components Items to be categorized (components) 
   * @param cpus CPUs to be categorized 
   * @return The root category element containing all categories and root category itself hierarchically
   */
  @NonNull
  private BeanCategory buildCategoryTree(Hashtable<String, BeanCategory> categories, Iterable<IComponentHeader> components, Iterable<IComponentHeader> cpus) {
    BeanCategory rootCateg = new BeanCategory();
    rootCateg.setName("root");
    rootCateg.setFullName("root");

    // With no category definitions, components are not placed anywhere and the root has no
    // children.
    if (categories == null) { // Categories are not defined - return single level tree
      return rootCateg;
    }

    assert (components != null);
    assert (cpus != null);
    // Create hash of categories containing all needed categories
    createMissingCategories(categories, components);
    createMissingCategories(categories, cpus);

    // Maintain hierarchical category structure: create parent and child links up to the root category
    // The categories hashtable should contain all categories gathered from categories.xml file + missing ones created dynamically by createMissingCategories() method.
    Set<String> keys = categories.keySet();
    // The keys are copied first because createParentCategories adds parent entries to the table
    // during the loop. A fail-fast keySet iterator would throw on that.
    String[] keysArr = keys.toArray(new String[keys.size()]);
    for (int i = 0; i < keysArr.length; i++) {
      String key = keysArr[i];
      BeanCategory category = categories.get(key);
      assert (category != null);

      createParentCategories(rootCateg, categories, category);
    }

    // Put the components into categories
    addComponentsIntoCategories(components, categories);
    addComponentsIntoCategories(cpus, categories);

    return rootCateg;
  }

  /**
   * Creates component categories hierarchy (root category element is returned)
   * @param components Items to be categorized (components)
   * @return The root category element containing all categories and root category itself hierarchically
   */
  @NonNull
  public BeanCategory buildCustomCategoryTree(@NonNull Iterable<IComponentHeader> components, @NonNull Iterable<IComponentHeader> cpus) {
    return buildCategoryTree(loadDefaultCategories(), components, cpus);
  }

  /**
   * Creates component categories hierarchy (root category element is returned)
   * @param categories The hashtable contains default categories defined in categories.xml file.
   *                   The function will dynamically create missing categories, e.g. those having different names than defined in categories XML.
   * @param components Items to be categorized (components)
   * @return The root category element containing all categories and root category itself hierarchically
   */
  @NonNull
  public BeanCategory buildCustomCategoryTree(@NonNull Hashtable<String, BeanCategory> categories, @NonNull Iterable<IComponentHeader> components, @NonNull Iterable<IComponentHeader> cpus) {
    return buildCategoryTree(categories, components, cpus);
  }

  /**
   * Adds to the hash every category mentioned in a component header but not yet present in it.
   */
  static void createMissingCategories(@Nullable Hashtable<String, BeanCategory> categories, @Nullable Iterable<IComponentHeader> components) {
    if (categories == null) {
      return;
    }
    
    if (components == null) {
      return;
    }

    for (IComponentHeader header : components) {
      if (header == null) {
        continue;
      }
      // only category is taken from Header
      String category = header.getCategory();
      // Components with an empty category are skipped here.
      if ("".equals(category)) {
        continue;
      }

      //If some category is missing (i.e. it is mentioned n Beanheader but not exists in hash), create all missing categories automatically.
      findOrCreateCategory(categories, header.getCategory());
    }
  }

  private static void addComponentsIntoCategories(@NonNull Iterable<IComponentHeader> components, @NonNull Hashtable<String, BeanCategory> categories) {
    for (IComponentHeader compHeader : components) {
      if (compHeader == null) {
        continue;
      }
      String categoryName = compHeader.getCategory();
      // A component whose category is absent from the table fails the assertion, or throws
      // NullPointerException when assertions are off.
      BeanCategory category = categories.get(categoryName);
      assert (category != null);
      category.addBean(compHeader);
    }
  }

  private void createParentCategories(@NonNull BeanCategory rootCateg, Hashtable<String, BeanCategory> categories, @NonNull BeanCategory category) {
    String categoryName = category.getFullName();
    // Full names use '-' as the hierarchy separator. For "A-B-C" the name is "C", the parent is
    // "A-B", and recursion continues up to "A" under the root.
    int index = categoryName.lastIndexOf('-');
    if (index == -1) { //Root category
      rootCateg.addChild(category);
      category.setParent(rootCateg);
      category.setName(categoryName);
    } else {
    	// FIXME - Store names and full names separately to avoid string manipulation
      category.setName(categoryName.substring(index + 1));
      // Missing intermediate parents are created on demand and put into the same table.
      BeanCategory parentCategory = findOrCreateCategory(categories, categoryName.substring(0, index));
      category.setParent(parentCategory);
      parentCategory.addChild(category);
      createParentCategories(rootCateg, categories, parentCategory);
    }
  }

  private static BeanCategory findOrCreateCategory(Hashtable<String, BeanCategory> categories, String categoryName) {
    Assert.isNotNull(categories, "Null components' categories");//$NON-NLS-1$
    Assert.isNotNull(categoryName, "Null categoryName");//$NON-NLS-1$
    BeanCategory category = categories.get(categoryName);
    if (category == null) {
      //Add this category into hash
      category = new BeanCategory();
      category.setFullName(categoryName);
      // The key is the full name, the same key used for lookups.
      categories.put(category.getFullName(), category);
    }
    return category;
  }

  /**
   * Creates a new Configuration instance based on the installed version of the Configuration class.
   * 
   * @return a Configuration instance.
   */
  @Nullable
  public Configuration getNewConfiguration() {
    Configuration conf = beanLoader.loadConfiguration();
    return conf;
  }

  /**
   * Create folder 
   * @param project -- not used
   * @return -- a UserFolder instance
   */
  @Nullable
  public UserFolder getNewFolderInstance(ProjectPE project) {
    return beanLoader.loadUserFolder();
  }

  /**
   * Create component for the given reference
   * @param componentReference -- reference of the component
   * @param project -- project of the component
   * @return -- a Bean object created from XML file
   */
  @Nullable
  public Bean getNewBeanInstance(@NonNull IComponentReference componentReference, IPEProject project) {
    // Instance creation is delegated to whichever loader setBeanLoader last installed.
    Bean bean = beanLoader.loadBean(componentReference, project);
    return bean;
  }

  /**
   * Create interface.
   * 
   * @param interfaceName
   * @return the new BeanInterface instance or null on error.
   */
  @Nullable
  public BeanInterface getNewInterfaceInstance(@NonNull String interfaceName, @NonNull IPackageFilter packageFilter, @NonNull IComponentRepository repository) {
    return beanLoader.loadInterface(interfaceName, packageFilter, repository);
  }

  /**
   * Load template for the given reference and pass baseDirName to loadTemplate()
   * 
   * @param templateRef
   * @return Template instance loaded
   */
  @Nullable
  public Bean getNewTemplateInstance(@NonNull IComponentReference templateRef, @Nullable String baseDirName, @NonNull IPEProject project) {
    Comp comp = beanLoader.loadTemplate(templateRef, baseDirName, project);
    return (Bean) comp;
  }

  @Nullable
  public CPU getNewCPUInstance(@NonNull IComponentReference compReference, IPEProject project) {
    CPU bean = beanLoader.loadCpuBean(compReference, project);
    return bean;
  }

  /**
   * Load the Destination compiler bean.
   * 
   * @return -- null if selected compiler not found
   */
  public DestCompiler getNewDestCompiler(String destCompilerName, CPU cpuOwner) {
    return beanLoader.loadDestCompiler(destCompilerName, cpuOwner);
  }
  
  // ==================================================================================
  // static bean loading methods
  // ==================================================================================

  /**
   * Returns active BeanLoader instance
   * 
   * @return the active BeanLoader
   */
  @NonNull
  public static BeanLoader getBeanLoader() {
    return beanLoader;
  }

  /**
   * Sets the current bean loader for the BeanManager.
   * 
   * Do not use until you know what you are doing!
   * @param newBeanLoader the new BeanLoader
   * @return the old BeanLoader
   */
  public static BeanLoader setBeanLoader(@NonNull BeanLoader newBeanLoader) {
    // This replaces the loader for all later static and instance calls. The previous one is
    // returned so the caller can restore it.
    BeanLoader prev = beanLoader;
    beanLoader = newBeanLoader;
    return prev;
  }

  /**
   * Returns UI Bean name for given header. It uses the UI type if set, otherwise the component name
   * @param header
   * @return the Bean's UI display name
   */
  public static String getBeanNameUI(@NonNull IComponentHeader header) {
    if (header instanceof BeanHeader) {
      BeanHeader bheader = (BeanHeader) header;
      // A non-empty UI type takes priority over the requested and general type.
      if ((bheader.uiType != null) && (bheader.uiType.length() > 0)) {
        return bheader.uiType;
      }
    }
    String componentName = header.getRequestedType();
    // This falls back to the general type when no requested type is set.
    if (componentName == null) {
      componentName = header.getType();
    }
    return getInitComponentNameUI(componentName);
  }
  
  /**
   * Returns UI name from composite name. For names starting with "Init_" it strips the part from the last "_" on
   * @param componentName
   * @return UI name extracted from composite name
   */
  public static String getInitComponentNameUI(@NonNull String componentName) {
    if (componentName.startsWith("Init_")) { //$NON-NLS-1$
      int p = componentName.lastIndexOf("_"); //$NON-NLS-1$
      // p > 4 requires an underscore after the "Init_" prefix itself. "Init_ADC_1" gives
      // "Init_ADC", while "Init_ADC" is returned unchanged.
      if (p > 4) {
        return componentName.substring(0, p);
      }
    }
    return componentName;
  }

  /**
   * Adds listener on components list or component change (typically used in views to be updated or notified on change)
   * @param listener
   * @deprecated Use notification on IComponentRepositoryCenter instead
   */
  @Deprecated
  public void addListener(IBeanManagerListener listener) {
    listeners.add(listener);
  }

  /**
   * Removed listener on components list or component change
   * @param listener
   * @deprecated Use notification on IComponentRepositoryCenter instead
   */
  @Deprecated
  public void removeListener(IBeanManagerListener listener) {
    listeners.remove(listener);
  }

  /**
   * Notifies listeners on given event
   * @param eventType
   * @param objectName
   * @param objectType
   * @deprecated Use notification on IComponentRepositoryCenter instead
   */
  @Deprecated
  public void fireComponentListChanged(int eventType, String objectName, int objectType) {
    // getListeners works on a snapshot, so listeners may add or remove themselves during
    // notification.
    for (Object obj : listeners.getListeners()) {
      switch (eventType) {
        case LIST_CHANGED:
          ((IBeanManagerListener) obj).componentListRefreshed();
          break;
        case LIST_OBJ_MODIFIED:
          ((IBeanManagerListener) obj).componentChanged(objectName, objectType);
          break;
        case TEMPLATE_ADDED:
          ((IBeanManagerListener) obj).componentListRefreshed();
          break;
        default:
          Logging.logDebug("BeanManager: Unknown event type", "com.freescale.lorridor.core"); //$NON-NLS-1$ //$NON-NLS-2$
          break;
      }
    }
  }


  /**
   * Notification of IBeanManagerListener on object modification.
   * @param objectName
   * @param objectType
   */
  public void objectModified(String objectName, int objectType) {
    // TODO - Optimize this - keep and use cache (check if needed to be emptied) to keep integrity in views
    clearBeansCache();
    refreshBeanCache();
    // Listeners may get the refresh notice from the job as well as this modification notice.
    fireComponentListChanged(LIST_OBJ_MODIFIED, objectName, objectType);
  }

  /**
   * Notification of IBeanManagerListener on object creation
   * @param objectName
   * @param objectType
   */
  public void objectCreated(String objectName, int objectType) {
    // TODO - Optimize this - keep and update cache, notify listeners
    clearBeansCache();
    refreshBeanCache();
  }

  /**
   * On object removed - check the cached list and remove if found, notify listeners.
   * If not found, re-scan the list and notify listeners
   * @param objectName the name of the object to remove
   * @param objectType type of the object being removed (one of the ENTRY_TYPE_* constants)
   */
  public void objectRemoved(String objectName, int objectType) {
    Hashtable<String, IComponentHeader> cache = null;

    switch (objectType) {
      case BeanManager.ENTRY_TYPE_COMPONENT:
        // Types other than component, CPU and template fall through to a full cache rebuild.
        cache = beansCache;
        break;
      case BeanManager.ENTRY_TYPE_CPU:
        cache = cpusCache;
        break;
      case BeanManager.ENTRY_TYPE_TEMPLATE:
        cache = templatesCache;
        break;
      default:
        break;
    }

    if (cache != null) {
      IComponentHeader header = cache.get(objectName);
      if (header != null) {
        // Only the matching cache loses the entry. A template can also sit in the beans or CPU
        // cache under its name.
        cache.remove(objectName);
        // This resets the categories table, but rootCategory keeps the previously built tree.
        categoriesTable = null; // Forces full reload on getCategories() call
        fireComponentListChanged(LIST_CHANGED, null, -1);
        return;
      }
    }

    // Header not found in cache - just refresh the cache
    clearBeansCache();
    refreshBeanCache();
  }

  class RepositoryConfListener implements IRepositoryChangeListener {

    public void repositoryChanged(RepositoryChangeEvent event) {
      // A refresh is scheduled only when something was cached. Otherwise listeners are just told
      // the list changed, and the caches reload lazily on the next getter call.
      if (clearBeansCache()) {
        refreshBeanCache(); // if true means cache was not empty
      } else {
        fireComponentListChanged(LIST_CHANGED, null, -1);
      }
    }

  }


  // ========================================
  //   Iterable wrapper 
  // ========================================
  
  @NonNull
  public static Iterable<IComponentHeader> getHeadersFromReferences(@NonNull Iterable<IComponentReference> componentRefs) {
    return 
        new IterableWrapper<IComponentReference, IComponentHeader>(componentRefs, 
            new IterableWrapper.Adapter<IComponentReference, IComponentHeader>() {
              @Override
              public IComponentHeader getAdapter(IComponentReference input) {
                // A null reference in the source iterable fails here when assertions are enabled.
                assert input != null;
                return input.getComponentHeader();
              }
            }
        );
  }


}
