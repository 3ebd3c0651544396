package com.lorridor.core.items;

import com.lorridor.configuration.debug.PEDebug;
import com.lorridor.core.Comp;
import com.lorridor.core.Messages;
import com.lorridor.core.PEinterface.items.IPEInspectorEnumItem;
import com.lorridor.core.PEinterface.items.IPEInspectorEnumItemCustValue;
import com.lorridor.core.PEinterface.items.IPEInspectorEnumStyleItem;
import com.lorridor.core.PEinterface.items.IPEInspectorItemWithDropDown;
import com.lorridor.core.UtilsXML;
import com.lorridor.core.defs.ApiConstants;
import com.lorridor.core.defs.Types;
import com.lorridor.core.types.IInspectorDropDownItemTypeSpec;
import com.lorridor.core.types.IInspectorDropDownValue;
import com.lorridor.core.types.IInspectorDropDownValueAndStatus;
import com.lorridor.core.types.InspectorDropDownValueAndStatus;
import com.lorridor.debug.Logging;
import com.lorridor.utils.NonNull;
import com.lorridor.utils.Nullable;
import com.lorridor.utils.SynchronizedNumber;
import com.lorridor.utils.text.UtilsText;

import java.math.BigInteger;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.jdom.Element;

public abstract class EnumPred extends InspItem implements IPEInspectorItemWithDropDown {

    /**
     * Index of the selected drop-down value (-1 = no selection or item text is not available in type specification)
     */
    protected int Index;

    /**
     * Save enumeration value in symbolic form into the state document (true), or not (false)
     */
    protected boolean enumSymbValIntoState;

    /**
     * Save enumeration index in state document instead of value (true=yes, false=no)
     */
    protected boolean enumIndexInsteadValue;

    /**
     * Selected drop-down value is stored in a file as its index (true), or as its text (false)
     */
    protected boolean textValueIndex;

    private ArrayList<EnumerationValueError> errorIndexes = new ArrayList<EnumerationValueError>();

    /**
     * Validity flag of errorIndexes array
     * <p>
     * When getErrorIndexes() is called, this flag, if set to 'true', indicates that the array doesn't
     * have to be refreshed, because it is up-to-date. The flag is set to 'false' each time the update()
     * method is called.
     */
    protected boolean errorIndexesValid;

    protected BigInteger customValueRangeLo;
    protected BigInteger customValueRangeHi;
    protected String customValue;

    protected Types.EnumItemStyle uiEnumStyle;

    public EnumPred() {
        Index = -1;
        enumSymbValIntoState = true;
        enumIndexInsteadValue = true;
        textValueIndex = false;
        errorIndexesValid = false;
        customValueRangeLo = BigInteger.ZERO;
        // The default high bound of -1 sits below the low bound of 0, so the custom value range
        // starts out empty until it is loaded or taken from the service item.
        customValueRangeHi = BigInteger.valueOf(-1);
        uiEnumStyle = Types.EnumItemStyle.COMBO;
    }
    
    /**
     * Return the text value in widget text format. It's the same as in IPEInspectorItem.getText(),
     * but implemented to be able to decorate. 
     * 
     * @see com.lorridor.core.items.InspItem#getText()
     */
    @Override
    public String getText() {
        // An automatic value hides the selection and shows the shared automatic marker.
        if (isAutomaticValueAssigned()) {
            return CommonStrings.AUTOMATIC_ITEM_VALUE;
        } else if (typeSpec != null) {
            List<IInspectorDropDownValue> popupItems = typeSpec.getDropDownValues();
            if (popupItems != null ) {
                if ((Index >= 0) && (Index < popupItems.size())) {
                    return popupItems.get(Index).getText();
                } else {
                    // A selection outside the drop-down list is shown as empty text.
                    return "";
                }
            }
        }
        return super.getText();
    }
    
    /**
     * Returns original item text (symbolic name of the selected value)
     *
     * @return original item text (symbolic name of the selected value)
     */
    protected String getSaveValueText(SynchronizedNumber<Integer> resultingIndex/*OUT*/) {
        int idx = Index;
        // While a requested value is pending, the value saved to state is the earlier value, not
        // the current selection. Its index is decoded again from getValueBeforeReqValue().
        if (getValueBeforeReqValue() != null && !"".equals(getValueBeforeReqValue())) {
            SynchronizedNumber<Integer> index = new SynchronizedNumber<Integer>(0); 
            decodeIndexFromValue(getValueBeforeReqValue(), index); // decode index
            idx = index.getValue();
        }
        resultingIndex.setValue(idx); 
        if ((typeSpec != null) && (idx >= 0)) {
            List<IInspectorDropDownValue> dropDownValues = typeSpec.getDropDownValues();
            if (idx < dropDownValues.size()) {
                IInspectorDropDownValue dropDownValue = dropDownValues.get(idx);
                // The identification has priority over both the numeric index and the display text
                // as the stored form.
                if (dropDownValue.getIdentification() != null) { //If identification is defined, store it
                    return dropDownValue.getIdentification();
                }
                if (textValueIndex) { 
                    return String.valueOf(idx);
                }
                return dropDownValue.getText();
            }
        } else {
            if (textValueIndex) 
                return String.valueOf(idx);
        }
        // Without a typeSpec and without index mode, the current widget text is what gets saved.
        return getText();
    }

    /**
     * Set new item value text (method getText()).
     *
     * @param ItemText Item text value to set.
     */
    @Override
    public void setText(String ItemText) {
        IInspectorDropDownItemTypeSpec typeSpecTmp = typeSpec;
        // An item with no typeSpec yet gets one update() pass, which may resolve the typeSpec from
        // the service item before the text is accepted.
        if (typeSpecTmp == null) { // if item has no assigned typeSpec
            update();
            typeSpecTmp = getTypeSpec();
        }
        if (typeSpecTmp != null) {
            super.setText(ItemText);
            // The index has to be recomputed after the text changes so that Index and itemValue
            // keep naming the same drop-down value.
            updateIndexFromTypeSpec();            
        } else {
            assert false : Messages.EnumPred_Assert_ValueCouldNotBeSet;
        }
    }

    protected void updateIndexFromTypeSpec() {
        if (typeSpec != null) {
            List<IInspectorDropDownValue> dropDownValues = typeSpec.getDropDownValues();
            if (!dropDownValues.isEmpty()) {
                // getDropDownValueByText() yields no entry for unknown text, and indexOf() then
                // gives -1. So text that is not in the type specification leaves no selection.
                Index = dropDownValues.indexOf(typeSpec.getDropDownValueByText(UtilsText.safeString(itemValue)));
            } else {
                Index = -1;
            }
        } else {
            Index = -1;
        }
    }
    
    /**
     * Determine index according to stateId, return popupItem's display text or null, if can't decode stateId.
     * 
     * @param index Returns index determined from state. 
     *                 -1 if stateId == null or ""
     *                 -1 if couldn't decode 
     *                 Index within popup Items (0..)
     */
    protected String decodeIndexFromState(@Nullable String itemText, SynchronizedNumber<Integer> index/*OUT*/) {
        int idx;
        if ((itemText == null) || ("".equals(itemText))) {
            index.setValue(-1);
            return "";
        } else {
            IInspectorDropDownValue dropDownValue = null;
            if (typeSpec != null) {
                List<IInspectorDropDownValue> dropDownValues = typeSpec.getDropDownValues();
                if (!dropDownValues.isEmpty()) {
                    //try if it's identification
                    dropDownValue = typeSpec.getDropDownValueByIdentification(itemText);
                    // State text is matched in this order: identification, then a numeric index
                    // (only when textValueIndex is set), then display text. A value whose
                    // identification equals another value's text therefore resolves to the
                    // identification match.
                    idx = dropDownValues.indexOf(dropDownValue);
                    if ((idx != -1) && (dropDownValue != null)) {
                        index.setValue(idx);
                        return dropDownValue.getText();
                    } 
                    //try if it's index (one number is accepted, old style)
                    if (textValueIndex) { 
                        try {
                            idx = Integer.valueOf(itemText);
                            if (idx >= 0) {
                                // An index at or beyond the list size makes get() throw. The catch
                                // below turns that, and any non-numeric text, into idx = -1, so
                                // decoding goes on to the symbol lookup.
                                dropDownValue = dropDownValues.get(idx);
                            }
                        } catch (Exception e) {
                            idx = -1;
                            if (PEDebug.isFSLdebug()) {
                                Logging.logDebug(MessageFormat.format("Enumeration symbol: {0} unexpected value for integer index - {1}, using default. Message: {2} - {3}", symbol, itemText, e.getClass().getName(), e.getMessage()),
                                        "com.freescale.lorridor.core");
                            }
                        }
                    }
                    if ((idx != -1) && (dropDownValue != null)) {
                        index.setValue(idx);
                        return dropDownValue.getText();
                    }
                    //try if it's symbol
                    dropDownValue = typeSpec.getDropDownValueByText(itemText);
                    idx = dropDownValues.indexOf(dropDownValue);
                    // The index is set here even when no match is found (-1). In that case the raw
                    // text is returned instead of null, so the caller keeps the unknown text.
                    index.setValue(idx);
                    if ((idx != -1) && (dropDownValue != null)) {
                        return dropDownValue.getText();
                    } else {
                        return itemText;
                    }
                }
            } else if ("false".equals(itemText)) {
                // for true/false type may be false<>true, so the index is 1 for false
                index.setValue(1);
                return itemText;
            } else if ("true".equals(itemText)) {
                // for true/false type may be false<>true, so the index is 0 for true
                index.setValue(0);
                return itemText;
            }
            // Null means the text could not be decoded: either the typeSpec has no drop-down
            // values, or there is no typeSpec and the text is not "true" or "false". In that case
            // the output index is left as the caller set it.
            return null;
        }
    }

    /**
     * Determine index according to value defined in code.
     *
     * @param itemText    Item string, which is used for component assignment. Either "true"/"false", identification or symbolic name
     * @param index       Returns index determined from value
     *                    -1 if itemText == null or ""
     *                    -1 if couldn't decode
     *                    Index within popup Items (0..)
     * @return Correspondent text for the value if defined.
     */
    protected String decodeIndexFromValue(String itemText, SynchronizedNumber<Integer> index/*OUT*/) {
        int idx;
        if ((itemText == null) || ("".equals(itemText))) {
            index.setValue(-1);
            return "";
        } else {
            IInspectorDropDownValue dropDownValue = null;
            if (typeSpec != null) {
                List<IInspectorDropDownValue> dropDownValues = typeSpec.getDropDownValues();
                //try if it's symbol
                dropDownValue = typeSpec.getDropDownValueByText(itemText);
                idx = dropDownValues.indexOf(dropDownValue);
                index.setValue(idx);
                if ((idx != -1) && (dropDownValue != null)) {
                    return dropDownValue.getText();
                } 
                //try if it's identification
                dropDownValue = typeSpec.getDropDownValueByIdentification(itemText);
                idx = dropDownValues.indexOf(dropDownValue);
                if ((idx != -1) && (dropDownValue != null)) {
                    index.setValue(idx);
                    return dropDownValue.getText();
                }

            } else if ("false".equals(itemText)) {
                assert false;
                index.setValue(1);
                return  itemText;
            } else if ("true".equals(itemText)) {
                assert false;
                index.setValue(0);
                return itemText;
            }
            // This also returns null when a typeSpec exists but neither lookup matched. The index
            // then stays at the -1 set by the text lookup.
            return null;
        }
    }

    /**
     * Convert state id to text.
     * 
     * The difference to the decodeIndexFromState(): here the value must be found in the
     * drop-down values of the type specification.
     * 
     * @param stateId state id to convert
     * @return Text of the specified state id, null if can't be found
     */
    @Nullable public String convertStateToText(@Nullable String stateId) {
        if (stateId == null) {
            return null;
        }
        SynchronizedNumber<Integer> index = new SynchronizedNumber<Integer>(-1);
        decodeIndexFromState(stateId, index);
        int idx = index.getValue();
        // Only a text that decodes to a real index counts. The raw-text and true/false fallbacks
        // of decodeIndexFromState() return null here, unless they produced a valid index.
        if (idx < 0) {
            return null;
        }
        IInspectorDropDownItemTypeSpec spec = getTypeSpec();
        if (spec == null) {
            return null;
        }
        IInspectorDropDownValue valueByIndex = spec.getDropDownValueByIndex(idx);
        if (valueByIndex == null) {
            return null;
        } else {
            return valueByIndex.getText();
        }
    }
    
    @Override
    public void loadText(String itemText) {
        setEnumText(itemText, false);
    }
    
    private void setEnumText(@Nullable String itemText, boolean isTextValue) {
        boolean modified = false;
        
        // If the stored form of the current value already equals the incoming text, nothing
        // changes. This also keeps the modification timestamp untouched.
        if (Index >= 0) {
            String textValue = getSaveValueText(new SynchronizedNumber<Integer>(0));
            if (textValue != null && textValue.equals(itemText)) {
	            // don't change item value
	            return;
            }
        }
        // The index starts from the current selection, because the decoders leave it unchanged on
        // some failure paths.
        SynchronizedNumber<Integer> index = new SynchronizedNumber<Integer>(Index);
        // Text coming from the client is decoded as a value (symbol first). Text loaded from a
        // file or state is decoded as a state entry (identification first).
        String itemValueTmp = (isTextValue ? decodeIndexFromValue(itemText, index) : decodeIndexFromState(itemText, index));

        if ((itemValueTmp != null) && (!itemValueTmp.equals(itemValue))) {
            modified = true;
        }
        itemValue = itemValueTmp;

        // From here on itemText is never null, so an undecodable null input leaves itemValue as
        // "".
        if (itemText == null) {
	        itemText = "";
        }

        Index = index.getValue();
        if (itemValue == null) {
            itemValue = itemText;

            // The unknown-value error is reported only for a fixed, non-dynamic typeSpec on an
            // enabled item owned by a Comp, and only when symbolic values are not saved to state.
            if (!enumSymbValIntoState && !typeSpecDynamic && !typeSpecChangeable && isItemEnabled() && list != null && list.getOwner() instanceof Comp) { // if the item is not enabled, don't throw error message
                Comp comp = (Comp)list.getOwner();
                if (comp.isComponentEnabled() && UIvisible) { // if component is disabled or not visible in UI, don't throw error message
                    list.logAppend(IStatus.ERROR, MessageFormat.format(Messages.EnumPred_ErrorLoadTextUnexpectedValue, new Object[] {comp.getName(), getSymbol(), itemText}));
                }
            } else if (typeSpecChangeable) {
                // With a changeable typeSpec, an undecodable value clears the selection rather
                // than keeping a stale index.
                Index = -1;
            }
        }

        if (modified) {
            setTimeStampModified();
        }
    }

    /**
     * Set text value according to widget state
     * @param itemText Item text value to set.
     */
    @Override
    protected void setTextInClient(String itemText) {
        setEnumText(itemText, true);
    }

    @Override
    public void check() {
        if (typeSpec != null) {
            // An out-of-range or missing selection is forced to the first drop-down value. With an
            // empty list, the index is left as it is.
            if ((Index < 0) || (Index >= typeSpec.getDropDownValues().size())) {
                if (typeSpec.getDropDownValues().size() > 0) {
                    Index = 0;
                }
            }
        }
    }

    /**
     * Set the index and adapt itemValue to the selected index
     *
     * @param Index Index to set
     */
    protected void setIndex(int Index) {
        IInspectorDropDownItemTypeSpec itemTypeSpec = getTypeSpec();
        // An index outside 0..size-1, or any index when there is no typeSpec, is ignored silently.
        // itemValue is recomputed only when the index really changes.
        if (itemTypeSpec != null && !itemTypeSpec.getDropDownValues().isEmpty() && Index >= 0 && Index < itemTypeSpec.getDropDownValues().size()) {
            if (this.Index != Index) {
                this.Index = Index;
                itemValue = getText();
            }
        }
    }

    /**
     * Return actual selected item index
     *
     * @return actual selected item index from typeSpec DropDown values (-1 = no selection)
     */
    public int getIndex() {
        return Index;
    }

    /**
     * Load common attributes from the DOM.
     *
     * @param elementItem DOM element of the item.
     */
    @Override
    public void loadItem(Element elementItem, int depth) {
        // get attributes related to changeable typeSpec specific for enumeration
        String nameChangeable = elementItem.getChildText("TypeSpecNameChangeAble");
        // The changeable flag is read before super.loadItem() runs, and it also decides below
        // whether a missing typeSpec is reported.
        typeSpecChangeable = "true".equals(nameChangeable);

        // load TypeSpec from the itemLoading
        super.loadItem(elementItem, depth);

        // load defaultIndex
        if (typeSpec == null && !typeSpecDynamic && !typeSpecChangeable) {
            list.logAppend(IStatus.ERROR, MessageFormat.format(Messages.EnumPred_ErrorTypeSpecNotDefined, new Object[] {typeSpecName, getSymbol()}));
        } else {
            String defaultIndex = elementItem.getChildText("DefaultIndex");
            if(defaultIndex != null && !defaultIndex.equals("")) {
                // Integer.valueOf() throws NumberFormatException for non-numeric text. An index
                // out of range is dropped by setIndex().
                setIndex(Integer.valueOf(defaultIndex.trim()));
            }

            String textValueIndexStr = elementItem.getChildText("TextValueIndex");
            textValueIndex = "true".equals(textValueIndexStr);
            String typeAssignmentStr = elementItem.getChildText("TypeAssignment");
            if (IInspectorDropDownItemTypeSpec.BEAN_FILE_STR.equals(typeAssignmentStr)) {
                TypeAssignment = IInspectorDropDownItemTypeSpec.BEAN_FILE;
            } else if (IInspectorDropDownItemTypeSpec.BEAN_OR_CHG_STR.equals(typeAssignmentStr)) {
                TypeAssignment = IInspectorDropDownItemTypeSpec.BEAN_OR_CHG;
            } else if (IInspectorDropDownItemTypeSpec.CHG_NOT_IN_PRJ_STR.equals(typeAssignmentStr)) {
                TypeAssignment = IInspectorDropDownItemTypeSpec.CHG_NOT_IN_PRJ;
                // CHG_NOT_IN_PRJ always makes the typeSpec changeable, even if
                // TypeSpecNameChangeAble was false. An unrecognised TypeAssignment string leaves
                // the field unchanged.
                typeSpecChangeable = true; // item's internal typeSpec can change
            }
        }
        String rangeVal = elementItem.getChildText("CustomValueRangeLo");
        if (rangeVal!=null) {
            // The bound must parse as a long. Text that is not a number, or that lies outside the
            // long range, throws NumberFormatException.
            customValueRangeLo = BigInteger.valueOf(Long.valueOf(rangeVal));
        }

        rangeVal = elementItem.getChildText("CustomValueRangeHi");
        if (rangeVal!=null) {
            customValueRangeHi = BigInteger.valueOf(Long.valueOf(rangeVal));
        }
        
        // get UI style to be use if the item is defined as drop down
        Element subElement = elementItem.getChild("UI_EnumStyle");
        if(subElement != null) {
            // An unrecognised style string keeps the style currently reported by
            // getUI_EnumStyle().
            uiEnumStyle = Types.EnumItemStyle.string2enum(subElement.getText(), getUI_EnumStyle());
        }
    }

    /**
     * Save common attributes into the DOM.
     *
     * @param elementItem DOM element of the item
     */
    @Override
    public void saveItem(Element elementItem) {
        super.saveItem(elementItem);

        UtilsXML.writeElement(elementItem, "TypeSpecNameChangeAble", typeSpecChangeable);
        UtilsXML.writeElement(elementItem, "TextValueIndex", textValueIndex);
    }

    /**
     * Load state attributes.
     *
     * @param elementItem DOM element of the item.
     */
    @Override
    public void loadItemState(Element elementItem, int depth) {
        super.loadItemState(elementItem, depth);

        // Only changeable items keep the typeSpec name in state. An empty name resets typeSpecName
        // but leaves typeSpec as it was.
        if (typeSpecChangeable) { 
            String typeSpecNameText = elementItem.getChildText("TypeSpecNameState");
            if (typeSpecNameText != null) {
                typeSpecName = typeSpecNameText;
                if (!"".equals(typeSpecNameText)) {
                    Object listOwner = list.getOwner();
                    if (listOwner != null && listOwner instanceof Comp) {
                        Comp comp = (Comp) listOwner;
                        if (comp.typeInfo != null) {
                            typeSpec = comp.typeInfo.findType(typeSpecNameText);
                        }
                        if (typeSpec == null && !typeSpecDynamic) {
                            list.logAppend(IStatus.ERROR, MessageFormat.format(Messages.EnumPred_ErrorTypeSpecNotDefined, new Object[] {typeSpecNameText, getSymbol()}));
                        }
                    }
                }
            }
        }
        Element indexElement = elementItem.getChild("Index");
        if (indexElement != null) {
            // The index is applied before EnumSymbVal, so a symbolic value that decodes
            // successfully overrides the stored index.
            setIndex(Integer.valueOf(indexElement.getText().trim()));
        }
        String enumValStr = elementItem.getChildText("EnumSymbVal");
        if (enumSymbValIntoState && enumValStr!=null) {
            loadText(enumValStr);
        }
        String UI_CustomVal = elementItem.getChildText("CustomValue");
        if (UI_CustomVal!=null) {
            customValue = UI_CustomVal;
        }
    }

    protected void loadErrorIndexes(List<IInspectorDropDownValueAndStatus> listOfPopus) {
        if (listOfPopus == null) {
            return;
        }
        errorIndexes.clear();
        for (int i = 0; i < listOfPopus.size(); i++) {
            EnumerationValueError err = new EnumerationValueError();
            err.setIndex(i);
            IInspectorDropDownValueAndStatus popupItem = listOfPopus.get(i);
            err.setValue(popupItem.getText());
            err.setType(convertStatusToEnumerationError(popupItem));
            err.setMsg(popupItem.getDescription());
            errorIndexes.add(err);
        }
    }
    
    /**
     * Converts 16-bit popup item status to int status.
     * 
     * Status is stored on 16 bits. The most significant bit indicates an error. Remaining 15 bits store the status value.
     * 
     * @param popupItem drop-down value with status
     * @return one of the EnumerationValueError type constants
     */
    public int convertStatusToEnumerationError(IInspectorDropDownValueAndStatus popupItem) {
        
        // Bit 15 marks an error whatever the low 15 bits hold. For example, 0x8002 gives ERROR,
        // while 0x0002 gives WARNING.
        if((ApiConstants.POPUP_ITEMS_IMAGEINDEX_ERRORFLAG & popupItem.getStatus()) != 0) { //the most significant bit indicates error
            return EnumerationValueError.ERROR;
        }
        // Any low-bit value other than 0, 1 or 2 counts as ALLOCATED. For example, 0x0005 and
        // 0x7fff both map to ALLOCATED.
        switch (ApiConstants.POPUP_ITEMS_IMAGEINDEX_MASK & popupItem.getStatus()) {
            case ApiConstants.POPUP_ITEMS_IMAGEINDEX_NO_ICON:
                return EnumerationValueError.NONE;
            case ApiConstants.POPUP_ITEMS_IMAGEINDEX_ERROR:
                return EnumerationValueError.ERROR;
            case ApiConstants.POPUP_ITEMS_IMAGEINDEX_WARNING:
                return EnumerationValueError.WARNING;
            default:
                return EnumerationValueError.ALLOCATED;
        }
    }

    /**
     * Save state attributes into the DOM.
     *
     * @param elementItem DOM element of the item
     */
    @Override
    public boolean saveItemState(Element elementItem, long timeStamp) {
        boolean res = super.saveItemState(elementItem, timeStamp);
        if (res) {
            // For CHG_NOT_IN_PRJ the typeSpec name is never kept in state, and any earlier entry
            // is removed.
            if (TypeAssignment == IInspectorDropDownItemTypeSpec.CHG_NOT_IN_PRJ) {
                UtilsXML.removeElement(elementItem, "TypeSpecNameState");
            } else if (typeSpecChangeable && (typeSpec != null || typeSpecName != null)) {
                String name = (typeSpec != null ? typeSpec.getName() : null);
                // The name of the resolved typeSpec takes priority over the stored typeSpecName.
                UtilsXML.writeElement(elementItem, "TypeSpecNameState", name == null ? typeSpecName : name);
            }
            SynchronizedNumber<Integer> indexToWrite = new SynchronizedNumber<Integer>(new Integer(getIndex()));
            String enumValStr = getSaveValueText(indexToWrite);
            int idx = indexToWrite.getValue();
            // When an index is written, the generic Value element is removed, so state holds only
            // one form of the selection.
            if (enumIndexInsteadValue && idx >= 0) {
                elementItem.removeChild("Value");
                 UtilsXML.writeElement(elementItem, "Index", String.valueOf(idx));
            }
            if (enumSymbValIntoState && enumValStr != null) {
                // An automatic value is not written symbolically, and any earlier EnumSymbVal is
                // removed so it is not reloaded.
                if (!isPropertyModelIsAutomatic()) {
                    UtilsXML.writeElement(elementItem, "EnumSymbVal", enumValStr);
                } else {
                    elementItem.removeChild("EnumSymbVal");
                }
            }
            // An empty custom value removes the element instead of writing an empty one.
            if (!UtilsText.isEmpty(customValue)) {
                UtilsXML.writeElement(elementItem, "CustomValue", customValue);
            } else {
                elementItem.removeChild("CustomValue");
            }
        }

        return res;
    }

    public BigInteger getCustomValueRangeLo() {
        return customValueRangeLo;
    }

    public BigInteger getCustomValueRangeHi() {
        return customValueRangeHi;
    }

    /**
     * Method to get type-dependent extra value
     *
     * @param type ID of type of extra value (the custom value is always returned)
     * @return value of requested type
     */
    @Override
    public Object getExtraValue(int type) {
        return customValue;
    }

    @Override
    public Object setExtraValue(Object value) {
        if(value instanceof String) {
            customValue = (String)value;
        } else if(value instanceof Long) {
            customValue = ((Long)value).toString();
        }
        // The complete state is sent after every call, even when the value is neither a String nor
        // a Long and customValue stays unchanged.
        sendCompleteState();
        return customValue;
    }

    /**
     * Structure which represents one item of hashtable in getErrorIndexes() method
     */
    public static class EnumerationValueError {
        @NonNull public static final String TYPE_NONE = "NONE";
        @NonNull public static final String TYPE_ERROR = "ERROR";
        @NonNull public static final String TYPE_WARNING = "WARNING";
        @NonNull public static final String TYPE_ALLOCATED = "ALLOCATED";
        public static final int NONE = 0;
        public static final int ERROR = 1;
        public static final int WARNING = 2;
        public static final int ALLOCATED = 3;

        @NonNull
        public static final String[] TYPE_ARRAY = {TYPE_NONE, TYPE_ERROR, TYPE_WARNING, TYPE_ALLOCATED};

        private int index = -1;
        private int type = NONE;
        private String msg = "";
        private String value = "";

        /**
         * Returns type of the error. The type can be of value:<code>NONE</code> | <code>ERROR</code> | <code>WARNING</code> | <code>ALLOCATED</code>.
         * @return value of the error type as a static int value from this class.
         */
        public int getType() {
            return type;
        }

        /**
         * Sets type of the error
         * @param type value of the error type as a static int value from this class.
         */
        public void setType(int type) {
            // Any type of ALLOCATED (3) or above is clamped to ALLOCATED. Negative values are
            // stored as they are, but getTypeStr() indexes TYPE_ARRAY, so only 0..3 can be turned
            // into text.
            if (type >= ALLOCATED) {
                this.type = ALLOCATED;
            } else {
                this.type = type;
            }
        }

        /**
         * Returns index of array of items where the error is present in
         * @return index
         */
        public int getIndex() {
            return index;
        }

        /**
         * Index of array of items in common popup list where the error is present in
         * @param index
         */
        public void setIndex(int index) {
            this.index = index;
        }

        /**
         * Returns message text
         * @return message string
         */
        public String getMsg() {
            return msg == null ? "" : msg;
        }

        /**
         * Setter for message string
         * @param msg
         */
        public void setMsg(String msg) {
            this.msg = msg;
        }

        /**
         * This method can be used for reading type directly from XML. The type is in string format.
         * @param type in string value: <code>NONE</code> | <code>ERROR</code> | <code>WARNING</code> | <code>ALLOCATED</code>
         */
        public void setTypeStr(String type) {
            // An unknown or null type string falls back to NONE, so the stored type stays within
            // the TYPE_ARRAY bounds.
            this.type = UtilsText.indexOfString(TYPE_ARRAY, type);
            if(this.type == -1) {
                this.type = NONE;
            }
        }

        /**
         * Returns type in string form
         * @return string value: <code>NONE</code> | <code>ERROR</code> | <code>WARNING</code> | <code>ALLOCATED</code>
         */
        public String getTypeStr() {
            return TYPE_ARRAY[type];
        }

        /**
         * Sets string value which can be accessed e.g. when drop down communication is involved.
         * @param value string specifying textual drop down value
         */
        public void setValue(String value) {
            this.value = value;
        }

        /**
         * Returns non empty string if value has been specified before.
         * @see #setValue
         * @return string specifying textual drop down value
         */
        public String getValue() {
            return value;
        }
    }

    /**
     * Returns Hashtable where their definition correspond to EnumerationValueError structure.
     * <pre>
     * Hashtable<String: valueName, String errorMessage>:
     * String: valueName - name of enumeration value which has error
     *                     is retrieved from popup item text
     * String: errorMessage - error message of the value
     * </pre>
     *
     * If value is empty, its text is taken from the drop-down values of the type specification
     *
     * @return hash-table of erroneous values and their messages
     */
    @Deprecated
    @NonNull public Hashtable<String, String> getErrorIndexes() {
        Hashtable<String, String> result = new Hashtable<String, String>();
        if (typeSpec == null) {
        	return result;
        }
        // The status list is fetched from the service item only once per update() cycle. A service
        // item that is being destroyed gives an empty result.
        if (!errorIndexesValid && serviceItem != null && (serviceItem instanceof IPEInspectorItemWithDropDown)) {
            if (serviceItem.getDestroying()) {
                return result;
            }
            loadErrorIndexes(((IPEInspectorItemWithDropDown) serviceItem).getDropDownValuesWithStatus());
            errorIndexesValid = true;
        }
        // The loop runs over a copy, so the list can be reloaded without disturbing this
        // iteration.
        for (EnumerationValueError err : new ArrayList<EnumerationValueError>(errorIndexes)) {
        	// Only ERROR and ALLOCATED entries are reported; WARNING and NONE are left out.
        	if (err.getType() == EnumerationValueError.ERROR || err.getType() == EnumerationValueError.ALLOCATED) {
                if (!UtilsText.isEmpty(err.getValue())) {
                    result.put(err.getValue(), err.getMsg());
                } else {
        	        try {
        	            List<IInspectorDropDownValue> dropDownValues = typeSpec.getDropDownValues();
                        // An entry whose index is beyond the current drop-down values is skipped.
                        if (err.getIndex() < dropDownValues.size()) {
            	            IInspectorDropDownValue dropDownValue = typeSpec.getDropDownValueByIndex(err.getIndex());
                            if (dropDownValue != null) {
                                result.put(dropDownValue.getText(), err.getMsg());
                            }
        	            }
        	        } catch (ArrayIndexOutOfBoundsException e) {
        	            // value for the index is not available, skip it
        			}
        		}
        	}
        }
        return result;
    }

    /**
     * Return text values of drop-down
     *
     * @deprecated
     */
    @Deprecated
    @Nullable
    public List<String> getDropDownTextValues() {
        IInspectorDropDownItemTypeSpec spec = getTypeSpec();

        if (spec != null) {
            List<IInspectorDropDownValue> dropDowns = spec.getDropDownValues();

            if (!dropDowns.isEmpty()) {
                // Creating 'ArrayList of Strings' from 'List of IInspectorDropDownValue'
                List<String> result = new ArrayList<String>();

                for (IInspectorDropDownValue dropDown : dropDowns) {
                    result.add(dropDown.getText());
                }

                return result;
            }
        }

        return null;
    }

    /* (non-Javadoc)
     * @see com.lorridor.core.PEinterface.items.IPEInspectorItemWithDropDown#getDropDownValuesWithStatus()
     */
    @Override
    public List<IInspectorDropDownValueAndStatus> getDropDownValuesWithStatus() {
        List<IInspectorDropDownValueAndStatus>result = new ArrayList<IInspectorDropDownValueAndStatus>();
        if (serviceItem != null && (serviceItem instanceof IPEInspectorItemWithDropDown)) {
            // The service item's list has priority over the local typeSpec.
            return ((IPEInspectorItemWithDropDown)serviceItem).getDropDownValuesWithStatus();
        } else {
            IInspectorDropDownItemTypeSpec tps = getTypeSpec();
            if (tps != null) {
                for(IInspectorDropDownValue type: tps.getDropDownValues()) {
                    if(type instanceof IInspectorDropDownValueAndStatus) {
                        result.add((IInspectorDropDownValueAndStatus) type);
                    } else{
                        // Plain drop-down values are wrapped so that every entry carries a status.
                        IInspectorDropDownValueAndStatus newDropDown = new InspectorDropDownValueAndStatus(type.getText());
                        result.add(newDropDown);
                    }
                }
            }
        }
        return result;
    }

    /**
     * Return active popup items
     *
     * @see com.lorridor.core.PEinterface.items.IPEInspectorItemWithDropDown#getDropDownValues()
     */
    @Override
    public List<IInspectorDropDownValue> getDropDownValues() {
        IInspectorDropDownItemTypeSpec tps = getTypeSpec();
        if (tps != null) {
            return tps.getDropDownValues();
        } else {
            if (serviceItem instanceof IPEInspectorItemWithDropDown) {
                return ((IPEInspectorItemWithDropDown)serviceItem).getDropDownValues();
            }
        }
        // A fresh empty list is returned, so callers never get null.
        return new ArrayList<IInspectorDropDownValue>();
    }
    
    /**
     * Updates item parameters from service item.
     * Called each time service item is updated. This method can be overloaded for item specific synchronization
     */
    @Override
    public void update() {
        boolean modified = false;

        super.update();

        if (serviceItem == null) {
            return;
        }
        if (serviceItem instanceof IPEInspectorEnumItem) {
            String typeSpecNameTmp = ((IPEInspectorEnumItem) serviceItem).getTypeSpecName();
            if (typeSpecNameTmp != null && !typeSpecNameTmp.equals(typeSpecName)) {
                typeSpecName = typeSpecNameTmp;
                modified = true;
            }
            if (!"".equals(typeSpecName)) {
                Object listOwner = list.getOwner();
                if (listOwner != null && listOwner instanceof Comp) {
                    Comp comp = (Comp) listOwner;
                    if (typeSpecName != null && comp.typeInfo != null) {
                        typeSpec = comp.typeInfo.findType(typeSpecName);
                        if (typeSpec == null && typeSpecDynamic == false) {
                            list.logAppend(IStatus.ERROR, MessageFormat.format(Messages.EnumPred_ErrorTypeSpecNotDefined, new Object[] {typeSpecName, getSymbol()}));
                        }
                    }
                }
            }
        
            // The service item's index is applied through setIndex(), which ignores out-of-range
            // values. The item is still marked modified whenever the index differs.
            int indexTmp = ((IPEInspectorEnumItem)serviceItem).getIndex();
            if (indexTmp != Index) {
                setIndex(indexTmp);
                modified = true;
            }
        } else {
            String text = serviceItem.getText();
            if (text != null && !text.equals(itemValue)) {
                // Non-enum service items are synchronised through their text, using the same path
                // as file loading.
                loadText(text); // using same method as in load
                modified = true;
            }
        }

        // The error cache must be marked stale on every update so that getErrorIndexes() fetches
        // fresh statuses.
        errorIndexesValid = false; // errorIndexes in getErrorIndexes() is no longer valid; them must be recreated from serviceItems
        /* UPDATE ENUM CUSTOM VALUE Properties */
        if (serviceItem instanceof IPEInspectorEnumItemCustValue) {
            // An automatic value is not replaced by the service item's text.
            if (!isAutomaticValueAssigned()) {
                String enumValStr = ((IPEInspectorEnumItemCustValue)serviceItem).getTextValue();
                if (enumSymbValIntoState && enumValStr!=null) {
                    String itemValueTmp = itemValue;
                    loadText(enumValStr);
                    if (!itemValue.equals(itemValueTmp)) {
                        modified = true;
                    }
                }
            }
            BigInteger customValueRangeLoTmp = ((IPEInspectorEnumItemCustValue)serviceItem).getCustomValueRangeLo();
            if (customValueRangeLo.compareTo(customValueRangeLoTmp) != 0) {
                customValueRangeLo = customValueRangeLoTmp;
                modified = true;
            }
            BigInteger customValueRangeHiTmp = ((IPEInspectorEnumItemCustValue)serviceItem).getCustomValueRangeHi();
            if (customValueRangeHi.compareTo(customValueRangeHiTmp) != 0) {
                customValueRangeHi = customValueRangeHiTmp;
                modified = true;
            }

            String customValueTmp = ((IPEInspectorEnumItemCustValue)serviceItem).getCustomValueStr();
            // if custom value has been changed
            // It also need to care about situation, where property custom value changed from e.g. 5 -> null. In this case null need to set.
            if ((customValueTmp != null && !customValueTmp.equals(customValue)) || (customValueTmp == null && customValue != null)) {
                customValue = customValueTmp;
                modified = true;
            }
        }

        if (modified) {
            setTimeStampModified();
        }
    }
    
    /**
     * Returns style of the GUI the enumeration should be represented at 
     * 
     * @return enumeration UI style
     */
    public Types.EnumItemStyle getUI_EnumStyle() {
        if (serviceItem!=null && serviceItem instanceof IPEInspectorEnumStyleItem) {
            // The style reported by the service item is cached, so it becomes the fallback once
            // the service item is gone.
            uiEnumStyle = ((IPEInspectorEnumStyleItem) serviceItem).getUI_EnumStyle();
        }
        return uiEnumStyle;
    }

    /* (non-Javadoc)
     * @see com.lorridor.core.items.InspItem#getUI_StyleRaw()
     */
    @Override
    public Object getUI_StyleRaw() {
        return getUI_EnumStyle();
    }
}
