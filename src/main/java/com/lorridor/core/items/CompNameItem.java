package com.lorridor.core.items;

/**
 * Name of the component.
 */
public class CompNameItem extends StringPred 
{
}
