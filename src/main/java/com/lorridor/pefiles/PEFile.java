/*
 * Represents one entry of a file tree that the application reports as XML instead of reading the
 * disk. listFiles asks PEApi for the listing, steps down to the folder for this path, and
 * loadXMLContent turns its child elements into PEFile objects, filling nested directories
 * recursively. Each result is cached with its mask until discardCachedInfo clears it. File
 * contents come from the application through getInputStream, keyed by owner and the absolute path.
 */
package com.lorridor.pefiles;

import com.lorridor.core.PEApi;
import com.lorridor.packages.NullPackageFilter;
import com.lorridor.utils.NonNull;

import java.io.File;
import java.io.FilenameFilter;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.jdom.Element;

@Deprecated
public class PEFile extends PEFileAbstract {
	
	@NonNull
	private String fileName;
	
	private boolean directory;
	private long lastModif;

	private IPEFile[] cachedListFiles;
	/**
	 * A cached listing is reused only while this equals the mask being requested.
	 */
	private String cacheUsedMask;	// For which mask the cachedListFiles were filled
	
	/**
	 * Passed to the application with the path when contents are read; defaults to the system-files
	 * filter.
	 */
	@NonNull
	private Object owner;
	@NonNull
	private static final String FOLDER_XML_TAG = "Folder"; //$NON-NLS-1$
	
	@NonNull
	private static final String NAME_XML_ATTR = "Name"; //$NON-NLS-1$
	@NonNull
	private static final String FILE_AGE_ATTR = "FileAge"; //$NON-NLS-1$

	public PEFile(@NonNull String fileName, boolean directory) {
		this.lastModif = 0;
		this.fileName = fileName;
		this.directory = directory;
		this.cachedListFiles = null;
		this.cacheUsedMask = null;
		this.owner = NullPackageFilter.SYSTEM_FILES_PACKAGE_FILTER;
	}

	@Override
	public String getAbsolutePath() {
		return fileName;
	}

	@Override
	public InputStream getInputStream() {
		return PEApi.getPEApplicationNonNull().getSystemFile(owner, fileName);
	}

	@Override
	public boolean isDirectory() {
		return directory;
	}

	/**
	 * An element counts as a directory if its tag is Folder or it has no FileAge attribute; with
	 * folderName "lib/" and name "x", children get the prefix "lib/x/".
	 */
	protected IPEFile[] loadXMLContent(Element thisFolder, String folderName) {
		Vector<PEFile> files = new Vector<PEFile>();
		List<Element> entries = thisFolder.getChildren();
		
		
		for (Iterator<Element> it = entries.iterator( ); it.hasNext( ); ){
			Element el = it.next( );
			String name = el.getAttributeValue(NAME_XML_ATTR);
			if(".".equals(name) || "..".equals(name)) { // Ignore relative directories //$NON-NLS-1$ //$NON-NLS-2$
				continue;
			}
			PEFile f = new PEFile(
					folderName + name,
					FOLDER_XML_TAG.equals(el.getName()) || /* Hidden */ (el.getAttributeValue(FILE_AGE_ATTR) == null));
			files.add(f);
			if(f.isDirectory()) { // Recursivelly load the folder content
				f.cachedListFiles = f.loadXMLContent(el, folderName + name + File.separator);
				// Children reuse this object's mask, so listFiles must set cacheUsedMask before
				// calling this method.
				f.cacheUsedMask = cacheUsedMask;
			} else { // Set file time
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS"); //$NON-NLS-1$
				// If FileAge cannot be parsed, the entry keeps the current time as its
				// modification time.
				Date parsed = new Date();
				try {
					parsed = format.parse(el.getAttributeValue(FILE_AGE_ATTR));
				} catch (ParseException e) {
					System.out.println("ERROR: Cannot parse \"" + el.getAttributeValue(FILE_AGE_ATTR) + "\""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				}
				f.lastModif = parsed.getTime();
			}
		}

		return files.toArray(new IPEFile[files.size()]);
	}

	@Override
	public IPEFile[] listFiles(
			FilenameFilter filter) {
	
		// The mask is always "*.*" here, so the cache test compares against this one value.
		String mask = "*.*"; //$NON-NLS-1$
		
		// Use cache
		if(cachedListFiles != null && cacheUsedMask != null && cacheUsedMask.equals(mask)) {
			return doFiltering(cachedListFiles, filter);
		}

		Element listing = (Element)PEApi.getPEApplicationNonNull().getSystemDirList(fileName, /* used mask */ mask);
		if(listing == null) {
			return null;
		}

		// Child paths are prefixed with this path plus a separator only when this entry is a
		// directory.
		String folderName = directory ? fileName + File.separator : "";
		// Get the root
		Element thisFolder = listing.getChild(FOLDER_XML_TAG);
		
		// A missing root folder gives an empty list, while a failed descent below returns null.
		if(thisFolder == null) {
			return new IPEFile[0];
		}		
		// Search for the folder
		String fileNameParsed = fileName;
		// Goes one nested Folder level deeper per separator, always taking the first Folder child;
		// "a/b" descends once.
		while(thisFolder != null && fileNameParsed.contains(File.separator)) {
			thisFolder = thisFolder.getChild(FOLDER_XML_TAG);
			fileNameParsed = fileNameParsed.substring(fileNameParsed.indexOf(File.separator) + 1);
		}
		if(thisFolder == null) {
			return null;
		}

		cacheUsedMask = mask;
		cachedListFiles = loadXMLContent(thisFolder, folderName);
		return doFiltering(cachedListFiles, filter);
	}

	@Override
	public void discardCachedInfo() {
		// Leaves cacheUsedMask set, but the null listing alone forces a reload on the next call.
		cachedListFiles = null;
	}
	
	@Override
	public boolean exists() {
		// Always true, since entries come only from the application's listing.
		return true;
	}

	@Override
	public long lastModified() {
		return lastModif;
	}
	
	public void setOwner(@NonNull Object comp) {
		owner = comp;
	}

}
