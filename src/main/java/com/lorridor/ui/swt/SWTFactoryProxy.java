package com.lorridor.ui.swt;

import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.help.IWorkbenchHelpSystem;

/**
 * Access to the UI services used by the core.
 */
public class SWTFactoryProxy {

	/** The single instance */
	public static final SWTFactoryProxy INSTANCE = new SWTFactoryProxy();

	/**
	 * Private so that INSTANCE stays the only object of this class.
	 */
	private SWTFactoryProxy() {
	}

	/**
	 * Shows a help topic.
	 * @param href help resource, e.g. "/topic/plugin.id/path/page.html"
	 * @param external true to open the topic document in the external web browser,
	 * false to show it in the help window of the Eclipse help system
	 * @throws PartInitException if the external web browser cannot be opened
	 */
	public void openHelpWindow(String href, boolean external) throws PartInitException {
		IWorkbenchHelpSystem helpSystem = PlatformUI.getWorkbench().getHelpSystem();
		// The external browser needs a full URL, so the href is resolved first; the help window
		// takes the href as it is.
		if (external)
			PlatformUI.getWorkbench().getBrowserSupport().getExternalBrowser().openURL(helpSystem.resolve(href, true));
		else
			helpSystem.displayHelpResource(href);
	}
}
