/*
 * Builds the MCU-init settings UI: two tabs (file type, after-generation action and module name; a
 * checkable table of generation options) plus a "show dialog" checkbox, either in its own modal
 * shell or inside a caller's composite as a property page. setUIFromProject copies the project's
 * McuInit_ string fields into the widgets, and applyUIToProject writes them back, with flags
 * stored as "true"/"false". Both constructors call createControls, so the widget fields exist
 * before setProject, run, performOK or performDefaults use them. In the standalone shell, run()
 * dispatches events until the shell is disposed, and isCancelled() then reports whether Generate
 * was pressed.
 */
package com.lorridor.core.ui.dialogs;

import com.lorridor.core.PEApi;
import com.lorridor.core.ProjectPE;
import com.lorridor.core.SharedPEImages;
import com.lorridor.ui.Messages;
import com.lorridor.ui.dialogs.ShellProvider;
import com.lorridor.utils.NonNull;

import java.util.Collection;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

public class McuInitSettings {
	@NonNull
	private final static String FALSE_VALUE = "false";
	@NonNull
	private final static String TRUE_VALUE = "true";
	private final static int MIN_DIALOG_WIDTH = 500;
	private final static int MIN_DIALOG_HEIGHT = 350;
	
	private Display display;
	private Shell shell;
	private TabFolder tabFolder;
	private boolean cancelled;

	/**
	 * Set only by the Composite constructor; when true, createControls adds no Generate/Cancel
	 * panel and no shell is created.
	 */
	private boolean isPropertyPage = false;
	
	private ProjectPE project;

	
	/**
	 * Return currently associated project
	 * @return Associated project
	 */
	public ProjectPE getProject() {
		return project;
	}

	
	/**
	 * Associates UI elements with given project.
	 * @param project The project to be associated (can be null if the current is to be invalidated / released)
	 */
	public void setProject(ProjectPE project) {
		this.project = project;
		// Pushes the project's stored values into the widgets at once; a null project leaves the
		// widgets unchanged.
		setUIFromProject();
	}
	
	/**
	 * Tries to associate UI elements to actual project values
	 */
	private void setUIFromProject() {
		if(project == null) return;
		
		// Blocks until the project is neither being created nor busy, so the McuInit_ fields read
		// below are settled.
		if(project.isProjectCreating() || project.isBusy()) {
			// Project is still being busy. Wait until it is not busy (show progres dialog if necessary...)...
			ProjectBusyProgressDialog dlg = new ProjectBusyProgressDialog(shell, project);
			dlg.waitForNotBusy(-1);
		}
		
		// On a failed load the widgets keep their current values.
		if(project.isLoadingFailed()) return;
		
		Collection<String> languages = project.getMcuInit_DestLanguagePossibilities();
		
		// If the project reports no languages, both radio buttons keep their current enabled state
		// and label.
		if(languages.size() > 0) {
			mrsC.setEnabled(languages.contains("c"));
			// One radio stands for both assembler kinds; e.g. languages {"c", "abs_asm"} enables
			// both radios and relabels this one as absolute assembler.
			mrAsm.setEnabled(languages.contains("asm") || languages.contains("abs_asm"));
			
			if(languages.contains("abs_asm")) {
				mrAsm.setText(Messages.McuInitSettings_AbsoluteAssembler);
			} else {
				mrAsm.setText(Messages.McuInitSettings_RelocAssembler);
			}
		}

		// The stored flag is inverted: "true" means do not show, so the box is unchecked; any
		// other value, including null, checks it.
		btnShowDialog.setSelection(!TRUE_VALUE.equals(project.McuInit_DoNotShowOptionsBeforeCodeGen));
		textModuleName.setText(project.McuInit_GenModuleName);
		// Any file type other than "ANSIC", such as "RELOC_ASM" or "ABS_ASM_INCLUDE", selects the
		// assembler radio on the next line, keeping the pair exclusive.
		mrsC.setSelection("ANSIC".equals(project.McuInit_GenFileType));
			
		mrAsm.setSelection(!mrsC.getSelection());
		// Any action other than "ADD_TO_PRJ" selects view-only.
		mrAddToProject.setSelection("ADD_TO_PRJ".equals(project.McuInit_ActAfterGen));
		mrViewFile.setSelection(!mrAddToProject.getSelection());
		
		// Each option is checked only when its stored value is exactly "true".
		regOptResetValues.setChecked(TRUE_VALUE.equals(project.McuInit_OPT_RESET_VALUES) );
		regGenerComments.setChecked(TRUE_VALUE.equals(project.McuInit_GENER_COMMENTS) );
		regGenerIVT.setChecked (TRUE_VALUE.equals(project.McuInit_GENER_IVT) );
		regGenerISR.setChecked (TRUE_VALUE.equals(project.McuInit_GENER_ISR) );
		regWriteOnce.setChecked(TRUE_VALUE.equals(project.McuInit_GENER_WRITE_ONCE) );
		regGenerFlash.setChecked(TRUE_VALUE.equals(project.McuInit_GENER_FLASH) );

	}


	private void applyUIToProject() {
		if(project == null) return;
		
		// Inverse of the read in setUIFromProject: a checked box stores "false".
		project.McuInit_DoNotShowOptionsBeforeCodeGen = btnShowDialog.getSelection() ? FALSE_VALUE : TRUE_VALUE;
		project.McuInit_GenModuleName = textModuleName.getText();
		// Provisional value; the block below always overwrites the file type.
		project.McuInit_GenFileType = mrAsm.getSelection() ? "RELOC_ASM" : "ANSIC";
		project.McuInit_ActAfterGen = mrAddToProject.getSelection() ? "ADD_TO_PRJ" : "VIEW";
		
		project.McuInit_OPT_RESET_VALUES = regOptResetValues.getChecked() ? TRUE_VALUE : FALSE_VALUE;
		project.McuInit_GENER_COMMENTS = regGenerComments.getChecked() ? TRUE_VALUE : FALSE_VALUE;
		project.McuInit_GENER_IVT = regGenerIVT.getChecked() ? TRUE_VALUE : FALSE_VALUE;
		project.McuInit_GENER_ISR = regGenerISR.getChecked() ? TRUE_VALUE : FALSE_VALUE;
		project.McuInit_GENER_WRITE_ONCE = regWriteOnce.getChecked() ? TRUE_VALUE : FALSE_VALUE;
		project.McuInit_GENER_FLASH = regGenerFlash.getChecked() ? TRUE_VALUE : FALSE_VALUE;
		
		// Final file type: C gives "ANSIC"; otherwise the project's language list decides, e.g.
		// {"asm"} gives "RELOC_ASM" and {"abs_asm"} gives "ABS_ASM_INCLUDE".
		if(mrsC.getSelection() ) {
			project.McuInit_GenFileType = "ANSIC";
		} else {	// "RELOC_ASM | ABS_ASM_INCLUDE"
			Collection<String> languages = project.getMcuInit_DestLanguagePossibilities();
			
			if(languages.contains("abs_asm")) {
				project.McuInit_GenFileType = "ABS_ASM_INCLUDE";
			} else {
				project.McuInit_GenFileType = "RELOC_ASM";
			}
		}
		
		// Marks the project modified after every apply, even when no value changed.
		project.setDirty();		// Set project dirty so any change will be reflected...
	}


	private Button mrAsm;
	private Button mrsC;
	private Button mrAddToProject;
	private Button mrViewFile;

	private Text textModuleName;

	private Button btnShowDialog;
	private Shell parentShell;
	/**
	 * Closes without writing anything to the project.
	 */
	protected void performCancel() {
		cancelled = true;
		shell.close();
	}


	/**
	 * Writes widget values into the project before closing, so isCancelled() returns false only
	 * after a successful apply.
	 */
	protected void performGenerate() {
		applyUIToProject();	// Update project according to UI's values
		cancelled = false;
		shell.close();
	}

	
	/**
	 * Applies without touching any shell, which suits the property-page mode where no shell
	 * exists.
	 */
	public void performOK() {
		applyUIToProject();	// Update project according to UI's values
		cancelled = false;
	
	}

	private TableItem regOptResetValues;
	private TableItem regGenerComments;
	private TableItem regGenerIVT;
	private TableItem regGenerISR;
	private TableItem regWriteOnce;
	private TableItem regGenerFlash;

	/**
	 * Creates the six option rows in a fixed order; the row fields are later read by
	 * setUIFromProject, applyUIToProject and performDefaults.
	 */
	private Control getAdvancedControl(Composite parent) {
		Composite panel = new Composite(parent, SWT.NONE);
		panel.setLayout(new RowLayout(SWT.VERTICAL));
		Label lab = new Label(panel, SWT.NONE);
		lab.setText(Messages.McuInitSettings_LabelOptions);
		
		Table checkTable = new Table(panel, SWT.CHECK | SWT.BORDER);

		regOptResetValues = new TableItem(checkTable, SWT.NONE);
		regOptResetValues.setText(Messages.McuInitSettings_OptionResetValues);
		
		regGenerComments = new TableItem(checkTable, SWT.NONE);
		regGenerComments.setText(Messages.McuInitSettings_OptionGenerateComments);

		regGenerIVT = new TableItem(checkTable, SWT.NONE);
		regGenerIVT.setText(Messages.McuInitSettings_OptionGenerateIVT);

		regGenerISR = new TableItem(checkTable, SWT.NONE);
		regGenerISR.setText(Messages.McuInitSettings_OptionGenerateISR);

		regWriteOnce = new TableItem(checkTable, SWT.NONE);
		regWriteOnce.setText(Messages.McuInitSettings_OptionWriteOnce);

		regGenerFlash = new TableItem(checkTable, SWT.NONE);
		regGenerFlash.setText(Messages.McuInitSettings_OptionGenerFlash);
		
		return panel;
	}


	/**
	 * Both groups share one GridData instance; the variable is then replaced for the module-name
	 * field. The assembler label and module name start from message defaults until project values
	 * are loaded.
	 */
	private Control getBasicControl(Composite parent) {
		Composite panel = new Composite(parent, SWT.NONE);
		panel.setLayout(new GridLayout(1, true));
		
		Group groupFileType = new Group(panel, SWT.NONE);
		groupFileType.setText(Messages.McuInitSettings_GroupFileType);
		groupFileType.setLayout(new RowLayout(SWT.VERTICAL));
		GridData gridData = new GridData( SWT.FILL, SWT.TOP, true, false ); 
		groupFileType.setLayoutData(gridData);
		
		mrAsm  = new Button(groupFileType, SWT.RADIO);
		mrAsm.setText(Messages.McuInitSettings_RelocAssembler);
		mrsC = new Button(groupFileType, SWT.RADIO);
		mrsC.setText(Messages.McuInitSettings_ANSIC);
		
		Group groupAfterGeneration = new Group(panel, SWT.NONE);
		groupAfterGeneration.setText(Messages.McuInitSettings_GroupAfterGeneration);
		groupAfterGeneration.setLayout(new RowLayout(SWT.VERTICAL));
		groupAfterGeneration.setLayoutData(gridData);
		
		mrAddToProject = new Button(groupAfterGeneration, SWT.RADIO);
		mrAddToProject.setText(Messages.McuInitSettings_AddToProject);
		mrViewFile = new Button(groupAfterGeneration, SWT.RADIO);
		mrViewFile.setText(Messages.McuInitSettings_ViewFileOnly);
		
		Label label = new Label(panel, SWT.NONE);
		label.setText(Messages.McuInitSettings_Label_ModuleName);
		
		textModuleName = new Text(panel, SWT.BORDER);
		textModuleName.setText(Messages.McuInitSettings_MCUInit);
		gridData = new GridData();
		gridData.widthHint = 150;
		textModuleName.setLayoutData(gridData);

	
		return panel;
	}
	/**
	 * Runs the dialog
	 */
	public void run()
	{
		// Center over the parent shell
		shell.pack();
		// Lays out the packed shell, then centers it over the parent shell captured in the
		// constructor.
		shell.layout();
		ShellProvider.centerShell(shell, parentShell);
		
		shell.open();
		// Reloads project values after opening, so any busy-wait dialog has an open parent shell.
		setUIFromProject();
		// Returns only once the shell is disposed, by Generate, Cancel or the window's close
		// control.
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch())
				display.sleep();
		}
	}

	public boolean isCancelled() {
		return cancelled;
	}
	
	public McuInitSettings()
	{
		// Parent is whatever shell is active at construction time.
		display = PEApi.getDefault().getDisplay();
		assert display != null;
		

		parentShell = display.getActiveShell();

				
		
		shell = new Shell(parentShell, SWT.SHELL_TRIM | SWT.PRIMARY_MODAL
				);
		shell.setText(Messages.McuInitSettings_DialogTitle);
		// The initial size is replaced by setBounds below, giving a 500 by 350 shell.
		shell.setSize(MIN_DIALOG_WIDTH, MIN_DIALOG_HEIGHT - 50);
		shell.setImage(SharedPEImages.getPEImage("pe.gif"));
		// Defaulting to cancelled makes closing the window count as a cancel.
		cancelled = true;
		GridLayout gridLayout = new GridLayout(1, false);
		shell.setLayout(gridLayout);
		shell.setLayoutData(new GridData(SWT.FILL));
		shell.setBounds(0, 0, MIN_DIALOG_WIDTH, MIN_DIALOG_HEIGHT);


		// Centers on the whole display; run() later recenters over the parent shell.
		shell.setLocation((display.getBounds().width - shell.getSize().x) / 2,
							(display.getBounds().height - shell.getSize().y) / 2);
		createControls(shell);
	}

	/**
	 * Leaves display, shell and parentShell null, so only the shell-free methods apply here.
	 */
	public McuInitSettings(Composite parent) {
		this.isPropertyPage = true;
		createControls(parent);
	}

	
	/**
	 * The checkbox and optional button panel are added to the parent after the tab folder, so its
	 * layout places them below the tabs.
	 */
	private void createControls(final Composite parent) {
			    tabFolder = new TabFolder(parent, SWT.NONE);
			    GridData gridData = new GridData(SWT.FILL, SWT.TOP, true, true);
			    tabFolder.setLayoutData(gridData);
			    TabItem tabBasic = new TabItem(tabFolder, SWT.NONE);
			    tabBasic.setText(Messages.McuInitSettings_TabBasic);
			    tabBasic.setToolTipText(Messages.McuInitSettings_TabBasic_Tooltip);
			    tabBasic.setControl(getBasicControl(tabFolder));
			    TabItem tabAdvanced = new TabItem(tabFolder, SWT.NONE);
			    tabAdvanced.setText(Messages.McuInitSettings_TabAdvanced);
			    tabAdvanced.setToolTipText(Messages.McuInitSettings_TabAdvanced_Tooltip);
			    tabAdvanced.setControl(getAdvancedControl(tabFolder));

			    	
				// Created directly in the parent rather than in a tab, so it is visible on both
				// tabs.
				btnShowDialog = new Button( ( parent ), SWT.CHECK );
				btnShowDialog.setText( Messages.McuInitSettings_ShowDialog );

			    
			    if(! isPropertyPage) {
			    	// Only if this is not a property page...
			    	Composite buttonPanel = new Composite(parent, SWT.NONE);
					buttonPanel.setLayout (new RowLayout (SWT.HORIZONTAL));
					Button btnGenerate = new Button(buttonPanel, SWT.PUSH);
					btnGenerate.setText(Messages.McuInitSettings_BtnGenerate);
					btnGenerate.setImage(SharedPEImages.getPEImage("buttons/ok.gif"));
					btnGenerate.addSelectionListener(new SelectionAdapter() {
						public void widgetSelected(SelectionEvent e) {
							performGenerate();
						}
					});
					
					Button btnCancel = new Button(buttonPanel, SWT.PUSH);
					btnCancel.setText(Messages.McuInitSettings_BtnCancel);
					btnCancel.setImage(SharedPEImages.getPEImage("buttons/close_cancel.gif"));
					btnCancel.addSelectionListener(new SelectionAdapter() {
						public void widgetSelected(SelectionEvent e) {
							performCancel();
						}
					});
			    }
	}


	/**
	 * Resets only the widgets; the project changes only when the values are applied later.
	 */
	public void performDefaults() {
		if(project == null) return;
		
		Collection<String> languages = project.getMcuInit_DestLanguagePossibilities();
		
		if(languages.size() > 0) {
			mrsC.setEnabled(languages.contains("c"));
			mrAsm.setEnabled(languages.contains("asm") || languages.contains("abs_asm"));
			
			if(languages.contains("abs_asm")) {
				mrAsm.setText(Messages.McuInitSettings_AbsoluteAssembler);
			} else {
				mrAsm.setText(Messages.McuInitSettings_RelocAssembler);
			}
		}

		btnShowDialog.setSelection( true );
		textModuleName.setText("MCUinit");	//$NON-NLS-1$
		// The file type is not reset to a fixed value; it still follows the project's stored type.
		mrsC.setSelection("ANSIC".equals(project.McuInit_GenFileType));
		
		mrAsm.setSelection(!mrsC.getSelection());
		mrAddToProject.setSelection( true );
		mrViewFile.setSelection( false);
		
		// Default options: reset values off, all other generation options on.
		regOptResetValues.setChecked( false );
		regGenerComments.setChecked( true );
		regGenerIVT.setChecked( true );
		regGenerISR.setChecked( true );
		regWriteOnce.setChecked( true );
		regGenerFlash.setChecked( true );
	
	}

}
