/*
 * Holds a floating-point property with optional bounds and display flags loaded from XML. Without
 * a service item, the bounds and text come from the item itself. With one, update copies the
 * service value into realValue, and the bounds and formatted text follow the service.
 */
package com.lorridor.core.items;

import com.lorridor.core.PEinterface.items.IPEInspectorRealItem;
import com.lorridor.utils.number.NumberFormatter;

import java.math.RoundingMode;

import org.jdom.Element;

//!\brief Class used for storing real values

public class RealItem extends InspItem {


    protected double realValue;

    protected double minValue = 0;
    /**
     * maxValue defaults to -1, below the default minValue of 0; getMaxValue returns it unchanged
     * while no service item is attached.
     */
    protected double maxValue = -1;

    public boolean showHighPrecision;
    public boolean runtimeProperty;

    public void loadItem(Element elementItem, int depth) {
        super.loadItem(elementItem, depth);

        Element valueElement;
        valueElement = elementItem.getChild("MinValue");
        if (valueElement != null) {
            // Text that is not a number throws NumberFormatException out of loadItem; the same
            // applies to MaxValue and the default value below.
            minValue = Double.valueOf(valueElement.getValue().trim()).doubleValue();
        }

        valueElement = elementItem.getChild("MaxValue");
        if (valueElement != null) {
            maxValue = Double.valueOf(valueElement.getValue().trim()).doubleValue();
        }

        valueElement = elementItem.getChild("ShowHighPrec");
        if (valueElement != null) {
            showHighPrecision = valueElement.getValue().trim().equals("true");
        }

        valueElement = elementItem.getChild("RuntimeProperty");
        if (valueElement != null) {
            runtimeProperty = valueElement.getValue().trim().equals("true");
        }

        // A non-empty default value seeds realValue.
        if (defaultValue != null && !"".equals(defaultValue)) {
            realValue = Double.valueOf(defaultValue).doubleValue();
        }

    }


    //!\brief Loads item state from the specified element
    public void loadItemState(Element elementItem, int depth) {
        super.loadItemState(elementItem, depth);
    }

    //!\brief Checks if the item is valid
    public void check() {
    }

    //!\brief Updates the item data from the service implementation item
    public void update() {
        super.update();
        if (serviceItem != null) {
            realValue = ((IPEInspectorRealItem) serviceItem).getValue();
            // itemValue is refreshed through getText, which formats the realValue just copied from
            // the service.
            itemValue = getText();
        }

    }


    public void setText(String itemText) {
        // accept "," as the decimal separator
        String normalText = itemText.replaceFirst(",", ".");
        super.setText(normalText);
    }


    protected void setTextInClient(String itemText) {
        try {
            // Unparsable text leaves realValue unchanged while the text is still passed on.
            realValue = Double.valueOf(itemText).doubleValue();
        } catch (NumberFormatException e) {
        }
        super.setTextInClient(itemText);
    }

    public String getText() {
        String text;

        if (serviceItem != null) {
            // Only with a service item is the text built from realValue, using the argument 12 and
            // HALF_EVEN rounding; trailing zeros are removed from the text of either branch.
            text = NumberFormatter.formatDoubleToNiceString(realValue, 12, RoundingMode.HALF_EVEN);
        } else {
            text = super.getText();
        }
        text = NumberFormatter.removeTrailingZeros(text);

        return text;
    }

    public double getMinValue() {
        if (serviceItem == null) {
            return minValue;
        } else {
            return ((IPEInspectorRealItem) serviceItem).getMinValue();
        }
    }

    public double getMaxValue() {
        if (serviceItem == null) {
            return maxValue;
        } else {
            return ((IPEInspectorRealItem) serviceItem).getMaxValue();
        }
    }

    public Object getUI_StyleRaw() {
        return null;
    }
}
