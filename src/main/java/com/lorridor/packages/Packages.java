package com.lorridor.packages;

import com.lorridor.core.repositories.IComponentRepository;
import com.lorridor.core.repositories.internal.Messages;
import com.lorridor.debug.Logging;
import com.lorridor.pefiles.IPEFile;
import com.lorridor.utils.NonNull;
import com.lorridor.utils.Nullable;
import com.lorridor.utils.files.UtilsFile;
import com.lorridor.utils.text.UtilsText;

import java.io.File;
import java.io.FileFilter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidParameterException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.eclipse.core.runtime.Platform;

/**
 * Base class for package collection. <br>
 * This abstract class provides implementations for the methods of the IPackageAPI2
 * interface.
 * <ul>
 * <li> abstract methods:
 * <ul>
 * <li> {@link #addPackage(IPackageAPI)}
 * </ul>
 * <li> implemented methods:
 * <ul>
 * <li> {@link #findPakWithNewestFile(Object, String)} see documentation for
 * details
 * <li> {@link #getFile(Object, String)}
 * <li> {@link #fileExists(Object, String)}
 * <li> {@link #getAllFiles(Object, String)}
 * <li> most other methods delegate work to {@link #findPakWithNewestFile(Object, String)}
 * method
 * </ul>
 * </ul>
 */
public abstract class Packages implements IPackageAPI2 {
    /**
     * Set to true if packages need filtering (ie. if isSpecificPackage* methods
     * should be checked). When there are no such packages inserted to the list,
     * it is much faster to consider all the packages the same (ie. when
     * you get the file from {@link #getFile(Object, String)}).
     */
    protected boolean neededFiltering = false;

    /**
     * True if there are some packages whose search results can be cached. False otherwise.
     */
    protected boolean containsCacheablePackages = false;

    /**
     * Set this value according to {@link #isReportCaseSensitiveProblems()}
     */
    private boolean debug = false;

    /**
     * Subdirectories of the system packages directory scanned for <code>.pak</code> files.
     * 
     * @see #addPackages(Packages, String, String[])
     */
    @NonNull
    public static final String[] SYSTEM_PACKAGES_SUBDIRECTORIES =
            { "Config", "Beans", "CPUs", "Templts", "Drivers" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$

    /**
     * Packages relative paths inside repository directories.
     */
    @NonNull
    public static final String[] REPOSITORY_PACKAGES_SUBDIRECTORIES =
            { "Config", "Beans", "CPUs", "Templts", "Drivers" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$

    /**
     * Packages relative paths and depth of .pez file arranging inside system packages directory.
     * 
     * @see #SYSTEM_PACKAGES_SUBDIRECTORIES
     */
    @NonNull
    public static final Map<String, Integer> SYSTEM_ZIP_PACKAGES_SUBDIRECTORIES = new HashMap<String, Integer>();

    static {
        //could be more generic (2 for all),  but this what we want to use
        SYSTEM_ZIP_PACKAGES_SUBDIRECTORIES.put("", 1); //$NON-NLS-1$
        SYSTEM_ZIP_PACKAGES_SUBDIRECTORIES.put("Config", 1); //$NON-NLS-1$
        SYSTEM_ZIP_PACKAGES_SUBDIRECTORIES.put("Beans", 1); //$NON-NLS-1$
        SYSTEM_ZIP_PACKAGES_SUBDIRECTORIES.put("CPUs", 1); //$NON-NLS-1$
        SYSTEM_ZIP_PACKAGES_SUBDIRECTORIES.put("Templts", 1); //$NON-NLS-1$
        SYSTEM_ZIP_PACKAGES_SUBDIRECTORIES.put("Drivers", 1); //$NON-NLS-1$
    }

    /**
     * Packages relative paths and depth of .pez file arranging inside repository packages directory.
     * 
     * @see #SYSTEM_PACKAGES_SUBDIRECTORIES
     */
    @NonNull
    public static final Map<String, Integer> REPOSITORY_ZIP_PACKAGES_SUBDIRECTORIES =
            new HashMap<String, Integer>();
    static {
        //could be more generic (2 for all),  but this what we want to use
        REPOSITORY_ZIP_PACKAGES_SUBDIRECTORIES.put("", 1); //$NON-NLS-1$
        REPOSITORY_ZIP_PACKAGES_SUBDIRECTORIES.put("Beans", 2); //$NON-NLS-1$
        REPOSITORY_ZIP_PACKAGES_SUBDIRECTORIES.put("CPUs", 2); //$NON-NLS-1$
        REPOSITORY_ZIP_PACKAGES_SUBDIRECTORIES.put("Drivers", 1); //$NON-NLS-1$
        REPOSITORY_ZIP_PACKAGES_SUBDIRECTORIES.put("Templts", 1); //$NON-NLS-1$
    }

    /**
     * Packages relative paths and depth of .pez file arranging inside shared repository packages
     * directory.
     * <p>
     * As we want to have shared packages (repository/scripts/...) dirs at the same depth as for
     * standard ones , we have to set all SharedRepositories folders to '1'.
     * 
     * @see #SYSTEM_PACKAGES_SUBDIRECTORIES
     * @see Packages#addZipPackages(String, Map)
     */
    @NonNull
    public static final Map<String, Integer> SHARED_REPOSITORIES_ZIP_PACKAGES_SUBDIRECTORIES =
            new HashMap<String, Integer>();

    static {
        // could be more generic (2 for all), but this what we want to use
        SHARED_REPOSITORIES_ZIP_PACKAGES_SUBDIRECTORIES.put("", 1); //$NON-NLS-1$
        SHARED_REPOSITORIES_ZIP_PACKAGES_SUBDIRECTORIES.put("Config", 1); //$NON-NLS-1$
        SHARED_REPOSITORIES_ZIP_PACKAGES_SUBDIRECTORIES.put("Beans", 1); //$NON-NLS-1$
        SHARED_REPOSITORIES_ZIP_PACKAGES_SUBDIRECTORIES.put("CPUs", 1); //$NON-NLS-1$
        SHARED_REPOSITORIES_ZIP_PACKAGES_SUBDIRECTORIES.put("Templts", 1); //$NON-NLS-1$
        SHARED_REPOSITORIES_ZIP_PACKAGES_SUBDIRECTORIES.put("Drivers", 1); //$NON-NLS-1$
    }

    /**
     * This method reads packages from root directory and its subdirectories.
     * This uses simple filenames filter.
     * 
     * @param packages
     *            packages object where packages will be added (i.e.
     *            {@link #addPackage(IPackageAPI)} is called)
     * @param rootDirectory
     *            root directory (absolute path always !!!)
     * @param directories
     *            subdirectories to be scanned in root directory
     */
    public static void addPackages(Packages packages, String rootDirectory, String[] directories) {
        if (directories != null) {
            for (String dir : directories) {
                assert dir != null;
                File fdir = new File(rootDirectory + File.separator + dir);
                File[] list = fdir.listFiles(new FilenameFilter() {
                    @Override
                    public boolean accept(File dir, String name) {
                        return name.endsWith(".pak"); //$NON-NLS-1$
                    }
                });
                if (list != null) {
                    for (File pakFile : list) {
                        String absPath = pakFile.getAbsolutePath();
                        assert absPath != null;
                        IPackageAPI newPak = new Package(absPath, dir);
                        packages.addPackage(newPak);
                    }
                }
            }
        }
    }

    /** Temp variable. Use only in synchronized method */
    private int listZipsCurDirDepth = 1;

    /** Temp variable. Use only in synchronized method */
    private int listZipsMaxDirDepth;

    /** Temp variable. Use only in synchronized method */
    @Nullable
    private FileFilter zipPackageFileFilterWithRecursion;

    /** Temp variable. Use only in synchronized method */
    @Nullable
    private FileFilter zipPackageFileFilterWithoutRecursion;

    /**
     * This method reads packages from root directory and its subdirectories. The difference against
     * the method with simple filenames filter is that this one scans subdirectories up to a given depth.
     * 
     * @param rootDirectory
     *            root directory (absolute path always !!!)
     * @param directories
     *            subdirectories to be scanned in root directory together with their depth. Depth 1
     *            means files are added and sub directories are not scanned, depth 2 means also for
     *            subdirectories files are added but their subdirectories are not scanned...
     */
    @SuppressWarnings("synthetic-access")
    public void addZipPackages(@NonNull String rootDirectory,
            @NonNull Map<String, Integer> directories) {
        final List<String> zipFiles = new ArrayList<String>();
        int rootDirectoryLength =
                UtilsFile.convertToOSPathFormat(rootDirectory).length();

        // The filter does the work as a side effect: directories recurse via listZipFiles and .pez
        // files go into zipFiles. It returns false so listFiles builds no result array of its own.
        zipPackageFileFilterWithRecursion = new FileFilter() {
            @Override
            public boolean accept(File file) {
                if (file.isDirectory()) {
                    listZipFiles(zipFiles, file, this);
                } else {
                    if (file.getName().endsWith(".pez")) { //$NON-NLS-1$
                        zipFiles.add(file.getAbsolutePath());
                    }
                }
                return false;
            }
        };

        //no recursion, just add all files to zipFiles
        zipPackageFileFilterWithoutRecursion = new FileFilter() {
            @Override
            public boolean accept(File file) {
                if (file.getName().endsWith(".pez")) { //$NON-NLS-1$
                    zipFiles.add(file.getAbsolutePath());
                }
                return false;
            }
        };

        for (Map.Entry<String, Integer> dir : directories.entrySet()) {
            // The depth limit is stored per entry before listing. The counter starts at 1, so an
            // entry of 2 scans the directory and one level of subdirectories.
            listZipsMaxDirDepth = dir.getValue();
            //we should use zipPackageFileFilterWithoutRecursion after we enter listZipFiles
            //if current dir depth is bigger than max dir depth
            listZipFiles(
                    zipFiles,
                    new File(rootDirectory + File.separator + dir.getKey()),
                    zipPackageFileFilterWithRecursion);
        }

        // Unsorted and possibly duplicated paths are each turned into a package. A zip that cannot
        // be read is logged and skipped, so one bad file does not stop the rest.
        for (String zipFilePath : zipFiles) {
            //zip file relative path to root dir
            String zipFileRelPath =
                    UtilsText.safeString(zipFilePath.substring(rootDirectoryLength + 1));
            String zipFileRelDir = UtilsFile.getFilePath(zipFileRelPath);

            try {
                PackageZip zipPackage = new PackageZip(zipFilePath, zipFileRelDir);
                addPackage(zipPackage);
            } catch (IOException e) {
                Logging.logWarning(
                        "com.freescale.lorridor.core", //$NON-NLS-1$
                        MessageFormat.format(
                                Messages.AComponentRepository_ErrorReadingZipPackage,
                                zipFilePath, e.getLocalizedMessage()));
            }
        }
    }

    /**
     * Helper method for listing depth dependent zip files.
     * <p />
     * This method is recursive (through the file filters) with unknown depth.
     * 
     * @param zipFiles
     *            list of zip files. Unsorted, duplicities allowed.
     * @param directory
     *            start directory
     * @param fileFilter
     *            filter used for listing; replaced by the non-recursive filter once the maximal
     *            depth is reached
     * @see #addZipPackages(String, Map)
     */
    void listZipFiles(@NonNull List<String> zipFiles, @NonNull File directory,
            @Nullable FileFilter fileFilter) {
        // Once the current depth reaches the configured maximum, the non-recursive filter is used,
        // so directories at this level are not entered. With depth 1, only the start directory's
        // own .pez files are collected.
        if (listZipsCurDirDepth >= listZipsMaxDirDepth) {
            fileFilter = zipPackageFileFilterWithoutRecursion;
        }
        // The depth counter is shared state. It is raised before listing and lowered after,
        // because listFiles re-enters this method through the recursive filter for every
        // subdirectory. The increment and decrement must stay paired or later calls start at the
        // wrong depth.
        ++listZipsCurDirDepth;
        //everything happens in fileFilter
        directory.listFiles(fileFilter);
        --listZipsCurDirDepth;
    }

    /**
     * This method iterates through all packages and returns those that are not filtered out.
     * This is
     * useful for displaying packages in component repositories (and in debug
     * prints as well).
     * 
     * @param idVector
     *            simple project identification string. Can be null. If it is
     *            not <code>null</code>, each specific package is asked whether
     *            it is valid for such project id. If yes, it is added.
     * @return collection of IPackageAPI objects. Returns empty collection if there is no
     *         such package.
     */
    public Collection<IPackageAPI> getPackagesForSpecific(String[] idVector) {
        Collection<IPackageAPI> result = new Vector<IPackageAPI>();

        for (IPackageAPI pak : getPackagesCopy(null, null)) {
            // Without filtering every package is kept. With a vector, non-specific packages and
            // specific packages valid for it are kept. With no vector, specific packages are
            // dropped.
            if (!neededFiltering ||
                    (idVector != null ? !pak.isSpecificPackage() || pak
                            .isSpecificPackageValid(idVector) : (!neededFiltering || !pak
                            .isSpecificPackage()))) {
                result.add(pak);
            }
        }
        return result;
    }

    protected SearchFileCache cacheWithoutVector = null;
    protected SearchFileCache cacheWithVector = null;

    /**
     * Get the package containing the newest version of a specific file.
     * 
     * @param fileName
     *            file name of your interest (only relative name = relative path
     *            + file name of the file)
     * @return the newest package which contains your file. Returns null when
     *         the file is not found in any package.
     */
    @Nullable
    public IPackageAPI findPakWithNewestFile(Object packageFilter,
            String fileName) {
        // A null file name is rejected at once because it is used in path conversion and in the
        // cache key.
        if (fileName == null)
            throw new InvalidParameterException("File name cannot be null"); //$NON-NLS-1$
        assert packageFilter != null : "Packages.java: Null packageFilter - probably NullPackageFilter.SYSTEM_FILES_PACKAGE_FILTER can be used"; //$NON-NLS-1$
        IPackageFilter filter = null;
        // Filtering only matters if some added package is specific. Otherwise the filter lookup is
        // skipped and every package is treated alike.
        if (packageFilter != null && neededFiltering) {
            filter = getPackageFilter(packageFilter);
        }
        String[] idVector =
                (filter != null && neededFiltering ? filter
                        .getPackageSpecificVector() : null);

        IPackageAPI[] packagesCopy = null;
        SearchFileCache cache = null;
        String fileNameKeyForCache = null;
        IPackageAPI pakFoundInCache = null;
        boolean addResultToCache = false;
        // The cache only covers cacheable packages. A cache with a vector is rebuilt whenever the
        // vector differs from the one it was built for, so entries never mix projects.
        if (containsCacheablePackages) {
            if (idVector == null) {
                if (cacheWithoutVector == null) {
                    cacheWithoutVector = new SearchFileCache(null);
                }
                cache = cacheWithoutVector;
            } else {
                cache = cacheWithVector;
                if (cache == null || !cache.isSameVector(idVector))
                    cache = cacheWithVector = new SearchFileCache(idVector);
            }
            assert cache != null;
            // The cache key ignores separator style and case, so "Beans\X.h" and "beans/x.h" share
            // one entry; it names the repository a filter restricts the search to, since such a
            // search sees other packages.
            IPackageFilter keyFilter = (filter != null || packageFilter == null ? filter : getPackageFilter(packageFilter));
            IComponentRepository repository = (keyFilter != null ? keyFilter.getComponentRepository() : null);
            fileNameKeyForCache = (repository != null ? repository.getId() + ':' : "")
                    + fileName.replace('\\', '/').toLowerCase(Locale.ENGLISH);
            pakFoundInCache = cache.findCachedPackage(fileNameKeyForCache);
            // On a miss all packages are searched and the winner among cacheable ones is stored.
            // On a hit only non-cacheable packages need searching, and the cached package is the
            // starting candidate.
            if (pakFoundInCache == null) {
                packagesCopy =
                        getPackagesCopy(
                                packageFilter,
                                UtilsFile
                                        .getFilePath(UtilsFile
                                                .convertToOSPathFormat(fileName)));
                addResultToCache = true;
            } else {
                // cached result is known, only non-cacheable packages have to be searched
                packagesCopy =
                        getNonCacheablePackages(
                                packageFilter,
                                UtilsFile
                                        .getFilePath(UtilsFile
                                                .convertToOSPathFormat(fileName)));
                // The marker records that no cacheable package has the file. It is cleared so it
                // never becomes the result, while non-cacheable packages are still searched.
                if (pakFoundInCache == NOT_FOUND_IN_CACHE) {
                    pakFoundInCache = null; // reset searching in packages
                }
            }
        } else {
            packagesCopy =
                    getPackagesCopy(packageFilter,
                            UtilsFile.getFilePath(UtilsFile
                                    .convertToOSPathFormat(fileName)));
        }
        IPackageAPI foundPak = (pakFoundInCache != null ? pakFoundInCache : null);
        long lastModifiedPakTime =
                (pakFoundInCache != null ? pakFoundInCache
                        .lastModified(fileName) : 0);
        IPackageAPI foundForCache = null;
        long lastModifiedForCachePakTime = 0;
        for (IPackageAPI pak : packagesCopy) {

            if (idVector != null) {
                // exclude nonvalid packages for project
                if (pak.isSpecificPackage()
                        && !pak.isSpecificPackageValid(idVector))
                    continue;
            } else if (neededFiltering) {
                // This result is discarded. Without a vector, specific packages are not excluded
                // in this loop.
                pak.isSpecificPackage();
            }

            // now we have the file
            if (pak.fileExists(fileName)) {
                if (foundPak == null) {
                    foundPak = pak;
                } else {

                    // Non-shared packages always win over shared ones. Priority, and then the
                    // newer modification time, decides only between packages of the same kind. A
                    // shared package never replaces a non-shared candidate.
                    if ((!pak.isSharedRepositoryPackage() && foundPak
                            .isSharedRepositoryPackage())) {
                        foundPak = pak;
                    } else if (!pak.isSharedRepositoryPackage() || foundPak
                            .isSharedRepositoryPackage()) {
                        if (pak.getPackagePriority() > foundPak
                                .getPackagePriority()) {
                            foundPak = pak;
                        } else if (pak.getPackagePriority() == foundPak
                                .getPackagePriority()) {
                            if (pak.lastModified(fileName) > lastModifiedPakTime) {
                                foundPak = pak;
                            }
                        }
                    }
                }
                // The winner's time is refreshed after every match, so ties in priority are
                // compared against the current winner.
                lastModifiedPakTime = foundPak.lastModified(fileName);

                // The cacheable winner is chosen separately, without the shared-repository rule,
                // because only cacheable packages may be stored. Non-cacheable packages are
                // rechecked on every lookup.
                if (addResultToCache && pak.isCacheable()) {
                    if (foundForCache == null) {
                        foundForCache = pak;
                    } else {
                        if (pak.getPackagePriority() > foundForCache
                                .getPackagePriority()) {
                            foundForCache = pak;
                        } else if (pak.getPackagePriority() == foundForCache
                                .getPackagePriority()) {
                            if (pak.lastModified(fileName) > lastModifiedForCachePakTime) {
                                foundForCache = pak;
                            }
                        }
                    }
                    lastModifiedForCachePakTime = foundForCache.lastModified(fileName);
                }
            }
        }

        if (addResultToCache) {
            assert cache != null && fileNameKeyForCache != null
                    && pakFoundInCache == null;
            if (cache != null) {
                // Storing the marker for a miss avoids searching all cacheable packages again for
                // a file that none of them have.
                cache.addCachedFile(fileNameKeyForCache,
                        foundForCache == null ? NOT_FOUND_IN_CACHE
                                : foundForCache);
            }
        }

        return foundPak;
    }

    /**
     * Returns optional vector of specific IDs. Package filter can be either an
     * {@link IPackageFilter} or any object adaptable to it. Returns null when filtering is not
     * needed.
     */
    @Nullable
    String[] getOptionalIdVector(@Nullable Object packageFilter) {
        String[] idVector = null;
        if (packageFilter != null && neededFiltering) {
            if (packageFilter instanceof IPackageFilter) {
                idVector = ((IPackageFilter) packageFilter).getPackageSpecificVector();
            } else {
                IPackageFilter filter =
                        Platform.getAdapterManager().getAdapter(packageFilter,
                                IPackageFilter.class);
                if (filter != null) {
                    idVector = filter.getPackageSpecificVector();
                } else {
                    // With assertions enabled, a filter that cannot be adapted fails here.
                    // Otherwise it only logs, and the method returns null, meaning no filtering.
                    assert false;
                    Logging.logDebug(
                            "No adaptable filtering for class " + packageFilter.getClass().getCanonicalName(), "com.freescale.lorridor.core"); //$NON-NLS-1$ //$NON-NLS-2$
                }
            }
        }
        return idVector;
    }

    /**
     * Returns a package filter or an adapter that is between filter that is passed directly by
     * specific packages and Object packageFilter that is used in contexts with names of projects or
     * other structures (e.g. model component).
     */
    @NonNull
    public static IPackageFilter getPackageFilter(@NonNull Object packageFilter) {
        // Callers may pass project or model objects. These are turned into an IPackageFilter
        // through the Eclipse adapter manager, and the result may be null when no adapter exists.
        if (packageFilter instanceof IPackageFilter) {
            return (IPackageFilter) packageFilter;
        } else {
            IPackageFilter filter =
                    Platform.getAdapterManager().getAdapter(packageFilter,
                            IPackageFilter.class);
            if (filter == null) {
                Logging.logDebug(
                        "No adaptable filtering for class " + packageFilter.getClass().getCanonicalName(), "com.freescale.lorridor.core"); //$NON-NLS-1$ //$NON-NLS-2$
            }
            assert filter != null;
            return filter;
        }
    }

    /** Marker stored in the cache for files not found in any cacheable package */
    @NonNull
    private static final IPackageAPI NOT_FOUND_IN_CACHE = new DummyPackage();

    /**
     * Both caches are dropped, so the next lookup rebuilds them from the current package list.
     */
    protected void invalidateCache() {
        cacheWithoutVector = null;
        cacheWithVector = null;
    }

    /**
     * Maps normalised file names to the cacheable package that holds the newest version, or to the
     * not-found marker. Each cache belongs to one id vector, or to none.
     */
    class SearchFileCache {
        @Nullable
        private String[] idVector;
        private Map<String, IPackageAPI> fileMap;

        SearchFileCache(@Nullable String[] idVector) {
            this.idVector = idVector;
            this.fileMap = new HashMap<String, IPackageAPI>();
        }

        boolean isSameVector(@Nullable String[] vector) {
            return Arrays.equals(vector, this.idVector);
        }

        @Nullable
        IPackageAPI findCachedPackage(String fileName) {
            return this.fileMap.get(fileName);
        }

        void addCachedFile(String fileName, @NonNull IPackageAPI pak) {
            assert pak.isCacheable();
            this.fileMap.put(fileName, pak);
        }
    }

    /**
     * Get packages to be used for the file search but not cached.
     * 
     * @param packageFilter
     *            filter passed to {@link #getPackagesCopy(Object, String)}
     * @param requiredPath
     *            relative path the packages are queried for
     */
    private synchronized IPackageAPI[] getNonCacheablePackages(Object packageFilter,
            @NonNull String requiredPath) {
        List<IPackageAPI> result = new ArrayList<IPackageAPI>();

        for (IPackageAPI pack : getPackagesCopy(packageFilter, requiredPath)) {
            if (!pack.isCacheable())
                result.add(pack);
        }

        IPackageAPI[] resultArray = new IPackageAPI[result.size()];
        result.toArray(resultArray);

        return resultArray;
    }

    @Override
    @SuppressWarnings("deprecation")
    @Deprecated
    public byte[] getFile(Object packageFilter, String fileName) {
        IPackageAPI pak = findPakWithNewestFile(packageFilter, fileName);
        if (pak == null)
            return null;
        return pak.getFile(fileName);
    }

    @Override
    public InputStream getFileAsStream(Object packageFilter,
            String fileName) {
        IPackageAPI pak = findPakWithNewestFile(packageFilter, fileName);
        if (pak == null)
            return null;
        return pak.getFileAsStream(fileName);
    }

    @Override
    public boolean fileExists(Object packageFilter, String fileName) {
        IPackageAPI pak = findPakWithNewestFile(packageFilter, fileName);
        if (pak == null)
            return false;
        // A package that reports a size of -1 for the file counts as not having it, even though
        // the file was located.
        if (pak.fileSize(fileName) == -1)
            return false;
        return true;
    }

    @Override
    public long lastModified(Object packageFilter, String fileName) {
        IPackageAPI pak = findPakWithNewestFile(packageFilter, fileName);
        if (pak == null)
            return 0;
        return pak.lastModified(fileName);
    }

    @Override
    public int getFileCodeType(Object packageFilter, String fileName) {
        IPackageAPI pak = findPakWithNewestFile(packageFilter, fileName);
        if (pak == null)
            return 512;
        return pak.getFileCodeType(fileName);
    }

    @Override
    public IPEFile[] listFiles(Object packageFilter, String relativePath,
            FilenameFilter filter) {
        Vector<IPEFile> result = new Vector<IPEFile>();

        String[] idVector = getOptionalIdVector(packageFilter);

        for (IPackageAPI pak : getPackagesCopy(packageFilter, UtilsFile
                .convertToOSPathFormat(relativePath))) {
            // Specific packages not valid for the project vector are skipped. Files from all
            // remaining packages are concatenated without removing duplicates.
            if (idVector != null && pak.isSpecificPackage()) {
                // exclude nonvalid packages for project
                if (!pak.isSpecificPackageValid(idVector))
                    continue;
            }

            if (!pak.isDirectory(relativePath)) {
                continue;
            }

            IPEFile[] pakFiles =
                    pak.listFiles(UtilsText.safeString(relativePath), filter);
            if (pakFiles != null)
                for (IPEFile f : pakFiles) {
                    result.add(f);
                }
        }

        IPEFile[] resultArray = new IPEFile[result.size()];
        result.toArray(resultArray);
        return resultArray;
    }

    @Override
    public Set<String> getAllFiles(Object packageFilter, String relativeDir) {
        Set<String> allFiles = new HashSet<String>();

        String[] idVector = getOptionalIdVector(packageFilter);

        for (IPackageAPI pak : getPackagesCopy(packageFilter, relativeDir)) {
            // exclude nonvalid packages for project
            if (idVector == null || !pak.isSpecificPackage()
                    || pak.isSpecificPackageValid(idVector)) {
                // The result is a set, so a file found in several packages is listed once.
                allFiles.addAll(pak.getAllFiles(relativeDir));
            }
        }
        return allFiles;
    }

    /**
     * This field used for external program identification. It can be null.
     */
    private Object owner;

    @Override
    public Object getOwner() {
        return owner;
    }

    @Override
    public void setOwner(Object owner) {
        this.owner = owner;
    }

    @Override
    public boolean isDirectory(Object packageFilter, String fileName) {
        for (IPackageAPI pak : getPackagesCopy(packageFilter, UtilsFile
                .convertToOSPathFormat(fileName))) {
            if (pak.isDirectory(fileName))
                return true;
        }
        return false;
    }

    @Override
    public boolean isNeededFiltering() {
        return neededFiltering;
    }

    @Override
    public String getBaseDirLocationPath(Object packageFilter, String fileName) {
        IPackageAPI pak = findPakWithNewestFile(packageFilter, fileName);
        if (pak == null) {
            return null;
        }
        return pak.getPackageBaseDirLocation();
    }

    @Override
    public void setReportCaseSensitiveProblems(boolean val) {
        // The flag is stored and also pushed to every package already added. Packages added later
        // are not updated here.
        debug = val;

        for (IPackageAPI pak : getPackagesCopy(null, null)) {
            pak.setReportCaseSensitiveProblems(val);
        }
    }

    @Override
    public boolean isReportCaseSensitiveProblems() {
        return debug;
    }

    public abstract void addPackage(@NonNull IPackageAPI pak);

    /**
     * This method should be used when all packages were already added and cache is started to be
     * used. The flag about cacheability is set to true if there is at least one package that can be
     * cached. If there are no such package, the cache is not used.
     */
    public abstract void setCacheableWhereSupported();
}
