/*
 * Empty marker interface; PEProjectSynchronousEventsAdapter implements it.
 */
package com.lorridor.core.PEinterface;

public interface IPESynchronousListener {

}
