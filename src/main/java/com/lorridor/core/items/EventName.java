package com.lorridor.core.items;

import com.lorridor.core.HWitems.InterruptItem;

import org.jdom.Element;

/**
 * String item that may carry a link to an interrupt item.
 */
public class EventName extends StringItem {
	private InterruptItem interruptLinkItem;

	@Override
	public void loadLinks(Element element)
	{
		super.loadLinks(element);
		// The current link is passed to loadLink together with the IntrLink element, which may be
		// null.
		setInterruptLinkItem((InterruptItem)loadLink(element.getChild("IntrLink"),
				interruptLinkItem));    	
	}

	/** Interrupt link. Could be null, if empty. */
	public InterruptItem getInterruptLinkItem() {
		return interruptLinkItem;
	}

	/** Assigns a new interrupt link to this item. */
	public void setInterruptLinkItem(InterruptItem interruptLinkItem)
	{
		this.interruptLinkItem = interruptLinkItem;
	}
}
