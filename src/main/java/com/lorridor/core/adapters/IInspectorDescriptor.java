/*
 * Describes one inspector page by identifier, display name and input.
 */
package com.lorridor.core.adapters;

/**
 * Inspector list descriptor.
 */
public interface IInspectorDescriptor
{
  public String getId();

  public String getName();

  public Object getInput();
}
