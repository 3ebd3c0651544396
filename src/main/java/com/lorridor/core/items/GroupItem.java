package com.lorridor.core.items;

import org.jdom.Element;

public class GroupItem extends GroupPred {

	/*
	 * Constructor.
	 */
	public GroupItem() {
		// Set so the type spec of this group is treated as dynamic.
		typeSpecDynamic = true;
	}

	/**
	 * Loads an item from the XML DOM element
	 * @param elementItem	XML DOM element of the item
	 * @param flags		Additional flags or optional parameters, passed to the base class
	 */
	@Override
	public void loadItem(Element elementItem, int flags) {
		super.loadItem(elementItem, flags);

		Element ee = elementItem.getChild("UI_TableColumnSymbols");		// table column symbols - the table represents a set of groups, while each line represents a row and each column per line represents a property.
		if (ee != null) {
			setUI_TableColumnSymbols(ee.getText());
		}
	}

	/**
	 * Stays null when no symbols are set; the getter then returns an empty string instead.
	 */
	String uiTableColumnSymbols = null;

	@Override
	public String getUI_TableColumnSymbols() {
		if (uiTableColumnSymbols == null) return "";
		return uiTableColumnSymbols;
	}

	public void setUI_TableColumnSymbols(String list) {
		if (list == null || list.isEmpty()) {
			uiTableColumnSymbols = null;
		}
		uiTableColumnSymbols = list;
	}
}
