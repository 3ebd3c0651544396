package com.lorridor.packages;

import com.lorridor.pefiles.IPEFile;
import com.lorridor.utils.NonNull;
import com.lorridor.utils.Nullable;

import java.io.FilenameFilter;
import java.io.InputStream;
import java.util.Set;

/**
 * Same as IPackageAPI but every lookup takes a context, usually a project component or file
 * system; a null context is ignored.
 */
public interface IPackageAPI2 {


  /**
   * @param fileName
   * @return null if file does not exists
   * @deprecated - replaced by {@link #getFileAsStream(Object, String)}
   */
  @Deprecated
  byte[] getFile(Object context, String fileName);


  /**
   * Returns stream to given file in the specified context.
   * 
   * @param context - usually it is a ProjectComponent (or FileSystem) to which the file is
   *          obtained. If null, a context is ignored.
   * @param fileName
   * @return null if file does not exists
   */
  InputStream getFileAsStream(Object context, String fileName);


  /**
   * @param fileName
   * @return the absolute path of the existing file or null if such file does not exists in the
   *         specified context
   */
  @Nullable
  String getBaseDirLocationPath(Object context, String fileName);


  /**
   * Checks if particular file exists in the specified context for the current package. It returns
   * true even with no file content specified.
   * 
   * @param fileName
   * @return false if file does not exists
   */
  boolean fileExists(Object context, String fileName);


  /**
   * Returns the last modified time of the file in the specific context in the current package.
   * 
   * @return 0 if file does not exists
   */
  long lastModified(Object context, String fileName);


  /**
   * @param fileName
   * @see HaRF#getEncodeType(java.io.InputStream)
   */
  int getFileCodeType(@Nullable Object context, @NonNull String fileName);


  /**
   * @param relativeDir the relative directory to get all files in. Can be null, then getting files
   *          from all directories.
   * @return all available files relative!!! tpo this package
   */
  @NonNull Set<String> getAllFiles(@NonNull Object context, @Nullable String relativeDir);


  /**
   * @param relativePath directory path
   * @return list of {@link IPEFile} objects
   */
  IPEFile[] listFiles(Object context, String relativePath, FilenameFilter f);


  /**
   * Opaque back-reference set by whoever manages this repository.
   */
  Object getOwner();


  void setOwner(Object owner);


  boolean isDirectory(Object context, String fileName);


  /**
   * Turns on logging of lookups that matched only by ignoring case.
   */
  void setReportCaseSensitiveProblems(boolean value);


  boolean isReportCaseSensitiveProblems();

  /**
   * Says, if is needed, beside with context, additional filtering at package repository (typically used for global system files repositories).
   */
  boolean isNeededFiltering();

  /**
   * 
   * @return new array of all used packages in the specified context
   */
  IPackageAPI[] getPackagesCopy(Object context, @Nullable String relDir);
}
