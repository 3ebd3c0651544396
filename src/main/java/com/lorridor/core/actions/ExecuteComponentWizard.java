/*
 * Command handler that launches BeanWizard.exe from the configured system directory as a separate
 * process. execute delegates to run. run shows an error dialog when the file is missing; otherwise
 * it starts the process only if no earlier launch is still running. The stored process handle is
 * the only shared state, and dispose drops that handle without stopping the process. isEnabled
 * requires the file to exist and the os.name property to differ from "Linux".
 */
package com.lorridor.core.actions;

import com.lorridor.configuration.PEConfiguration;
import com.lorridor.core.PEApi;
import com.lorridor.utils.NonNull;

import java.io.File;
import java.io.IOException;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.dialogs.MessageDialog;

public class ExecuteComponentWizard extends AbstractHandler
{
    /**
     * Handle of the last launched wizard. It is null when nothing was started, after dispose, or
     * once the earlier process is seen to have exited.
     */
    private Process process;

    @NonNull
    private static final String COMPONENT_WIZARD_EXECUTABLE = "BeanWizard.exe";

    public void dispose()
    {
        process = null;
    }

    public void run( ExecutionEvent event)
    {

        String execParam = PEConfiguration.SystemDirectory + File.separator + COMPONENT_WIZARD_EXECUTABLE;

        File executable = getExecutableFile();
        if (executable.exists())
        {
            try
            {
                if (process != null)
                {
                    try
                    {
                        // exitValue throws IllegalThreadStateException while the process is still
                        // running, so reaching the next line means it has ended and a new launch
                        // is allowed.
                        process.exitValue();
                        process = null;
                    }
                    catch ( IllegalThreadStateException ex)
                    {
                        //exception only means we still have a running process in the stored handle
                    }
                }
                // Still non-null here only when the previous process is running, in which case no
                // second instance is started.
                if (process == null)
                {
                    process = Runtime.getRuntime().exec( new String[] { execParam });
                }
            }
            catch ( IOException ex)
            {
                // exec throws before the assignment, so process stays null and the next run tries
                // to launch again.
                ex.printStackTrace();
            }

        }
        else
        {
            MessageDialog.openError( PEApi.getDefault().getDisplay().getActiveShell(), "Processor Expert Component Wizard",
                "The Component Wizard is not properly installed.");
        }
    }

    public boolean isEnabled()
    {
        // Only an exact match with "Linux" disables the command; any other os.name value enables
        // it when the file is present.
        if (getExecutableFile().exists() && !"Linux".equals(System.getProperty("os.name")))
        {
            return true;
        }

        return false;
    }

    private File getExecutableFile()
    {

        String execParam = PEConfiguration.SystemDirectory + File.separator + COMPONENT_WIZARD_EXECUTABLE;
        return new File( execParam);
    }

    public Object execute( ExecutionEvent event) throws ExecutionException
    {
        run( event);
        return null;
    }

}
