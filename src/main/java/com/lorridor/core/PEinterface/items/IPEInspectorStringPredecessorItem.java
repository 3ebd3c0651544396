package com.lorridor.core.PEinterface.items;

import com.lorridor.core.defs.Types;
import com.lorridor.utils.Nullable;

/**
 * This is a predecessor for IPEInspectorStringItem and IPEInspectorStringListItem as in general these two can have some properties in
 * common. If this applies one day, those common properties of IPEInspectorStringItem and IPEInspectorStringListItem should be moved here ...
 */
public interface IPEInspectorStringPredecessorItem extends IPEInspectorItem
{

    /**
     * The value describes how the string should be input in the inspector.
     *
     * @return
     */
    public @Nullable Types.StringItemStyle getUI_StringStyle();
}
