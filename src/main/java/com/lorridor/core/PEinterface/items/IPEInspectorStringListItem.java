package com.lorridor.core.PEinterface.items;

import com.lorridor.core.defs.Types;

/**
 * String list inspector item; the line count applies only to the MemoWithLines style.
 */
public interface IPEInspectorStringListItem extends IPEInspectorItem
{
    /**
     * Items of the string list.
     *
     * @return
     */
    public String[] getItems();

//---------------------------------------
//    --- UI Data
//---------------------------------------

    /**
     * Available values for UnsignedList and UnsignedString inspector string list style.
     *
     * @return
     */
    public Types.StringListItemStyle getUI_StringListStyle();

    /**
     * Returns the value how many lines should be in the list. This is valid with the style MemoWithLines
     * only.
     *
     * @return
     */
    public int getUI_NumDisplayedLinesInMemo();
}
