package com.lorridor.core.wizards.importcomponents;

import com.lorridor.ui.Messages;
import com.lorridor.utils.Nullable;
import com.lorridor.utils.text.UtilsText;

import java.io.File;
import java.text.MessageFormat;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

/**
 * Wizard page that allows the selection of multiple .PEUPD updates
 */
public class SelectPeUpdPage extends WizardPage {

	// the reference to the main, container composite of this page
	private Composite container;

	// the text that holds the list of selected files
	private Text filesText;

	// the array of selected files
	protected String [] selectedFiles;

	/**
	 * Constructor
	 * 
	 * @param pageName
	 *            name of this page
	 */
	protected SelectPeUpdPage(String pageName) {
		super(pageName);
		setTitle(Messages.SelectPeUpdPage_PageTitle);
	}

	/**
	 * Creates the top level control for the dialog
	 */
	@Override
	public void createControl(Composite parent) {

		container = new Composite(parent, SWT.NONE);
		container.setLayout(new GridLayout(2, false));
		container.setLayoutData(new GridData(GridData.FILL, GridData.FILL,
				true, true));

		// create the text that will store the list of selected
		// .PEUPD files
		// the user can browse for files manually or paste the
		// list of files that will be included directly onto this
		// text.
		filesText = new Text(container, SWT.BORDER);
		filesText.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {

				String filesList = filesText.getText().trim();
				// split never returns an empty array for this input, since "" splits to [""]; the
				// empty-text case is caught by the length test below.
				selectedFiles = filesList.split(","); //$NON-NLS-1$

				// test if the string could be split
				if (selectedFiles.length == 0){
					selectedFiles = null;
				}

				// test again if the string is empty; happens when filelist is empty
				if (filesList.length() == 0){
					selectedFiles = null;
				}

				// The error message and the Finish button state are both derived from
				// selectedFiles, so they are refreshed after every edit.
				checkPageForErrors();
				getContainer().updateButtons();
			}
		});

		filesText.setLayoutData(new GridData(GridData.FILL, GridData.CENTER,
				true, false));

		// create the browse button
		Button btnBrowser = new Button(container, 0);
		btnBrowser.setText(Messages.SelectPeUpdPage_ButtonBrowse);
		btnBrowser.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent e) {

				String[] files = ImportPackageUtils.browseForPEUPDFiles(container.getShell());
				if( files != null){
					selectedFiles = files;
					// setText fires the modify listener, which splits the text again and
					// overwrites selectedFiles with the same paths.
					filesText.setText(UtilsText.join(files, ",")); //$NON-NLS-1$
					checkPageForErrors();
					getContainer().updateButtons();
				}
			}
		});
		setControl(container);
	}

	/**
	 * Checks all the values for the page and if an error is found; makes an
	 * error message out of it.
	 */
	protected void checkPageForErrors() {
		// test if the input files are valid
		if (selectedFiles == null) {
			setErrorMessage(Messages.SelectPeUpdPage_ErrMsg1);
			return;
		}
		// Only the first bad entry is reported. Names are not trimmed, so "a, b" looks for " b".
		for (String file : selectedFiles) {
			File f = new File(file);
			if (!f.exists()) {
				setErrorMessage(MessageFormat.format(Messages.SelectPeUpdPage_ErrMsg2, f.getName()));
				return;
			}

			if (f.isDirectory()) {
				setErrorMessage(MessageFormat.format(Messages.SelectPeUpdPage_ErrMsg3, f.getName()));
				return;
			}
		}
		setErrorMessage(null);
	}

	/**
	 * Returns the description of this page
	 */
	@Override
	public String getDescription() {
		return Messages.SelectPeUpdPage_PageDescription;
	}

	/**
	 * Tests if the page is complete by checking if any .PEUPD files were
	 * selected
	 * 
	 * @return boolean flag on whether the selected .PEUPD files are valid
	 * */
	@Override
	public boolean isPageComplete() {
		// Unlike checkPageForErrors, directories still pass here because only existence is
		// checked.
		boolean	filesOK = selectedFiles != null;
		if(filesOK) {
			for (String file : selectedFiles) {
				File f = new File(file);
				filesOK &= f.exists();
			}
			return filesOK;
		}
		return filesOK;
	}

	/**
	 * Returns the list of selected .PEUPD files
	 * 
	 * @return the list of selected .PEUPD files
	 */
	@Nullable
	public String [] getFiles(){
		return selectedFiles;
	}
}
