package com.lorridor.packages;

import com.lorridor.utils.NonNull;
import com.lorridor.utils.Nullable;
import com.lorridor.utils.text.UtilsText;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.regex.Pattern;

/**
 * Implementation of {@link Packages}.
 *
 * The packages are kept in a map with the key representing the lower-case
 * relative package directory and the value being a set of packages located
 * in that directory.
 *
 * @see PackageFilter
 */
public class PackagesImpl extends Packages {
    /**
     * Main containers of packages - a map with the key representing the relative package
     * path from the root directory and value being a set of packages following such path.
     */
    protected ConcurrentMap<String, Set<IPackageAPI>> packages = new ConcurrentHashMap<String, Set<IPackageAPI>>();

    /**
     * Constructor without any initialisation
     */
    public PackagesImpl() {
    }

    /**
     * Constructor with initialisation equivalent to calling addPackages for this instance.
     *
     * @param rootDirectory the root package directory
     * @param directories   the directories to scan for packages
     */
    public PackagesImpl(@NonNull String rootDirectory, @Nullable String[] directories) {
        this();
        addPackages(this, rootDirectory, directories);
    }

    /**
     * Add a package to the Packages.
     *
     * @param pak The {@link IPackageAPI} to add.
     */
    @Override
    public synchronized void addPackage(IPackageAPI pak) {
        // Lower-casing with a fixed locale keeps the key the same under any default locale, so
        // "Lib" and "lib" always share one set.
        String relDirLowerCase = pak.getPackageRelDir().toLowerCase(Locale.ENGLISH);

        // add the package to the internal storage
        Set<IPackageAPI> relDirPackages = packages.get(relDirLowerCase);

        // The get-then-put is safe only because this method is synchronized; removePackages takes
        // the same lock.
        if (relDirPackages == null) {
            // no package exists for this map key yet - add the directory with a concurrent set
            relDirPackages = Collections.newSetFromMap(new ConcurrentHashMap<IPackageAPI, Boolean>());
            packages.put(relDirLowerCase, relDirPackages);
        }

        // add package, if it didn't exist yet
        if (relDirPackages.add(pak)) {
            pak.setOwner(this);

        	// These flags are only ever ORed in, so they stay true even after the package that set
        	// them is removed.
        	neededFiltering |= pak.isSpecificPackage();
            containsCacheablePackages |= pak.isCacheable();
        	invalidateCache();
        }
    }

    @Override
    public void setCacheableWhereSupported() {
        for(Set<IPackageAPI> packagesSet : packages.values()) {
            for(IPackageAPI pak : packagesSet) {
                pak.setCacheableIfSupported();
                containsCacheablePackages |= pak.isCacheable();
            }
        }
    }

    /**
     *
     * Remove packages from all packages structures, which are under defined base relative dir.
     *
     * @param packagesBaseDir base package directory from which the packages are located.
     */
    public synchronized void removePackages(@NonNull String packagesBaseDir) {
        // Must lower-case exactly as addPackage does, or the key is never found.
        String baseDirLowerCase = packagesBaseDir.toLowerCase(Locale.ENGLISH);

        // release all packages that match criteria - this is necessary to free the zip file handles
        Set<IPackageAPI> dirPackages = packages.get(baseDirLowerCase);
        // Only the exact directory key is affected; packages under deeper relative directories
        // stay registered.
        if(dirPackages != null) {
            for(IPackageAPI dirPackage : dirPackages) {
                if(dirPackage instanceof PackageZip) {
                    ((PackageZip) dirPackage).close();
                }
            }
        }

        // The cache is invalidated only when a set was actually removed.
        if(packages.remove(baseDirLowerCase) != null) {
            invalidateCache();
        }
    }

    /**
     * Returns copy of internal packages data array.
     *
     * @param packageFilter a filter that should be used to choose among versions of packages
     * @param requiredPath the relative path used to retrieve packages; an empty path or a single
     *        separator returns all packages
     * @return copy of internal packages data array.
     */
    @Override
    public synchronized IPackageAPI[] getPackagesCopy(Object packageFilter, String requiredPath) {
        ArrayList<IPackageAPI> result = new ArrayList<IPackageAPI>();

        if(UtilsText.isEmpty(requiredPath) || File.separator.equals(requiredPath)) {
            // return everything
            for(Set<IPackageAPI> dirPackages : packages.values()) {
                result.addAll(dirPackages);
            }
        } else {
            // Pattern.quote is needed because the Windows separator is a regex escape character;
            // "Lib\Sub\x" splits into "Lib", "Sub", "x".
            String[] dirTokens = UtilsText.safeString(requiredPath).split(Pattern.quote(File.separator));
            // determine how many levels of the required path are searched for packages
            Integer searchDepth = getSearchDepthCaseInsensitive(REPOSITORY_ZIP_PACKAGES_SUBDIRECTORIES, UtilsText.safeString(dirTokens[0]));
            // A plain repository subdirectory is searched one level deep; a null depth means only
            // the root packages are returned.
            if(searchDepth == null) {
                searchDepth = containsCaseInsensitive(REPOSITORY_PACKAGES_SUBDIRECTORIES, UtilsText.safeString(dirTokens[0])) ? 1 : null;
            }

            if(searchDepth != null) {
                // add packages of each directory level of the required path
                String relDirLowCase = "";
                // Keys are rebuilt token by token. For "A/B/C" with depth 2, the lookups are "a"
                // and then "a/b", using the platform separator.
                for(int i = 0; (i < dirTokens.length) && (i < searchDepth); i++) {
                    relDirLowCase += dirTokens[i].toLowerCase(Locale.ENGLISH);
                    Set<IPackageAPI> relDirPackages = packages.get(relDirLowCase);
                    if(relDirPackages != null) {
                        result.addAll(relDirPackages);
                    }
                    relDirLowCase += File.separator;
                }
            }

            // add packages located directly in the root directory
            Set<IPackageAPI> relDirPackages = packages.get("");
            if(relDirPackages != null) {
                result.addAll(relDirPackages);
            }
        }

        // The array is new, but the package objects in it are the same shared instances.
        return result.toArray(new IPackageAPI[result.size()]);
    }

    /**
     * Get value of the subdirectories map whose key equals the second parameter, disregarding case.
     * @param subdirectories map of subdirectories to search depths
     * @param subdirectory subdirectory to look up
     * @return value of the subdirectories map for the given key, or {@code null} if not present
     */
    private static Integer getSearchDepthCaseInsensitive(@NonNull Map<String, Integer> subdirectories, @NonNull String subdirectory) {
        // Linear scan; if two keys differ only by case, whichever the map yields first wins.
        for(Map.Entry<String, Integer> dirEntry : subdirectories.entrySet()) {
            if(subdirectory.equalsIgnoreCase(dirEntry.getKey())) {
                return dirEntry.getValue();
            }
        }

        return null;
    }

    /**
     * Check if the string array contains the given string, disregarding string case.
     * @param stringArray String array to check in
     * @param strToCompare String to look for in the array
     * @return {@code true} if the array contains the given {@code strToCompare}, {@code false} otherwise
     */
    private static boolean containsCaseInsensitive(@NonNull String[] stringArray, @NonNull String strToCompare) {
        for(String dir : stringArray) {
            if(strToCompare.equalsIgnoreCase(dir)) {
                return true;
            }
        }

        return false;
    }
}
