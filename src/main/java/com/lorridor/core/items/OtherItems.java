/*
 * Creates a StringItem reflectively, typed as InspItem, and returns null when instantiation
 * throws.
 */
package com.lorridor.core.items;

public class OtherItems {
    public static InspItem getClass(String className) {
        InspItem newItem;
        try {
            newItem = (InspItem) Class.forName("com.lorridor.core.items.StringItem").newInstance();
        } catch (Exception e) {
            newItem = null;
        }
        return newItem;
    }
}
