/*
 * Shows a list of component references, each as name and version text, and lets the user pick one
 * with OK or, when exactly one offer is supported, with a Yes to all button. The constructors copy
 * the given components into compRefs and build offerList from them. createOfferList reorders both
 * lists together, so one index addresses the same entry in each, and the selection, hover and
 * button handlers all rely on that match. create sets the initial button states, buttonPressed
 * stores the chosen reference before the base class closes the dialog, and getReturnCode reports
 * Yes to all apart from OK.
 */
package com.lorridor.core.ui.dialogs;

import com.lorridor.core.IComponentHeader;
import com.lorridor.core.SharedPEImages;
import com.lorridor.core.db.CpuDBInformation;
import com.lorridor.core.repositories.IComponentReference;
import com.lorridor.ui.Messages;
import com.lorridor.utils.NonNull;
import com.lorridor.utils.Nullable;
import com.lorridor.utils.lang.CollectionsUtils;
import com.lorridor.utils.text.UtilsText;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

public class SelectComponentDialog extends TitleAreaDialog {

	@NonNull //dialog label
	protected String dialogLabel; 
	@NonNull //main message of dialog 
	protected String dialogMessage;
	@Nullable //optional
	private String dialogMessageExtra;
	private static final int DEFAULT_DIALOG_WIDTH = 400;
	private static final int DEFAULT_DIALOG_HEIGHT = 100;
	/**
	 * Filled from offerList in createDialogArea and null until then, so buttonPressed and
	 * pressButtonWithSelectedValue need the dialog area to exist first.
	 */
	protected List list;
	@NonNull
	protected ArrayList<String> offerList = new ArrayList<String>();
	@NonNull
	java.util.List< IComponentReference > compRefs;
	@Nullable
	protected IComponentReference selectedResult;
	@Nullable
	protected IComponentReference currentlyUsedComponent = null;
	@Nullable
	protected IComponentReference projectCpu = null;
	/**
	 * Counts offers that are neither the currently used component nor tagged unsupported; a count
	 * of exactly one adds the Yes to all button.
	 */
	int numSupportedComponets;
	/**
	 * Set when Yes to all closes the dialog, which makes getReturnCode answer YES_TO_ALL_ID.
	 */
	boolean yesToAllPressed;
	
	/**
	 * @param shell
	 * @param ownerComponentName
	 * @param components - components offered to the user
	 */
	public SelectComponentDialog(@Nullable Shell shell, @NonNull String ownerComponentName, 
			@NonNull Collection<IComponentReference> components) {
		super(shell);
		// A new ArrayList, so createOfferList can remove and append entries without changing the
		// caller's collection.
		compRefs = new ArrayList<IComponentReference>(components);
		dialogLabel = UtilsText.safeString(Messages.SelectComponentDialog_DialogLabel);
		dialogMessage = UtilsText.safeString(MessageFormat.format(Messages.SelectComponentDialog_DialogMessage, 
				ownerComponentName));
		createOfferList();
		this.setHelpAvailable(false);
	}
	
	/**
	 * Construct with dialog message and description
	 * @param shell
	 * @param dialogMessage
	 * @param components
	 * @param dialogMessageExtra
	 * @param currentlyUsedComponent
	 * @param projectCpu
	 */
	public SelectComponentDialog(@Nullable Shell shell, @NonNull String dialogMessage, 
			@NonNull Collection<IComponentReference> components, @Nullable String dialogMessageExtra, 
			@Nullable IComponentReference currentlyUsedComponent, @Nullable IComponentReference projectCpu) {
		super(shell);
		compRefs = new ArrayList<IComponentReference>(components);
		dialogLabel = UtilsText.safeString(Messages.SelectComponentDialog_DialogLabel);
		this.dialogMessage = dialogMessage;
		this.dialogMessageExtra = dialogMessageExtra;
		this.currentlyUsedComponent = currentlyUsedComponent;
		this.projectCpu = projectCpu;
		// Called after currentlyUsedComponent and projectCpu are set, because createOfferList
		// reads both to tag entries.
		createOfferList();
		this.setHelpAvailable(false);
	}
	
	public SelectComponentDialog(
			Shell parentShell) {
		super(parentShell);
		// Sets no components and builds no offer list, so offerList stays empty; labels can be
		// filled through the setters.
		dialogMessage = "";
		dialogLabel = "";
		compRefs = CollectionsUtils.emptyList();
	}
	
	// Create the list to be displayed to user from compRefs
	private void createOfferList() {
		// The CPU database is looked up only when projectCpu is set; without a CPU no entry is
		// tagged as unsupported.
		CpuDBInformation cpuDBInfo = null;
		ArrayList<String> notSupportedOfferList = new ArrayList<String>();
		ArrayList<IComponentReference> notSupportedCompRefs = new ArrayList<IComponentReference>();

		String currentlyUsedCompUIName = null;

		if (currentlyUsedComponent != null) {
			currentlyUsedCompUIName = currentlyUsedComponent.getRepositoryAndNameTextUI(true);
		}

		IComponentReference projectCpuRef = projectCpu;
		if (projectCpuRef != null ) {
			cpuDBInfo = CpuDBInformation.getCpuDBInformation(projectCpuRef);
		}

		// Cleared first so that the loop below starts from an empty list.
		offerList.clear();

		for (IComponentReference compRef : compRefs) {
			IComponentHeader componentHeader = compRef.getComponentHeader();
			// Placeholder shown when the header or its version is null.
			String version = "?.??"; //$NON-NLS-1$
			String compUIName = compRef.getRepositoryAndNameTextUI(true);

			if (componentHeader != null && componentHeader.getVersion() != null) {
				version = componentHeader.getVersion();
			}

			// The current component is matched by its UI name text, not by object identity; the
			// match gets the currently-selected suffix and is counted neither as supported nor as
			// unsupported.
			if ((currentlyUsedCompUIName != null) && currentlyUsedCompUIName.equals(compUIName)) {
				offerList.add(MessageFormat.format(Messages.SelectComponentDialog_OfferFormat, compUIName, version) + 
						Messages.SelectComponentDialog_CurrentlySelected); 
			} else {
				String offerListElem = MessageFormat.format(Messages.SelectComponentDialog_OfferFormat, compUIName, version);

				// Processors are never tagged; any other component is tagged when the project
				// CPU's database reports it as unsupported.
				if (!compRef.isProcessor() && (cpuDBInfo != null) && !cpuDBInfo.isComponentSupported(compRef)) {
					offerListElem += Messages.SelectComponentDialog_NotSupportedForSelProcessor;
					notSupportedCompRefs.add(compRef);
					notSupportedOfferList.add(offerListElem);
				} else {
					offerList.add(offerListElem);
					numSupportedComponets++;
				}
			}
		}

		// components not supported by the processor are moved to the end of the list
		if (!notSupportedCompRefs.isEmpty() && !notSupportedOfferList.isEmpty()) {
			// Example: compRefs [A, B, C] with A unsupported gives offerList [B, C] after the
			// loop; here compRefs becomes [B, C, A] and A's tagged text is appended, so the two
			// lists match by index again.
			for (IComponentReference notSupportedCompRef : notSupportedCompRefs) {
				compRefs.remove(notSupportedCompRef);
			}

			compRefs.addAll(notSupportedCompRefs);
			offerList.addAll(notSupportedOfferList);
		}

	}
	
	
	public void create() {
		super.create();
		getShell().setText(dialogLabel);
		setMessage(dialogMessage, IMessageProvider.INFORMATION);

		getShell().setImage(SharedPEImages.getPEImage("pe.gif")); //$NON-NLS-1$
		// Firing Selection runs the list listener once for the preselected row, so OK starts
		// disabled when row 0 is the current component; super.create has already built the
		// buttons.
		if (list != null && currentlyUsedComponent != null) {
			list.notifyListeners(SWT.Selection, null);
		}
	}

	protected void createButtonsForButtonBar(Composite parent) {
		if (numSupportedComponets == 1) {
			//if only 1 component is supported, create 'yes to all' button
			Button button = createButton(parent, IDialogConstants.YES_TO_ALL_ID, IDialogConstants.YES_TO_ALL_LABEL, false);
			button.setToolTipText(com.lorridor.core.repositories.internal.Messages.ComponentRepositoryCenter_ComponentAutomaticSelectionAndLoading);
		}
		createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
		createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
	}

	protected void buttonPressed(int buttonId) {
		// Read for every button, though Cancel does not use it.
		int index = list.getSelectionIndex();
		if( buttonId == IDialogConstants.OK_ID || buttonId == IDialogConstants.YES_TO_ALL_ID) { 
			// With no row selected, OK and Yes to all do nothing and the dialog stays open.
			if( index == -1 ) {
				return;
			}
			if (compRefs.size() > index){
				// The list index maps straight into compRefs because createOfferList kept both
				// lists in the same order.
				selectedResult = (IComponentReference) compRefs.toArray()[ index];
			}
			
			if (buttonId == IDialogConstants.YES_TO_ALL_ID){
				// Turned into OK so the base class treats it as an OK press and closes; the flag
				// keeps the real choice for getReturnCode.
				buttonId=IDialogConstants.OK_ID;
				yesToAllPressed = true;
			}
		} 
		super.buttonPressed(buttonId);
	}
	
	public int getReturnCode() {
		if (yesToAllPressed)
			return IDialogConstants.YES_TO_ALL_ID;
		else
			return super.getReturnCode();
	}


	protected Control createDialogArea(Composite parent) {
		Composite dlgArea = new Composite(parent,SWT.NONE);
		dlgArea.setLayoutData( new GridData( GridData.FILL_BOTH ) );
		setContextHelp(dlgArea);
		
		getShell().setMinimumSize(new Point( DEFAULT_DIALOG_WIDTH, DEFAULT_DIALOG_HEIGHT) );

		GridLayout mainLayout = new GridLayout(1,false);
		dlgArea.setLayout(mainLayout);
		
		// The label appears only for non-empty extra text, and its width hint is 400 dialog units
		// converted to pixels, not 400 pixels.
		if(!UtilsText.isEmpty(dialogMessageExtra)){
			Label description = new Label( dlgArea, SWT.WRAP );
			description.setText(dialogMessageExtra);
			GridData data = new GridData(SWT.FILL);
			data.widthHint = convertHorizontalDLUsToPixels(DEFAULT_DIALOG_WIDTH);
			description.setLayoutData(data );
		}
		
		list = new List( dlgArea, SWT.BORDER | SWT.V_SCROLL );
		list.setLayoutData( new GridData( GridData.FILL_BOTH ) );
		list.setFont(parent.getFont());

		list.addSelectionListener( new SelectionListener(){ 
			public void widgetDefaultSelected(SelectionEvent e) { 
				widgetSelected(e);
			}

			public void widgetSelected(SelectionEvent e) {
				// OK is enabled for any valid row, except that, when a current component was
				// given, the row marked currently selected disables it.
				boolean okEnabled = false;
				int index = list.getSelectionIndex();
				if(index != -1 && offerList.size() > index ){
					if (currentlyUsedComponent != null){
						okEnabled = ! offerList.get(index).contains(Messages.SelectComponentDialog_CurrentlySelected); 
					}
					else{
						okEnabled = true;
					}
				}
				getButton(IDialogConstants.OK_ID).setEnabled(okEnabled);
				
				if(index != -1 && offerList.size() > index ){
					// Yes to all has its own rule: it is disabled on rows tagged unsupported, and
					// for an invalid index it keeps OK's value, which is then false.
					okEnabled = ! offerList.get(index).contains(Messages.SelectComponentDialog_NotSupportedForSelProcessor); 
				}
				Button button = getButton(IDialogConstants.YES_TO_ALL_ID);
				if(button != null){
					button.setEnabled(okEnabled);
				}
			}
		});
		
		final int listItemHeight = list.getItemHeight();

		// tooltip with the description of the component under the mouse
		list.addListener(SWT.MouseHover, new Listener(){

			public void handleEvent(Event event) {
				IComponentReference selectedComp = null;

				// Row from pointer height: with an item height of 18 and y of 40, the row is 2,
				// and the tooltip shows the name, repository and description of compRefs at that
				// row.
				int index = event.y  /  listItemHeight;
				if(index < 0){
					return;
				}

				if (compRefs.size() > index){
					selectedComp = (IComponentReference) compRefs.toArray()[ index];
				}
				
				IComponentHeader header;
				
				// Clearing the tooltip when the row has no component or no header stops an earlier
				// tooltip from staying on screen.
				if(selectedComp == null || (header = selectedComp.getComponentHeader()) == null){
					list.setToolTipText(null);
					return;
				}

				String compName = selectedComp.getName();
				String compRep = selectedComp.getRepository().getName();
				String compDescr = header.getDescription();
				
				list.setToolTipText( 
						MessageFormat.format(Messages.SelectComponentDialog_CompFromRepositoryDescr, 
								compName,compRep,compDescr)); 
			}			
		});
		
		
		for (String s: offerList){
			list.add(s);
		}
		if(list.getItemCount() > 0){
			// The first row is preselected so that OK has a target before the user clicks.
			list.setSelection(0); 
		}
		
		dlgArea.layout(true);
		return dlgArea;
	}


	public boolean isEmptyList(){
		return offerList.isEmpty();
	}
	
	public java.util.List<String> getOfferList() {
		return Collections.unmodifiableList(offerList);
	}

	protected void setContextHelp(Composite dlgArea) {
		PlatformUI.getWorkbench().getHelpSystem().setHelp(getShell(), "com.freescale.lorridor.core.SelectComponentDlg");
		
	}


	/**
	 * Selects the offer whose text equals value exactly, then acts as if OK were pressed.
	 */
	public void pressButtonWithSelectedValue(String value) {
		list.setSelection(offerList.indexOf(value));
		buttonPressed(IDialogConstants.OK_ID);
	}

	@Nullable
	public IComponentReference getSelectedComponent(){
		return selectedResult;
	}
	
	public void setDialogMessage(@NonNull String dialogMessage){
		this.dialogMessage = dialogMessage;
	}

	public void setDialogLabel(@NonNull String dialogLabel){
		this.dialogLabel = dialogLabel;
	}


}
