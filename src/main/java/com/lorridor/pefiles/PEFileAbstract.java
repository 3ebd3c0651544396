package com.lorridor.pefiles;

import com.lorridor.utils.files.UtilsFile;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Vector;

/**
 * Base class that derives name, path and list() results from getAbsolutePath() and
 * listFiles(filter).
 */
public abstract class PEFileAbstract implements IPEFile {
	
	/**
	 * Discard any cached info for this object
	 */
	@Override
	public void discardCachedInfo() {
	}
	
	@Override
	public String getName() {
		return (new File(getAbsolutePath())).getName();	
	}

	@Override
	public String getPath() {
	    return UtilsFile.getFilePath(getAbsolutePath());	    
	}
	
	/**
	 * Return the names of the entries in the directory
	 * defined by the current object.
	 * @return an array of <code>String</code> objects, one per child file,
	 *      or <code>null</code>
	 */
	@Override
	public String[] list() {
		// Passing a null filter returns every entry, because doFiltering returns its input
		// unchanged when the filter is null.
		return list(null);
	}

	/**
	 * Return the names of the entries in the directory
	 * defined by the current object.
	 * @param filter a filter which will be called once for each file in the
	 *      directory
	 * @return an array of <code>String</code> objects, one per child file
     *      that matches the filter, or <code>null</code>
	 */
	@Override
	public String[] list(FilenameFilter filter) {
		IPEFile fls[] = listFiles(filter);
		if(fls == null) {
			return null;
		}
		String flsStr[] = new String[fls.length];
		for(int i = 0; i < fls.length; i++) {
			flsStr[i] = fls[i].getName();
		}
		return flsStr;
	}

	@Override
	public IPEFile[] listFiles() {
		return listFiles(null);
	}

	/**
	 * When the filter is null, the input array itself is returned without copying; callers sharing
	 * a cached array see the same instance.
	 */
	public static IPEFile[] doFiltering(IPEFile[] files, FilenameFilter filter) {
		
		if(filter == null) {
			return files;
		}
		
		Vector<IPEFile> filtered = new Vector<IPEFile>();
		for(IPEFile file : files) {
			// The filter receives the entry's parent directory and its bare name, as
			// FilenameFilter expects.
			if(filter.accept(new File(UtilsFile.getFilePath(file.getAbsolutePath())), file.getName())) {
				filtered.add(file);
			}
		}
		return filtered.toArray(new IPEFile[filtered.size(
				
				)]);
	}

}
