/*
 * Builds a project property page for the project selected in the workbench and applies the edited
 * options back to its ProjectPE. When the project is loaded, createContents either delegates to
 * McuInitSettings (any mode other than classic) or, in classic mode, shows a two-column table of
 * PropertyLine rows that PropertyEditingSupport edits. Update modes are translated between enum
 * ordinals and table indices. The generated and static code directory rows get a read-only flag
 * when code generation is frozen. performOk records an undo step, then writes the first six rows
 * through setters and the rest through public fields or by name; projectPE stays null when nothing
 * is loaded, so performDefaults and performOk then only call the superclass.
 */
package com.lorridor.core.preferences;

import com.lorridor.core.Bean;
import com.lorridor.core.PEinterface.IPEProject;
import com.lorridor.core.ProjectManager;
import com.lorridor.core.ProjectPE;
import com.lorridor.core.defs.Types;
import com.lorridor.core.ui.dialogs.McuInitSettings;
import com.lorridor.debug.Logging;
import com.lorridor.ui.Messages;
import com.lorridor.utils.NonNull;
import com.lorridor.utils.text.UtilsText;

import java.lang.reflect.Field;
import java.text.MessageFormat;
import java.util.ArrayList;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnViewerToolTipSupport;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.PropertyPage;

public class PEProjectOptions extends PropertyPage {

    /** 1 index */
    @NonNull
    private static final String FIRST_INDEX  = "1";
    /** true index */
    @NonNull
    private static final String TRUE         = "true";
    /** false index */
    @NonNull
    private static final String FALSE        = "false";
    /** Project whose options are edited. */
    protected ProjectPE         projectPE;
    /** Table with editable options. */
    TableViewer                 tableViewer;
    /** Editable options in the table. */
    Object[]                    propertyData;
    /**
     * Created only in non-classic mode; performDefaults and performOk use it only when projectPE
     * is set and the project is in that mode.
     */
    McuInitSettings             mcuInitSettings;
    /**
     * Returned by createContents in every case; it holds either a message label, the
     * McuInitSettings content or the table.
     */
    protected Composite panel;

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.preference.PreferencePage#createContents( org.eclipse. swt.widgets.Composite)
     */
    @Override
    protected Control createContents(Composite parent) {

        // Add new panel
        panel = new Composite(parent, SWT.NONE);
        // A single equal-width column, so children stack vertically; the table fills its cell
        // through GridData.FILL_BOTH.
        panel.setLayout(new GridLayout(1, true));

        // Get project
        IProject project = getElement().getAdapter(IProject.class);
        // Null when the Eclipse project has no matching ProjectPE; that case is handled below
        // together with an unloaded structure.
        projectPE = ProjectManager.getDefault().findProjectByEclipseProject(project);

        // A generic title is set first; the loaded branch replaces it once the mode is known.
        setTitle(MessageFormat.format(Messages.PEProjectOptions_label_PEx_options, project.getName()));

        // Check project
        if ((projectPE == null) || !projectPE.isStructureLoaded()) {
            // Project is not loaded
            projectPE = null;
            // projectPE was just cleared, so performDefaults and performOk later skip all project
            // work; no context help is set on this path.
            Label label = new Label(panel, SWT.NONE);
            label.setText(Messages.PEProjectOptions_ProjectNotLoaded);
        } else {
            // Any mode other than pmCLASSIC gets the device-initialization title and, below, the
            // McuInitSettings panel instead of the table.
            if (projectPE.getPEmode() != IPEProject.pmCLASSIC)
                // Device initialization
                setTitle(MessageFormat.format(Messages.PEProjectOptions_title_DI_options, project.getName()));
            else
                setTitle(MessageFormat.format(Messages.PEProjectOptions_TitleOptions, project.getName()));

            if (projectPE.getPEmode() != IPEProject.pmCLASSIC) {
                // Device initialization mode
                mcuInitSettings = new McuInitSettings(panel);
                // Binds the settings panel to this project; its own performDefaults and performOK
                // do the work for this mode.
                mcuInitSettings.setProject(projectPE);
            } else {
                // Create table
                tableViewer = new TableViewer(panel, SWT.BORDER | SWT.FULL_SELECTION);
                Table table = tableViewer.getTable();
                table.setToolTipText("");
                table.setLayoutData(new GridData(GridData.FILL_BOTH));

                // Headers
                table.setHeaderVisible(true);
                table.setLinesVisible(true);

                // First column
                TableColumn tableColumn = new TableColumn(table, SWT.LEFT);
                tableColumn.setWidth(250);
                tableColumn.setResizable(true);
                // Headers are visible here, captioned with the option name and value messages.
                tableColumn.setText(Messages.PEProjectOptions_OptionName);

                // Second column
                TableViewerColumn tableViewerColumn = new TableViewerColumn(tableViewer, SWT.FULL_SELECTION);
                tableColumn = tableViewerColumn.getColumn();
                tableColumn.setWidth(200);
                tableColumn.setResizable(true);
                tableColumn.setText(Messages.PEProjectOptions_OptionValue);

                // LabelProvider
                tableViewer.setLabelProvider(new PropertyLineLabelProvider());

                // ContentProvider
                tableViewer.setContentProvider(new ArrayContentProvider());

                // Enables cell tooltips from the label provider; the table's own tooltip text was
                // set to an empty string above.
                ColumnViewerToolTipSupport.enableFor(tableViewer);

                // Prepare data: update mode ordinals 1 and 2 are reported as invalid, higher ones are shifted down by 2
                int updateReference = projectPE.mainModuleUpdate.ordinal();
                if ((updateReference > 0) && (updateReference < 3)) {
                    updateReference = 1;
                    // The out-of-range value is logged under the core plug-in identifier and shown
                    // as index 1, so saving the page without touching the row stores ordinal 3.
                    Logging.log(Messages.PEProjectOptions_ErrorMainModuleUpdateMode, "com.freescale.lorridor.core");
                } else
                    updateReference = (updateReference == 0) ? 0 : (updateReference - 2);
                String mainModuleUpdate = String.valueOf(updateReference);
                // The same mapping is repeated for event modules and then for other modules, each
                // with its own log message.
                updateReference = projectPE.eventModulesUpdate.ordinal();
                if ((updateReference > 0) && (updateReference < 3)) {
                    updateReference = 1;
                    Logging.log(Messages.PEProjectOptions_ErrorEventModulesUpdateMode, "com.freescale.lorridor.core");
                } else
                    updateReference = (updateReference == 0) ? 0 : (updateReference - 2);
                String eventModulesUpdate = String.valueOf(updateReference);
                updateReference = projectPE.otherModulesUpdate.ordinal();
                if ((updateReference > 0) && (updateReference < 3)) {
                    updateReference = 1;
                    Logging.log(Messages.PEProjectOptions_ErrorOtherModulesUpdateMode, "com.freescale.lorridor.core");
                } else
                    updateReference = (updateReference == 0) ? 0 : (updateReference - 2);
                String otherModulesUpdate = String.valueOf(updateReference);

                // The flag is set if the project freezes code generation or if any component's
                // generation mode is gcmDONT_WRITE; the bean scan stops at the first match. It
                // selects the read-only hint and the extra flag for the two code directory rows.
                boolean isSomeComponentFrozen = projectPE.isCodeGenerationFrozen();
                if (!isSomeComponentFrozen) {
                    ArrayList<Bean> beans = projectPE.getBeansCopy();
                    for (Bean bean : beans)
                        if (bean.getGenCodeMode() == Types.TGenCodeMode.gcmDONT_WRITE) {
                            isSomeComponentFrozen = true;
                            break;
                        }
                }
                // Fill table
                propertyData = new Object[] {
                        new PropertyLine("ProjectMainModule", Messages.PEProjectOptions_MainModuleName,
                                projectPE.getMainModuleName(), Messages.PEProjectOptions_MainModuleNameHint,
                                PropertyLine.TYPE_STRING),
                        new PropertyLine("EventsDirectory", Messages.PEProjectOptions_MainEventsDir,
                                projectPE.getEventsDirectory(), Messages.PEProjectOptions_MainEventsDirHint,
                                PropertyLine.TYPE_FOLDER),
                        new PropertyLine("GeneratedCodeDirectory", Messages.PEProjectOptions_GenCodeDir,
                                projectPE.getGeneratedCodeDirectory(),
                                (isSomeComponentFrozen ? Messages.PEProjectOptions_MsgReadOnlyProperty : null),
                                PropertyLine.TYPE_FOLDER,
                                isSomeComponentFrozen),
                        new PropertyLine(
                                "StaticCodeDirectory",
                                Messages.PEProjectOptions_StaticCodeDir,
                                projectPE.getStaticCodeDirectory(),
                                (isSomeComponentFrozen ? Messages.PEProjectOptions_MsgReadOnlyProperty : null),
                                PropertyLine.TYPE_FOLDER,
                                isSomeComponentFrozen),
                        new PropertyLine("DocumentationDir", Messages.PEProjectOptions_DocumentationDir,
                                projectPE.getDocumentationDir(), null, PropertyLine.TYPE_FOLDER),
                        new PropertyLine("ProjectSettingsDirectory", Messages.PEProjectOptions_ProjectSettingsDir,
                                projectPE.getProjectSettingsDirectory(), Messages.PEProjectOptions_ProjectSettingsDirHint,
                                PropertyLine.TYPE_FOLDER),
                        new PropertyLine("AssignInitComponentNameToPrph",
                                Messages.PEProjectOptions_AssignInitComponentNameToPrph,
                                projectPE.AssignInitComponentNameToPrph,
                                Messages.PEProjectOptions_AssignInitComponentNameToPrphHint,
                                PropertyLine.TYPE_YES_NO),
                        new PropertyLine("MainModuleUpdate", Messages.PEProjectOptions_UpdateMainModule,
                                mainModuleUpdate, Messages.PEProjectOptions_UpdateMainModuleHint,
                                PropertyLine.TYPE_MODULE_UPDATE_MAIN_EVENTS),
                        new PropertyLine("EventModulesUpdate", Messages.PEProjectOptions_UpdateEventModules,
                                eventModulesUpdate, Messages.PEProjectOptions_UpdateEventModulesHint,
                                PropertyLine.TYPE_MODULE_UPDATE_MAIN_EVENTS),
                        new PropertyLine("OverwriteEvents", Messages.PEProjectOptions_UpdateOtherUserModules,
                                otherModulesUpdate, Messages.PEProjectOptions_UpdateOtherUserModulesHint,
                                PropertyLine.TYPE_MODULE_UPDATE_OTHER),
                        new PropertyLine("GenerateISRs", Messages.PEProjectOptions_GenerateISRs,
                                projectPE.GenerateISRs, Messages.PEProjectOptions_GenerateISRsHint,
                                PropertyLine.TYPE_YES_NO),
                        new PropertyLine("DeleteUnusedEvents", Messages.PEProjectOptions_DelUnusedEvents,
                                projectPE.DeleteUnusedEvents, Messages.PEProjectOptions_DelUnusedEventsHint,
                                PropertyLine.TYPE_YES_NO),
                        new PropertyLine("DelUnusedPreviouslyGenFiles",
                                Messages.PEProjectOptions_DelUnusedPrevGenFiles,
                                projectPE.isDelUnusedPreviouslyGenFilesEnabled() ? TRUE : FALSE, null,
                                PropertyLine.TYPE_YES_NO),
                        new PropertyLine("GeneratedCodeFrozen", Messages.PEProjectOptions_GeneratedCodeFrozen,
                                projectPE.isCodeGenerationFrozen() ? TRUE : FALSE,
                                Messages.PEProjectOptions_GeneratedCodeFrozenHint, PropertyLine.TYPE_YES_NO),
                        new PropertyLine("GenerateCodeBeforeBuild", Messages.PEProjectOptions_GenerateCodeBeforeBuild,
                                projectPE.isCodeGenerationBeforeBuild() ? TRUE : FALSE,
                                Messages.PEProjectOptions_GenerateCodeBeforeBuildHint, PropertyLine.TYPE_YES_NO),
                        new PropertyLine("SaveProjectBeforeGeneration",
                                Messages.PEProjectOptions_SaveProjectCodeBeforeGeneration,
                                projectPE.isSaveProjectBeforeCodeGeneration() ? TRUE : FALSE,
                                Messages.PEProjectOptions_SaveProjectCodeBeforeGenerationHint,
                                PropertyLine.TYPE_YES_NO),
                        new PropertyLine("GenerateCodeGenLog", Messages.PEProjectOptions_GenerateCodeGenLog,
                                projectPE.isCodeGenerationLogEnabled() ? TRUE : FALSE,
                                Messages.PEProjectOptions_GenerateCodeGenLogHint, PropertyLine.TYPE_YES_NO),
                        new PropertyLine("CodeGenReference", Messages.PEProjectOptions_CodeGenerationReference,
                                String.valueOf(projectPE.getCodeGenReference()),
                                Messages.PEProjectOptions_CodeGenerationReferenceHint, PropertyLine.TYPE_NUMBER) };

                // EditingSupport
                PropertyEditingSupport editingSupport = new PropertyEditingSupport(tableViewer, table);
                // The editing support receives the project as well as the viewer and the table.
                editingSupport.projectPE = projectPE;
                // Only the value column is editable.
                tableViewerColumn.setEditingSupport(editingSupport);

                // Refresh table
                tableViewer.setInput(propertyData);
                tableViewer.refresh();
            }

            // Set context help
            setContextHelp(parent);
        }

        // Returned in every case; when the project is not loaded it holds only the message label.
        return panel;
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.preference.PreferencePage#performDefaults()
     */
    @Override
    protected void performDefaults() {
        // Restore defaults.
        if (projectPE != null)
            if (projectPE.getPEmode() != IPEProject.pmCLASSIC)
                mcuInitSettings.performDefaults();
            else {
                // Default rows in the same order that performOk reads by index. The update modes
                // default to "1", which is saved as ordinal 3. CodeGenReference keeps the
                // project's current number instead of a fixed default. Nothing reaches projectPE
                // until performOk runs.
                propertyData = new Object[] {
                        new PropertyLine("ProjectMainModule", Messages.PEProjectOptions_MainModuleName, "main",
                                Messages.PEProjectOptions_MainModuleNameHint, PropertyLine.TYPE_STRING),
                        new PropertyLine("EventsDirectory", Messages.PEProjectOptions_MainEventsDir, "Sources", null,
                                PropertyLine.TYPE_FOLDER),
                        new PropertyLine("GeneratedCodeDirectory", Messages.PEProjectOptions_GenCodeDir,
                                "Generated_Code", null, PropertyLine.TYPE_FOLDER), new PropertyLine(
                                "StaticCodeDirectory", Messages.PEProjectOptions_StaticCodeDir, "Generated_Code", null,
                                PropertyLine.TYPE_FOLDER),
                        new PropertyLine("DocumentationDir", Messages.PEProjectOptions_DocumentationDir,
                                "Documentation", null, PropertyLine.TYPE_FOLDER),
                        new PropertyLine("ProjectSettingsDirectory",
                                Messages.PEProjectOptions_ProjectSettingsDirectory, "Project_Settings", null,
                                PropertyLine.TYPE_FOLDER),
                        new PropertyLine("AssignInitComponentNameToPrph",
                                Messages.PEProjectOptions_AssignInitComponentNameToPrph, "true",
                                Messages.PEProjectOptions_AssignInitComponentNameToPrphHint, PropertyLine.TYPE_YES_NO),
                        new PropertyLine("MainModuleUpdate", Messages.PEProjectOptions_UpdateMainModule, "1",
                                Messages.PEProjectOptions_UpdateMainModuleHint, PropertyLine.TYPE_MODULE_UPDATE_MAIN_EVENTS),
                        new PropertyLine("EventModulesUpdate", Messages.PEProjectOptions_UpdateEventModules, "1",
                                Messages.PEProjectOptions_UpdateEventModulesHint, PropertyLine.TYPE_MODULE_UPDATE_MAIN_EVENTS),
                        new PropertyLine("OverwriteEvents", Messages.PEProjectOptions_UpdateOtherUserModules, "1",
                                Messages.PEProjectOptions_UpdateOtherUserModulesHint, PropertyLine.TYPE_MODULE_UPDATE_OTHER),
                        new PropertyLine("GenerateISRs", Messages.PEProjectOptions_GenerateISRs, FALSE,
                                Messages.PEProjectOptions_GenerateISRsHint, PropertyLine.TYPE_YES_NO),
                        new PropertyLine("DeleteUnusedEvents", Messages.PEProjectOptions_DelUnusedEvents, "true",
                                Messages.PEProjectOptions_DelUnusedEventsHint, PropertyLine.TYPE_YES_NO),
                        new PropertyLine("DelUnusedPreviouslyGenFiles",
                                Messages.PEProjectOptions_DelUnusedPrevGenFiles, TRUE, null,
                                PropertyLine.TYPE_YES_NO),
                        new PropertyLine("GeneratedCodeFrozen", Messages.PEProjectOptions_GeneratedCodeFrozen, FALSE,
                                Messages.PEProjectOptions_GeneratedCodeFrozenHint, PropertyLine.TYPE_YES_NO),
                        new PropertyLine("GenerateCodeBeforeBuild", Messages.PEProjectOptions_GenerateCodeBeforeBuild,
                                TRUE, Messages.PEProjectOptions_GenerateCodeBeforeBuildHint, PropertyLine.TYPE_YES_NO),
                        new PropertyLine("SaveProjectBeforeGeneration",
                                Messages.PEProjectOptions_SaveProjectCodeBeforeGeneration, TRUE,
                                Messages.PEProjectOptions_SaveProjectCodeBeforeGenerationHint,
                                PropertyLine.TYPE_YES_NO),
                        new PropertyLine("GenerateCodeGenLog", Messages.PEProjectOptions_GenerateCodeGenLog, FALSE,
                                Messages.PEProjectOptions_GenerateCodeGenLogHint, PropertyLine.TYPE_YES_NO),
                        new PropertyLine("CodeGenReference", Messages.PEProjectOptions_CodeGenerationReference,
                                String.valueOf(projectPE.getCodeGenReference()),
                                Messages.PEProjectOptions_CodeGenerationReferenceHint, PropertyLine.TYPE_STRING) };

                // Refresh table
                tableViewer.setInput(propertyData);
                tableViewer.refresh();
            }
        // Runs in every mode, and also when projectPE is null.
        super.performDefaults();
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.preference.PreferencePage#performOk()
     */
    @Override
    public boolean performOk() {
        // Store options
        if (projectPE != null) {
            // Store operation before ok
            projectPE.doPEoperation(UtilsText.format(Messages.PEProjectOptions_UndoProjectOptions));

            // doPEoperation has already run with the undo label before either branch writes
            // anything to the project.
            if (projectPE.getPEmode() != IPEProject.pmCLASSIC) {
                // Device initialization mode
                mcuInitSettings.performOK();
            } else {
                // The first six rows (main module name and five directories) go through setters in
                // fixed positions; rows from index 6 onward are handled by the loop below.
                int baseIdx = 0;
                projectPE.setMainModuleName(((PropertyLine) propertyData[baseIdx++]).propertyValue);
                projectPE.setEventsDirectory(((PropertyLine) propertyData[baseIdx++]).propertyValue);
                projectPE.setGeneratedCodeDirectory(((PropertyLine) propertyData[baseIdx++]).propertyValue);
                projectPE.setStaticCodeDirectory(((PropertyLine) propertyData[baseIdx++]).propertyValue);
                projectPE.setDocumentationDir(((PropertyLine) propertyData[baseIdx++]).propertyValue);
                projectPE.setProjectSettingsDirectory(((PropertyLine) propertyData[baseIdx++]).propertyValue);
                // For each remaining row, a public field named after the row's field name is used
                // first. Otherwise one of the four named cases below applies, and a row that
                // matches neither makes no change here. An exception in one row is printed and the
                // loop moves on to the next row.
                for (int i = baseIdx; i < propertyData.length; i++) {
                    PropertyLine propertyLine = (PropertyLine) propertyData[i];
                    try {
                        Field field = null;
                        try {
                            // getField sees only public fields, including inherited ones; a
                            // missing field leaves field null instead of throwing.
                            field = projectPE.getClass().getField(propertyLine.fieldName);
                        } catch (NoSuchFieldException e) {}

                        if (field != null) {
                            // The field is read as a String; a field of another type throws
                            // ClassCastException, which the outer handler prints.
                            String origValue = (String) field.get(projectPE);
                            // A null original always counts as changed; an equal value skips the
                            // write, so setDirty is called only when a field really changes.
                            if ((origValue == null) || !origValue.equals(propertyLine.propertyValue)) {
                                // The field is looked up again by the same name and set to the
                                // row's string.
                                projectPE.getClass().getField(propertyLine.fieldName).set(projectPE,
                                        propertyLine.propertyValue);
                                projectPE.setDirty();
                            }
                        } else if ("CodeGenReference".equals(propertyLine.fieldName)) {
                            // Code generation reference number
                            int codeRefNum = projectPE.getCodeGenReference();
                            // A non-numeric value moves on to the next row without calling
                            // setCodeGenReference, so the project keeps its number.
                            try {
                                codeRefNum = Integer.valueOf(propertyLine.propertyValue);
                            } catch (Exception e) {
                                continue;
                            }
                            projectPE.setCodeGenReference(codeRefNum);
                        } else if ("OverwriteEvents".equals(propertyLine.fieldName)) {
                            // Option values above 0 skip update mode ordinals 1 and 2
                            int updateReference = Integer.valueOf(propertyLine.propertyValue);
                            // Example: index "2" becomes ordinal 4, and "0" stays 0. An index past
                            // the end of the enum throws ArrayIndexOutOfBoundsException, which the
                            // outer catch prints.
                            updateReference = (updateReference > 0) ? (updateReference + 2) : updateReference;
                            projectPE.otherModulesUpdate = Types.TOverWriteUserModules.values()[updateReference];
                        } else if ("MainModuleUpdate".equals(propertyLine.fieldName)) {
                            // The same index-to-ordinal mapping, applied to the main module and
                            // then to event modules.
                            int updateReference = Integer.valueOf(propertyLine.propertyValue);
                            updateReference = (updateReference > 0) ? (updateReference + 2) : updateReference;
                            projectPE.mainModuleUpdate = Types.TOverWriteUserModules.values()[updateReference];
                        } else if ("EventModulesUpdate".equals(propertyLine.fieldName)) {
                            int updateReference = Integer.valueOf(propertyLine.propertyValue);
                            updateReference = (updateReference > 0) ? (updateReference + 2) : updateReference;
                            projectPE.eventModulesUpdate = Types.TOverWriteUserModules.values()[updateReference];
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Called once, after all rows are applied, and only in classic mode.
                projectPE.updatePEOptions();
            }
        }
        // Reached on every path, including when projectPE is null or the project is in
        // device-initialization mode.
        return super.performOk();
    }

    /**
     * Set context help
     * 
     * @param panel
     *            area for searching for help identity as a parents
     */
    protected void setContextHelp(Composite panel) {
        // The method is protected and non-static, so a subclass can supply its own help context;
        // it maps the given composite to this page's fixed identifier.
        PlatformUI.getWorkbench().getHelpSystem()
                .setHelp(panel, "com.freescale.lorridor.core.pe_project_options_context");
    }
}
