package com.lorridor.packages;

import com.lorridor.configuration.debug.PEDebug;
import com.lorridor.pefiles.IPEFile;
import com.lorridor.utils.NonNull;
import com.lorridor.utils.Nullable;
import com.lorridor.utils.files.UtilsFile;
import com.lorridor.utils.os.OSDetect;
import com.lorridor.utils.text.UtilsText;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

/**
 * This class represents a directory inside the file system
 * which stores information about components.
 *
 * @see IPackage
 */
public class FolderPackage extends PackageBase
{

    /**
     * Canonical path of the directory, or the raw argument when it cannot be resolved.
     * getExistingFile compares canonical file paths against it by prefix.
     */
    @NonNull
    private String packageLocation;

    /**
     *  To handle case in sensitive filesystems, we use a hash map that
     *  will save file names.
     */
    Map<String, String> fileNameTable;

    /**
     * Indicate the state of the fileNameTable: false = unavailable, true otherwise
     */
    volatile boolean fileNameTableCompleted = false;

    /**
     * This object is needed by FolderPackage to generate case-insensitive file name table.
     */
    Object fileNameTableMutex = new Object();

    /**
     * Package priority for this folder, which defaults to Long.MAX_VALUE - 1.
     */
    private long packagePriority = Long.MAX_VALUE - 1;

    /**
     * @param dirLocation Directory location.
     */
    public FolderPackage(@NonNull final String dirLocation)
    {
        try
        {
            this.packageLocation = UtilsText.safeString(new File(dirLocation).getCanonicalPath());
        }
        catch (SecurityException e)
        {
            PEDebug.printStackTraceForDebug(e);
            this.packageLocation = dirLocation;
        }
        catch (IOException e)
        {
            PEDebug.printStackTraceForDebug(e);
            this.packageLocation = dirLocation;
        }
        // The case table is built only on Unix. Elsewhere fileNameTable stays null and names pass
        // through unchanged.
        if (OSDetect.isUnix()) buildCaseInSensitiveFileNamesMap();

    }

    /**
     * <p>
     *  For UNIX filesystems only, we build an HashMap which will contain all the
     *  complete names of all files in this directory.
     * </p>
     */
    private void buildCaseInSensitiveFileNamesMap()
    {
        // A concurrent map, because the background job fills it while checkCaseSensitiveFiles
        // reads and writes it.
        this.fileNameTable = new ConcurrentHashMap<String, String>();
        this.fileNameTableCompleted = false;
        Job fileScannerJob = new Job("Building case-sensitive map for "+this.packageLocation)
        {
            @Override
            protected IStatus run(IProgressMonitor monitor)
            {
                // Keys are lower-cased with Locale.ENGLISH so lookups do not depend on the default
                // locale, and values keep the on-disk case. When two names differ only in case,
                // the last one put wins.
                Set<String> fileSystemNames = getAllFiles(null);
                for (String s: fileSystemNames)
                {
                    fileNameTable.put(s.toLowerCase(Locale.ENGLISH), s);
                }
                // The flag is set only after every name is stored, so a miss after completion
                // means the name is not in the package.
                synchronized (fileNameTableMutex)
                {
                    fileNameTableCompleted = true;
                    fileNameTableMutex.notifyAll();
                }
                return Status.OK_STATUS;
            }
        };
        // A system job, not shown in the progress UI.
        fileScannerJob.setUser(false);
        fileScannerJob.setSystem(true);
        fileScannerJob.schedule();
    }

    /**
     * <p>
     *  This method checks if a file is correct, meaning that its complete
     *  name is correct -- this is useful for case sensitive file systems (Linux/Mac OS X).
     * </p>
     *
     * @param fileName File name
     * @return A valid filename.
     */
    private String checkCaseSensitiveFiles(String fileName)
    {
        if (fileNameTable == null || UtilsText.isEmpty(fileName))
        {
            // No hash map or no name: nothing to correct.
            if (debug)
            {
                // Are we still handling the case properly?
                File f = new File(getFullPathNoCheck(fileName));
                assert(fileName != null);
                try
                {
                    File cf = f.getCanonicalFile();
                    if (cf != null)
                    {
                        String canonicalName = cf.getCanonicalPath();
                        if (canonicalName.length() > fileName.length())
                        {
                            if (!(canonicalName.substring(canonicalName.length()-fileName.length())).equals(fileName))
                            {
                                // There is an error and we detected it! Log it for debugging purposes:
                                logCaseSensitiveProblem(fileName, canonicalName.substring(canonicalName.length()-fileName.length()));
                            }
                        }
                    }
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
            return fileName;
        }

        // Backslashes become the platform separator so keys match those built from directory
        // listings.
        fileName = fileName.replace("\\", File.separator);

        String correctedFileName = fileNameTable.get(fileName.toLowerCase(Locale.ENGLISH));

        // The file hashmap was not yet completed and can't locate the given
        // file name:
        if (correctedFileName == null && fileNameTableCompleted == false)
        {
            // We must check individually...

            File f = new File(getFullPathNoCheck(fileName));

            // While the table is incomplete a miss proves nothing, so the disk is checked and a
            // found name cached. The cached value is the path below packageLocation, with the +1
            // skipping the separator.
            if (!f.exists())
            {
                // On Linux: testing if the current filename doesn't exist (case sensitivity may be wrong)
                // and trying to fix its name by scanning the directory.
                f = UtilsFile.fixFileNameCase(new File(packageLocation), fileName);
            }

            // If the f does exist, we save its name in the fileNameTable;
            // This will make things easier for the next call.
            if (f != null && f.exists())
            {
                // This is the right file name: we register it in the hashtable
                fileNameTable.put(fileName.toLowerCase(Locale.ENGLISH), f.getPath().substring(packageLocation.length()+1));
            }
            // Now, getting the file name from the hashtable
            correctedFileName = fileNameTable.get(fileName.toLowerCase(Locale.ENGLISH));
        }

        if(correctedFileName != null)
        {
            if(this.debug && !correctedFileName.equals(fileName))
            {
                logCaseSensitiveProblem(fileName, correctedFileName);
            }
            return correctedFileName;
        }

        // After completion, an unknown name comes back as given.
        return fileName;
    }

    /**
     * Gives the full path of a file inside this package.
     *
     * @param fileName File name.
     * @return Full path of the file inside the folder.
     */
    protected String getFullPath(final String fileName)
    {
        final String correctName = checkCaseSensitiveFiles(fileName);
        // A bare separator maps to the package root with one trailing separator: "/a/b" gives
        // "/a/b/", not "/a/b//".
        if(File.separator.equals(correctName)) {
            return packageLocation + File.separator;
        } else {
            return packageLocation + File.separator + correctName;
        }
    }

    /**
     * Gives the full path of a file inside this package.
     *
     * @param fileName File name.
     * @return Full path of the file inside the folder.
     */
    protected String getFullPathNoCheck(final String fileName)
    {
        if(File.separator.equals(fileName)) {
            return packageLocation + File.separator;
        } else {
            return packageLocation + File.separator + fileName;
        }
    }

    @NonNull
    protected String getPackageRelPath(String relPath, final String fileName)
    {
        // An empty relPath yields just fileName; "sub" and "x.txt" give "sub/x.txt" on Unix.
        if(!"".equals(relPath)) {
            relPath += File.separator;
        }
        return relPath + fileName;
    }

    /**
     * Gets the File object of a certain file inside
     * this directory.
     *
     * @param fileName Short name of the file inside this package (excluding directory)
     * @return Existing file object or null if no such file exists, cannot be read, etc.
     */
    @Nullable
    private final File getExistingFile(final String fileName)
    {
        // Null or empty names count as missing.
        if(fileName == null || "".equals(fileName)) return null;
        final File f = new File(getFullPath(fileName));
        // Directories are not files here, so fileExists is false for them.
        if (!f.isFile())
        {
            return null;
        }
        try
        {
            // A file whose canonical path falls outside packageLocation, for example through ".."
            // or a symbolic link, is reported missing.
            final boolean isInsideFolder = f.getCanonicalPath().startsWith(packageLocation);
            assert(isInsideFolder);
            return isInsideFolder ? f : null;
        } catch (IOException ex) {
            return null;
        } catch (SecurityException ex) {
            // Cannot check if the file is inside the folder,
            // so we prefer faking that the file does not exist.
            return null;
        }
    }

    /**
     * @param fileName Short name of  file inside the directory
     *                 of this package.
     * @return True if such a file exists, false otherwise
     */
    @Override
    public boolean fileExists(final String fileName)
    {
        return getExistingFile(fileName) != null ? true : false;
    }

    /**
     * @param relativeDir Directory, relative to the package base directory, to scan.
     * @return Set of the relative names of all files and directories under it
     */
    @Override
    public Set<String> getAllFiles(final String relativeDir)
    {
        final Set<String> names = new HashSet<String>();

        class Helper
        {
            /**
             * Retrieves all files and directories under a certain path, relative to the package base directory.
             *
             * @param dir The directory to scan.
             */
            public void traverse( @NonNull final String dir, Set<String> nameSet)
            {
                // listFiles returns an empty array for missing or unreadable directories, which
                // ends the recursion there.
                IPEFile[] files = listFiles(dir, null);

                for( IPEFile file : files )
                {
                    // Names come straight from directory listings and already carry the on-disk
                    // case, so the unchecked path is used. Directories are added as well as files.
                    File f = new File(getFullPathNoCheck(file.getAbsolutePath()));
                    if ( f.isDirectory() )
                    {
                        traverse( file.getAbsolutePath(), nameSet);
                    }
                    nameSet.add( file.getAbsolutePath() );
                }
            }
        }

        Helper h = new Helper();
        // relativeDir may be null; the background job passes null to scan the whole package.
        h.traverse(UtilsText.safeString(relativeDir), names);

        return names;
    }

    /**
     * @param fileName File name.
     * @return Array of bytes with the file contents, null otherwise
     */
    @Override
    public byte[] getFile (final String fileName)
    {
        final File file = getExistingFile(fileName);
        if(file != null)
        {
            try
            {
                // The buffer is sized from the file length at this moment. Missing files and read
                // errors give null.
                final byte[] fileData = new byte[(int)file.length()];
                FileInputStream fio = null;

                try
                {
                    fio = new FileInputStream(file);
                    final BufferedInputStream bufferedStream = new BufferedInputStream(fio);
                    bufferedStream.read(fileData);
                    bufferedStream.close();
                    return fileData;
                }
                catch (final FileNotFoundException ex) { if(fio != null) fio.close(); return null; }
                catch (final IOException ex) { if(fio != null) fio.close(); return null; }
            }
            catch (final Exception ex)
            {
                ex.printStackTrace();
                return null;
            }
        }
        return null;
    }

    /**
     * Getting the content of a file as an InputStream.
     * @param fileName File name.
     * @return InputStream object, or null if the file does not exist of cannot be read, etc.
     */
    @Override
    public InputStream getFileAsStream (final String fileName)
    {
        final File file = getExistingFile(fileName);
        if(file != null)
        {
            try
            {
                FileInputStream fio = null;

                try
                {
                    // The caller owns the returned stream and must close it.
                    fio = new FileInputStream(file);
                    final BufferedInputStream bufferedStream = new BufferedInputStream(fio);
                    return bufferedStream;
                }
                catch (final FileNotFoundException ex) { return null; }
            }
            catch (final Exception ex)
            {
                ex.printStackTrace();
                return null;
            }
        }
        return null;
    }

    @Override
    public long lastModified(final String fileName)
    {
        // java.io.File returns 0 for a missing file, here and in fileSize, so 0 is the only sign
        // of absence.
        final File f = new File( getFullPath(fileName) );
        return f.lastModified();
    }

    @Override
    public long fileSize(final String fileName)
    {
        final File f = new File( getFullPath(fileName) );
        return f.length();
    }

    /**
     * @param filter Optional filter used to filter out file names.
     * @return Array of IPEFile objects.
     */
    @Override
    public IPEFile[] listFiles ( final String relativePath, final FilenameFilter filter )
    {
        final File file = new File(getFullPath(relativePath));
        final File[] fileList = file.listFiles(filter);

        // File.listFiles gives null when the path is not a directory or cannot be read; callers
        // get an empty array instead.
        if(fileList == null)
        {
            return new IPEFile[0];
        }

        final IPEFile[] resultList = new IPEFile[fileList.length];
        int i = 0;

        for (final File f : fileList)
        {
            // Entry names are relative to the package base, prefixed by relativePath.
            final IPEFile peFile = new PEPackageFile(getPackageRelPath(relativePath, f.getName()), this);

            resultList[i++] = peFile;
        }

        return resultList;

    }

    /**
     * @param fileName File name.
     * @return True if it is directory or false otherwise.
     */
    @Override
    public boolean isDirectory(final String fileName)
    {
        final File f = new File( getFullPath(fileName) );
        return f.isDirectory();
    }

    @Override
    public boolean isSpecificPackage()
    {
        return false;
    }

    @Override
    public boolean isSpecificPackageValid(final String[] componentSelectionList)
    {
        // A folder is valid for every selection list.
        return true;
    }

    @Override
    public long getPackagePriority()
    {
        return this.packagePriority;
    }

    @Override
    public String getPackageBaseDirLocation()
    {
        return packageLocation;
    }

    @Override
    public String getPackageRelDir()
    {
        // The base directory corresponds exactly to the relative directory so we give "".
        return "";
    }

    /**
     * Set a new package priority for this folder.
     *
     * @param packagePriority a long value.
     */
    public void setPackagePriority(final long packagePriority)
    {
        // Priority takes part in equals and hashCode, so changing it while the package sits in a
        // hash-based collection makes it unfindable there.
        this.packagePriority = packagePriority;
    }

    /*
     * Override some Java specific methods.
     */

    @Override
    public String toString()
    {
        return "Folder Package [directory=" + packageLocation + "]";
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        // hashCode and equals use the same two fields, location and priority.
        result = prime * result + ((packageLocation == null) ? 0 : packageLocation.hashCode());
        result = prime * result + (int) (packagePriority ^ (packagePriority >>> 32));
        return result;
    }

    @Override
    public boolean equals(final Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (obj == null)
        {
            return false;
        }
        if (getClass() != obj.getClass())
        {
            return false;
        }
        final FolderPackage other = (FolderPackage) obj;
        if (packageLocation == null)
        {
            if (other.packageLocation != null)
            {
                return false;
            }
        } else if (!packageLocation.equals(other.packageLocation))
        {
            return false;
        }
        if (packagePriority != other.packagePriority)
        {
            return false;
        }
        return true;
    }

    @Override
    public String getPackageId()
    {
        // The id uses the location only, so two folders differing only in priority share an id but
        // are not equal.
        return this.getClass().getSimpleName() + "@" + packageLocation;
    }
}
