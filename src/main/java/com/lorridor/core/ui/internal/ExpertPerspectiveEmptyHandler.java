package com.lorridor.core.ui.internal;

import com.lorridor.ui.IExpertPerspective;

/** Implements empty manager 
 */
public class ExpertPerspectiveEmptyHandler implements IExpertPerspective {
	
	/* (non-Javadoc)
	 * @see com.lorridor.ui.IExpertPerspective#showPEPerspective()
	 */
	@Override
	public void showPEPerspective() {
		
	}
	
	/* (non-Javadoc)
	 * @see com.lorridor.ui.IExpertPerspective#hidePEPerspective()
	 */
	@Override
	public void hidePEPerspective() {
	
	}
	
	/* (non-Javadoc)
	 * @see com.lorridor.ui.IExpertPerspective#showDIPerspective()
	 */
	@Override
	public void showDIPerspective() {
		
	}
	
	/* (non-Javadoc)
	 * @see com.lorridor.ui.IExpertPerspective#hideDIPerspective()
	 */
	@Override
	public void hideDIPerspective() {
		
	}
	
	/* (non-Javadoc)
	 * @see com.lorridor.ui.IExpertPerspective#hidePEViews()
	 */
	@Override
	public void hidePEViews() {
		
	}
	
	/* (non-Javadoc)
	 * @see com.lorridor.ui.IExpertPerspective#showHWViewsOnly()
	 */
	@Override
	public void showHWViewsOnly() {
		
	}
	
	/* (non-Javadoc)
	 * @see com.lorridor.ui.IExpertPerspective#showSWViewsOnly()
	 */
	@Override
	public void showSWViewsOnly() {
		
	}

	/* (non-Javadoc)
	 * @see com.lorridor.ui.IExpertPerspective#isAnyViewVisible()
	 */
	@Override
	public boolean isAnyViewVisible() {
		// No views are managed, so none is ever reported visible.
		return false;
	}
}
