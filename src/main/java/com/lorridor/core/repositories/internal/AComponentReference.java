/*
 * Provides the shared behaviour of a component reference, identified by a repository and an
 * interned non-empty name, and uses isTemplate, isProcessor and isUnsupported to decide whether it
 * points to a template, a processor under CPUs or a component under Beans. The component header is
 * loaded lazily: templates load it through the bean loader, other kinds through the repository's
 * header cache provider. The header is kept in a field together with a cached encoded flag, and
 * clearCache resets both plus the processor info. File queries build a three-slot list of
 * component files, shared files and included component files. getComponentPackages maps those
 * files to the packages that hold them, and getReasonWhyNotRemovable uses that through
 * getPackagesFilesOutsideCompDir to decide whether removeFromRepository may delete the component
 * directory.
 */
package com.lorridor.core.repositories.internal;

import com.lorridor.configuration.repositories.ComponentRepositoriesConfiguration;
import com.lorridor.core.BeanHeader;
import com.lorridor.core.BeanLoader;
import com.lorridor.core.BeanManager;
import com.lorridor.core.IComponentHeader;
import com.lorridor.core.PEApi;
import com.lorridor.core.PEinterface.IPEApplication;
import com.lorridor.core.db.IProcessorDBInfo;
import com.lorridor.core.internal.ComponentHeaderCacheProvider;
import com.lorridor.core.repositories.IComponentReference;
import com.lorridor.core.repositories.IComponentRepository;
import com.lorridor.core.repositories.ITemplateReference;
import com.lorridor.debug.Logging;
import com.lorridor.packages.FolderPackage;
import com.lorridor.packages.IPackageAPI;
import com.lorridor.packages.IPackageAPI2;
import com.lorridor.packages.IPackageFilter;
import com.lorridor.packages.PackagesImpl;
import com.lorridor.pefiles.IPEFile;
import com.lorridor.utils.NonNull;
import com.lorridor.utils.Nullable;
import com.lorridor.utils.files.UtilsFile;
import com.lorridor.utils.lang.CollectionsUtils;
import com.lorridor.utils.lang.StringPool;
import com.lorridor.utils.text.UtilsText;

import java.io.File;
import java.io.FilenameFilter;
import java.lang.ref.Reference;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * At this level the reference reports a supported, non-variant component, while getProcessorDBInfo
 * and getPrphInitComponentVariants assert false and return null.
 */
public abstract class AComponentReference implements IComponentReference {
	@NonNull
	private final IComponentRepository repository;

	@NonNull
	private final String componentName;
	
	/**
	 * Both arguments must be non-null and the name non-empty, and only assertions check this. The
	 * name is interned through StringPool so that equal names can share one string instance.
	 */
	public AComponentReference(IComponentRepository repository, String componentName) {
		assert repository != null && componentName != null;
		assert componentName.length() > 0; // empty name is not allowed
		
		this.repository = repository;
		this.componentName = StringPool.intern(componentName);
	}
	
	@Override
	public IComponentRepository getRepository() {
		return repository;
	}
	
	@Override
	public String getName() {
		return componentName;
	}

	// this field is cached variable for isComponentEncoded(), -1 when not loaded/initialized
	private int componentEncoded=-1;

	/**
	 * Lazily loaded header. Null means either not loaded yet or a failed load, so a failed load is
	 * retried on every call.
	 */
	@Nullable
	protected IComponentHeader componentHeader;
	
	/**
	 * Processor information is held through a java.lang.ref.Reference, so its referent can be
	 * cleared apart from this object; the field is null when not set.
	 */
	@Nullable
	protected Reference<IProcessorDBInfo> processorDBInfo;
	
	/**
	 * Drops all three cached values so the next header, encoded-flag or processor query reads
	 * fresh data; componentEncoded returns to -1, the not-computed marker.
	 */
	void clearCache() {
		componentEncoded = -1;
		componentHeader = null;
		processorDBInfo = null;
	}
	
	@Override
	public String getUUIDorName() {
		// Loads the header on demand. Without one, as for an unsupported component or a failed
		// load, the empty string is returned.
		IComponentHeader header = getComponentHeader();
		if (header != null) {
			return header.getUUIDorType();
		}
		return ""; //$NON-NLS-1$
	}

	@Override
	public boolean isAssignedUUID() {
		// True only when a header can be obtained and it carries a non-null UUID.
		IComponentHeader header = getComponentHeader();
		if (header != null) {
			if (header.getUUID() != null) {
				return true;
			}
			else {
				return false;
			}
		}
		return false;
	}

	@Override
	public boolean equals(@Nullable Object obj) {
		if (obj == null) {
			return false;
		}
		// Two references are equal when they share the same repository instance, compared by
		// identity, and the same name, compared case-sensitively.
		if (!(obj instanceof AComponentReference)) {
			return false;
		}
		else {
			AComponentReference compRef = (AComponentReference) obj;
			if (compRef.repository != repository) return false;
			return compRef.componentName.equals(componentName);
		}
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Hashes the repository URL rather than its identity; equal references share one
		// repository object, so their hash codes also match.
		result = prime * result + repository.getURL().hashCode();
		result = prime * result + componentName.hashCode();
		return result;
	}

	@Override
	public String toString() {
		// For example, a reference named Foo in a repository named Local prints as Local/Foo, or
		// as Local/Foo-UNSUPPORTED when isUnsupported is true.
		return repository.getName() + "/" + getName() + (isUnsupported()?"-UNSUPPORTED":""); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Override
	public boolean isComponentHeaderLoaded() {
		// Reports only whether a header is already cached; it never triggers loading.
		if (componentHeader != null) {
			return true;
		}
		else {
			return false;
		}
	}

	@Override
	public IComponentHeader getComponentHeader() {
		// Unsupported components never load a header.
		if (isUnsupported()) return null;
		IComponentHeader compHeader = loadComponentHeader();
		return compHeader;
	}

	// loads the componentHeader if it is not loaded yet
	@Nullable
	protected IComponentHeader loadComponentHeader() {
		int docType = -1;
		
		// A cached header is returned at once; a null cache falls through and loading is tried
		// again.
		if (componentHeader != null) return componentHeader;
		
		// Templates load their own header and then take missing details from the base component's
		// header.
		if (isTemplate()) {
			String baseDirName = null;
			String templFileName = ((ITemplateReference)this).getTemplateFileName(); 
			// Only template paths starting with Beans get a base directory: the Beans prefix and
			// separator are removed from the path part, so a path part of Beans/Foo becomes Foo.
			// Other templates pass null.
			if (templFileName.startsWith("Beans")) { //$NON-NLS-1$
				baseDirName = UtilsFile.convertToOSPathFormat(templFileName);
				baseDirName = UtilsFile.getFilePath(baseDirName);
				baseDirName = baseDirName.replace("Beans"+File.separator, ""); //$NON-NLS-1$ //$NON-NLS-2$
			}
			BeanHeader header = BeanManager.getBeanLoader().loadTemplateHeader(this, baseDirName);
			componentHeader = header;
			// The header is cached before the base lookup and cleared again when there is no base
			// reference or base header, so a template header is kept only after the merge.
			if (header != null) {
				IComponentReference baseComponentReference = ((ITemplateReference)this).getBaseComponentReference();
				if (baseComponentReference != null) {
					IComponentHeader baseComponentHeader = baseComponentReference.getComponentHeader();
					if (baseComponentHeader != null) {
						BeanManager.getBeanLoader().addMissingInfoFromComponentToTemplate(header, baseComponentHeader);
						return componentHeader;
					}
				}
				componentHeader = null; // base component does not exists!!
				return null;
			}
			return null;
		}
		
		// Processors read the CPU document and other kinds the component document. Unsupported
		// references keep docType -1 and reach the assertion below.
		if (isProcessor()) {
			docType = BeanLoader.DOCUMENT_TYPE_CPU;
		}
		else if (!isUnsupported()) {
			docType = BeanLoader.DOCUMENT_TYPE_COMPONENT;
		}
		
		if (docType != -1) {
			ComponentHeaderCacheProvider cacheProvider = getRepository().getComponentHeaderCacheProvider(); 
			// Without a cache provider nothing is read, and the cached header, still null here, is
			// returned.
			if (cacheProvider!=null) {
				componentHeader = BeanManager.getDefault().readComponentHeaderCached(this, docType, cacheProvider);
			}
		
			return componentHeader;
		}
		assert false;
		return null;
	}

	@Override
	public boolean isUnsupported() {
		return false;
	}

	@Override
	public IProcessorDBInfo getProcessorDBInfo() {
		assert false;
		return null;
	}

	@Override
	public boolean isComponentEncoded() {
		// The cache stores 0 for encoded and 1 for not encoded, with -1 meaning not computed yet.
		if (componentEncoded != -1) {
			return componentEncoded == 0 ? true : false;
		}

		// Picks the repository-relative file whose code type decides the answer: the template
		// file, or the bean XML document for the processor or component.
		String relFileName;
		if (isTemplate()) {
			relFileName = ((ITemplateReference) this).getTemplateFileName(); 
		}
		else if (isProcessor()) {
			relFileName = BeanLoader.getBeanXmlDocumentPath(componentName, BeanLoader.DOCUMENT_TYPE_CPU);
		}
		else if (isUnsupported()) {
			assert false;
			componentEncoded = 1;
			return false;
		}
		else {
			relFileName = BeanLoader.getBeanXmlDocumentPath(componentName, BeanLoader.DOCUMENT_TYPE_COMPONENT);
		}

		IPackageAPI2 packageAPI2 = getRepository().getPackages();
		if (packageAPI2 != null) {
			// The file counts as encoded when its code type shares any bit with the 0x19 mask;
			// with no shared bit, 1 is cached.
			int codeType = packageAPI2.getFileCodeType(null,relFileName);
			if ((codeType & 0x19) == 0 ) {
				componentEncoded = 1;
			}
			else {
				componentEncoded = 0;
			}
		}
		else {
			componentEncoded = 1;
		}
		return componentEncoded == 0 ? true : false;
	}

	@Override
	public Collection<IComponentReference> getPrphInitComponentVariants() {
		assert false;
		return null;		
	}
	
	@Override
	public boolean isVariantOfAnotherComponent() {
		return false;
	}

	@Override
	public boolean isProbablyInitVariantOfAnotherComponent() {
		return false;
	}

	@Override
	public boolean matchesUUID(String requiredUUID) {
		// A null or empty requirement matches any reference, even one without a header; otherwise
		// the header's UUID-or-type must equal it exactly.
		if (requiredUUID ==  null || requiredUUID.isEmpty()) return true;
		IComponentHeader header = getComponentHeader(); 
		if (header == null) return false;
		return requiredUUID.equals(header.getUUIDorType());
	}

	@Override
	public String getRepositoryAndNameTextUI(boolean uiCompType) {
		// With uiCompType and a header, the UI bean name replaces the plain name; otherwise the
		// result is the repository name, a slash and the component name.
		if (uiCompType) {
			IComponentHeader header = getComponentHeader(); 
			if (header != null) {
				return getRepository().getName() + "/"+ BeanManager.getBeanNameUI(header); //$NON-NLS-1$
			}
		}
		return getRepository().getName() + "/"+ getName(); //$NON-NLS-1$
	}

	@Override
	public boolean isHigherVersionThan(String version) {
		// Compares this reference's header version with the given dotted version part by part from
		// the left, as integers, so 2.2.1 beats 2.1.2 and 2.10 beats 2.9.
		IComponentHeader header = getComponentHeader();
		if (header == null) { return false; }
		String refVersion = header.getVersion();;
		if (refVersion == null) {
			return false;
		}
		String[] firstParts = refVersion.split("\\."); //$NON-NLS-1$
		String[] secondParts = version.split("\\."); //$NON-NLS-1$

		// parts must match in sequence number, however the match of sequence number must be by position
		// e.g. "2.2.1" is higher than "2.1.2" or even "2.1"
		int size = firstParts.length > secondParts.length ? firstParts.length : secondParts.length;
		for (int i=0; i<size; i++) {
			// A non-integer part in either version gives false once its position is reached; an
			// empty part, as in 2..1, counts as non-integer.
			try {
				// A missing part counts as -1, so a longer version beats its prefix: 2.1.0 is
				// higher than 2.1, but 2.1 is not higher than 2.1.0.
				int number1 = -1;
				int number2 = -1;
				if (i<secondParts.length) {
					number2 = Integer.valueOf(secondParts[i]);
				}
				if (i<firstParts.length) {
					number1 = Integer.valueOf(firstParts[i]);
				}

				// Equal parts move on to the next position, so the first differing part decides.
				if (number1 == number2) continue;

				if (number1 > number2) { return true; }
				else { return false; }
			}
			catch (NumberFormatException e) {
				// non-integer versions are not supported
				return false;
			}
		}
		// versions with parts of equal value
		return false;
	}

	@Override
	public boolean isHigherVersionThan(IComponentReference compRef) {
		// The version from the argument's header is passed to the string comparison, so the result
		// tells whether this reference is newer than compRef. A missing header or version on
		// compRef gives false.
		IComponentHeader refHeader = compRef.getComponentHeader();
		if (refHeader == null) {
			return false;
		}
		String refVersion = refHeader.getVersion();
		if (refVersion == null) {
			return false;
		}
		return isHigherVersionThan(refVersion);
	}

	/**
	 * Returns component files, shared files and included component files.
	 * Nested ZIP files are replaced by the files they contain.
	 */
	@Override
	public List<Set<String>> getComponentFiles(boolean includeSharedItems) {
		// Filled with three null slots, one per category in the order component, shared, included.
		// A slot stays null when nothing fills it, so templates return all three as null.
		List<Set<String>> result = new ArrayList<Set<String>>(COMPONENT_PACKAGES_FILES_LIST_SIZE);
		IPEApplication peApplication = PEApi.getPEApplicationNonNull();
		IPackageFilter packageFilter = getRepository().getPackageFilter();
		result.add(null); //Component files
		result.add(null); //Shared files
		result.add(null); //Included component files

		if (isTemplate()) return result;
		
		String relComponentsDir;
		// Component files live under CPUs for processors and under Beans otherwise, relative to
		// the repository.
		if (isProcessor()) {
			relComponentsDir = "CPUs"; //$NON-NLS-1$
		}
		else if (isUnsupported()) {
			assert false;
			return result;
		}
		else {
			relComponentsDir = "Beans"; //$NON-NLS-1$
		}

		IPackageAPI2 repPackages = getRepository().getPackages();
		// Lists all files under the component directory except entries ending in .pez.
		if (repPackages != null) {
			// get files for component
			Set<String> resultPart = repPackages.getAllFiles(packageFilter, //
					relComponentsDir + File.separatorChar + componentName);
			// remove zip files description
			for (Iterator<String> iter = resultPart.iterator(); iter.hasNext();) {
				String fileName = iter.next();
				if (fileName.endsWith(".pez")) { //$NON-NLS-1$
					iter.remove();
				}
			}
			result.set(COMPONENT_PACKAGES_FILES_COMP_DIR_INDEX, resultPart);
		}

		IComponentHeader header = null;
		// The header, and with it both the shared and the included slot, is read only when
		// includeSharedItems is true.
		if (includeSharedItems) {
			header = getComponentHeader();
		}
		if (header != null) {
			// Each shared-data entry is a file mask resolved by getRepositoryFiles, and the
			// results of all entries are merged into one set.
			List<String> sharedDataList = header.getSharedDataList();
			if (sharedDataList != null) {
				Set<String> resultPart = new HashSet<String>();
				for (String sharedData : sharedDataList) {
					resultPart.addAll(getRepositoryFiles(UtilsText.safeString(sharedData)));
				}
				// obtain nested zip files
				Set<String> zipFiles = null;
				// Each .pez entry is replaced by the files of the package whose id contains the
				// entry's absolute path inside the package holding the newest copy of it. The .pez
				// entry is removed even when no such package is found.
				for (Iterator<String> iter = resultPart.iterator(); iter.hasNext();) {
					String fileName = iter.next();
					if (fileName.endsWith(".pez")) { //$NON-NLS-1$
						if (zipFiles == null) {
							zipFiles = new HashSet<String>();
						}
						IPackageAPI zipFolderPackage = peApplication.getPackages().findPakWithNewestFile(
								packageFilter, fileName);
						if (zipFolderPackage != null) {
							String zipAbsoluteFileName = zipFolderPackage.getPackageBaseDirLocation() + File.separatorChar + fileName;

							//get all packages within one folder with zip files
							IPackageAPI[] packagesFromZipDir = peApplication.getPackages().getPackagesCopy(
									packageFilter, UtilsFile.getFilePath(fileName));
							// find zip in all packages
							for (IPackageAPI packageFromZipDir : packagesFromZipDir) {
								if (packageFromZipDir.getPackageId().contains(zipAbsoluteFileName)) {
									// find out files in zip
									zipFiles.addAll(packageFromZipDir.getAllFiles(null));
									break;
								}
							}
						}
						iter.remove();
					}
				}
				
				// Nested files are collected apart and added after the loop, because adding to the
				// set while iterating it would break the iterator.
				if (zipFiles != null && !zipFiles.isEmpty()) {
					resultPart.addAll(zipFiles);
				}
				result.set(COMPONENT_PACKAGES_FILES_SHARED_DATA_INDEX, resultPart);
			}
		}

		// An included component exists when the header's type differs, ignoring case, from its
		// requested type. Its directory is then listed like the component's own, without .pez
		// entries.
		if (header != null && !header.getType().equalsIgnoreCase(header.getRequestedType()) && repPackages != null) {
			// get files for included component
			Set<String> resultPart = repPackages.getAllFiles(packageFilter, //
					relComponentsDir + File.separatorChar + header.getType());
			// remove zip files description
			for (Iterator<String> iter = resultPart.iterator(); iter.hasNext();) {
				String fileName = iter.next();
				if (fileName.endsWith(".pez")) { //$NON-NLS-1$
					iter.remove();
				}
			}
			result.set(COMPONENT_PACKAGES_FILES_INCLUDED_COMP_DIR_INDEX, resultPart);
		}

		return result;
	}

	/**
	 * For each entry found under baseDir with the *.* mask, collects the entries matching fileMask
	 * inside it and then recurses into it, adding everything to the caller's set.
	 */
	private void retrieveRepositoryFilesRecursive(@NonNull String baseDir, @NonNull String fileMask, @NonNull Set<String> result) {
		IPEApplication peApplication = PEApi.getPEApplicationNonNull();
		IPackageFilter packageFilter = getRepository().getPackageFilter();
		
		String[] arrayDirs = peApplication.findAllFiles(packageFilter, baseDir + File.separator + "*.*", 2); //$NON-NLS-1$
		for (String dir : arrayDirs) {
			assert dir != null;
			
			String[] arrayFiles = peApplication.findAllFiles(packageFilter, dir + File.separator + fileMask, 3);
			result.addAll(Arrays.asList(arrayFiles));

			retrieveRepositoryFilesRecursive(dir, fileMask, result);
		}
	}
	
	@NonNull
	private Set<String> getRepositoryFiles(@NonNull String filesMask) {
		Set<String> result = null;
		IPEApplication peApplication = PEApi.getPEApplicationNonNull();
		IPackageFilter packageFilter = getRepository().getPackageFilter();

		String filesMaskOsPath = UtilsFile.convertToOSPathFormat(filesMask);
		// A mask holding * followed by a separator starts a recursive search; any other mask lists
		// a single folder.
		if (filesMaskOsPath.indexOf("*" + File.separator) >= 0) { //$NON-NLS-1$
			// recursively find all files matching the mask in subfolders
			int recursiveDirSearchPos = filesMaskOsPath.indexOf("*" + File.separator); //$NON-NLS-1$
			if (recursiveDirSearchPos >= 0) {
				String baseDir = UtilsText.safeString(filesMaskOsPath.substring(0, recursiveDirSearchPos - 2));

				String fileMask;
				if (recursiveDirSearchPos + 2 > filesMaskOsPath.length()) {
					fileMask = ""; //$NON-NLS-1$
				} else {
					fileMask = UtilsText.safeSubString(filesMaskOsPath, recursiveDirSearchPos + 2);
				}

				result = new HashSet<String>();
				retrieveRepositoryFilesRecursive(baseDir, fileMask, result);
			}
			else {
				String[] arrayFiles = peApplication.findAllFiles(packageFilter, filesMaskOsPath, 3);
				result = new HashSet<String>(Arrays.asList(arrayFiles));
			}
		}
		else {
			// non recursive
			FilenameFilter fileNameFilter = null;
			String relPath = UtilsFile.getFilePath(filesMaskOsPath);
			String fileNameMask = UtilsFile.getFileNameWithExtension(filesMaskOsPath);
			// A bare * accepts every file by leaving the filter null. Other masks become a regex
			// with . made literal, ? turned into .? and * into .*?, and matches must cover the
			// whole name, so *.xml accepts a.xml but not a.xml.bak.
			if (!fileNameMask.equals("*")) { //$NON-NLS-1$

				// in simple case search files in one folder with simple external mask with "?" and "*"
				String fileNameRegex = fileNameMask.replace("\\", "/") //$NON-NLS-1$ //$NON-NLS-2$
						.replace(".", "\\.") //$NON-NLS-1$ //$NON-NLS-2$
						.replace("?", ".?") //$NON-NLS-1$ //$NON-NLS-2$
						.replace("*", ".*?"); //$NON-NLS-1$ //$NON-NLS-2$

				fileNameFilter = new FilenameFilter() {
		            @Override
		            public boolean accept(File file, String fileName) {
		                return fileName.matches(fileNameRegex);
		            }
		        };
			}				
			// get matching files
			IPEFile[] peFiles = peApplication.getPackages().listFiles(packageFilter, relPath, fileNameFilter);
			if (peFiles != null) {
				result = new HashSet<String>(peFiles.length);
				for (IPEFile peFile : peFiles) {
					result.add(peFile.getAbsolutePath());
				}
			}
		}


		// Never returns null: a missing result becomes an empty set.
		if (result != null) return result;
		else return CollectionsUtils.emptySet();
	}
	
	/**
	 * Returns list of packages with components files (Component files, Shared files, Included component files)
	 * @return list of packages
	 */
	@NonNull
	List<Map<IPackageAPI, List<String>>> getComponentPackages() {
		// Produces one map per slot of getComponentFiles(true), in the same order. Each map links
		// every package that holds a file to the files it holds; it is null when the slot is
		// empty, no package holds its files, or the repository has no packages.
		List<Map<IPackageAPI, List<String>>> result = new ArrayList<Map<IPackageAPI, List<String>>>(COMPONENT_PACKAGES_FILES_LIST_SIZE); 
		
		// get packages at component directory
		IPackageFilter packageFilter = getRepository().getPackageFilter();
		IPackageAPI2 repPackages = getRepository().getPackages();

		List<Set<String>> compFilesList = getComponentFiles(true);
		for (Set<String> compFiles : compFilesList) {
			
			Map<IPackageAPI, List<String>> resultPart = null;
			if (compFiles != null && !compFiles.isEmpty() && repPackages != null) {
				
				for (String compFile : compFiles) {
					
					// get packages at component directory without stopping on first
					IPackageAPI[] packagesCopy = repPackages.getPackagesCopy(packageFilter,
							UtilsFile.getFilePath(UtilsText.safeString(compFile)));
					for (IPackageAPI filePackage : packagesCopy) {
						if (filePackage.fileExists(compFile)) {
							if (resultPart == null) {
								resultPart = new HashMap<IPackageAPI, List<String>>();
							}
							List<String> packageInResultPart = resultPart.get(filePackage);
							if (packageInResultPart == null) {
								packageInResultPart = new ArrayList<String>();
								resultPart.put(filePackage, packageInResultPart);
							}
							packageInResultPart.add(compFile);
						}
					}
				}
			}
			
			result.add(resultPart);
		}
		
		return result;
	}
	
	/**
	 * Returns packages where some files of checked component are included outside of component directory.
	 * @param packagesList list of packages obtained using getComponentPackages()
	 * @param checkIncludedComponent flag indicating whether to check also included component files 
	 * @return outside packages or null
	 */
	@Nullable
	Map<IPackageAPI, List<String>> getPackagesFilesOutsideCompDir(List<Map<IPackageAPI, List<String>>> packagesList, boolean checkIncludedComponent) {
		// Lower-cased with the English locale so that the prefix test against package locations
		// ignores case.
		String repLocalPathLowerCase = UtilsText.safeString(getRepository().getLocalPath()).toLowerCase(Locale.ENGLISH);
		Map<IPackageAPI, List<String>> result = new HashMap<IPackageAPI, List<String>>();
		// Templates and unsupported references get an empty map here, unlike the null returned at
		// the end for no findings.
		if (isTemplate() || isUnsupported()) {
			return result;
		}

		String relDirectory;
		if (isProcessor()) {
			relDirectory = "CPUs" + File.separator; //$NON-NLS-1$
		}
		else {
			relDirectory = "Beans" + File.separator; //$NON-NLS-1$
		}
		
		// A package counts as outside when it is not a FolderPackage, its relative directory
		// differs, ignoring case, from the component directory such as Beans/Foo, and its base
		// location lies under the repository's local path. The shared-files slot is not examined.
		Map<IPackageAPI, List<String>> compPackages = packagesList.get(COMPONENT_PACKAGES_FILES_COMP_DIR_INDEX);
		if (compPackages != null && !compPackages.isEmpty()) {
			String compRelDir = relDirectory + componentName;
			for (IPackageAPI compPackage : compPackages.keySet()) {
				if (compPackage instanceof FolderPackage) continue;
				if (!compPackage.getPackageRelDir().equalsIgnoreCase(compRelDir) && compPackage.getPackageBaseDirLocation().toLowerCase(Locale.ENGLISH).startsWith(repLocalPathLowerCase)) {
					result.put(compPackage, compPackages.get(compPackage));
				}
			}
		}
		
		// Included-component packages are checked the same way, against the directory named by the
		// header's type.
		if (checkIncludedComponent) {
			compPackages = packagesList.get(COMPONENT_PACKAGES_FILES_INCLUDED_COMP_DIR_INDEX);
			IComponentHeader compHeader = getComponentHeader();
			if (compPackages != null && !compPackages.isEmpty() && compHeader != null) {
				String compRelDir = relDirectory + compHeader.getType();
				for (IPackageAPI compPackage : compPackages.keySet()) {
					if (compPackage instanceof FolderPackage) continue;
					if (!compPackage.getPackageRelDir().equalsIgnoreCase(compRelDir) && compPackage.getPackageBaseDirLocation().toLowerCase(Locale.ENGLISH).startsWith(repLocalPathLowerCase)) {
						result.put(compPackage, compPackages.get(compPackage));
					}
				}
			}
		}
		
		return result.isEmpty() ? null : result;
	}
	
	@Override
	public String getReasonWhyNotRemovable() {
		// Returns null when the component can be removed. Otherwise the message gives the reason:
		// a read-only repository, an unsupported component, or component files held in packages
		// outside its directory.
		if (getRepository().isReadOnly()) {
			return MessageFormat.format(Messages.AComponentReference_ComponentCanNotBeDeleted_ReadOnly, getRepositoryAndNameTextUI(false));
		}
		
		if (isUnsupported()) {
			return MessageFormat.format(Messages.AComponentReference_ComponentCanNotBeDeleted_UnsupportedComp, getRepositoryAndNameTextUI(false));
		}
		
		// get packages at component directory and at shared data and included data
		List<Map<IPackageAPI, List<String>>> compPackages = getComponentPackages();
		// check files outside of component directory to get the package information
		Map<IPackageAPI, List<String>> outsideCompDirPackages = getPackagesFilesOutsideCompDir(compPackages, false);
		if (outsideCompDirPackages != null) {
			// Each outside file is logged on its own line as package id, separator and file name;
			// the returned message leaves the list out.
			StringBuilder outsideCompDirFiles = new StringBuilder();
			for (IPackageAPI outsideCompDirPackage : outsideCompDirPackages.keySet()) {
				List<String> packageCompFiles = outsideCompDirPackages.get(outsideCompDirPackage);
				if (packageCompFiles != null) {
					for (String packageCompFile : packageCompFiles) {
						outsideCompDirFiles.append(UtilsText.platformEOL + outsideCompDirPackage.getPackageId() + File.separator + packageCompFile);
					}
				}
				else {
					assert false;
				}
			}
			
			Logging.logConsole(UtilsText.safeString(MessageFormat.format(//
					Messages.AComponentReference_ComponentCanNotBeDeleted_FilesOutsideCompDirLog, //
					getRepositoryAndNameTextUI(false), //
					outsideCompDirFiles)), "com.freescale.lorridor.core"); //$NON-NLS-1$
			return MessageFormat.format(Messages.AComponentReference_ComponentCanNotBeDeleted_FilesOutsideCompDir, //
					getRepositoryAndNameTextUI(false));
		}
		
		return null;
	}
	
	@Override
	public boolean removeFromRepository() {
		// Only plain components and processors can be removed; templates and unsupported
		// references assert and return false.
		if (isTemplate() || isUnsupported()) {
			assert false;
			return false;
		}

		// change subrepository
		String relDirectory;
		ComponentRepositoriesConfiguration.RepositoryChangeType changeType;
		if (isProcessor()) {
			relDirectory = "CPUs"; //$NON-NLS-1$
			changeType = ComponentRepositoriesConfiguration.RepositoryChangeType.SINGLE_PROCESSOR_COMPONENT_REMOVED;
		}
		else {
			relDirectory = "Beans"; //$NON-NLS-1$
			changeType = ComponentRepositoriesConfiguration.RepositoryChangeType.SINGLE_NON_PROCESSOR_COMPONENT_REMOVED;
		}

		// The cast requires the repository's packages to be a PackagesImpl, or a
		// ClassCastException is thrown. Packages under the component directory are dropped before
		// any files are deleted.
		PackagesImpl repPackages = (PackagesImpl)getRepository().getPackages();
		if (repPackages != null) {
			repPackages.removePackages(relDirectory + File.separator + getName());
		}
		
		String absPath = getRepository().getLocalPath()	+ File.separator + relDirectory + File.separator + getName(); 
		File compDir = new File(absPath);
		LocalComponentRepository.deleteDir(compDir);
		// File.delete fails on a directory that still has contents or for other I/O reasons. On
		// failure the problem is logged, false is returned and no change event fires.
		if (!compDir.delete()) {
			Logging.logConsole(UtilsText.safeString(MessageFormat.format(//
					Messages.AComponentReference_ComponentDirFailedDelete, //
					absPath)), "com.freescale.lorridor.core"); //$NON-NLS-1$
			return false;
		}

		// Listeners hear of the removal only after the directory is gone, with the change type
		// chosen above for processors or other components.
		PEApi.getPEApplicationNonNull().getComponentRepositoryCenter().fireComponentChangeEvent(getRepository(), //
				changeType, getName());
		return true;
	}
}
