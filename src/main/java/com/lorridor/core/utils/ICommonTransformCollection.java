package com.lorridor.core.utils;

import com.lorridor.utils.NonNull;

import java.util.List;

/**
 * Component to transform a collection of PE ABOUTOBJECT objects stored in project. 
 *
 */
public interface ICommonTransformCollection {
	/** Transforms given collection. PE ABOUTOBJECT objects returned by provider are accepted here. 
	 * Output can be a collection of different objects to be stored to file (or elsewhere).
	 * 
	 * @param objects - original collection, created by provider, containing PE ABOUTOBJECT objects
	 * @return transformed collection
	 */
	@NonNull
	List<Object> transformList(@NonNull List<Object> objects);
}
