package com.lorridor.core.items;

import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.Assert;
import org.jdom.Element;

/**
 * Represents item holding groups of items included from model.
 * 
 */
public class IncludeItem extends ListItemFromFile {

	public String ForceInclItemSymbolSuffix;

	/**
	 * Loads an item from the XML DOM element
	 * @param elementItem	XML DOM element of the item
	 * @param flags		Additional flags or optional parameters, passed to the base class
	 */
	@Override
	public void loadItem(Element elementItem, int flags) {
		super.loadItem(elementItem, flags);
		
		List<Element> elementChildren = elementItem.getChildren();
				for (Iterator<Element> iterator = elementChildren.iterator(); iterator.hasNext();) {
					Element subElement = iterator.next();
					String elementName = subElement.getName();
					if (elementName.equalsIgnoreCase("ForceInclItemSymbolSuffix")) {
						
						ForceInclItemSymbolSuffix =  subElement.getValue();
					}
				}
	}
	
	/* (non-Javadoc)
	 * @see com.lorridor.core.items.ListItemFromFile#getSuffix(int)
	 */
	@Override
	protected String getSuffix(int index) {
		// Only a single included item, index 0, is supported.
		Assert.isTrue(index == 0, "IncludeItem getSuffix supports right only one item!");
		// A configured suffix overrides the inherited one, even when it is empty.
		return (ForceInclItemSymbolSuffix != null ? ForceInclItemSymbolSuffix : super.getSuffix(index));
	}
	

	/* (non-Javadoc)
	 * @see com.lorridor.core.items.ListItemFromFile#setChildItemName(int, com.lorridor.core.items.InspItem)
	 */
	@Override
	protected void setChildItemName(int index, InspItem item) {
		Assert.isTrue(index == 0, "IncludeItem getSuffix supports right only one item!");
		item.setItemName(itemsName);
	}
	
	
	@Override protected boolean isNonUIItem() {
		return true;
	}

	@Override public void setExpanded(boolean expanded) {
		// The argument is ignored; an include is always kept expanded.
		super.setExpanded(true);
	}
	
	@Override protected void renameItemSymbol(InspItem itm, int lenOfPrevSuffix, String suffix, String groupIndexToSet) {
		// Without a nest id, symbols are renamed only when a non-empty forced suffix exists;
		// otherwise they keep their names.
		if (itemsNestId.length() != 0) {
			super.renameItemSymbol(itm, lenOfPrevSuffix, suffix, groupIndexToSet);
		}
		else {
			assert "0".contentEquals(suffix) || suffix.contentEquals(ForceInclItemSymbolSuffix);
			assert lenOfPrevSuffix == 0;
			if (ForceInclItemSymbolSuffix != null && ForceInclItemSymbolSuffix.isEmpty() == false) {
				super.renameItemSymbol(itm, lenOfPrevSuffix, ForceInclItemSymbolSuffix, groupIndexToSet);
			}
		}
	}
}
