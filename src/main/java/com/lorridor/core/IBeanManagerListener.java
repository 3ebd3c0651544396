/*
 * Listener told when the whole component list refreshes or one named component changes.
 */
package com.lorridor.core;

import java.util.EventListener;

public interface IBeanManagerListener extends EventListener {
	public void componentListRefreshed();
	public void componentChanged(String componentName, int componentType);
}
