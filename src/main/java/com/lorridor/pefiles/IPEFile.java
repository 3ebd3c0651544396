package com.lorridor.pefiles;

import com.lorridor.utils.NonNull;

import java.io.FilenameFilter;
import java.io.InputStream;

/**
 * Abstraction over a file or directory entry, used so callers can read and list entries the same
 * way regardless of where the listing comes from.
 */
public interface IPEFile {

    /**
     * Is this entry a directory?
     * @return true for a directory, false for a file
     */
    public boolean isDirectory();

    /**
     * Return the file name of the entry (with no directory part)
     * @return the entry's file name
     */
    public String getName();

    /**
     * Return the file path of the entry (with no file part)
     * @return the entry's file path
     */
    @NonNull
    public String getPath();

    /**
     * Return the absolute path of the entry, including the file name part
     * @return the entry absolute path
     */
    @NonNull
    public String getAbsolutePath();

    /**
     * Get a stream for reading this entry's contents
     * @return the input stream for this object
     */
    public InputStream getInputStream();

    /**
     * Return a list of IPEFile objects representing the contents of the
     * directory defined by the current object.
     * @return an array containing the resulting list of IPEFile objects
     */
    public IPEFile[] listFiles();

    /**
     * Same as listFiles() but returns only the entries the filter accepts; a null filter accepts
     * every entry.
     */
    public IPEFile[] listFiles(FilenameFilter fileFilter);

    /**
     * Discard any cached info for this object
     */
    public void discardCachedInfo();

    /**
     * Return the names of the entries in the directory defined by this object
     */
    public String[] list();

    /**
     * Names of the entries accepted by the filter, in the same order as listFiles(filter) returns
     * them.
     */
    public String[] list(FilenameFilter filter);

    /**
     * Does the file exist physically, as a file or as a directory?
     * @return true if the file exists, false otherwise
     */
    public boolean exists();

    /**
     * The number of ms from the epoch of the last modification of the item
     * @return the last modification time in ms.
     */
    public long lastModified();

    /**
     * Attribute bit flags; ATTR_ANY is their bitwise OR, so a test against it matches both files
     * and directories.
     */
    public static int ATTR_FILE = 0x1;
    public static int ATTR_DIRECTORY = 0x2;
    public static int ATTR_ANY = ATTR_FILE | ATTR_DIRECTORY;

}
