/*
 * Holds the localized message texts of the core package as static String fields. When the class is
 * loaded, its static block asks Eclipse's NLS to read the properties bundle named by BUNDLE_NAME.
 * NLS then stores each entry into the field whose name equals the entry's key. Callers only read
 * the fields, and no instance is ever created.
 */
package com.lorridor.core;

import com.lorridor.utils.NonNull;

import org.eclipse.osgi.util.NLS;

/**
 * Extending NLS lets initializeMessages find this class's public static String fields by
 * reflection and assign them from the bundle.
 */
public class Messages extends NLS {
  /**
   * Base name of the bundle, resolved on the class path as a properties file; NLS also tries
   * locale-specific variants of it before the default file.
   */
  @NonNull private static final String BUNDLE_NAME = "com.lorridor.core.messages"; //$NON-NLS-1$

  /**
   * Each field name must match a bundle key exactly, case included, and renaming a field without
   * renaming its key leaves it without its text. Fields must stay public, static and non-final so
   * that NLS can assign them; NLS fills a field with no matching key with a missing-message note
   * instead of leaving it null.
   */
  public static String BeanHeader_UUIDContainsForbiddenChars;
  public static String BeanLoader_ErrCouldNotFindInterfaceFile;
  public static String BeanLoader_ErrCouldNotFindTemplateFile;
  public static String BeanLoader_ErrorLoadingInterface;
  public static String BeanLoader_ErrorLoadingTemplate;
  public static String BeanLoader_ErrorLoadingTemplateLog;
  public static String BeanLoader_ErrUnknownPropertyType;
  public static String BeanLoader_IncorrectOperatorInSupportedFeature;
  public static String BeanLoader_IncorrectValueInSupportedFeature;
  public static String BeanLoader_UndefinedNameInSupportedFeature;
  public static String BeanLoader_WarningInterfaceNameWithBackslash;
  public static String BeanManager_ErrorDirListing;
  public static String BeanManager_ErrorHeader;
  public static String BeanManager_FailedLoadComponent;
  public static String BeanManager_JobUpdateComponents;
  public static String BeanManager_ReadinComponents;
  public static String BeanManager_ReadingProcessors;
  public static String BeanManager_ReadingTemplates;
  public static String BeanManager_RequestedTypeDiffFromType;
  public static String BoolItem_ErrorInvalidTypeSpec;
  public static String CpuVariantItem_InternalErrorGettingCpuVariants;
  public static String DateItem_ErrorLoadingDate;
  public static String DeleteComponentRunnable_Internal_PerformanceDeleteComponents;
  public static String DeleteComponentRunnable_TransactionDeletingComponents;
  public static String DeleteComponentRunnable_UndoRemoveComponent;
  public static String DeleteComponentRunnable_UndoRemoveComponents;
  public static String EnumPred_Assert_ValueCouldNotBeSet;
  public static String EnumPred_ErrorLoadTextUnexpectedValue;
  public static String EnumPred_ErrorTypeSpecNotDefined;
  public static String InheritedItem_CannotCreateInheritedComponentOrTemplate;
  public static String InheritedItem_CouldNotCreateInheritedComponent;
  public static String InheritedItem_ErrorComponentNotInstalled;
  public static String InheritedItem_ErrorLabel;
  public static String InheritedItem_Title_LoadingInhrComp;
  public static String InspItem_ErrorLinkedPropertyNotFound;
  public static String InspItem_ErrorNoValueDefined;
  public static String InspItem_ErrorUnknownType;
  public static String InspItem_InternalErrorNoServiceItemAssigned;
  public static String InspItem_ItemHintWithExtraText;
  public static String InspItem_PExInspItemNotifier;
  public static String InspList_Error_DuplicatedSymbol;
  public static String InspList_ErrorItemClassNotFound;
  public static String InspList_ErrorLoadingItemState;
  public static String InspList_ErrorUnsupportedPropertyClass;
  public static String InspList_JobNameValidationOfComponent;
  public static String InspList_PExActionPerformancePopup;
  public static String InspList_UndoMultipleValues;
  public static String InspList_UndoSetValue;
  public static String IntegerItem_Error_UnsupportedNumberFormat;
  public static String IntegerItem_ErrorInvalidIntegerName;
  public static String ListItem_Assert_DeleteNotSupported;
  public static String ListItem_Error_CannotCreateItem;
  public static String PackageZip_ErrorReadingZipPackage;
  public static String PackageZip_ErrorReadingZipPackageFile;
  public static String PackageZip_InvalidPackagePath;
  public static String PackageZip_InvalidZipHeaderFormat;
  public static String PackageZip_MissingMandatoryElementInPackage;
  public static String PEApplication_ErrorReadingZipPackage;
  public static String PEEnvironmentOptions_Option_LoadDiffCompVersion;
  public static String PEEnvironmentOptions_Option_UndoRedoSteps;
  public static String PEEnvironmentOptions_Title;
  public static String PEEnvironmentOptions_Tooltip_Option_LoadDiffCompVersion;
  public static String PEEnvironmentOptions_ToolTip_Option_UndoRedoSteps;
  public static String ProjectPE_assert_StillBusyAfterNotification;
  public static String ProjectPE_assert_TimeoutOccurredWaitNotBusy;
  public static String ProjectPE_Internal_Performance_doPEoperation;
  public static String ProjectPE_Internal_Performance_SaveProject;
  public static String ProjectPE_TaskNameLoadingProjectComponents;
  public static String ProjectPE_change_variang;
  public static String ProjectPE_closing_project;
  public static String ProjectPE_debug_could_not_get_prj_file;
  public static String ProjectPE_debug_options_no_such_field;
  public static String ProjectPE_debug_unknown_section;
  public static String ProjectPE_error_FailGetItemValueInSharedComponentDialog;
  public static String ProjectPE_error_firing_event;
  public static String ProjectPE_error_loading_project;
  public static String ProjectPE_error_loading_project_duplicated;
  public static String ProjectPE_error_parsing_project;
  public static String ProjectPE_error_reading_project;
  public static String ProjectPE_error_saving_project;
  public static String ProjectPE_failed_loading_file; 
  public static String ProjectPE_internal_OptionsNotProcessedByExtenderOnSave;
  public static String ProjectPE_internalDebug_ExceptionUpdatingProjectDuringClosing;
  public static String ProjectPE_internalDebug_UnknownProjectEventNumber;
  public static String ProjectPE_job_switching_cpu;
  public static String ProjectPE_job_synchronizing_code_gen;
  public static String ProjectPE_JobTitleCreatingReferencedComponent;
  public static String ProjectPE_label_save_project;
  public static String ProjectPE_loading_project;
  public static String ProjectPE_log_addBeanOrTemplate;
  public static String ProjectPE_log_CDB_version;
  public static String ProjectPE_log_codeGen;
  public static String ProjectPE_log_configuration;
  public static String ProjectPE_log_documentation;
  public static String ProjectPE_log_header;
  public static String ProjectPE_log_no_change;
  public static String ProjectPE_log_no_info;
  public static String ProjectPE_log_option_changed;
  public static String ProjectPE_log_other_modified;
  public static String ProjectPE_log_PEx_header;
  public static String ProjectPE_log_shared_modified;
  public static String ProjectPE_log_target_CPU;
  public static String ProjectPE_log_total_summary;
  public static String ProjectPE_log_user_modules;
  public static String ProjectPE_modified_save_changed;
  public static String ProjectPE_msg_file_modified;
  public static String ProjectPE_msg_not_generated;
  public static String ProjectPE_reloading_project;
  public static String ProjectPE_SaveFileBeforeGenerateTitle;
  public static String ProjectPE_saveTaskName;
  public static String ProjectPE_synchronizing_project;
  public static String ProjectPE_task_creating_code_gen_log;
  public static String ProjectPE_task_synchronizing_generated_files;
  public static String ProjectPE_thread_fire_project_event;
  public static String ProjectPE_TaskNameCreatingReferencedComponent;
  public static String ProjectPE_UndoAddBeanOrTemplate;
  public static String ProjectPE_UndoAddConf;
  public static String ProjectPE_UnknownError;
  public static String ProjectPEremote_Task_SavingProject;
  public static String SupportedDerivativesAndPeripheralsMask_InvalidIntegerFeatureFormat;
  public static String SupportedDerivativesAndPeripheralsMask_MissingObligatoryAttribute;
  public static String TimeItem_ErrorLoadingTime;
  public static String UserFolder_ReferencedComponents;

  static {
    // Runs once, when the class is first loaded, so every field already holds its text before any
    // of them is read.
    NLS.initializeMessages(BUNDLE_NAME, Messages.class);
  }
  /**
   * The private constructor keeps the class from being instantiated; all access goes through the
   * static fields.
   */
  private Messages() {}
}
