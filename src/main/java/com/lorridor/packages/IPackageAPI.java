package com.lorridor.packages;

import com.lorridor.pefiles.IPEFile;
import com.lorridor.utils.NonNull;
import com.lorridor.utils.Nullable;

import java.io.FilenameFilter;
import java.io.InputStream;
import java.util.Set;

/**
 * Read-only access to one package's files by path relative to the package; Package implements it
 * over a single pak file with a text index.
 */
public interface IPackageAPI {

	
  /**
   * @param fileName
   * @return null if file does not exists
   * @deprecated - replaced by {@link #getFileAsStream(String)}
   */
  @Deprecated
  byte[] getFile(String fileName);
  
  
  /**
   * Returns stream to given file
   * @param fileName
   * @return null if file does not exists
   */
  InputStream getFileAsStream(String fileName);
  
  
  /**
   * Checks if particular file exists for the current package.
   * It returns true even with no file content specified.
   * @param fileName
   * @return false if file does not exists
   */
  boolean fileExists(String fileName);
  
  
  /**
   * @param fileName
   * @return 0 if file does not exists
   */
  long lastModified(String fileName);

  /**
   * Package returns -1 for a missing file here, unlike lastModified which returns 0.
   */
  long fileSize(String fileName);
  
  /**
   * @param fileName
   * @see HaRF#getEncodeType(java.io.InputStream)
   */  
  int getFileCodeType(@NonNull String fileName);

  /**
   * @param relativeDir the relative directory to get all files in. Can be null, then getting files
   *          from all directories.
   * @return all available files relative!!! tpo this package
   */
  Set<String> getAllFiles(@Nullable String relativeDir);
  
  /**
   * @param relativePath directory path
   * @return list of {@link IPEFile} objects
   */
  IPEFile[] listFiles(@NonNull String relativePath, FilenameFilter f);

  
  /**
   * Opaque back-reference; PEPackageFile checks for a Packages owner to decide how to list
   * directories.
   */
  Object getOwner();
  
  void setOwner(Object owner);
  
  boolean isDirectory(String fileName);
  
  /**
   * In Package, true only when the index declared at least one validity id.
   */
  boolean isSpecificPackage();
  
  /**
   * In Package, a package with no validity ids is valid for any ids; otherwise any single match is
   * enough.
   */
  boolean isSpecificPackageValid(String[] ids);
  
  /**
   * Package returns its index version as the priority, 0 when the index gives none.
   */
  long getPackagePriority();
  
  /**
   * @return the relative directory, where a package is placed, relative to a package relative
   *         directory. Usually it's the same as {@link #getPackageBaseDirLocation()}, but it could
   *         have more parameters like product components installation directory.
   *         By default, returns directory, where PackagesRepository resides.  
   */
  @NonNull
  String getPackageBaseDirLocation();
  
  /**
   * @return the path relative to the package base location
   */
  @NonNull
  String getPackageRelDir();

  /**
   * Turns on logging when a lookup matched a file only by ignoring case.
   */
  void setReportCaseSensitiveProblems(boolean value);
  
  boolean isReportCaseSensitiveProblems();

  /**
   * Says, if this package is cacheable (typically system packages or not modified repositories packages).
   */
  boolean isCacheable();

  /**
   * Sets (if is supported) that this package is cacheable (typically system packages or not modified repositories packages). 
   */
  void setCacheableIfSupported();

  /**
   * Returns a unique identifier of the package.
   */
  @NonNull String getPackageId();
  
  /**
   * @return true, if this package belongs to the {@link SharedComponentsRepository}.
   */
  boolean isSharedRepositoryPackage();
}
