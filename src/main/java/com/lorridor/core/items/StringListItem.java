package com.lorridor.core.items;

import com.lorridor.core.Comp;
import com.lorridor.core.PEinterface.items.IPEInspectorStringListItem;
import com.lorridor.core.UtilsXML;
import com.lorridor.core.defs.Types;
import com.lorridor.debug.Logging;

import java.util.Arrays;

import org.jdom.Element;

//!\brief String item stores list of string information

public class StringListItem extends StringItem {

    //!\brief list of strings
    public String[] stringList;

    public boolean defineList;      //!<Option whether it possible to define new(user) list of the items (strings)
    public boolean acceptNonPrintChars;


    //!\brief Loads the item from the element
    public void loadItem(Element elementItem, int depth) {
        super.loadItem(elementItem, depth);
        defineList = "true".equals(elementItem.getChildText("DefineList"));
        acceptNonPrintChars = "true".equals(elementItem.getChildText("AcceptNonPrintChars"));
        // Default list from the definition; loadItemState later replaces it.
        stringList = UtilsXML.loadArray(elementItem, "DefaultStrgList");
    }

    //!\brief Loads the item state from the element
    public void loadItemState(Element elementItem, int depth) {
        super.loadItemState(elementItem, depth);
        String[] stringListTmp;
        stringListTmp = UtilsXML.loadArray(elementItem, "StrgList");
        // Missing StrgList in the state gives an empty list, not the default.
        if (stringListTmp != null) {
            stringList = stringListTmp;
        } else {
            stringList = new String[0];
        }
    }

    //!\brief Saves the item state to the element
    public boolean saveItemState(Element elementItem, long timeStamp) {
        boolean res = super.saveItemState(elementItem, timeStamp);
        if (res) {
            UtilsXML.writeArray(elementItem, "StrgList", stringList);
        }
        return res;
    }

    //!\brief Returns the list of strings
    public Object getExtraValue(int type) {
        return stringList;
    }

    //!\brief Sets the item value
    public Object setExtraValue(Object value) {
        // Anything other than String[] is only logged, nothing is stored, and null is returned.
        if (!(value instanceof String[])) {
            Logging.logDebug("InspItem.setExtraValue: Invalid value type, expected String[]",
                    "com.freescale.lorridor.core");
            return null;
        }

        // The array is stored by reference, so later changes by the caller show through.
        stringList = (String[]) value;

        Object objOwner = list.getOwner();
        if (objOwner instanceof Comp) {
            // Component owners get the full state and are then invalidated.
            sendCompleteState();
            ((Comp) objOwner).invalidate();
        }
        return value;
    }

    //!\brief Updates data from the service item
    public void update() {
        super.update();

        if (serviceItem != null) {
            String[] stringListTmp = ((IPEInspectorStringListItem) serviceItem).getItems();

            // Arrays.equals compares contents and treats two nulls as equal, so only a real change
            // updates the timestamp.
            if (Arrays.equals(stringListTmp, stringList) == false) {
                stringList = stringListTmp;
                setTimeStampModified();
            }
        }
    }

    private Types.StringListItemStyle uiStringListStyle = Types.StringListItemStyle.getDefaultStringListItemStyle();

    public Types.StringListItemStyle getUI_StringListStyle() {
        if (serviceItem instanceof IPEInspectorStringListItem) {
            return ((IPEInspectorStringListItem) serviceItem).getUI_StringListStyle();
        }
        return uiStringListStyle;
    }

    public int getUI_NumDisplayedLinesInMemo() {
        if (serviceItem instanceof IPEInspectorStringListItem) {
            return ((IPEInspectorStringListItem) serviceItem).getUI_NumDisplayedLinesInMemo();
        }
        // Six memo lines unless a service item supplies the count.
        return 6;
    }

    public Object getUI_StyleRaw() {
        return getUI_StringListStyle();
    }
}
