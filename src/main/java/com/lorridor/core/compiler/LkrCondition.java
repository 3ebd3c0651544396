/*
 * Represents one alternative of an "if" element: an equals or contains test on a value, plus the
 * text it defines when the test passes.
 */
package com.lorridor.core.compiler;

import com.lorridor.core.ILoaderFromElement;
import com.lorridor.utils.NonNull;

import org.jdom.Element;

/**
* Support for one alternative in "if" statement in XLKR file.
*
*/
class LkrCondition implements ILoaderFromElement {
   
    public static final int     CONDITION_NOT_ASSIGNED    =  -1;
    public static final int     CONDITION_EQUALS         =  1;
    public static final int     CONDITION_CONTAINS         =  2;
    @NonNull private static final String XML_EQUALS = "equals";         //$NON-NLS-1$
    @NonNull private static final String XML_CONTAINS = "contains";         //$NON-NLS-1$
    @NonNull private static final String XML_DEFINE = "define";         //$NON-NLS-1$
   
    private int condition = CONDITION_NOT_ASSIGNED;
    private String testedValue = null;
    private String resultValue = null;
   
    @Override
    public void load ( Element elementItem ){
        // When both equals and contains are present, equals is used; when neither is, the
        // condition stays unassigned and satisfies always returns false.
        Element el = elementItem.getChild(XML_EQUALS);
        if (el != null){
            this.condition = CONDITION_EQUALS;
            this.testedValue = el.getText();
        }
        else
        {
            el = elementItem.getChild(XML_CONTAINS);
            if (el != null){
                this.condition = CONDITION_CONTAINS;
                this.testedValue = el.getText();
            }
        }
        el = elementItem.getChild(XML_DEFINE);
        if (el != null){
            this.resultValue = el.getText();
        }
    }
   
    /**
     * For example, with the tested text "a,b", equals is true only for "a,b", while contains is
     * true for "b", because the check looks for the given value within the tested text.
     */
    public boolean satisfies(String value)
    {
        switch (this.condition)
        {
        case CONDITION_NOT_ASSIGNED:
            return false;
        case CONDITION_EQUALS:
            return this.testedValue.equals(value);
        case CONDITION_CONTAINS:
            if (this.testedValue.indexOf(value)!=-1){
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * Null when the element had no define child; DefineSymbol then falls back to the option value.
     */
    public String getResultValue()
    {
        return this.resultValue;
    }
}
