package com.lorridor.ui.swt.dialogs;

import com.lorridor.ui.dialogs.ShellProvider;
import com.lorridor.ui.progress.UIJobHelper;

import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

@Deprecated
public class MessageBoxDialog {

    public static final int DLG_INFORMATION = 0;
    public static final int DLG_CONFIRMATION = 1;
    public static final int DLG_QUESTION = 2;
    public static final int DLG_WARNING = 3;
    public static final int DLG_ERROR = 4;
    public static final int DLG_INTERNAL_ERROR = 5;
    public static final int BTN_OK = 1;
    public static final int BTN_CANCEL = 2;
    public static final int BTN_YES = 4;
    public static final int BTN_NO = 8;
    public static final int BTN_YEStoALL = 16;
    public static final int BTN_NOtoALL = 32;
    public static final int BTN_IGNORE = 64;
    public static final int BTN_DEFBUT_2 = 0x1000;
    public static final int ID_OK = 1;
    public static final int ID_CANCEL = 2;
    public static final int ID_ABORT = 3;
    public static final int ID_RETRY = 4;
    public static final int ID_IGNORE = 5;
    public static final int ID_YES = 6;
    public static final int ID_NO = 7;
    public static final int ID_All = 8;
    public static final int ID_NoToAll = 9;
    public static final int ID_YesToAll = 10;

    // quiet mode activation flag. Init to 0.
    // if not 0 the dialog behaves as if the user pushes the first button (e.g. YES), without showing any dialog
    // this var must be changed manually in the code subject to rountines using this dialog
    public static int quietMode = 0;

    /**
     * @return true if quiet mode is enabled, i.e. dialogs are not shown
     */
    public static boolean isQuietMode() {
        return quietMode > 0;
    }

    /**
     * Parallel to buttonsResultIdsArr and buttonsLabels: index i gives the flag, the returned ID
     * and the label, so all three must be reordered together. Display and quiet-mode order both
     * follow this array.
     */
    private int[] buttonsArr = { BTN_OK, BTN_CANCEL, BTN_YES, BTN_NO, BTN_YEStoALL, BTN_NOtoALL, BTN_IGNORE };
    private int[] buttonsResultIdsArr = { ID_OK, ID_CANCEL, ID_YES, ID_NO, ID_YesToAll, ID_NoToAll, ID_IGNORE };
    private String[] buttonsLabels = { "OK", "Cancel", "Yes", "No", "Yes to All", "No to All", "Ignore" };
    /**
     * Indexed by dialogType, so a type outside 0..5 throws ArrayIndexOutOfBoundsException in
     * open().
     */
    private String[] titleLabels = { "Information", "Confirmation", "Question", "Warning", "Error", "Internal error" };
    private static final int[] ICONS = {SWT.ICON_INFORMATION, SWT.ICON_WORKING, SWT.ICON_QUESTION, SWT.ICON_WARNING,SWT.ICON_ERROR, SWT.ICON_ERROR};

    private Shell dialog;
    private int dialogType = DLG_INFORMATION;
    private String message;
    private int buttons;
    private boolean checkBoxValue;
    private String checkBoxMessage;
    private int returnValue;
    /**
     * Monitor shared by the waiting caller in openSync() and the notifyAll() at the end of open().
     */
    private String synchro = new String("Synchro");
    private boolean closed;
    private Button checkBoxButton;

    @Deprecated
    public MessageBoxDialog() {
    }

    /**
     * This method starts the dialog. If the dialog is running in a separate thread, use this method in sync fashion!!!
     * @return dialog return value
     */
    @Deprecated
    public int openSync(boolean async) {
        // Quiet mode picks the first set flag in buttonsArr order, e.g. buttons = BTN_YES | BTN_NO
        // returns ID_YES; with no flags set it falls through and the dialog is shown anyway.
        if (quietMode > 0) { // if quiet mode is enabled then do not show the dialog, auto-select first available button
            for (int i = 0; i < buttonsArr.length; i++) {
                if ((buttonsArr[i] & buttons) > 0) { // is this button used in the dialog
                    return buttonsResultIdsArr[i];
                }
            }
        }
        // Calling open() directly off the UI thread would touch SWT widgets from the wrong thread,
        // so only the UI thread itself takes this shortcut.
        if (!async && Thread.currentThread() == Display.getDefault().getThread()) { // not async and the current thread is UI --> call open() directly
            open();
            return returnValue;
        }

        synchronized (synchro) {
            closed = false;
        }
        UIJobHelper.runUIJobSystem(new Runnable() { // use UI job helper if generating from a non UI thread
            @Override
            public void run() {
                open();
            }
        });
        // The wait loops until open() has marked the dialog closed. An interrupt ends the wait
        // silently and returns whatever returnValue holds.
        if (!async) {
            synchronized (synchro) {
                try {
                    while (!closed) {
                        synchro.wait();
                    }
                } catch (InterruptedException e) {
                }
            }
        }
        // For async calls this returns immediately, before the user has chosen, so returnValue is
        // still the previous or default value.
        return returnValue;
    }

    /**
     * This method starts the dialog. If the dialog is running in a separate thread, use the openSync().
     */
    @Deprecated
    public void open() {
        Display display = Display.getDefault();
        Shell shell = display.getActiveShell();
        // prevent opening message box when a progress bar box is open
        if ((shell != null) && (shell.getData() != null) && (shell.getData() instanceof ProgressMonitorDialog)) {
            shell = null;
        }
        if (shell == null) {
            shell = ShellProvider.getAnyShellParent(display);
        }

        dialog = new Shell(shell, SWT.APPLICATION_MODAL | SWT.TITLE | SWT.BORDER
                | SWT.DIALOG_TRIM);
        dialog.setText(titleLabels[dialogType]);
        createContents(dialog);
        dialog.pack();
        ShellProvider.centerShell(dialog, shell);
        dialog.open();

        // Local event loop: open() does not return until a button closes the shell or the user
        // closes it from the title bar, in which case returnValue is left unchanged.
        while (!dialog.isDisposed()) {
            if (!display.readAndDispatch()) {
                display.sleep();
            }
        }
        // Wakes any thread blocked in openSync() once the dialog is gone.
        synchronized (synchro) {
            closed = true;
            synchro.notifyAll();
        }
    }

    /**
     * Creates all graphic elements of dialog.
     *
     * @wbp.parser.entryPoint
     */
    private void createContents(Shell shell) {
        shell.setLayout(new GridLayout(2, false));

        Image dialogImage = shell.getDisplay().getSystemImage(ICONS[dialogType]);
        Label iconLabel = new Label(shell, SWT.NONE);
        iconLabel.setImage(dialogImage);
        Label messageLabel = new Label(shell, SWT.WRAP);
        messageLabel.setText(message);

        // Parented to the dialog field rather than the shell argument; both are the same shell
        // when called from open().
        Composite buttonsPanel = new Composite(dialog, SWT.NONE);
        buttonsPanel.setLayout(new org.eclipse.swt.layout.FillLayout());
        GridData gridData = new GridData(SWT.CENTER);
        gridData.horizontalAlignment = org.eclipse.swt.layout.GridData.END;
        gridData.grabExcessHorizontalSpace = false;
        gridData.horizontalSpan = 2;
        buttonsPanel.setLayoutData(gridData);
        boolean anyButton = false;
        for (int i = 0; i < buttonsArr.length; i++) {
            if ((buttonsArr[i] & buttons) > 0) { // is this button used in the dialog
                anyButton = true;
                Button btn = new Button(buttonsPanel, SWT.PUSH);
                btn.setText(buttonsLabels[i]);
                final int btnId = buttonsResultIdsArr[i];
                btn.addSelectionListener(new SelectionAdapter() {
                    @Override
                    public void widgetSelected(SelectionEvent e) {
                        performConfirm(btnId);
                    }
                });

            }
        }
        // Guarantees the user has a way to close the dialog when buttons holds no known flag.
        if (!anyButton) { // if no buttons then add only OK
            Button btn = new Button(buttonsPanel, SWT.PUSH);
            btn.setText(buttonsLabels[0]);
            btn.addSelectionListener(new SelectionAdapter() {
                @Override
                public void widgetSelected(SelectionEvent e) {
                    performConfirm(ID_OK);
                }
            });
        }

        // The check box appears only for a non-null, non-empty message; otherwise checkBoxValue
        // keeps its preset value.
        if (checkBoxMessage != null && !"".equals(checkBoxMessage)) {
            checkBoxButton = new Button(dialog, SWT.CHECK);
            checkBoxButton.setText(checkBoxMessage);
            checkBoxButton.setSelection(checkBoxValue);
            gridData = new GridData();
            gridData.horizontalAlignment = org.eclipse.swt.layout.GridData.FILL;
            gridData.grabExcessHorizontalSpace = true;
            gridData.horizontalSpan = 2;
            checkBoxButton.setLayoutData(gridData);
       }
    }

    protected void performConfirm(int btnId) {
        setReturnValue(btnId);

        // The check box state is read before closing, since the widget is disposed with the shell.
        if (checkBoxButton != null) {
            checkBoxValue = checkBoxButton.getSelection();
        }

        if (!dialog.isDisposed()) {
            dialog.close();
        }
    }

    /**
     * @return the checkBoxValue
     */
    public boolean isCheckBoxValue() {
        return checkBoxValue;
    }

    /**
     * @param checkBoxValue
     *            the checkBoxValue to set
     */
    public void setCheckBoxValue(boolean checkBoxValue) {
        this.checkBoxValue = checkBoxValue;
    }

    /**
     * @return the dialogType
     */
    public int getDialogType() {
        return dialogType;
    }

    /**
     * @param dialogType
     *            the dialogType to set
     */
    public void setDialogType(int dialogType) {
        this.dialogType = dialogType;
    }

    /**
     * @return the message
     */
    public String getMessage() {
        return message;
    }

    /**
     * @param message
     *            the message to set
     */
    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * @return the buttons
     */
    public int getButtons() {
        return buttons;
    }

    /**
     * @param buttons
     *            the buttons to set
     */
    public void setButtons(int buttons) {
        this.buttons = buttons;
    }

    /**
     * @return the returnValue
     */
    public int getReturnValue() {
        return returnValue;
    }

    /**
     * @param returnValue
     *            the returnValue to set
     */
    public void setReturnValue(int returnValue) {
        this.returnValue = returnValue;
    }

    /**
     * @return the checkBoxMessage
     */
    public String getCheckBoxMessage() {
        return checkBoxMessage;
    }

    /**
     * @param checkBoxMessage
     *            the checkBoxMessage to set
     */
    public void setCheckBoxMessage(String checkBoxMessage) {
        this.checkBoxMessage = checkBoxMessage;
    }
}
