/*
 * Models a list-valued inspector item whose text is the number of its child items, kept in
 * listItemsCount. loadItem reads a template (itemsType, itemsSymb, itemsTypeSpec, names, bounds)
 * and checkMinMaxItems grows or shrinks the children to match the count. Each new child is built
 * from that template by _newItem and then given a numeric symbol suffix by renameItemSymbol, which
 * recurses into nested groups and lists. Add, delete and move are mirrored to the service item
 * when the owning Comp's transaction mode allows it. updateItemOnly pulls the count, bounds and
 * first name index back from the service item.
 */
package com.lorridor.core.items;

import com.lorridor.core.Comp;
import com.lorridor.core.Messages;
import com.lorridor.core.PEinterface.IPEProjectObject;
import com.lorridor.core.PEinterface.items.IPEInspectorItem;
import com.lorridor.core.PEinterface.items.IPEInspectorListItem;
import com.lorridor.core.UtilsXML;
import com.lorridor.core.defs.Types;
import com.lorridor.core.types.IInspectorDropDownItemTypeSpec;
import com.lorridor.debug.Logging;
import com.lorridor.utils.Nullable;
import com.lorridor.utils.text.UtilsText;

import java.text.MessageFormat;
import java.util.List;

import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.IStatus;
import org.jdom.Element;

public class ListItem extends GroupPred 
{
	public ListItem()
	{
		super();
		storeValueIntoState = false;
		typeSpecDynamic = true;
		uiGroupStyle = Types.GroupItemStyle.MASTER_DETAIL_TABLE;
	}

	@Override
	public String getText()
	{
		// The text is the child count as a decimal string, so a list with 3 children reads "3".
		return String.valueOf(listItemsCount);

	}

	@Override
	public void setText(String ItemText)
	{
		applySetTextValue(ItemText, false);
	}


	public int getMinItems() {
		return minItems;
	}


	public void setMinItems(int minItems) {
		this.minItems = minItems;
	}


	public int getMaxItems() {
		return maxItems;
	}


	public void setMaxItems(int maxItems) {
		this.maxItems = maxItems;
	}

	/**
	 * Rejects -1 and returns true only when the value actually changes; every existing child is
	 * then renamed so names follow the new base, e.g. base 1 gives Ch1, Ch2.
	 */
	public boolean setItemsNameFrstIndx(int itemsNameFrstIndx)
	{
		if (itemsNameFrstIndx == -1) return false;
		if (this.itemsNameFrstIndx != itemsNameFrstIndx)
		{
			this.itemsNameFrstIndx = itemsNameFrstIndx;
			for(int i=0; i< children.size(); i++)
				setChildItemName(i, children.get(i));
			return true;			
		}
		return false;
	}

	public int getItemsNameFrstIndx()
	{
		return itemsNameFrstIndx;
	}

	public void loadItem(Element elementItem, int depth)
	{
		// Children are cleared before the base load so a reload starts from an empty list instead
		// of keeping old children.
		children.clear();
		super.loadItem(elementItem, depth);
		List<?> elementChildren = elementItem.getChildren();
		for(Object obj : elementChildren)
		{
			// Non-element content such as text nodes is skipped.
			if(!(obj instanceof  Element)) continue;       
			Element subElement = (Element)obj;                      
			String elementName = subElement.getName();                      
			if(elementName.equalsIgnoreCase("ItemsType"))   
				itemsType = subElement.getValue();
			else if(elementName.equalsIgnoreCase("ItemsName")) 
				itemsName = subElement.getValue();
			else if(elementName.equalsIgnoreCase("ItemsHint")) 
				itemsHint = subElement.getValue();
			else if(elementName.equalsIgnoreCase("ItemsSymb")) 
				itemsSymb = subElement.getValue();
			else if(elementName.equalsIgnoreCase("ItemsTypeSpec"))    
				itemsTypeSpec = subElement.getValue();
			else if(elementName.equalsIgnoreCase("MinItems")) 
			{
				String strIndex = subElement.getValue();
				// Text is trimmed first; a non-numeric value makes Integer.valueOf throw
				// NumberFormatException.
				minItems = Integer.valueOf(strIndex.trim());
			}
			else if(elementName.equalsIgnoreCase("MaxItems")) 
			{
				String strIndex = subElement.getValue();
				maxItems = Integer.valueOf(strIndex.trim());
			}
			else if(elementName.equalsIgnoreCase("ItemsNameFrstIndx"))
			{
				String strIndex = subElement.getValue();		
				itemsNameFrstIndx = Integer.valueOf(strIndex.trim());
			}			
		}
	}

	public boolean saveItemState(Element elementItem, long timeStamp)
	{
		boolean res = super.saveItemState(elementItem, timeStamp);				 
		if(res)
		{
			UtilsXML.writeElement(elementItem, "ItemSymbol", symbol);	

			// The ListItemCount position comes from the Expanded element's index, decremented by
			// one when found; -1 is passed on unchanged when Expanded is absent.
			int expandedIndex = UtilsXML.getElementIndex(elementItem, "Expanded");
			if(expandedIndex != -1)
				expandedIndex --;
			UtilsXML.writeElement(elementItem, "ListItemCount", String.valueOf(listItemsCount), expandedIndex);
		}
		return res;
	}

	public void loadItemState(Element elementItem, int depth)
	{
		super.loadItemState(elementItem, depth);
		// When ListItemCount is missing, the current count is kept and the value text is rebuilt
		// from it. In either case the children are then reconciled to the count.
		String strItemCount = elementItem.getChildText("ListItemCount");
		if(strItemCount != null)
		{
			listItemsCount =  Integer.valueOf(strItemCount.trim());	
			itemValue = strItemCount;
		}
		else
			itemValue = String.valueOf(listItemsCount);	
		checkMinMaxItems();
	}	


	/**
	 * Reconciles the children with listItemsCount, and acts only when the list owner is a Comp.
	 * Extra children are deleted from the end; missing ones are created by _newItem and suffixed
	 * with their index. Example: 2 children and a count of 4 create indices 2 and 3.
	 */
	public void checkMinMaxItems()
	{
		Object listOwner = list.getOwner();
		Comp comp = null;
		if(listOwner != null && listOwner instanceof Comp)
			comp = (Comp)listOwner;
		if(comp != null)
		{
			if(hasChildren() && children.size() >= listItemsCount)
			{
				while(children.size() > listItemsCount)
				{
					delItem(children.get(children.size()-1));
					doUpdateChilderForUpdate = true;
				}
			}
			else
			{				
				int i=0;
				if(hasChildren())
					i = children.size();

				for(;i<listItemsCount;i++)
				{
					// A failed creation is logged and the loop goes on, so fewer children than the
					// count may remain.
					InspItem item = _newItem(comp);
					if(item != null)					
						renameItemSymbol(item, 0, i);
					else
						Logging.logDebug(MessageFormat.format(Messages.ListItem_Error_CannotCreateItem, new Object[] {getSymbol(), itemsType}), "com.freescale.lorridor.core");
					doUpdateChilderForUpdate = true;
				}
			}
		}
	}


	/**
	 * Prefix added to suffixes of this list's children when the list is nested in another list.
	 * renameItemSymbol sets it to values such as "2_".
	 */
	protected String itemsNestId = "";


	/**
	 * A length of 0 means a fresh item still carrying the bare itemsSymb, so the nest prefix is
	 * added. Otherwise the old index digits are replaced, e.g. "Pin3" moved to 10 with length 1
	 * becomes "Pin10".
	 */
	protected void renameItemSymbol(InspItem itm, int lenOfPrevSuffix ,int newIndex)
	{
		if(itemsName != null && itemsName.length() > 0)
			setChildItemName(newIndex, itm);
		String newIndexStr = String.valueOf(newIndex);
		if(lenOfPrevSuffix == 0)
			renameItemSymbol(itm, 0, itemsNestId + newIndexStr, newIndexStr);
		else
			renameItemSymbol(itm, lenOfPrevSuffix, newIndexStr, newIndexStr);	
	}

	/**
	 * Strips lenOfPrevSuffix trailing characters and appends suffix, then recurses. A nested
	 * ListItem has its itemsNestId trimmed by the old suffix plus its "_" and rebuilt as suffix +
	 * "_". Its children get that prefix plus their own index. Example: a nested list with an empty
	 * itemsNestId renamed with suffix "2" turns its child "X0" into "X2_0". Other groups pass the
	 * same suffix and group index down.
	 */
	protected void renameItemSymbol(InspItem itm, int lenOfPrevSuffix, String suffix, @Nullable String groupIndexToSet) 
	{
		String curSymbol = itm.getSymbol();
		itm.setSymbol(curSymbol.substring(0, curSymbol.length()-lenOfPrevSuffix) + suffix);
		if(groupIndexToSet != null)
			itm.setGroupIndex(groupIndexToSet);
		if(itm instanceof GroupPred)
		{
			GroupPred Grp = (GroupPred)itm;

			if(Grp instanceof com.lorridor.core.items.ListItem)
			{				
				int nestLenSuffix = ((ListItem)itm).itemsNestId.length();
				int LOPS = lenOfPrevSuffix;
				if(LOPS > 0) LOPS++;
				((ListItem)itm).itemsNestId = ((ListItem)itm).itemsNestId.substring(0, nestLenSuffix-LOPS) + suffix + "_";
				suffix = ((ListItem)itm).itemsNestId;
				lenOfPrevSuffix = nestLenSuffix;
				int childIndex = 0;

				List<InspItem> childrenTmp = Grp.getChildren();
				for(InspItem child : childrenTmp)
				{
					String newSuffixIndex = String.valueOf(childIndex);
					renameItemSymbol(child, lenOfPrevSuffix+newSuffixIndex.length(), suffix + newSuffixIndex, null);
					childIndex++;
				}					
			}
			else
			{
				List<InspItem> childrenTmp = Grp.getChildren();
				for(InspItem child : childrenTmp)
					renameItemSymbol(child, lenOfPrevSuffix, suffix, groupIndexToSet);
			}		  				
		}        
	}

	protected void setChildItemName(int index, InspItem item)
	{
		// Name is itemsName plus index offset by the first index, e.g. "Ch" with index 0 and base
		// 1 gives "Ch1".
		item.setItemName(itemsName + String.valueOf(index+itemsNameFrstIndx));
	}

	protected String getSuffix(int index)
	{
		return String.valueOf(index);
	}

	/**
	 * Result depends on the Comp's transaction mode. tmNONE and tmDONT_CHECK create a child and
	 * request a matching service item; events and the refresh happen only in tmNONE.
	 * tmDONT_SEND_TO_SERVICE drops the service link, raises the count by one, reconciles, and
	 * returns the last child. Any other mode returns null.
	 */
	public InspItem newItem()
	{
		Comp comp = (Comp)getCompOwner();
		if(comp == null) return null;
		switch(comp.getTransactionMode())
		{
		case IPEProjectObject.tmNONE:
		case IPEProjectObject.tmDONT_CHECK:
			InspItem newItem = _newItem(comp);			
			if(newItem == null) return null;
			// _newItem appends through addItem, so the new child sits at index size-1.
			renameItemSymbol(newItem, 0, children.size()-1);

			IPEInspectorItem newServiceItem = null;
			if((newServiceItem = ((IPEInspectorListItem)serviceItem).newItem()) != null)
			{				
				newItem.setServiceItem(newServiceItem);
				if(comp.getTransactionMode() == IPEProjectObject.tmNONE)
					notifyPropertyChanged(IInspItemChangeListener.EVENT_NEW_ITEM, newItem);
				comp.invalidate(isListItemOnly());
				if(comp.getTransactionMode() == IPEProjectObject.tmNONE)
					updateItemOnly();
			}
			// The child is returned even when no service item was created; it then stays unlinked.
			return newItem;
		case IPEProjectObject.tmDONT_SEND_TO_SERVICE:
			String text = getText();
			setServiceItem(null);
			if(!UtilsText.isEmpty(text))
			{
				int val = Integer.valueOf(text);
				val++;
				loadText(String.valueOf(val));
				checkMinMaxItems();
			}
			if(children != null && children.size() > 0)
				return children.get(children.size() - 1);
		}
		return null;
	}



	/**
	 * Builds one child from the template and appends it. Its symbol is the bare itemsSymb, and
	 * renameItemSymbol adds the index later. InheritedItem and InheritedLinkItem take the type
	 * spec by name and reload their bean interface; other kinds look it up in comp.typeInfo.
	 */
	protected InspItem _newItem(Comp comp)
	{
		InspItem newItem = list.createItemInstance(itemsType);
		if(newItem != null)
		{
			assert(itemsSymb != null);
			newItem.setSymbol(itemsSymb);
			newItem.setSymbolForSave();
			newItem.setList(list);
			String itemsTypeSpecTmp = itemsTypeSpec;
			if(itemsTypeSpecTmp != null)
			{
				if(newItem instanceof InheritedItem)
				{
					newItem.typeSpecName = itemsTypeSpecTmp;
					InheritedItem inhrItem = (InheritedItem)newItem;
					inhrItem.updateBeanInterface();
				}
				else if(newItem instanceof InheritedLinkItem)
				{
					newItem.typeSpecName = itemsTypeSpecTmp;
					InheritedLinkItem link = (InheritedLinkItem)newItem;
					link.loadBeanInterface();
				}
				else
				{ 
					assert(comp.typeInfo != null);
					IInspectorDropDownItemTypeSpec itemTypeSpec = comp.typeInfo.findType(itemsTypeSpecTmp);
					if(typeSpec == null && !typeSpecDynamic)
					{
						list.logAppend(IStatus.ERROR, MessageFormat.format(Messages.EnumPred_ErrorTypeSpecNotDefined, new Object[] {itemsTypeSpecTmp, this.getSymbol()}));						
					}
					newItem.setTypeSpec(itemTypeSpec);
				}
			}
			newItem.setParent(this);
			addItem(newItem);				
		}
		return newItem;
	}

	/**
	 * After the local delete, each following child moved from i+1 to i, so the old suffix length
	 * is that of i+1. Example: deleting index 9 of 12 strips "10" from the next child and appends
	 * "9". The delete is mirrored to the service only outside tmDONT_SEND_TO_SERVICE.
	 */
	public boolean delItem(int index)
	{
		InspItem item = children.get(index);
		if(!delItem(item)) return false;
		for(int i=index;i < children.size();i++)
		{
			item = children.get(i);
			Assert.isTrue(item.getChildren() == null || item.getChildren().size() > 0, Messages.ListItem_Assert_DeleteNotSupported);
			renameItemSymbol(item, String.valueOf(i+1).length(), i);
		}
		Comp comp = (Comp)getCompOwner();
		if(comp != null && comp.getTransactionMode() != IPEProjectObject.tmDONT_SEND_TO_SERVICE && serviceItem instanceof IPEInspectorListItem)
		{
			// The user-change notification is skipped in tmDONT_CHECK.
			if(!((IPEInspectorListItem)serviceItem).delItem(index)) return false;
			if(comp.getTransactionMode() != IPEProjectObject.tmDONT_CHECK)
			{				
				((IPEInspectorListItem)serviceItem).userChangeNotify(null);
			}
			updateItemOnly();
		}
		return true;
	}
	
	/**
	 * Equal indices are a no-op returning true. Items between the two positions shift by one:
	 * moving 1 to 3 renames slots 1..2, which came from 2..3; moving 3 to 1 renames slots 2..3,
	 * which came from 1..2. deltaIndex gives that old position.
	 */
	public boolean moveItem(int fromIndex, int dstIndex)
	{
		if(fromIndex == dstIndex) return true;
		synchronized (children)
		{		
			InspItem inspItem = children.remove(fromIndex);
			if(inspItem == null) return false;
			children.add(dstIndex, inspItem);
			renameItemSymbol(inspItem, String.valueOf(fromIndex).length(), dstIndex);
			int renameFrom = fromIndex < dstIndex ? fromIndex : (dstIndex + 1);
			int renameTill = fromIndex > dstIndex ? fromIndex : (dstIndex - 1);
			int deltaIndex = fromIndex < dstIndex ? -1 : 1;
			for(int i = renameFrom; i <= renameTill; i++)
			{
				InspItem item = children.get(i);
				renameItemSymbol(item, String.valueOf(i - deltaIndex).length(), i);
			}
			doUpdateChilderForUpdate = true;
			notifyPropertyChanged(1, inspItem);
			doUpdateChilderForUpdate = true;
			// The moved child loses its service link. The service move then runs outside
			// tmDONT_SEND_TO_SERVICE and returns false if there is no service item or it refuses.
			inspItem.setServiceItem(null);
		}
		Comp comp = (Comp)getCompOwner();

		if(comp != null)
		{
			if(comp.getTransactionMode() != IPEProjectObject.tmDONT_SEND_TO_SERVICE)
			{
				if(serviceItem == null) return false;
				if(serviceItem instanceof IPEInspectorListItem)
				{
					if(!((IPEInspectorListItem)serviceItem).moveItem(fromIndex, dstIndex)) return false;
					updateItemOnly();
					if(comp.getTransactionMode() != IPEProjectObject.tmDONT_CHECK)
						((IPEInspectorListItem)serviceItem).userChangeNotify(null);
				}
			}
			comp.invalidate(true);
		}
		return true;
	}
	
	public void update()
	{
		super.update();
	}
	
	/**
	 * Copies the first name index, count, value text, min and max from the service item. It
	 * reconciles the children and stamps the modification time only when a copied value changed.
	 */
	public void updateItemOnly()
	{
		boolean modified = false;
		super.updateItemOnly();		
		if(serviceItem != null)
		{
			int firstIndex = ((IPEInspectorListItem)serviceItem).getItemsNameFirstIndex();
			if(itemsNameFrstIndx != firstIndex)
				modified |= setItemsNameFrstIndx(firstIndex);
			int listItemsCountTmp = ((IPEInspectorListItem)serviceItem).getItemsCount();
			if(listItemsCount != listItemsCountTmp)
			{
				listItemsCount = listItemsCountTmp;
				modified = true;
			}
			String itemValueTmp = String.valueOf(listItemsCount);
			if((itemValueTmp != null && !itemValueTmp.equals(itemValue)) || (itemValueTmp == null && itemValue != null))
			{
				itemValue = itemValueTmp;
				modified = true;
			}
			int minItemsTmp = ((IPEInspectorListItem)serviceItem).getMinItems();
			if(minItemsTmp != minItems)
			{
				minItems = minItemsTmp;
				modified = true;
			}
			int maxItemsTmp = ((IPEInspectorListItem)serviceItem).getMaxItems();
			if(maxItemsTmp != maxItems)
			{
				maxItems = maxItemsTmp;
				modified = true;
			}
			checkMinMaxItems();
		}
		if(modified)
			setTimeStampModified();
		
	}
	
	public boolean isItemsReorderingEnabled()
	{
		// Reordering is allowed only with a service item that enables it.
		if (serviceItem != null)
		return ((IPEInspectorListItem)serviceItem).getItemsReorderingEnabled();
		return false;
	}

	public void loadText(String itemText)
	{
		// The count is parsed before the base load sees the text.
		setTextInClient(itemText);
		super.loadText(itemText);		
	}

	protected void setTextInClient(String itemText)
	{
		// Null or empty text leaves the count unchanged; non-numeric text throws
		// NumberFormatException.
		if("".equals(itemText) || itemText == null) return ;
		listItemsCount = Integer.valueOf(itemText.trim());
		super.setTextInClient(itemText);			
	}
	
	
	

	protected boolean isListItemOnly()
	{
		// Passed to comp.invalidate when newItem adds a child; subclasses may return false.
		return true;
	}
	
	public String getItemsName() {
		return itemsName;
	}


	public String getItemsSymbol() {
		return itemsSymb;
	}


	/**
	 * Defaults 0 and -1, overwritten from XML in loadItem and from the service item in
	 * updateItemOnly.
	 */
	protected int minItems = 0;

	protected int maxItems = -1;
	
	/**
	 * Target number of children; checkMinMaxItems makes the children match it.
	 */
	protected int listItemsCount;

	protected String itemsName;

	protected String itemsHint;

	protected String itemsSymb;

	protected String itemsTypeSpec;

	/**
	 * Type name handed to list.createItemInstance for each new child.
	 */
	String itemsType;

	/**
	 * Offset added to each child index in its name; loadItem assigns it without the -1 check of
	 * the setter.
	 */
	private int itemsNameFrstIndx;



}
