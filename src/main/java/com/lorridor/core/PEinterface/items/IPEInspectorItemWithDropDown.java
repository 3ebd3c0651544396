package com.lorridor.core.PEinterface.items;

import com.lorridor.core.types.IInspectorDropDownValue;
import com.lorridor.core.types.IInspectorDropDownValueAndStatus;
import com.lorridor.utils.NonNull;

import java.util.List;

/**
 * Instances implementing this interface need to have a deterministic list of values to select from for certain property.
 */
public interface IPEInspectorItemWithDropDown
{

    /**
     * Returns the list of values at the time of request. The status of the value is used for color coding and other purposes.
     *
     * @return the list of values for this inspector item.
     */
    public @NonNull List<IInspectorDropDownValue> getDropDownValues();

    /**
     * Returns the list of values together with their status at the time of the request.
     *
     * @return the list of values for this inspector item.
     */
    public @NonNull List<IInspectorDropDownValueAndStatus> getDropDownValuesWithStatus();
}
