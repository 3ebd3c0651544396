package com.lorridor.core.PEinterface.items;

/**
 * This interface provides access to specific peripheral inspector items processing.
 */
public interface IPEInspectorPeripheralItem extends IPEInspectorItemWithDropDown, IPEInspectorItem
{

    /**
     * Used only for the peripheral read-only properties. True for SharedPeripheralMode returns True
     * for the Allocate property value of shared peripherals. For the unused peripheral it means,
     * that the peripheral don't need to be allocated. This helps to handle the checkboxes of
     * unused peripherals when the SCI group contains the Allocate property. The shared peripheral
     * mode is signaled by icon overlay in PESC.
     *
     * @return Whether the peripheral is shared.
     */
    public boolean is_AllowSharing();

    /**
     * This property is taken from the united SetAndRoutPeriphs access item of the Peripheral list
     * item (Allocate property is altered - set/hidden/item deleted).
     *
     * @return Whether it is allocated.
     */
    public boolean getAllocate();

    /**
     * Used only for the peripheral read-only properties. Setting True for SharedPeripheralMode sets
     * True for the SetPeriphImmediately property value of the peripheral. having True value of
     * SharedPeripheralMode property does not (or cannot) allow to change it's value. Use it
     * wherever necessary to change the peripheral selection. This should happen automatically when
     * the user uses the checkbox in PESC or makes a selection the usual way.
     *
     * @return True if it is in shared peripheral mode, otherwise false.
     */
    public boolean getSharedPeripheralMode();

    /**
     * //Used only for the peripheral read-only properties. Setting True for SharedPeripheralMode
     * sets True for the SetPeriphImmediately property value of the peripheral.<\n>
     * //having True value of SharedPeripheralMode property does not (or cannot) allow to change
     * it's value.<\n>
     * //Use it wherever necessary to change the peripheral selection.<\n>
     * //This should happen automatically when the user uses the checkbox in PESC or makes a
     * selection the usual way.
     * @param recSharedPeripheralMode set the shared peripheral mode.
     */
    public void setSharedPeripheralMode(boolean recSharedPeripheralMode);

}
