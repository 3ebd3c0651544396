/*
 * Plain holder for one method parameter's name, type, passing mode and hint.
 */
package com.lorridor.core.items;

public class MethodItemParameter {
    public String name;
    public String type;
    public String passing;
    public String hint;
}
