package com.lorridor.core.types.internal;

import com.lorridor.configuration.PEConfiguration;
import com.lorridor.configuration.debug.PEDebug;
import com.lorridor.core.Comp;
import com.lorridor.core.PEApi;
import com.lorridor.core.PEinterface.IPEApplication;
import com.lorridor.core.repositories.IComponentRepository;
import com.lorridor.core.types.IInspectorTypesFile;
import com.lorridor.core.types.IInspectorTypesFilesCollection;
import com.lorridor.core.types.IInspectorTypesManager;
import com.lorridor.debug.Logging;
import com.lorridor.packages.IPackageAPI;
import com.lorridor.packages.IPackageFilter;
import com.lorridor.packages.IPackageRepositoryFilter;
import com.lorridor.packages.NullPackageFilter;
import com.lorridor.packages.PEPackageFile;
import com.lorridor.pefiles.IPEFile;
import com.lorridor.utils.NonNull;

import java.io.File;
import java.io.FilenameFilter;
import java.lang.ref.Reference;
import java.lang.ref.SoftReference;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * Container types manager.
 */
public class InspectorTypesManager implements IInspectorTypesManager
{
	
	/** Type files realization. Key is package id and {@link IPEFile} absolute file path */
	@NonNull
	protected ConcurrentMap<String, Reference<IInspectorTypesFile>> typeFiles =
	new ConcurrentHashMap<String, Reference<IInspectorTypesFile>>();
	
	public InspectorTypesManager() {
	}
	
	/**
	 * {@inheritDoc}
	 */
	public IInspectorTypesFilesCollection loadTypes(
			String fileList,
			String subDir,
			Object packageFilter)
	{
		InspectorTypesFilesCollection result = null;
		// Tokens are split only on commas and are used as they are, without trimming spaces.
		StringTokenizer st = new StringTokenizer(fileList, ","); //$NON-NLS-1$
		while (st.hasMoreTokens())
		{
			String typeFile = st.nextToken();
			if (typeFile == null)
			{
				continue;
			}
			List<IPEFile> files = getTypeFiles(typeFile, subDir, packageFilter);
			
			// A missing types file is reported only in CDE debug mode; otherwise it is skipped
			// without notice.
			if (files.isEmpty()) {
				//Report missing *.tps file
				if (PEDebug.isCDEdebug()) {
					IComponentRepository rep = null; 
					if (packageFilter instanceof IPackageFilter) {
						// The filter is cast to IPackageRepositoryFilter after only an
						// IPackageFilter check, so a plain IPackageFilter throws
						// ClassCastException here.
						IPackageRepositoryFilter filter = (IPackageRepositoryFilter) packageFilter;
						rep = filter.getComponentRepository();
					} else if (packageFilter instanceof Comp) {
						Comp comp = (Comp) packageFilter;
						rep = comp.getComponentRepository();
					}
					String repoReference = rep != null ? rep.getName() : PEConfiguration.getSystemDirectory();
					String msg = MessageFormat.format(Messages.InspectorTypesManager_TypeSpecificationFileNotFound, subDir, File.separator, typeFile, repoReference);
					Logging.logConsole(msg, "com.freescale.lorridor.core"); //$NON-NLS-1$
				}
			}
			
			for (IPEFile file : files) {
				// The key joins package id and absolute path, so the same path in two packages
				// gets two cached entries.
				String fileKey = ((PEPackageFile) file).getPackage().getPackageId() + File.separator + file.getAbsolutePath();
				
				IInspectorTypesFile inspTypesFile;
				// Lookup and insert are done under one lock so two threads cannot both parse the
				// same file.
				synchronized (typeFiles) {
					Reference<IInspectorTypesFile> inspTypesFileRef = typeFiles.get(fileKey);
					// The cache holds soft references, so an entry may have been cleared by the
					// collector and must then be reloaded.
					inspTypesFile = (inspTypesFileRef == null) ? null : inspTypesFileRef.get();
					
					if (inspTypesFile == null) {
						InspectorTypesFile inspectorTypesFile = new InspectorTypesFile(file);
						// A token holding a slash or backslash names a directory-relative file,
						// which makes it local.
						inspectorTypesFile.setTypeFileLocal(typeFile.contains("\\") // $NON-NLS-1$ 
								|| typeFile.contains("/"));  // $NON-NLS-1$
						inspTypesFile = inspectorTypesFile;
						
						typeFiles.put(fileKey, new SoftReference<IInspectorTypesFile>(inspTypesFile));
					}
				}
				
				// Stays null when no file at all was found, so callers may receive null.
				if (result == null) {
					result = new InspectorTypesFilesCollection();
				}

				result.addTypeInfo(inspTypesFile);
			}
		}
		return result;
	}

	/**
	 * Get list of type files 
	 * @param typeFile type to load, one item of the list described in {@link IInspectorTypesManager#loadTypes(String, String, Object)} 
	 * @param subDir subdirectory. type specification is relative to this directory of the plugin packages
	 * @param packageFilter package filter
	 * @return list of type files
	 */
	@NonNull
	private static List<IPEFile> getTypeFiles(@NonNull String typeFile,
			@NonNull String subDir,
			@NonNull Object packageFilter) {
		List<IPEFile> result = new ArrayList<IPEFile>();
		boolean local = false;
		IPEApplication peApplication = PEApi.getPEApplicationNonNull(); 
		
		// A bare name like "Types" is always looked up in "Beans", whatever subDir was passed.
		if (!(typeFile.contains("\\") // $NON-NLS-1$ 
				|| typeFile.contains("/"))) // $NON-NLS-1$ 
		{
			// if not in form of <directory>\<typename>, load type from the
			// Beans directory
			subDir = "Beans"; // $NON-NLS-1$ 
		} else {
			local = true;
		}
		
		// A "*\" directory wildcard needs a recursive search rather than a single directory
		// listing.
		if(typeFile.indexOf("*\\") >= 0) { // $NON-NLS-1$ 
			// In case the requested *.tps file is to be searched in any
			// of the subdirectories, the search must be done differently
			
			String subdirFile = subDir + File.separator + typeFile + ".tps"; // $NON-NLS-1$ 
			// The recursive search is limited to a depth of 3 below the directory.
			String[] matches = peApplication.findAllFiles(
						packageFilter,
						subdirFile,
						3);
			
			//remove duplicates 
			Set<String> foundFilesWoDuplicates = new HashSet<String>(matches.length);
			for (String file : matches) {
				foundFilesWoDuplicates.add(file);
			}
			
			//and try to find each file in latest package
			for (String foundTPSfile : foundFilesWoDuplicates) {			
				IPackageAPI packageAPI = peApplication.getPackages().findPakWithNewestFile(packageFilter, foundTPSfile);
				if ((packageAPI != null) && (foundTPSfile != null)) {
					result.add(new PEPackageFile(foundTPSfile, packageAPI));
				}								
			}

			return result;
		}
		
		//remove duplicates 
		Set<String> foundFilesWoDuplicates = new HashSet<String>();
		
		//find all files in the sub directory which match the mask 

		int slashIndex = Math.max(typeFile.lastIndexOf("\\"), typeFile.lastIndexOf("/")); //$NON-NLS-1$ //$NON-NLS-2$
		String typeInfoOnly = typeFile;
		// For "Dir\Name" the directory is "Dir" and the mask is "Name"; with no slash or backslash,
		// lastIndexOf gives -1 and the mask is the whole token.
		if (slashIndex > 0) {
			typeInfoOnly = typeFile.substring(0, slashIndex);
		}
		String mask = typeFile.substring(slashIndex + 1);
		// Wildcards become a regex: "A?.*" becomes "A.?\..*?"; the ".tps" suffix is appended with
		// an unescaped dot.
		final String regex = mask.replace("\\", "/") //$NON-NLS-1$ //$NON-NLS-2$
				.replace(".", "\\.") //$NON-NLS-1$ //$NON-NLS-2$
				.replace("?", ".?") //$NON-NLS-1$ //$NON-NLS-2$
				.replace("*", ".*?"); //$NON-NLS-1$ //$NON-NLS-2$
		String curSubDir = local ? subDir + File.separator + typeInfoOnly
				: subDir;
		Object curPckgFilter = packageFilter;
		// The global mask "PE" is looked up among the system files instead of the given packages.
		if (!local && mask.equals("PE")) { //$NON-NLS-1$
			curPckgFilter = NullPackageFilter.SYSTEM_FILES_PACKAGE_FILTER;
		}
		IPEFile[] foundFiles = peApplication.getPackages().listFiles(
				curPckgFilter, curSubDir, new FilenameFilter() {
					public boolean accept(File dir, String name) {
						return name.matches(regex + ".tps");
					}					
				});
		for (IPEFile foundFile : foundFiles) {
			foundFilesWoDuplicates.add(foundFile.getAbsolutePath());
		}
						
		//and try to find each file in latest package
		for (String foundTPSfile : foundFilesWoDuplicates) {			
			IPackageAPI packageAPI = peApplication.getPackages().findPakWithNewestFile(curPckgFilter, foundTPSfile);
			if ((packageAPI != null) && (foundTPSfile != null)) {
				result.add(new PEPackageFile(foundTPSfile, packageAPI));
			}								
		}
				
		// Duplicate names in different packages are logged only for exact names, since a wildcard
		// mask is expected to match several files.
		if (foundFilesWoDuplicates.size() > 1) {
			//Generate a warning if there are multiple different *.tps files with same name in different packages
			if (!regex.contains(".*") && !regex.contains(".?")) { //$NON-NLS-1$ //$NON-NLS-2$
				//do that only when no masks were used
				StringBuilder fileListStr = new StringBuilder();
				for (String file : foundFilesWoDuplicates) {
					if (fileListStr.length() > 0) {
						fileListStr.append(", "); //$NON-NLS-1$
					}
					fileListStr.append(file);
				}
				Logging.log(Messages.InspectorTypesManager_TPSFilesFoundDuplicated + fileListStr.toString(), "com.freescale.lorridor.core"); //$NON-NLS-1$
			}
		}
		
		return result;
	}
}
