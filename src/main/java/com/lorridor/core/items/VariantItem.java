package com.lorridor.core.items;

import com.lorridor.configuration.debug.PEDebug;
import com.lorridor.core.Comp;
import com.lorridor.core.PEinterface.IPEProject;
import com.lorridor.core.PEinterface.items.IPEInspectorItemWithDropDown;
import com.lorridor.core.types.IInspectorDropDownItemTypeSpec;
import com.lorridor.core.types.IInspectorDropDownValue;
import com.lorridor.core.types.IInspectorDropDownValueAndStatus;
import com.lorridor.core.types.internal.InspectorDropDownItemTypeSpec;
import com.lorridor.utils.NonNull;

import java.util.ArrayList;
import java.util.List;

/**
 * Variant setting item
 *
 */
public class VariantItem extends EnumItem {
	
	/**
	 * Internal flag if popups are valid
	 */
	protected boolean validPopups = false;

	public VariantItem() {
		super();
		enumSymbValIntoState = false;
		enumIndexInsteadValue = false;
		storeValueIntoState = true;
		typeSpecDynamic = true;
	}
	
	/**
	 * Load value or text of item
	 * 
	 * @param itemText text to be loaded into the item
	 */
	@Override
	public void loadText(String itemText) {
		// Loading goes through setTextInClient, so a loaded value also invalidates the peripheral
		// allocation.
		setTextInClient(itemText);
	}
	
	/**
	 * An internal method to set the text of the item.
	 * A changed value invalidates the peripheral allocation of the owner's project.
	 * @param itemText the item's text to be set
	 */
	@Override
	protected void setTextInClient(String itemText) {
		// The comparison must run before the superclass stores the new text. A null current value
		// counts as a change.
		if (itemValue==null || !itemValue.equals(itemText)) {
			Object listOwner = list.getOwner();
			if (listOwner!=null && listOwner instanceof Comp) {
				IPEProject project = ((Comp)listOwner).getProject();
				if (project!=null) {
					project.invalidatePeripheralAllocation();
				}
			}
		}
		super.setTextInClient(itemText);
		// The index is refreshed after the superclass has stored the new value.
		updateIndexFromTypeSpec();
	}
	
	/**
	 * Returns the actual value as the text
	 */
	@Override
    public String getText()	{
    	// The raw value is returned and may be null.
    	return itemValue;
    }

	/**
	 * Update from service item to client item
	 */
	@Override
	public void update() {
		super.update();
	}
	
	/*
	 * Real discovery of values is needed for this item to happen
	 */
	@Override
	public boolean needsPopupValues() {
		return true;
	}
	
	/**
	 * Notify the item, that its PopupValues are now Invalid
	 * Derived controlItem implementations should call superclass implementation
	 */
	@Override
	public void invalidatePopupValues() {
		super.invalidatePopupValues();
		// Clearing the flag makes the next getTypeSpec rebuild the drop-down list.
		validPopups = false;
	}
	
	
	@Override
	public IInspectorDropDownItemTypeSpec getTypeSpec() {
		if (!validPopups) {
			// The flag is set before the rebuild, so a nested getTypeSpec call during it does not
			// start another rebuild.
			validPopups = true;
			
				List<IInspectorDropDownValue> dropDownValuesList = getDropDownValues();
				typeSpec = new InspectorDropDownItemTypeSpec(dropDownValuesList, 0);
				updateIndexFromTypeSpec();	
		}
		
		return super.getTypeSpec();
	}
	
	/**
	 * Gives the list of the enumerated values for the item
	 * @return the list of the enumerated values as a <code>List</code>
	 */
	protected @NonNull List<IInspectorDropDownValueAndStatus> getItemVariantDropDownValues()
	{
		// An empty list is returned when there is no drop-down service item, when the service
		// gives null, or when it throws.
		List<IInspectorDropDownValueAndStatus> result = new ArrayList<IInspectorDropDownValueAndStatus>();

		if(serviceItem != null){
			try {
				if(!(serviceItem instanceof IPEInspectorItemWithDropDown)) {
					return result;
				}
				
				List<IInspectorDropDownValueAndStatus> popupItems = ((IPEInspectorItemWithDropDown)serviceItem).getDropDownValuesWithStatus();
				
				if (popupItems == null) {
					return result;
				} else {
					// The service's own list is returned without copying.
					return popupItems;
				}
			} catch (Exception e) {
				// Exceptions are swallowed and printed only in debug mode.
				if(PEDebug.isFSLdebug()){
					e.printStackTrace();
				}
			}

		}
		return result;
	}

}
