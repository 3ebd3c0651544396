/*
 * Command handler that, when executed, asks PEApi to open the perspective with the argument false
 * and returns null as its result.
 */
package com.lorridor.core.actions;

import com.lorridor.core.PEApi;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;

public class BringPEViewsHandler extends AbstractHandler
{

    @Override
    public Object execute( ExecutionEvent event) throws ExecutionException
    {
        PEApi.perspectiveOpen(false);
        return null;
    }

}
