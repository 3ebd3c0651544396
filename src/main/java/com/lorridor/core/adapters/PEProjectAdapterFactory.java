/*
 * Maps Eclipse projects, resources, components and inspector items to the plug-in's project model,
 * and maps components and inspector items to their Eclipse project. Resources are resolved through
 * their containing Eclipse project in the default ProjectManager. getAdapterList advertises only
 * IPEProject.
 */
package com.lorridor.core.adapters;

import com.lorridor.core.Comp;
import com.lorridor.core.PEinterface.IPEProject;
import com.lorridor.core.ProjectManager;
import com.lorridor.core.items.InspItem;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IAdapterFactory;

public class PEProjectAdapterFactory implements IAdapterFactory
{
  @SuppressWarnings("rawtypes")
  @Override
  public Object getAdapter(Object adaptableObject, Class adapterType)
  {
    if (adapterType == IPEProject.class)
    {
      // An IProject is also an IResource; handling it first looks it up directly, while the
      // resource branch reaches the same lookup through getProject.
      if (adaptableObject instanceof IProject) { return ProjectManager.getDefault().findProjectByEclipseProject(
          (IProject) adaptableObject); }
      if (adaptableObject instanceof IResource)
      {
        IResource res = (IResource) adaptableObject;
        return ProjectManager.getDefault().findProjectByEclipseProject(res.getProject());
      }
      if (adaptableObject instanceof Comp)
      {
        // Components and inspector items report their project themselves; any other object gives
        // null.
        return ((Comp) adaptableObject).getProject();
      }
      else if (adaptableObject instanceof InspItem)
      {
        InspItem item = (InspItem) adaptableObject;

        return item.getProject();
      }
    }
    else if (adapterType == IProject.class)
    {
      if (adaptableObject instanceof InspItem)
      {
        InspItem item = (InspItem) adaptableObject;
        // The owning component is needed to reach the project; a missing owner or project yields
        // null.
        Comp comp = (Comp) item.getCompOwner();

        if (comp != null)
        {
          IPEProject prj = comp.getProject();

          if (prj != null)
          {
            return prj.getEclipseProject();
          }
        }
      }
      else if (adaptableObject instanceof Comp)
      {
        // A component without a project yields null rather than an Eclipse project.
        Comp comp = (Comp) adaptableObject;
        IPEProject project = comp.getProject();

        if (project == null)
          return null;
        else
          return project.getEclipseProject();
      }
    }
    return null;
  }

  @SuppressWarnings("rawtypes")
  @Override
  public Class[] getAdapterList()
  {
    return new Class[] { IPEProject.class };
  }
}
