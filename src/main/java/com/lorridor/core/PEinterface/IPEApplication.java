package com.lorridor.core.PEinterface;

import com.lorridor.configuration.PEConfiguration;
import com.lorridor.configuration.debug.PEDebug;
import com.lorridor.core.BeanManager;
import com.lorridor.core.PEApi;
import com.lorridor.core.repositories.IComponentReference;
import com.lorridor.core.repositories.IComponentRepositoryCenter;
import com.lorridor.core.types.IInspectorTypesManager;
import com.lorridor.debug.Logging;
import com.lorridor.packages.IPackageAPI;
import com.lorridor.packages.Packages;
import com.lorridor.pefiles.IPEFile;
import com.lorridor.utils.NonNull;
import com.lorridor.utils.Nullable;
import com.lorridor.utils.files.UtilsFile;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IProgressMonitor;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

public abstract class IPEApplication {
	
	//! Constants for getAppInfo 
	public static String APP_INFO_COMPILERS_INDEX 	 = "GetCompilersIndex";
	
	// Constants for Preferences notification:
	//! Constant for preferences option enableNewComp (PEApplication.TAG_ENABLED_NEW_COMP)
	public static final byte ENC_ENABLE_IN_ALL = 0 ;
	/**
	 * These byte values are the stored choices of the enableNewComp preference, so they
	 * must not be renumbered.
	 */
	public static final byte ENC_ENABLE_IN_ACTIVE = 1; 
	public static final byte ENC_ENABLE_ASK = 2;
	//! Constant for preferences option loadDiffCompVersion (PEApplication.TAG_LOAD_DIFF_COMP_VERSION)
	public static final byte LDCV_ALWAYS_ASK = 0;
	/**
	 * These values are the stored choices of loadDiffCompVersion, so they must not be
	 * renumbered.
	 */
	public static final byte LDCV_LOAD_AUTOMATICALLY = 1;
		
	IPEApplication PEApplication = null;

	
//===========================================================================
// Application and System information callbacks.
//===========================================================================
	
	public abstract IPEProject getNewProject();

	public abstract IPEProject getActiveProject(StringBuffer sb);

	public abstract String getBeans();

	public abstract Element getAppInfo(String mode, String configCPU);

	/** It call the DLL function to get the content of the file
	 * which is needed for setting up of the IFileService in the static code.
	 * @param file	the file which should be returned
	 * @return the content of the file as InputStream
	 */
	@Nullable public abstract InputStream getSystemFile(@NonNull IPEFile file);

	/**
	 * Returns the content of a system file as InputStream.
	 */
	@Nullable
	public abstract InputStream getSystemFile(@NonNull Object file, @NonNull String language);

	/**
	 * Encode the file based on its content.
	 * @param toEncode file to indent
	 * @param encoded returned encoded code
	 * @param language
	 *         Language if known (eg. MQX)
	 * @throws IOException
	 */
	public abstract void encodeFileCommon(InputStream toEncode, OutputStream encoded, String language) throws IOException;

	/**
	 * Tests if a system file exists or a directory exists in a package identified
	 * by its keyID.
	 * @param keyID  a package keyID (code) or package ID (index).
	 * @param fileName a file/directory name to be searched in the System
	 *                 package or other package
	 * @return true, if the file exists in the System package, false otherwise.
	 */
	public boolean fileExists(@NonNull Object keyID, @NonNull String fileName) {
		return getPackages().fileExists(keyID,
			UtilsFile.convertToOSPathFormat(fileName));
	}

	/**
	 * Test if a system file is a directory in a package identified by its keyID
	 * @param pakKey
	 *            a package keyID (code) or package ID (index).
	 *@param relFilePath name of file in the package.
	 * @return true if the file is a directory, false otherwise. If there is
	 *         no such file or there was an error, returns false.
	 */
	public boolean isDirectory(Object pakKey, String relFilePath) {
		return getPackages().isDirectory(pakKey, relFilePath);
	}

	/**
	 * Returns the current location path of a system file in a package identified by its keyID.
	 * @param relFilePath
	 * @return @non-null String path of the file if the file exists
	 *         otherwise the value of the PEConfiguration.SystemDirectory
	 */
	public @NonNull String getSystemFileLocation(Object pekey, @NonNull String relFilePath) {
		String path = getPackages().getBaseDirLocationPath(pekey, relFilePath);
		// When no package holds the file, the system directory is returned instead of null, so
		// callers cannot tell from the result that the file was missing.
		return path != null ? path : PEConfiguration.SystemDirectory;
	}

	/**
	 * Return code encoding type of the file for code editors. 
	 * @param relFilePath
	 * @return
	 * 		 code type of the file, or fctNOTFOUND_MASK if the file was not found
	 */
	public int getFileCodeType(@Nullable Object keyID,
		@NonNull String relFilePath)
	{
		// Of all packages holding the file, the one with the newest copy decides the code type. If
		// there is none, the result is fctNOTFOUND_MASK (512).
		IPackageAPI pak = getPackages().findPakWithNewestFile(keyID, relFilePath);
		if (pak == null) return fctNOTFOUND_MASK;
		return pak.getFileCodeType(relFilePath);
	}


	/** Returns a File last modified long value for a system file or a directory
	 *  in a package.
	 * @param keyID  a package keyID (code) or package ID (index), or PACKAGE_ANY.
	 * @param relativePath
	 *         Relative path of file.
	 * @return a File last modified long value for a file or a directory in a package.
	 */
	public long fileAge(Object keyID, String relativePath) {
		return getPackages().lastModified(keyID, relativePath);
	}

	
	/** Gets an array of paths to system files or/and directories which
	 * are part of the packages collection registered to the application,
	 * and that matches the mask provided.
	 *
	 * @param keyID  may be key of the package or an index ID of the package in the package-collection array.
	 * @param relativePath
	 * 		   a relative path with a file mask of searched system files. If the directory part ends
	 *         with '*', all its subdirectories are searched.
	 * @param attributes
	 * 		   a mask of filter criteria for file attributes. The files and directories added to the result
	 *         set must match this criteria. Specify 1 to get files, 2 to get directories, 3 for both.
	 * @return
	 *   a non-null array of directories and/or files found in the packages identified by the keyID.
	 * @exception IllegalArgumentException
	 *   the attributes parameter has neither the file nor the directory flag set, or has other bits set.
	 */
	public @NonNull String[] findAllFiles(Object keyID, String relativePath, int attributes) {
		
		// Rejects 0 and any bit above the low two: 4 | 3 = 7 is not 3, so it throws, while 1, 2
		// and 3 pass.
		if (attributes == 0 || (attributes | 0x3) != 0x3) 
			throw new IllegalArgumentException("The attributes parameter contain invalid mask.");
			
		// The path is converted to OS format before it is split, so the directory and the mask
		// below are cut at the right separator.
		relativePath = UtilsFile.convertToOSPathFormat(relativePath);
		
		String relPath = UtilsFile.getFilePath(relativePath);
		
		final String searchFileMask = UtilsFile.getFileNameWithExtension(relativePath);
		
		final String searchFileExtension;
		final boolean searchFileExtMatchOnly;
	
		// A mask like "*.C" becomes the lower-cased suffix ".c" and is matched case-insensitively
		// by suffix alone.
		if (searchFileMask.startsWith("*.")) {
			searchFileExtension = searchFileMask.replace("*", "").toLowerCase();
			// "*.*" leaves just ".", which is too short, and a suffix that still holds '?' or '*'
			// needs pattern matching; both fall back to wildcardMatch.
			searchFileExtMatchOnly = 
				searchFileExtension.length() > 1 && !searchFileExtension.matches(".*(\\?+|\\*+).*");
		}
		else {
			searchFileExtension =""; searchFileExtMatchOnly = false; 
		}
	
		final Packages pkgs = getPackages();  
		// Sets drop duplicate paths, so the order of the returned array is not defined.
		final Set<String> dirsToSearch = new HashSet<String>();
				
		if (relPath.endsWith("\\*") || relPath.endsWith("/*")) {
			
			relPath = relPath.substring(0, relPath.length() - 2);
			
			// The anonymous filter needs a variable that is never reassigned, and relPath was just
			// reassigned.
			final String relPathFinal = relPath.toString();

			// The filter only collects subdirectories into dirsToSearch; that side effect is what
			// this call is for.
			pkgs.listFiles(keyID, relPath, new FilenameFilter() {
				public boolean accept(File dir, String name) {
					if (pkgs.isDirectory(keyID, relPathFinal + File.separator + name)) {
						dirsToSearch.add(relPathFinal + File.separator + name);
						return true;
					}
					return false;
				}
			});
		}
		else dirsToSearch.add(relPath);
		
		final Set<String> foundFiles = new HashSet<String>();
		
		for (String relDir : dirsToSearch) {
			final String path = relDir;

			// Every entry of each directory passes through the filter, and matches go into
			// foundFiles.
			pkgs.listFiles(keyID, relDir, new FilenameFilter() {
				public boolean accept(File dir, String name) {

					// Filter file names to be returned by the file mask
					
					if (
						(searchFileExtMatchOnly && name.toLowerCase().endsWith(searchFileExtension))
						||
						(!searchFileExtMatchOnly && UtilsFile.wildcardMatch(name, searchFileMask, false))
					)
					{
						// && binds tighter than ||, so a plain file is added when bit 1 is set and
						// a directory when bit 2 is set.
						String flName = path + File.separator + name;
						
						// bit 1 = files, bit 2 = directories
						if ( ((attributes & 1) > 0) && !pkgs.isDirectory(keyID, flName) ||
							 ((attributes & 2) > 0) && pkgs.isDirectory(keyID, flName)
						)
							foundFiles.add(flName);
					}
					else if (".".equals(searchFileMask)) {
						if ((attributes & 2) > 0 && pkgs.isDirectory(keyID, path))
							foundFiles.add(path);
					}
					
					return true;
				}
			});			
		}		
		// An empty set yields an empty array, so the non-null contract holds even when nothing
		// matched.
		final String[] foundFilesArr = foundFiles.toArray(new String[0]);
		assert(foundFilesArr != null);
		return foundFilesArr;
	}	

	public Document loadBeanHeaderDocumentCached(IComponentReference componentRef, boolean cpuIndependent) {
		return BeanManager.getDefault().loadBeanHeaderDocumentCached(componentRef, cpuIndependent);
	}

	/**
	 * @deprecated
	 * 		Call {@link #findAllFiles(Object, String, int)} instead.
	 * @param filePath
	 * 		   an relative path with mask for searching any files
	 * @return
	 *         a DirList object returning an array of file names
	 */
	@Deprecated
	public abstract Object getSystemDirList(String filePath, String fileNameSpecification);

	/**
	 * Returns the content of a system XML file as InputStream.
	 */
	public abstract InputStream getSystemFileXml(String filename, String searchMode);

	/**
	 * Returns the JDOM Document object for a file in the system package collection.
	 * @return A JDOM Document or null, if an exception is thrown during loading the file, or
	 *         if the file can't be found in the packages collection.
	 */
	public Document getSystemFileAsDocument(Object keyID, String fileName) {
	
		Document doc = null;
		
		SAXBuilder builder = new SAXBuilder();
		try {
			// The file is read through the application registered in PEApi rather than through
			// this instance.
			InputStream stream = PEApi.getPEApplicationNonNull().
				getSystemFile(keyID, fileName);
			
			// A file that cannot be found gives null, the same result as a parse or read failure.
			if (stream == null) return null;
	
			doc = builder.build(stream);
			stream.close();
		}
		catch (JDOMException jex) {
			// Malformed XML gives null without logging, while I/O errors below print a debug stack
			// trace.
			return null;
		}
		catch (IOException ioex) {
			PEDebug.printStackTraceForDebug(ioex);
			return null;
		}		
		return doc;
	}
	
	/**
	 * Returns ComponentRepositoryCenter implementation, encapsulating repositories affecting the component library manager states,
	 * which provides here access to partial repositories (Local, User, Global).
	 * @return
	 * 		   ComponentRepositoryCenter implementation class object.
	 */
	public abstract @NonNull IComponentRepositoryCenter getComponentRepositoryCenter();
	
	public abstract void loadPackages();
	
	public abstract Packages getPackages();

	/**
	 * Is used to get standard Inspector types implemented by LorriDor.dll.
	 *     
	 * @return A new instance of inspector types manager.
	 */
	public abstract @NonNull IInspectorTypesManager getNewInspectorTypesManager();

	/**
	 * Return the inspector types manager shared between all 
	 * the components created by the PEInterface.
	 *     
	 * @return The shared instance of inspector types manager.
	 */
	public abstract @NonNull IInspectorTypesManager getPEInspectorTypesManager();

	
	/**
	 * Queries processor features of a component.
	 * @param ComponentReference
	 * 		  reference of the component
	 * @return
	 * 		  collection of features
	 */
	public abstract @Nullable Collection<String> getProcessorFeatures(@NonNull IComponentReference ComponentReference);

	/**
	 * Logs the configured system and cache directories.
	 */
	protected void printApplicationConfiguration ()
	{
		// In debug mode the user working directory is logged as well; console output shows only
		// the system and cache directories.
		if (PEDebug.isFSLdebug())
		{
			Logging.logHint("System directory = " + PEConfiguration.SystemDirectory, "com.freescale.lorridor.core");			
			Logging.logDebug("User working directory = " + PEConfiguration.UserWorkingDirectory, "com.freescale.lorridor.core");			
			Logging.logHint("Internal cache directory = " + PEConfiguration.AllUsersConfigDirectory, "com.freescale.lorridor.core");			
		}
		else 
		{
			Logging.logConsole("System directory = " + PEConfiguration.SystemDirectory, "com.freescale.lorridor.core");			
			Logging.logConsole("Internal cache directory = " + PEConfiguration.AllUsersConfigDirectory, "com.freescale.lorridor.core");			
		}
	}

	@Deprecated
	public abstract IPEProject openProject(IFile projectFile, @NonNull IProgressMonitor progressMonitor);
	
	public abstract boolean openProject(IFile projectFile, IPEProject projectToOpen, @NonNull IProgressMonitor progressMonitor);

	/**
	 * Closes the application.
	 */
	public abstract void close();
	
	/** Is the application fully inited or not
	 * @param waitMessage 
	 * 			Message to be showed in PE logging console if the caller is locked
	 * @return true
	 */
	public boolean waitUntilInited(String waitMessage)
	{
		// This base implementation never blocks and always reports the application as initialised.
		return true;
	}

	public boolean isInited()
	{
		// Always true here; waitUntilInited gives the same answer.
		return true;
	}

	/**
	 * Notify that the component has been updated
	 * @param bean
	 *        component to be refreshed
	 * @param type
	 * 		  Type of the bean entry
	 * @return true
	 */
	public boolean refreshComponent(String bean, int type)
	{
		// This base implementation ignores the notification and always returns true.
		return true;
	}

	
	/**
	 * Gets a service configuration interface of the current PE Application
	 * @return
	 * 		   Current PE Application service configuration		        
	 */
	public abstract @Nullable IPEServiceConfig getServiceConfig();
	
	//! Flags for component type in the component ( bean or module) direcotry 
	//! Included component is on the basic level of component
	public final static int fctCOMMON_MASK = 1;
	//! Included component contains different demos
	public final static int fctDEMO_MASK = 2;
	//! Included component contains full software
	public final static int fctFULLSW_MASK = 8;
	//! Included component is in package (no extension)
	public final static int fctPACKAGE_MASK = 16;
	//! Included component is compressed
	public final static int fctCMPRSD_MASK = 64;
	//! Included component contains licence
	public final static int fctLICENCE_MASK = 256;
	//! Included component not found 
	public final static int fctNOTFOUND_MASK = 512;

	
}
