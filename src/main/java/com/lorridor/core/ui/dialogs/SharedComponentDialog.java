/*
 * Shows a selection dialog that lists names an inherited link item can take, then applies the
 * chosen one. The constructor stores the item, offer flags and CPU, builds a component filter from
 * the CPU, and fills the inherited offer list and message. On OK, the selected name is written to
 * the item inside a job that the dialog waits for; only then does the base class handle the
 * button.
 */
package com.lorridor.core.ui.dialogs;

import com.lorridor.core.CPU;
import com.lorridor.core.Comp;
import com.lorridor.core.items.InheritedLinkItem;
import com.lorridor.core.utils.SupportedComponentFilter;
import com.lorridor.ui.Messages;
import com.lorridor.utils.NonNull;
import com.lorridor.utils.Nullable;
import com.lorridor.utils.text.UtilsText;

import java.text.MessageFormat;

import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.help.IWorkbenchHelpSystem;

/**
 * @brief This dialog remaps name of linked component. Provides changes for linked part or adding new (or selecting
 *        existing instance for shared components).
 */
public class SharedComponentDialog extends SelectComponentDialog {
	/** offering all new uniquely named components */
	public static final int OFFER_NEW = 1;
	/** offering all existing components which may be referenced */
	public static final int OFFER_EXISTING = 1 << 1;
	
	@NonNull
	final private InheritedLinkItem inheritedItem;
	/**
	 * Bit set of OFFER_NEW (1) and OFFER_EXISTING (2); for example 3 offers both kinds, and 0
	 * leaves the list empty.
	 */
	final private int offerFlags;
	protected CPU cpu;
	private SupportedComponentFilter componentFilter;

	/**
	 * Creates the dialog and fills the offer list according to the given offer flags.
	 */
	public SharedComponentDialog(@NonNull Shell sh, @NonNull InheritedLinkItem item, @Nullable CPU cpu, int offerFlags) {
		super(sh);
		dialogLabel = UtilsText.safeString(Messages.SharedComponentDialog_DialogTitle);
		this.inheritedItem = item;
		this.offerFlags = offerFlags;
		this.cpu = cpu;
		// Without a CPU the filter stays null and is passed on as null to getNewComponentLabels.
		componentFilter = cpu == null ? null : new SupportedComponentFilter(cpu);
		// Must run after the fields are assigned, because it reads offerFlags and componentFilter.
		createOfferList();
		setHelpAvailable(false);
	}
	
	/**
	 * @brief Fills the offer list with existing and/or new component names and sets the dialog message.
	 */
	private void createOfferList() {
		offerList.clear();
		// Becomes true only if at least one existing name was added, so OFFER_EXISTING with no
		// references still gets the new-only message.
		boolean existing = false;
		if ((OFFER_EXISTING & offerFlags) > 0) {
			for (String s : getInheritedItem().getPossibleComponentReferencesNames()) {
				offerList.add(s);
				existing = true;
			}
		}
		if ((OFFER_NEW & offerFlags) > 0) {
			for (String s : getInheritedItem().getNewComponentLabels(componentFilter)) {
				offerList.add(s);
			}
		}
		// The owner is cast to Comp; a null owner fails the assertion with the given message.
		Comp comp = (Comp) getInheritedItem().getCompOwner();
		Assert.isNotNull(comp, Messages.SharedComponentDialog_AssertNullParent);
		if (existing) {
			dialogMessage = UtilsText.safeString(MessageFormat.format(Messages.SharedComponentDialog_DialogMessage,
					comp.getName(), getInheritedItem().getItemName()));
		}
		else {
			dialogMessage = UtilsText.safeString(MessageFormat.format(Messages.SharedComponentDialog_DialogMessageNewOnly,
					comp.getName(), getInheritedItem().getItemName()));
		}
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.Dialog#buttonPressed(int)
	 */
	@Override
	protected void buttonPressed(int buttonId) {
		int index = list.getSelectionIndex();
		if (buttonId == IDialogConstants.OK_ID) {
			// Returning here skips super, so the dialog stays open.
			if (index == -1) // nothing selected
				return;
			// The name is read here on the UI thread, because SWT widgets can't be touched from
			// the job's thread.
			final String selectedTemplate = list.getItem(index);
			final Job job = new Job(Messages.SharedComponentDialog_Job_title_SetInheritedComponent) {
				@Override
				protected IStatus run(IProgressMonitor monitor) {
					getInheritedItem().setText(selectedTemplate);
					return Status.OK_STATUS;
				}
			};
			job.schedule();
			try {
				// Waiting ensures setText has finished before super closes the dialog; if
				// interrupted, the trace is printed and closing still goes ahead.
				job.join();
			}
			catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		super.buttonPressed(buttonId);
	}

	/* (non-Javadoc)
	 * @see com.lorridor.ui.dialogs.SelectSomeDialog#setContextHelp(org.eclipse.swt.widgets.Composite)
	 */
	@Override
	protected void setContextHelp(Composite dlgArea) {
		IWorkbench workbench = PlatformUI.getWorkbench();
		IWorkbenchHelpSystem helpSys = workbench.getHelpSystem();
		// The help context is attached to the shell, not to dlgArea.
		helpSys.setHelp(getShell(), "com.freescale.lorridor.core.ComponentTemplateDlg"); //$NON-NLS-1$
	}

	@NonNull
	public InheritedLinkItem getInheritedItem() {
		return inheritedItem;
	}

}
