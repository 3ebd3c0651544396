/*
 * Command handler that closes the expert views or perspective through PEApi. If the perspective
 * handler supports IExpertPerspective2 and reports the perspective active, the user must confirm
 * first, and cancelling returns without closing. The handler is disabled while the close call runs
 * and enabled again afterwards.
 */
package com.lorridor.core.actions;

import com.lorridor.core.PEApi;
import com.lorridor.ui.IExpertPerspective;
import com.lorridor.ui.IExpertPerspective2;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.handlers.HandlerUtil;

public class HidePEViewsHandler extends AbstractHandler
{

    public Object execute( ExecutionEvent event) throws ExecutionException
    {
        IExpertPerspective perspHandler = PEApi.getDefault().getPerspectiveHandler();
        // Handlers that do not implement IExpertPerspective2 skip the confirmation entirely.
        if (perspHandler instanceof IExpertPerspective2)
        {
            IExpertPerspective2 perspHandler2 = (IExpertPerspective2) perspHandler;
            if (perspHandler2.isExpertPerspectiveActive()
                    && !MessageDialog.openConfirm( HandlerUtil.getActiveShellChecked( event), "Close perspective", "Do you want to close the active perspective?"))
            {
                return null;
            }
        }
        setBaseEnabled( false);

        PEApi.perspectiveCloseViewsOrPerspective();

        setBaseEnabled( true);
        return null;
    }

}
