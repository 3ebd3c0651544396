/*
 * Holds the localized message texts used by the repository classes. When the class is initialized,
 * the static block calls Eclipse's NLS.initializeMessages, which fills each public static String
 * field with the value stored under the key of the same name in the properties bundle named by
 * BUNDLE_NAME. Callers pass these texts to MessageFormat.format with positional arguments, as
 * LocalComponentRepository does for component names, repository names, file paths and exception
 * messages. A field name and its bundle key must stay in sync, so renaming a field means renaming
 * its key as well.
 */
package com.lorridor.core.repositories.internal;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	/**
	 * The bundle is found by NLS as messages.properties in this package, with locale-specific
	 * variants such as messages_de.properties chosen by the current locale.
	 */
	private static final String BUNDLE_NAME = "com.lorridor.core.repositories.internal.messages"; //$NON-NLS-1$

	public static String AComponentReference_ComponentCanNotBeDeleted_FilesOutsideCompDir;
	public static String AComponentReference_ComponentCanNotBeDeleted_FilesOutsideCompDirLog;
	public static String AComponentReference_ComponentCanNotBeDeleted_ReadOnly;
	public static String AComponentReference_ComponentCanNotBeDeleted_UnsupportedComp;
	public static String AComponentReference_ComponentDirFailedDelete;
	public static String AComponentRepository_commaSpace;
	public static String AComponentRepository_ComponentIsKnownProcessorComponent;
	public static String AComponentRepository_ComponentsWithDuplicatedUUIDs;
	public static String AComponentRepository_CopiedComponentNotFoundInTargetRepository;
	public static String AComponentRepository_CopyComponent_DoYouWantReplace;
	public static String AComponentRepository_CopyComponent_It;
	public static String AComponentRepository_CopyComponent_Them;
	public static String AComponentRepository_IndexingProcessorComponentsForRepository;
	public static String AComponentRepository_IndexingNonProcessorComponentsForRepository;
	public static String AComponentRepository_ErrorReadingZipPackage;
	public static String AComponentRepository_IdenticalComponentExist;
	public static String AComponentRepository_ProcessorIsNotSupported;
	public static String AComponentRepository_Repository;
	public static String AComponentRepository_ServiceConfigNotDefined;
	public static String AComponentRepository_Template;
	public static String AComponentRepository_Templates;
	public static String AComponentRepository_UpdatingNonProcessorComponents;
	public static String AComponentRepository_UpdatingNonProcessorComponentsForRepository;
	public static String AComponentRepository_UpdatingNonProcessorTemplates;
	public static String AComponentRepository_UpdatingNonProcessorTemplatesForRepository;
	public static String AComponentRepository_UpdatingProcessorComponents;
	public static String AComponentRepository_UpdatingProcessorComponentsForRepository;
	public static String AComponentRepository_UpdatingProcessorTemplates;
	public static String AComponentRepository_UpdatingProcessorTemplatesForRepository;
	public static String ComponentRepositoryCenter_ButFoundInTheFollowingRepositories;
	public static String ComponentRepositoryCenter_ByUUID;
	public static String ComponentRepositoryCenter_ComponentAutomaticSelectionAndLoading;
	public static String ComponentRepositoryCenter_ComponentFoundInRepository;
	public static String ComponentRepositoryCenter_ComponentNoRepositorySpecified;
	public static String ComponentRepositoryCenter_ComponentNotFoundInRep;
	public static String ComponentRepositoryCenter_ComponentNotFoundOrSelected;
	public static String ComponentRepositoryCenter_ComponentRepositoryNotValid;
	public static String ComponentRepositoryCenter_ComponentTakenFromRepository;
	public static String ComponentRepositoryCenter_DefaultLocalRepositoryCanNotBeCreated;
	public static String ComponentRepositoryCenter_DifferentComponentName;
	public static String ComponentRepositoryCenter_DifferentComponentVersion;
	public static String ComponentRepositoryCenter_DoNotShowMessageAgain;
	public static String ComponentRepositoryCenter_IdentifiedByUUID;
	public static String ComponentRepositoryCenter_FoundInTheFollowingRepositories;
	public static String ComponentRepositoryCenter_ComponentNotFoundByName;
	public static String ComponentRepositoryCenter_NotSpecifiedUUID;
	public static String ComponentRepositoryCenter_NyName;
	public static String ComponentRepositoryCenter_ComponentOrigVersionNotFound;
	public static String ComponentRepositoryCenter_SelectComponent;
	public static String ComponentRepositoryCenter_UpdatingSupportedProcessors;
	public static String ComponentRepositoryCenter_WantToUseDifferentCompNameSelect;
	public static String ComponentRepositoryCenter_WantToUseDifferentVersionSelect;
	public static String ComponentRepositoryCenter_WithDifferentVersion;
	public static String LocalComponentRepository_CheckingComponentCanBeCopied;
	public static String LocalComponentRepository_CopyComponent_AlreadyInRepository;
	public static String LocalComponentRepository_Are;
	public static String LocalComponentRepository_CopyComponent_CanNonBeCopiedDueReasons;
	/**
	 * Formatted with {0} = component name and {1} = destination repository name when an existing
	 * component is about to be replaced.
	 */
	public static String LocalComponentRepository_CopyComponent_CompAlreadyInDestinationRepository_WillBeReplaced;
	public static String LocalComponentRepository_CopyComponent_CompCanNotBeCopied_FilesOutsideCompDir;
	public static String LocalComponentRepository_CopyComponent_CompsCanNotBeCopied_RepositoryReadOnly;
	public static String LocalComponentRepository_CopyComponent_CompCanNotBeCopied_SomeSharedFilesExists;
	public static String LocalComponentRepository_Component;
	public static String LocalComponentRepository_component;
	public static String LocalComponentRepository_components;
	public static String LocalComponentRepository_Components;
	public static String LocalComponentRepository_Contain;
	public static String LocalComponentRepository_Contains;
	/**
	 * Arguments: {0} component name, {1} repository name, {2} exception message from a failed
	 * directory copy.
	 */
	public static String LocalComponentRepository_CopyComponent_ErrorMessage;
	/**
	 * Arguments: {0} component name, {1} repository name, {2} path of the component file that
	 * could not be opened; logged as a warning.
	 */
	public static String LocalComponentRepository_CopyComponent_FileCanNotBeRead;
	/**
	 * Arguments: {0} component name, {1} repository name, {2} component file path, {3} exception
	 * message raised while comparing stream contents.
	 */
	public static String LocalComponentRepository_CopyComponent_FileChecking;
	/**
	 * The argument order differs from its neighbours: {0} component name, {1} source file, {2}
	 * repository name, {3} exception message.
	 */
	public static String LocalComponentRepository_CopyComponent_FileErrorMessage;
	/**
	 * Arguments: {0} component name, {1} repository name, {2} absolute path of the missing source
	 * file.
	 */
	public static String LocalComponentRepository_CopyComponent_FileNotExists;
	public static String LocalComponentRepository_CopyComponents;
	public static String LocalComponentRepository_CopyComponents_ErrorWarnings;
	public static String LocalComponentRepository_Exist;
	public static String LocalComponentRepository_Exists;
	public static String LocalComponentRepository_CopyComponent_FilesLocatedInCommonPackage;
	public static String LocalComponentRepository_Is;
	public static String LocalComponentRepository_CopyComponent_LegacyComponentTemplates;
	public static String LocalComponentRepository_CopyComponent_SharedFilesAlreadyExist;
	public static String LocalComponentRepository_CopyComponent_SuccessfullyCopied;
	public static String LocalComponentRepository_CopyComponent_TryingReplaceCompInItsRepository;
	public static String LocalComponentRepository_CopyingComponent;
	public static String LocalComponentRepository_WaitingForUserInput;
	public static String TemplateComponentReference_TemplateCanNotBeDeleted_FileNotOnDisk;
	public static String TemplateComponentReference_TemplateCanNotBeDeleted_ReadOnly;
	public static String TemplateComponentReference_TemplateFileFailedDelete;
	public static String MultipleNonProcessorComponentReference_MergedComponentCanNotBeDeleted_NoVariants;
	public static String MultipleNonProcessorComponentReference_MergedComponentCanNotBeDeleted_Reasons;
	public static String MultipleNonProcessorComponentReference_MergedComponentNotDeleted_Above;
	public static String MultipleNonProcessorComponentReference_MergedComponentNotDeleted_NoVariants;
	
	public static String PExProjectTemplate_FileNotFoundMsg;
	public static String PExProjectTemplate_ReadOnlyRepositoryMsg;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * The private constructor prevents instances; the class only carries static fields filled by
	 * the static initializer.
	 */
	private Messages() {
	}
}
