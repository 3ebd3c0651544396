/*
 * Group item type adding no members to InPEinvisibleGroupPred.
 */
package com.lorridor.core.items;

public class OperSystCondGroupItem extends InPEinvisibleGroupPred {

}
