/*
 * Supplies the JFace cell editors for a property table whose rows are PropertyLine objects, and
 * converts between each row's stored string and the editor's value. The viewer asks canEdit, then
 * getCellEditor, which preloads combo editors through getValue; after editing, setValue writes the
 * result back into propertyValue and refreshes the row. Combo-based types hold a list position,
 * the two-state types map position 0 to "true", and text types carry the string itself, guarded by
 * validators. Folder rows depend on projectPE being set, because both validation and saving
 * resolve paths against its project.
 */
package com.lorridor.core.preferences;

import com.lorridor.core.ProjectPE;
import com.lorridor.ui.Messages;
import com.lorridor.ui.editors.ComboBoxCellEditorAdvanced;
import com.lorridor.utils.NonNull;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.ICellEditorValidator;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.widgets.Table;

class PropertyEditingSupport
  extends EditingSupport
{
  @NonNull
  private static final String TRUE = "true";
  @NonNull
  private static final String FALSE = "false";
  private Table table;
  /**
   * Must be assigned before any TYPE_FOLDER row is validated or saved, because isProjectFolder
   * dereferences it without a null check.
   */
  public ProjectPE projectPE;
  
  /**
   * t is the table that every new cell editor is created on.
   */
  public PropertyEditingSupport(ColumnViewer viewer, Table t)
  {
    super(viewer);
    this.table = t;
  }
  
  /**
   * Rows flagged read-only get no editor, while elements that are not PropertyLine objects are
   * treated as editable.
   */
  protected boolean canEdit(Object element)
  {
    if ((element instanceof PropertyLine)) {
      return !((PropertyLine)element).isReadOnly();
    }
    return true;
  }
  
  /**
   * Returns true when sFolder can be resolved as a folder of the project owning projectPE. For
   * example, "src/gen" reaches the lookup, while "../gen" is rejected by the check below because
   * it contains "./".
   */
  boolean isProjectFolder(String sFolder)
  {
    // relative path segments are not accepted
    if ((sFolder.contains("./")) || (sFolder.contains(".\\"))) {
      return false;
    }
    // IProject.getFolder returns a handle whether or not the folder exists, so only an exception
    // thrown while resolving the path makes the result false.
    IProject project = this.projectPE.getProjectFile().getProject();
    try
    {
      project.getFolder(sFolder);
      return true;
    }
    catch (Exception e) {}
    return false;
  }
  
  /**
   * Builds a fresh editor on every call. Combo types list the labels from the matching
   * PropertyLine array and start on the position that getValue returns. A null result means no
   * editor, for other elements or unrecognised types.
   */
  protected CellEditor getCellEditor(Object element)
  {
    ComboBoxCellEditorAdvanced cellEditor = null;
    if ((element instanceof PropertyLine)) {
      switch (((PropertyLine)element).type)
      {
      case PropertyLine.TYPE_ENABLE_DISABLE: 
        cellEditor = new ComboBoxCellEditorAdvanced(this.table, PropertyLine.typeEnaDisabled, null, 12);
        cellEditor.setValue(getValue(element));
        return cellEditor;
      case PropertyLine.TYPE_YES_NO: 
        cellEditor = new ComboBoxCellEditorAdvanced(this.table, PropertyLine.typeTrueFalse, null, 12);
        cellEditor.setValue(getValue(element));
        return cellEditor;
      case PropertyLine.TYPE_INTEGER_YES_NO: 
        // Shares the Yes/No labels with TYPE_YES_NO, but its value round-trips as a numeric
        // position string rather than as "true" or "false".
        cellEditor = new ComboBoxCellEditorAdvanced(this.table, PropertyLine.typeTrueFalse, null, 12);
        cellEditor.setValue(getValue(element));
        return cellEditor;
      case PropertyLine.TYPE_MODULE_UPDATE_MAIN_EVENTS: 
        cellEditor = new ComboBoxCellEditorAdvanced(this.table, PropertyLine.typeModuleUpdateMainEvents, null, 12);
        cellEditor.setValue(getValue(element));
        return cellEditor;
      case PropertyLine.TYPE_MODULE_UPDATE_OTHER: 
        cellEditor = new ComboBoxCellEditorAdvanced(this.table, PropertyLine.typeModuleUpdateOther, null, 12);
        cellEditor.setValue(getValue(element));
        return cellEditor;
      case PropertyLine.TYPE_ENABLE_NEW_CNF: 
        cellEditor = new ComboBoxCellEditorAdvanced(this.table, PropertyLine.typeEnableNewComp, null, 12);
        cellEditor.setValue(getValue(element));
        return cellEditor;
      case PropertyLine.TYPE_BASIC_ADVANCED_EXPERT: 
        cellEditor = new ComboBoxCellEditorAdvanced(this.table, PropertyLine.typeViewLevel, null, 12);
        cellEditor.setValue(getValue(element));
        return cellEditor;
      case PropertyLine.TYPE_CUSTOM_VIEW_PREF: 
        cellEditor = new ComboBoxCellEditorAdvanced(this.table, PropertyLine.customViewPref, null, 12);
        cellEditor.setValue(getValue(element));
        return cellEditor;
      case PropertyLine.TYPE_GRAPHICAL_INSP_COLUMNS: 
        cellEditor = new ComboBoxCellEditorAdvanced(this.table, PropertyLine.graphicalInspColumns, null, 12);
        cellEditor.setValue(getValue(element));
        return cellEditor;
      case PropertyLine.TYPE_LOAD_DIFF_COMP_VERSION: 
        cellEditor = new ComboBoxCellEditorAdvanced(this.table, PropertyLine.typeloadDiffCompVersion, null, 12);
        cellEditor.setValue(getValue(element));
        return cellEditor;
      case PropertyLine.TYPE_STRING: 
        // Text rows reject null or empty input and accept anything else verbatim.
        TextCellEditor tcCellEditor = new TextCellEditor(this.table);
        tcCellEditor.setValidator(new ICellEditorValidator()
        {
          public String isValid(Object value)
          {
            if ((value == null) || ("".equals(value))) {
              return Messages.PEProjectOptions_ErrorEmptyValue;
            }
            return null;
          }
        });
        return tcCellEditor;
      case PropertyLine.TYPE_NUMBER: 
        // Accepts only strings that Integer.parseInt understands: "42" and "-7" pass, while "4.2",
        // "abc" or "3000000000" (beyond int range) return the not-a-number message.
        TextCellEditor ceNumber = new TextCellEditor(this.table);
        ceNumber.setValidator(new ICellEditorValidator()
        {
          public String isValid(Object value)
          {
            if ((value == null) || ("".equals(value))) {
              return Messages.PEProjectOptions_ErrorEmptyValue;
            }
            try
            {
              Integer.parseInt(value.toString());
            }
            catch (NumberFormatException e)
            {
              return Messages.PEProjectOptions_ErrorNotANmuber;
            }
            return null;
          }
        });
        return ceNumber;
      case PropertyLine.TYPE_FOLDER: 
        TextCellEditor ceFolder = new TextCellEditor(this.table);
        ceFolder.setValidator(new ICellEditorValidator()
        {
          public String isValid(Object value)
          {
            if ((value == null) || ("".equals(value))) {
              return Messages.PEProjectOptions_ErrorEmptyValue;
            }
            // Delegates to isProjectFolder, so a folder row also needs projectPE to be assigned.
            if (!PropertyEditingSupport.this.isProjectFolder((String)value)) {
              return Messages.PEProjectOptions_ErrorValueNotProjectFolder;
            }
            return null;
          }
        });
        return ceFolder;
      }
    }
    return null;
  }
  
  /**
   * Returns the value an editor expects: an Integer position for combo types, the raw string for
   * text types, and null for anything else.
   */
  protected Object getValue(Object element)
  {
    if ((element instanceof PropertyLine)) {
      switch (((PropertyLine)element).type)
      {
      // combo index 0 means "true", index 1 means "false"
      case PropertyLine.TYPE_ENABLE_DISABLE: 
        // Any non-null value other than exactly "false" selects position 0, so an unexpected
        // string opens on the first entry.
        if (((PropertyLine)element).propertyValue.equals("false")) {
          return new Integer(1);
        }
        return new Integer(0);
      case PropertyLine.TYPE_YES_NO: 
        if (((PropertyLine)element).propertyValue.equals("false")) {
          return new Integer(1);
        }
        return new Integer(0);
      case PropertyLine.TYPE_INTEGER_YES_NO: 
      case PropertyLine.TYPE_MODULE_UPDATE_MAIN_EVENTS: 
      case PropertyLine.TYPE_MODULE_UPDATE_OTHER: 
      case PropertyLine.TYPE_ENABLE_NEW_CNF: 
      case PropertyLine.TYPE_BASIC_ADVANCED_EXPERT: 
      case PropertyLine.TYPE_CUSTOM_VIEW_PREF: 
      case PropertyLine.TYPE_GRAPHICAL_INSP_COLUMNS: 
      case PropertyLine.TYPE_LOAD_DIFF_COMP_VERSION: 
        // The stored string is itself the position, so "2" selects the third entry. propertyValue
        // must hold a decimal integer here, or Integer.valueOf throws NumberFormatException.
        return Integer.valueOf(((PropertyLine)element).propertyValue);
      case PropertyLine.TYPE_NUMBER: 
        return ((PropertyLine)element).propertyValue;
      case PropertyLine.TYPE_STRING: 
        return ((PropertyLine)element).propertyValue;
      case PropertyLine.TYPE_FOLDER: 
        return ((PropertyLine)element).propertyValue;
      }
    }
    return null;
  }
  
  /**
   * Writes the edited value back into the row's propertyValue, then asks the viewer to refresh
   * that element so the label provider redraws it.
   */
  protected void setValue(Object element, Object value)
  {
    // A value that is not an Integer leaves iValue at 0, so combo types store their first entry.
    int iValue = 0;
    if ((value instanceof Integer)) {
      iValue = ((Integer)value).intValue();
    }
    if ((element instanceof PropertyLine)) {
      switch (((PropertyLine)element).type)
      {
      case PropertyLine.TYPE_ENABLE_DISABLE: 
        ((PropertyLine)element).propertyValue = (iValue == 0 ? "true" : "false");
        break;
      case PropertyLine.TYPE_YES_NO: 
        ((PropertyLine)element).propertyValue = (iValue == 0 ? "true" : "false");
        break;
      case PropertyLine.TYPE_INTEGER_YES_NO: 
      case PropertyLine.TYPE_MODULE_UPDATE_MAIN_EVENTS: 
      case PropertyLine.TYPE_MODULE_UPDATE_OTHER: 
      case PropertyLine.TYPE_ENABLE_NEW_CNF: 
      case PropertyLine.TYPE_BASIC_ADVANCED_EXPERT: 
      case PropertyLine.TYPE_CUSTOM_VIEW_PREF: 
      case PropertyLine.TYPE_GRAPHICAL_INSP_COLUMNS: 
      case PropertyLine.TYPE_LOAD_DIFF_COMP_VERSION: 
        ((PropertyLine)element).propertyValue = String.valueOf(iValue);
        break;
      case PropertyLine.TYPE_STRING: 
      case PropertyLine.TYPE_NUMBER: 
        // An empty or null edit keeps the previous value instead of clearing it.
        if (!"".equals(value)) {
          if (value != null) {
            ((PropertyLine)element).propertyValue = ((String)value);
          }
        }
        break;
      case PropertyLine.TYPE_FOLDER: 
        // Repeats the folder validator's checks, so a rejected path leaves propertyValue
        // unchanged.
        if (("".equals(value)) || (value == null) || (!isProjectFolder((String)value))) {
          break;
        }
        ((PropertyLine)element).propertyValue = ((String)value);
        break;
      default: 
        break;
      }
    }
    // Runs for every element, including unchanged or non-PropertyLine ones. The null property list
    // makes the viewer refresh the whole item.
    getViewer().update(element, null);
  }
}
