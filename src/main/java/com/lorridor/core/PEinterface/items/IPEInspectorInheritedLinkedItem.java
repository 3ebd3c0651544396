/*
 * Minimal contract for linked inherited items: it exposes only an interface name.
 */
package com.lorridor.core.PEinterface.items;

public interface IPEInspectorInheritedLinkedItem {

	public String getInterfaceName();

}
