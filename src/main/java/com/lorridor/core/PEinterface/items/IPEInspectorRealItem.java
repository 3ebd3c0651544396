package com.lorridor.core.PEinterface.items;

import com.lorridor.core.defs.Types;

/**
 * Real-number inspector item; getValue() is expected to lie between getMinValue() and
 * getMaxValue(), which a CC may override.
 */
public interface IPEInspectorRealItem extends IPEInspectorItem
{

    /**
     * Value of the real item.
     *
     * @return
     */
    public double getValue();

    /**
     * The expected min value of the item from the item definion which can be overriden by CC.
     *
     * @return
     */
    public double getMinValue();

    /**
     * The expected max value of the item from the item definion which can be overriden by CC.
     *
     * @return
     */
    public double getMaxValue();

    /**
     * Styles to be used for items of Real type.
     *
     * @return
     */
    public Types.RealNumItemStyle getUI_RealNumStyle();
}
