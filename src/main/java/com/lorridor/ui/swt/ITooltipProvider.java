package com.lorridor.ui.swt;

/**
 * Provides the tool tip text of an object (e.g. obtained through its adapter).
 */
public interface ITooltipProvider {

	/**
	 * @return tool tip text, or null if there is none
	 */
	public String getToolTipText();
}
