package com.lorridor.ui.perspectives;

import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * Queries the views of the workbench perspectives.
 */
public class PerspectivesHelper {

	/**
	 * Checks whether the view is visible in the active page of any workbench window.
	 * It may be called from any thread, the check runs in the UI thread.
	 * @param viewId id of the view
	 * @return true if the view is visible
	 */
	public static boolean isViewVisible(final String viewId) {
		final IWorkbench workbench = PlatformUI.getWorkbench();
		// The array lets the runnable hand back a result. syncExec blocks until the runnable
		// finishes, so result[0] is set before it is read.
		final boolean[] result = new boolean[1];
		workbench.getDisplay().syncExec(new Runnable() {
			@Override
			public void run() {
				for (IWorkbenchWindow window : workbench.getWorkbenchWindows()) {
					IWorkbenchPage page = window.getActivePage();
					if (page == null)
						continue;
					IViewReference ref = page.findViewReference(viewId);
					if (ref == null)
						continue;
					// false does not create a view that was never opened, so such a view counts as
					// not visible.
					IWorkbenchPart part = ref.getPart(false);
					if (part != null && page.isPartVisible(part)) {
						result[0] = true;
						return;
					}
				}
			}
		});
		return result[0];
	}
}
