package com.lorridor.core.wizards.importcomponents;

import com.lorridor.ui.Messages;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.IImportWizard;
import org.eclipse.ui.IWorkbench;

/**
 * Wizard that helps the selection of the .PEUPD file(s)
 */
public class ImportComponentsWizard extends Wizard implements IImportWizard {

	/** Page that holds information about paths for the setup */
	private SelectPeUpdPage updPage;

	/**
	 * Constructor
	 */
	public ImportComponentsWizard() {
		super();

		setWindowTitle(Messages.ImportComponentsWizard_WizardTitle);
		// The import itself runs in a background Job; the progress monitor flag only lets the
		// wizard dialog host a monitor.
		setNeedsProgressMonitor(true);
	}

	/**
	 * Import wizard initialization
	 */
	@Override
	public void init(IWorkbench workbench, IStructuredSelection selection) {
		// intentionally blank
	}

	/**
	 * Creates the pages of this wizard
	 */
	@Override
	public void addPages() {
		updPage = new SelectPeUpdPage(Messages.ImportComponentsWizard_PageName);
		addPage(updPage);
	}

	/**
	 * Implements the logic that is behind the finish button of the wizard. The
	 * method starts the import of the selected packages.
	 * 
	 * @return always true
	 */
	@Override
	public boolean performFinish() {
		// getFiles can be null only if the page is incomplete, so Finish is enabled only once
		// selectedFiles is set. The result is true even though the import continues asynchronously
		// after the dialog closes.
		ImportPackageUtils.importPackages(updPage.getFiles(), getShell());
		return true;
	}
}
