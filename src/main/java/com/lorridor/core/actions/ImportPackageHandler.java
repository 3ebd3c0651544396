/*
 * Command handler that lets the user pick package update files in a browse dialog and imports the
 * chosen files. Any available shell is used as the dialog parent.
 */
package com.lorridor.core.actions;

import com.lorridor.core.wizards.importcomponents.ImportPackageUtils;
import com.lorridor.ui.dialogs.ShellProvider;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class ImportPackageHandler extends AbstractHandler
{

    @Override
    public Object execute( ExecutionEvent event) throws ExecutionException
    {
        Display display = Display.getDefault();

        Shell shell = ShellProvider.getAnyShellParent( display);

        String[] files = ImportPackageUtils.browseForPEUPDFiles( shell);
        // A null result from the browse skips the import entirely.
        if (files != null)
        {
            ImportPackageUtils.importPackages( files, shell);
        }
        return null;
    }

}
