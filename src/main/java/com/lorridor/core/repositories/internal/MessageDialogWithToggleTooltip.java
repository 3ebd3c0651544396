package com.lorridor.core.repositories.internal;

import org.eclipse.jface.dialogs.MessageDialogWithToggle;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

/**
 * {@link MessageDialogWithToggle} whose toggle button shows its message also as a tool tip,
 * so the message stays readable when the dialog is too narrow for the button text.
 */
class MessageDialogWithToggleTooltip extends MessageDialogWithToggle {

	/**
	 * See {@link MessageDialogWithToggle#MessageDialogWithToggle(Shell, String, Image, String, int, String[], int, String, boolean)}.
	 */
	public MessageDialogWithToggleTooltip(Shell parentShell, String dialogTitle, Image image, String message,
			int dialogImageType, String[] dialogButtonLabels, int defaultIndex, String toggleMessage, boolean toggleState) {
		super(parentShell, dialogTitle, image, message, dialogImageType, dialogButtonLabels, defaultIndex, toggleMessage, toggleState);
	}

	@Override
	protected Button createToggleButton(Composite parent) {
		// The superclass creates the button with the toggle message as its text.
		Button button = super.createToggleButton(parent);
		// The tool tip is copied once, when the button is created. A later change of the button
		// text does not update it.
		button.setToolTipText(button.getText());
		return button;
	}
}
