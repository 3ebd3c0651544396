package com.lorridor.core.PEinterface.items;

import com.lorridor.core.defs.Types;
import com.lorridor.utils.NonNull;
import com.lorridor.utils.Nullable;

import java.math.BigInteger;

/**
 * This interface provides access to the Inspector Items which contains information external to the inspector data.
 */
public interface IPEInspectorTiming
{

    /**
     * the counter prescaler index for the property which is used to display and transform the
     * runtime setting value. For general purpose timing data the value is -1.
     * @return the index of the runtime setting.
     */
    public int getRuntimeSettingIndex();

    /**
     * Returns the initial value for the timing item or empty string from the general global timing property
     * @return intializationValue the manualy specified initialization value.
     */
    public @NonNull String getInitializationValue();

    /**
     * the unit of the timing item which description is obtained through general timing properties
     * interface function
     * PPEGTGetGlobalTimingProperties(PropertySymbol : Widestring; out GlblTimingInfo : TDoubleRecord; out RuntimeSetting : bool). Usually it is either processor
     * ticks
     * or microseconds. These units are used when the itemTimings are specified and can be different from the UI units used for the related timing items.
     * @return the unit of the timing item
     */
    public @NonNull String getUnit();

    /**
     * the precision of the timing item which description is obtained through general timing properties
     * interface function
     * PPEGTGetGlobalTimingProperties(PropertySymbol : Widestring; out GlblTimingInfo : TDoubleRecord; out BorlRuntimeSetting : bool).
     * @return the precision of the timing item, or NaN if not specified.
     */
    public double getPrecision();

    /**
     * if true the precision is in procent otherwise the UI value of the precision represents value which
     * tt be added/subtracted to/from a devided by the unspecified precision.
     * @return the isPrecisionInProcent.
     */
    public boolean isPrecisionInProcent();

    /**
     * the lowLimit value of the timing item which description is obtained through general timing
     * properties interface function
     * PPEGTGetGlobalTimingProperties(PropertySymbol : Widestring; out GlblTimingInfo : TDoubleRecord; out RuntimeSetting : bool).
     * @return
     */
    public @NonNull String getLowLimit();

    /**
     * the highLimit value of the timing item which description is obtained through general timing
     * properties interface function
     * PPEGTGetGlobalTimingProperties(PropertySymbol : Widestring; out GlblTimingInfo : TDoubleRecord; out RuntimeSetting : bool).
     * @return
     */
    public @NonNull String getHighLimit();

    /**
     * the list investigated for the timing item which description is obtained through general timing
     * properties interface function
     * PPEGTGetGlobalTimingProperties(PropertySymbol : Widestring; out GlblTimingInfo : TDoubleRecord; out RuntimeSetting : bool).
     * @return
     */
    public @Nullable String[] getList();

    /**
     * specifies the minimal counter ticks when showing the timing item value.
     * @return
     */
    public BigInteger getMinCounterTicks();

    /**
     * Returns the array of values to be requested by this sub-property. This is used for specific
     * pperty types which needs to request their own data from model component. This is currently supported for setting the CalculationType
     * property from the Timing component for the sub-property ClockSource.
     * @return
     */
    public @NonNull Object[] getClockSourceReqValues();

    /**
     * Returns the array of values to be requested by this sub-property. This is used for specific
     * pperty types which needs to request their own data from model component. This is currently supported for setting the CalculationType
     * property from the Timing component for the sub-property DevicePrescaler.
     * @return
     */
    public @NonNull Object[] getDevicePrescalerReqValues();

    /**
     * Returns the array of values to be requested by this sub-property. This is used for specific
     * pperty types which needs to request their own data from model component. This is currently supported for setting the CalculationType
     * property from the Timing component for the sub-property ExtendedCompPrescaler.
     * @return
     */
    public @NonNull Object[] getExtendedCompPrescalerReqValues();

    /**
     * Returns the flag which tells if the clock prescaler demands specific enabling/disabling handling
     * @param recItemIndex -1 if none of such available, otherwise index of the clock prescaler on the component
     * @param mode speed mode.
     * @return <code>true</code> in case the clock prescaler demands specific enabling/disabling handling.
     */
    public boolean isClockConfigurationEnabled( int recItemIndex, @NonNull Types.TSpeedMode mode);

    /**
     * Returns the flag if any clock prescaler demands specific enabling/disabling handling
     * @return
     */
    public boolean containsItemSpecificClockCfgControl();
}
