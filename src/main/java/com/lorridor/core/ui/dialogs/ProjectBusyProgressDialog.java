/*
 * Shows a non-cancelable progress dialog while a project finishes being busy, running the wait in
 * a forked thread, and waitForNotBusy blocks its caller until that wait ends.
 */
package com.lorridor.core.ui.dialogs;

import com.lorridor.core.PEinterface.IPEProject;
import com.lorridor.core.ProjectPE;
import com.lorridor.ui.Messages;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.widgets.Shell;

public class ProjectBusyProgressDialog extends ProgressMonitorDialog {
    private IPEProject project;

    public ProjectBusyProgressDialog(Shell parent, IPEProject project) {
        super(parent);

        this.project = project;
    }

    public void waitForNotBusy(final int timeout) {
        try {
            run(true, false, new IRunnableWithProgress() {
                public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
                    // The -1 total gives an indeterminate bar. A positive timeout makes exactly
                    // one wait of that length; -1 repeats 1000 ms waits until isBusy reports
                    // false.
                    monitor.beginTask(Messages.ProjectBusyProgressDialog_TaskName, -1);

                    // timeout -1 means: poll every second until the project is not busy
                    do {
                        ((ProjectPE) project).waitNotBusy((timeout == -1) ? 1000 : timeout, false);
                    } while (timeout == -1 && ((ProjectPE)project).isBusy());
                }
            });
        } catch (InvocationTargetException e) {
            // Failures and interrupts are only printed, so the method returns normally either way.
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
