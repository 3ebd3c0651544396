package com.lorridor.ui.dialogs;

import com.lorridor.core.PECoreActivator;

import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * Provides a parent shell and helps to center shells.
 */
@Deprecated
public class ShellProvider {
	
	/**
	 * Returns the shell of the active workbench window, else the shell of the first workbench window,
	 * else a new shell on the given display.
	 */
	@Deprecated
	public static Shell getAnyShellParent(Display display)
	{
		IWorkbenchWindow win = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		if (win != null)
		{
			Shell sh = win.getShell();
			if (sh != null)
				return sh;
		}
		// Fallback when no window is active: the first workbench window's shell.
		if (PECoreActivator.getDefault().getWorkbench().getWorkbenchWindowCount() > 0)
		{
			Shell sh = PECoreActivator.getDefault().getWorkbench().getWorkbenchWindows()[0].getShell();
			if (sh != null)
				return sh;
		}

		// The caller owns this new shell and must dispose it.
		return new Shell(display);
	}

	/**
	 * Center a shell on the monitor of the supplied parent shell or on the display if a parent shell is not supplied. 
	 *
	 * @param shell Shell
	 * @param parentShell Shell
	 */
	@Deprecated
	public static void centerShell(Shell shell, Shell parentShell) {
		Display display = shell.getDisplay();
		if (display == null)
			return;
		int displayWidth = display.getClientArea().width;
		int displayHeight = display.getClientArea().height;

		// Without a parent monitor the offset stays at 0,0 and the display client area is used.
		Rectangle offset = new Rectangle(0, 0, 0, 0);
		if (parentShell != null) {
			Monitor monitor = parentShell.getMonitor();
			if (monitor != null) {
				offset = monitor.getBounds();
				displayWidth = offset.width;
				displayHeight = offset.height;
			}
		}

		// Example: monitor at x=1920, width 1920, shell width 400 gives x = 1920 + 760 = 2680.
		shell.setLocation(offset.x + (displayWidth - shell.getSize().x) / 2, offset.y + (displayHeight - shell.getSize().y) / 2);
	}


}
