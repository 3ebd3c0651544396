/*
 * Concrete no-op adapter that also carries the IPESynchronousListener marker.
 */
package com.lorridor.core.PEinterface;

public class PEProjectSynchronousEventsAdapter extends PEProjectEventsAdapter implements IPESynchronousListener {

}
