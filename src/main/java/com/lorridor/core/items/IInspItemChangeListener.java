package com.lorridor.core.items;

import java.util.EventListener;

/**
 * InspItem changes listener. Called on:
 * 1) Children change (Add / delete).
 * 2) New <code>bean</code> is created for an item.
 */
public interface IInspItemChangeListener extends EventListener {

	// Event type constants:
	int EVENT_NEW_ITEM = 1;
	
	/**
	 * The values 1, 2, 4 are distinct bits.
	 */
	int EVENT_DELETE_ITEM = 2;
	
	/** New bean created for item. */
	int EVENT_BEAN_CREATED = 4;

	/**
	 * Called on the events using constants <code>EVENT_...</code>.
	 * 
	 * @param eventType
	 * @param notifyItem
	 *            Item that was changed.
	 * @param valueForChangedEvent
	 *            Auxiliary value to be passed/stored.
	 */
	void itemChanged(int eventType, InspItem notifyItem,
			Object valueForChangedEvent);

}
