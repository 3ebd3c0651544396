package com.lorridor.core.types.internal;

import com.lorridor.core.PECoreActivator;
import com.lorridor.core.types.IInspectorDropDownItemTypeSpec;
import com.lorridor.core.types.IInspectorDropDownValue;
import com.lorridor.core.types.IInspectorTypesFile;
import com.lorridor.core.types.IInspectorTypesFilesCollection;
import com.lorridor.core.types.InspectorDropDownValue;
import com.lorridor.pefiles.IPEFile;
import com.lorridor.utils.NonNull;
import com.lorridor.utils.Nullable;
import com.lorridor.utils.files.UtilsFile;
import com.lorridor.utils.lang.CollectionsUtils;

import org.eclipse.core.runtime.IStatus;

import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * Inspector types files collection.
 * 
 */
public class InspectorTypesFilesCollection implements IInspectorTypesFilesCollection {
	
	/** Types files local to container */
	@NonNull
	private ConcurrentMap<String, IInspectorTypesFile> localTypeFiles = new ConcurrentHashMap<String, IInspectorTypesFile>();
	
	/** Inspector type files */
	@NonNull
	private ConcurrentMap<String, IInspectorTypesFile> globalTypeFiles = new ConcurrentHashMap<String, IInspectorTypesFile>();

	/**
	 * {@inheritDoc}
	 */
	public IInspectorDropDownItemTypeSpec findType(String typeName) {
		// Local type files are searched first, so a local definition shadows a global one with the
		// same name.
		IInspectorDropDownItemTypeSpec typeSpec = findTypeSpec(typeName, localTypeFiles);
		if(typeSpec != null) {
			return typeSpec;
		}
		return findTypeSpec(typeName, globalTypeFiles);
	}

	/**
	 * {@inheritDoc}
	 */
	public Collection<IInspectorTypesFile> getTypeInfos() {
		// Local files come first here too, matching the lookup order of findType.
		Collection<IInspectorTypesFile> typeInfos = new ArrayList<IInspectorTypesFile>();
		typeInfos.addAll(localTypeFiles.values());
		typeInfos.addAll(globalTypeFiles.values());
		return CollectionsUtils.unmodifiableCollection(typeInfos);
	}

	/**
	 * {@inheritDoc}
	 */
	public void mergeTypesFilesCollection(
			IInspectorTypesFilesCollection inspectorTypesFilesCollection) {
		// Only collections of this class are merged; any other implementation is silently ignored.
		if (inspectorTypesFilesCollection instanceof InspectorTypesFilesCollection) {
			InspectorTypesFilesCollection inspTypesFilesCollection = (InspectorTypesFilesCollection)inspectorTypesFilesCollection;
			for (Map.Entry<String, IInspectorTypesFile> typeFileEntry : inspTypesFilesCollection.localTypeFiles.entrySet())
			{
				// A key already present keeps its existing file; the incoming one is dropped
				// without a warning.
				if (!localTypeFiles.containsKey(typeFileEntry.getKey()))
				{
					// The duplicate check only logs conflicts; its result is ignored and the file
					// is added anyway.
					checkDuplicatedTypeSpecs((InspectorTypesFile)typeFileEntry.getValue(), localTypeFiles);
					localTypeFiles.put(typeFileEntry.getKey(), typeFileEntry.getValue());
				}
			}
			
			for (Map.Entry<String, IInspectorTypesFile> typeFileEntry : inspTypesFilesCollection.globalTypeFiles.entrySet()){
				if (!globalTypeFiles.containsKey(typeFileEntry.getKey()))
				{
					checkDuplicatedTypeSpecs((InspectorTypesFile)typeFileEntry.getValue(), globalTypeFiles);
					globalTypeFiles.put(typeFileEntry.getKey(), typeFileEntry.getValue());
				}
			}
			
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public void addTypeInfo(IInspectorTypesFile inspectorTypesFile) {
		if (inspectorTypesFile instanceof InspectorTypesFile) {
			InspectorTypesFile inspTypesFile = (InspectorTypesFile)inspectorTypesFile;			
			boolean typeFileAlreadyPresent = false;
			if(inspTypesFile.isTypeFileLocal()) {

				// The check runs before the presence test, so re-adding a file that is already
				// present still logs errors for type specs that differ from other files.
				checkDuplicatedTypeSpecs(inspTypesFile, localTypeFiles);
				if(localTypeFiles.containsKey(inspTypesFile.getTypesFileUniqPath()) == false) {
					localTypeFiles.put(inspTypesFile.getTypesFileUniqPath(), inspTypesFile);
				} else {
					typeFileAlreadyPresent = true;
				}
			} else {
				checkDuplicatedTypeSpecs(inspTypesFile, globalTypeFiles);
				if(globalTypeFiles.containsKey(inspTypesFile.getTypesFileUniqPath()) == false) {
					globalTypeFiles.put(inspTypesFile.getTypesFileUniqPath(), inspTypesFile);
				} else {
					typeFileAlreadyPresent = true;
				}
			}
			
			// Adding the same unique path twice leaves the first instance in place and only logs a
			// warning.
			if(typeFileAlreadyPresent) {
				PECoreActivator.logAppend(IStatus.WARNING, MessageFormat.format(Messages.InspectorTypesFilesCollection_AttamptingToAddExistingTypeFile, inspTypesFile.getTypesFileUniqPath()));
			}
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean removeTypeInfo(IInspectorTypesFile inspectorTypesFile) {
		if (inspectorTypesFile instanceof InspectorTypesFile) {
			InspectorTypesFile inspTypesFile = (InspectorTypesFile)inspectorTypesFile;
			if(inspTypesFile.isTypeFileLocal()) {
				// Removal looks only in the map matching the file's local flag, so changing that
				// flag after adding makes removal fail.
				return removeTypeInfo(inspTypesFile, localTypeFiles);
			} else {
				return removeTypeInfo(inspTypesFile, globalTypeFiles);
			}
		}
		return false;
	}
	
	/**
	 * Finds type spec
	 * @param typeName type file spec name
	 * @param typeFiles files to search
	 * @return type spec, null if the type spec was not found
	 */
	@Nullable
	private static IInspectorDropDownItemTypeSpec findTypeSpec(
			@NonNull String typeName,
			@NonNull Map<String, IInspectorTypesFile> typeFiles)
	{
		// A name like "sub\Name" is split into the directory part and the bare name; the bare name
		// loses any extension.
		String specifiedSubdir = UtilsFile.getFilePath(typeName);
		
		if (specifiedSubdir.isEmpty() == false) {
			typeName = UtilsFile.getFileNameWithoutExtension(typeName);
		}
		
		for (IInspectorTypesFile typesFile : typeFiles.values()) {
			if (specifiedSubdir.isEmpty() == false) {
				String defSubdir = UtilsFile.getFilePath(((InspectorTypesFile)typesFile).osFileName);
				// The subdirectory must match the trailing part of the defining file's directory,
				// preceded by a separator, so "sub" matches ".../sub" but not ".../xsub".
				if (!defSubdir.endsWith(File.separator + specifiedSubdir)) {
					//skip those in different subdir if the subdir is specified
					continue;
				}
			}
			
			IInspectorDropDownItemTypeSpec typeSpec = typesFile.findTypeSpec(typeName);
			if (typeSpec != null)
			{
				return typeSpec;
			}
		}
		return null;
	}
	
	 /**
	 * Remove type info from type files collection
	 * @param inspTypesFile type info to be removed.
	 * @param typeFiles type files 
	 * @return true if removal was successful. False otherwise.
	 */
	private static boolean removeTypeInfo(
			InspectorTypesFile inspTypesFile, 
			ConcurrentMap<String, IInspectorTypesFile> typeFiles)  {
		for(Iterator<Map.Entry<String, IInspectorTypesFile >>iterator = typeFiles.entrySet().iterator(); iterator.hasNext(); ) {
			Map.Entry<String, IInspectorTypesFile> entry = iterator.next();
			// Matching is by identity, not by key, so an equal but distinct file object is not
			// removed.
			if(entry.getValue() == inspTypesFile) {
				iterator.remove();
				return true;
			}
		}
		// If no entry held this instance, no other file may still be stored under its unique path.
		assert typeFiles.containsKey(inspTypesFile.getTypesFileUniqPath()) == false;
		return false;
	}
	/**
	 * Checks duplicated type specs definitions.
	 * @param inspTypesFile types file to check
	 * @param typeFiles type files to check against
	 * @return true if types files don't contain duplicated type specs definitions
	 */
	private static boolean checkDuplicatedTypeSpecs(InspectorTypesFile inspTypesFile,
			ConcurrentMap<String, IInspectorTypesFile> typeFiles) {
		boolean result = true;
		// Each type name of the new file is compared against every file already in the map,
		// including the file itself if it is already stored.
		for(IInspectorTypesFile typesFile : typeFiles.values()) {
			for(String typeSpecName : inspTypesFile.getTypeSpecNames()) {
				IInspectorDropDownItemTypeSpec typeSpec = typesFile.findTypeSpec(typeSpecName);
				if(typeSpec != null) {
					// check if both type specs define exactly same values. If not - this will generate an error.
					IInspectorDropDownItemTypeSpec checkedTypeSpec = inspTypesFile.findTypeSpec(typeSpecName);
					List<IInspectorDropDownValue> typeSpecValues = typeSpec.getDropDownValues();
					List<IInspectorDropDownValue> checkedTypeSpecValues = checkedTypeSpec != null ? checkedTypeSpec.getDropDownValues() : null;
					// Specs count as identical only when sizes match and each side contains the
					// other; a missing spec in the checked file counts as a conflict.
					if((checkedTypeSpecValues != null) &&
							typeSpecValues.size() == checkedTypeSpecValues.size() &&
							containsAll(typeSpecValues, checkedTypeSpecValues) &&
							containsAll(checkedTypeSpecValues, typeSpecValues)) {
						continue;
					}
					
					// report the type name defined differently in both types files
					PECoreActivator.logAppend(IStatus.ERROR, MessageFormat.format(Messages.InspectorTypesFilesCollection_FoundDuplicatedTypeName, typeSpecName, inspTypesFile.getTypesFileUniqPath(), ((InspectorTypesFile)typesFile).getTypesFileUniqPath()));
					result = false;
				}
			}
		}			
		return result;
	}

	/**
	 * Check whether first collection contains all objects from second collection. Null is allowed
	 * @param collection1 first collection
	 * @param collection2 second collection
	 * @return true if first collection contains all objects of the second collection
	 */
	private static boolean containsAll(
			@NonNull Collection<IInspectorDropDownValue> collection1,
			@NonNull Collection<IInspectorDropDownValue> collection2) {
		// Containment is tested per element without counting, so duplicates within one list are
		// not told apart beyond the size check.
		for(IInspectorDropDownValue elementColl2: collection2) {
			if(elementColl2 == null) {
				if(collection1.contains(null) == false) {
					return false;
				}
			} else
			if(elementColl2 instanceof InspectorDropDownValue) {
				InspectorDropDownValue ddValueColl2 = (InspectorDropDownValue)elementColl2;
				boolean found = false;
				for(IInspectorDropDownValue elementColl1: collection1) {
					if(ddValueColl2.equals(elementColl1)) {
						found = true;
						break;
					}
				}
				if(found == false) {
					return false;
				}
			} else {
				// Only null and InspectorDropDownValue elements are supported; any other element
				// type fails the comparison.
				assert false; // collection item type is not implemented
				return false;
			}
		}
		
		return true;
	}

	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public IInspectorTypesFile createNewTypeFile(IPEFile pePackageFileNew) {
		// The new file is registered at once, so it is visible to findType before this method
		// returns.
		InspectorTypesFile typesFile = new InspectorTypesFile(pePackageFileNew);
		addTypeInfo(typesFile);
		return typesFile;
	}
}
