/*
 * Base contract for expandable group items. Besides the expansion state, it gives display hints:
 * group style, tab placement and layout, wrapped column count, and table settings. The table
 * settings cover column and filter-key symbols, first-column label, visible rows, start index and
 * fixed width.
 */
package com.lorridor.core.PEinterface.items;

import com.lorridor.core.defs.Types;
import com.lorridor.utils.NonNull;
import com.lorridor.utils.Nullable;

public interface IPEInspectorGroupPredItem extends IPEInspectorItem {
	public boolean isExpanded();
	
	public boolean setExpanded( boolean expanded );
	
	public @NonNull Types.GroupItemStyle getUI_GroupStyle();
	
	public boolean getUI_DisplayedAtTab();

	public Types.UI_Layout getUI_Layout();
	public int		 getUI_NumColumnsInWrappedLayout();
	public int		 getUI_MaxTableColsInMasterDetail();
	public @NonNull String			getUI_TableColumnSymbols();
	public @NonNull String			getUI_TableFilterKeySymbol();
	public @NonNull String			getUI_TableFirstColumnLabel();
	public int			getUI_TableNumRowsDisplayed();
	/**
	 * Only the value-selection style may be null; the string getters are declared non-null.
	 */
	public @Nullable Types.GroupValueSelectionStyle getUI_ValueSelectionStyle();
	public int			getUI_TableRowStartIndex();
	public boolean		getUI_TableWidthIsFixed();
}
