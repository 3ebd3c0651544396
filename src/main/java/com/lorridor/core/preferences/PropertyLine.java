/*
 * Models one row of the property table: a display name, a property key, its stored string value, a
 * tooltip, a read-only flag and a type code that decides how the value is encoded and shown. The
 * type constants and static label arrays are shared with the editing support, which uses each
 * array as a combo list and stores the chosen position as the value. getColumnText turns the
 * stored string back into display text for columns 0 and 1.
 */
package com.lorridor.core.preferences;

import com.lorridor.ui.Messages;
import com.lorridor.utils.NonNull;

class PropertyLine
{
  @NonNull
  private static final String TRUE = "true";
  /**
   * Types 1 and 2 store "true" or "false", types 0, 8 and 9 store free text, and the rest store a
   * numeric position in one of the label arrays below.
   */
  public static final int TYPE_STRING = 0;
  public static final int TYPE_YES_NO = 1;
  public static final int TYPE_ENABLE_DISABLE = 2;
  public static final int TYPE_INTEGER_YES_NO = 3;
  public static final int TYPE_MODULE_UPDATE_MAIN_EVENTS = 4;
  public static final int TYPE_MODULE_UPDATE_OTHER = 5;
  public static final int TYPE_ENABLE_NEW_CNF = 6;
  public static final int TYPE_BASIC_ADVANCED_EXPERT = 7;
  public static final int TYPE_NUMBER = 8;
  public static final int TYPE_FOLDER = 9;
  public static final int TYPE_CUSTOM_VIEW_PREF = 10;
  public static final int TYPE_GRAPHICAL_INSP_COLUMNS = 11;
  public static final int TYPE_LOAD_DIFF_COMP_VERSION = 12;
  public String fieldName;
  public String propertyName;
  public String propertyValue;
  public String toolTipText;
  public boolean readOnly;
  public int type;
  /**
   * Array order matters because stored positions and the true/false mapping pick entries by place,
   * so reordering or inserting labels changes how existing values display and save.
   */
  public static String[] typeTrueFalse = { Messages.PEProjectOptions_Value_Yes, Messages.PEProjectOptions_Value_No };
  public static String[] typeEnaDisabled = { Messages.PEProjectOptions_Value_Enabled, Messages.PEProjectOptions_Value_Disabled };
  public static String[] typeModuleUpdateMainEvents = { Messages.PEProjectOptions_Value_DoNotChange, Messages.PEProjectOptions_Value_SmartUpdate, Messages.PEProjectOptions_Value_DoNotGenerate };
  public static String[] typeModuleUpdateOther = { Messages.PEProjectOptions_Value_DoNotChange, Messages.PEProjectOptions_Value_SmartUpdate };
  public static String[] typeEnableNewComp = { Messages.PEProjectOptions_Value_InAllConfigurations, Messages.PEProjectOptions_Value_InActiveConfigurationOnly, Messages.PEProjectOptions_Value_AlwaysAsk };
  public static String[] typeViewLevel = { "Basic", "Advanced" };
  public static String[] customViewPref = { Messages.PEProjectOptions_CustomViewPrefTreeView, Messages.PEProjectOptions_CustomViewPrefCustomView, Messages.PEProjectOptions_CustomViewTabsView };
  /**
   * Each label is one greater than its position, so a stored "0" shows as "1" and a stored "3" as
   * "4".
   */
  public static String[] graphicalInspColumns = { "1", "2", "3", "4" };
  public static String[] typeloadDiffCompVersion = { Messages.PEProjectOptions_Value_AlwaysAsk, Messages.PEProjectOptions_Value_LoadAutomatically };
  
  /**
   * The tooltip falls back to the property key when ttext is null, and rows built with this
   * constructor are editable.
   */
  PropertyLine(String name, String key, String value, String ttext, int type)
  {
    this.fieldName = name;
    this.propertyName = key;
    this.propertyValue = value;
    this.type = type;
    this.toolTipText = key;
    if (ttext != null) {
      this.toolTipText = ttext;
    }
    this.readOnly = false;
  }
  
  PropertyLine(String name, String key, String value, String ttext, int type, boolean readOnly)
  {
    this.fieldName = name;
    this.propertyName = key;
    this.propertyValue = value;
    this.type = type;
    this.toolTipText = key;
    if (ttext != null) {
      this.toolTipText = ttext;
    }
    this.readOnly = readOnly;
  }
  
  /**
   * Column 0 shows the property key and column 1 the decoded value; other columns, unrecognised
   * types and any exception yield null.
   */
  public String getColumnText(int columnIndex)
  {
    try
    {
      switch (columnIndex)
      {
      case 0: 
        return this.propertyName;
      case 1: 
        switch (this.type)
        {
        case TYPE_YES_NO: 
          // Only an exact "true" shows the first label; every other string shows the second.
          return this.propertyValue.equals("true") ? typeTrueFalse[0] : typeTrueFalse[1];
        case TYPE_STRING: 
          return this.propertyValue;
        case TYPE_ENABLE_DISABLE: 
          return this.propertyValue.equals("true") ? typeEnaDisabled[0] : typeEnaDisabled[1];
        case TYPE_INTEGER_YES_NO: 
          // Indexes the label array with the stored number, so "1" gives typeTrueFalse[1]. A
          // non-numeric or out-of-range value throws, is printed by the catch below, and leads to
          // null.
          return typeTrueFalse[Integer.valueOf(this.propertyValue).intValue()];
        case TYPE_ENABLE_NEW_CNF: 
          return typeEnableNewComp[Integer.valueOf(this.propertyValue).intValue()];
        case TYPE_BASIC_ADVANCED_EXPERT: 
          return typeViewLevel[Integer.valueOf(this.propertyValue).intValue()];
        case TYPE_MODULE_UPDATE_MAIN_EVENTS: 
          return typeModuleUpdateMainEvents[Integer.valueOf(this.propertyValue).intValue()];
        case TYPE_MODULE_UPDATE_OTHER: 
          return typeModuleUpdateOther[Integer.valueOf(this.propertyValue).intValue()];
        case TYPE_NUMBER: 
          return this.propertyValue;
        case TYPE_FOLDER: 
          return this.propertyValue;
        case TYPE_CUSTOM_VIEW_PREF: 
          return customViewPref[Integer.valueOf(this.propertyValue).intValue()];
        case TYPE_GRAPHICAL_INSP_COLUMNS: 
          return graphicalInspColumns[Integer.valueOf(this.propertyValue).intValue()];
        case TYPE_LOAD_DIFF_COMP_VERSION: 
          return typeloadDiffCompVersion[Integer.valueOf(this.propertyValue).intValue()];
        }
        break;
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return null;
  }
  
  public boolean isReadOnly()
  {
    return this.readOnly;
  }
}
