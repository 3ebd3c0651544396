package com.lorridor.packages;

import com.lorridor.pefiles.IPEFile;

import java.io.FilenameFilter;
import java.io.InputStream;
import java.util.Set;

/**
 * This is a dummy package used when no package was defined in an
 * eclipse resource world when you try to do operations like checking if
 * a file exists for instance.<p>
 *
 * It avoids having to handle null packages everywhere. Instead, we would create
 * an object of this class and all calls to averything will be made with no
 * risks since fileExists and isDirectory will always be false, file content
 * never returned (the method getAllFiles will return null).
 */
public class DummyPackage extends PackageBase {

    @Override
    public byte[] getFile ( final String fileName )
    {
        // Null rather than an empty array; callers must test for null.
        return null;
    }

    @Override
    public InputStream getFileAsStream ( final String fileName )
    {
        return null;
    }

    /**
     * @see com.lorridor.packages.IPackage#fileExists(java.lang.String)
     */
    @Override
    public boolean fileExists(final String fileName)
    {
        return false;
    }

    /**
     * @see com.lorridor.packages.IPackage#lastModified(java.lang.String)
     */
    @Override
    public long lastModified(final String fileName)
    {
        return 0;
    }

    /**
     * @see com.lorridor.packages.IPackage#fileSize(java.lang.String)
     */
    @Override
    public long fileSize(final String fileName)
    {
        return 0;
    }

    /**
     * @see com.lorridor.packages.PackageBase#getFileCodeType(java.lang.String)
     */
    @Override
    public int getFileCodeType(final String fileName)
    {
        // The same code type for every name, whether or not such a file exists.
        return 512;
    }

    /**
     * @see com.lorridor.packages.IPackage#getAllFiles(java.lang.String)
     */
    @Override
    public Set<String> getAllFiles(final String relativeDir)
    {
        // Null, not an empty set, so callers that iterate must check first.
        return null;
    }

    /**
     * @see com.lorridor.packages.IPackage#listFiles(java.lang.String, java.io.FilenameFilter)
     */
    @Override
    public IPEFile[] listFiles(final String relativePath, final FilenameFilter filter)
    {
        // Null here, whereas FolderPackage returns an empty array.
        return null;
    }

    /**
     * @see com.lorridor.packages.IPackage#isDirectory(java.lang.String)
     */
    @Override
    public boolean isDirectory(final String fileName)
    {
        return false;
    }

    /**
     * @see com.lorridor.packages.IPackage#isSpecificPackage()
     */
    @Override
    public boolean isSpecificPackage()
    {
        return false;
    }

    /**
     * @see com.lorridor.packages.IPackage#isSpecificPackageValid(java.lang.String[])
     */
    @Override
    public boolean isSpecificPackageValid(final String[] componentSelectionList)
    {
        // Never valid for any selection list, while FolderPackage accepts all.
        return false;
    }

    /**
     * @see com.lorridor.packages.IPackage#getPackagePriority()
     */
    @Override
    public long getPackagePriority()
    {
        // Every dummy instance has priority 0.
        return 0;
    }

    /**
     * @see com.lorridor.packages.IPackage#getPackageBaseDirLocation()
     */
    @Override
    public String getPackageBaseDirLocation()
    {
        // Empty strings rather than null.
        return "";
    }

    /**
     * @see com.lorridor.packages.IPackage#getPackageRelDir()
     */
    @Override
    public String getPackageRelDir()
    {
        return "";
    }

    /**
     * @see com.lorridor.packages.IPackage#isCacheable()
     */
    @Override
    public boolean isCacheable()
    {
        // Dummy package should be cacheable.
        return true;
    }

    /**
     * @see com.lorridor.packages.IPackage#getPackageId()
     */
    @Override
    public String getPackageId()
    {
        // Nothing follows the "@", so every DummyPackage shares one id.
        return this.getClass().getSimpleName() + "@" ;
    }

}
