/*
 * Workbench action that toggles the expert project nature on the open projects in the current
 * selection. selectionChanged rebuilds the project set from the selection. It then enables the
 * action when the set is non-empty and checks it only when every project is open and has the
 * nature. run passes each stored project to NatureSwitcher, so it acts on the set from the last
 * selection change.
 */
package com.lorridor.core.actions;

import com.lorridor.core.builder.NatureSwitcher;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.eclipse.cdt.core.model.ICProject;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.actions.ActionDelegate;

@SuppressWarnings("restriction")
public class ToggleProjectNatureActionDelegate extends ActionDelegate implements IWorkbenchWindowActionDelegate
{
    /**
     * Cleared and refilled on each selection change. Being a set, it stores duplicate entries of
     * the same project once.
     */
    private Set<IProject> projects = new HashSet<IProject>();

    public void dispose()
    {
    }

    public void init( IWorkbenchWindow window)
    {
    }

    public void run( IAction action)
    {

        Iterator<IProject> iter = projects.iterator();
        while (iter.hasNext())
        {
            IProject project = iter.next();
            NatureSwitcher.togglePEnature( project);
        }
    }

    public void selectionChanged( IAction action, ISelection selection)
    {
        updateSelectedProjects( selection);

        if (projects.size() > 0)
        {
            action.setEnabled( true);

            // Starts true and is ANDed per project. For example, two projects where only the first
            // has the nature give true & false = false, so the action stays unchecked.
            boolean checked= true;
            try
            {
                Iterator<IProject> iter= projects.iterator();
                while (iter.hasNext())
                {
                    IProject project = iter.next();
                    checked &= project.isOpen()
                            && project.hasNature("com.freescale.lorridor.core.expertprojectnature");
                }
            }
            catch ( CoreException e)
            {
                // If any nature lookup fails, the action shows as unchecked rather than giving a
                // partial result.
                checked = false;
            }
            action.setChecked( checked);

        }
        else
        {
            action.setEnabled( false);
            action.setChecked( false);
        }
    }

    private void updateSelectedProjects( ISelection selection)
    {
        projects.clear();
        // A selection that is not structured leaves the set empty, which disables the action.
        if ( !( selection instanceof IStructuredSelection))
        {
            return;
        }

        Iterator<?> iter = ((IStructuredSelection) selection).iterator();
        while (iter.hasNext())
        {
            Object element = iter.next();
            IProject project;
            // Both IProject elements and ICProject wrappers map to an IProject; any other element
            // type is ignored.
            if (element instanceof IProject)
            {
                project = (IProject) element;
            }
            else if (element instanceof ICProject)
            {
                project = ((ICProject) element).getProject();
            }
            else
            {
                continue;
            }
            // Closed projects are never added, so they are neither toggled nor counted in the
            // checked state.
            if ( !project.isOpen())
            {
                continue;
            }
            projects.add( project);
        }
    }
}
