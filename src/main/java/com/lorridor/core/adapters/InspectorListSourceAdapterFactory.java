/*
 * Adapts components, inspector items and other selected objects to inspector-related services:
 * page lists, action filters, package filters, projects and CPU pins. getAdapter dispatches on the
 * requested type and returns null whenever the object cannot supply it. getAdapterList advertises
 * four of these types and leaves out IProject and CpuPin.
 */
package com.lorridor.core.adapters;

import com.lorridor.core.Comp;
import com.lorridor.core.PEinterface.IPEProject;
import com.lorridor.core.db.CpuPin;
import com.lorridor.core.db.ICpuPin;
import com.lorridor.core.items.InspItem;
import com.lorridor.packages.IPackageFilter;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IAdapterFactory;
import org.eclipse.ui.IActionFilter;

public class InspectorListSourceAdapterFactory implements IAdapterFactory
{
  @SuppressWarnings("rawtypes")
  @Override
  public Object getAdapter(Object adaptableObject, Class adapterType)
  {
    if (adapterType == IInspectorListProvider.class)
    {
      // Every object gets a list provider, even one of no known type, in which case the provider's
      // descriptor array is null.
      return new InspectorListProvider(adaptableObject);
    }
    else if (adapterType == IActionFilter.class)
    {
      if (adaptableObject instanceof Comp)
      {
        return new InspectorActionFilter((Comp) adaptableObject);
      }
      else if (adaptableObject instanceof InspItem)
      {
        // Inspector items explicitly get no action filter.
        return null;
      }
    }
    else if (adapterType == IPackageFilter.class)
    {
      // Package filters are offered only for components and projects; the provider works out the
      // vector lazily when asked.
      if (adaptableObject instanceof Comp || adaptableObject instanceof IPEProject)
      {
        return new PackageFilterProvider(adaptableObject);
      }
    }
    else if (adapterType == IPEProject.class)
    {
      // Only a Comp adaptable yields a project; other adaptables give null.
      if (adaptableObject instanceof Comp)
        return ((Comp) adaptableObject).getProject();
    }
    else if (adapterType == IProject.class)
    {
      if (adaptableObject instanceof Comp)
      {
        Comp comp = (Comp) adaptableObject;
        IPEProject prj = comp.getProject();

        if (prj != null)
        {
          return prj.getEclipseProject();
        }
      }
      else if (adaptableObject instanceof InspItem)
      {
        // For an inspector item, the Eclipse project is reached through the component that owns
        // it; a missing owner or project yields null.
        Comp comp = (Comp) ((InspItem) adaptableObject).getCompOwner();

        if (comp != null)
        {
          IPEProject prj = comp.getProject();

          if (prj != null)
          {
            return prj.getEclipseProject();
          }
        }
      }
    }
    else if (adapterType == CpuPin.class)
    {
      if (adaptableObject instanceof Comp)
      {
        Comp comp = (Comp) adaptableObject;
        // The pin is stored in the component's data under the canonical name of ICpuPin; a stored
        // value of any other type also yields null.
        Object apin = comp.getData(ICpuPin.class.getCanonicalName());

        if (apin == null)
          return null;
        else if (apin instanceof CpuPin)
          return (CpuPin) apin;
      }
    }
    return null;
  }

  @Override
  @SuppressWarnings("rawtypes")
  public Class[] getAdapterList()
  {
    return new Class[] { IInspectorListProvider.class, IActionFilter.class, IPEProject.class, IPackageFilter.class };
  }
}
