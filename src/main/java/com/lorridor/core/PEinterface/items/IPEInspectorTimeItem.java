package com.lorridor.core.PEinterface.items;

import java.util.Date;

/**
 * Time inspector item; getTime() and setTime() use NaN to mean the item is not ready, so callers
 * must test with Double.isNaN rather than ==.
 */
public interface IPEInspectorTimeItem extends IPEInspectorItem
{

    /**
     * Returns the time requested by the core possibly converted to the UI units.
     *
     * @return the time requested by the core if the item ready for setting or NAN.
     */
    public double getTime();

    /**
     * Sets the time requested by the core possibly converted to the UI units.
     *
     * @param time the time valueto be set from the core. or NAN if the item is not ready for setting up. The units of the timing item are determined by the value of its
     *      PropertyFullSymbol from the global timing property which description is obtained through general time properties interface function
     * PPEGTGetGlobalTimingProperties(PropertySymbol : Widestring; out GlblTimingInfo : TDoubleRecord; out RuntimeSetting : bool). Usually it is either processor ticks
     * or microseconds.
     */
    public void setTime( double time);

    /**
     * Returns the actual time from the source universally. Time is taken from the current inspector item value.
     *
     * @return the time requested by the UI.
     */
    public Date getJavaTime();

}
