package com.lorridor.core.items;

import com.lorridor.core.PEinterface.items.IPEInspectorEnumItem;
import com.lorridor.core.PEinterface.items.IPEInspectorItemWithDropDown;
import com.lorridor.core.UtilsXML;
import com.lorridor.core.defs.Types;
import com.lorridor.core.types.IInspectorDropDownValue;
import com.lorridor.core.types.IInspectorDropDownValueAndStatus;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;

/**
 * Implementation of enumerated integer item.
 * Enumerated items show their value in Inspector as a combo list.
 * The drop-down values are obtained from the service item via getDropDownValues.
 * Besides the value, the index of the item into the list of drop-down values is saved with the state.
 */
public class IntegerEnumItem extends IntegerItem implements IPEInspectorItemWithDropDown
{
	/**
	 * Minus one means the value is not among the drop-down values, or there is no type spec.
	 */
	public int enumIndex = -1;
	public IntegerEnumItem()
	{
	}
	@Override
	public void loadItem(Element elementItem, int depth)
	{
		super.loadItem(elementItem, depth);
		String enumIndexStr = elementItem.getChildTextTrim("Index");
		if (enumIndexStr != null)
			enumIndex = Integer.valueOf(enumIndexStr);
		// NO UPDATE
	}
	@Override
	public void loadItemState(Element elementItem, int depth)
	{
		super.loadItemState(elementItem, depth);
		String enumIndexStr = elementItem.getChildTextTrim("Index");
		if (enumIndexStr != null)
			enumIndex = Integer.valueOf(enumIndexStr);
		// NO UPDATE
	}
	@Override
	public boolean saveItemState(Element elementItem, long timeStamp)
	{
		boolean res = super.saveItemState(elementItem, timeStamp);
		if (res)
		{
			// The index is recomputed from the current value and type spec before saving, so a
			// stale index is never written.
			updateIndexFromTypeSpec();
			UtilsXML.writeElement(elementItem, "Index", enumIndex);
		}
		return res;
	}
	@Override
	public boolean setValue(BigInteger value)
	{
		 // translate value from integer to enumerated text
		itemValue = value.toString();
		updateIndexFromTypeSpec();
		return super.setValue(value);
	}
	protected void updateIndexFromTypeSpec()
	{
		enumIndex = -1;
		if (typeSpec != null)
		{
			if (typeSpec != null)
			{
				List<IInspectorDropDownValue> dropDownValues = typeSpec.getDropDownValues();
				
				String itemValueTmp = itemValue;
				if (itemValueTmp != null)
				{
					IInspectorDropDownValue downValue = typeSpec.getDropDownValueByText(itemValueTmp);
					// indexOf gives minus one when the text matches no drop-down value.
					enumIndex = dropDownValues.indexOf(downValue);
				}
			}
		}
	}
	@Override
	public void update()
	{
	    super.update();
	    if (this.serviceItem!= null)
	    {
	        // value of enumIndex may be altered inside PE, get actual value
	        int enumIndexTmp = ((IPEInspectorEnumItem)serviceItem).getIndex();
	        // The service item's index takes precedence, and the modification time changes only
	        // when the index actually differs.
	        if(enumIndex != enumIndexTmp)
	        {
	        	enumIndex = enumIndexTmp;
	        	this.setTimeStampModified();
	        }
	    }
	}
	
	@Override
	public Object getUI_StyleRaw()
	{
		// Shown as a combo box only while a type spec exists; otherwise the parent style is used.
		return typeSpec!=null? Types.EnumItemStyle.COMBO : super.getUI_StyleRaw(); 
	}
	@Override
	public List<IInspectorDropDownValue> getDropDownValues()
	{
		List<IInspectorDropDownValue> result = new ArrayList<IInspectorDropDownValue>();
		if(serviceItem != null && serviceItem instanceof IPEInspectorItemWithDropDown)
		{	// delegate to the service item
			// Values come straight from the service item. Without one, the result is an empty list
			// rather than the type spec's values.
			return ((IPEInspectorItemWithDropDown) serviceItem).getDropDownValues();
		}
		return result;
	}
	@Override
	public List<IInspectorDropDownValueAndStatus> getDropDownValuesWithStatus() {

		List<IInspectorDropDownValueAndStatus> result = new ArrayList<IInspectorDropDownValueAndStatus>();
		if (serviceItem != null && serviceItem instanceof IPEInspectorItemWithDropDown) {
			return ((IPEInspectorItemWithDropDown) serviceItem).getDropDownValuesWithStatus();
		}
		return result;

	}
}
