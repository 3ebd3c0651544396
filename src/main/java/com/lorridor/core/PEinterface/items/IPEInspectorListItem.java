package com.lorridor.core.PEinterface.items;

import com.lorridor.core.PEinterface.items.events.IPEInspectorListItemEventListener;
import com.lorridor.utils.NonNull;
import com.lorridor.utils.Nullable;

/**
 * This interface provides access to the Inspector List Items.
 */
public interface IPEInspectorListItem extends IPEInspectorItem
{
    //only get:
    public int getItemsCount();

    /**
     * Index of the first item that carries a name; returned as reported by the implementation,
     * with no range check here.
     */
    public int getItemsNameFirstIndex();

    /**
     * Returns the full name of the file, containing data for the list property, or empty string.
     * @return the full name of the file, containing the data, or empty vaule.
     */
    public @Nullable String getItemsFile();

    /**
     * Adds the listener to the list of listeners for this list item.
     * @param listener to be added to the list.
     */
    public void addItemChangedListener( @NonNull IPEInspectorListItemEventListener listener);

    /**
     * Removes the listener from the list of listeners for this list item.
     * @param listener to be removed from the list.
     */
    public void removeItemChangedListener( IPEInspectorListItemEventListener listener);

    /**
     * This flag should be FALSE when there is any dependency for the key-property value.
     * @return <code>true</code> if the items can be reordered for the item.
     */
    public boolean getItemsReorderingEnabled();

    //get+set:
    public IPEInspectorItem newItem();

    //delete
    public boolean delItem( int Index);

    //set index:
    public boolean moveItem( int ActIndex, int WantedIndex);

    //only get:
    public int getMinItems();
    /**
     * Upper bound on the number of list items, paired with getMinItems(); newItem() and delItem()
     * are expected to respect both bounds.
     */
    public int getMaxItems();
}
