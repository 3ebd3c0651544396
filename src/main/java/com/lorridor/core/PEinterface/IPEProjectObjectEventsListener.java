/*
 * Empty interface; it is the listener type taken by IPEProjectObject's addListener and
 * removeListener.
 */
package com.lorridor.core.PEinterface;

public interface IPEProjectObjectEventsListener {

}
