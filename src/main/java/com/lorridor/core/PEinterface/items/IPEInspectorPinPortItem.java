package com.lorridor.core.PEinterface.items;

import com.lorridor.utils.Nullable;

/**
 * Access to the port rail of a pin property item, so callers can find the port width and decide
 * when the direction may be checked.
 */
public interface IPEInspectorPinPortItem
{

    /**
     * Class inheriting from IPortDefinedPropertyItem or IPortDefinedSubPropertyItem placing to the I/O pins List and having attached pin Properties type is IP
     * This property is used to obtain the Port Rail ID value associated to the pin. Used for getting the port width.
     *
     * @return the port rail id of this port property item.
     */
    public @Nullable String getPortRailId();

    /**
     * This method returns true when the port rail direction depends upon another port rail direction, enabling adding rail pins in all modes.
     * @return Whether the routing is dependent on the direction, so the direction should be checked only when all pins are assigned.
     */
    public boolean isRoutingDependentOnTheDirection();
}
