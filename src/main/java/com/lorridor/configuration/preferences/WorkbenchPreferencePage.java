package com.lorridor.configuration.preferences;

import com.lorridor.configuration.repositories.ComponentRepositoriesConfiguration;
import com.lorridor.configuration.repositories.IComponentRepositoryDescriptor;
import com.lorridor.utils.Nullable;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Shell;

/**
 * Workbench preferences of the component repositories.
 */
public class WorkbenchPreferencePage
{
	/**
	 * Lets the user pick a folder and adds it as a local component repository (the listeners of
	 * the configuration, such as the repository center, learn of it before this returns).
	 * 
	 * @param shell parent shell of the folder dialog
	 * @return descriptor of the added repository (or of the one configured for the folder before), <code>null</code> when cancelled
	 */
	@Nullable
	public static IComponentRepositoryDescriptor addRepository(Shell shell)
	{
		DirectoryDialog dialog = new DirectoryDialog(shell, SWT.OPEN);
		dialog.setText("Add Component Repository"); //$NON-NLS-1$
		dialog.setMessage("Select the folder of the new local component repository:"); //$NON-NLS-1$
		// The result is null when the dialog is cancelled.
		String folder = dialog.open();
		if (folder == null)
			return null;
		// Listeners run in this thread before the return. A folder that is configured already
		// returns its descriptor, and no event is fired.
		return ComponentRepositoriesConfiguration.addLocalRepository(folder);
	}
}
