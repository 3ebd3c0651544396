/*
 * Supplies the package-specific vector and the component repository used to filter packages for a
 * selected object. The vector comes from a CPU: the object itself, the owner of a destination
 * compiler or inspector item, or else the active CPU of the object's project. The repository comes
 * from the optional repository provider first and then from the adaptable object.
 */
package com.lorridor.core.adapters;

import com.lorridor.core.CPU;
import com.lorridor.core.Comp;
import com.lorridor.core.DestCompiler;
import com.lorridor.core.PEinterface.IPEProject;
import com.lorridor.core.items.InspItem;
import com.lorridor.core.repositories.IComponentRepository;
import com.lorridor.debug.Logging;
import com.lorridor.packages.IPackageFilter;
import com.lorridor.packages.IPackageRepositoryFilter;
import com.lorridor.utils.Nullable;

/**
 * Package filter for a CPU, destination compiler, project, component or inspector item
 */
public class PackageFilterProvider implements IPackageFilter
{
  /**
   * The object whose CPU or project determines the vector; when it is null,
   * getPackageSpecificVector returns null.
   */
  @Nullable
  private Object adaptableObject = null;
  /**
   * Optional source of the repository; with assertions enabled, the two-argument constructor
   * requires an IComponentRepository or an IPackageRepositoryFilter.
   */
  @Nullable
  private Object repositoryProvider;

  public PackageFilterProvider(@Nullable Object adaptableObject)
  {
    this.adaptableObject = adaptableObject;
  }

  public PackageFilterProvider(@Nullable Object adaptableObject, @Nullable Object repositoryProvider)
  {
    this.adaptableObject = adaptableObject;
    this.repositoryProvider = repositoryProvider;
    assert (repositoryProvider == null || repositoryProvider instanceof IComponentRepository || repositoryProvider instanceof IPackageRepositoryFilter) : "Repository provider must be instanceof IComponentRepository or IPackageRepositoryFilter";
  }

  @Override
  public String[] getPackageSpecificVector()
  {
    IPEProject project = null;
    Object adaptableObj = adaptableObject;

    if (adaptableObj == null)
    {
      return null;
    }
    else if (adaptableObj instanceof IPEProject)
    {
      project = (IPEProject) adaptableObj;
    }
    else if (adaptableObj instanceof DestCompiler)
    {
      // A compiler without an owning CPU yields null directly, without the project fallback.
      CPU cpu = ((DestCompiler) adaptableObj).getCpuOwner();

      if (cpu != null)
        return cpu.getPackageSpecificVector();
      else
        return null;
    }
    else if (adaptableObj instanceof CPU)
    {
      // The first matching type wins, and CPU is tested before the general Comp case, so a CPU
      // reports its own vector rather than its project's active CPU.
      CPU cpu = (CPU) adaptableObj;

      return cpu.getPackageSpecificVector();
    }
    else if (adaptableObj instanceof Comp)
    {
      project = ((Comp) adaptableObj).getProject();
    }
    else if (adaptableObj instanceof InspItem)
    {
      InspItem item = (InspItem) adaptableObj;
      Object owner = item.getCompOwner();

      if (owner != null)
      {
        // An owner that is neither a CPU nor a Comp leaves the project null and ends in the debug
        // log below.
        if (owner instanceof CPU)
          return ((CPU) owner).getPackageSpecificVector();
        else if (owner instanceof Comp) project = ((Comp) owner).getProject();
      }
    }
    // Objects of unknown type also arrive here with no project, so they are logged and get null.
    if (project == null)
    {
      Logging.logDebug("Cannot find project for called object " + adaptableObj.getClass().getCanonicalName(), "com.freescale.lorridor.core");
      return null;
    }
    CPU cpu = project.getActiveCpu();

    if (cpu != null)
      return cpu.getPackageSpecificVector();
    else
      Logging.logDebug("PackageFilterProvider: Cannot find active CPU for called object " + adaptableObj.getClass().getCanonicalName(),
          "com.freescale.lorridor.core");
    return null;
  }

  @Override
  public IComponentRepository getComponentRepository()
  {
    Object repositoryProviderCopy = repositoryProvider;
    Object adaptableObjectCopy = adaptableObject;

    // A provider that is itself a repository wins; a repository filter is asked next; only then is
    // the adaptable object tried, and null results when none applies.
    if (repositoryProviderCopy instanceof IComponentRepository)
      return (IComponentRepository) repositoryProviderCopy;
    else if (repositoryProviderCopy instanceof IPackageRepositoryFilter)
      return ((IPackageRepositoryFilter) repositoryProviderCopy).getComponentRepository();
    else if (adaptableObjectCopy instanceof IPackageRepositoryFilter)
      return ((IPackageRepositoryFilter) adaptableObjectCopy).getComponentRepository();
    return null;
  }
}
