package com.lorridor.utils;

import com.lorridor.ui.progress.UIJobHelper;

import org.eclipse.swt.widgets.Display;

/**
 * Displays an error beep.
 * */
public class ErrorBeep {
	/** Play error beep. 
	 * It may be called from any thread. */
	public static void beep(){
		// Display.getCurrent() is non-null only on the UI thread; other threads must hand the beep
		// to a UI job, since it needs a current display.
		if (Display.getCurrent() != null) // already in the UI thread
			Display.getCurrent().beep();
		else 
			UIJobHelper.runUIJobSystem( new Runnable() { public void run() { Display.getCurrent().beep(); }});
	}
	
}
