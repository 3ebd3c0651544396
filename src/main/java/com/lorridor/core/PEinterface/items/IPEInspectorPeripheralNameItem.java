package com.lorridor.core.PEinterface.items;

import com.lorridor.utils.Nullable;

/**
 * This type enables inspector items to get information about the name of peripheral. Also offers extended hints about name setting for custom type peripherals.
 */
public interface IPEInspectorPeripheralNameItem extends IPEInspectorStringPredecessorItem
{
    /**
     * Checks the name which is planned to be set to the peripheral. Works only on
     * peripherals which defined LinkID is zero.
     *
     * @param symbol the new peripheral name symbol. It can be one of the RESERVED_PEREPHERAL_NAMES_PAGE_SYMBOL and must be unique needed for source code rendering (
     *      is such symbol at the same time used for generating transfunctions symbols), can contain
     * numbers as well as strings and must not begin with numeric character.
     * @return The name symbol if is invalid, empty string if passes all the checks or error message if is invalid.
     */
    public @Nullable String validateCustomPeripheralName(String symbol);

}
