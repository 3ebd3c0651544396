/*
 * Presents one path inside an IPackageAPI package as an IPEFile, forwarding existence, content,
 * directory and date queries to the package under the stored package-relative name.
 */
package com.lorridor.packages;

import com.lorridor.pefiles.IPEFile;
import com.lorridor.pefiles.PEFileAbstract;
import com.lorridor.utils.NonNull;

import java.io.File;
import java.io.FilenameFilter;
import java.io.InputStream;

public class PEPackageFile extends PEFileAbstract {
	
	public PEPackageFile(@NonNull String fileName, @NonNull IPackageAPI pack) {
		super();
		this.fileName = fileName;
		this.pack = pack;
	}

	@Override
	public boolean exists() {
		return pack.fileExists(fileName);
	}

	/**
	 * The package-relative name is returned unchanged as the path; no directory is prepended.
	 */
	@Override
	public String getAbsolutePath() {
		return fileName;
	}

	@Override
	public InputStream getInputStream() {
		return pack.getFileAsStream(fileName);
	}

	@Override
	public String getName() {
		return new File(fileName).getName();
	}

	@Override
	public boolean isDirectory() {
		return pack.isDirectory(fileName);
	}

	@Override
	public long lastModified() {
		return pack.lastModified(fileName);
	}


	@Override
	public IPEFile[] listFiles(FilenameFilter filter) {
		// When the package's owner is a Packages aggregate, listing goes through it with a null
		// context and no filter, and the given filter is applied afterward; otherwise the package
		// lists its own entries.
		if(pack.getOwner() != null && pack.getOwner() instanceof Packages) {
			// the owner lists without any context
			System.out.println("List file in package calling to owner ?! - loosing the context");
		    return doFiltering(((Packages)pack.getOwner()).listFiles(null, getAbsolutePath(), null), filter);
		} else {
			return pack.listFiles(fileName, filter);
		}
	}
	
	
	@NonNull
	private IPackageAPI pack;
	
	public @NonNull IPackageAPI getPackage() {
		return pack;
	}

	@NonNull String fileName;

	@Override
	public String toString() {
		return "PEPackageFile [pack=" + pack + ", fileName=" + fileName + "]";
	}

}
