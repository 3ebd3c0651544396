package com.lorridor.core.wizards.importcomponents;

import com.lorridor.configuration.repositories.ComponentRepositoriesConfiguration;
import com.lorridor.core.BeanManager;
import com.lorridor.core.PEApi;
import com.lorridor.core.repositories.IComponentRepository;
import com.lorridor.core.repositories.internal.AComponentRepository;
import com.lorridor.core.ui.dialogs.SelectRepositoryDialog;
import com.lorridor.debug.Logging;
import com.lorridor.packages.UpdatePackage;
import com.lorridor.packages.UpdatePackageException;
import com.lorridor.ui.Messages;
import com.lorridor.ui.dialogs.ShellProvider;
import com.lorridor.ui.progress.UIJobHelper;
import com.lorridor.utils.NonNull;
import com.lorridor.utils.Nullable;
import com.lorridor.utils.files.UtilsFile;
import com.lorridor.utils.runtime.Rap;
import com.lorridor.utils.text.UtilsText;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.progress.IProgressConstants;

/**
 * Utils class to hold Components pack/unpack utilities
 */
public class ImportPackageUtils {

	// progress units assigned to each imported package
	private static final int PROGRESS_RATIO = 1000;

	// empty string literal
	@NonNull
	private static final String EMPTY_STRING = ""; //$NON-NLS-1$

	@NonNull
	private static final String[] FILTER_NAMES = {
			"Processor Expert Update package (*.PEupd)", //$NON-NLS-1$
			"All Files (*.*)" //$NON-NLS-1$
	};

	@NonNull
	private static final String[] FILTER_EXTS = {
			"*.PEupd", //$NON-NLS-1$
			"*.*"};	 //$NON-NLS-1$
	/**
     * Starts a job that imports the packages into the selected component repository.
     * 
     * @param files
     *            the files that needs to be unpacked
     * @param parent
     *            the parent shell for the dialogs
     */
	public static void importPackages(final String[] files, Shell parent) {

		// The display is captured here on the UI thread because the job later posts its result
		// dialog from a worker thread.
		final Display display = parent.getDisplay();

		SelectRepositoryDialog selRepDialog = new SelectRepositoryDialog(parent,
				UtilsText.safeString(Messages.ImportPackageUtils_JobNameImportPackages),
				UtilsText.safeString(Messages.ImportPackageUtils_SelectRepository),true);
		selRepDialog.open();

		final IComponentRepository selectedRepository = selRepDialog
				.getSelectedRepository();
		// Cancelling the dialog, or picking a repository without a local folder, ends the import
		// silently without scheduling a job.
		if (selectedRepository == null)
			return;
		final String selRepLocalPath = selectedRepository.getLocalPath();
		if (selRepLocalPath == null)
			return;

		Job job = new Job(Messages.ImportPackageUtils_JobNameImportPackages) {

			// helper method to decide if the job has the running in modal mode
			public boolean isModal(Job job) {
				// The property is set only when the job is shown in a progress dialog; absent
				// means it runs in the background.
				Boolean isModal = (Boolean)job.getProperty(IProgressConstants.PROPERTY_IN_DIALOG);

				if( isModal == null) {
					return false;
				}
				return isModal.booleanValue();
			}

			@Override
			protected IStatus run(IProgressMonitor monitor) {
				UpdatePackage pkg = new UpdatePackage();

				// Each package gets PROGRESS_RATIO units, e.g. 3 files give a total of 3000.
				monitor.beginTask(Messages.ImportPackageUtils_TaskImportPackages, PROGRESS_RATIO * files.length);

				// import all selected packages
				for (String f : files) {

					if (monitor.isCanceled()) {
						return Status.CANCEL_STATUS;
					}

					InputStream inputStream = null;
					try {
						inputStream = new FileInputStream(f);
					} catch (FileNotFoundException e1) {
						e1.printStackTrace();
						// A missing file aborts the whole job; packages already imported stay in
						// the repository.
						return new Status(IStatus.ERROR, "com.freescale.lorridor.core", 1, EMPTY_STRING, e1); //$NON-NLS-1$
					}
					// The package is decompressed next to the repository content under its own
					// file name, and it is deleted again in the finally block below.
					String pakName = selRepLocalPath + File.separator + UtilsFile.getFileNameWithExtension(f);
					UtilsFile.forceDirectories(new File(pakName).getParentFile());
					try {
						pkg.decompress(inputStream, pakName);
						inputStream.close();

						com.lorridor.packages.Package pack = new com.lorridor.packages.Package(pakName, EMPTY_STRING);
						monitor.subTask(f);

						try {
							Set<String> allFiles = pack.getAllFiles(null);
							// write a file to a file system (directory)
							double doneAlready = 0;
							// loop over all files that belong to the package
							for (String pf : allFiles) {
								byte[] fileContent = pack.getFile(pf);
								String absolutePf = selRepLocalPath + pf;
								// Entry names are appended to the repository path, so an entry
								// such as "/../x" could resolve outside it; such an entry aborts
								// the import of this package.
								if (!isInsideFolder(selRepLocalPath, absolutePf)) {
									throw new IOException("Package entry outside of the repository folder: " + pf); //$NON-NLS-1$
								}
								// The integer division happens before the addition, e.g. 1000/3
								// adds 333 per entry; with more than 1000 entries it adds 0.
								doneAlready += (PROGRESS_RATIO / allFiles.size());
								if( doneAlready > 1.0) {
									// progress monitor operates on integers only
									monitor.worked((int) Math.round(Math.floor(doneAlready)));
									// carry over the remainder to avoid accumulating round-off errors
									doneAlready -= Math.floor(doneAlready);
								}

								// create directories for a package
								File tgtFile = new File(absolutePf).getParentFile();
								UtilsFile.forceDirectories(tgtFile);

								// save file to a file system
								FileOutputStream fileOutputStream = new FileOutputStream(absolutePf);
								fileOutputStream.write(fileContent);
								fileOutputStream.flush();
								fileOutputStream.close();

								// update the zip package if the imported file is .pez
								if (absolutePf.endsWith(".pez"))
									((AComponentRepository) selectedRepository).addZipPackage(absolutePf);
							}
						}
						finally {
							// make sure there is no leftovers on the filesystem
							new File(pakName).delete();
							// decompress also leaves an ".Index" companion file next to the
							// package, and it is removed too.
							new File(pakName+".Index").delete();
						}
					} catch (UpdatePackageException e) {
						e.printStackTrace();
						return new Status(IStatus.ERROR, "com.freescale.lorridor.core", 1, EMPTY_STRING, e); //$NON-NLS-1$
					} catch (IOException e) {
						e.printStackTrace();
						return new Status(IStatus.ERROR, "com.freescale.lorridor.core", 1, EMPTY_STRING, e); //$NON-NLS-1$
					}
					// A full PROGRESS_RATIO is added per package on top of the per-entry units, so
					// reported work can exceed the total.
					monitor.worked((PROGRESS_RATIO ));
				}

				// refresh the bean cache
				if (BeanManager.getDefault().clearBeansCache() == true)
					BeanManager.getDefault().refreshBeanCache();

				// inform everyone about the change on the repository
				PEApi.getPEApplicationNonNull().getComponentRepositoryCenter()
						.fireComponentChangeEvent(selectedRepository,
								ComponentRepositoriesConfiguration.RepositoryChangeType.MULTIPLE_COMPONENTS_ADDED,
								"");

				Logging.logConsole(
						MessageFormat.format(Messages.ImportPackageUtils_CompleteConsoleMessage,
								selRepLocalPath),
								"com.freescale.lorridor.core"); //$NON-NLS-1$

				// A modal dialog closes as soon as the job ends, so the result is shown right
				// away; otherwise the job stays listed with an action the user can open later.
				if( isModal(this) ){
					showResults();
				} else {
					//keep the job progress visible in the UI
					setProperty(IProgressConstants.KEEP_PROPERTY, Boolean.TRUE);
					//show the result of the import when the job is finished
					setProperty(IProgressConstants.ACTION_PROPERTY, getImportCompletedAction());
				}

				return Status.OK_STATUS;
			}

			// return an action that displays the completion message
			Action getImportCompletedAction() {
				// The completion message is shown through this Action, which is reused both for
				// the progress view and for the direct display.
				return new Action(Messages.ImportPackageUtils_CompetedActionName) {
					@Override
					public void run() {
						MessageDialog.openInformation(ShellProvider.getAnyShellParent(Display.getDefault()),
								Messages.ImportPackageUtils_CompleteActionDialogTitle,
								MessageFormat.format(Messages.ImportPackageUtils_CompleteActionDialogMessage,
										selRepLocalPath));
					}
				};
			}

			protected void showResults() {
				// The dialog must be opened on the UI thread; run() executes on a worker thread.
				UIJobHelper.runUIJobSystem(new Runnable() {

					@Override
					public void run() {
						getImportCompletedAction().run();
					}
				}, display);
			}
		};

		job.setUser(true);
		job.schedule();
	}

	// tells whether the given path resolves to a location inside the base folder
	private static boolean isInsideFolder(String base, String path) throws IOException {
		// Canonical paths resolve ".." and symlinks before the prefix check. A trailing separator
		// keeps "/repo2" from passing as inside "/repo".
		String basePath = new File(base).getCanonicalPath();
		String targetPath = new File(path).getCanonicalPath();
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		return targetPath.startsWith(prefix);
	}

	/**
	 * Helper method that browses for the .PEUPDs and returns the list of
	 * selected files or null if no files were selected.
	 * 
	 * @param shell the parent shell used to create the browser
	 * @return the list of files or null if no files were selected
	 */
	@Nullable
	public static String [] browseForPEUPDFiles(Shell shell){
		FileDialog dlg = new FileDialog(shell, SWT.MULTI);
		dlg.setFilterNames(FILTER_NAMES);
		dlg.setFilterExtensions(FILTER_EXTS);
		String fn = dlg.open();

		if (fn != null){
			String[] files = dlg.getFileNames();

			// Under RAP the names are returned without the filter path prefix.
			if (Rap.isActive()) {
				return files;
			}

			// complete the path
			int n = files.length;
			for(int i = 0; i < n; i++){
				StringBuffer buf = new StringBuffer();
				buf.append(dlg.getFilterPath());
				// The filter path may already end with a separator, e.g. a drive root, so one is
				// added only when it is missing.
				if(buf.charAt(buf.length() - 1) != File.separatorChar)
					buf.append(File.separatorChar);
				buf.append(files[i]);
				files[i] = buf.toString();
			}
			return files;
		}
		return null;
	}

}
