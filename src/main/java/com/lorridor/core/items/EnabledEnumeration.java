/*
 * Keeps a fixed list of string values, an enabled flag for each value and the index of the current
 * value, where -1 means no value. Setting the current value, by index or by string, falls back to
 * -1 when the target is disabled or unknown. nextValue moves forward through the enabled entries
 * and wraps around at the end.
 */
package com.lorridor.core.items;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

/*
 *  
 *  Provides an enumeration compatible with "enum" data type. 
 *  It allows to specify which values are enables/disabled.
 */
public class EnabledEnumeration
{
    private String allValues[];
    private Vector<String> allValuesVec;
    private boolean enabledValues[];
    private int currentIndex; // -1 == NOVALUE   
    private String defaultValue;

    public EnabledEnumeration(String allValues[], String defaultValue)
    {
        this.allValues = allValues;
        // The vector serves the indexOf lookup in setCurrentValue, which uses equals and returns
        // the first match when a string appears twice.
        this.allValuesVec = new Vector<String>(Arrays.asList(allValues));
        enabledValues = new boolean[allValues.length];
        // All values start enabled so that the default can be selected; a default that is not in
        // the list leaves the current index at -1.
        for (int i = 0; i < enabledValues.length; i++)
            enabledValues[i] = true;
        this.defaultValue = defaultValue;
        setCurrentValue(defaultValue);
    }

    /**
     * gets a default value from a constructor
     */
    public String getDefaultValue()
    {
        return defaultValue;
    }
    
    /** aktivuje hodnoty, ktere jsou zadany v poli. Zadavame jedine povolene */
    public void setEnabledValues(String enabledValues[])
    {
        // Null drops the flag array, and isEnabled then reports false.
        if (enabledValues == null) {
            this.enabledValues = null;
            return;
        }

        this.enabledValues = new boolean[allValues.length];
        // A value is enabled only if some argument entry equals it, and argument entries that are
        // not in the list are ignored. Example: values {A,B,C} with argument {C,X} give flags
        // {false,false,true}.
        for (int a = 0; a < allValues.length; a++)
        {
            this.enabledValues[a] = false;
            for (int i = 0; i < enabledValues.length; i++)
                if (allValues[a].equals(enabledValues[i]))
                {
                    this.enabledValues[a] = true;
                    break;
                }
        }
    }

    public String[] getEnabledValues()
    {
        List<String> list = new ArrayList<String>();
        for (int a = 0; a < allValues.length; a++)
            if (enabledValues[a])
                list.add(allValues[a]);
        return list.toArray(new String[0]);
    }

    /** vraci index aktualni hodnoty, -1 pokud zadna neni vybrana */
    public int getCurrentIndex()
    {
        return currentIndex;
    }

    public void setCurrentIndex(int currentIndex)
    {
        // -1 or an index whose value is disabled leaves no current value.
        if (currentIndex != -1 && enabledValues[currentIndex])
            this.currentIndex = currentIndex;
        else
            this.currentIndex = -1;
    }

    public void setCurrentValue(String newValue)
    {
        int index = allValuesVec.indexOf(newValue);
        if (index == -1)
            currentIndex = -1; 
        else if (enabledValues[index])
            currentIndex = index;
        else
            currentIndex = -1;
    }

    public String getCurrentValue()
    {
        return (currentIndex == -1) ? null : allValues[currentIndex];
    }

    
    
    /** je enumerace aktivovana? */
    public boolean isEnabled()
    {
        if (enabledValues == null) return false;
        boolean result = false;
        // The loop stops at the first true flag, so the result is true when any value is enabled
        // and false for an empty list.
        for (int i = 0; i < enabledValues.length && !result; result = enabledValues[i], i++);
        return result;
    }

    public int nextValue()
    {
        if (!isEnabled())
            return -1;
        // Scanning starts after the current value, at 0 when the current index is -1, and wraps to
        // 0 past the last entry. isEnabled guarantees at least one true flag, so the scan ends on
        // an enabled value. Example: flags {true,false,true} and current 0 give 2, and the next
        // call gives 0.
        int i = currentIndex+1;
        int disableLoopCntr = enabledValues.length;
        if (i == enabledValues.length)
            i = 0;
        while (!enabledValues[i] && disableLoopCntr > 0)
        {
            i++;
            disableLoopCntr--;
            if (i == enabledValues.length)
                i = 0;
        }
        currentIndex = i;
        return currentIndex;
    }
}
