package com.lorridor.core.PEinterface.items.events;

import com.lorridor.core.PEinterface.items.IPEInspectorItem;
import com.lorridor.core.PEinterface.items.IPEInspectorListItem;

public interface IPEInspectorListItemEventListener
{
    //The main property of List was modified -> tree has to be refreshed:
    public void itemChanged( IPEInspectorListItem ListItem);

    /**
     * Called after a child item has been added to a list item.
     */
    public void childAdded( IPEInspectorListItem ParentItem, IPEInspectorItem ChildItem);

    /**
     * Called after a child has been removed; the removed child is not passed, so listeners must
     * rebuild from the parent.
     */
    public void childRemoved( IPEInspectorListItem ParentItem);

}
