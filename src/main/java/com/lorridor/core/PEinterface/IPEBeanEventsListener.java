package com.lorridor.core.PEinterface;

import com.lorridor.core.IComponent;

/**
 * beanChanged receives one of the EVENT_ codes, numbered 1 to 5. No event uses 0.
 */
public interface IPEBeanEventsListener extends IPEProjectObjectEventsListener {
	
	/**
	 * Event codes passed to {@link #beanChanged(IComponent, int)}.
	 */
	public static final int EVENT_INVALIDATED = 1;
	public static final int EVENT_UPDATED = 2;
	public static final int EVENT_DELETED = 3;
	public static final int EVENT_LOADED_ITEMS = 4;
	public static final int EVENT_COMPILER_CHANGED = 5;

	/**
	 * Bean has been changed
	 * @param component the changed component
	 * @param event one of the EVENT_ codes
	 */
	public void beanChanged(IComponent component, int event);

}
