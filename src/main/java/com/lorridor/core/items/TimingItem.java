/*
 * Holds a timing request for a component property: a value with a unit, or "Auto select", plus
 * precision, limits, per-speed-mode requested prescalers and per-value clock configuration flags,
 * all kept in one TimingSettings object. loadItem and saveItem read and write the definition
 * fields, loadItemState and saveItemState read and write the per-project state, and update copies
 * the resolved timing back from the service item. When a component reference and a property symbol
 * are set, getTimingItem, getBean and getTimingPossibilites redirect to that other component's
 * timing property. Values computed by the owning Bean are fetched through getObjectInfo, keyed by
 * this item's symbol. getExtraValue exposes them by selector number, and setExtraValue installs
 * new settings, pushes the saved state to the Bean and calls update.
 */
package com.lorridor.core.items;

import com.lorridor.configuration.debug.PEDebug;
import com.lorridor.core.Bean;
import com.lorridor.core.CPU;
import com.lorridor.core.HWitems.PeripheralItem;
import com.lorridor.core.HWitems.PrescalerItem;
import com.lorridor.core.PEinterface.IPEProjectObject;
import com.lorridor.core.PEinterface.items.IPEInspectorTiming;
import com.lorridor.core.PEinterface.items.IPEInspectorTimingItem;
import com.lorridor.core.UtilsXML;
import com.lorridor.core.db.ICPUPeripheral;
import com.lorridor.core.db.ICpuHWProxy;
import com.lorridor.core.db.TimingPossibilities;
import com.lorridor.core.db.TimingSettings;
import com.lorridor.core.defs.TimingClockPath;
import com.lorridor.core.defs.TimingClockSourceAndPrescalerSettings;
import com.lorridor.core.defs.Types;
import com.lorridor.debug.Logging;
import com.lorridor.utils.NonNull;
import com.lorridor.utils.number.NumberFormatter;
import com.lorridor.utils.text.UtilsText;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.jdom.Element;

/**
 * The inherited itemValue carries only the displayed text, either "<number> <unit>" or "Auto
 * select". Every other part of the request lives in timingSettings. Values the owning component
 * computes are fetched again on each request rather than kept here; the only exception is
 * timingPossibilites, which is refilled in place.
 */
public class TimingItem extends StringPred {

    /**
     * Separator for serialization of arrays
     */
    @NonNull
    private static final String DELIMITER = " ";

    /**
     * This is the request the user edits. getTimingSettings hands out this same instance after
     * recomputing its override fields, and setExtraValue replaces it with a clone of the caller's
     * settings.
     */
    protected TimingSettings timingSettings = new TimingSettings();
    /**
     * Cleared and refilled from the owning Bean on each getTimingPossibilites call, unless control
     * is delegated to another item.
     */
    protected TimingPossibilities timingPossibilites = new TimingPossibilities();
    protected TimingClockSourceAndPrescalerSettings timingClockSourcesAndPrescalers; //item specific information
    /**
     * Symbol of the timing property, inside the component named by
     * controlledTimingCfgFromComponentRef, that this item delegates to. Null means no delegation,
     * and the setter maps the literal text "NULL" to null.
     */
    private String controlledTimingCfgFromPropertySymbol;
    /**
     * Null, an InheritedItem or an InheritedLinkItem; its getBean result is the component searched
     * for the symbol above.
     */
    private InspItem controlledTimingCfgFromComponentRef;
    /**
     * Main timing item of the same component, re-resolved by symbol on every update. When it is in
     * automatic mode, getTimingSettings disallows timer ticks for this item.
     */
    private TimingItem mainLinkItem;
    /**
     * Linked items filled by loadLinks from the PrphLink, PrscLink, SameValsLink and
     * OnlyHighSpeedLink elements.
     */
    private PeripheralItem peripheryItem;
    private PrescalerItem prescalerValueItem;
    private BoolItem sameValsItem;
    private BoolGroupItem onlyHighSpeedBoolItem;

    /**
     * Selectors accepted by getExtraValue; any other number yields null.
     */
    public final static int TIMING_SETTINGS = 0;
    public final static int TIMING_POSSIBILITIES = 1;
    public final static int TIMING_CLK_SOURCES_AND_PRESCALERS = 2;
    public final static int TIMING_ADJUSTED_VALUES = 3;
    public final static int TIMING_CLOCK_PATH = 4;
    public final static int TIMING_TEST_CASE_CONFIGURATION = 5;

    public final static int SPEED_MODE_ALL = 0;
    public final static int SPEED_MODE_HIGH = 1;
    public final static int SPEED_MODE_LOW = 2;
    public final static int SPEED_MODE_SLOW = 3;

    /**
     * Acts only on a TimingSettings argument and ignores any other value; it returns null in every
     * case.
     */
    @Override
    public Object setExtraValue(Object value) {
        if (value instanceof TimingSettings) {
            TimingSettings timingSettings_tmp = (TimingSettings) value;
            try {
                // The item stores a clone, not the caller's object itself.
                timingSettings = (TimingSettings) timingSettings_tmp.clone();
                // The displayed text becomes "Auto select" in automatic mode, otherwise the
                // requested init value.
                itemValue = (timingSettings.initValueAutomatic ? "Auto select" : timingSettings_tmp.initValue);
            } catch (CloneNotSupportedException e) {
                // If cloning fails, both timingSettings and itemValue keep their previous values,
                // because the assignments above are skipped.
                Logging.log("TimingItem: cannot clone TimingSettings?", "com.freescale.lorridor.core", 16);
                e.printStackTrace();
            }

            Bean oldBean = null;
            {
                // Only an item owned by a Bean can push its state; a detached item just keeps the
                // new settings and is not updated.
                if (list.getOwner() instanceof Bean)
                    oldBean = (Bean) list.getOwner();
            }
            if (oldBean != null) {
                Element oldState = new Element("ItemState");
                // Serializes the new state into a fresh ItemState element with timestamp -1. The
                // owning Bean then receives that element under this item's symbol, so the
                // component sees the new request before update reads the result back.
                saveItemState(oldState, -1);

                String symbolTmp = getSymbol();
                if (symbolTmp != null) {
                    oldBean.setValue(symbolTmp, oldState);
                }

                // Re-reads the resolved timing through update, so the limits, prescalers and main
                // link stored here match what the component derived from the new request.
                update();
            }

            return null;


        }
        return null;
    }


    /**
     * Dispatches a selector to its getter, and each getter queries its source at call time. The
     * test-case XML is built only when PEDebug reports a debug product; in any other product that
     * selector returns null.
     */
    @Override
    public Object getExtraValue(int type) {
        switch (type) {
            case TIMING_SETTINGS:
                return getTimingSettings();
            case TIMING_POSSIBILITIES:
                return getTimingPossibilites();
            case TIMING_CLK_SOURCES_AND_PRESCALERS:
                return getTimingClockSourcesAndPrescalers();
            case TIMING_ADJUSTED_VALUES:
                return getAdjustedValues();
            case TIMING_CLOCK_PATH:
                return getClockPath();
            case TIMING_TEST_CASE_CONFIGURATION:
                if (PEDebug.isFSLdebug())  // if the product is not development product return null
                    return createTestCaseConfiguration();
                return null;
            default:
                return null;
        }
    }

    //read properties from xml (database)
    @Override
    public void loadItem(Element elementItem, int depth) {
        // super.loadItem runs before defaultValue is examined further down.
        super.loadItem(elementItem, depth);

        String timingType = elementItem.getChildText("TimingType");
        if (timingType != null)
            timingSettings.timingType = Types.TTimingType.string2enum(timingType, timingSettings.timingType);
        String timingInfo = elementItem.getChildText("TimingInfo");
        // -1 marks an unknown or missing TimingInfo id. saveItem writes TimingInfo only when this
        // value is a valid index into timingInfoIdStrings.
        timingSettings.timingInfo = -1;
        if (timingInfo != null) {
            // Linear search; the index of the first matching id is stored.
            for (int i = 0; i < TimingSettings.timingInfoIdStrings.length; i++) {
                if (timingInfo.equals(TimingSettings.timingInfoIdStrings[i])) {
                    timingSettings.timingInfo = i;
                    break;
                }
            }
        }
        timingSettings.defaultUnit = elementItem.getChildText("DefaultUnit");
        String unitTypes = elementItem.getChildText("UnitTypes");
        // unitTypes is a bit set: bit i is set when unitTypesIdStrings[i] appears among the
        // space-separated ids. For example, text naming the ids at table indexes 0 and 2 gives 1 +
        // 4 = 5. Ids missing from the table are dropped, and a repeated id still adds its bit
        // once, because the loop runs over the table rather than over the text.
        timingSettings.unitTypes = 0;
        if (unitTypes != null) {
            List<String> unitTypesList = Arrays.asList(unitTypes.split(DELIMITER));
            int mask = 1;
            for (int i = 0; i < TimingSettings.unitTypesIdStrings.length; i++) {
                if (unitTypesList.indexOf(TimingSettings.unitTypesIdStrings[i]) !=
                        -1) {
                    timingSettings.unitTypes += mask;
                }
                mask <<= 1;
            }
        }

        // These flags are true only for the exact trimmed text "true"; a missing element gives
        // false.
        timingSettings.overclocked = "true".equals(elementItem.getChildTextTrim("Overclocked"));
        timingSettings.minCounterTicksHint = elementItem.getChildText("MinCounterTicksHint");
        timingSettings.allowAutomaticValue = "true".equals(elementItem.getChildTextTrim("AllowAutomaticValue"));

        // A property that allows an automatic value and has no default starts in automatic mode.
        if ((defaultValue == null || "".equals(defaultValue)) &&
            timingSettings.allowAutomaticValue) {
            defaultValue = "Auto select";
        }

        // The default becomes both the displayed text and the stored init value; with no default,
        // both keep their previous values.
        if (defaultValue != null) {
            itemValue = defaultValue;
            timingSettings.initValue = defaultValue;
        }

        // The MirroredTimingCfgFromPropertySymbol element is read only when
        // ControlledTimingCfgFromPropertySymbol is absent.
        String val = elementItem.getChildText("ControlledTimingCfgFromPropertySymbol");
        if (val == null)
            val = elementItem.getChildText("MirroredTimingCfgFromPropertySymbol");

        // Goes through the setter, so the text "NULL" becomes null, and a null symbol also clears
        // the component reference.
        setControlledTimingCfgFromPropertySymbol(val);
        // Automatic mode is derived from initValue rather than stored, so it must be recomputed
        // whenever initValue changes.
        timingSettings.initValueAutomatic = "Auto select".equals(timingSettings.initValue);
    }

    @Override
    public void saveItem(Element elementItem) {
        // Writes the same element names that loadItem reads, after the superclass content.
        super.saveItem(elementItem);
        UtilsXML.writeElement(elementItem, "TimingType", timingSettings.timingType.getStorageId());

        UtilsXML.writeElement(elementItem, "DefaultUnit", timingSettings.defaultUnit);
        if (timingSettings.timingInfo >= 0)
            UtilsXML.writeElement(elementItem, "TimingInfo",
                    TimingSettings.timingInfoIdStrings[timingSettings.timingInfo]);

        // Rebuilds the space-separated id list from the bit set in table order. For example, a
        // mask of 5 writes the ids at indexes 0 and 2, and bits beyond the table length are
        // ignored.
        String[] tmpArr = new String[0];
        int mask = 1;
        for (int i = 0; i < TimingSettings.unitTypesIdStrings.length; i++) {
            if ((timingSettings.unitTypes & mask) > 0) {
                tmpArr = UtilsText.addStringToArray(tmpArr, TimingSettings.unitTypesIdStrings[i]);
            }
            mask <<= 1;
        }

        UtilsXML.writeElement(elementItem, "UnitTypes", UtilsText.join(tmpArr, DELIMITER));
        UtilsXML.writeElement(elementItem, "Overclocked", timingSettings.overclocked);
        UtilsXML.writeElement(elementItem, "MinCounterTicksHint", timingSettings.minCounterTicksHint);
        UtilsXML.writeElement(elementItem, "ControlledTimingCfgFromPropertySymbol",
                getControlledTimingCfgFromPropertySymbol());

        UtilsXML.writeElement(elementItem, "AllowAutomaticValue", timingSettings.allowAutomaticValue);
    }


    @Override
    public void loadItemState(Element elementItem, int depth) {
        // Two separate try blocks are used, so a parse failure among the prescalers does not stop
        // the init value, precision and limits from loading.
        super.loadItemState(elementItem, depth);

        String valueStr = elementItem.getChildText("RuntimeSetting");
        // Only non-empty text is parsed; otherwise the previous runtimeSetting is kept.
        if ((valueStr != null) && (valueStr.length() != 0))
            timingSettings.runtimeSetting = Integer.valueOf(valueStr.trim());


        try {
            // Element names are PREFIX_REQ + prescaler kind id + speed mode id, with one element
            // per indexed speed mode. Index i addresses the request arrays in TSpeedMode.values()
            // order, which saveItemState uses as well.
            for (int i = 0; i < Types.TSpeedMode.numIndexedSpeedModes(); i++) {
                String speedModeName = Types.TSpeedMode.values()[i].getStorageId();

                // Device prescaler
                valueStr = elementItem.getChildText(Types.TDevicePrescType.PREFIX_REQ +
                        Types.TDevicePrescType.pdtDEVICE_PRESCALER.getStorageId() +
                        speedModeName);
                if ((valueStr != null) && (valueStr.length() != 0)) {
                    // A slot normally holds a Long. After the marker check below, it can hold the
                    // String read from the matching PREFIX_REQ_STR element instead, so readers
                    // must handle both types.
                    timingSettings.reqDevPresc[i] = Long.valueOf(valueStr.trim());

                    // marker value: the real request is stored as text
                    if ((Long) timingSettings.reqDevPresc[i] > 0
                            && (Long) timingSettings.reqDevPresc[i] == Types.TDevicePrescType.REQUESTED_PRESC_VALUE_AS_STRING)
                        timingSettings.reqDevPresc[i] = elementItem.getChildText(Types.TDevicePrescType.PREFIX_REQ_STR +
                                Types.TDevicePrescType.pdtDEVICE_PRESCALER.getStorageId() +
                                speedModeName);
                }

                // Extended comp prescaler
                valueStr = elementItem.getChildText(Types.TDevicePrescType.PREFIX_REQ +
                        Types.TDevicePrescType.pdtEXT_COMP_PRESCALER.getStorageId() +
                        speedModeName);
                if ((valueStr != null) && (valueStr.length() != 0)) {
                    // Same Long-or-String scheme as the device prescaler, for the extended comp
                    // prescaler.
                    timingSettings.reqExtCompPresc[i] = Long.valueOf(valueStr.trim());

                    if ((Long) timingSettings.reqExtCompPresc[i] > 0
                            && (Long) timingSettings.reqExtCompPresc[i] == Types.TDevicePrescType.REQUESTED_PRESC_VALUE_AS_STRING)
                        timingSettings.reqExtCompPresc[i] = elementItem.getChildText(Types.TDevicePrescType.PREFIX_REQ_STR +
                                Types.TDevicePrescType.pdtEXT_COMP_PRESCALER.getStorageId() +
                                speedModeName);
                }

                // Clock source prescaler
                valueStr = elementItem.getChildText(Types.TDevicePrescType.PREFIX_REQ +
                        Types.TDevicePrescType.pdtCLOCK_SOURCE_PRESC.getStorageId() +
                        speedModeName);
                if ((valueStr != null) && (valueStr.length() != 0)) {
                    // Same Long-or-String scheme, for the clock source prescaler.
                    timingSettings.reqSrcClkPresc[i] = Long.valueOf(valueStr.trim());

                    if ((Long) timingSettings.reqSrcClkPresc[i] > 0
                            && (Long) timingSettings.reqSrcClkPresc[i] == Types.TDevicePrescType.REQUESTED_PRESC_VALUE_AS_STRING)
                        timingSettings.reqSrcClkPresc[i] = elementItem.getChildText(Types.TDevicePrescType.PREFIX_REQ_STR +
                                Types.TDevicePrescType.pdtCLOCK_SOURCE_PRESC.getStorageId() +
                                speedModeName);
                }

            } // for timing modes
        } catch (Exception e) {
            // Any parse error ends the whole loop. Speed modes before the failing one keep their
            // new values, and the failing mode and later ones keep their old values.
            System.out.println("TimingItem:Error loading timing settings (" + symbol + "):" + e.getMessage());
            e.printStackTrace();
        }

        // A missing or empty InitValue falls back to a non-empty defaultValue. If both are empty,
        // initValue stays null or empty and automatic mode is off.
        timingSettings.initValue = elementItem.getChildText("InitValue");
        if ((timingSettings.initValue == null || "".equals(timingSettings.initValue)) &&
                defaultValue != null && ! "".equals(defaultValue))
            timingSettings.initValue = defaultValue;
        timingSettings.initValueAutomatic = "Auto select".equals(timingSettings.initValue);
        try {
            valueStr = elementItem.getChildText("Precision");
            if ((valueStr != null) && (valueStr.length() != 0))
                timingSettings.precision = Double.valueOf(valueStr.trim());
            else
                timingSettings.precision = 5.0;
            // True unless the text is exactly "false", so a missing element leaves it true.
            timingSettings.precInProc = !("false".equals(elementItem.getChildText("PrecInProc")));
            timingSettings.setLowLimit(elementItem.getChildTextTrim("LowLimit"));
            timingSettings.setHighLimit(elementItem.getChildTextTrim("HighLimit"));
            timingSettings.listOfValues = UtilsXML.loadArray(elementItem, "List");
            timingSettings.unitText = elementItem.getChildText("UnitText");

            valueStr = elementItem.getChildText("MinCounterTicks");
            // -1 marks an absent value. saveItemState writes MinCounterTicks only when it is zero
            // or more, so -1 round-trips as a missing element.
            if ((valueStr != null) && (valueStr.length() != 0))
                timingSettings.minCounterTicks = BigInteger.valueOf(Long.valueOf(valueStr.trim()));
            else
                timingSettings.minCounterTicks = BigInteger.valueOf(-1);

            if ("true".equals(elementItem.getChildTextTrim("SpecificClockConfiguration"))) {
                // Flags are kept per list value, or as a single entry when the list is empty.
                // Element names are 1-based: with three list values, the names are
                // SpecificClkCfg1_, SpecificClkCfg2_ and SpecificClkCfg3_, each followed by the
                // mode's indexed property symbol.
                int maxIndex = (timingSettings.listOfValues.length == 0) ? 1 : timingSettings.listOfValues.length;
                for (Types.TSpeedMode speedMode : Types.INDEXED_SPEED_MODES_ENUMSET) {
                    assert speedMode != null;
                    ArrayList<Boolean> enabledClkCnfgsItems = new ArrayList<Boolean>();
                    for (int index = 1; index <= maxIndex; index++) {
                        String idSymbol = "SpecificClkCfg" + UtilsText.
                                intToString(index) + "_" + speedMode.getIndexedPropertySymbol();
                        String clkCfgItem =
                                elementItem.getChildTextTrim(idSymbol);
                        // Missing flags are skipped rather than stored, so an array can be shorter
                        // than maxIndex. Any text other than "false" counts as enabled.
                        if (clkCfgItem != null)
                            enabledClkCnfgsItems.add(!("false".equals(clkCfgItem)));
                    }
                    // The outer array is indexed by speedMode.ordinal(), matching saveItemState
                    // and update.
                    timingSettings.enabledClkCnfgs[speedMode.ordinal()] = enabledClkCnfgsItems.toArray(new Boolean[0]);
                }
            }
        } catch (Exception e) {
            System.out.println("TimingItem:Error loading timing settings properties(" + symbol + "):" + e.getMessage());
        }
        // For the symbol the Mirrored element is tried first with Controlled as fallback, while
        // for the component reference Controlled is tried first.
        String controlledTimingCfgFromPropertySymbolStr = elementItem.getChildText("MirroredTimingCfgFromPropertySymbol");
        if (controlledTimingCfgFromPropertySymbolStr == null)
            controlledTimingCfgFromPropertySymbolStr = elementItem.getChildText("ControlledTimingCfgFromPropertySymbol");
        String controlledTimingCfgFromCompRef = elementItem.getChildText("ControlledTimingCfgFromComponentRef");
        if (controlledTimingCfgFromCompRef == null)
            controlledTimingCfgFromCompRef = elementItem.getChildText("MirroredTimingCfgFromComponentRef");
        // Sets the symbol first, then resolves the component reference by its symbol within the
        // owning Bean.
        setControlledTimingCfgFromCompAndSymbol(controlledTimingCfgFromCompRef, controlledTimingCfgFromPropertySymbolStr);

    }

    @Override
    public boolean saveItemState(Element elementItem, long timeStamp) {
        // Timing state is added only when the superclass succeeded. Otherwise the element is
        // returned as written and the result is false.
        boolean res = super.saveItemState(elementItem, timeStamp);
        if (res) {
            // Removed up front and re-added at the end only when a symbol is set, so clearing the
            // control leaves no old elements behind.
            elementItem.removeChild("ControlledTimingCfgFromPropertySymbol");
            elementItem.removeChild("ControlledTimingCfgFromComponentRef");

            // Position just after the Value element, or -1 when there is none. The RuntimeSetting
            // write below resets it.
            int orderIndex = UtilsXML.getElementIndex(elementItem, "Value");
            if (orderIndex >= 0)
                orderIndex++;

            TimingSettings currentTimingSettings = getTimingSettings();
            if (currentTimingSettings != null) {


                UtilsXML.writeElement(elementItem, "RuntimeSetting",
                        String.valueOf(currentTimingSettings.runtimeSetting));
                // New elements follow RuntimeSetting, and each ordered write advances orderIndex
                // by one, keeping the written order stable.
                orderIndex = UtilsXML.getElementIndex(elementItem, "RuntimeSetting") + 1;
                try {
                    int i;
                    String reqTag = Types.TDevicePrescType.PREFIX_REQ +
                            Types.TDevicePrescType.pdtCLOCK_SOURCE_PRESC.getStorageId();
                    String reqStrTag = Types.TDevicePrescType.PREFIX_REQ_STR +
                            Types.TDevicePrescType.pdtCLOCK_SOURCE_PRESC.getStorageId();
                    for (i = 0; i < Types.TSpeedMode.numIndexedSpeedModes(); i++) {
                        String speedModeName = Types.TSpeedMode.values()[i].getStorageId();
                        // A String request writes the marker number under the PREFIX_REQ name and
                        // the text under the PREFIX_REQ_STR name, which loadItemState turns back
                        // into the String. A Long drops any old text element and writes the
                        // number, unless it equals UNKNOWN_REQUESTED_PRESC_VALUE, in which case
                        // the number element is removed too. A null slot leaves existing elements
                        // untouched.
                        if (currentTimingSettings.reqSrcClkPresc[i] instanceof String) {
                            UtilsXML.writeElement(elementItem, reqTag + speedModeName,
                                    String.valueOf(Types.TDevicePrescType.REQUESTED_PRESC_VALUE_AS_STRING), orderIndex++);
                            UtilsXML.writeElement(elementItem, reqStrTag + speedModeName,
                                    currentTimingSettings.reqSrcClkPresc[i], orderIndex++);
                        } else if (currentTimingSettings.reqSrcClkPresc[i] != null) {
                            if (elementItem.getChild(reqStrTag + speedModeName) != null)
                                elementItem.removeChild(reqStrTag + speedModeName);
                            if (((Long) currentTimingSettings.reqSrcClkPresc[i]) != Types.TDevicePrescType.UNKNOWN_REQUESTED_PRESC_VALUE)
                                UtilsXML.writeElement(elementItem, reqTag + speedModeName,
                                        String.valueOf(currentTimingSettings.reqSrcClkPresc[i]), orderIndex++);
                            else
                                elementItem.removeChild(reqTag + speedModeName);

                        }
                    }
                    // Same scheme for the extended comp prescaler.
                    reqTag = Types.TDevicePrescType.PREFIX_REQ +
                            Types.TDevicePrescType.pdtEXT_COMP_PRESCALER.getStorageId();
                    reqStrTag = Types.TDevicePrescType.PREFIX_REQ_STR +
                            Types.TDevicePrescType.pdtEXT_COMP_PRESCALER.getStorageId();
                    for (i = 0; i < Types.TSpeedMode.numIndexedSpeedModes(); i++) {
                        String speedModeName = Types.TSpeedMode.values()[i].getStorageId();
                        if (currentTimingSettings.reqExtCompPresc[i] instanceof String) {
                            UtilsXML.writeElement(elementItem, reqTag + speedModeName,
                                    String.valueOf(Types.TDevicePrescType.REQUESTED_PRESC_VALUE_AS_STRING), orderIndex++);
                            UtilsXML.writeElement(elementItem, reqStrTag + speedModeName,
                                    currentTimingSettings.reqExtCompPresc[i], orderIndex++);
                        } else if (currentTimingSettings.reqExtCompPresc[i] != null) {
                            if (elementItem.getChild(reqStrTag + speedModeName) != null)
                                elementItem.removeChild(reqStrTag + speedModeName);
                            if (((Long) currentTimingSettings.reqExtCompPresc[i]) != Types.TDevicePrescType.UNKNOWN_REQUESTED_PRESC_VALUE)
                                UtilsXML.writeElement(elementItem, reqTag + speedModeName,
                                        String.valueOf(currentTimingSettings.reqExtCompPresc[i]), orderIndex++);
                            else
                                elementItem.removeChild(reqTag + speedModeName);

                        }
                    }
                    // Same scheme for the device prescaler.
                    reqTag = Types.TDevicePrescType.PREFIX_REQ +
                            Types.TDevicePrescType.pdtDEVICE_PRESCALER.getStorageId();
                    reqStrTag = Types.TDevicePrescType.PREFIX_REQ_STR +
                            Types.TDevicePrescType.pdtDEVICE_PRESCALER.getStorageId();
                    for (i = 0; i < Types.TSpeedMode.numIndexedSpeedModes(); i++) {
                        String speedModeName = Types.TSpeedMode.values()[i].getStorageId();
                        if (currentTimingSettings.reqDevPresc[i] instanceof String) {
                            UtilsXML.writeElement(elementItem, reqTag + speedModeName,
                                    String.valueOf(Types.TDevicePrescType.REQUESTED_PRESC_VALUE_AS_STRING), orderIndex++);
                            UtilsXML.writeElement(elementItem, reqStrTag + speedModeName,
                                    currentTimingSettings.reqDevPresc[i], orderIndex++);
                        } else if (currentTimingSettings.reqDevPresc[i] != null) {
                            if (elementItem.getChild(reqStrTag + speedModeName) != null)
                                elementItem.removeChild(reqStrTag + speedModeName);
                            if (((Long) currentTimingSettings.reqDevPresc[i]) != Types.TDevicePrescType.UNKNOWN_REQUESTED_PRESC_VALUE)
                                UtilsXML.writeElement(elementItem, reqTag + speedModeName,
                                        String.valueOf(currentTimingSettings.reqDevPresc[i]), orderIndex++);
                            else
                                elementItem.removeChild(reqTag + speedModeName);

                        }
                    }
                } catch (Exception e) {
                    // Only logged: the result stays true, and the request fields in the next block
                    // are still written.
                    System.out.println("TimingItem:Error saving timing settings (" +
                            symbol + "):" + e.getMessage());
                }

                try {
                    // Text values pass through NumberFormatter.convertUStoText before they are
                    // written.
                    UtilsXML.writeElement(elementItem, "InitValue",
                            NumberFormatter.convertUStoText(currentTimingSettings.initValue), orderIndex++);
                    UtilsXML.writeElement(elementItem, "Precision",
                            String.valueOf(currentTimingSettings.precision), orderIndex++);
                    UtilsXML.writeElement(elementItem, "PrecInProc",
                            String.valueOf(currentTimingSettings.precInProc ? "true" : "false"), orderIndex++);
                    UtilsXML.writeElement(elementItem, "LowLimit",
                            NumberFormatter.convertUStoText(currentTimingSettings.getLowLimit()), orderIndex++);
                    UtilsXML.writeElement(elementItem, "HighLimit",
                            NumberFormatter.convertUStoText(currentTimingSettings.getHighLimit()), orderIndex++);
                    if (currentTimingSettings.listOfValues != null) {
                        // An empty List element is placed at the ordered position, and writeArray
                        // then fills it with the converted values.
                        UtilsXML.writeElement(elementItem, "List", null, orderIndex++);
                        String[] strings = new String[currentTimingSettings.listOfValues.length];
                        for (int i = 0; i < strings.length; i++)
                            strings[i] = NumberFormatter.convertUStoText(currentTimingSettings.listOfValues[i]);
                        UtilsXML.writeArray(elementItem, "List", strings);
                    }
                    UtilsXML.writeElement(elementItem, "UnitText",
                            NumberFormatter.convertUStoText(currentTimingSettings.unitText), orderIndex++);
                    // A null or negative minCounterTicks writes nothing.
                    if ((currentTimingSettings.minCounterTicks != null) &&
                            (currentTimingSettings.minCounterTicks.compareTo(BigInteger.ZERO) >= 0))
                        UtilsXML.writeElement(elementItem, "MinCounterTicks",
                                String.valueOf(currentTimingSettings.minCounterTicks), orderIndex++);

                    // Flag elements are appended without an order index. Names are 1-based to
                    // match loadItemState, and indexes past a mode's array length are skipped.
                    if (currentTimingSettings.containsItemSpecificClockCfgControl()) {
                        Boolean[][] clkCfg = currentTimingSettings.enabledClkCnfgs;
                        if (clkCfg != null && clkCfg.length > 0) {
                            UtilsXML.writeElement(elementItem, "SpecificClockConfiguration", true);
                            int maxIndex = (currentTimingSettings.listOfValues.length == 0) ? 1 :
                                    currentTimingSettings.listOfValues.length;
                            for (int index = 0; index < maxIndex; index++) {
                                for (Types.TSpeedMode speedMode : Types.INDEXED_SPEED_MODES_ENUMSET) {
                                    String idSymbol = "SpecificClkCfg" + UtilsText.
                                            intToString(index + 1) + "_" +
                                            speedMode.getIndexedPropertySymbol();
                                    if (clkCfg[speedMode.ordinal()] != null && clkCfg[speedMode.ordinal()].length > index)
                                        UtilsXML.writeElement(elementItem, idSymbol,
                                                clkCfg[speedMode.ordinal()][index]);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    System.out.println("TimingItem:Error saving timing settings properties(" +
                            symbol + "):" + e.getMessage());
                    // A failure in this block turns the result to false.
                    res = false;
                }
            }

            // The control reference is written last, and only when the symbol is non-empty; the
            // component reference is written only together with it.
            if (getControlledTimingCfgFromPropertySymbol() != null &&
                !"".equals(getControlledTimingCfgFromPropertySymbol())) {
                UtilsXML.writeElement(elementItem, "ControlledTimingCfgFromPropertySymbol",
                        getControlledTimingCfgFromPropertySymbol(), orderIndex++);
                if (getControlledTimingCfgFromComponentRef() != null &&
                    !"".equals(getControlledTimingCfgFromComponentRef())) {
                    UtilsXML.writeElement(elementItem, "ControlledTimingCfgFromComponentRef",
                            getControlledTimingCfgFromComponentRef().getSymbol(), orderIndex++);
                }
            }
        }
        return res;
    }

    /**
     * Fetches the possibilities XML from the owning Bean under this item's symbol. The content is
     * replaced only when a Timing child exists; with no Bean, no result or no Timing child, the
     * previous content stays.
     */
    private void loadTimingPossibilities() {
        if (list.getOwner() instanceof Bean) {
            Element result;
            Bean bean = (Bean) list.getOwner();
            result = (Element) bean.getObjectInfo(IPEProjectObject.OBJECT_INFO_TIMING_POSSIBILITIES, symbol);
            if (result != null) {
                Element timing = result.getChild("Timing");
                if (timing != null) {
                    // Cleared first so that variants and lists from an earlier load do not
                    // accumulate.
                    timingPossibilites.clear();
                    String tickReferenceClock = timing.getChildText("TickReferenceClock");

                    // Each numeric field is set only when its element is present; an absent one
                    // keeps whatever clear() left.
                    if (tickReferenceClock != null)
                        timingPossibilites.tickReferenceClock = Double.valueOf(tickReferenceClock.trim());
                    String timeDvisorStr = timing.getChildText("TimeDivisor");
                    if (timeDvisorStr != null)
                        timingPossibilites.timeDivisor = Double.valueOf(timeDvisorStr.trim());
                    String timerTicksLoStr = timing.getChildText("TimerTicksLo");
                    if (timerTicksLoStr != null)
                        timingPossibilites.timerTicksLo = Double.valueOf(timerTicksLoStr.trim());
                    String timerTicksHiStr = timing.getChildText("TimerTicksHi");
                    if (timerTicksHiStr != null)
                        timingPossibilites.timerTicksHi = Double.valueOf(timerTicksHiStr.trim());
                    // The hint is written into timingSettings, not into the possibilities. A
                    // missing element gives null, and empty text is turned into null as well.
                    timingSettings.minCounterTicksHint = timing.getChildText("MinCounterTicksHint");
                    if ("".equals(timingSettings.minCounterTicksHint))
                        timingSettings.minCounterTicksHint = null;

                    // Each child contributes a two-entry array holding its Name and Hint texts.
                    Element clockSource = timing.getChild("ClockSourceSelection");
                    if (clockSource != null) {
                        timingPossibilites.clockSourceSelection = new ArrayList<String[]>();
                        for (Element item : (List<Element>) clockSource.getChildren()) {
                            String clockSourceItem[] = new String[2];
                            clockSourceItem[0] = item.getChildTextTrim("Name");
                            clockSourceItem[1] = item.getChildTextTrim("Hint");
                            timingPossibilites.clockSourceSelection.add(clockSourceItem);
                        }
                    }
                    Element extPrescalerSelection = timing.getChild("ExtPrescalerSelection");
                    if (extPrescalerSelection != null) {
                        timingPossibilites.extPrescalerSelection = new ArrayList<String>();
                        for (Element item : (List<Element>) extPrescalerSelection.getChildren())
                            timingPossibilites.extPrescalerSelection.add(item.getTextTrim());
                    }
                    Element prescalerSelection = timing.getChild("PrescalerSelection");
                    if (prescalerSelection != null) {
                        timingPossibilites.prescalerSelection = new ArrayList<String>();
                        for (Element item : (List<Element>) prescalerSelection.getChildren())
                            timingPossibilites.prescalerSelection.add(item.getTextTrim());
                    }

                    // variantsIndex counts Variants elements in document order and is shared by
                    // the boundaries, the CPU clock list and the error message list. Entry i of
                    // each therefore belongs to the i-th Variants group, and speedModesNames gets
                    // one name per group.
                    int variantsIndex = 0;
                    for (Element variants : (List<Element>) timing.getChildren()) {
                        if (variants != null && "Variants".equals(variants.getName())) {
                            String name = variants.getAttributeValue("speed_mode_name");
                            timingPossibilites.speedModesNames.add(name);
                            for (Element timingVariant : (List<Element>) variants.getChildren()) {
                                if ("Variant".equals(timingVariant.getName())) {
                                    String from = timingVariant.getChildText("From");
                                    String till = timingVariant.getChildText("Till");
                                    String step = timingVariant.getChildText("Step");
                                    String typicalValue = timingVariant.getChildText("TypicalValue");


                                    // A missing or unparsable From, Till or Step skips only this
                                    // variant, not the group.
                                    try {
                                        double fromDouble = Double.valueOf(from);
                                        double tillDouble = Double.valueOf(till);
                                        double stepDouble = Double.valueOf(step);

                                        // The typical-value flag is true unless the element is
                                        // missing or reads "false".
                                        if (typicalValue == null || "false".equals(typicalValue)) {
                                            timingPossibilites.addBoundary(fromDouble, tillDouble, stepDouble,
                                                    variantsIndex, false);
                                        } else {
                                            timingPossibilites.addBoundary(fromDouble, tillDouble, stepDouble,
                                                    variantsIndex, true);
                                        }
                                    } catch (Exception e) {
                                        continue;
                                    }
                                } else if ("CpuClock".equals(timingVariant.getName())) {

                                    String CPUclockStr = timingVariant.getTextTrim();
                                    // Padded with -1.0 so the group index is valid. For example, a
                                    // first CpuClock in the third group makes the list [-1.0,
                                    // -1.0, clock].
                                    while (timingPossibilites.dividedCPUclock.size() <= variantsIndex)
                                        timingPossibilites.dividedCPUclock.add(-1.0);
                                    if (CPUclockStr != null)
                                        timingPossibilites.dividedCPUclock.set(variantsIndex,
                                                Double.valueOf(CPUclockStr.trim()));
                                } else if ("VariantsErrorMsg".equals(timingVariant.getName())) {

                                    // Padded with empty strings for the same reason, so the
                                    // message lands at this group's index.
                                    while (timingPossibilites.variantsErrorMessages.size() <= variantsIndex)
                                        timingPossibilites.variantsErrorMessages.add("");
                                    timingPossibilites.variantsErrorMessages.set(
                                            variantsIndex, timingVariant.getTextTrim());
                                }
                            }
                            variantsIndex++;
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds a TestCase element with a description, the definition and state of the effective
     * timing item, the items that allocated this component's peripheral with their current texts,
     * and the raw Timing possibilities.
     */
    private Element createTestCaseConfiguration() {
        // Uses the controlling component when one is referenced, otherwise the owner; getBean
        // throws if neither is a Bean.
        Bean bean = getBean();

        String beanType = "unknown";
        if (bean != null)
            beanType = bean.getType();


        CPU projCPU = getProject().getActiveCpu();
        String cpuType = (projCPU != null) ? projCPU.getType() : "NO CPU";

        Element testCase = new Element("TestCase");

        UtilsXML.writeElement(testCase, "Description",
                "Test case - " + beanType + ", " + symbol + " on " + cpuType);

        Element definition = UtilsXML.writeElement(testCase, "TTmngItem", null);
        // With control delegated, this is the controlling item, so the test case records the
        // configuration that is actually in effect.
        TimingItem item = getTimingItem();
        item.saveItem(definition);

        Element state = UtilsXML.writeElement(testCase, "ItemState", null);
        item.saveItemState(state, -1);

        if (bean != null) {
            ICpuHWProxy hwProxy = getProject().getHWProxy();
            ICPUPeripheral allocatedByBean = hwProxy.getPeripheryAllocatedByBean(bean);
            if (allocatedByBean != null) {
                Element tmpEl, allocation = UtilsXML.writeElement(testCase, "peripheryAllocation", null);
                String[] items;
                if ((items = allocatedByBean.allocatedByItems()) != null) {
                    for (String itemString : Arrays.asList(items)) {
                        InspItem allocatingItem = bean.findBySymbol(itemString);
                        // Allocating symbols that cannot be found in the Bean are skipped.
                        if (allocatingItem == null)
                            continue;
                        Element allocatedBy = new Element("allocatedBy");
                        tmpEl = new Element("symbol");
                        tmpEl.setText(allocatingItem.getSymbol());
                        allocatedBy.addContent(tmpEl);
                        tmpEl = new Element("value");
                        tmpEl.setText(allocatingItem.getText());
                        allocatedBy.addContent(tmpEl);
                        allocation.addContent(allocatedBy);
                    }
                }
            }

            // Possibilities are requested from this Bean under the effective item's symbol.
            Element result = (Element) bean.getObjectInfo(IPEProjectObject.OBJECT_INFO_TIMING_POSSIBILITIES, item.getSymbol());
            if (result != null)
                UtilsXML.writeElement(testCase, "Timing", result.getChild("Timing"));
        }
        return testCase;
    }

    // Links
    @Override
    public void loadLinks(Element element) {
        // Each link is read through loadLink with its current value passed along. Both element
        // names for the control reference are read, and the Controlled one is read last.
        super.loadLinks(element);

        mainLinkItem = (TimingItem) loadLink(element.getChild("MainLink"), mainLinkItem);
        peripheryItem = (PeripheralItem) loadLink(element.getChild("PrphLink"), peripheryItem);
        prescalerValueItem = (PrescalerItem) loadLink(element.getChild("PrscLink"), prescalerValueItem);
        sameValsItem = (BoolItem) loadLink(element.getChild("SameValsLink"), sameValsItem);
        onlyHighSpeedBoolItem = (BoolGroupItem) loadLink(element.getChild("OnlyHighSpeedLink"), onlyHighSpeedBoolItem);
        setControlledTimingCfgFromComponentRef(loadLink(element.getChild("MirroredTimingCfgFromComponentRef"),
                getControlledTimingCfgFromComponentRef()));
        setControlledTimingCfgFromComponentRef(loadLink(element.getChild("ControlledTimingCfgFromComponentRef"),
                getControlledTimingCfgFromComponentRef()));

    }

    /**
     * Returns true only when the stored symbol changed. For example, null to null gives false, "A"
     * to "A" gives false, "A" to null gives true, and null to "B" gives true. Setting null also
     * drops the component reference.
     */
    public boolean setControlledTimingCfgFromPropertySymbol(String controlledTimingCfgFromPropertySymbol) {
        String controlledTmp = this.controlledTimingCfgFromPropertySymbol;
        if ("NULL".equals(controlledTimingCfgFromPropertySymbol))
            this.controlledTimingCfgFromPropertySymbol = null;
        else
            this.controlledTimingCfgFromPropertySymbol = controlledTimingCfgFromPropertySymbol;

        if (this.controlledTimingCfgFromPropertySymbol == null)
            setControlledTimingCfgFromComponentRef(null);

        if (controlledTmp == null && this.controlledTimingCfgFromPropertySymbol == null)
            return false;

        if (controlledTmp == null || !controlledTmp.equals(this.controlledTimingCfgFromPropertySymbol))
            return true;
        else
            return false;
    }

    /**
     * Sets the symbol first, which can clear the reference, then looks up the reference symbol in
     * the owning Bean. The result is true if either step changed anything, and without an owning
     * Bean only the symbol is set. A found property that is neither an InheritedItem nor an
     * InheritedLinkItem makes the reference setter throw.
     */
    public boolean setControlledTimingCfgFromCompAndSymbol(String controlledTimingCfgFromCompRef,
                                                           String controlledTimingCfgFromPropertySymbol) {
        boolean res = setControlledTimingCfgFromPropertySymbol(controlledTimingCfgFromPropertySymbol);


        Bean oldBean = null;
        {
            if (list.getOwner() instanceof Bean)
                oldBean = (Bean) list.getOwner();
        }
        if (oldBean != null) {
            InspItem property = oldBean.findBySymbol(controlledTimingCfgFromCompRef);
            res |= setControlledTimingCfgFromComponentRef(property);
        }

        return res;
    }

    public String getControlledTimingCfgFromPropertySymbol() {
        return controlledTimingCfgFromPropertySymbol;
    }

    /**
     * Accepts null, an InheritedItem or an InheritedLinkItem and throws for anything else. It
     * returns true when the new value differs by equals from the stored one; a null value replaces
     * a non-null reference and counts as a change.
     */
    public boolean setControlledTimingCfgFromComponentRef(InspItem controlledTimingCfgFromComponent) {
        boolean res = false;
        if (controlledTimingCfgFromComponent != null &&
                !(controlledTimingCfgFromComponent instanceof InheritedItem) &&
                !(controlledTimingCfgFromComponent instanceof InheritedLinkItem))
            throw new IllegalArgumentException("Invalid property type. Expected Inherited or Linked item");

        if ((controlledTimingCfgFromComponentRef == null && controlledTimingCfgFromComponent != null) ||
                (controlledTimingCfgFromComponentRef != null &&
                        !controlledTimingCfgFromComponentRef.equals(controlledTimingCfgFromComponent))) {
            res = true;
            controlledTimingCfgFromComponentRef = controlledTimingCfgFromComponent;
        }
        return res;
    }

    public InspItem getControlledTimingCfgFromComponentRef() {
        return controlledTimingCfgFromComponentRef;
    }

    /**
     * Prefers the component of the controlling reference and falls back to the owning Bean. It
     * throws IllegalArgumentException when neither exists, so it never returns null.
     */
    protected Bean getBean() {
        Bean bean = null;
        if (controlledTimingCfgFromComponentRef != null) {
            if (controlledTimingCfgFromComponentRef instanceof InheritedItem)
                bean = ((InheritedItem) controlledTimingCfgFromComponentRef).getBean();
            else if (controlledTimingCfgFromComponentRef instanceof InheritedLinkItem)
                bean = ((InheritedLinkItem) controlledTimingCfgFromComponentRef).getBean();
        }
        if (bean == null) {
            if (list.getOwner() instanceof Bean)
                return (Bean) list.getOwner();
             else
                throw new IllegalArgumentException("Invalid property settings. Could not get item component!");
        }

        return bean;
    }

    /**
     * Looks up controlledTimingCfgFromPropertySymbol in the referenced component. It returns that
     * item when it is a TimingItem and this item in every other case, so the result is never null.
     */
    protected TimingItem getTimingItem() {
        Bean bean = null;
        InspItem inspItem;
        if (controlledTimingCfgFromComponentRef != null) {
            if (controlledTimingCfgFromComponentRef instanceof InheritedItem)
                bean = ((InheritedItem) controlledTimingCfgFromComponentRef).getBean();
            else if (controlledTimingCfgFromComponentRef instanceof InheritedLinkItem)
                bean = ((InheritedLinkItem) controlledTimingCfgFromComponentRef).getBean();
        }

        if (bean != null) {
            inspItem = bean.findBySymbol(controlledTimingCfgFromPropertySymbol);
            if (inspItem instanceof TimingItem)
                return (TimingItem) inspItem;
        }

        return this;
    }

    /**
     * Returns the shared settings instance after recomputing its two derived fields, so every
     * caller sees and mutates the same object.
     */
    public TimingSettings getTimingSettings() {
        TimingItem timingItem;
        String defaultUnit = timingSettings.defaultUnit;
        if (defaultUnit == null)
            defaultUnit = "";
        TimingSettings settings = timingSettings;
        // Reset on each call, so an override does not outlast the condition that set it.
        settings.defaultUnitOverridden = null;
        if (controlledTimingCfgFromComponentRef != null){
            timingItem = getTimingItem();
            // Records this item's own unit when it differs from the controlling item's unit; a
            // null unit is compared as "".
            if (timingItem != this && !defaultUnit.equals(timingItem.getTimingSettings().defaultUnit))
                settings.defaultUnitOverridden = defaultUnit;
        }
        // Timer ticks are allowed unless the main linked item is automatic. In that case a
        // "timer-ticks" default unit is replaced by the first entry of the units table, and this
        // replacement wins over the override above because it runs later.
        settings.allowTimerTicks = true;
        if (mainLinkItem != null && mainLinkItem.getTimingSettings().initValueAutomatic){
            settings.allowTimerTicks = false;
            if ("timer-ticks".equals(settings.getDefaultUnit())){
                Vector<String> unitsTable = settings.getUnitsTable();
                settings.defaultUnitOverridden = unitsTable.get(0);
            }
        }
        return settings;
    }

    public TimingPossibilities getTimingPossibilites() {
        // A controlled item returns the controlling item's possibilities. Otherwise the
        // possibilities are reloaded from the owning Bean on every call, so they reflect the
        // component's current state.
        if (controlledTimingCfgFromComponentRef != null &&
                getTimingItem() != this) {
            return getTimingItem().getTimingPossibilites();
        }
        loadTimingPossibilities();
        return timingPossibilites;
    }

    public TimingClockSourceAndPrescalerSettings getTimingClockSourcesAndPrescalers() {

        // The result is fetched on each call and not kept. It is null when the owner is not a Bean
        // or the result has another type; the same rule holds for the two getters below.
        if (list.getOwner() instanceof Bean) {
            Bean bean = (Bean) list.getOwner();
            Object result = bean.getObjectInfo(IPEProjectObject.OBJECT_INFO_TIMING_CLK_SOURSCE_PRESCS, symbol);
            if (result != null && result instanceof TimingClockSourceAndPrescalerSettings)
                return (TimingClockSourceAndPrescalerSettings) result;
        }

        return null;
    }

    public ArrayList<String> getAdjustedValues() {

        if (list.getOwner() instanceof Bean) {
            Bean bean = (Bean) list.getOwner();
            Object result = bean.getObjectInfo(IPEProjectObject.OBJECT_INFO_TIMING_ADJUSTED_VALUES, symbol);
            if (result != null && result instanceof ArrayList)
                return (ArrayList) result;
        }
        return null;
    }

    public TimingClockPath getClockPath() {
        if (list.getOwner() instanceof Bean) {
            Bean bean = (Bean) list.getOwner();
            Object result = bean.getObjectInfo(IPEProjectObject.OBJECT_INFO_TIMING_CLOCK_PATH, symbol);
            if (result == null || !(result instanceof TimingClockPath))
                return null;
            return (TimingClockPath) result;
        }
        return null;
    }

    @Override
    protected void applySetTextValue(String itemText, boolean setOnBackground) {
        // normalize the text to "<number> <unit>" unless automatic selection is requested
        String checkedValue = itemText;
        // Null or empty text passes through unchanged, and "Auto select" in any letter case
        // becomes the canonical form. Other text is parsed against the default unit: index 0 of
        // the result is the number text and index 1 the unit, joined by one space.
        if (itemText != null && ! ("".equals(itemText))) {
            if ("Auto select".equalsIgnoreCase(itemText))
                checkedValue = "Auto select";
            else {
                Object[] value = getTimingSettings().parseNumberValue(itemText, 0.0, getTimingSettings().getDefaultUnit());
                checkedValue = (String) value[0] + " " + (String) value[1];
            }
        }

        super.applySetTextValue(checkedValue, setOnBackground);
    }

    //update Item From PE
    @Override
    public void update() {
        // Copies the resolved timing from the service item into timingSettings. The item is marked
        // modified when the settings, the main link or the control reference changed.
        boolean modified = false;
        super.update();
        // Without a service item or total timing, the settings are left untouched and nothing is
        // marked.
        if (serviceItem == null)
            return;

        IPEInspectorTiming totalTiming = (
                (IPEInspectorTimingItem) serviceItem).getTotalTiming();
        if (totalTiming == null)
            return;

        TimingSettings origSettings = null;
        try {
            // Snapshot taken for the comparison below. If cloning fails, origSettings stays null
            // and the item counts as modified.
            origSettings = (TimingSettings) timingSettings.clone();
        }
        catch(CloneNotSupportedException e1){
            e1.printStackTrace();
        }

        timingSettings.runtimeSetting = totalTiming.getRuntimeSettingIndex();

        try {
            // The three prescaler arrays are replaced as whole arrays from the service.
            timingSettings.reqDevPresc = totalTiming.getDevicePrescalerReqValues();
            timingSettings.reqExtCompPresc = totalTiming.getExtendedCompPrescalerReqValues();
            timingSettings.reqSrcClkPresc = totalTiming.getClockSourceReqValues();
        } catch (Exception e) {
            System.out.println("TimingItem: Error updating timing settings (" + symbol + "):" + e.getMessage());
            e.printStackTrace();
        }
        timingSettings.initValue = totalTiming.getInitializationValue();
        if ((timingSettings.initValue == null || "".equals(timingSettings.initValue)) &&
                defaultValue != null && ! "".equals(defaultValue))
            timingSettings.initValue = defaultValue;
        timingSettings.initValueAutomatic = "Auto select".equals(timingSettings.initValue);
        try {
            timingSettings.precision = totalTiming.getPrecision();
            timingSettings.precInProc = totalTiming.isPrecisionInProcent();
            timingSettings.setLowLimit(totalTiming.getLowLimit());
            timingSettings.setHighLimit(totalTiming.getHighLimit());
            timingSettings.listOfValues = totalTiming.getList();
            timingSettings.unitText = totalTiming.getUnit();
            // When the service does not support minimum counter ticks, the ticks become zero and
            // the hint null.
            if (((IPEInspectorTimingItem) serviceItem).isMinCounterTicksSupported()) {
                timingSettings.minCounterTicks = totalTiming.getMinCounterTicks();
                timingSettings.minCounterTicksHint = ((IPEInspectorTimingItem) serviceItem).getMinCounterTicksHint();
            }
            else {
                timingSettings.minCounterTicks = BigInteger.ZERO;
                timingSettings.minCounterTicksHint = null;
            }

        } catch (Exception e) {
            System.out.println("TimingItem: Error updating timing settings properties(" +
                    symbol + "):" + e.getMessage());
            e.printStackTrace();
        }

        if (origSettings == null || !origSettings.equals(timingSettings))
            modified = true;

        // The main link is re-resolved by symbol on every update; a missing or non-timing item
        // leaves it null.
        String mainTimingItemSymbol = ((IPEInspectorTimingItem) serviceItem).getMainTimingItemSymbol();
        TimingItem mainLinkItemOrig = mainLinkItem;
        mainLinkItem = null;

        if (list.getOwner() instanceof Bean) {
            Bean bean = (Bean) list.getOwner();
            if (bean != null) {
                InspItem item;
                item = bean.findBySymbol(mainTimingItemSymbol);
                if (item != null && item instanceof TimingItem)
                    mainLinkItem = (TimingItem) item;
            }
        }

        // A change of main link, compared by equals, also counts as a modification.
        if ((mainLinkItemOrig != null && !mainLinkItemOrig.equals(mainLinkItem)) ||
            (mainLinkItemOrig == null && mainLinkItem != null))
            modified = true;


        if (totalTiming.containsItemSpecificClockCfgControl()) {
            int maxIndex;
            // Uses the same 1-based flag indexing as loadItemState: one flag per list value, or a
            // single flag when the list is empty.
            maxIndex = (timingSettings.listOfValues.length == 0) ? 1 : timingSettings.listOfValues.length;
            for (Types.TSpeedMode speedMode : Types.INDEXED_SPEED_MODES_ENUMSET) {
                assert speedMode != null;
                ArrayList<Boolean> enabledClkCnfgsItems = new ArrayList<Boolean>();
                for (int index = 1; index <= maxIndex; index++) {
                    enabledClkCnfgsItems.add(totalTiming.isClockConfigurationEnabled(index, speedMode));
                }
                timingSettings.enabledClkCnfgs[speedMode.ordinal()] = enabledClkCnfgsItems.toArray(new Boolean[0]);
            }
        }
        String controlledTimingCfgFromPropertySymbolTmp =
                ((IPEInspectorTimingItem) serviceItem).getControlledTimingCfgFromPropertySymbol();
        // The symbol is assigned directly, without the setter. The call below then finds the
        // symbol unchanged, so only a change of component reference affects its result.
        if ((controlledTimingCfgFromPropertySymbol != null &&
                !controlledTimingCfgFromPropertySymbol.equals(controlledTimingCfgFromPropertySymbolTmp)) ||
                (controlledTimingCfgFromPropertySymbol == null && controlledTimingCfgFromPropertySymbolTmp != null)) {
            controlledTimingCfgFromPropertySymbol = controlledTimingCfgFromPropertySymbolTmp;
            modified = true;
        }
        String controlledTimingCfgFromCompRef =
                ((IPEInspectorTimingItem) serviceItem).getControlledTimingCfgFromComponentRef_Str();
        if (setControlledTimingCfgFromCompAndSymbol(controlledTimingCfgFromCompRef, controlledTimingCfgFromPropertySymbol))
            modified = true;


        // The timestamp is touched only when something changed.
        if (modified)
            setTimeStampModified();

    }

    @Override
    public Object getUI_StyleRaw() {
        // Shown in the inspector as an action button.
        return Types.ActionItemStyle.ACTION_BUTTON;
    }

}
