package com.lorridor.core.repositories.internal;

import com.lorridor.configuration.PEConfiguration;
import com.lorridor.configuration.debug.PEDebug;
import com.lorridor.configuration.repositories.ComponentRepositoriesConfiguration;
import com.lorridor.configuration.repositories.IComponentRepositoryDescriptor;
import com.lorridor.core.BeanManager;
import com.lorridor.core.ComponentVariants;
import com.lorridor.core.IComponentHeader;
import com.lorridor.core.PEApi;
import com.lorridor.core.PEinterface.IPEServiceConfig;
import com.lorridor.core.internal.ComponentHeaderCacheProvider;
import com.lorridor.core.repositories.ComponentReferenceFactory;
import com.lorridor.core.repositories.IComponentReference;
import com.lorridor.core.repositories.IComponentRepository;
import com.lorridor.core.repositories.IPExProjectTemplate;
import com.lorridor.core.repositories.ITemplateReference;
import com.lorridor.core.repositories.TemplateComponentReference;
import com.lorridor.debug.Logging;
import com.lorridor.packages.FolderPackage;
import com.lorridor.packages.IPackageAPI;
import com.lorridor.packages.IPackageAPI2;
import com.lorridor.packages.IPackageFilter;
import com.lorridor.packages.PackageZip;
import com.lorridor.packages.Packages;
import com.lorridor.packages.PackagesForSharedRepositories;
import com.lorridor.ui.dialogs.ShellProvider;
import com.lorridor.ui.swt.dialogs.MessageBoxDialog;
import com.lorridor.utils.NonNull;
import com.lorridor.utils.Nullable;
import com.lorridor.utils.files.UtilsFile;
import com.lorridor.utils.lang.CollectionsUtils;
import com.lorridor.utils.text.UtilsText;

import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.widgets.Display;

/**
* Processor Expert implementation of {@link IComponentRepository}.
*
* Component Repository contains all installed components.
*
*/
public abstract class AComponentRepository implements IComponentRepository {  

    @Override
    public String getId() {
        return getDescriptor().getId();
    }

    /**
     * Constructor.
     * 
     * @param pDescriptor
     *            Component repository descriptor.
     */
    public AComponentRepository(@NonNull IComponentRepositoryDescriptor pDescriptor) {
        assert pDescriptor != null;
        descriptor = pDescriptor;
        readOnly = pDescriptor.isReadOnly();
    }

    @Override
    public ComponentHeaderCacheProvider getComponentHeaderCacheProvider() {
        if (componentHeaderCacheProvider == null) {
            final String localPath = getLocalPath();
            if (getDescriptor().isEnabled() && localPath != null) {
                final ComponentHeaderCacheProvider cacheP = new ComponentHeaderCacheProvider(BeanManager.getBeanLoader(),
                        localPath);
                final File cacheDir = new File(cacheP.getHeaderCacheDir());
                if (!cacheDir.exists() || cacheP.isNewCacheDetected()) {
                    cacheP.fillHeaderCacheFirstRun();
                }
                componentHeaderCacheProvider = cacheP;
            }
        }
        return componentHeaderCacheProvider;
    }

    @Override
    public String getCacheBaseDir() {
        final ComponentHeaderCacheProvider cacheP = getComponentHeaderCacheProvider();
        if (cacheP != null) {
            return cacheP.getCacheBaseDir();
        }
        return null;
    }

    /**
     * Return component repository descriptor.
     * 
     * @return Return component repository descriptor.
     */
    @Override
    public IComponentRepositoryDescriptor getDescriptor() {
        return descriptor;
    }

    public void setDescriptorWithSameURL(@NonNull IComponentRepositoryDescriptor pDescriptor) {
        assert descriptor.getRealURLWithoutMacros().equals(pDescriptor.getRealURLWithoutMacros());
        descriptor = pDescriptor;
    }

    /**
     * If the component repository localPath changed, the listed components, processors, templates properties needs to be updated
     */
    protected boolean componentsListComplete;
    protected boolean processorsListComplete;
    protected boolean componentTemplatesListComplete;
    protected boolean processorTemplatesListComplete;
    protected boolean componentsUUIDIndexInitialized;
    protected boolean processorsUUIDIndexInitialized;
    private boolean isMultipleReferencesListCompleted = false;

    /**
     * Cache of headers of processors and components are holding in this class.
     */
    @Nullable
    private ComponentHeaderCacheProvider componentHeaderCacheProvider;

    /**
     * Cache of all available non-Processor components.
     */
    @NonNull
    protected ConcurrentMap<String, IComponentReference> components = new ConcurrentHashMap<String, IComponentReference>();

    @NonNull
    protected IComponentRepositoryDescriptor descriptor;

    /**
     * Return a cached collection of all available non-Processor components.
     * 
     * @return Return a collection of all available non-Processor components.
     */
    @Override
    public Collection<IComponentReference> getNonProcessorComponents() {
        if (!getDescriptor().isEnabled()) {
            return CollectionsUtils.emptyList();
        }
        // The flag is checked once before locking and again inside, so concurrent callers start at
        // most one listing job; the map is cleared only inside the lock, so a caller arriving
        // mid-fill waits for the job to finish.
        if (!componentsListComplete) {
            synchronized (components) {
                if (!componentsListComplete) {
                    components.clear();
                    // The job locks the same map it fills, so it cannot start its loop until this
                    // thread releases the monitor in wait(); the flag is set in a finally block,
                    // so the waiter is woken even if listing throws.
                    makeListComponentsComplete();
                    if (!componentsListComplete) {
                        // An interrupt ends the wait early and the method returns whatever has
                        // been put into the map so far, possibly nothing.
                        try {
                            components.wait();
                        } catch (InterruptedException e) {
                            // ignore...
                        }
                    }
                }
            }
        }
        final Collection<IComponentReference> compRefs = components.values();
        return CollectionsUtils.unmodifiableCollection(compRefs != null ? compRefs : CollectionsUtils
                .<IComponentReference> emptyList());	  	  	
    }

    /**
     * Starts background job for finding non-processor components within repository.
     */
    protected void makeListComponentsComplete() {
        final AComponentRepository repositoryReference = this;
        final Job job = new Job(Messages.AComponentRepository_UpdatingNonProcessorComponentsForRepository + getName()) {
            @Override
            protected IStatus run(IProgressMonitor monitor) {
                // Holding the map's monitor for the whole scan keeps a second caller from reading
                // until notifyAll; the first caller is parked in wait() and so has released the
                // lock.
                synchronized (components) {
                    try {
                        final Collection<String> componentNames = getComponentList("Beans"); //$NON-NLS-1$
                        final int totalWork = componentNames.size();
                        monitor.beginTask(Messages.AComponentRepository_UpdatingNonProcessorComponents, totalWork);
                        for (String componentName : componentNames) {
                            if (componentName == null) {
                                continue;
                            }
                            // Names the service configuration lists as processor components are
                            // left out here, so a name never appears in both this map and the
                            // processor map.
                            if (isKnownProcessorComponent(componentName)) {
                                Logging.logConsole(MessageFormat.format(
                                        Messages.AComponentRepository_ComponentIsKnownProcessorComponent, componentName,
                                        ComponentReferenceFactory.getSourceDirectory(repositoryReference),
                                        "Beans"), "com.freescale.lorridor.core"); //$NON-NLS-1$ //$NON-NLS-2$
                                monitor.worked(1);
                                continue;
                            }
                            final IComponentReference compRef = new NonProcessorComponentReference(repositoryReference,
                                    componentName);
                            // Keys are upper-cased with the English locale, so "adc" and "ADC"
                            // share one entry and the lookup does not depend on the default
                            // locale; putIfAbsent keeps the first reference when two names differ
                            // only by case.
                            components.putIfAbsent(componentName.toUpperCase(Locale.ENGLISH), compRef);
                            monitor.worked(1);
                        }
                    } finally {
                        // Set in finally together with notifyAll so a waiting caller is never left
                        // blocked, even when getComponentList throws.
                        componentsListComplete = true;
                        components.notifyAll();
                    }
                }
                return Status.OK_STATUS;
            }
        };
        job.setPriority(Job.SHORT);
        job.schedule();
    }

    /**
     * Return non-processor component for {@code componentName}.
     * 
     * @param componentName
     *            Name of component ("XXXXX").
     * @return Component.
     */
    protected @Nullable
    abstract IComponentReference findNonProcessorComponentByName(@NonNull String componentName);

    /**
     * Return non-processor component for {@code componentName}.
     * 
     * @param componentName
     *            Name of component ("XXXXX").
     * @return Component.
     */
    @Override
    public IComponentReference getNonProcessorComponentByName(String componentName) {
        if (!getDescriptor().isEnabled()) {
            return null;
        }
        // The cache is keyed by the upper-cased name, but the finder receives the name as given.
        final String compNameUppercase = componentName.toUpperCase(Locale.ENGLISH);
        IComponentReference compRef = components.get(compNameUppercase);
        if (compRef != null) {
            return compRef;
        }
        compRef = findNonProcessorComponentByName(componentName);
        if (compRef == null) {
            return null;
        }
        // skip Processor components
        if (isKnownProcessorComponent(componentName)) {
            return null;
        }
        // save in memory
        components.put(compNameUppercase, compRef);
        return compRef;
    }

    /**
     * Return names of all available components located in given package directory.
     * 
     * @param directory
     *            Package directory ("Beans" for non-processor components, "CPUs" for processor components).
     * @return Names of all available components.
     */
    @NonNull
    abstract Collection<String> getComponentList(@NonNull String directory);

    /**
     * Cache of all available Processor components.
     */
    @NonNull
    protected final ConcurrentMap<String, IComponentReference> processors = new ConcurrentHashMap<String, IComponentReference>();

    /**
     * Return a cached collection of all available Processor components.
     * 
     * @return Return a collection of all available Processor components.
     */
    @Override
    public Collection<IComponentReference> getProcessorComponents() {
        if (!getDescriptor().isEnabled()) {
            return CollectionsUtils.emptyList();
        }
        // Same double-checked start and wait as for non-processor components; an interrupted wait
        // returns a partial or empty collection.
        if (!processorsListComplete) {
            synchronized (processors) {
                if (!processorsListComplete) {
                    processors.clear();
                    makeListProcessorsComplete();
                    if (!processorsListComplete) {
                        try {
                            processors.wait();
                        } catch (InterruptedException e) {
                            // ignore...
                        }
                    }
                }
            }
        }
        final Collection<IComponentReference> compRefs = processors.values();
        return CollectionsUtils.unmodifiableCollection(compRefs != null ? compRefs : CollectionsUtils
                .<IComponentReference> emptyList());  
    }

    /**
     * Starts background job for finding processor components within repository.
     */
    protected void makeListProcessorsComplete() {
        final AComponentRepository repositoryReference = this;
        final Job job = new Job(Messages.AComponentRepository_UpdatingProcessorComponentsForRepository + getName()) {
            @Override
            protected IStatus run(IProgressMonitor monitor) {
                synchronized (processors) {
                    try {
                        final Collection<String> componentNames = getComponentList("CPUs"); //$NON-NLS-1$
                        final int totalWork = componentNames.size();
                        monitor.beginTask(Messages.AComponentRepository_UpdatingProcessorComponents, totalWork);
                        for (String componentName : componentNames) {
                            if (componentName == null) {
                                continue;
                            }
                            // Unsupported processors are logged and skipped; "GENERALCPU" always
                            // passes this check.
                            if (!isProcessorComponentSupported(componentName)) {
                                Logging.logConsole(MessageFormat.format(
                                        Messages.AComponentRepository_ProcessorIsNotSupported, componentName,
                                        ComponentReferenceFactory.getSourceDirectory(repositoryReference),
                                        "CPUs"), "com.freescale.lorridor.core"); //$NON-NLS-1$ //$NON-NLS-2$
                                monitor.worked(1);
                                continue;
                            }
                            final IComponentReference compRef = new ProcessorComponentReference(repositoryReference,
                                    componentName);
                            processors.putIfAbsent(componentName.toUpperCase(Locale.ENGLISH), compRef);
                            monitor.worked(1);
                        }
                    } finally {
                        processorsListComplete = true;
                        processors.notifyAll();
                    }
                }
                return Status.OK_STATUS;
            }
        };
        job.setPriority(Job.SHORT);
        job.schedule();
    }

    /**
     * Return processor component for {@code componentName}.
     * 
     * @param componentName
     *            Name of component ("XXXXX").
     * @return Component.
     */
    protected @Nullable
    abstract IComponentReference findProcessorComponentByName(@NonNull String componentName);

    /**
     * Return processor component for {@code componentName}.
     * 
     * @param componentName
     *            Name of component ("XXXXX").
     * @return Component.
     */
    @Override
    public IComponentReference getProcessorComponentByName(String componentName) {
        if (!getDescriptor().isEnabled()) {
            return null;
        }
        final String compNameUppercase = componentName.toUpperCase(Locale.ENGLISH);
        IComponentReference compRef = processors.get(compNameUppercase);
        if (compRef != null) {
            return compRef;
        }
        compRef = findProcessorComponentByName(componentName);
        if (compRef == null) {
            return null;
        }
        // skip unsupported Processor components.
        if (!isProcessorComponentSupported(componentName)) {
            return null;
        }
        // save in memory
        processors.put(compNameUppercase, compRef);
        return compRef;
    }

    /**
     * Return list of all available templates in package locations for given {@code extension}.
     * 
     * @param extension
     *            Extension of template (".dev" for PE Template, ".cpu" for Processor Template).
     * @return List of all available templates.
     */
    protected abstract @NonNull
    Collection<String> getTemplateList(@NonNull String extension);

    /**
     * Cache of all component templates located in "Templates" directory.
     */
    @NonNull
    protected ConcurrentMap<String, ITemplateReference> componentTemplates = new ConcurrentHashMap<String, ITemplateReference>();

    /**
     * Return a collection of all available template files which are located in {@code Templates} directory.
     * 
     * @return Return a collection of all available PEDev ( *.dev ) templates.
     */
    @Override
    public Collection<ITemplateReference> getNonProcessorTemplates() {
        if (!getDescriptor().isEnabled()) {
            return CollectionsUtils.emptyList();
        }
        // Same start-and-wait pattern as the component lists; an interrupt returns whatever
        // templates are loaded so far.
        if (!componentTemplatesListComplete) {
            synchronized (componentTemplates) {
                if (!componentTemplatesListComplete) {
                    componentTemplates.clear();
                    makeListComponentTemplatesComplete();
                    if (!componentTemplatesListComplete) {
                        try {
                            componentTemplates.wait();
                        } catch (InterruptedException e) {
                            // ignore...
                        }
                    }
                }
            }
        }
        final Collection<ITemplateReference> compRefs = componentTemplates.values();
        return CollectionsUtils.unmodifiableCollection(compRefs != null ? compRefs : CollectionsUtils
                .<ITemplateReference> emptyList());
    }

    /**
     * Starts background job for finding non-processor templates located in "Templates" directory.
     */
    protected void makeListComponentTemplatesComplete() {
        final AComponentRepository repositoryReference = this;
        final Job job = new Job(Messages.AComponentRepository_UpdatingNonProcessorTemplatesForRepository + getName()) {
            @Override
            protected IStatus run(IProgressMonitor monitor) {
                synchronized (componentTemplates) {
                    try {
                        final Collection<String> templateFileNames = getTemplateList(".dev"); //$NON-NLS-1$
                        final int totalWork = templateFileNames.size();
                        monitor.beginTask(Messages.AComponentRepository_UpdatingNonProcessorTemplates, totalWork);
                        for (String templateFileName : templateFileNames) {
                            final ITemplateReference compRef = new TemplateComponentReference(repositoryReference,
                                    "Templts" + File.separatorChar + templateFileName); //$NON-NLS-1$
                            // Templates are keyed by the reference's own name and not upper-cased,
                            // so lookups here are case-sensitive, unlike the component caches.
                            componentTemplates.putIfAbsent(compRef.getName(), compRef);
                            monitor.worked(1);
                        }
                    } finally {
                        componentTemplatesListComplete = true;
                        componentTemplates.notifyAll();
                    }
                }
                return Status.OK_STATUS;
            }
        };
        job.setPriority(Job.SHORT);
        job.schedule();
    }

    /**
     * @param fileName
     *            File name and extension (e.g. "COP.dev").
     * @param extension
     *            Extension ".dev" for PE templates, ".cpu" for Processor templates.
     * @return template, null when not present.
     */
    protected @Nullable
    abstract ITemplateReference findTemplateByName(@NonNull String fileName, @NonNull String extension);

    /**
     * @param componentName
     *            File name and extension (e.g. "COP.dev").
     * @return PE component template.
     */
    @Override
    public ITemplateReference getNonProcessorTemplateByName(String componentName) {
        if (!getDescriptor().isEnabled()) {
            return null;
        }
        // The key is the file name with its extension, e.g. "COP.dev"; a miss falls back to the
        // finder and caches only a non-null result.
        ITemplateReference compRef = componentTemplates.get(componentName);
        if (compRef != null) {
            return compRef;
        }
        compRef = findTemplateByName(componentName, ".dev"); //$NON-NLS-1$
        if (compRef == null) {
            return null;
        }
        componentTemplates.put(componentName, compRef);
        return compRef;
    }

    /**
     * Cache of all processor templates (CPU databases) located in "Templates" directory.
     */
    @NonNull
    protected ConcurrentMap<String, ITemplateReference> processorTemplates = new ConcurrentHashMap<String, ITemplateReference>();

    /**
     * Return a collection of all available CPU databases (*.cpu).
     * 
     * @return CPU databases collection.
     */
    @Override
    public Collection<ITemplateReference> getProcessorTemplates() {
        if (!getDescriptor().isEnabled()) {
            return CollectionsUtils.emptyList();
        }
        // Same start-and-wait pattern; the list holds only ".cpu" files.
        if (!processorTemplatesListComplete) {
            synchronized (processorTemplates) {
                if (!processorTemplatesListComplete) {
                    processorTemplates.clear();
                    makeListProcessorTemplatesComplete();
                    if (!processorTemplatesListComplete) {
                        try {
                            processorTemplates.wait();
                        } catch (InterruptedException e) {
                            // ignore...
                        }
                    }
                }
            }
        }
        final Collection<ITemplateReference> compRefs = processorTemplates.values();
        return CollectionsUtils.unmodifiableCollection(compRefs != null ? compRefs : CollectionsUtils
                .<ITemplateReference> emptyList());  
    }

    /**
     * Starts background job for finding processor templates located in "Templates" directory.
     */
    protected void makeListProcessorTemplatesComplete() {
        final AComponentRepository repositoryReference = this;
        final Job job = new Job(Messages.AComponentRepository_UpdatingProcessorTemplatesForRepository + getName()) {
            @Override
            protected IStatus run(IProgressMonitor monitor) {
                synchronized (processorTemplates) {
                    try {
                        final Collection<String> templateFileNames = getTemplateList(".cpu"); //$NON-NLS-1$
                        final int totalWork = templateFileNames.size();
                        monitor.beginTask(Messages.AComponentRepository_UpdatingProcessorTemplates, totalWork);
                        for (String templateFileName : templateFileNames) {
                            final ITemplateReference compRef = new TemplateComponentReference(repositoryReference,
                                    "Templts" + File.separatorChar + templateFileName); //$NON-NLS-1$
                            processorTemplates.putIfAbsent(compRef.getName(), compRef);
                            monitor.worked(1);
                        }
                    } finally {
                        processorTemplatesListComplete = true;
                        processorTemplates.notifyAll();
                    }
                }
                return Status.OK_STATUS;
            }
        };
        job.setPriority(Job.SHORT);
        job.schedule();
    }

    /**
     * @param componentName
     *            File name and extension (e.g. "MKL46Z128xxx4.cpu").
     * @return Processor database.
     */
    @Override
    public ITemplateReference getProcessorTemplateByName(String componentName) {
        if (!getDescriptor().isEnabled()) {
            return null;
        }
        ITemplateReference compRef = processorTemplates.get(componentName);
        if (compRef != null) {
            return compRef;
        }
        compRef = findTemplateByName(componentName, ".cpu"); //$NON-NLS-1$
        if (compRef == null) {
            return null;
        }
        processorTemplates.put(componentName, compRef);
        return compRef;
    }

    /**
     * Return a PEDev template, if not found then return {@code null}.
     * 
     * @param fileName
     *            Dev file name (e.g. "P&E_KinetisSpecial.dev").
     * @return a PEDev template, if not found then return {@code null}.
     */
    protected @Nullable
    abstract ITemplateReference findNonProcessorTemplateForInheritance(@NonNull String fileName);

    /**
     * Cache of component templates used for component inheritance.
     */
    @NonNull
    protected ConcurrentMap<String, ITemplateReference> componentTemplatesForInheritance = new ConcurrentHashMap<String, ITemplateReference>();

    /**
     * Return a PEDev template, if not found then return {@code null}.
     * 
     * @param fileName
     *            Dev file name (e.g. "P&E_KinetisSpecial.dev").
     * @return a PEDev template, if not found then return {@code null}.
     */
    @Override
    public ITemplateReference getNonProcessorTemplateForInheritance(String fileName) {
        if (!getDescriptor().isEnabled()) {
            return null;
        }
        // A miss asks the finder, and only a non-null result is cached, so absent files are looked
        // up again each time.
        ITemplateReference compRef = componentTemplatesForInheritance.get(fileName);
        if (compRef != null) {
            return compRef;
        }
        compRef = findNonProcessorTemplateForInheritance(fileName);
        if (compRef == null) {
            return null;
        }
        componentTemplatesForInheritance.put(fileName, compRef);
        return compRef;
    }

    /**
     * UUID cache of all available non-Processor components.
     */
    @NonNull
    protected ConcurrentMap<String, IComponentReference> componentsUUIDIndex = new ConcurrentHashMap<String, IComponentReference>();

    /**
     * Initializes component repository cache and return component. If the operation finished successfully, return component reference, if not
     * found then return <code>null</code>.
     * 
     * @param componentUUID
     *            Component UUID.
     * @return Component reference or null if not found.
     */
    @Override
    public IComponentReference findNonProcessorComponentByUUID(String componentUUID) {
        if (!getDescriptor().isEnabled()) {
            return null;
        }
        // The index is filled by a job that this thread joins while holding the index's monitor,
        // so concurrent callers wait until one build ends; unlike the list loaders the job does
        // not take that monitor itself.
        if (!componentsUUIDIndexInitialized) {
            synchronized (componentsUUIDIndex) {
                if (!componentsUUIDIndexInitialized) {
                    final Job job = new Job(Messages.AComponentRepository_IndexingNonProcessorComponentsForRepository
                            + getName()) {
                        @Override
                        protected IStatus run(IProgressMonitor monitor) {
                            try {
                                // This may in turn schedule and wait for the component-list job
                                // before the index can be built.
                                final Collection<IComponentReference> compRefs = getNonProcessorComponents();
                                monitor.beginTask("", compRefs.size()); //$NON-NLS-1$
                                componentsUUIDIndex.clear();
                                for (IComponentReference compRef : compRefs) {
                                    final IComponentHeader compHeader = compRef.getComponentHeader();
                                    if (compHeader != null) {
                                        // Entries are keyed by UUID or type; a later component
                                        // with the same key replaces the earlier one and the clash
                                        // is logged.
                                        final IComponentReference duplCompRef = componentsUUIDIndex.put(compHeader.getUUIDorType(),
                                                compRef);
                                        if (duplCompRef != null) {
                                            Logging.logConsole(
                                                    MessageFormat.format(
                                                            Messages.AComponentRepository_ComponentsWithDuplicatedUUIDs,
                                                            compRef.getName(), duplCompRef.getName(), getName()),
                                                            "com.freescale.lorridor.core"); //$NON-NLS-1$
                                        }
                                    }
                                    monitor.worked(1);
                                }
                            } finally {
                                // The flag is set even when indexing fails, so a failed build
                                // leaves a partial index that is not retried until a change event
                                // resets the flag.
                                componentsUUIDIndexInitialized = true;
                            }
                            return Status.OK_STATUS;
                        }
                    };
                    job.setPriority(Job.SHORT);
                    job.schedule();
                    // If the join is interrupted the lookup runs against a partly built or empty
                    // index.
                    try {
                        job.join();
                    } catch (InterruptedException e) {
                        // ignore...
                    }
                }
            }
        }
        return componentsUUIDIndex.get(componentUUID);
    }

    /**
     * UUID cache of all available Processor components.
     */
    @NonNull
    protected ConcurrentMap<String, IComponentReference> processorsUUIDIndex = new ConcurrentHashMap<String, IComponentReference>();

    /**
     * Initializes component repository cache and return component. If the operation finished successfully, return component reference, if not
     * found then return <code>null</code>.
     * 
     * @param componentUUID
     *            Component TypeID.
     * @return Component reference or null if not found.
     */
    @Override
    public IComponentReference findProcessorComponentByUUID(String componentUUID) {
        if (!getDescriptor().isEnabled()) {
            return null;
        }
        // Same build-once-and-join pattern as the non-processor index, using processor components.
        if (!processorsUUIDIndexInitialized) {
            synchronized (processorsUUIDIndex) {
                if (!processorsUUIDIndexInitialized) {
                    final Job job = new Job(Messages.AComponentRepository_IndexingProcessorComponentsForRepository
                            + getName()) {
                        @Override
                        protected IStatus run(IProgressMonitor monitor) {
                            try {
                                final Collection<IComponentReference> compRefs = getProcessorComponents();
                                monitor.beginTask("", compRefs.size()); //$NON-NLS-1$
                                processorsUUIDIndex.clear();
                                for (IComponentReference compRef : compRefs) {
                                    final IComponentHeader compHeader = compRef.getComponentHeader();
                                    if (compHeader != null) {
                                        final IComponentReference duplCompRef = processorsUUIDIndex.put(
                                                compHeader.getUUIDorType(), compRef);
                                        if (duplCompRef != null) {
                                            Logging.logConsole(
                                                    MessageFormat.format(
                                                            Messages.AComponentRepository_ComponentsWithDuplicatedUUIDs,
                                                            compRef.getName(), duplCompRef.getName(), getName()),
                                                            "com.freescale.lorridor.core"); //$NON-NLS-1$
                                        }
                                    }
                                    monitor.worked(1);
                                }
                            } finally {
                                processorsUUIDIndexInitialized = true;
                            }
                            return Status.OK_STATUS;
                        }
                    };
                    job.setPriority(Job.SHORT);
                    job.schedule();
                    try {
                        job.join();
                    } catch (InterruptedException e) {
                        // ignore...
                    }
                }
            }
        }
        return processorsUUIDIndex.get(componentUUID);
    }

    /**
     * Check if processor component is supported according to the service configuration.
     * 
     * @param componentName
     *            Name of processor component ("XXXXX").
     * @return True if it is supported otherwise false.
     */
    boolean isProcessorComponentSupported(@NonNull String componentName) {
        final IPEServiceConfig serviceConfig = PEApi.getPEApplicationNonNull().getServiceConfig();
        if (serviceConfig != null) {
            // "GENERALCPU" is accepted in any letter case even when the service configuration does
            // not list it as supported.
            if (!serviceConfig.isProcessorComponentSupported(componentName)
                    && !"GENERALCPU".equalsIgnoreCase(componentName)) { //$NON-NLS-1$
                return false;
            }
            return true;
        } else {
            // A missing service configuration is an error here, not a reason to treat a component
            // as unsupported.
            throw new IllegalStateException(Messages.AComponentRepository_ServiceConfigNotDefined);
        }
    }

    /**
     * Check if the component is one of the processor components known to the service configuration.
     * 
     * @param componentName
     *            Name of component ("XXXXX").
     * @return True if it is a known processor component otherwise false.
     */
    boolean isKnownProcessorComponent(@NonNull String componentName) {
        final IPEServiceConfig serviceConfig = PEApi.getPEApplicationNonNull().getServiceConfig();
        if (serviceConfig != null) {
            final Collection<String> knownProcessors = serviceConfig.getKnownProcessorComponents();
            // The match is exact and case-sensitive, unlike the upper-cased cache keys.
            return knownProcessors.contains(componentName);
        } else {
            throw new IllegalStateException(Messages.AComponentRepository_ServiceConfigNotDefined);
        }
    }

    /**
     * Change trigger for the repository. For some types of changes the repository cache will be updated.
     * 
     * @param changeType
     *            Change type which has occurred.
     * @param componentName
     *            Component name.
     *          
     * @return True if component or project settings exists on given path, false otherwise.
     */
    @Override
    public boolean updateCache(ComponentRepositoriesConfiguration.RepositoryChangeType changeType, String componentName) {
        if (changeType == ComponentRepositoriesConfiguration.RepositoryChangeType.SINGLE_NON_PROCESSOR_COMPONENT_ADDED) {
            final IComponentReference compRef = getNonProcessorComponentByName(componentName);
            if (compRef != null) {
                final String uuid = compRef.getUUIDorName();
                // Only non-empty identifiers go into the index; the index stays marked as
                // initialized, so the new entry is added without a rebuild.
                if (!uuid.isEmpty()) {
                    componentsUUIDIndex.put(uuid, compRef);
                }
            }
            // if the component is a variant -> add the instance too
            if (compRef != null && compRef.isVariantOfAnotherComponent() && isMultipleReferencesListCompleted) {
                // Synchronized on this instance, matching the synchronized
                // getMultipleBeanReferences, since the backing HashSet is not thread-safe.
                synchronized (this) {
                    multipleReferences.add(new MultipleNonProcessorComponentReference(this, ComponentVariants.
                            removeVariantFromComponentTypeName(compRef.getName())));
                }
            }
            return (compRef != null);   
        } else if (changeType == ComponentRepositoriesConfiguration.RepositoryChangeType.SINGLE_NON_PROCESSOR_COMPONENT_REMOVED) {
            final IComponentReference previousRef = components.remove(componentName.toUpperCase(Locale.ENGLISH));
            // The index is marked stale for a lazy rebuild, since the removed component's UUID is
            // not known here.
            componentsUUIDIndexInitialized = false;
            // if the component is a variant -> remove the instance too
            if (previousRef != null && previousRef.isVariantOfAnotherComponent() && isMultipleReferencesListCompleted) {
                // Removal relies on equality of a freshly made group reference with the stored
                // one.
                multipleReferences.remove(new MultipleNonProcessorComponentReference(this, ComponentVariants.
                        removeVariantFromComponentTypeName(previousRef.getName())));
            }

            return true;
        } else if (changeType == ComponentRepositoriesConfiguration.RepositoryChangeType.SINGLE_NON_PROCESSOR_COMPONENT_UPDATED) {
            // The index is marked stale before lookup so the next UUID search rebuilds it with the
            // updated header.
            componentsUUIDIndexInitialized = false;
            final IComponentReference compRef = getNonProcessorComponentByName(componentName);
            if (compRef != null) {
                ((AComponentReference) compRef).clearCache();
                // the component is a variant -> update the "Multiple Reference List"
                if (compRef.isVariantOfAnotherComponent()) {
                    // Any change to a variant forces the group list to be rebuilt on next access.
                    isMultipleReferencesListCompleted = false;
                }
                return true;
            }
            return false;    
        } else if (changeType == ComponentRepositoriesConfiguration.RepositoryChangeType.SINGLE_PROCESSOR_COMPONENT_ADDED) {
            final IComponentReference compRef = getProcessorComponentByName(componentName);
            if (compRef != null) {
                final String uuid = compRef.getUUIDorName();
                if (!uuid.isEmpty()) {
                    processorsUUIDIndex.put(uuid, compRef);
                }
            }
            return (compRef != null);
        } else if (changeType == ComponentRepositoriesConfiguration.RepositoryChangeType.SINGLE_PROCESSOR_COMPONENT_REMOVED) {
            processors.remove(componentName.toUpperCase(Locale.ENGLISH));
            processorsUUIDIndexInitialized = false;
            return true;
        } else if (changeType == ComponentRepositoriesConfiguration.RepositoryChangeType.SINGLE_PROCESSOR_COMPONENT_UPDATED) {
            processorsUUIDIndexInitialized = false;
            final IComponentReference compRef = getProcessorComponentByName(componentName);
            if (compRef != null) {
                ((AComponentReference) compRef).clearCache();
                return true;
            } else {
                return false;
            }
        } else if (changeType == ComponentRepositoriesConfiguration.RepositoryChangeType.SINGLE_COMPONENT_TEMPLATE_REMOVED) {
            // The same name is dropped from both template caches, because the event does not say
            // which kind of template it was.
            componentTemplates.remove(componentName);
            processorTemplates.remove(componentName);
            return true;
        } else if (changeType == ComponentRepositoriesConfiguration.RepositoryChangeType.MULTIPLE_COMPONENTS_ADDED) {
            // Every list, index and project cache is reset so each is rebuilt lazily on its next
            // access.
            componentsListComplete = false;
            componentsUUIDIndexInitialized = false;
            processorsListComplete = false;
            processorsUUIDIndexInitialized = false;
            componentTemplatesListComplete = false;
            processorTemplatesListComplete = false;
            isMultipleReferencesListCompleted = false;
            templates = null;
            boardConfigurations = null;
            return true;
        } else if (changeType == ComponentRepositoriesConfiguration.RepositoryChangeType.SINGLE_PROJECT_SETTINGS_REMOVED) {
            // Only ".peb" files can be board configurations; anything not found there is then
            // searched for among templates, and the event reports true even when no entry matched.
            if (componentName.endsWith(".peb") && boardConfigurations != null) { //$NON-NLS-1$
                for (IPExProjectTemplate t : boardConfigurations) {
                    if (t.getAbsolutePath().equals(componentName)) {
                        // Returning right after removing keeps the for-each loop from continuing
                        // over the modified collection.
                        boardConfigurations.remove(t);
                        return true;
                    }
                }
            }
            if (templates != null) {
                for (IPExProjectTemplate t : templates) {
                    if (t.getAbsolutePath().equals(componentName)) {
                        templates.remove(t);
                        return true;
                    }
                }
            }
            return true;
        } else if (changeType == ComponentRepositoriesConfiguration.RepositoryChangeType.SINGLE_PROJECT_SETTINGS_ADDED) {
            if (getLocalPath() == null) {
                return false;
            }
            String path = getLocalPath() + File.separator;
            // The location decides the cache: files below "BoardConfigurations" go to board
            // configurations, files below "Templates" to templates; a cache not yet built is left
            // alone because it will scan the folder when first requested.
            if (componentName.startsWith(path + "BoardConfigurations")) { //$NON-NLS-1$
                if (boardConfigurations != null) {
                    boardConfigurations.addAll(getAllTemplatesFilesInDirectory(new File(componentName),
                            new String[] { ".peb" })); //$NON-NLS-1$
                }
            } else if (componentName.startsWith(path + "Templates")) { //$NON-NLS-1$
                if (templates != null) {
                    templates.addAll(getAllTemplatesFilesInDirectory(new File(componentName), new String[] {
                            ".peb", ".pef" })); //$NON-NLS-1$ //$NON-NLS-2$
                }
            }
            return true;
        } else {
            // unexpected change type
            assert (false);
            return true;
        }
    }

    /**
     * Component repository packages.
     */
    private @Nullable
    IPackageAPI2 packages = null;

    /**
     * Return component repository packages or null if the repository is disabled or has no local path.
     * 
     * @return Return component repository packages or null if the repository is disabled or has no local path.
     */
    @Override
    public @Nullable
    IPackageAPI2 getPackages() {
        final IComponentRepositoryDescriptor curDescriptor = getDescriptor();
        if (!curDescriptor.isEnabled()) {
            return null;
        }
        // Double-checked under this instance's monitor so the package set is built once; it stays
        // null while the repository has no local path.
        if (packages == null) {
            synchronized (this) {
                if (packages == null) {
                    final String localPath = getLocalPath();
                    if (localPath != null) {
                        final com.lorridor.packages.Packages newPackages;
                        // The system directory gets the shared-repositories package
                        // implementation; every other path gets the plain one.
                        if (PEConfiguration.getSystemDirectory().equals(localPath)) {
                            newPackages = new PackagesForSharedRepositories(localPath,
                                    com.lorridor.packages.Packages.REPOSITORY_PACKAGES_SUBDIRECTORIES);
                        } else {
                            newPackages = new com.lorridor.packages.PackagesImpl(localPath,
                                    com.lorridor.packages.Packages.REPOSITORY_PACKAGES_SUBDIRECTORIES);
                        }

                        com.lorridor.packages.FolderPackage fldrPackage = new com.lorridor.packages.FolderPackage(
                                localPath);
                        // The folder package for the repository root is added before any zip
                        // packages.
                        newPackages.addPackage(fldrPackage);

                        // Zip packages are added only when the descriptor allows access to
                        // shared-file packages.
                        if (curDescriptor.isSharedFilesPackageAccessible()) {
                            newPackages.addZipPackages(localPath,
                                    com.lorridor.packages.Packages.REPOSITORY_ZIP_PACKAGES_SUBDIRECTORIES);
                        }
                        packages = newPackages;
                    }
                }
            }
        }
        return packages;
    }

    /**
     * Return component repository name.
     * 
     * @return Return component repository name.
     */
    @Override
    public String getName() {
        return descriptor.getName();
    }

    /**
     * Return component repository URL.
     * 
     * @return Return component repository URL.
     */
    @Override
    public String getURL() {
        return descriptor.getURL();
    }

    @Override
    public boolean isReadOnly() {
        return readOnly;
    }

    /**
     * Return a PExComponentReference of a Component.
     * 
     * @param componentUUID
     *            Component UUID.
     * @return a PExComponentReference of a Component.
     */
    @Override
    public IComponentReference findComponentByUUID(String componentUUID) {
        assert componentUUID != null;
        IComponentReference compRef;
        if ((compRef = findProcessorComponentByUUID(componentUUID)) != null) {
            return compRef;
        }
        return findNonProcessorComponentByUUID(componentUUID);
    }

    /**
     * Return a PExComponentReference of a Component.
     * 
     * @param componentName
     *            Component name.
     * @return a PExComponentReference of a Component.
     */
    @Override
    public IComponentReference getAnyComponentByName(String componentName) {
        IComponentReference compRef;
        if ((compRef = getProcessorComponentByName(componentName)) != null) {
            return compRef;
        }
        return getNonProcessorComponentByName(componentName);
    }

    /**
     * Return Component Repository string representation.
     * 
     * @see Object#toString()
     */
    @Override
    public String toString() {
        return MessageFormat.format(Messages.AComponentRepository_Repository, descriptor);
    }

    /**
     * A package filter for the component repository.
     */
    private @Nullable
    IPackageFilter packageFilter = null;

    @Override
    public IPackageFilter getPackageFilter() {
        IPackageFilter result = packageFilter;
        if (result == null) {
            // Not synchronized: two threads can each create a filter, and either one may be kept.
            packageFilter = result = new ComponentRepositoryPackageFilter(this);
        }
        return result;
    }

    /**
     * A package filter for the component repository.
     */
    class ComponentRepositoryPackageFilter implements IPackageFilter {

        /**
         * Parent component repository.
         */
        final @NonNull
        IComponentRepository componentRepository;

        /**
         * Constructor.
         * 
         * @param componentRepository
         *            Parent component repository.
         */
        ComponentRepositoryPackageFilter(@NonNull IComponentRepository componentRepository) {
            this.componentRepository = componentRepository;
        }

        /**
         * @see com.lorridor.packages.IPackageFilter#getComponentRepository()
         */
        @Override
        public IComponentRepository getComponentRepository() {
            return componentRepository;
        }

        /**
         * @see com.lorridor.packages.IPackageFilter#getPackageSpecificVector()
         */
        @Override
        public String[] getPackageSpecificVector() {
            return null;
        }
    }

    /**
     * Read-only flag of the component repository.
     */
    private final boolean readOnly;

    /**
     * Tries to copy {@code comps} to this component repository.
     * 
     * @param componentsToCopy
     *            Array of components which will be copied to this repository.
     * @return True if all {@code comps} were copied successfully otherwise false.
     */
    @Override
    public boolean copyComponentsToRepository(final List<IComponentReference> componentsToCopy) {
        // The array lets the job hand its result back; it stays TRUE when the UI thread cannot wait.
        final Boolean[] resultArr = new Boolean[] { Boolean.TRUE };
        // The monitor is held while scheduling; the job blocks on the same monitor until this
        // thread releases it in wait() or leaves the block.
        synchronized (descriptor) {
            final Job job = new Job(Messages.LocalComponentRepository_CopyComponents) {
                @Override
                protected IStatus run(IProgressMonitor monitor) {
                    synchronized (descriptor) {
                        try {
                            monitor.beginTask(Messages.LocalComponentRepository_CopyComponents, 1);
                            final boolean result = copyComponentsToRepository(componentsToCopy, monitor);
                            resultArr[0] = result;
                        } catch (RuntimeException e) {
                            // A copy that fails is not reported as copied to the waiting caller.
                            resultArr[0] = Boolean.FALSE;
                            throw e;
                        } finally {
                            descriptor.notifyAll();
                        }
                        return Status.OK_STATUS;
                    }
                }
            };
            job.setPriority(Job.SHORT);
            job.schedule();
            // Outside the UI thread the job's result is waited for: the job cannot set it before
            // wait() releases the monitor.
            if (Thread.currentThread() != Display.getDefault().getThread()) {
                try {
                    descriptor.wait();
                } catch (InterruptedException e) {
                    PEDebug.printStackTraceForDebug(e);
                }
            }
        }
        return resultArr[0];
    }

    /**
     * Tries to copy {@code comps} to this component repository.
     * 
     * @param componentsToCopy
     *            Array of components which will be copied to this repository.
     * @param monitor
     *            Progress monitor.
     * @return True if all {@code comps} were copied successfully otherwise false.
     */
    public boolean copyComponentsToRepository(@NonNull final List<IComponentReference> componentsToCopy, final @NonNull IProgressMonitor monitor) {
        boolean copiedWithoutErrors = true;
        final List<String> notSupportedTypesComps = new ArrayList<String>();
        final List<String> filesOutsideCompDirComps = new ArrayList<String>();
        final List<String> sharedFilesExistComps = new ArrayList<String>();
        final List<String> alreadyExistingDiffComps = new ArrayList<String>();
        final List<String> alreadyExistingIdenticalComps = new ArrayList<String>();
        final List<List<Map<IPackageAPI, List<String>>>> compsPackages = new ArrayList<List<Map<IPackageAPI, List<String>>>>();
        // Each component uses three work units: one for the check pass and two for the copy pass.
        final SubMonitor subMonitor = SubMonitor.convert(monitor, componentsToCopy.size() * 3);

        if (!getDescriptor().isEnabled() || isReadOnly()) {
            if (!MessageBoxDialog.isQuietMode()) {
                showWarningDialog(MessageFormat.format(
                        Messages.LocalComponentRepository_CopyComponent_CompsCanNotBeCopied_RepositoryReadOnly,
                        (componentsToCopy.size() > 1 ? Messages.LocalComponentRepository_Components: Messages.LocalComponentRepository_Component),
                        getName()));
            }
            return false;
        }
        for (final IComponentReference comp : componentsToCopy) {
            final String compName = comp.getName();
            subMonitor.setTaskName(Messages.LocalComponentRepository_CheckingComponentCanBeCopied + compName);
            if (comp.isTemplate() || comp.isUnsupported()) {
                notSupportedTypesComps.add(compName);
                subMonitor.worked(1);
            } else {
                final List<Map<IPackageAPI, List<String>>> compPackages = ((AComponentReference) comp).getComponentPackages();
                compsPackages.add(compPackages);
                checkCopyComponentToRepositoryPossible(comp, compPackages, filesOutsideCompDirComps, sharedFilesExistComps,
                        alreadyExistingDiffComps, alreadyExistingIdenticalComps);
                subMonitor.worked(1);
            }
        }
        subMonitor.setTaskName(Messages.LocalComponentRepository_WaitingForUserInput);
        // Templates, unsupported components, files outside the component directory and conflicting
        // shared files block the whole batch; replacing existing components only needs
        // confirmation.
        final boolean cancelOperation = !notSupportedTypesComps.isEmpty() || !filesOutsideCompDirComps.isEmpty()
                || !sharedFilesExistComps.isEmpty();
        if (!alreadyExistingDiffComps.isEmpty() && !cancelOperation) {
            final StringBuilder message = new StringBuilder();
            message.append(MessageFormat
                    .format(Messages.LocalComponentRepository_CopyComponent_AlreadyInRepository, stringListToString(alreadyExistingDiffComps),
                            (alreadyExistingDiffComps.size() > 1 ? Messages.LocalComponentRepository_Exist : Messages.LocalComponentRepository_Exists)));
            message.append(MessageFormat.format(Messages.AComponentRepository_CopyComponent_DoYouWantReplace,
                    (alreadyExistingDiffComps.size() > 1 ? Messages.AComponentRepository_CopyComponent_Them : Messages.AComponentRepository_CopyComponent_It)));
            // In quiet mode no one can confirm a replace, so the copy is refused rather than
            // assumed.
            if (MessageBoxDialog.isQuietMode()) {
                subMonitor.done();
                return false;
            }
            // 0 is the index of the "yes" button
            if (showQuestionDialog(message.toString()) != 0) {
                subMonitor.done();
                return false;
            }
        } else if (cancelOperation) {
            final StringBuilder message = new StringBuilder();
            message.append(MessageFormat.format(Messages.LocalComponentRepository_CopyComponent_CanNonBeCopiedDueReasons,
                    (componentsToCopy.size() > 1 ? Messages.LocalComponentRepository_Components : Messages.LocalComponentRepository_Component)));
            if (!notSupportedTypesComps.isEmpty()) {
                message.append(MessageFormat.format(Messages.LocalComponentRepository_CopyComponent_LegacyComponentTemplates,
                        stringListToString(notSupportedTypesComps),
                        (notSupportedTypesComps.size() > 1 ? Messages.LocalComponentRepository_Are : Messages.LocalComponentRepository_Is),
                        (notSupportedTypesComps.size() > 1 ? Messages.AComponentRepository_Templates : Messages.AComponentRepository_Template)));
            }
            if (!filesOutsideCompDirComps.isEmpty()) {
                message.append(MessageFormat.format(Messages.LocalComponentRepository_CopyComponent_FilesLocatedInCommonPackage,
                        stringListToString(filesOutsideCompDirComps),
                        (filesOutsideCompDirComps.size() > 1 ? Messages.LocalComponentRepository_Are : Messages.LocalComponentRepository_Is)));
            }
            if (!sharedFilesExistComps.isEmpty()) {
                message.append(MessageFormat.format(Messages.LocalComponentRepository_CopyComponent_SharedFilesAlreadyExist,
                        stringListToString(sharedFilesExistComps),
                        (sharedFilesExistComps.size() > 1 ? Messages.LocalComponentRepository_Contain : Messages.LocalComponentRepository_Contains)));
            }
            if (!MessageBoxDialog.isQuietMode()) {
                showWarningDialog(message.toString());
            }
            subMonitor.done();
            return false;
        }
        final List<String> copiedComps = new ArrayList<String>(componentsToCopy.size());

        // Components newly added to this repository (including included components).
        final List<IComponentReference> addedComps = new ArrayList<IComponentReference>();
        for (final IComponentReference comp : componentsToCopy) {
            final String compName = comp.getName();
            // The package lists were stored in input order during the check pass, so indexOf finds
            // the matching entry unless the input list holds the same reference twice.
            final List<Map<IPackageAPI, List<String>>> compPackages = compsPackages.get(componentsToCopy.indexOf(comp));
            final IComponentHeader compHeader = comp.getComponentHeader();
            // A header whose type differs from the requested type means the component includes
            // another component, which is copied and registered as well.
            boolean hasIncludedComponent = (compHeader != null) && !compHeader.getType().equalsIgnoreCase(compHeader.getRequestedType());
            subMonitor.setTaskName(Messages.LocalComponentRepository_CopyingComponent + compName);
            // Skipped only when both the component and any component it includes are already
            // identical in this repository.
            if (alreadyExistingIdenticalComps.contains(compName) && ((compHeader == null) || alreadyExistingIdenticalComps.contains(compHeader.getRequestedType()))) {
                Logging.logConsole(UtilsText.safeString(MessageFormat.format(
                        Messages.AComponentRepository_IdenticalComponentExist, compName, getName())),
                        "com.freescale.lorridor.core"); //$NON-NLS-1$
                subMonitor.worked(2);
                continue;
            }
            // Copying a component into its own repository is logged and skipped.
            if (getDescriptor().equals(comp.getRepository().getDescriptor())) {
                Logging.logConsole(UtilsText.safeString(MessageFormat.format(
                        Messages.LocalComponentRepository_CopyComponent_TryingReplaceCompInItsRepository, compName,
                        getName())), "com.freescale.lorridor.core"); //$NON-NLS-1$
                subMonitor.worked(2);
                continue;
            }
            // Each step is placed left of "&& copiedWithoutErrors" so it always runs, even after
            // an earlier failure.
            copiedWithoutErrors = copyComponentDirToRepository(compName, comp.isProcessor(), comp.getRepository()) && copiedWithoutErrors;
            // Index 1 of the package lists holds the shared-file packages.
            final Map<IPackageAPI, List<String>> sharedFilesPackages = compPackages.get(IComponentReference.COMPONENT_PACKAGES_FILES_SHARED_DATA_INDEX);
            if (sharedFilesPackages != null && !sharedFilesPackages.isEmpty()) {
                copiedWithoutErrors = copyComponentSharedFilesToRepository(comp, sharedFilesPackages) && copiedWithoutErrors;
            }
            if (compHeader != null && hasIncludedComponent) {
                copiedWithoutErrors = copyComponentDirToRepository(compHeader.getType(), comp.isProcessor(), comp.getRepository()) && copiedWithoutErrors;
            }
            copiedWithoutErrors = addComponentPackages(compPackages) && copiedWithoutErrors;
            boolean cacheUpdated;
            // A component that already existed gets an update event; a new one is looked up
            // directly so it is cached here.
            if (alreadyExistingDiffComps.contains(compName) || alreadyExistingIdenticalComps.contains(compName)) {
                final ComponentRepositoriesConfiguration.RepositoryChangeType changeType = comp.isProcessor() ? ComponentRepositoriesConfiguration.RepositoryChangeType.SINGLE_PROCESSOR_COMPONENT_UPDATED
                        : ComponentRepositoriesConfiguration.RepositoryChangeType.SINGLE_NON_PROCESSOR_COMPONENT_UPDATED;
                cacheUpdated = PEApi.getPEApplicationNonNull().getComponentRepositoryCenter().fireComponentChangeEvent(this, changeType, compName);
            } else {
                final IComponentReference addedComp;
                if (comp.isProcessor()) {
                    cacheUpdated = (addedComp = getProcessorComponentByName(compName)) != null;
                } else {
                    cacheUpdated = (addedComp = getNonProcessorComponentByName(compName)) != null;
                }
                // A null result is still added, so the count used for the final event includes
                // components that failed to appear.
                addedComps.add(addedComp);
            }
            if (compHeader != null && hasIncludedComponent) {
                if (alreadyExistingDiffComps.contains(compHeader.getType()) || alreadyExistingIdenticalComps.contains(compHeader.getType())) {
                    final ComponentRepositoriesConfiguration.RepositoryChangeType changeType = comp.isProcessor() ? ComponentRepositoriesConfiguration.RepositoryChangeType.SINGLE_PROCESSOR_COMPONENT_UPDATED
                            : ComponentRepositoriesConfiguration.RepositoryChangeType.SINGLE_NON_PROCESSOR_COMPONENT_UPDATED;
                    cacheUpdated = PEApi.getPEApplicationNonNull().getComponentRepositoryCenter().fireComponentChangeEvent(this, changeType, 
                            compHeader.getType()) && cacheUpdated;
                } else {
                    final IComponentReference addedComp;
                    if (comp.isProcessor()) {
                        cacheUpdated = (addedComp = getProcessorComponentByName(compHeader.getType())) != null && cacheUpdated;
                    } else {
                        cacheUpdated = (addedComp = getNonProcessorComponentByName(compHeader.getType())) != null && cacheUpdated;
                    }
                    addedComps.add(addedComp);
                }
            }
            copiedWithoutErrors &= cacheUpdated;
            if (cacheUpdated) {
                copiedComps.add(compName);
            } else {
                Logging.logConsole(UtilsText.safeString(MessageFormat.format(
                        Messages.AComponentRepository_CopiedComponentNotFoundInTargetRepository, compName, getName())),
                        "com.freescale.lorridor.core"); //$NON-NLS-1$
            }
            subMonitor.worked(2);
        }
        // Exactly one new component fires a single add event; more than one fires one bulk event
        // that resets all caches.
        if (addedComps.size() == 1) {
            final IComponentReference addedComp;
            if ((addedComp = addedComps.get(0)) != null) {
                final ComponentRepositoriesConfiguration.RepositoryChangeType changeType = addedComp.isProcessor() ? ComponentRepositoriesConfiguration.RepositoryChangeType.SINGLE_PROCESSOR_COMPONENT_ADDED
                        : ComponentRepositoriesConfiguration.RepositoryChangeType.SINGLE_NON_PROCESSOR_COMPONENT_ADDED;
                PEApi.getPEApplicationNonNull().getComponentRepositoryCenter().fireComponentChangeEvent(this, changeType, addedComp.getName());
            }
        } else if (addedComps.size() > 1) {
            PEApi.getPEApplicationNonNull().getComponentRepositoryCenter().fireComponentChangeEvent(this,
                                ComponentRepositoriesConfiguration.RepositoryChangeType.MULTIPLE_COMPONENTS_ADDED, ""); //$NON-NLS-1$
        }
        subMonitor.done();
        if (!copiedWithoutErrors) {			
            if (!MessageBoxDialog.isQuietMode()) {
                showWarningDialog(MessageFormat.format(Messages.LocalComponentRepository_CopyComponents_ErrorWarnings, getName()));
            }
            return false;
        } else {
            if (!copiedComps.isEmpty()) {
                Logging.logConsole(UtilsText.safeString(MessageFormat.format(
                        Messages.LocalComponentRepository_CopyComponent_SuccessfullyCopied, stringListToString(copiedComps), getName())),
                        "com.freescale.lorridor.core"); //$NON-NLS-1$
            }
            return true;
        }
    }

    /**
     * Try to find if it is possible to copy {@code comp} into this repository. If not, add the component to respective list with components not able
     * to copy.
     * 
     * @param comp
     *            Component to test.
     * @param compPackages
     *            The Component packages.
     * @param filesOutsideCompDirComps
     *            List containing components having files outside their directory.
     * @param sharedFilesExistComps
     *            List containing components having existing shared files in the repository.
     * @param alreadyExistingDiffComps
     *            List containing components already existing, but not identical.
     * @param alreadyExistingIdenticalComps
     *            List containing components already existing as identical.
     */
    private void checkCopyComponentToRepositoryPossible(@NonNull final IComponentReference comp,
            @NonNull final List<Map<IPackageAPI, List<String>>> compPackages, @NonNull final List<String> filesOutsideCompDirComps,
            @NonNull final List<String> sharedFilesExistComps, @NonNull final List<String> alreadyExistingDiffComps,
            @NonNull final List<String> alreadyExistingIdenticalComps) {
        final String compName = comp.getName();
        // A non-null result means some files live outside the component directory, and the copy is
        // refused.
        final Map<IPackageAPI, List<String>> outsideCompDirPackages = ((AComponentReference) comp).getPackagesFilesOutsideCompDir(compPackages, true);
        if (outsideCompDirPackages != null) {
            final StringBuilder outsideCompDirFiles = new StringBuilder();
            for (IPackageAPI outsideCompDirPackage : outsideCompDirPackages.keySet()) {
                final List<String> packageCompFiles = outsideCompDirPackages.get(outsideCompDirPackage);
                if (packageCompFiles != null) {
                    for (String packageCompFile : packageCompFiles) {
                        outsideCompDirFiles.append((UtilsText.platformEOL + outsideCompDirPackage.getPackageId()) + File.separator + packageCompFile);
                    }
                } else {
                    assert (false);
                }
            }
            Logging.logConsole(UtilsText.safeString(MessageFormat.format(Messages.LocalComponentRepository_CopyComponent_CompCanNotBeCopied_FilesOutsideCompDir,
                            comp.getRepositoryAndNameTextUI(false), outsideCompDirFiles)), "com.freescale.lorridor.core"); //$NON-NLS-1$
            filesOutsideCompDirComps.add(compName);
        }
        final List<String> existingDifferentFiles = getComponentConflictingFiles(comp, compPackages);
        if (existingDifferentFiles != null) {
            final StringBuilder filesToShow = new StringBuilder();
            for (String existingDifferentFile : existingDifferentFiles) {
                filesToShow.append((UtilsText.platformEOL + existingDifferentFile));
            }
            Logging.logConsole(UtilsText.safeString(MessageFormat.format(Messages.LocalComponentRepository_CopyComponent_CompCanNotBeCopied_SomeSharedFilesExists,
                            comp.getRepositoryAndNameTextUI(false), getName(), filesToShow.toString())),
                            "com.freescale.lorridor.core"); //$NON-NLS-1$
            sharedFilesExistComps.add(compName);
        }
        final IComponentHeader compHeader = comp.getComponentHeader();
        // The included component is checked only when this repository already holds one by that
        // type of the same processor kind.
        if ((compHeader != null) && !compHeader.getType().equalsIgnoreCase(compHeader.getRequestedType())) {
            final IComponentReference incCompInRep = getAnyComponentByName(compHeader.getType());
            if (incCompInRep != null && (incCompInRep.isProcessor() == comp.isProcessor())) {
                final IComponentReference incComp = comp.getRepository().getAnyComponentByName(compHeader.getType());
                if (incComp != null && hasIdenticalComponent(incComp)) {
                    alreadyExistingIdenticalComps.add(compHeader.getType());
                } else {
                    alreadyExistingDiffComps.add(compHeader.getType());
                }
            }
        }
        final IComponentReference compInRep = getAnyComponentByName(compName);
        // A name found here only as the other kind of component is not counted as existing.
        if ((compInRep != null) && (compInRep.isProcessor() == comp.isProcessor())) {
            if (hasIdenticalComponent(comp)) {
                alreadyExistingIdenticalComps.add(compName);
            } else {
                alreadyExistingDiffComps.add(compName);
            }
        }
    }

    /**
     * Copies {@code compName} to this component repository. Only copies files which are located in {@code compName} directory.
     * 
     * @param compName
     *            Component or when there is included component then this is a TypeID.
     * @param isProcessor
     *            True when the component is processor. (otherwise the component is not).
     * @param sourceRepository
     *            Component source repository.
     * @return True if the component directory was copied successfully otherwise false.
     */
    abstract protected boolean copyComponentDirToRepository(@NonNull String compName, boolean isProcessor, @NonNull IComponentRepository sourceRepository);

    /**
     * Copies component shared files that are in different package (zip or folder) from its own directory.
     * 
     * @param comp
     *            Component which shared files should be copied.
     * @param sharedFilesPackages
     *            Packages containing files which should be copied from {@code comp}.
     * @return True if files were copied successfully otherwise false.
     */
    private boolean copyComponentSharedFilesToRepository(@NonNull final IComponentReference comp,
            @NonNull final Map<IPackageAPI, List<String>> sharedFilesPackages) {
        boolean copiedWithoutErrors = true;
        for (IPackageAPI sharedFilesPackage : sharedFilesPackages.keySet()) {
            assert (sharedFilesPackage != null);
            if (sharedFilesPackage instanceof FolderPackage) {
                final List<String> packageFolderFiles = sharedFilesPackages.get(sharedFilesPackage);
                if (packageFolderFiles != null) {
                    for (String packageFolderFile : packageFolderFiles) {
                        // Folder packages are copied file by file, keeping each file's path
                        // relative to the package base.
                        final String srcPackageFileName = sharedFilesPackage.getPackageBaseDirLocation() + File.separator + packageFolderFile;
                        final String dstPackageFileName = getLocalPath() + File.separator + packageFolderFile;
                        copiedWithoutErrors &= copyFile(comp, srcPackageFileName, dstPackageFileName);
                    }
                } else {
                    assert (false);
                }
            } else {
                // For non-folder packages the whole package file is copied, placed under the
                // package's relative directory.
                final String srcPackageFileName = getPackageFileName(sharedFilesPackage);
                final String srcPackageFileNameWithExt = UtilsFile.getFileNameWithExtension(srcPackageFileName);
                final String srcPackageRelFileName = (sharedFilesPackage.getPackageRelDir().isEmpty() ? srcPackageFileNameWithExt
                        : sharedFilesPackage.getPackageRelDir() + File.separator + srcPackageFileNameWithExt);
                final String dstPackageFileName = getLocalPath() + File.separator + srcPackageRelFileName;
                copiedWithoutErrors &= copyFile(comp, srcPackageFileName, dstPackageFileName);
            }
        }
        return copiedWithoutErrors;
    }

    /**
     * Adds packages for newly copied {@code comp}. If the component uses files that are not in its directory, but located in zip packages, these
     * packages are added.
     * 
     * @param compPackages
     *            The Component packages.
     * @return True if the packages were added successfully.
     */
    private boolean addComponentPackages(@NonNull List<Map<IPackageAPI, List<String>>> compPackages) {
        boolean result = true;
        // Only the first three package maps are read; the list must hold at least three entries,
        // and null maps are skipped.
        for (int index = 0; index < 3; index++) {
            if (compPackages.get(index) != null) {
                for (IPackageAPI compPackage : compPackages.get(index).keySet()) {
                    assert (compPackage != null);
                    if (compPackage instanceof PackageZip) {
                        final String compPackageFileNameWithExt = UtilsFile.getFileNameWithExtension(compPackage.getPackageId());
                        final String compPackageRelFileName = (compPackage.getPackageRelDir().isEmpty() ? compPackageFileNameWithExt : compPackage
                                .getPackageRelDir() + File.separator + compPackageFileNameWithExt);
                        final String newPackageFileName = getLocalPath() + File.separator + compPackageRelFileName;
                        // Only zips that now exist in this repository are registered.
                        if (new File(newPackageFileName).exists()) {
                            result = addZipPackage(newPackageFileName) && result;
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Adds the zip file by {@code zipFileName} as a package to this repository.
     * <p>
     * For example: if the zip file name is "D:\NEWTMP\3\fsl_hal_k20_8_6_0.zip" and zip files are located in "Packages" directory of this
     * repository, the method will add the zip with base directory located "D:\NEWTMP\3", therefore the
     * "D:\NEWTMP\3\Packages\fsl_hal_k20_8_6_0.zip" will be a package and "fsl_hal_k20_8_6_0" will be the package base folder.
     * 
     * @param zipFileName
     *            Zip file name.
     * @return True if zip was acceptable as a package, otherwise false.
     */
    public boolean addZipPackage(@NonNull final String zipFileName) {
        final String localPath = getLocalPath();
        if (localPath != null) {
            // One is added for the separator after the local path, so the substring starts just
            // after it.
            final int localPathLength = UtilsFile.convertToOSPathFormat(localPath).length() + 1;
            if (zipFileName.length() > localPathLength) {
                // The base directory is the zip's directory relative to the local path; for
                // example, a zip at "<local>\Packages\x.zip" gives "Packages".
                final String baseDir = UtilsFile.getFilePath(UtilsText.safeString(zipFileName.substring(localPathLength)));
                try {
                    PackageZip newZipPackage;
                    newZipPackage = new PackageZip(zipFileName, UtilsText.safeString(baseDir));
                    final IPackageAPI2 repPackages = getPackages();
                    if (repPackages != null) {
                        ((Packages) repPackages).addPackage(newZipPackage);
                    } else {
                        return false;
                    }
                    return true;
                } catch (IOException e) {
                    Logging.logWarning("com.freescale.lorridor.core", //$NON-NLS-1$
                            MessageFormat.format(Messages.AComponentRepository_ErrorReadingZipPackage, zipFileName, e.getLocalizedMessage()));
                    return false;
                }
            } else {
                assert (false);
                return false;
            }
        }
        return false;
    }

    /**
     * Copies {@code fileName} to this component repository.
     * 
     * @param comp
     *            Component which is copied.
     * @param fileName
     *            Absolute file path including file name and extension, which should be copied to this repository.
     * @param targetFileName
     *            File path including file name and extension, which should be created in this repository.
     * @return True if {@code fileName} was copied successfully otherwise false.
     */
    abstract protected boolean copyFile(@NonNull final IComponentReference comp, @NonNull final String fileName, @NonNull final String targetFileName);

    /**
     * Test if file by {@code fileName} exist in this repository in the same location and are different from {@code fileNameSrc}.
     * 
     * @param comp
     *            Component which is copied.
     * @param fileNameSrc
     *            Absolute file path including file name and extension, which should be copied to this repository.
     * @param relFileName
     *            File path including file name and extension, which was or would be created in this repository.
     * @return True if file exists in this repository and is different from {@code fileNameSrc}.
     */
    abstract protected boolean filesExistAndDifferent(@NonNull IComponentReference comp, @NonNull String fileNameSrc, @NonNull String relFileName);

    /**
     * Check if identical component already exists in the repository.
     * 
     * @param comp
     *            Component to test.
     * @return True when identical component already exists in the repository, otherwise false.
     */
    public abstract boolean hasIdenticalComponent(@NonNull IComponentReference comp);

    /**
     * Test if files from {@code comp} shared files packages exist in this repository in the same locations and are different (not identical).
     * 
     * @param comp
     *            Component to test.
     * @param compPackages
     *            The Component packages.
     * @return List with different and already existing files in the repository or null, if none are found.
     */
    protected @Nullable
    List<String> getComponentConflictingFiles(@NonNull final IComponentReference comp, @NonNull List<Map<IPackageAPI, List<String>>> compPackages) {
        final Map<IPackageAPI, List<String>> sharedFilesPackages = compPackages.get(IComponentReference.COMPONENT_PACKAGES_FILES_SHARED_DATA_INDEX);
        final List<String> result = new ArrayList<String>();
        if (sharedFilesPackages != null && !sharedFilesPackages.isEmpty()) {
            for (IPackageAPI sharedFilesPackage : sharedFilesPackages.keySet()) {
                assert (sharedFilesPackage != null);
                if (sharedFilesPackage instanceof FolderPackage) {
                    final List<String> packageFolderFiles = sharedFilesPackages.get(sharedFilesPackage);
                    if (packageFolderFiles != null) {
                        for (String packageFolderFile : packageFolderFiles) {
                            final String srcPackageFileName = sharedFilesPackage.getPackageBaseDirLocation() + File.separator + packageFolderFile;
                            if (filesExistAndDifferent(comp, srcPackageFileName, UtilsText.safeString(packageFolderFile))) {
                                // Conflicts are reported relative to the source repository's path.
                                result.add(srcPackageFileName.replace(comp.getRepository().getLocalPath() + File.separator, "")); //$NON-NLS-1$
                            }
                        }
                    } else {
                        assert (false);
                    }
                } else {
                    final String srcPackageFileName = getPackageFileName(sharedFilesPackage);
                    final String dstPackageRelFileName = srcPackageFileName.replace(sharedFilesPackage.getPackageBaseDirLocation() + File.separator, "");   //$NON-NLS-1$
                    if (filesExistAndDifferent(comp, srcPackageFileName, UtilsText.safeString(dstPackageRelFileName))) {
                        result.add(srcPackageFileName.replace(comp.getRepository().getLocalPath() + File.separator, "")); //$NON-NLS-1$
                    }
                }
            }
        }
        // Null, not an empty list, means no conflicts.
        return (result.isEmpty() ? null : result);
    }

    /**
     * Makes component names string from {@code list}, the names are separated by comma.
     * 
     * @param list
     *            List of component names.
     * @return Component names string.
     */
    private static @NonNull
    String stringListToString(@NonNull final List<String> list) {
        final StringBuffer result = new StringBuffer();
        if (!list.isEmpty()) {
            result.append(list.get(0));
            for (int i = 1; i < list.size(); i++) {
                result.append((Messages.AComponentRepository_commaSpace + list.get(i)));
            }
        }
        return UtilsText.safeToString(result);
    }

    /**
     * Show warning dialog.
     * 
     * @param txt
     *            Message to show.
     */
    private static void showWarningDialog(final @Nullable String txt) {
        final MessageDialog dlg = new MessageDialog(ShellProvider.getAnyShellParent(Display.getDefault()),
                Messages.LocalComponentRepository_CopyComponents, null, txt, MessageDialog.WARNING,
                new String[] { JFaceResources.getString("cancel") }, 0); //$NON-NLS-1$
        // The dialog is built on the calling thread but opened on the UI thread through syncExec,
        // so the caller blocks until it is closed.
        Display.getDefault().syncExec(new Runnable() {
            @Override
            public void run() {
                dlg.open();
            }
        });
    }

    /**
     * Show question dialog.
     * 
     * @param txt
     *            Question to ask.
     * @return Return the index of the pressed button.
     */
    private static int showQuestionDialog(final @Nullable String txt) {
        final MessageDialog dlg = new MessageDialog(ShellProvider.getAnyShellParent(Display.getDefault()),
                Messages.LocalComponentRepository_CopyComponents, null, txt, MessageDialog.QUESTION,
                new String[] { JFaceResources.getString("yes"), JFaceResources.getString("no") }, 0); //$NON-NLS-1$ //$NON-NLS-2$
        Display.getDefault().syncExec(new Runnable() {
            @Override
            public void run() {
                dlg.open();
            }
        });
        // 0 is "yes" and 1 is "no", following the button order above.
        return dlg.getReturnCode();
    }

    /**
     * Return the file path for given package.
     * <p>
     * e.g.: for {@code WLCD_MultiColor_GraphicsLib@D:\Processor Expert Components\V01.25\Packages\WLCD_MultiColor_GraphicsLib.zip} returns
     * {@code D:\Processor Expert Components\V01.25\Packages\WLCD_MultiColor_GraphicsLib.zip}.
     * 
     * @param pack
     *            Package.
     * @return Return the file path for given package.
     */
    protected static @NonNull
    String getPackageFileName(final @NonNull IPackageAPI pack) {
        // The id is split at the first "@" only, so any later "@" stays in the path.
        final String[] idTokens = pack.getPackageId().split("@", 2); //$NON-NLS-1$
        if (idTokens.length > 1) {
            return UtilsText.safeString(idTokens[1]);
        } else {
            assert (false);
            return UtilsText.safeString(idTokens[0]);
        }
    }

    /**
     * Parses directory to find all template files with the given extensions.
     * 
     * @param basePathDir
     *            File of directory which should be parsed.
     * @param extensions
     *            Extensions of the acceptable files.
     * @return List of found templates in the directory.
     */
    abstract protected List<IPExProjectTemplate> getAllTemplatesFilesInDirectory(@NonNull File basePathDir, @NonNull String[] extensions);

    /**
     * Templates cache.
     */
    @Nullable
    private Collection<IPExProjectTemplate> templates;

    /**
     * Return all templates for this component repository.
     * 
     * @return Return all templates for this component repository.
     */
    @Override
    public Collection<IPExProjectTemplate> getPExTemplates() {
        if (templates == null) {
            templates = new ArrayList<IPExProjectTemplate>();
            // When the local path is null this becomes the "null" + separator + "Templates" path.
            final File templatesDir = new File(getLocalPath() + File.separator + "Templates"); //$NON-NLS-1$
            assert (templates != null);
            templates.addAll(getAllTemplatesFilesInDirectory(templatesDir, new String[] { ".peb", //$NON-NLS-1$
                    ".pef" })); //$NON-NLS-1$
        }
        return CollectionsUtils.unmodifiableCollection(templates != null ? templates : CollectionsUtils.<IPExProjectTemplate> emptyList());
    }

    /**
     * Board configurations cache.
     */
    @Nullable
    private Collection<IPExProjectTemplate> boardConfigurations;

    /**
     * Return all board configurations for this component repository.
     * 
     * @return Return all board configurations for this component repository.
     */
    @Override
    public Collection<IPExProjectTemplate> getPExBoardConfigurations() {
        if (boardConfigurations == null) {
            boardConfigurations = new ArrayList<IPExProjectTemplate>();
            final File boardDir = new File(getLocalPath() + File.separator + "BoardConfigurations"); //$NON-NLS-1$
            assert (boardConfigurations != null);
            boardConfigurations.addAll(getAllTemplatesFilesInDirectory(boardDir,
                    new String[] { ".peb" })); //$NON-NLS-1$
        }
        return CollectionsUtils.unmodifiableCollection(boardConfigurations != null ? boardConfigurations : CollectionsUtils.<IPExProjectTemplate> emptyList());
    }

    /**
     * List of multiple references.
     */
    @NonNull
    private Collection<IComponentReference> multipleReferences = new HashSet<IComponentReference>();

    /**
     * Return a collection of multiple beans reference.
     * 
     * @return A collection of multiple beans reference.
     */
    @Override
    public synchronized Collection<IComponentReference> getMultipleBeanReferences() {
        // Rebuilt from the full non-processor list whenever a change event has marked it stale;
        // variants that share a base name collapse into one group.
        if (!isMultipleReferencesListCompleted) {
            multipleReferences.clear();
            Set<String> multiRefs = new HashSet<String>();
            for (IComponentReference r : getNonProcessorComponents()) {
                if (r.isVariantOfAnotherComponent()) {
                    multiRefs.add(ComponentVariants.removeVariantFromComponentTypeName(r.getName()));
                }
            }
            for (String s : multiRefs) {
                MultipleNonProcessorComponentReference multRef = new MultipleNonProcessorComponentReference(this, s);
                multipleReferences.add(multRef);
            }
            isMultipleReferencesListCompleted = true;
        }
        return CollectionsUtils.unmodifiableCollection(multipleReferences);
    }

    /**
     * Delete the current repository completely from the disk.
     * 
     * @see com.lorridor.core.repositories.IComponentRepository#removeRepositoryFromDisk()
     */
    @Override
    public void removeRepositoryFromDisk() {
        final String path = descriptor.getRealURLWithoutMacros();

        // close zip packages before the directory is deleted
        IPackageAPI2 repPackages = getPackages();
        if (repPackages != null) {
            for (IPackageAPI packageAPI : repPackages.getPackagesCopy(com.lorridor.packages.NullPackageFilter.INSTANCE, null)) {
                if (packageAPI instanceof PackageZip) {
                    ((PackageZip) packageAPI).close();
                }
            }
        }
        UtilsFile.deleteDirectory(new File(path));
    }

}
