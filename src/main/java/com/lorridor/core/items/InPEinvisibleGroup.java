package com.lorridor.core.items;

/**
 * Group item which is invisible in Inspector UI.
 */
public class InPEinvisibleGroup extends InPEinvisibleGroupPred {


}
