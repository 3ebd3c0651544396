package com.lorridor.packages;

import com.lorridor.utils.NonNull;
import com.lorridor.utils.files.UtilsFile;
import com.lorridor.utils.lang.StringPool;
import com.lorridor.utils.text.UtilsText;

/** Holds the information about a single file in a package.
 */
public class PackageFile {
	
	/** The file name. */
	@NonNull
	private String fileName;
	
	/** Offset in package */
	private long fileOffset;
	
	/** File size */
	private		int fileSize;
	
	/** File modification time */
	private long fileDate;
	
	/** Package containing the file */
	@NonNull
	private Package pack;
	
	/** File path. The cached return value for {@link #getPath()}.
	 * @see #getPath()
	 */
	@NonNull
	private	String directory;
	
	/** Lower case version of path. Cached value for {@link #getPathLowerCase()}.<br/>
	 * If variable is null, we haven't computed the value yet.
	 * @see #getPathLowerCase()
 	 */
 	private		String directoryLowerCase = null;
	
	/**  Constructor. Creates a PackageFile object.
	 * @param pack The package containing the described file.
	 * @param fileName The file name.
	 * @param fileOffset	Offset in package
	 * @param fileSize	File size
	 * @param fileDate	File modification time
	 */
	public PackageFile(@NonNull Package pack, @NonNull String fileName, long fileOffset, int fileSize, long fileDate) {
		this.pack = pack;
		this.fileName = fileName;
		this.fileOffset = fileOffset;
		this.fileSize = fileSize;
		this.fileDate = fileDate;
		// The directory part is computed once and interned, so files in the same directory share
		// one path string and getPath() needs no work per call.
		this.directory = StringPool.intern(UtilsFile.getFilePath(fileName));
	}
	
	/** Return containing package */
	@NonNull
	public Package getPack() { return this.pack; }
	
	/** Gets file name */
	@NonNull
	public String getFileName() { return this.fileName; }
	
	/** Gets file offset in package file */
	public long getFileOffset() { return this.fileOffset; }
	
	/** Gets file size */
	public int getFileSize() { return this.fileSize; }

	/**
	 * Gets file date.
	 * @return File modification time.
	 */
	public long getFileDate() { return this.fileDate; }

	/**
	 * Gets file path. Cached value for getFilePath().
	 * @see com.lorridor.utils.files.UtilsFile#getFilePath
	 * @return Path of the file.
	 */
	@NonNull
	public String getPath() { return this.directory; }

	/** Gets path to file in lower case */
 	public String getPathLowerCase() {
 		// Lazy and unsynchronized: two threads may both compute the value, but they produce equal
 		// interned strings, so whichever assignment lands last is still correct.
 		if (directoryLowerCase == null) {
 			// concurrent callers may create duplicate strings, only the last one is kept
 			directoryLowerCase = StringPool.intern(UtilsText.safeString(this.directory.toLowerCase()));
 		}
 		// The lower case path is case folded with the default locale, while PackageZip keys use
 		// Locale.ENGLISH; comparing the two may differ under some locales.
 		return directoryLowerCase;
 	}
	
}
