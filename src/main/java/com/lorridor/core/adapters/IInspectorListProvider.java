package com.lorridor.core.adapters;

import com.lorridor.utils.Nullable;
import com.lorridor.utils.filters.IFilter;

/**
 * Interface of provider of list of inspector descriptors
 * 
 * @see IInspectorDescriptor
 */
public interface IInspectorListProvider
{
  /**
   * Get descriptors array
   * 
   * @return array of descriptors
   */
  public IInspectorDescriptor[] getListDescriptors();

  /**
   * Get descriptors array filtered by filter <code>filter</code>
   * 
   * @param filter
   *          descriptor class to filter items in the resulting list
   * @return array of descriptors
   */
  public IInspectorDescriptor[] getListDescriptors(@Nullable IFilter<IInspectorDescriptor> filter);

}
