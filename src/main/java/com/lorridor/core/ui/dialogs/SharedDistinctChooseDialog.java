package com.lorridor.core.ui.dialogs;

import com.lorridor.core.SharedPEImages;
import com.lorridor.utils.text.UtilsText;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Shell;

/**
 * The dialog for selecting 'distinct' or 'shared' component mode.
 * In 'existing shared' mode the user picks one of the given list of shared component names.
 */
public class SharedDistinctChooseDialog extends TrayDialog {

	/** distinct component */
	public static final int MODE_DISTINCT = 0;
	/** new shared link */
	public static final int MODE_NEW_SHARED = 1;
	/** shared link which refers component used in other shared place */
	public static final int MODE_EXISTING_SHARED = 2;

	private Button mrDistinct;
	private Button mrNewShared;
	private Button mrExistingShared;
	private Combo comboShared;

	/**
	 * Default mode unless setMode is called before opening.
	 */
	private int mode = MODE_DISTINCT;
	private String[] existingList;
	private String selectedSharedName;

	public int getMode() {
		return mode;
	}

	/**
	 * Use this prior to open the dialog in order to configure it for your proposes
	 * @param mode - MODE_DISTINCT or MODE_NEW_SHARED or MODE_EXISTING_SHARED
	 */
	public void setMode(int mode) {
		this.mode = mode;
	}

	public String[] getExistingList() {
		return existingList;
	}

	public void setExistingList(String[] existingList) {
		this.existingList = existingList;
	}

	public String getSelectedSharedName() {
		return selectedSharedName;
	}

	public void setSelectedSharedName(String selectedSharedName) {
		this.selectedSharedName = selectedSharedName;
	}

	public SharedDistinctChooseDialog(Shell parentShell) {
		super(parentShell);
		setHelpAvailable(false);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.Dialog#create()
	 */
	@Override
	public void create() {
		super.create();
		getShell().setText("Distinct/Shared Mode Selector");
		getShell().setImage(SharedPEImages.getPEImage("pe.gif"));
	}
	
	@Override
	protected void buttonPressed(int buttonId) {
		if (buttonId == IDialogConstants.OK_ID) {
			// If no radio is selected, mode keeps its previous value.
			if (mrDistinct.getSelection())
				mode = MODE_DISTINCT;
			else if (mrExistingShared.getSelection())
				mode = MODE_EXISTING_SHARED;
			else if (mrNewShared.getSelection())
				mode = MODE_NEW_SHARED;

			// When the existing-shared radio is chosen, the combo must have a selection; without
			// one the dialog stays open until another mode is chosen.
			if (mode == MODE_EXISTING_SHARED) {
				if (comboShared.getSelectionIndex() == -1)
					return;
				selectedSharedName = existingList[comboShared.getSelectionIndex()];
			}
		}
		super.buttonPressed(buttonId);
	}

	protected Control createDialogArea(Composite parent) {
		// Create the top level composite for the dialog area
		Composite dlgArea = new Composite(parent, SWT.NONE);
		dlgArea.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL
				| GridData.GRAB_HORIZONTAL | GridData.GRAB_VERTICAL
				| GridData.VERTICAL_ALIGN_FILL));
		setContextHelp(dlgArea);

		// Define the minimum shell size
		getShell().setMinimumSize(new Point(DEFAULT_DIALOG_WIDTH,
				DEFAULT_DIALOG_HEIGHT));

		// Create a grid layout with a single column
		GridLayout mainLayout = new GridLayout(1, false);
		dlgArea.setLayout(mainLayout);
		// -- Create the Type group
		Group groupSharedMode = new Group(dlgArea, SWT.NONE);
		//TODO: externalize strings?
		groupSharedMode.setText("Select component mode");
		RowLayout rowLayout = new RowLayout(SWT.VERTICAL);
		groupSharedMode.setLayout(rowLayout);
		GridData gridData = new GridData(SWT.FILL, SWT.TOP, true, false);
		groupSharedMode.setLayoutData(gridData);

		mrDistinct = new Button(groupSharedMode, SWT.RADIO);
		mrDistinct.setText("Create Distinct Component");

		mrNewShared = new Button(groupSharedMode, SWT.RADIO);
		mrNewShared.setText("Create Shared Component");

		mrExistingShared = new Button(groupSharedMode, SWT.RADIO);
		mrExistingShared.setText("Add to existing Shared Component:");
		// The existing-shared choice is enabled only for a non-empty list, and the combo follows
		// that state.
		mrExistingShared.setEnabled(existingList != null && existingList.length > 0);
		comboShared = new Combo(groupSharedMode, SWT.DROP_DOWN | SWT.READ_ONLY | SWT.SIMPLE);
		comboShared.setItems(existingList != null ? existingList : new String[0]);
		comboShared.setEnabled(mrExistingShared.getEnabled());
		if (comboShared.isEnabled()) {
			int indx = 0;
			if (existingList != null) {
				indx = UtilsText.indexOfString(existingList, selectedSharedName);
			}
			// Preselects the remembered shared name, or the first entry when that name is absent
			// or null.
			comboShared.select(indx != -1 ? indx : 0);
		}

		// Radio states come from mode, so setMode must be called before the dialog area is built.
		mrDistinct.setSelection(mode == MODE_DISTINCT);
		mrNewShared.setSelection(mode == MODE_NEW_SHARED);
		mrExistingShared.setSelection(mode == MODE_EXISTING_SHARED);

		return dlgArea;
	}

	private void setContextHelp(Composite dlgArea) {
	}

	private static final int DEFAULT_DIALOG_WIDTH = 400;
	private static final int DEFAULT_DIALOG_HEIGHT = 100;

}
