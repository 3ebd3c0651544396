/*
 * Routes a double-clicked project element to an action. Method, event and interrupt-name items
 * open their generated source through ViewGeneratedCode. A configuration becomes the active one
 * under a busy cursor, and a bean brings up the inspector view. Any other object is only logged at
 * debug level.
 */
package com.lorridor.ui;

import com.lorridor.core.Bean;
import com.lorridor.core.Configuration;
import com.lorridor.core.PEinterface.IPEProject;
import com.lorridor.core.items.EventItem;
import com.lorridor.core.items.EventName;
import com.lorridor.core.items.InspItem;
import com.lorridor.core.items.MethodItem;
import com.lorridor.debug.Logging;
import com.lorridor.utils.NonNull;

import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

public class ProjectElementDoubleClickHandler
{

	/**
	 * Handle project element double click. This method decides which action
	 * should run depending on parameter object element
	 * 
	 * @param element
	 */
	public static void doubleClickedOn(final Object element)
	{
		if (element == null)
			return;
		// a method item double clicked
		if (element instanceof MethodItem)
		{
			ViewGeneratedCode.viewGeneratedCode((InspItem) element);
			return;
		}
		if (element instanceof EventItem)
		{
			ViewGeneratedCode.viewGeneratedCode((InspItem) element);
			return;
		}
		if (element instanceof EventName)
		{
			ViewGeneratedCode.viewGeneratedCode((InspItem) element);
			return;
		}
		if (element instanceof Configuration)
		{
			final Configuration conf = (Configuration) element;
			final IPEProject projectPE = conf.getProject();
			// If the configuration has a project that is not ready, nothing happens. A
			// configuration without a project still goes on, and setActiveConfiguration then
			// returns early.
			if (projectPE != null)
				if (!projectPE.isProjectReady())
				{
					return;
				}
			Runnable runnable = new Runnable()
			{

				public void run()
				{
					setActiveConfiguration(conf);
				}

			};
			// Display.getCurrent returns null off the UI thread, so the runnable then runs
			// directly without a busy cursor.
			Display display = Display.getCurrent();
			if (display == null)
				runnable.run();
			else
				BusyIndicator.showWhile(display, runnable);
			return;
		}
		// a bean double clicked
		if (element instanceof Bean)
		{
			try
			{
				PlatformUI.getWorkbench().getActiveWorkbenchWindow()
						.getActivePage().showView("com.lorridor.ui.inspector.views.InspectorView");
			}
			catch (PartInitException e)
			{
				e.printStackTrace();
			}
			return;
		}
		Logging.logDebug("Doble click on unhandled object " + element.toString(),
				"com.freescale.lorridor.core");
	}

	/**
	 * The steps run in this order: the named project operation is issued first, then the component
	 * is enabled, and then the build tools are set from the active configuration.
	 */
	protected static void setActiveConfiguration(@NonNull final Configuration configuration)
	{
		final IPEProject projectPE = configuration.getProject();
		if (projectPE == null)
			return;
		projectPE.doPEoperation("Set Configuaration - " + configuration.getName());
		configuration.setComponentEnabled(true);
		projectPE.setBuildToolsByConfiguration();
	}
}
