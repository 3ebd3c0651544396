package com.lorridor.ui;

/**
 * Should be implemented by the Processor Expert perspective.
 * NOTE: Must not change life cycle of the view (view show/hide is OK)
 *
 */

public interface IExpertPerspective {
	
	/**
	 * Ask perspective to display "Components" and "CPU" views
	 */
	public void showPEPerspective();
	
	/**
	 * Ask perspective to hide "Components" and "CPU" views
	 */
	public void hidePEPerspective();
	
	/**
	 * Ask perspective to display Device Initialization view
	 */
	public void showDIPerspective();
	
	/**
	 * Ask perspective to hide Device Initialization view
	 */
	public void hideDIPerspective();
	
	/**
	 * Hides all Processor Expert views leaving only common views visible
	 */
	public void hidePEViews();
	
	/**
	 * Ask perspective to display all PE hardware views and hide all common and software views
	 */
	public void showHWViewsOnly();
	
	/**
	 * Ask perspective to display all PE software views and hide all common and hardware views
	 */
	public void showSWViewsOnly();
	
	/**
	 * Checks if any view is visible
	 * @return true if at least one view is visible
	 */
	public boolean isAnyViewVisible();

}
