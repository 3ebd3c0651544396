package com.lorridor.core.adapters;

import com.lorridor.core.InspList;

/**
 * Descriptor of an inspector page that shows an inspector list.
 */
public class InspectorListDescriptor implements IInspectorDescriptor
{
  private final String id;

  private final String name;

  /**
   * List shown by the page, may be null when the page has nothing to show.
   */
  private final InspList input;

  /**
   * @param id identifier of the page
   * @param name title of the page
   * @param input list shown by the page, or null
   */
  public InspectorListDescriptor(String id, String name, InspList input)
  {
    // The values are stored as given, without checks. Only input is documented as allowed to be
    // null.
    this.id = id;
    this.name = name;
    this.input = input;
  }

  @Override
  public String getId()
  {
    return id;
  }

  @Override
  public String getName()
  {
    return name;
  }

  @Override
  public InspList getInput()
  {
    return input;
  }
}
