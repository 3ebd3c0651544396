/*
 * Subclass of StringPred that adds no fields or methods.
 */
package com.lorridor.core.HWitems;

import com.lorridor.core.items.StringPred;

public class SignName extends StringPred {
}
