/*
 * Extends the list item so children are loaded as beans named by itemsType, which can change
 * through the service item or saved state. Any type change deletes every child, and the base
 * reconciliation recreates them. An optional count from XML is applied once, on the first
 * updateItemOnly call.
 */
package com.lorridor.core.items;

import com.lorridor.core.BeanManager;
import com.lorridor.core.Comp;
import com.lorridor.core.PEinterface.IPEProjectObject;
import com.lorridor.core.PEinterface.items.IPEInspectorListItem;
import com.lorridor.core.UtilsXML;
import com.lorridor.debug.Logging;

import java.util.Iterator;
import java.util.List;

import org.jdom.Element;

public class ListItemFromFile extends ListItem 
{
	
/**
 * Flags count as set only for the exact, case-sensitive text "true". In tmDONT_SEND_TO_SERVICE,
 * updateItemOnly runs at once so the one-shot count applies without a service.
 */
public void loadItem(Element elementItem, int depth)
{
	super.loadItem(elementItem, depth);	
	List<Element> elementChildren = elementItem.getChildren();
	for(Iterator<Element> it = elementChildren.iterator();it.hasNext();)
	{
		Element subElement = it.next();                        
		String elementName = subElement.getName();                      
		if(elementName.equalsIgnoreCase("ItemsTypeChangeAble"))      
			itemsTypeChangeAble = subElement.getValue().equals("true");
		else if(elementName.equalsIgnoreCase("MinItemsProtected"))      
			minItemsProtected = subElement.getValue().equals("true");
		else if(elementName.equalsIgnoreCase("SetNumOfListItemsAfterLoad"))
		{
			String strIndex = subElement.getValue();
			setNumOfListItemsAfterLoad = Integer.valueOf(strIndex.trim());
		}
	}	
	Comp comp = (Comp)getCompOwner();
	if(comp != null && comp.getTransactionMode() == IPEProjectObject.tmDONT_SEND_TO_SERVICE)
		updateItemOnly();		
}

public void loadItemState(Element elementItem, int depth)
{
	// The type is restored and old children removed before the base state load, so its
	// reconciliation recreates children of the new type.
	if(itemsTypeChangeAble)
	{		
		String newItemsType = elementItem.getChildText("ItemsTypeState");		
		if(newItemsType != null && !newItemsType.equals(itemsType))
		{
			itemsType = newItemsType;
			while(children.size() > 0)
				delItem(children.get(children.size()-1));
		}
	}
	super.loadItemState(elementItem, depth);
}

public boolean saveItemState(Element elementItem, long timeStamp)
{
	boolean res = super.saveItemState(elementItem, timeStamp);
	// Written only when the type is changeable, matching what loadItemState reads.
	if(res && itemsTypeChangeAble)	
		UtilsXML.writeElement(elementItem, "ItemsTypeState", itemsType);
	return res;
}


/**
 * Loads the child through the bean loader, which receives the children list. It returns null with
 * a log when itemsType is unset or loading fails. The symbol is overridden only by a non-empty
 * itemsSymb, and the event fires only outside transaction mode.
 */
@Override
public InspItem _newItem(Comp comp)
{
	if(itemsType == null)
	{	
		Logging.log("Cannot create new item, itemsType not specified - property " + getSymbol(), "com.freescale.lorridor.core");
		return null;		
	}
	InspItem newItem = BeanManager.getBeanLoader().loadCompItem(itemsType, comp, children);
	if(newItem == null)
	{
		Logging.log("Cannot create new item, could not load item: symbol = " + getSymbol() + " item = " + itemsType, "com.freescale.lorridor.core");		
		return null;
	}
	newItem.setParent(this);
	if(itemsSymb != null && !"".equals(itemsSymb))
		newItem.setSymbol(itemsSymb);
	newItem.setSymbolForSave();
	if(!comp.isTransactionMode())
		notifyPropertyChanged(IInspItemChangeListener.EVENT_NEW_ITEM, newItem);
	return newItem;
}

public void updateItemOnly()
{
	// The count is reset to 0 before use so later calls skip it; e.g. 4 loads text "4" and
	// reconciles to 4 children.
	if(setNumOfListItemsAfterLoad > 0)
	{
		String text = String.valueOf(setNumOfListItemsAfterLoad);
		setNumOfListItemsAfterLoad = 0;
		loadText(text);
		checkMinMaxItems();
		setTimeStampModified();
	}	
	if(serviceItem != null)
	{		
		String newItemsType = ((IPEInspectorListItem)serviceItem).getItemsFile();
		if(newItemsType != null && !newItemsType.equals(itemsType))
		{
			// Children are deleted from the end. The base updateItemOnly below then recreates them
			// with the new type through checkMinMaxItems.
			itemsType = newItemsType;
			while(children.size() > 0)
				delItem(children.get(children.size()-1));
			setTimeStampModified();
		}
	}	
	super.updateItemOnly();	
}

public boolean isMinItemsProtected()
{
	return minItemsProtected;
}

boolean itemsTypeChangeAble;
boolean minItemsProtected;
int setNumOfListItemsAfterLoad;

protected boolean isListItemOnly()
{
	// False is what newItem passes to comp.invalidate for this subclass.
	return false;
}

}
