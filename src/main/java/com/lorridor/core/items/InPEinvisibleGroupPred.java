package com.lorridor.core.items;

/**
 * Base class for groups which are not displayed in UI.
 */
public class InPEinvisibleGroupPred extends ConditionalGroupPred {



}
