package com.lorridor.core.types;

import com.lorridor.utils.NonNull;
import com.lorridor.utils.Nullable;

import java.util.Collection;

public interface IInspectorTypesFile extends Cloneable {

	/**
	 * get file name
	 * 
	 * @return file name
	 */
	@NonNull
	String getName();


	/**
	 * Returns null when no type spec with this name exists in the file.
	 */
	@Nullable
	IInspectorDropDownItemTypeSpec findTypeSpec(String typeSpecName);

	/**
	 * create new type
	 * 
	 * @param typeName
	 * @return new type
	 */
	@NonNull
	IInspectorDropDownItemTypeSpecForCDE createNewType(@NonNull String typeName);

	/**
	 * add existing type spec to type file
	 * 
	 * @param typeSpec
	 * @return true if add was successful
	 */
	boolean addTypeSpec(IInspectorDropDownItemTypeSpecForCDE typeSpec);

	/**
	 * remove existing type spec from type file
	 * 
	 * @param typeSpec
	 * @return true if remove was successful
	 */
	boolean removeTypeSpec(IInspectorDropDownItemTypeSpecForCDE typeSpec);

	/**
	 * set file name
	 * 
	 * @param name
	 */
	void setName(@NonNull String name);

	/**
	 * @return cloned object
	 * @throws CloneNotSupportedException
	 */
	@NonNull
	Object clone() throws CloneNotSupportedException;

	/**
	 * Names of all type specs held by this file.
	 */
	@NonNull
	Collection<String> getTypeSpecNames();
	
	
	/**
	 * true only in case the type file is local
	 * 
	 * @return true only in case the type file is local
	 */
	boolean isTypeFileLocal();
	
  /**
   * relative type file name
   */
  @NonNull
  String getRelFileName();
}
