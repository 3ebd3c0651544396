/*
 * Serves files from a pak archive, which is one data file holding all contents back to back plus a
 * text index at the same path with ".Index" appended, listing each entry's name, offset, size and
 * date. Opening reads the index into case-insensitive maps of files and of their ancestor
 * directories, and every lookup goes through those maps. Contents are read as windows of the pak
 * file at the recorded offset and size. A package made with the createNew constructor starts
 * empty, and addFile appends bytes to the pak and rewrites the index each time.
 */
package com.lorridor.packages;

import com.lorridor.debug.Logging;
import com.lorridor.pefiles.IPEFile;
import com.lorridor.pefiles.PEFileAbstract;
import com.lorridor.utils.NonNull;
import com.lorridor.utils.files.UtilsFile;
import com.lorridor.utils.io.IniLoader;
import com.lorridor.utils.io.SubInputStream;
import com.lorridor.utils.number.NumberFormatter;
import com.lorridor.utils.text.UtilsText;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

public class Package extends PackageBase {

  /**
   * Appended to the full pak path to form the index path, so a.pak is indexed by a.pak.Index.
   */
  @NonNull
  public static final String PAK_INDEX_EXT = ".Index";
  @NonNull
  public static final String PAK_EXT = ".pak";

  @NonNull
  private static final String FILE_COUNT = "FileCount";

  /**
   * Section name that must open the index; readPackageStructure loads nothing if the first section
   * differs, and saveIndexToDisk writes it in brackets.
   */
  @NonNull
  private static final String PACKAGE_INDEX_HEADER = "PACKAGE INDEX";

  private String pakFileName;
  private String indexFileName;
  /**
   * Always ends with File.separator because both constructors append it, so an empty base dir
   * becomes just the separator; it prefixes every name read from the index.
   */
  @NonNull
  private String baseDir;
  /**
   * Entries keyed by lowercased name; all lookups use this map, which makes them case-insensitive.
   */
  private HashMap<String, PackageFile> packageFiles;
  /**
   * The same PackageFile objects keyed by their real-case names; getAllFiles and saveIndexToDisk
   * read from this map.
   */
  private HashMap<String, PackageFile> packageFilesRealNames;
  /**
   * Every ancestor directory of an indexed file, mapping the lowercased path to the real-case
   * path; filled only by readPackageStructure.
   */
  private HashMap<String, String> packageDirectories;
  private long packageVersion = 0;
  private String packageDescription = "";
  /**
   * Union of component and family validity ids; null means the package accepts any id.
   */
  private String[] packageValidity = null;
  /**
   * Directory that holds the package, with the base dir trimmed off its end.
   */
  @NonNull
  private String packageLocation;
  private boolean cacheable = false;

  /**
   * Creates new package.
   * 
   * @param pakFileName
   * @param baseDir - If root folder of package is in particular subfolder, set it here.
   *          If package resides on system path, set "" (empty string) here.
   * @throws IOException 
   * TODO baseDir is redundant information of pathname ... so it could be inconsistent problematic. 
   */
  public Package(boolean createNew, @NonNull String pakFileName, @NonNull String baseDir) throws IOException {
      // The flag only selects this overload; with assertions disabled a false value behaves the
      // same as true.
      assert createNew;
      this.pakFileName = pakFileName;
      indexFileName = pakFileName + PAK_INDEX_EXT;
      this.baseDir = baseDir + File.separator;
      packageLocation = UtilsFile.getFilePath(pakFileName);
      if(!baseDir.contentEquals("")) {
          if(!packageLocation.endsWith(baseDir)) {
              // TODO check!
              throw new IllegalArgumentException("Invalid path of package " + pakFileName);
          }
          // Drops the base dir and the separator before it: a path of /opt/repo/pkgs/sub (18
          // chars) with base dir pkgs/sub (8 chars) keeps substring(0, 9), which is /opt/repo.
          packageLocation = UtilsText.safeString(packageLocation.substring(0, packageLocation.length() - baseDir.length() - 1));
      }

      createPackageStructure();

      // Opening without append truncates any existing pak to zero bytes, so the first added file
      // gets offset 0.
      FileOutputStream fos = new FileOutputStream(pakFileName);
      fos.close();

      // Writes an index with FileCount=0 so the new package can be reopened with the two-argument
      // constructor.
      saveIndexToDisk();
  }

  
  /**
   * Opens package, which is located in specified directory.
   * 
   * @param pakFileName
   * @param baseDir - If root folder of package is in particular subfolder, set it here.
   *          If package resides on system path, set "" (empty string) here.
   * TODO baseDir is redundant information of pathname ... so it could be inconsistent problematic.
   *            Can't be auto-detected (at least) if packaz file is OS link (Linux Unix e.g.)
   *            
   */
  public Package(@NonNull String pakFileName, @NonNull String baseDir) {
      this.pakFileName = pakFileName;
      indexFileName = pakFileName + PAK_INDEX_EXT;
      this.baseDir = baseDir + File.separator;
      packageLocation = UtilsFile.getFilePath(pakFileName);
      if(!baseDir.contentEquals("")) {
          if(!packageLocation.endsWith(baseDir)) {
              // TODO check!
              throw new IllegalArgumentException("Invalid path of package " + pakFileName);
          }
          packageLocation = UtilsText.safeString(packageLocation.substring(0, packageLocation.length() - baseDir.length() - 1));
      }
      // Read failures are logged rather than thrown, so a missing or malformed index leaves an
      // open but empty package.
      readPackageStructure();
  }

  /**
   * Runs before any entry is read, so a failed read leaves empty maps rather than null ones.
   */
  private void createPackageStructure() {
      packageFiles = new HashMap<>();
      packageFilesRealNames = new HashMap<>();
      packageDirectories = new HashMap<>();
  }

  private void readPackageStructure() {
      createPackageStructure();

      try {
          BufferedReader bufferedReader = new BufferedReader(new FileReader(indexFileName));
          IniLoader loader = new IniLoader(bufferedReader);

          // read the file header
          String lineHeader = loader.readSection();
          if(PACKAGE_INDEX_HEADER.equals(lineHeader)) {

              String packageVersionStr = loader.readString(PACKAGE_VERSION, "");
              // An absent version leaves packageVersion at 0, which getPackagePriority then
              // reports.
              if(!"".equals(packageVersionStr)) {
                  packageVersion = NumberFormatter.hexadecimalToDec(packageVersionStr);
              }
              packageDescription = loader.readString(PACKAGE_DESCRIPTION, "");
              String tmpFamValidity = loader.readString(PACKAGE_FAMILIES_VALIDITY, "");
              String tmpValidity = loader.readString(PACKAGE_VALIDITY, "");
              // Component ids come first: CpuComponentsValidity=A,B and CpuFamiliesValidity=F give
              // A,B,F, which splits into three ids; if only families are set they are used alone.
              if(!"".equals(tmpFamValidity)) {
                  tmpValidity = "".equals(tmpValidity) ? tmpFamValidity : tmpValidity + "," + tmpFamValidity;
              }
              if(!"".equals(tmpValidity)) {
                  packageValidity = tmpValidity.split(",");
              }

              // Each of the FileCount entries is read as the key sequence FileName, FileOffset,
              // FileSize, FileDate.
              long fileCount = loader.readLong(FILE_COUNT);

              while(fileCount-- > 0) {
                  // Index names are relative to the base dir and may use backslashes; with base
                  // dir sub, the entry doc\a.txt becomes sub/doc/a.txt on a system using forward
                  // slashes.
                  String fileName = baseDir + loader.readString("FileName");
                  fileName = UtilsText.safeString(fileName.replace('\\', File.separatorChar));
                  int fileOffset = loader.readInt("FileOffset");
                  int fileSize = loader.readInt("FileSize");
                  long fileDate = loader.readLong("FileDate");
                  // Index dates are Win32 file times and are converted so lastModified returns
                  // Java milliseconds.
                  fileDate = UtilsFile.convertWin32TimeToJava(fileDate);

                  PackageFile pkgFile = new PackageFile(this, fileName, fileOffset, fileSize,
                                                fileDate);

                  // Both maps hold the same PackageFile; a later entry differing only in case
                  // replaces the earlier one in packageFiles but is kept separately in
                  // packageFilesRealNames.
                  packageFiles.put(fileName.toLowerCase(), pkgFile);
                  packageFilesRealNames.put(fileName, pkgFile);

                  String tmpDir = UtilsFile.getFilePath(fileName);
                  while(tmpDir.length() > 0) {
                      packageDirectories.put(tmpDir.toLowerCase(), tmpDir);
                      tmpDir = UtilsFile.getFilePath(tmpDir);
                  }
              }

          } else {
              // With a wrong header no entries are loaded; the package stays open but empty.
              Logging.log("com.freescale.lorridor.core",
                          "Invalid index file header format: " + indexFileName);
          }

          bufferedReader.close();
      } catch(FileNotFoundException e) {
          Logging.log("com.freescale.lorridor.core", "Index file not found: "
                  + indexFileName);
      } catch(Exception e) {
          Logging.log("com.freescale.lorridor.core",
                      "Error reading the package: " + indexFileName + ": "
                              + e.getLocalizedMessage());
          e.printStackTrace();
      }
  }

	@Override
	public boolean fileExists(String fileName) {
		// On systems whose separator is not a backslash, backslashes in the request are converted
		// so Windows-style names still match; the other lookups below only lowercase the name.
		if(File.separatorChar != '\\') {
			fileName = fileName.replace('\\', File.separatorChar);
		}
		return packageFiles.containsKey(fileName.toLowerCase());
	}

	@Override
	public byte[] getFile(String fileName) {
		// Reads the whole entry into memory from a new stream on the pak file; an I/O failure
		// returns null, the same as a missing entry.
		PackageFile file = packageFiles.get(fileName.toLowerCase());
		if (file == null) {
			return null;
		}

		byte[] fileBuff = new byte[file.getFileSize()];

		try {
			FileInputStream stream = new FileInputStream(pakFileName);
			stream.skip(file.getFileOffset());
			stream.read(fileBuff);
			stream.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}

		return fileBuff;
	}

	@Override
	public InputStream getFileAsStream(String fileName) {
		PackageFile file = packageFiles.get(fileName.toLowerCase());
		if (file == null) {
			return null;
		}
		
		// With case reporting on, a request that matches only case-insensitively is logged, once
		// per requested name across all packages, through PackageBase.
		if(debug && !fileName.equals(file.getFileName())) {
                logCaseSensitiveProblem(fileName, file.getFileName());
		}
		
		try {
			FileInputStream stream = new FileInputStream(pakFileName);
			// The entry is served as a window of the pak file from its offset spanning its size;
			// each call opens a new file stream, which the caller closes, as
			// PackageBase.getFileCodeType does.
			SubInputStream subInputStream = new SubInputStream(new BufferedInputStream(stream),
					file.getFileOffset(), file.getFileSize());

			return subInputStream;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public long lastModified(String fileName) {
		PackageFile file = packageFiles.get(fileName.toLowerCase());
		if (file == null) {
			// 0 is the value the interface defines for a missing file.
			return 0;
		}

		return file.getFileDate();
	}

	@Override
	public long fileSize(String fileName) {
		PackageFile file = packageFiles.get(fileName.toLowerCase());
		if (file == null) {
			// -1 marks a missing file, so a present entry of size 0 stays distinguishable.
			return -1;
		}


		return file.getFileSize();
	}

	@Override
	public  IPEFile[] listFiles(String relativePath, FilenameFilter f) {
        // Returns the direct children of relativePath, compared case-insensitively: subdirectories
        // first, then files, each as a PEPackageFile with its real-case name, and finally passed
        // through the filter.
        String lowerFileName = relativePath.toLowerCase();
        Vector<IPEFile> results = new Vector<>();
		
		for (String f2: packageDirectories.values()) {
            // A directory is a child when its own parent path equals the request; for request sub,
            // the directory sub/doc qualifies but sub/doc/img does not.
            if(UtilsFile.getFilePath(
                       UtilsText.safeString(f2)).toLowerCase().equals(lowerFileName)) {
            	PEPackageFile pakFile = new PEPackageFile(f2, this);
            	results.add(pakFile);
            }
        }

		for (PackageFile f2 : packageFiles.values()) {
			if (f2.getPathLowerCase().equals(lowerFileName)) {
				PEPackageFile pakFile = new PEPackageFile(f2.getFileName(), this);
            	results.add(pakFile);
			}
		}
		return PEFileAbstract.doFiltering(results.toArray(new IPEFile[results.size()]), f);
	}

	@Override
	public boolean isDirectory(String fileName) {
		// Only directories recorded from the index count; paths of files added through addFile are
		// not registered here.
		return packageDirectories.containsKey(fileName.toLowerCase());
	}

    @Override
    public Set<String> getAllFiles(String relativeDir) {
        // Null or empty returns a new set of all real-case names, so callers may change the result
        // without affecting the package.
        if (relativeDir == null || relativeDir.isEmpty()) {
            return new HashSet<>(packageFilesRealNames.keySet());
        }

        HashSet<String> res = new HashSet<>();
        // Matching is a prefix test on lowercased keys with a separator appended, so Docs matches
        // docs/a.txt and docs/img/b.png but not docs2/c.txt; nested files are included and their
        // real-case names are returned.
        String relativeDirLower = relativeDir.toLowerCase(Locale.ENGLISH) + File.separator;

        for (Iterator<Map.Entry<String, PackageFile>> iterator = packageFiles.entrySet().iterator();
                        iterator.hasNext();) {
            Map.Entry<String, PackageFile> fileEntry = iterator.next();
            if (fileEntry.getKey().startsWith(relativeDirLower)) {
                res.add(fileEntry.getValue().getFileName());
            }
        }

        return res;
    }

    @Override
    public boolean isSpecificPackage() {
        // A package is specific when at least one validity id was read from the index.
        if(this.packageValidity != null && this.packageValidity.length > 0) {
            return true;
        }
        return false;
    }

	@Override
	public boolean isSpecificPackageValid(String[] ids) {
		// With validity A,B,F, the ids X,B return true on reaching B and X,Y return false; a
		// package without validity accepts any ids.
		if(this.packageValidity == null || this.packageValidity.length == 0) {
			// all valid
			return true;
		}
		for(String id : ids) {
			if(UtilsText.indexOfString(this.packageValidity, id) != -1) {
				return true;
			}
		}
        return false;
	}

    @Override
    public long getPackagePriority() {
        // Priority is the PackageVersion read from the index by hexadecimalToDec, or 0 when the
        // key is absent.
        return this.packageVersion;
    }

    public String getPackageDescription() {
        return packageDescription;
    }

	@Override
	public String getPackageBaseDirLocation() {
		return packageLocation;
	}

    @Override
    public String getPackageRelDir() {
        // remove file separator
        return UtilsText.safeString(baseDir.substring(0, baseDir.length() - 1));
    }

    /**
     * Rewrites the whole index from packageFilesRealNames: the header, FileCount, and the four
     * keys for each entry, ending with an [_end_] section; version, description and validity keys
     * are not written.
     */
    private void saveIndexToDisk() throws IOException {
      BufferedWriter indexWriter = new BufferedWriter(new FileWriter(indexFileName, false));
      indexWriter.write("[" + PACKAGE_INDEX_HEADER + "]");
      indexWriter.newLine();
      indexWriter.write(FILE_COUNT + "=" + packageFilesRealNames.size());
      indexWriter.newLine();
      for(PackageFile pf : packageFilesRealNames.values()) {
          indexWriter.write("FileName=" + pf.getFileName());
          indexWriter.newLine();
          indexWriter.write("FileOffset=" + pf.getFileOffset());
          indexWriter.newLine();
          indexWriter.write("FileSize=" + pf.getFileSize());
          indexWriter.newLine();
          indexWriter.write("FileDate=" + pf.getFileDate());
          indexWriter.newLine();
      }
      indexWriter.newLine();
      indexWriter.write("[_end_]");
      indexWriter.newLine();
      indexWriter.close();
    }

  /**
   * Works only if this package was created via the {@link #Package(boolean, String, String)} constructor.
   * 
   * @throws IOException
   */
  public void addFile(@NonNull String fileName, byte[] content) throws IOException {
      // Opens the pak in append mode so existing entries keep their offsets.
      File pakFile = new File(pakFileName);
      OutputStream ostrm = new BufferedOutputStream(new FileOutputStream(pakFile, true));

      // The offset is the pak length before the write, so the new entry's window starts exactly at
      // the appended bytes; the date is stored as Win32 time, like the dates in the index.
      PackageFile pkgFile = new PackageFile(this, fileName, pakFile.length(), content.length,
              UtilsFile.convertJavaTimeToWin32(Calendar.getInstance().getTime().getTime()));

      ostrm.write(content);
      ostrm.close();

      packageFilesRealNames.put(fileName, pkgFile);
      packageFiles.put(fileName.toLowerCase(), pkgFile);

      // The index is rewritten after each addition, so an added file is visible to a package
      // reopened from disk.
      saveIndexToDisk();
  }

	@Override
	public String toString() {
		return "Package [pakFileName=" + pakFileName + ", baseDir=" + baseDir + ", packageVersion="
				+ packageVersion + ", packageValidity=" + Arrays.toString(packageValidity) + "]";
	}

    @Override
    public boolean isCacheable() {
        return cacheable;
    }

    @Override
    public void setCacheableIfSupported() {
        // Here the flag is simply set; PackageBase's default ignores the request.
        cacheable = true;
    }

    @Override
    public int hashCode() {
        // Identity rests on the file locations, validity and version; entries, owner and the
        // cacheable flag are ignored, and equals compares the same fields so the two stay
        // consistent.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((baseDir == null) ? 0 : baseDir.hashCode());
        result = prime * result + ((indexFileName == null) ? 0 : indexFileName.hashCode());
        result = prime * result + ((packageLocation == null) ? 0 : packageLocation.hashCode());
        result = prime * result + Arrays.hashCode(packageValidity);
        result = prime * result + (int) (packageVersion ^ (packageVersion >>> 32));
        result = prime * result + ((pakFileName == null) ? 0 : pakFileName.hashCode());
        return result;
    }


    @Override
    public boolean equals(Object obj) {
        if(this == obj)
            return true;
        if(obj == null)
            return false;
        if(getClass() != obj.getClass())
            return false;
        Package other = (Package) obj;
        if(baseDir == null) {
            if(other.baseDir != null)
                return false;
        } else if(!baseDir.equals(other.baseDir))
            return false;
        if(indexFileName == null) {
            if(other.indexFileName != null)
                return false;
        } else if(!indexFileName.equals(other.indexFileName))
            return false;
        if(packageLocation == null) {
            if(other.packageLocation != null)
                return false;
        } else if(!packageLocation.equals(other.packageLocation))
            return false;
        if(!Arrays.equals(packageValidity, other.packageValidity))
            return false;
        if(packageVersion != other.packageVersion)
            return false;
        if(pakFileName == null) {
            if(other.pakFileName != null)
                return false;
        } else if(!pakFileName.equals(other.pakFileName))
            return false;
        return true;
    }


    @Override
    public String getPackageId() {
        // For a pak at /opt/repo/a.pak this gives Package@/opt/repo/a.pak.
        return getClass().getSimpleName() + "@" + this.pakFileName;
    }
}
