package com.lorridor.core.PEinterface.items;

/**
 * This type provides string parameters.
 *
 */
public interface IPEInspectorStringItem extends IPEInspectorItem
{
//---------------------------------------
//    --- Item values
//---------------------------------------

    /**
     * Returns the minimal string length for the string property. The retrieving of property type
     * requires full definitions so can take time.
     *
     * @return
     */
    public int getMinLength();

    /**
     * Returns the maximal string length for the string property. The retrieving of property type
     * requires full definitions so can take time.
     *
     * @return
     */
    public int getMaxLength();
}
