package com.lorridor.packages;

import com.lorridor.configuration.debug.PEDebug;
import com.lorridor.core.Messages;
import com.lorridor.debug.Logging;
import com.lorridor.pefiles.IPEFile;
import com.lorridor.pefiles.PEFileAbstract;
import com.lorridor.utils.NonNull;
import com.lorridor.utils.Nullable;
import com.lorridor.utils.files.UtilsFile;
import com.lorridor.utils.io.IniLoader;
import com.lorridor.utils.number.NumberFormatter;
import com.lorridor.utils.text.UtilsText;

import java.io.BufferedReader;
import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/** Packages compressed in a zip. Zip files contain the virtual 
 * file system of a package stored in a compressed form.
 * @see PackageBase
 * @see IPackage
 */
public class PackageZip extends PackageBase {
	
	/** Extension of package files */
	@NonNull
	public static final	String	PACKAGE_EXT = ".pez";

	/** Filename of the manifest file inside of a package file */
	@NonNull
	public static final String	PACKAGE_MANIFEST_FILENAME = "package.manifest";
	
	/** Package manifest header section - must be like this */
	@NonNull
	private static final String	PACKAGE_ZIP_HEADER = "package_manifest";

	/** File name of the package */
	@NonNull
	protected String		zipFileName;

	/** Base directory of the package files with the ending separator, or "" if there is no dir */
	@NonNull
	private String		baseDir;
	
	/** Same as baseDir.length() */
	private int	    baseDirLength;
	
	/** Base directory of the package files without the ending separator */
	@NonNull
	private String		baseDirWoEndSep;

	/** ZipFile object */
	@NonNull
	private ZipFile zipFile;
	
	/** Package version. Read from the manifest if it specifies one */
	private	long	packageVersion = Long.MAX_VALUE - 2;
	
	/** Package description. Default to empty */
	@NonNull
	private	String	packageDescription = "";
	
	/** Package validity as an array of CPU id's.
	 * Package is valid for all if the array is null or is empty. 
	 */
	@Nullable
	private String[] packageValidity = null;
	
	/** The path to the zip file with baseDir removed from its end */
	@NonNull
	private		String	packageLocation;

	/** Flag if zip file has been already opened and its file list read */
	private	volatile boolean archiveReaded = false;

	/** Map with all files in package under baseDir */
	@NonNull
	private HashMap<String, ZipEntry> packageFiles = new HashMap<String, ZipEntry>(0);

	/** Map with all subdirectories under baseDir</br>
	 * 	Key: lowercase path name<br/>
	 * 	Value: path name
	 */
	@NonNull
	private HashMap<String, String> packageDirectories = new HashMap<String, String>(0);
	private boolean						cacheable = false;
	
	/** Opens a package zip file, reads the manifest and initializes the object.
	 * @param	zipFileName	The full path to the package zip file.
	 * @param   baseDir The path under which the files are stored in the package.
	 * @throws IOException
	 * @throws IllegalArgumentException The path of the zip file does not end with baseDir.
	 */
	public PackageZip(@NonNull String zipFileName, @NonNull String baseDir) throws IOException	{
		this.zipFileName = zipFileName;
		this.baseDirWoEndSep = baseDir;
		// An empty baseDir stays empty so that paths are not given a leading separator; otherwise,
		// for example, "src" becomes "src/" with the platform separator.
		this.baseDir = baseDir.isEmpty() ? baseDir : baseDir + File.separator;
		this.baseDirLength = this.baseDir.length();
		
		this.packageLocation = UtilsFile.getFilePath(zipFileName);
		if (!baseDir.isEmpty()) {
			// if baseDir is not empty then packageLocation is the zipFileName minus the dirs specified in baseDir
			if (!packageLocation.endsWith(baseDir))
				throw new IllegalArgumentException(Messages.PackageZip_InvalidPackagePath + zipFileName);
			// Strips baseDir plus the separator before it, e.g. "/pkgs/src" with baseDir "src"
			// leaves "/pkgs". The endsWith check above guarantees the substring bounds hold.
			this.packageLocation = UtilsText.safeString(this.packageLocation.substring(0,  this.packageLocation.length() - baseDir.length() - 1));
		}

		// The zip is opened here and kept open until close(); every later read goes through this
		// one ZipFile.
		this.zipFile = new ZipFile(zipFileName);
		
		// read manifest
		ZipEntry manifest = this.zipFile.getEntry(PACKAGE_MANIFEST_FILENAME);
		// A package without a manifest keeps the defaults: the high version, an empty description
		// and validity for every CPU.
		if (manifest != null)
			readArchiveManifest(manifest);
	}
	
	public void close() {
		try {
			// After close, zip calls raise IllegalStateException, which the readers below catch
			// and log.
			zipFile.close();
		} catch (IOException e) {
			PEDebug.printStackTraceForDebug(e);
		} catch (IllegalStateException ie) {
			Logging.log("com.freescale.lorridor.core", 
					MessageFormat.format(Messages.PackageZip_ErrorReadingZipPackage, zipFileName, ie.getMessage()));
		}
	}
	
	private void readArchive() {
		if (this.archiveReaded) {
			// checked outside of the synchronized block to avoid locking once the archive is read
			return;
		}
		// packageFiles serves as the lock, so both maps are filled by one thread only.
		// archiveReaded is set last, so a caller that sees true finds the maps complete.
		synchronized (this.packageFiles) {
			if (this.archiveReaded)	{ 
				//check again inside the synchronized to ensure its integrity
				return;
			}
			Enumeration<? extends ZipEntry> entries = null;
			
			try { 
				entries = zipFile.entries();
			} catch (IllegalStateException ie) {
				Logging.log("com.freescale.lorridor.core", 
					MessageFormat.format(Messages.PackageZip_ErrorReadingZipPackage, zipFileName, ie.getMessage()));
			}
			
			if (entries == null) {
				// When the zip is already closed, the flag stays false, so a later call will try
				// again and fail in the same way.
				return;
			}
			
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				
				// Keys combine baseDir with the entry name in OS format and are lower cased with
				// Locale.ENGLISH, so lookups ignore case and do not depend on the default locale.
				String osFileName = this.baseDir + UtilsFile.convertToOSPathFormat(UtilsText.safeString(entry.getName()));

				if (entry.isDirectory()) {
					// Directory entry names end with a separator, so the last character is dropped
					// to match how directories are looked up.
					osFileName = osFileName.substring(0, osFileName.length() - 1);
					this.packageDirectories.put(osFileName.toLowerCase(Locale.ENGLISH), osFileName);
				} else {
					this.packageFiles.put(osFileName.toLowerCase(Locale.ENGLISH), entry);
	
					String osFileDir = UtilsFile.getFilePath(osFileName);
					// Every ancestor directory of a file is registered, so directories that have
					// no entry of their own in the zip are still listed. The loop ends when
					// getFilePath returns an empty parent.
					while (osFileDir.length() > 0) {
						this.packageDirectories.put(osFileDir.toLowerCase(Locale.ENGLISH), osFileDir);
						osFileDir = UtilsFile.getFilePath(osFileDir);
					}
				}
			}
			this.archiveReaded = true;
		} // of synchronized block
	}
	
	/** Reads package manifest from input stream and sets up the properties an other package information */
	private void readArchiveManifest(@NonNull ZipEntry zipFileInfo)	{
		BufferedReader reader = null;
		try {
			InputStream inputStream = zipFile.getInputStream(zipFileInfo);
			reader = new BufferedReader(new InputStreamReader(inputStream));
			IniLoader iniLoader = new IniLoader(reader);
			// check if heading is ok, if heading is missing or invalid then we have something different
			String lineHeader = iniLoader.readSection();
			// A manifest whose first section is not the expected header is ignored entirely, apart
			// from a log entry.
			if (PACKAGE_ZIP_HEADER.equals(lineHeader)) {
				
				// Get version of package.
				String packageVersionStr = iniLoader.readString("PackageVersion", "");
				// The version is read as hexadecimal. When it is missing, the default stays and
				// the problem is only logged.
				if (!packageVersionStr.isEmpty())
					this.packageVersion = NumberFormatter.hexadecimalToDec(packageVersionStr);
				else {
					Logging.log("com.freescale.lorridor.core", 
							MessageFormat.format(Messages.PackageZip_MissingMandatoryElementInPackage, "PackageVersion", PACKAGE_MANIFEST_FILENAME, zipFileName));
				}
				
				this.packageDescription = UtilsText.safeString(iniLoader.readString("PackageShortDescription", ""));
				
				// Get validity of packages
				String tmpFamValidity = iniLoader.readString("CpuFamiliesValidity","");
				String tmpValidity = iniLoader.readString("CpuComponentsValidity","");
				if (!tmpFamValidity.isEmpty()) {
					// Component ids come first, then family ids, joined with a comma, e.g. "A,B"
					// and "F" give "A,B,F". The parts are not trimmed.
					tmpValidity = tmpValidity.isEmpty() ? tmpFamValidity : tmpValidity + "," + tmpFamValidity;
				}
				// Build packageValidity
				if (!tmpValidity.isEmpty())
					this.packageValidity = tmpValidity.split(",");
				
			} else {
				Logging.log("com.freescale.lorridor.core", 
						MessageFormat.format(Messages.PackageZip_InvalidZipHeaderFormat, PACKAGE_MANIFEST_FILENAME, zipFileName));
			}
		} catch (IOException e) {
			Logging.log("com.freescale.lorridor.core", 
					MessageFormat.format(Messages.PackageZip_ErrorReadingZipPackageFile, PACKAGE_MANIFEST_FILENAME, zipFileName, e.getLocalizedMessage()));
			e.printStackTrace();
		} catch (IllegalStateException ie) {
			Logging.log("com.freescale.lorridor.core", 
					MessageFormat.format(Messages.PackageZip_ErrorReadingZipPackage, zipFileName, ie.getMessage()));
		} finally {
			if (reader != null)	{
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/* (non-Javadoc)
	 * @see com.lorridor.packages.IPackage#getFile(java.lang.String)
	 */
	@Override
	public byte[] getFile(String fileName) {
		ZipEntry zipEntry = getZipEntry(fileName);
		if (zipEntry == null)
			return null;

		InputStream inputStream = null;
		try {
			inputStream = zipFile.getInputStream(zipEntry);
			// The buffer size comes from the entry's recorded size, which limits a readable entry
			// to int range.
			byte[] result = new byte[(int)zipEntry.getSize()];
			// a single read may return only part of the entry
			int offset = 0;
			while (offset < result.length) {
				int count = inputStream.read(result, offset, result.length - offset);
				// On an early end of stream, the rest of the buffer stays zero-filled and is still
				// returned.
				if (count < 0)
					break;
				offset += count;
			}
			return result;
		} catch (IOException e) {
			e.printStackTrace();
		} catch (IllegalStateException ie) {
			Logging.log("com.freescale.lorridor.core", 
					MessageFormat.format(Messages.PackageZip_ErrorReadingZipPackage, zipFileName, ie.getMessage()));
		}	finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}

	/* (non-Javadoc)
	 * @see com.lorridor.packages.IPackage#getFileAsStream(java.lang.String)
	 */
	@Override
	public InputStream getFileAsStream(String fileName) {
		ZipEntry zipEntry = getZipEntry(fileName);
		if (zipEntry == null)
			return null;
		try {
			// The caller owns the returned stream and must close it.
			return zipFile.getInputStream(zipEntry);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (IllegalStateException ie) {
			Logging.log("com.freescale.lorridor.core", 
				MessageFormat.format(Messages.PackageZip_ErrorReadingZipPackage, zipFileName, ie.getMessage()));
		}
		return null;
	}

	/* (non-Javadoc)
	 * @see com.lorridor.packages.IPackage#fileExists(java.lang.String)
	 */
	@Override
	public boolean fileExists(String fileName) {
		ZipEntry zipEntry = getZipEntry(fileName);
		if (zipEntry != null)
			return true;
		else
			return false;
	}

	/** Returns ZipEntry or null if does not exists */
	@Nullable
	private ZipEntry getZipEntry(String fileName) {
		String osFileName = UtilsFile.convertToOSPathFormat(UtilsText.safeString(fileName));

		// Check if package contains given path
		if (!this.baseDir.isEmpty() && (osFileName.length() < this.baseDirLength || !osFileName.substring(0, this.baseDirLength).equalsIgnoreCase(this.baseDir)))
			return null;

		readArchive();
		return this.packageFiles.get(osFileName.toLowerCase(Locale.ENGLISH));
	}

	/* (non-Javadoc)
	 * @see com.lorridor.packages.IPackage#lastModified(java.lang.String)
	 */
	@Override
	public long lastModified(String fileName) {
		ZipEntry zipEntry = getZipEntry(fileName);
		// Zero means there is no such file. fileSize below returns -1 in that case.
		return zipEntry != null ? zipEntry.getTime() : 0;
	}

	/* (non-Javadoc)
	 * @see com.lorridor.packages.IPackage#fileSize(java.lang.String)
	 */
	@Override
	public long fileSize(String fileName) {
		ZipEntry zipEntry = getZipEntry(fileName);
		return zipEntry != null ? zipEntry.getSize() : -1;
	}

	/* (non-Javadoc)
	 * @see com.lorridor.packages.IPackage#getAllFiles(java.lang.String)
	 */
	@Override
	public Set<String>	getAllFiles(String relativeDir) {
		readArchive();	// just to be sure we have it read

		Set<String> results = new HashSet<String>();
		// The separator is appended so that "a" does not match "ab/...". A null or empty dir
		// matches all files.
		String relativeDirLower = relativeDir == null || relativeDir.isEmpty() ? "" : relativeDir.toLowerCase(Locale.ENGLISH) + File.separator;
		
		for (Map.Entry<String, ZipEntry> fileEntry : this.packageFiles.entrySet()) {
			if (relativeDirLower.isEmpty() || fileEntry.getKey().startsWith(relativeDirLower)) {
				// Results are rebuilt from the entry names, so they keep their original case
				// instead of the lower case keys.
				String osFileName = this.baseDir + UtilsFile.convertToOSPathFormat(UtilsText.safeString(fileEntry.getValue().getName()));
				results.add(osFileName);
			}
		}
		return results;
	}

	/**
	 * This overridden method handles also zip specific dirs as they may be specified (exist) 
	 * within zip package.
	 */
	@Override
	public IPEFile[] listFiles(String path, FilenameFilter filter) {
		
		// if the path doesn't start with baseDir then return null
		if (!this.baseDir.isEmpty() && (path.length() < (this.baseDirLength-1) || 
				!path.substring(0, this.baseDirLength-1).equalsIgnoreCase(this.baseDirWoEndSep)))
			return null;

		readArchive();	// this is cached, so fast call!

		String sourceLC = path.toLowerCase(Locale.ENGLISH);
		Vector<IPEFile> results = new Vector<IPEFile>();
		
		// Directories are matched on their lower case parent, so both the directory and file loops
		// list only direct children of path.
		for (String f : this.packageDirectories.values())	{
			if (UtilsFile.getFilePath(UtilsText.safeString(f)).toLowerCase(Locale.ENGLISH).equals(sourceLC))	{
				PEPackageFile pakFile = new PEPackageFile(UtilsText.safeString(f), this);
				results.add(pakFile);
			}
		}

		for (String f : this.packageFiles.keySet())	{
			// The keys are already lower case, so only the parent path is compared here.
			if (UtilsFile.getFilePath(UtilsText.safeString(f)).equals(sourceLC))	{
				ZipEntry ze = this.packageFiles.get(f);
				String osFileName = this.baseDir + UtilsFile.convertToOSPathFormat(UtilsText.safeString(ze.getName()));

				PEPackageFile pakFile = new PEPackageFile(osFileName, this);
				results.add(pakFile);
			}
		}

		return PEFileAbstract.doFiltering(results.toArray(new IPEFile[results.size()]), filter);
	}

	/** Checks if the filename is a directory in the package */
	@Override
	public boolean isDirectory(String fileName) {

		// if the path doesn't start with baseDir then return false
		if (!this.baseDir.isEmpty() && (fileName.length() < (this.baseDirLength-1) || 
				!fileName.substring(0, this.baseDirLength - 1).equalsIgnoreCase(this.baseDirWoEndSep)))
			return false;

		readArchive();

		// With an empty baseDir, directory keys have no leading separator, so the name must be
		// given relative in the same form.
		return this.packageDirectories.containsKey(UtilsFile.convertToOSPathFormat(UtilsText.safeString(fileName)).toLowerCase(Locale.ENGLISH));
	}

	/** checks if package is specific */
	@Override
	public boolean isSpecificPackage()	{
		String[] validity = this.packageValidity;
		// return true if packageValidity is non-empty array
		if (validity != null && validity.length > 0)
			return true;
		return false;
	}
	

	@Override
	public boolean isSpecificPackageValid(String[] cpuInitId) {
		// The validity is set by the constructor from the manifest, so reading the archive here
		// does not change it.
		readArchive();
		// If packageValidity array is empty or null then every CPU is supported
		if (this.packageValidity == null || this.packageValidity.length == 0)
			return true;

		// If cpuInitId is not empty and found in packageValidity
		for (String id : cpuInitId)	{
			// A match needs only one of the given ids to appear in the validity list.
			if (UtilsText.indexOfString(this.packageValidity, id) != -1)	{
				return true;
			}
		}
		return false;
	}

	/** returns package priority */
	@Override
	public long getPackagePriority() {
		readArchive(); // lets be sure readArchive has read information

		// The version serves as the priority; packages without a manifest version get
		// Long.MAX_VALUE - 2.
		return this.packageVersion;
	}

	/** returns package description */
	@NonNull
	public	String	getPackageDescription()	{
		readArchive();
		return this.packageDescription;
	}

	/** returns package location */
	@Override
	public String getPackageBaseDirLocation() {
		return this.packageLocation;
	}

	/** Returns package dir */
	@Override
	public String getPackageRelDir() {
		return this.baseDirWoEndSep;
	}

	@Override
	public boolean isCacheable() {
		return this.cacheable;
	}
	
	@Override
	public void setCacheableIfSupported() {
		this.cacheable = true;
	}

	@Override
	public String getPackageId() {
		// The id depends only on the class and zip path, so two objects for the same file share an
		// id.
		return this.getClass().getSimpleName() + "@" + this.zipFileName;
	}

	@Override
	public String toString() {
		return "PackageZip [zipFileName=" + this.zipFileName + ", baseDir=" + this.baseDir + ", packageVersion=" + this.packageVersion
				+ ", packageValidity=" + Arrays.toString(this.packageValidity) + "]";
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// This hash uses the same fields as equals, so equal objects get equal hashes.
		result = prime * result + ((this.baseDir == null) ? 0 : this.baseDir.hashCode());
		result = prime * result + ((this.packageLocation == null) ? 0 : this.packageLocation.hashCode());
		result = prime * result + Arrays.hashCode(this.packageValidity);
		result = prime * result + (int) (this.packageVersion ^ (this.packageVersion >>> 32));
		result = prime * result + ((this.zipFileName == null) ? 0 : this.zipFileName.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		PackageZip other = (PackageZip) obj;
		// baseDir is never null
		if (!this.baseDir.equals(other.baseDir))
			return false;
		// packageLocation is never null
		if (!this.packageLocation.equals(other.packageLocation))
			return false;
		if (!Arrays.equals(this.packageValidity, other.packageValidity))
			return false;
		if (this.packageVersion != other.packageVersion)
			return false;
		// zipFileName is never null
		if (!this.zipFileName.equals(other.zipFileName))
			return false;
		return true;
	}


	
	
}
