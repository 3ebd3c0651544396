/*
 * Builds a workbench preference page that shows application-wide options as a two-column table and
 * writes them back to static settings on PEApplication. createContents loads the stored settings
 * and wraps each option in a PropertyLine with a display string and an editor type. It hands that
 * array to a TableViewer whose second column is editable through PropertyEditingSupport.
 * performDefaults swaps in a new array of default rows without saving anything, and performOk
 * reads the rows back by position, converts each string and calls saveSettings. The order of rows
 * in both arrays must therefore match the order in which performOk consumes them.
 */
package com.lorridor.core.preferences;

import com.lorridor.core.Messages;
import com.lorridor.core.PEApplication;
import com.lorridor.utils.NonNull;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnViewerToolTipSupport;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.PropertyPage;

public class PEEnvironmentOptions extends PropertyPage implements IWorkbenchPreferencePage {

    /** 0 index */
    @NonNull
    private static final String ZERO_INDEX      = "0";
    /** Editable options in the table. */
    Object[]                    propertyData;
    /** Table with editable options. */
    TableViewer                 tableViewer;

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.ui.IWorkbenchPreferencePage#init(org.eclipse .ui.IWorkbench)
     */
    @Override
    public void init(IWorkbench workbench) {
        // Editable properties are availble in the table only.
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.preference.PreferencePage#createContents( org.eclipse. swt.widgets.Composite)
     */
    @Override
    protected Control createContents(Composite parent) {
        // The help context is attached to the parent composite, not to the panel created next.
        setContextHelp(parent);
        Composite panel = new Composite(parent, SWT.NONE);
        panel.setLayout(new FillLayout());

        setTitle(Messages.PEEnvironmentOptions_Title);

        // Create table
        tableViewer = new TableViewer(panel, SWT.BORDER | SWT.FULL_SELECTION);
        Table table = tableViewer.getTable();
        table.setToolTipText("");

        // Headers
        table.setHeaderVisible(false);
        table.setLinesVisible(true);

        // First column
        TableColumn tableColumn = new TableColumn(table, SWT.LEFT);
        // A plain TableColumn with no editing support, so nothing in the first column can be
        // edited.
        tableColumn.setWidth(200);
        tableColumn.setResizable(true);

        // Second column
        TableViewerColumn tableViewerColumn = new TableViewerColumn(tableViewer, SWT.FULL_SELECTION);
        // The variable is reused for the second column, which comes from a TableViewerColumn so
        // that editing support can be attached to it further down.
        tableColumn = tableViewerColumn.getColumn();
        tableColumn.setWidth(200);
        tableColumn.setResizable(true);

        // LabelProvider
        tableViewer.setLabelProvider(new PropertyLineLabelProvider());

        // ContentProvider
        tableViewer.setContentProvider(new ArrayContentProvider());

        // Enables viewer-managed tooltips so that cell tooltips supplied by the label provider can
        // be shown; the table's own tooltip text was set to an empty string above.
        ColumnViewerToolTipSupport.enableFor(tableViewer);

        // Prepare data
        PEApplication.loadSettings();
        // loadSettings has already run, so the values read here are the stored ones. Every value
        // is kept as a string: the auto-connect flag as "true" or "false", and the inspector
        // column count lowered by one (3 columns are stored as "2"), which performOk adds back.
        // Rows must stay in this order, because performOk reads them by index 0 to 6.
        propertyData = new Object[] {
                new PropertyLine("autoConnectComp", "Auto connect component", PEApplication.autoConnectNewComp() ? "true"
                        : "false", "Try to set component device allocation, when added to project.",
                        PropertyLine.TYPE_YES_NO), new PropertyLine("enableNewComp",
                        "Enable new component in configuration", String.valueOf(PEApplication
                                .getEnableInConfigurationOption()),
                        "Automatically enable new component in configuration, when added to project.",
                        PropertyLine.TYPE_ENABLE_NEW_CNF), new PropertyLine("itemsViewLevel", "Default items view level",
                        String.valueOf(PEApplication.getItemsLevelDefault()),
                        "Select items view level after workspace start-up.", PropertyLine.TYPE_BASIC_ADVANCED_EXPERT),
                new PropertyLine("customViewPreference", "Preferred inspector views",
                        String.valueOf(PEApplication.customViewsPreference),
                        "Prefer either classic view (tree-based inspector), "
                                + " custom view (if supported for edited component) or Tabs View (graphical-based inspector)",
                        PropertyLine.TYPE_CUSTOM_VIEW_PREF),
                new PropertyLine("graphicalInspectorColumns", "Inspector columns count",
                        String.valueOf(PEApplication.graphicalInspectorColumns - 1),
                        "Default number of property columns in the Inspector - Tabs View mode. "
                                + "The number is applied if the layout is not specified in the component.",
                        PropertyLine.TYPE_GRAPHICAL_INSP_COLUMNS),
                new PropertyLine("undoRedoSteps", Messages.PEEnvironmentOptions_Option_UndoRedoSteps,
                        String.valueOf(PEApplication.undoRedoSteps), Messages.PEEnvironmentOptions_ToolTip_Option_UndoRedoSteps,
                        PropertyLine.TYPE_NUMBER), 
                new PropertyLine("loadDiffCompVersion", Messages.PEEnvironmentOptions_Option_LoadDiffCompVersion,
                        String.valueOf(PEApplication.loadDiffCompVersion), Messages.PEEnvironmentOptions_Tooltip_Option_LoadDiffCompVersion,
                        PropertyLine.TYPE_LOAD_DIFF_COMP_VERSION), 
        };

        // EditingSupport
        PropertyEditingSupport editingSupport = new PropertyEditingSupport(tableViewer, table);
        // Only the second column gets editing support, so only the values can be changed.
        tableViewerColumn.setEditingSupport(editingSupport);

        // Refresh table
        tableViewer.setInput(propertyData);
        // setInput passes the array to ArrayContentProvider, which yields one table row per
        // PropertyLine.
        tableViewer.refresh();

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
        propertyData = new Object[] {
                new PropertyLine("autoConnectComp", "Auto connect component", "true",
                        "Try to set component device allocation, when added to project.", PropertyLine.TYPE_YES_NO),
                new PropertyLine("enableNewComp", "Enable new component in configuration", ZERO_INDEX,
                        "Automatically enable new component in configuration, when added to project.",
                        PropertyLine.TYPE_ENABLE_NEW_CNF), new PropertyLine("itemsViewLevel", "Default items view level",
                        ZERO_INDEX, "Select items view level after workspace start-up.",
                        PropertyLine.TYPE_BASIC_ADVANCED_EXPERT), new PropertyLine("customViewPreference",
                        "Preferred inspector views", String.valueOf(PEApplication.customViewsPreferenceProduct),
                        "Prefer either classic view (tree-based inspector), "
                                + " custom view (if supported for edited component) or Tabs View (graphical-based inspector)",
                        PropertyLine.TYPE_CUSTOM_VIEW_PREF), new PropertyLine("graphicalInspectorColumns",
                        "Inspector columns count", ZERO_INDEX,
                        "Default number of property columns in the Inspector - Tabs View mode. "
                                + "The number is applied if the layout is not specified in the component.",
                        PropertyLine.TYPE_GRAPHICAL_INSP_COLUMNS), 
                 new PropertyLine("undoRedoSteps", Messages.PEEnvironmentOptions_Option_UndoRedoSteps, String.valueOf(PEApplication.undoRedoStepsDefault), Messages.PEEnvironmentOptions_ToolTip_Option_UndoRedoSteps, PropertyLine.TYPE_NUMBER), 
                 new PropertyLine("loadDiffCompVersion", Messages.PEEnvironmentOptions_Option_LoadDiffCompVersion,
                         ZERO_INDEX, Messages.PEEnvironmentOptions_Tooltip_Option_LoadDiffCompVersion,
                         PropertyLine.TYPE_LOAD_DIFF_COMP_VERSION), 
        };

        // Refresh table
        tableViewer.setInput(propertyData);
        // Only the rows are replaced; PEApplication keeps its values until performOk reads these
        // defaults back. Zero-index defaults become concrete values there: the column count "0" is
        // saved as 1 column.
        tableViewer.refresh();
        super.performDefaults();
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.preference.PreferencePage#performOk()
     */
    @Override
    public boolean performOk() {
        // Rows are consumed in the exact order built in createContents and performDefaults, and
        // index advances once per row. A non-numeric value makes Byte.valueOf or Integer.valueOf
        // throw NumberFormatException, which leaves this method before saveSettings, with the
        // earlier fields already assigned.
        int index = 0;
        // Any value other than exactly "true", including null, sets the flag to false.
        PEApplication.autoConnectComp = "true".equals(((PropertyLine) propertyData[index++]).propertyValue);
        PEApplication.enableNewComp = Byte.valueOf(((PropertyLine) propertyData[index++]).propertyValue);
        PEApplication.setItemsLevelDefault(Byte.valueOf(((PropertyLine) propertyData[index++]).propertyValue));
        PEApplication.customViewsPreference = Integer.valueOf(((PropertyLine) propertyData[index++]).propertyValue);
        // Adds back the one that was subtracted for display: "2" becomes 3 columns.
        PEApplication.graphicalInspectorColumns = Integer.valueOf(((PropertyLine) propertyData[index++]).propertyValue) + 1;
        PEApplication.undoRedoSteps = Integer.valueOf(((PropertyLine) propertyData[index++]).propertyValue);
        PEApplication.loadDiffCompVersion = Byte.valueOf(((PropertyLine) propertyData[index++]).propertyValue);
        // Persists all the settings together, after every assignment above has run.
        PEApplication.saveSettings();
        return super.performOk();
    }

    /**
     * Listener hooks that store no listener; isLabelProperty below returns false for every element
     * and property.
     */
    public void removeListener(ILabelProviderListener listener) {
    }

    public void addListener(ILabelProviderListener listener) {
    }

    public boolean isLabelProperty(Object element, String property) {
        return false;
    }

    /**
     * Set context help
     * 
     * @param panel
     *            area for searching for help identity as a parents
     */
    private static void setContextHelp(Composite panel) {
        // Looks up the workbench help system on each call and maps the given composite to this
        // page's fixed context identifier.
        PlatformUI.getWorkbench().getHelpSystem()
                .setHelp(panel, "com.freescale.lorridor.core.resource_info_property_page_context");
    }
}
