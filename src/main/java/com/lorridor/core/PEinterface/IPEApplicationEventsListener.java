package com.lorridor.core.PEinterface;

import java.util.EventListener;

/**
 * When asked to close, listeners must release their dependencies so the DLL can be unloaded, and
 * on closing they must stop all threads.
 */
public interface IPEApplicationEventsListener extends EventListener {
	
	/**
	 * Listener listen to project close event, listen must close all dependency
	 * and must be not model to be able unload the DLL
	 */
	public int queryClosing();
	
	/**
	 * The project was completely opened.
	 */
	public void projectOpened(IPEProject project);

	/**
	 * The PE is definitelly is closing, all threads and sub threads have to stop
	 */
	public void closing();

	
	/**
	 * Show event in the UI
	 * @param message
	 * 		Message to showe to user
	 * @return
	 * 		Return parameter from user dialog
	 */
	public abstract String showMessage(String message);

	
	
}
