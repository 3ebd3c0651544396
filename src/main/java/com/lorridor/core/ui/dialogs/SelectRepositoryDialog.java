/*
 * Asks the user for a writable, enabled repository as a target and, when components are supplied,
 * which of them to copy there. The constructor reads the repositories once into a map keyed by
 * name. createDialogArea builds an optional description, a checkbox table of components and a
 * combo of repository names; the combo handler grays rows that already live in the chosen
 * repository and refreshes OK. buttonPressed turns the combo text into a repository, offering to
 * add a new one when the text names none, then collects the checked components that belong to
 * other repositories. setComponents, setDescription and doNotDisplayComponents take effect only
 * before the dialog area is built.
 */
package com.lorridor.core.ui.dialogs;

import com.lorridor.configuration.preferences.WorkbenchPreferencePage;
import com.lorridor.configuration.repositories.IComponentRepositoryDescriptor;
import com.lorridor.core.PEApi;
import com.lorridor.core.repositories.IComponentReference;
import com.lorridor.core.repositories.IComponentRepository;
import com.lorridor.ui.Messages;
import com.lorridor.utils.NonNull;
import com.lorridor.utils.Nullable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;

public class SelectRepositoryDialog extends Dialog {

	@NonNull
	private String title;
	@Nullable
	private String description = null;
	@NonNull
	private String message;
	/**
	 * Maps each writable, enabled repository by name; text absent from it, such as the create-new
	 * entry or typed text, looks up as null.
	 */
	@NonNull
	Map<String, IComponentRepository> repositories;
	@Nullable
	private IComponentRepository selectedRepository = null;
	Combo combo = null;
	private boolean createNewItem;
	@Nullable
	Map<String, IComponentReference> components = null;
	@Nullable
	private List< IComponentReference > selectedComponents = null;
	/**
	 * Stays null unless components were set and shown, and every handler checks for that.
	 */
	Table checkBoxTable = null;
	
	boolean displayComponents = true;
	
	/**
	 * Created only when the combo is enabled, so it can be null.
	 */
	Button okButton;

	public SelectRepositoryDialog( @Nullable Shell parentShell, 
			@NonNull String title, @NonNull String message, boolean createNewRepositoryItem) {
		super(parentShell);
		// Adds resize, minimize and maximize to the title, close and border styles.
		setShellStyle(SWT.CLOSE | SWT.MIN | SWT.MAX | SWT.TITLE | SWT.BORDER | SWT.RESIZE | getDefaultOrientation());
		
		this.title = title;
		this.message = message;
		this.createNewItem = createNewRepositoryItem;
		// Read only here; the map is not reassigned while the dialog is open.
		repositories = getRepositories();
	}

	protected void configureShell(Shell shell) {

		super.configureShell(shell);
		shell.setText(title);
	}

	@Nullable
	public IComponentRepository getSelectedRepository() {
		return selectedRepository;
	}

	protected Control createDialogArea(Composite parent) {

		int repositoriesNamesMaxLength = 0;
		Composite composite = (Composite) super.createDialogArea(parent);

		// Two columns: the question icon on the left, and all text and controls stacked in one
		// column on the right.
		composite.setLayout(new GridLayout(2, false));

		Image dialogImage = parent.getDisplay().getSystemImage(SWT.ICON_QUESTION);

		Label iconLabel = new Label( composite, SWT.NONE);
		iconLabel.setImage(dialogImage);
		
		Composite compositeRight = new Composite(composite, SWT.NONE);
		compositeRight.setLayout(new GridLayout(1, true));
		
		if(description!=null){
			Label label = new Label( compositeRight, SWT.WRAP );
			label.setText(description);
			GridData data = new GridData(SWT.FILL);
			data.widthHint = convertHorizontalDLUsToPixels(300); 
			label.setLayoutData(data);
			label.setFont(parent.getFont());
		}
		
		// The component table sits between the optional description and the message above the
		// combo.
		createCheckBoxArea(compositeRight);
		
		Label label  = new Label( compositeRight, SWT.WRAP );
		label.setText(message);
		GridData data = new GridData(SWT.FILL);
		data.widthHint = convertHorizontalDLUsToPixels(300); 
		label.setLayoutData(data);
		label.setFont(parent.getFont());
		
		String filteredRepositoryNames[] = getFilteredRepositories();
		
		// The longest name in characters sets the combo width below.
		for (String choice: filteredRepositoryNames){
			if (choice.length() > repositoriesNamesMaxLength) { 
				repositoriesNamesMaxLength = choice.length(); 
			}
		}
		
		combo = new Combo( compositeRight, SWT.NONE);
		combo.setItems(filteredRepositoryNames);
		if (createNewItem){
			combo.add(Messages.SelectRepositoryDialog_CreateNew);
			if (Messages.SelectRepositoryDialog_CreateNew.length() > repositoriesNamesMaxLength) { 
				repositoriesNamesMaxLength = Messages.SelectRepositoryDialog_CreateNew.length(); 
			}
		} 
		// With no entries, one disabled placeholder is shown, and createButtonsForButtonBar then
		// leaves out OK because the combo is disabled.
		if(combo.getItems() == null || combo.getItems().length == 0){
			//there is no writable repository where to create component, so disable controls
			combo.add(Messages.SelectRepositoryDialog_NoWritableRepository); 
			repositoriesNamesMaxLength = Messages.SelectRepositoryDialog_NoWritableRepository.length(); 
			combo.setEnabled(false);
		}
		data = new GridData(SWT.FILL);
		// Example: a longest name of 12 characters gives the pixel width of 12 average characters
		// plus 20 pixels.
		data.widthHint = convertWidthInCharsToPixels(repositoriesNamesMaxLength) + 20; 
		combo.setLayoutData(data);

		combo.addSelectionListener( new SelectionAdapter() { 
			public void widgetSelected(SelectionEvent e) { 
				Map<String, IComponentReference> comps = components;
				if (checkBoxTable != null && comps != null) {
					IComponentRepository currSelectedRep = repositories.get(combo.getText());
					for (TableItem tableItem : checkBoxTable.getItems()){
						if (currSelectedRep != null) {
							IComponentReference compRef = comps.get(tableItem.getText());
							// URLs are compared ignoring case; a row is grayed when its component
							// already lives in the chosen repository.
							if (compRef != null && compRef.getRepository().getURL().equalsIgnoreCase(currSelectedRep.getURL())) {
								tableItem.setGrayed(true);
							} else {
								tableItem.setGrayed(false);
							}
						} else {
							tableItem.setGrayed(false);
						}
					}
					updateOKEnabled();
				}
			} 
		});

		// Selecting the first entry and firing Selection applies the graying before the user acts;
		// okButton is still null here because Dialog builds the button bar after the dialog area.
		combo.select(0); 
		combo.notifyListeners(SWT.Selection, null);
		
		return composite;
	}

	@NonNull
	private String[] getFilteredRepositories() {
		// Starts from every writable repository name, in the map's unspecified HashMap order.
		ArrayList<String> compNames = new ArrayList<String>(repositories.keySet());
		Set<String> repNames = new HashSet<String>();
		if (components != null && !components.isEmpty()){
			assert components != null;
			for (IComponentReference component : components.values()){
				repNames.add(component.getRepository().getName());
			}
			// If all components come from one repository, that repository is dropped as a target:
			// names [R1, R2, R3] with all components in R1 give [R2, R3]. With several sources,
			// each source still present is moved to the end so other repositories come first.
			if (repNames.size() == 1){
				compNames.remove(repNames.iterator().next());
			} else{
				for (String repName : repNames){
					if (compNames.remove(repName)){
						compNames.add(repName);
					}
				}
			}
		}
		
		String result[] = new String[compNames.size()];
		compNames.toArray(result);
		return result;
	}

	/**
	 * OK is enabled when at least one checked row comes from a repository other than the combo's
	 * choice; when the combo text names no repository, any checked row counts.
	 */
	void updateOKEnabled(){
		Map<String, IComponentReference> comps = components;
		if (checkBoxTable != null && comps != null && combo != null){
			boolean showOKButton = false;
			IComponentRepository currSelectedRep = repositories.get(combo.getText());
			for (TableItem tableItem : checkBoxTable.getItems()){
				IComponentReference compRef = comps.get(tableItem.getText());
				if (compRef != null && tableItem.getChecked() && 
						(currSelectedRep == null || !compRef.getRepository().getURL().equalsIgnoreCase(currSelectedRep.getURL()))) {
					showOKButton = true;
				} 
			}
			if (okButton != null){
				okButton.setEnabled(showOKButton);
			}
		}

	}
	
	private void createCheckBoxArea(@NonNull Composite parent) {

		Map<String, IComponentReference> comps = components;

		if (comps != null && !comps.isEmpty() && displayComponents) {
			Label label = new Label(parent, SWT.WRAP );
			label.setText(Messages.SelectRepositoryDialog_SelectComponentsToCopy); 
			
			List<String> allNames = new ArrayList<String>();
			List<String> compNames = new ArrayList<String>();

			for (Map.Entry<String, IComponentReference> compEntry : comps.entrySet()) {
				//processors are listed first
				if(compEntry.getValue().isProcessor()){
					allNames.add(compEntry.getKey());
				} else {
					compNames.add(compEntry.getKey());
				}
			}
			
			// Each group is sorted by label, with all processors placed before the other
			// components.
			Collections.sort(allNames);
			Collections.sort(compNames);
			allNames.addAll(compNames);
			
			Composite CheckBoxAreaComp = new Composite(parent, SWT.NONE);

			checkBoxTable = new Table (CheckBoxAreaComp, SWT.CHECK | SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);

			for (String checkBoxValue : allNames) {
				TableItem item = new TableItem (checkBoxTable, SWT.NONE);
				// Every row starts checked.
				item.setChecked(true);
				item.setText(checkBoxValue);
			}

			
			checkBoxTable.setSize(convertHorizontalDLUsToPixels(300),100);
			
			checkBoxTable.addListener(SWT.Selection, new Listener () {
				public void handleEvent (Event e) {
					// Only check-box toggles refresh OK; plain row selection is ignored.
					switch (e.detail) {
						case SWT.CHECK:
							updateOKEnabled();
							break;
					}
				}
			});

		}

	}

	protected void createButtonsForButtonBar(Composite parent) {

		createButton( parent, IDialogConstants.CANCEL_ID, JFaceResources.getString("cancel"), false); 
		// OK exists only when the combo offers real choices, and focus then moves to the combo.
		if (combo != null && combo.isEnabled()){
			okButton = createButton( parent, IDialogConstants.OK_ID, JFaceResources.getString("ok"), true); 
			combo.setFocus();
		} 
	}

	protected void buttonPressed(int buttonId) {

		// Any button other than OK clears both results.
		if (buttonId == IDialogConstants.OK_ID && repositories != null && combo != null) {
			selectedRepository = repositories.get(combo.getText());
			// Text that names no writable repository, such as the create-new entry, opens the
			// add-repository flow of the preference page and looks the new repository up by URL;
			// if that flow returns null, selectedRepository stays null.
			if (selectedRepository == null) {
				IComponentRepositoryDescriptor repDescr = WorkbenchPreferencePage.addRepository(getShell());
				if (repDescr != null) {
					selectedRepository = PEApi.getPEApplicationNonNull().getComponentRepositoryCenter().findRepositoryByUrl(repDescr.getURL());
				}
			}
			Map<String, IComponentReference> comps = components;
			IComponentRepository selectedRep = selectedRepository;
			if(comps != null && selectedRep != null &&  checkBoxTable != null){
				selectedComponents = new ArrayList<IComponentReference>();

				for (TableItem tableItem : checkBoxTable.getItems()){
					IComponentReference compRef= comps.get(tableItem.getText());
					// Collects only checked rows whose repository URL differs, ignoring case, from
					// the target's URL.
					if (tableItem.getChecked() && !compRef.getRepository().getURL().equalsIgnoreCase(selectedRep.getURL())){
						assert selectedComponents != null;
						selectedComponents.add(compRef); 
					}
				}
			}else{
				// Null, not an empty list, when there is no table, no components or no target.
				selectedComponents = null;
			}
		} else {
			selectedRepository = null;
			selectedComponents = null;
		}

		super.buttonPressed(buttonId);
	}

	@Nullable
	public java.util.List<IComponentReference> getSelectedComponents() {
		return selectedComponents;
	}

	public void setComponents(@NonNull List<IComponentReference> components) {
		// Null entries are skipped; two components with the same UI text keep only the later one.
		this.components = new HashMap<String,IComponentReference>(components.size());
		for (IComponentReference component : components) {
			if (component != null){
				String key = component.getRepositoryAndNameTextUI(false);
				this.components.put(key, component);
			}
		}
	}

	public void doNotDisplayComponents(){
		// Must be set before the dialog area is created, since createCheckBoxArea reads it only
		// then.
		displayComponents = false;
	}

	public void setDescription(@NonNull String description) {
		this.description = description;
	}

	@NonNull
	private static Map<String, IComponentRepository> getRepositories() {
		Collection<IComponentRepository> reps = PEApi.getPEApplicationNonNull().getComponentRepositoryCenter().getRepositories();
		Map<String, IComponentRepository> result = new HashMap<String, IComponentRepository>( );
		for( IComponentRepository rep: reps )
		{
			// Read-only and disabled repositories are skipped, so every combo name is a writable
			// target.
			if(!rep.isReadOnly()){
				if (rep.getDescriptor().isEnabled()){
					result.put(rep.getName(), rep);
				}
			}
		}
		return result;
	}

}
