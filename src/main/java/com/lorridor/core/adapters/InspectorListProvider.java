/*
 * Builds the list of inspector pages shown for a selected object. The constructor picks a fixed
 * page set by type: five pages for a CPU, three for a Bean and one for a Configuration. For any
 * other type it leaves the array null. A component may then narrow that set through its
 * "UI_ShowInspectorPages" option. Callers read the array whole or through a filter, and
 * setListDescriptors can replace it afterwards.
 */
package com.lorridor.core.adapters;

import com.lorridor.configuration.debug.PEDebug;
import com.lorridor.core.Bean;
import com.lorridor.core.CPU;
import com.lorridor.core.Comp;
import com.lorridor.core.Configuration;
import com.lorridor.core.ItemVisibility;
import com.lorridor.core.PEApplication;
import com.lorridor.utils.NonNull;
import com.lorridor.utils.filters.IFilter;
import com.lorridor.utils.text.UtilsText;

import java.util.ArrayList;
import java.util.List;

/**
 * Provider of an array of inspector descriptors
 */
public class InspectorListProvider implements IInspectorListProvider
{
  /**
   * Prefix of every page identifier; the show-pages option lists these full identifiers, such as
   * the prefix followed by ".events".
   */
  @NonNull
  public static final String PAGE_ID_BASE_PREFIX = "com.freescale.lorridor.inspector.page";

  /**
   * Page descriptors in display order; null when the object matched no known type.
   */
  IInspectorDescriptor[] descriptors;

  public InspectorListProvider(Object adaptableObject)
  {
    if (adaptableObject instanceof CPU)
    {
      CPU cpu = (CPU) adaptableObject;

      // The build options page takes the destination compiler's properties, and its input is null
      // when the CPU has no compiler.
      descriptors = new IInspectorDescriptor[] {
          new InspectorListDescriptor(PAGE_ID_BASE_PREFIX + ".properties", "Properties", cpu.getProperties()),
          new InspectorListDescriptor(PAGE_ID_BASE_PREFIX + ".methods", "Methods", cpu.getMethods()),
          new InspectorListDescriptor(PAGE_ID_BASE_PREFIX + ".events", "Events", cpu.getEvents()),
          new InspectorListDescriptor(PAGE_ID_BASE_PREFIX + ".buildOptions", "Build options",
              cpu.getDestCompiler() != null ? cpu.getDestCompiler().getProperties() : null),
          new InspectorListDescriptor(PAGE_ID_BASE_PREFIX + ".used", "Resources", cpu.getUsedResourcesList()) };
    }
    else if (adaptableObject instanceof Bean)
    {
      Bean bean = (Bean) adaptableObject;
      descriptors = new IInspectorDescriptor[] {
          new InspectorListDescriptor(PAGE_ID_BASE_PREFIX + ".properties", "Properties", bean.getProperties()),
          new InspectorListDescriptor(PAGE_ID_BASE_PREFIX + ".methods", "Methods", bean.getMethods()),
          new InspectorListDescriptor(PAGE_ID_BASE_PREFIX + ".events", "Events", bean.getEvents()) };
    }
    else if (adaptableObject instanceof Configuration)
    {
      Configuration config = (Configuration) adaptableObject;

      descriptors = new IInspectorDescriptor[] {
          new InspectorListDescriptor(PAGE_ID_BASE_PREFIX + ".configuration", "Configuration", config.getProperties()) };
    }
    if (adaptableObject instanceof Comp)
    {

      Comp comp = (Comp) adaptableObject;
      // The option is a comma-separated list of page identifiers. For example, " prefix.properties
      // , prefix.events" becomes two trimmed ids, and only those two pages are kept.
      String showPages = comp.getOptionsEntryString("UI_ShowInspectorPages");

      if (showPages != null)
      {
        String[] pagesList = showPages.split(",");

        for (int i = 0; i < pagesList.length; ++i)
        {
          pagesList[i] = pagesList[i].trim();
        }
        // Pages missing from the list are blanked in place and then compacted, so the remaining
        // pages keep their relative order.
        for (int i = 0; i < descriptors.length; ++i)
        {
          if (UtilsText.indexOfString(pagesList, descriptors[i].getId()) == -1)
          {
            // allow to show debug pages in FSL debug mode only
            if (!PEDebug.isFSLdebug() || PEApplication.getItemsLevel() != ItemVisibility.ITL_HIDDEN)
            {
              descriptors[i] = null;
            }
          }
        }
        descriptors = filterNullArrayItems(descriptors);
      }
    }
  }

  /**
   * Copies the non-null entries into an array of exact size in two passes, counting first and then
   * copying; for example, {a, null, c} gives {a, c}. A null array stays null.
   */
  private IInspectorDescriptor[] filterNullArrayItems(IInspectorDescriptor[] anArray)
  {
    if (anArray == null) return null;
    int newLength = 0;

    for (int i = 0; i < anArray.length; ++i)
    {
      if (anArray[i] != null) ++newLength;
    }
    IInspectorDescriptor[] newArray = new IInspectorDescriptor[newLength];

    newLength = 0;
    for (int i = 0; i < anArray.length; ++i)
    {
      if (anArray[i] != null) newArray[newLength++] = anArray[i];
    }
    return newArray;
  }

  @Override
  public IInspectorDescriptor[] getListDescriptors()
  {
    return descriptors;
  }

  public void setListDescriptors(IInspectorDescriptor[] descriptors)
  {
    this.descriptors = descriptors;
  }

  @Override
  public IInspectorDescriptor[] getListDescriptors(IFilter<IInspectorDescriptor> filter)
  {
    // A null filter returns the stored array itself rather than a copy, so changes made to it by
    // the caller show through.
    if (filter == null) return descriptors;
    List<IInspectorDescriptor> list = new ArrayList<IInspectorDescriptor>();

    // A filtered result is a fresh array in the original order; this path requires descriptors to
    // be non-null.
    for (IInspectorDescriptor descr : descriptors)
    {
      if (filter.accept(descr))
      {
        list.add(descr);
      }
    }
    return list.toArray(new IInspectorDescriptor[0]);
  }

}
