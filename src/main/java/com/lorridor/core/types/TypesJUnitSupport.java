/*
 * Builds a drop-down type from plain strings for tests: each string is wrapped in an
 * InspectorDropDownValue in list order, and the list is passed with 0 to
 * InspectorDropDownItemTypeSpec.
 */
package com.lorridor.core.types;

import com.lorridor.core.types.internal.InspectorDropDownItemTypeSpec;
import com.lorridor.utils.NonNull;

import java.util.ArrayList;
import java.util.List;

public class TypesJUnitSupport
    {
    @NonNull
    public static IInspectorDropDownItemTypeSpec createTypeForJUnitTest(@NonNull List<String> strItems)
        {
        List<IInspectorDropDownValue> list = new ArrayList<IInspectorDropDownValue>();

        for (String value : strItems)
            {
            // A null entry fails here only when assertions are enabled.
            assert value != null;
            list.add(new InspectorDropDownValue(value));
            }

        return new InspectorDropDownItemTypeSpec(list, 0);
        }
    }
