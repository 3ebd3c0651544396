/*
 * Describes how one timing value may be entered: its low and high limit strings, a bit mask of
 * allowed unit families, a default unit that an override can replace, per-speed-mode prescaler
 * requirements, and per-clock-configuration enable flags. The unit mask feeds getUnitsTable, and
 * parseNumberValue uses that table to split user text into a number and a unit it accepts. clone
 * gives the copy its own per-speed-mode arrays. equals and hashCode cover the same 23 fields, so
 * the two stay consistent.
 */
package com.lorridor.core.db;

import com.lorridor.core.defs.Types;
import com.lorridor.utils.NonNull;
import com.lorridor.utils.Nullable;
import com.lorridor.utils.number.NumberFormatter;

import java.math.BigInteger;
import java.util.Arrays;
import java.util.Vector;

public class TimingSettings implements Cloneable {

    /**
     * Timing kinds are consecutive values 0, 1 and 2, unlike the unit constants below, which are
     * single bits.
     */
    public static final int TIMING_FIXED = 0;
    public static final int TIMING_LIMITS = TIMING_FIXED + 1;
    public static final int TIMING_LIST = TIMING_FIXED + 2;
    /**
     * Each unit flag is a distinct power of two so they can be OR-ed into unitTypes; for example
     * unitTIME | unitFREQ is 6. unitTypesIdStrings lists their names in this same bit order.
     */
    public static final int unitTICKS = 1;
    public static final int unitTIME = 2;
    public static final int unitFREQ = 4;
    public static final int unitBAUD = 8;
    public static final int unitBITS = 16;
    public static final int unitPRCNT = 32;
    public static final int unitTIMER_TICKS = 64;

    public int runtimeSetting;

    /**
     * Creates a new <code>TimingSettings</code> object and copies this settings
     * into the new object.
     *
     * @see java.lang.Object#clone()
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        // super.clone copies every field shallowly, so without the fresh arrays below the copy
        // would share its prescaler arrays with this object.
        TimingSettings newObj = (TimingSettings) super.clone();
        newObj.reqDevPresc = new Object[Types.TSpeedMode.numIndexedSpeedModes()];
        newObj.reqExtCompPresc = new Object[Types.TSpeedMode.numIndexedSpeedModes()];
        newObj.reqSrcClkPresc = new Object[Types.TSpeedMode.numIndexedSpeedModes()];
        // The outer array is copied, but arraycopy copies row references, so the Boolean[] rows
        // themselves stay shared between the original and the copy.
        Boolean[][] enabledClkCnfgsTmp = this.enabledClkCnfgs;
        if (enabledClkCnfgsTmp != null) {
            newObj.enabledClkCnfgs = new Boolean[enabledClkCnfgsTmp.length][];
        }
        // The three prescaler arrays must hold at least numIndexedSpeedModes elements, or
        // arraycopy throws IndexOutOfBoundsException.
        System.arraycopy(this.reqDevPresc, 0, newObj.reqDevPresc, 0, Types.TSpeedMode.numIndexedSpeedModes());
        System.arraycopy(this.reqExtCompPresc, 0, newObj.reqExtCompPresc, 0, Types.TSpeedMode.numIndexedSpeedModes());
        System.arraycopy(this.reqSrcClkPresc, 0, newObj.reqSrcClkPresc, 0, Types.TSpeedMode.numIndexedSpeedModes());
        if (enabledClkCnfgsTmp != null) {
            System.arraycopy(this.enabledClkCnfgs, 0, newObj.enabledClkCnfgs, 0, enabledClkCnfgsTmp.length);
        }
        return newObj;
    }

    public int timingInfo;

    public String unitText;
    // Bit mask of the supported unit types (unitTICKS, unitTIME, ...).
    public int unitTypes;

    public String defaultUnit;
    public String defaultUnitOverridden;

    public String unitTypesString;

    @NonNull
    public static final String EMPTY_STRING = "";
    @NonNull
    public String lowLimitString = EMPTY_STRING;
    @NonNull
    public String highLimitString = EMPTY_STRING;
    public double precision;
    public String minCounterTicksHint;
    public String[] listOfValues;
    public boolean precInProc;
    public boolean allowAutomaticValue = false;
    public boolean allowTimerTicks = true;

    public boolean initValueAutomatic = false;
    public String initValue;

    /**
     * Each array has one slot per indexed speed mode, and clone sizes its fresh copies by the same
     * count.
     */
    public Object[] reqDevPresc = new Object[Types.TSpeedMode.numIndexedSpeedModes()],
            reqExtCompPresc = new Object[Types.TSpeedMode.numIndexedSpeedModes()],
            reqSrcClkPresc = new Object[Types.TSpeedMode.numIndexedSpeedModes()];
    public BigInteger minCounterTicks;
    public boolean overclocked;
    @NonNull
    public Boolean[][] enabledClkCnfgs = new Boolean[Types.TSpeedMode.numIndexedSpeedModes()][];

    public Types.TTimingType timingType = null;

    public void setLowLimit(@Nullable String lowLimit) {
        // Mapping null to the empty string keeps getLowLimit non-null.
        this.lowLimitString = lowLimit == null ? EMPTY_STRING : lowLimit;
    }

    @NonNull
    public String getLowLimit() {
        return lowLimitString;
    }

    public void setHighLimit(@Nullable String highLimit) {
        this.highLimitString = highLimit == null ? EMPTY_STRING : highLimit;
    }

    @NonNull
    public String getHighLimit() {
        return highLimitString;
    }

    public String getDefaultUnit() {
        // A non-null override always wins; otherwise the configured default is returned, which may
        // itself be null.
        if (defaultUnitOverridden != null) {
            return defaultUnitOverridden;
        }
        return defaultUnit;
    }

    public boolean isTimerTicksAllowed() {
        // Timer ticks need both the unitTIMER_TICKS bit and the allowTimerTicks switch, so
        // clearing the switch hides the unit even when the mask permits it.
        if (((unitTypes & TimingSettings.unitTIMER_TICKS) != 0) &&
                allowTimerTicks) {
            return true;
        }
        return false;
    }

    public boolean containsItemSpecificClockCfgControl() {
        // Returns true as soon as any slot holds a non-empty row, and false for an empty outer
        // array or all-null rows.
        for (int i = 0; i < enabledClkCnfgs.length; i++) {
            if ((enabledClkCnfgs[i] != null) && (enabledClkCnfgs[i].length > 0)) {
                return true;
            }
        }
        return false;
    }

    /**
     * @param clkCnfIndex 1-based clock configuration index
     * @return the item-specific enable flag, or true when none is set
     */
    public boolean isItemSpecificClockCfgEnabled(int clkCnfIndex) {
        // The index is 1-based, so slot i holds configuration i + 1. An index of zero or less, an
        // index above the array length, and an absent or empty row all fall through to
        // "enabled". Only the first element of a row is consulted.
        if (clkCnfIndex > 0 && clkCnfIndex <= enabledClkCnfgs.length && enabledClkCnfgs[clkCnfIndex - 1] != null
                && enabledClkCnfgs[clkCnfIndex - 1].length > 0) {
            // The stored Boolean is unboxed here, so a null first element would throw
            // NullPointerException.
            return enabledClkCnfgs[clkCnfIndex - 1][0];
        }
        return true;
    }

    @NonNull
    public static final String[] timingInfoIdStrings = {
            "default", "PWM", "watchdog", "AD", "CAN"
    };
    @NonNull
    public static final String[] unitTypesIdStrings = {
            "ticks", "time", "freq", "baud", "bits", "percent", "timer_ticks"
    };

    @NonNull
    public static final String PERCENT = "%";
    @NonNull
    public static final String UNIT_SEC = "sec";
    @NonNull
    public static final String UNIT_MSEC = "ms";
    @NonNull
    public static final String UNIT_USEC = "\u00B5s";
    /**
     * The ASCII spelling of microseconds; parseNumberValue rewrites it to UNIT_USEC so only one
     * form is stored.
     */
    @NonNull
    public static final String UNIT_USEC_COMPATIBILITY = "us";
    @NonNull
    public static final String UNIT_HERTZ = "Hz";
    @NonNull
    public static final String UNIT_KHERTZ = "kHz";
    @NonNull
    public static final String UNIT_MHERTZ = "MHz";
    @NonNull
    public static final String UNIT_BAUD = "baud";
    @NonNull
    public static final String UNIT_TICKS = "ticks";
    @NonNull
    public static final String UNIT_TIMER_TICKS = "timer-ticks";
    @NonNull
    public static final String UNIT_KBIT = "kbit/s";
    @NonNull
    public static final String UNIT_BIT = "bit/s";
    @NonNull
    public static final String[] STR_UNITS_TICKS = { UNIT_TICKS };
    @NonNull
    public static final String[] STR_UNITS_TIME =
            {UNIT_USEC, UNIT_MSEC, UNIT_SEC};
    @NonNull
    public static final String[] STR_UNITS_FREQ =
            {UNIT_HERTZ, UNIT_KHERTZ, UNIT_MHERTZ};
    @NonNull
    public static final String[] STR_UNITS_BAUD = { UNIT_BAUD };
    @NonNull
    public static final String[] STR_UNITS_BITS =
            {UNIT_BIT, UNIT_KBIT};
    @NonNull
    public static final String[] STR_UNITS_PERCENT = { PERCENT };
    @NonNull
    public static final String[] STR_UNITS_TIMER_TICKS = { UNIT_TIMER_TICKS };

    /**
     * @return the unit names allowed by unitTypes
     */
    @NonNull
    public Vector<String> getUnitsTable() {
        // Units are appended in flag-bit order, so unitTypes = 6 yields µs, ms, sec, Hz, kHz, MHz;
        // a mask of zero with timer ticks disallowed yields an empty vector.
        Vector<String> unitsTable = new Vector<String>();

        if ((unitTypes & TimingSettings.unitTICKS) != 0) {
            unitsTable.addAll(Arrays.asList(STR_UNITS_TICKS));
        }
        if ((unitTypes & TimingSettings.unitTIME) != 0) {
            unitsTable.addAll(Arrays.asList(STR_UNITS_TIME));
        }
        if ((unitTypes & TimingSettings.unitFREQ) != 0) {
            unitsTable.addAll(Arrays.asList(STR_UNITS_FREQ));
        }
        if ((unitTypes & TimingSettings.unitBAUD) != 0) {
            unitsTable.addAll(Arrays.asList(STR_UNITS_BAUD));
        }
        if ((unitTypes & TimingSettings.unitBITS) != 0) {
            unitsTable.addAll(Arrays.asList(STR_UNITS_BITS));
        }
        if ((unitTypes & TimingSettings.unitPRCNT) != 0) {
            unitsTable.addAll(Arrays.asList(STR_UNITS_PERCENT));
        }
        // Uses isTimerTicksAllowed rather than the bare bit so that allowTimerTicks is also
        // honoured.
        if (isTimerTicksAllowed()) {
            unitsTable.addAll(Arrays.asList(STR_UNITS_TIMER_TICKS));
        }
        return unitsTable;
    }

    /**
     * Splits a value like "10 ms" into its number and unit parts.
     *
     * @param strValue the value in decimal format
     * @return the number and the unit
     */
    @NonNull
    public String[] parseNumberValue(String strValue, double defaultValue, String defaultParseUnit) {
        String[] result = {EMPTY_STRING, EMPTY_STRING};
        String numberChars = "0123456789.,";
        if (strValue != null) {
            int i;
            // Scans the leading run of digits, dots and commas; for "10 ms" the loop stops at
            // index 2, giving "10" and, after trim, "ms". A leading sign or space is not in the
            // set, so such input produces an empty number part.
            for (i = 0; i < strValue.length(); i++) {
                if (numberChars.indexOf(strValue.charAt(i)) == -1) {
                    break;
                }
            }
            result[0] = strValue.substring(0, i);
            result[1] = strValue.substring(i).trim();
            // An empty unit part takes defaultParseUnit before the table lookup, so that unit too
            // is checked against the allowed units.
            if (EMPTY_STRING.equals(result[1])) {
                result[1] = defaultParseUnit;
            }
            if (UNIT_USEC_COMPATIBILITY.equals(result[1])) {
                result[1] = UNIT_USEC;
            }
            Vector<String> unitsTable = getUnitsTable();
            if (unitsTable != null) {
                String unit = getDefaultUnit();

                // Matching ignores case and adopts the table's spelling, so "MS" becomes "ms"; a
                // unit not in the table falls back to getDefaultUnit, which can be null.
                for (String tmpunit : unitsTable) {
                    if (tmpunit.equalsIgnoreCase(result[1])) {
                        unit = tmpunit;
                        break;
                    }
                }
                result[1] = unit;
            }
        }
        // A missing number, either from null input or from text with no leading digits, is filled
        // from defaultValue unless it is NaN; NaN leaves the number part empty.
        if (EMPTY_STRING.equals(result[0]) && !Double.isNaN(defaultValue)) {
            result[0] = NumberFormatter.formatDoubleToNiceString(defaultValue);
        }
        // Repeats the fallback for the null-input path, which skips the block above; a null
        // default unit from the table lookup is not caught here because equals on the empty string
        // is false for null.
        if (EMPTY_STRING.equals(result[1])) {
            result[1] = defaultParseUnit;
        }
        if (UNIT_USEC_COMPATIBILITY.equals(result[1])) {
            result[1] = UNIT_USEC;
        }
        //Ensure the decimal separator is dot for calculations
        result[0] = result[0].replace(",", ".");

        return result;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // 1231 and 1237 are the values Boolean.hashCode uses for true and false.
        result = prime * result + (allowAutomaticValue ? 1231 : 1237);
        result = prime * result + (allowTimerTicks ? 1231 : 1237);
        result = prime * result + ((defaultUnit == null) ? 0 : defaultUnit.hashCode());
        result = prime * result + ((defaultUnitOverridden == null) ? 0 : defaultUnitOverridden.hashCode());
        result = prime * result + ((highLimitString == null) ? 0 : highLimitString.hashCode());
        result = prime * result + ((initValue == null) ? 0 : initValue.hashCode());
        result = prime * result + (initValueAutomatic ? 1231 : 1237);
        // Arrays.hashCode hashes the array contents and returns 0 for a null array, which matches
        // the Arrays.equals comparisons in equals.
        result = prime * result + Arrays.hashCode(listOfValues);
        result = prime * result + ((lowLimitString == null) ? 0 : lowLimitString.hashCode());
        result = prime * result + ((minCounterTicks == null) ? 0 : minCounterTicks.hashCode());
        result = prime * result + ((minCounterTicksHint == null) ? 0 : minCounterTicksHint.hashCode());
        result = prime * result + (overclocked ? 1231 : 1237);
        result = prime * result + (precInProc ? 1231 : 1237);
        long temp;
        temp = Double.doubleToLongBits(precision);
        // Folding the 64-bit pattern this way gives the same value as Double.hashCode(precision).
        result = prime * result + (int) (temp ^ (temp >>> 32));
        result = prime * result + Arrays.hashCode(reqDevPresc);
        result = prime * result + Arrays.hashCode(reqExtCompPresc);
        result = prime * result + Arrays.hashCode(reqSrcClkPresc);
        result = prime * result + runtimeSetting;
        result = prime * result + timingInfo;
        // enabledClkCnfgs is left out here and in equals, so two objects that differ only in
        // clock-configuration flags are equal and hash alike.
        result = prime * result + ((timingType == null) ? 0 : timingType.hashCode());
        result = prime * result + ((unitText == null) ? 0 : unitText.hashCode());
        result = prime * result + unitTypes;
        result = prime * result + ((unitTypesString == null) ? 0 : unitTypesString.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Comparing exact classes means a subclass instance never equals a plain TimingSettings,
        // even with identical fields.
        if (getClass() != obj.getClass()) {
            return false;
        }

        TimingSettings thisObj = this;
        TimingSettings other = (TimingSettings) obj;
        if (thisObj.allowAutomaticValue != other.allowAutomaticValue) {
            return false;
        }
        if (thisObj.allowTimerTicks != other.allowTimerTicks) {
            return false;
        }
        if (thisObj.defaultUnit == null) {
            if (other.defaultUnit != null) {
                return false;
            }
        } else if (!defaultUnit.equals(other.defaultUnit)) {
            return false;
        }
        if (thisObj.defaultUnitOverridden == null) {
            if (other.defaultUnitOverridden != null) {
                return false;
            }
        } else if (!defaultUnitOverridden.equals(other.defaultUnitOverridden)) {
            return false;
        }
        // Calls equals on the field without a null check, relying on the non-null invariant that
        // the limit setters keep.
        if (!(thisObj.highLimitString.equals(other.highLimitString))) {
            return false;
        }
        if (thisObj.initValue == null) {
            if (other.initValue != null) {
                return false;
            }
        } else if (!initValue.equals(other.initValue)) {
            return false;
        }
        if (thisObj.initValueAutomatic != other.initValueAutomatic) {
            return false;
        }
        if (!Arrays.equals(listOfValues, other.listOfValues)) {
            return false;
        }
        if (!(thisObj.lowLimitString.equals(other.lowLimitString))) {
            return false;
        }
        if (thisObj.minCounterTicks == null) {
            if (other.minCounterTicks != null) {
                return false;
            }
        } else if (!minCounterTicks.equals(other.minCounterTicks)) {
            return false;
        }
        if (thisObj.minCounterTicksHint == null) {
            if (other.minCounterTicksHint != null) {
                return false;
            }
        } else if (!minCounterTicksHint.equals(other.minCounterTicksHint)) {
            return false;
        }
        if (thisObj.overclocked != other.overclocked) {
            return false;
        }
        if (thisObj.precInProc != other.precInProc) {
            return false;
        }
        // Comparing bit patterns makes NaN equal to NaN and keeps 0.0 and -0.0 distinct, matching
        // the hash above.
        if (Double.doubleToLongBits(thisObj.precision) != Double
                .doubleToLongBits(other.precision)) {
            return false;
        }
        // Prescaler arrays are compared element by element with each element's own equals, not by
        // array identity.
        if (!Arrays.equals(reqDevPresc, other.reqDevPresc)) {
            return false;
        }
        if (!Arrays.equals(reqExtCompPresc, other.reqExtCompPresc)) {
            return false;
        }
        if (!Arrays.equals(reqSrcClkPresc, other.reqSrcClkPresc)) {
            return false;
        }
        if (thisObj.runtimeSetting != other.runtimeSetting) {
            return false;
        }
        if (thisObj.timingInfo != other.timingInfo) {
            return false;
        }
        // timingType is compared by reference rather than with equals.
        if (thisObj.timingType != other.timingType) {
            return false;
        }
        if (thisObj.unitText == null) {
            if (other.unitText != null) {
                return false;
            }
        } else if (!(unitText.equals(other.unitText))) {
            return false;
        }
        if (thisObj.unitTypes != other.unitTypes) {
            return false;
        }
        if (thisObj.unitTypesString == null) {
            if (other.unitTypesString != null) {
                return false;
            }
        } else if (!(unitTypesString.equals(other.unitTypesString))) {
            return false;
        }
        return true;
    }
}
