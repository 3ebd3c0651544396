/*
 * Inherited item that exposes the selected component type, a nullable reference to the inherited
 * component and its integer comp ID; getRegCompType is deprecated.
 */
package com.lorridor.core.PEinterface.items;

import com.lorridor.core.repositories.IComponentReference;
import com.lorridor.utils.Nullable;

public interface IPEInspectorInheritedItem extends IPEInspectorInheritedLinkedItem {

    public @Deprecated  String getRegCompType();
    public                   String getSelectedComponentType();
    public @Nullable IComponentReference getInheritedComponentReference();
    public int               getInheritedCompID();

}
