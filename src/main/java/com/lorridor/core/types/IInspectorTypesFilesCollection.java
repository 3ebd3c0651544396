package com.lorridor.core.types;

import com.lorridor.pefiles.IPEFile;
import com.lorridor.utils.NonNull;
import com.lorridor.utils.Nullable;

import java.util.Collection;

/**
 * Set of type files searched together when looking up a type by name.
 */
public interface IInspectorTypesFilesCollection {
	/**
	 * get type definition for given type name
	 * 
	 * @param typeName
	 * @return type definition
	 */
	@Nullable
	IInspectorDropDownItemTypeSpec findType(@NonNull String typeName);

	/**
	 * get list of type definitions
	 * 
	 * @return list of type definitions
	 */
	@NonNull
	Collection<IInspectorTypesFile> getTypeInfos();

	/**
	 * merge other collection into this one
	 * 
	 * @param other
	 */
	void mergeTypesFilesCollection(@NonNull final IInspectorTypesFilesCollection other);

	/**
	 * create new type info
	 * 
	 * @param typeFile
	 * @return new type info
	 */
	@NonNull
	IInspectorTypesFile createNewTypeFile(@NonNull final IPEFile typeFile);	

	/**
	 * add new type info
	 * 
	 * @param typeInfo
	 */
	void addTypeInfo(@NonNull IInspectorTypesFile typeInfo);

	/**
	 * remove type info
	 * 
	 * @param typeInfo
	 * @return true if type info has been removed successfully
	 */
	boolean removeTypeInfo(@NonNull IInspectorTypesFile typeInfo);

}
