package com.lorridor.core.ui.dialogs;

import com.lorridor.core.PEApi;
import com.lorridor.ui.Messages;
import com.lorridor.ui.dialogs.ShellProvider;
import com.lorridor.ui.progress.UIJobHelper;
import com.lorridor.utils.NonNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

/**
 * Modal check-list dialog. Configure title, header, buttons, values and preselection through
 * setters, then call open() on the UI thread or openSync() from another thread.
 */
public class CheckListBox {
	public static final int BTN_OK = 1;
	public static final int BTN_CANCEL = 2;
	
	@NonNull
	public static final String BTN_OK_LABEL = Messages.CheckListBox_Button_OK;
	@NonNull
	public static final String BTN_CANCEL_LABEL = Messages.CheckListBox_Button_Cancel;
	
	/**
	 * Final possible choices of the buttons. Must be array of but-id's like: BTN_OK, BTN_CANCEL etc...
	 */
	private int buttonsArr[] = {BTN_OK, BTN_CANCEL};

	/**
	 * Labels of the buttons. Must be filled in according to buttonsArr
	 */
	private String buttonsLabels[] = {BTN_OK_LABEL, BTN_CANCEL_LABEL};

	private int returnValue;
	private Shell dialog;
	
	private String synchro = new String("Synchro");
	private boolean closed;
	
	/**
	 * Blocks the calling thread until the dialog closes. Must not be called on the UI thread, or
	 * the wait below would stall the event loop that has to run the dialog.
	 */
	public int openSync() 
	{
		// Run the dialog open in UI thread (queue up the request)
		synchronized (synchro) {
			closed = false;
		}

     	 UIJobHelper.runUIJobSystem(new Runnable() {
    			public void run() {
    				open();
    			}
    	});


     	 // Now wait for dialog to be closed so return result afterwards
		synchronized (synchro) {
			try {
				// open() sets closed and calls notifyAll only after the dialog is disposed, so
				// this returns even if open() finishes before this thread reaches wait().
				while (!closed)
					synchro.wait();
			} catch (InterruptedException e1) {
			}	
		}
		// Holds the id of the pressed button, or -1 if the shell was closed without one.
		return returnValue;
	}
	/**
	 * Opens the dialog
	 */
	public final int open() {
		Display display = PEApi.getDefault().getDisplay();
		assert display != null;

		Shell shell = display.getActiveShell();

		if (shell == null)
			shell = ShellProvider.getAnyShellParent(display);

		// Uses the parent's client area, not the whole screen, so the dialog centres over the
		// parent shell.
		int displayWidth = shell.getClientArea().width;
		int displayHeight = shell.getClientArea().height;

		dialog = new Shell(shell, SWT.RESIZE | SWT.MAX | SWT.APPLICATION_MODAL);
		dialog.setText(this.title);
		dialog.setLayout(new GridLayout(1, false));
		
		// Label with dialog header
		Label labelHeader = new Label (dialog, SWT.WRAP);
		if (this.header != null)
			labelHeader.setText(this.header);
		
		table = new Table(dialog, SWT.MULTI | SWT.BORDER | SWT.CHECK | SWT.FULL_SELECTION);
		
		table.setHeaderVisible(false);
		table.setLinesVisible (true);
		GridData gridData = new GridData ();
		gridData.horizontalAlignment = GridData.FILL;
		gridData.grabExcessHorizontalSpace = true;
		
		table.setLayoutData(gridData);
		
		TableColumn columnValues = null;
		
		// The column exists only when a header is set. With a null header, items are added to a
		// table with no column.
		if(header != null) {
			columnValues = new TableColumn (table, SWT.NONE);

			columnValues.setText (this.header);
		}
		
		for(Iterator<String> it = values.iterator(); it.hasNext();) {
			TableItem item = new TableItem (table, SWT.NONE);
			String value = it.next();
			// Throws a NullPointerException if values or selectValues is null, so both must be set
			// before opening.
			item.setText(0, value);
			if(selectValues.contains(value)) {
				item.setChecked(true);
			}
		}
		
		if(columnValues != null)
			columnValues.pack();
		// Button panel
		Composite buttonsPanel = new Composite(dialog, SWT.NONE);
		buttonsPanel.setLayout(new FillLayout());
		for(int i = 0; i < buttonsArr.length; i ++) {
			// A button is shown only when its id bit is set in the buttons mask. With a mask of 0,
			// only the window close box can end the dialog.
			if((buttonsArr[i] & this.buttons) > 0) {
				// Button is enabled, so create and display it
				Button btn = new Button(buttonsPanel, SWT.PUSH);
				btn.setText(buttonsLabels[i]);

				final int btnId = buttonsArr[i];
				btn.addSelectionListener(new SelectionAdapter() {
					public void widgetSelected(SelectionEvent e) {
						performConfirm(btnId);
					}
				});
			}	
		}
		// Reset on every open so that closing by the window frame returns -1, not a result left
		// over from an earlier run.
		returnValue = -1;
		dialog.pack ();
	
		dialog.setLocation((displayWidth - dialog.getSize ().x) / 2 + shell.getClientArea().x,
						(displayHeight - dialog.getSize ().y) / 2 + shell.getClientArea().y);
		dialog.open ();
		while (!dialog.isDisposed ()) {
			if (!display.readAndDispatch ()) display.sleep ();
		}
		
		// Wakes the thread parked in openSync() once the dialog is gone. returnValue has already
		// been set by this point.
		synchronized (synchro) {
			closed = true;
			synchro.notifyAll();
		}
		
		return returnValue;
	}

	private List<String> userSelected;
	/**
	 * Reacts when user presses the button (before dialog is closed)
	 * @param btnId The id of the button pressed (BTN_OK, BTN_CANCEL...)
	 */
	protected void performConfirm(int btnId) {
		// Filled only when a button is pressed. After a close by the window frame,
		// getUserSelected() still returns null or an older list.
		userSelected = new ArrayList<String>();
		for(int i = 0; i < table.getItemCount(); i ++) {
			if(table.getItem(i).getChecked()) {
				userSelected.add(table.getItem(i).getText());
			}
		}	
		
		this.returnValue = btnId;
		if(!dialog.isDisposed())
			dialog.close();
	}

	private String title;
	private int buttons;	// Buttons bitmask
	private List<String> values;	// Values to be listed
	/**
	 * Checking matches by String.equals, so entries that are not in values are ignored.
	 */
	private List<String> selectValues; 	// Values to be selected (must be subset of values, or not nothing is checked)
	private List<String> hints;
	private String header;	// Header of the table

	/**
	 * The Table containing the data
	 */
	private Table table;
	
	/**
	 * Gets the title of dialog box
	 * @return
	 */
	public String getTitle() {
		return title;
	}
	/**
	 * Setst the title of dialog box
	 * @param title
	 */
	public void setTitle(String title) {
		this.title = title;
	}
	/**
	 * Gets the value of Buttons bitmask
	 * @return
	 */
	public int getButtons() {
		return buttons;
	}
	/**
	 * Sets the value of Buttons bitmask
	 * @param buttons
	 */
	public void setButtons(int buttons) {
		this.buttons = buttons;
	}
	/**
	 * Gets the List<String> values.
	 * @return
	 */
	public List<String> getValues() {
		return values;
	}
	/**
	 * Sets the List<String> values.
	 * @param values
	 */
	public void setValues(List<String> values) {
		this.values = values;
	}
	/**
	 * Gets the List<String> values to be selected.
	 * @return
	 */
	public List<String> getSelectValues() {
		return selectValues;
	}
	/**
	 * Sets the List<String> values to be selected.
	 * @param selectValues
	 */
	public void setSelectValues(List<String> selectValues) {
		this.selectValues = selectValues;
	}
	/**
	 * Gets the List<String> hints.
	 * @return
	 */
	public List<String> getHints() {
		return hints;
	}
	/**
	 * Sets the List<String> hints.
	 * @param hints
	 */
	public void setHints(List<String> hints) {
		this.hints = hints;
	}
	/**
	 * Sets the header of the table
	 * @param header
	 */
	public void setHeader(String header) {
		this.header = header;		
	}
	/**
	 * Gets the header of the table
	 * @return
	 */
	public String getHeader() {
		return header;		
	}
	
	/**
	 * Returns list of selected items 
	 * @return
	 */
	public List<String> getUserSelected() {
		return userSelected;
	}
	public static void testDialog() {
		Thread t = new Thread(new Runnable() {
			public void run() {
				CheckListBox dlg = new CheckListBox();
				dlg.setTitle("Title of the dialog");
				dlg.setHeader("Header of the table");
				dlg.setButtons(CheckListBox.BTN_OK | CheckListBox.BTN_CANCEL);
				dlg.setValues(Arrays.asList(new String[] {"value 1", "value 2 - longer line", "value 4"}));
				dlg.setHints(Arrays.asList(new String[] {"hint value 1", "hint value 2 - longer line", "hint value 4"}));
				dlg.setSelectValues(Arrays.asList(new String[] {"value 1"}));
				
				dlg.openSync();
			}
		});
		t.start();

	}
}
