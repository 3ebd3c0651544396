package com.lorridor.ui;

import com.lorridor.utils.NonNull;

import org.eclipse.osgi.util.NLS;

/**
 * Place for common (not Eclipse specific) messages here, use standard properties for this
 *
 */

public class Messages extends NLS {
	
    /**
     * Base name of the properties bundle; each public static String field below is filled from the
     * key with the same name.
     */
    @NonNull
	private static final String BUNDLE_NAME = "com.lorridor.ui.messages";//$NON-NLS-1$
	
	/**
	 * The constructor is private because the class only exposes static message fields.
	 */
	private Messages() {}
	
	/**
	 * Title of the thread used for adding a new folder.
	 */
	public static String AddFolderActionDelegate_ThreadTitle;
	
	/**
	 * "Undo Add Folder" message.
	 */
	public static String AddFolderActionDelegate_UndoAddFolder;
	
	/**
	 * Message displayed on the dialog opened when running 'Generate Code Before Build'.
	 */
	public static String PEBuilder_CodeGenBeforeBuildCommandMessage;
	
	/**
	 * String displayed in the Project options dialog.
	 */
	public static String PEProjectOptions_AssignInitComponentNameToPrph;
	
	/**
	 * Hint string displayed in the Project options dialog.
	 */
	public static String PEProjectOptions_AssignInitComponentNameToPrphHint;
	
	/**
	 * String displayed in the Project options dialog.
	 */
	public static String PEProjectOptions_DelUnusedEvents;

	/**
	 * Hint string displayed in the Project options dialog.
	 */
	public static String PEProjectOptions_DelUnusedEventsHint;

	/**
	 * String displayed in the Project options dialog.
	 */
	public static String PEProjectOptions_DelUnusedPrevGenFiles;

	/**
	 * String displayed in the Project options dialog.
	 */
	public static String PEProjectOptions_DocumentationDir;

	/**
	 * String displayed in the Project options dialog.
	 */
	public static String PEProjectOptions_GenCodeDir;

	/**
	 * String displayed in the Project options dialog.
	 */
	public static String PEProjectOptions_StaticCodeDir;
	
	/**
	 * Every public static String field is set by NLS.initializeMessages from the bundle key that
	 * matches its name exactly. Renaming a field without renaming its key leaves the field without
	 * its text.
	 */
	public static String PEProjectOptions_GenerateCodeBeforeBuild;
	
	public static String PEProjectOptions_GenerateCodeBeforeBuildHint;
	
	public static String PEProjectOptions_SaveProjectCodeBeforeGeneration;
	
	public static String PEProjectOptions_SaveProjectCodeBeforeGenerationHint;
	
	public static String PEProjectOptions_GenerateCodeGenLog;
	
	public static String PEProjectOptions_GenerateCodeGenLogHint;
	
	public static String PEProjectOptions_GeneratedCodeFrozen;
	
	public static String PEProjectOptions_GeneratedCodeFrozenHint;
	
	public static String PEProjectOptions_GenerateISRs;
	
	public static String PEProjectOptions_GenerateISRsHint;
	
	public static String PEProjectOptions_MainEventsDir;
	
	public static String PEProjectOptions_MainEventsDirHint;
	
	public static String PEProjectOptions_MainModuleName;
	
	public static String PEProjectOptions_MainModuleNameHint;
	
	public static String PEProjectOptions_MsgReadOnlyProperty;
	
	/**
	 * Keys are matched by name alone, so spelling slips in field names, such as Nmuber, variang
	 * and Errror, must also appear in the properties keys.
	 */
	public static String PEProjectOptions_ErrorOtherModulesUpdateMode;
	
	public static String PEProjectOptions_OptionName;
	
	public static String PEProjectOptions_OptionValue;
	
	public static String PEProjectOptions_OverwriteBeanDriver;
	
	/**
	 * "Undo project options" message.
	 */
	public static String PEProjectOptions_UndoProjectOptions;
	
	public static String PEProjectOptions_UpdateMainModule;
	
	public static String PEProjectOptions_UpdateMainModuleHint;
	
	public static String PEProjectOptions_UpdateEventModules;
	
	public static String PEProjectOptions_UpdateEventModulesHint;
	
	public static String PEProjectOptions_UpdateOtherUserModules;
	
	public static String PEProjectOptions_UpdateOtherUserModulesHint;
	
	public static String PEProjectOptions_UpdateUserModuleIncludes;
	
	public static String PEProjectOptions_UpdateUserModuleIncludesHint;
	
	public static String PEProjectOptions_ProjectNotLoaded;
	
	public static String PEProjectOptions_ProjectSettingsDir;
	
	public static String PEProjectOptions_ProjectSettingsDirHint;
	
	public static String PEProjectOptions_ProjectSettingsDirectory;
	
	public static String PEProjectOptions_RenamePeripherals;
	
	public static String PEProjectOptions_ReviewCodeGenChanges;
	
	public static String PEProjectOptions_ReviewCommentChanges;
	
	public static String PEProjectOptions_TitleOptions;
	
	public static String PEProjectOptions_UseExistingModules;
	
	public static String PEProjectOptions_Value_AlwaysAsk;
	
	public static String PEProjectOptions_Value_AlwaysOverWrite;
	
	public static String PEProjectOptions_Value_Disabled;
	
	public static String PEProjectOptions_Value_DoNotChange;
	
	public static String PEProjectOptions_Value_DoNotGenerate;
	
	public static String PEProjectOptions_Value_Enabled;
	
	public static String PEProjectOptions_Value_InActiveConfigurationOnly;
	
	public static String PEProjectOptions_Value_InAllConfigurations;
	
	public static String PEProjectOptions_Value_LoadAutomatically;
	
	public static String PEProjectOptions_Value_No;
	
	public static String PEProjectOptions_Value_PromptToOverWrite;
	
	public static String PEProjectOptions_Value_SmartUpdate;
	
	public static String PEProjectOptions_Value_Yes;
	
	public static String PEProjectOptions_ErrorMainModuleUpdateMode;
	
	public static String PEProjectOptions_ErrorEmptyValue;
	
	public static String PEProjectOptions_ErrorEventModulesUpdateMode;
	
	/**
	 * This name must match its properties key character for character, including the spelling
	 * slip.
	 */
	public static String PEProjectOptions_ErrorNotANmuber;
	
	public static String PEProjectOptions_ErrorValueNotProjectFolder;
	
	public static String PEProjectOptions_CodeGenerationReference;
	
	public static String PEProjectOptions_CodeGenerationReferenceHint;
	
	public static String PEProjectOptions_CustomViewPrefCustomView;
	
	public static String PEProjectOptions_CustomViewTabsView;
	
	public static String PEProjectOptions_CustomViewPrefTreeView;
	
	public static String PEProjectOptions_label_PEx_options;
	
	public static String PEProjectOptions_title_DI_options;
	
	public static String ProjectPE_assert_StillBusyAfterNotification;
	
	public static String ProjectPE_assert_TimeoutOccurredWaitNotBusy;
	
	public static String ProjectPE_closing_project;
	
	/**
	 * This name must match its properties key character for character, including the spelling
	 * slip.
	 */
	public static String ProjectPE_change_variang;
	
	public static String ProjectPE_ChangingComponentRepository;
	
	public static String ProjectPE_debug_could_not_get_prj_file;
	
	
	public static String ProjectPE_debug_duplicated_listeners;
	
	public static String ProjectPE_debug_options_no_such_field;
	
	public static String ProjectPE_debug_unknown_section;
	
	public static String ProjectPE_error_firing_event;
	
	public static String ProjectPE_error_loading_project;
	
	public static String ProjectPE_error_loading_project_duplicated;
	
	public static String ProjectPE_error_parsing_project;
	
	public static String ProjectPE_error_reading_project;
	
	public static String ProjectPE_error_saving_project;
	
	public static String ProjectPE_failed_loading_file;
	
	public static String ProjectPE_error_FailGetItemValueInSharedComponentDialog;
	
	public static String ProjectPE_ErrorAddingNewComponent;
	
	public static String ProjectPE_ErrorWhenSettingCPUVariant;
	
	public static String ProjectPE_internalDebug_ExceptionUpdatingProjectDuringClosing;
	
	public static String ProjectPE_internalDebug_UnknownProjectEventNumber;
	
	public static String ProjectPE_internal_OptionsNotProcessedByExtenderOnSave;
	
	public static String ProjectPE_job_switching_cpu;
	
	public static String ProjectPE_job_synchronizing_code_gen;
	
	public static String ProjectPE_JobTitleCreatingReferencedComponent;
	
	public static String ProjectPE_label_save_project;
	
	public static String ProjectPE_loading_project;
	
	public static String ProjectPE_log_addBeanOrTemplate;
	
	public static String ProjectPE_log_CDB_version;
	
	public static String ProjectPE_log_codeGen;
	
	public static String ProjectPE_Log_CodeGenFailed;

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
	
	public static String ProjectPE_ProjectPE_error_renaming_main;
	
	public static String ProjectPE_reloading_project;
	
	public static String ProjectPE_RepositoryConfigurationChangedGeneral;
	
	public static String ProjectPE_RepositoryConfigurationChangedRemovedMsg;
	
	public static String ProjectPE_RepositoryConfigurationChangedRepositoryRemoved;
	
	public static String ProjectPE_RepositoryConfigurationChangedSingleComponentRemoved;
	
	public static String ProjectPE_SaveFileBeforeGenerateTitle;
	
	public static String ProjectPE_SavingProject;
	
	public static String ProjectPE_SnapshotComponentHasIncompleteContent;
	
	public static String ProjectPE_SnapshotProjectComponents;
	
	public static String ProjectPE_saveTaskName;
	
	public static String ProjectPE_synchronizing_project;
	
	public static String ProjectPE_task_creating_code_gen_log;
	
	public static String ProjectPE_task_synchronizing_generated_files;
	
	public static String ProjectPE_TaskNameCreatingReferencedComponent;
	
	public static String ProjectPE_TaskNameLoadingProjectComponents;
	
	public static String ProjectPE_thread_fire_project_event;
	
	public static String ProjectPE_UnknownError;
	
	public static String ProjectPE_Task_SavingProject;
	
	public static String McuInitSettings_AddToProject;

	public static String McuInitSettings_ANSIC;

	public static String McuInitSettings_BtnCancel;

	public static String McuInitSettings_BtnGenerate;

	public static String McuInitSettings_DialogTitle;

	public static String McuInitSettings_GroupAfterGeneration;

	public static String McuInitSettings_GroupFileType;

	public static String McuInitSettings_Label_ModuleName;

	public static String McuInitSettings_LabelOptions;

	public static String McuInitSettings_MCUInit;

	public static String McuInitSettings_OptionGenerateComments;

	public static String McuInitSettings_OptionGenerateISR;

	public static String McuInitSettings_OptionGenerateIVT;

	public static String McuInitSettings_OptionGenerFlash;

	public static String McuInitSettings_OptionResetValues;

	public static String McuInitSettings_OptionShowInstructions;

	public static String McuInitSettings_OptionWriteOnce;

	public static String McuInitSettings_AbsoluteAssembler;

	public static String McuInitSettings_RelocAssembler;

	public static String McuInitSettings_ShowDialog;

	public static String McuInitSettings_TabAdvanced;

	public static String McuInitSettings_TabAdvanced_Tooltip;

	public static String McuInitSettings_TabBasic;

	public static String McuInitSettings_TabBasic_Tooltip;

	public static String McuInitSettings_ViewFileOnly;
	
	/**
	 * "Undo Enable Components" message.
	 */
	public static String EnableComponentActionDelegate_UndoEnableComponents;
	
	/**
	 * The duplicated letters in this name must also appear in the properties key.
	 */
	public static String ErrrorMessage_TypeSpecFileNotFound;
	
	/**
	 * The duplicated letters in this name must also appear in the properties key.
	 */
	public static String ErrrorMessage_InvalidCompNumb;

	public static String GenerationHelper_GeneratingCodeTask;

	public static String GenerationHelper_JobTitleGeneratinCode;

	public static String GenerationHelper_NoProjectDialogText;

	public static String GenerationHelper_NoProjectDialogTitle;

	public static String ImportComponentsWizard_PageName;

	public static String ImportComponentsWizard_WizardTitle;
	
	/**
	 * "Completed" message.
	 */
	public static String ImportPackageUtils_CompetedActionName;
	
	/**
	 * Message displayed in a message box informing that the operation is completed
	 */
	public static String ImportPackageUtils_CompleteActionDialogMessage;
	
	/**
	 * Title of the message box informing that the operation is completed
	 */
	public static String ImportPackageUtils_CompleteActionDialogTitle;
	
	/**
	 * Message displayed in the console view, informing that the operation is completed.
	 */
	public static String ImportPackageUtils_CompleteConsoleMessage;
	
	/**
	 * Job name used for the jobs launched by importing packages.
	 */
	public static String ImportPackageUtils_JobNameImportPackages;
	
	/**
	 * Label used in the repository selection wizard.
	 */
	public static String ImportPackageUtils_SelectRepository;
	
	/**
	 * Task name used in import packages jobs.
	 */
	public static String ImportPackageUtils_TaskImportPackages;    
	    
	    
	public static String SaveGlobalTemplateDialog_CategoryTooltip;
	
	/**
	 * hint string for category list for global template dialog.
	 */
	public static String SaveGlobalTemplateDialog_ComboCategoryHint;
	
	/**
	 * Error decoration message displayed for Global Template Name text field.
	 */
	public static String SaveGlobalTemplateDialog_DecorationErrorTemplateName;
	
	/**
	 * Error message displayed in a message box if the used tries to delete a system templates.
	 */
	public static String SaveGlobalTemplateDialog_DeleteSystemTemplateError;
	
	/**
	 * Message displayed in a Yes/No dialog asking user if a global template should be deleted from the category.
	 */
	public static String SaveGlobalTemplateDialog_DeleteTemplateConfirmation;
	
	/**
	 * Title of the Delete Global Template confirmation box.
	 */
	public static String SaveGlobalTemplateDialog_DeleteTemplateDialogTitle;
	
	/**
	 * Title of the dialog used for for creating a save global template.
	 */
	public static String SaveGlobalTemplateDialog_DialogTitle;
	
	/**
	 * Label of the combo used for selecting the category in the global template dialog.
	 */
	public static String SaveGlobalTemplateDialog_LabelCategoryText;
	
	/**
	 * Label displayed for the author information field.
	 */
	public static String SaveGlobalTemplateDialog_LabelTemplateAuthor;
	
	/**
	 * Label displayed for the global template description field.
	 */
	public static String SaveGlobalTemplateDialog_LabelTemplateDescription;
	
	/**
	 * Label displayed for the global template name field.
	 */
	public static String SaveGlobalTemplateDialog_LabelTemplateName;
	
	/**
	 * Tooltip text
	 */
	public static String SaveGlobalTemplateDialog_TemplateNameIdentifierToolTip;
	
	/**
	 * Error title message for delete Global Template dialog
	 */
	public static String SaveGlobalTemplateDialog_ErrorDeleteTemplateDialogTitle;
	
	/**
	 * Error message displayed when an error occurs while saving a global template.
	 */
	public static String SaveGlobalTemplateDialog_ErrorSaveTemplateMessage;
	
	/**
	 * Title of the dialog opened when an error occurs while saving a global template.
	 */
	public static String SaveGlobalTemplateDialog_ErrorSaveTemplateTitle;
	
	/**
	 * Message used when a template could not be loaded because file was not found.
	 *  Second argument - template file name.
	 */
	public static String SaveGlobalTemplateDialog_FileNotFound;
	
	/**
	 * Message displayed when asking if a global template should be overwritten.
	 */
	public static String SaveGlobalTemplateDialog_OverwriteTemplateConfirmation;
	
	/**
	 * Title of the dialog opened when asking if a global template should be overwritten.
	 */
	public static String SaveGlobalTemplateDialog_OverwriteTemplateDialogTitle;
	
	/**
	 * used for Select Component Dialog.
	 */
	public static String SelectComponentDialog_CompFromRepositoryDescr;
	
	/**
	 * Currently selected description text
	 */
	public static String SelectComponentDialog_CurrentlySelected;
	
	/**
	 * Dialog label
	 */
	public static String SelectComponentDialog_DialogLabel;
	
	/**
	 * Dialog message.
	 */
	public static String SelectComponentDialog_DialogMessage;
	
	public static String SelectComponentDialog_NotSupportedForSelProcessor;
	
	/**
	 * OfferFormat Message.
	 */
	public static String SelectComponentDialog_OfferFormat;
	
	/**
	 * used for Select Project dialog if repositories are in the current solution.
	 */
	public static String SelectPeUpdPage_ButtonBrowse;
	
	/**
	 * used for Select Project dialog if repositories are in the current solution.
	 */
	public static String SelectPeUpdPage_ErrMsg1;
	
	/**
	 * used for Select Project dialog if repositories are in the current solution.
	 */
	public static String SelectPeUpdPage_ErrMsg2;
	
	/**
	 * used for Select Project dialog if repositories are in the current solution.
	 */
	public static String SelectPeUpdPage_ErrMsg3;
	
	/**
	 * used for Select Project dialog if repositories are in the current solution.
	 */
	public static String SelectPeUpdPage_PageDescription;
	
	/**
	 * used for Select Project dialog if repositories are in the current solution.
	 */
	public static String SelectPeUpdPage_PageTitle;
	
	/**
	 * Create New Repository title
	 */
	public static String SelectRepositoryDialog_CreateNew;
	
	/**
	 * No writable repository message.
	 */
	public static String SelectRepositoryDialog_NoWritableRepository;
	
	/**
	 * Title used while selecting the devices that should be copied from a read-only repository to a writable one.
	 */
	public static String SelectRepositoryDialog_SelectComponentsToCopy;
	
	/**
	 * used for AssertHelper of SharedComponent Dialog.
	 */
	public static String SharedComponentDialog_AssertNullParent;
	
	/**
	 * used for SharedComponentDialog.
	 */
	public static String SharedComponentDialog_DialogMessage;
	
	/**
	 * DialogMessage to not change old title text "New Only" (new into inherited)
	 */
	public static String SharedComponentDialog_DialogMessageNewOnly;
	
	/**
	 * Message displayed on the shared components setting dialog.
	 */
	public static String SharedComponentDialog_DialogTitle;
	
	/**
	 * Message used while setting an inherited component.
	 */
	public static String SharedComponentDialog_Job_title_SetInheritedComponent;
	
	public static String SharedComponents_TaskSwitchingToDistinct;
	
	public static String SharedComponents_TaskSwitchingToShared;
	
	public static String SharedComponents_Title_CreatingSharedComponent;

	public static String CheckListBox_Button_Cancel;

	public static String CheckListBox_Button_OK;
	
	/**
	 * Error message 
	 */
	public static String DelConfigurationActionDelegate_ErrorCantDeleteConfiguration;
	
	public static String DelConfigurationActionDelegate_LabelError;
	
	public static String DelConfigurationActionDelegate_ThreadTitleDeleteCnfg;
	
	/**
	 * "Undo Remove Configuration" action name.
	 */
	public static String DelConfigurationActionDelegate_UndoRemoveConfiguration;
	
	public static String DelConfigurationActionDelegate_UndoRemoveConfigurations;
	
	public static String DeleteComponentRunnable_Internal_PerformanceDeleteComponents;
	
	public static String DeleteComponentRunnable_TransactionDeletingComponents;
	
	public static String DeleteComponentRunnable_UndoRemoveComponent;
	
	public static String DeleteComponentRunnable_UndoRemoveComponents;
	
	public static String ProjectBusyProgressDialog_TaskName;
	
	/**
	 * Upper-case names are looked up the same way as the other fields and need matching keys in
	 * the bundle.
	 */
	public static String TIMING_FROM_LABEL;
	
	public static String TIMING_INVALID_COLUMN;
	
	public static String TIMING_RUNTIME_SETTINGS_TYPE_LABEL;
	
	public static String TIMING_STEP_LABEL;
	
	public static String TIMING_TO_LABEL;
	
	public static String TIMING_UNIT_LABEL;
	
	public static String TIMING_VALUE_LABEL;
	
	public static String TIMING_VALUE_TYPE_LABEL;
	
	public static String TimingDialog_Column_Frequency;
	
	public static String TimingDialog_Column_Name;
	
	public static String TimingDialog_Column_PrescValue;
	
	public static String TimingDialog_Error_CannotCloneSettings;
	
	public static String TimingDialog_Error_ClockDisabled;
	
	public static String TimingDialog_Error;
	
	public static String TimingDialog_Error_InvalidInput;
	
	public static String TimingDialog_Error_MaxPercentageOver;
	
	public static String TimingDialog_Error_NegativeError;
	
	public static String TimingDialog_Error_NoUnitsInBean;
	
	public static String TimingDialog_ErrorDuplicatedItems;
	
	/**
	 * TimingDialog_Error tag 
	 */
	public static String TimingDialog_ErrorTag;
	
	public static String TimingDialog_ErrorUnit;

	public static String TimingDialog_Job_Label_Check;

	public static String TimingDialog_Job_Title_Close;

	public static String TimingDialog_Job_Title_SendSettings;

	public static String TimingDialog_Label_UncheckThis;

	public static String TimingDialog_LabelAutomaticValueSelected;

	public static String TimingDialog_Text_AdjustedValues;
	
	/**
	 * Advanced off Text
	 */
	public static String TimingDialog_Text_AdvancedOff;
	
	/**
	 * Advanced ON Text
	 */
	public static String TimingDialog_Text_AdvancedOn;
	
	public static String TimingDialog_Text_AllowedError;
	
	public static String TimingDialog_Text_AutoSelectTiming;
	
	public static String TimingDialog_Text_ClockPath;
	
	/**
	 * Minimal Timer Ticks text
	 */
	public static String TimingDialog_Text_MinimalTimerTicks;
	
	/**
	 * possible settings text   
	 */
	public static String TimingDialog_Text_PossibleSettings;
	
	/**
	 * Select Clock Cnf Text
	 */
	public static String TimingDialog_Text_Select_ClockCnf;
	
	/**
	 * Select Clock Cnf Text
	 */
	public static String TimingDialog_Text_SelectClockCnf;
	
	/**
	 * Unit Text
	 */
	public static String TimingDialog_Text_Unit;
	
	/**
	 * Title of the Timing dialog.
	 */
	public static String TimingDialog_Title;
	
	/**
	 * Title of second timing dialog (not save the changes).
	 */
	public static String TimingDialog_Title2;
	
	/**
	 * Allowed error tooltip
	 */
	public static String TimingDialog_ToolTip_AllowdError;
	
	public static String TimingDialog_ToolTip_AutoSelectTiming;
	
	public static String TimingDialog_Warning_NoUnits;

	/**
	 * The static initializer runs after all field declarations, so fields added anywhere in the
	 * class are filled when it loads.
	 */
	public static String TimingDialog_Warning_RecommendedValue;



	static {
        // initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

}
