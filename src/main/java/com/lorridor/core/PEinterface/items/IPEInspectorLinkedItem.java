package com.lorridor.core.PEinterface.items;

import com.lorridor.utils.NonNull;

/**
 * This interface specifies the Inspector item link.
 *
 */
public interface IPEInspectorLinkedItem extends IPEInspectorInheritedLinkedItem
{
    /**
     * Specifies the SubFolder (relative path like "HC12" or "HC12\Base") of component package root for which the user can set the default linked file by
     *  manual aksing for the given property from the item view in the property inspector.
     * @return the default path of the linked file for the current item or empty string.
     */
    public @NonNull String getDefaultComponentSubFolder();
}
