/*
 * Supplies this package's user-facing message texts as public static strings, which NLS fills from
 * the messages resource bundle when the class loads.
 */
package com.lorridor.core.types.internal;

import org.eclipse.osgi.util.NLS;

/**
 * Message texts for internal.* package
 * 
 */
public class Messages extends NLS {
	//NLS message externalization
	private static final String BUNDLE_NAME = "com.lorridor.core.types.internal.messages"; //$NON-NLS-1$
	public static String InspectorTypesFile_CanNotOpenFile;
	public static String InspectorTypesFile_NoElementsFound;
	public static String InspectorTypesFile_XMLError;
	public static String InspectorTypesFilesCollection_AttamptingToAddExistingTypeFile;
	public static String InspectorTypesFilesCollection_FoundDuplicatedTypeName;
	public static String InspectorTypesManager_TPSFilesFoundDuplicated;
	public static String InspectorTypesManager_TypeSpecificationFileNotFound;
	
	static {
		// Each field gets the bundle value whose key equals the field's name, so renaming a field
		// requires renaming its bundle key too.
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
