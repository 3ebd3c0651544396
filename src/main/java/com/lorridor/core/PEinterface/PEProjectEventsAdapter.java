/*
 * Abstract base that implements both project listener interfaces with do-nothing defaults, so a
 * subclass overrides only the callbacks it needs. Every void callback has an empty body, and each
 * query callback returns a fixed answer.
 */
package com.lorridor.core.PEinterface;

import com.lorridor.core.ProjectPE;

public abstract class PEProjectEventsAdapter implements IPEProjectEventsListener, IPEProjectEventsListener2 {

	/**
	 * Returns false by default, while projectQueryGenerate and projectQueryReload return true; a
	 * listener that needs a different closing answer must override this.
	 */
	@Override
	public boolean projectQueryClosing(IPEProject project) {
		return false;
	}

	/**
	 * Returns true for every project, whatever its state.
	 */
	@Override
	public boolean projectQueryGenerate(IPEProject project) {
		return true;
	}

	@Override
	public boolean projectQueryReload(IPEProject project, Object userObject) {
		return true;
	}

	@Override
	public void projectClosing(IPEProject project) {
	}

	@Override
	public void projectSaved(IPEProject project) {
	}

	@Override
	public void projectGenerated(IPEProject project, boolean success) {
	}

	@Override
	public void projectObjectAdded(IPEProject project, int objectType, String ID) {
	}

	@Override
	public void projectObjectDeleted(IPEProject project, int objectType, String ID) {
	}

	@Override
	public void projectChanged(IPEProject project) {
	}

	@Override
	public void projectReloaded(IPEProject project) {
	}

	@Override
	public void projectCheckCompleted(IPEProject project, boolean checkResult) {
	}

	@Override
	public void projectActivated(IPEProject project) {
	}

	@Override
	public void projectObjectAddInProgress(ProjectPE project, Object object, Object data) {		
	}

	@Override
	public void projectIdleUpdated(ProjectPE p) {
	}

	@Override
	public void projectBeforeSave(ProjectPE p) {
	}

  /**
   * The IPEProjectEventsListener2 callbacks are empty as well.
   */
  @Override
    public void projectPartiallyLoaded(IPEProject project) {
    }

  @Override
  public void initialConfigurationChanged(IPEProject project) {
  }
    
  @Override
  public void cpuPackageChangeStart(IPEProject project) {
  }
    
  @Override
  public void cpuPackageChangeEnd(IPEProject project) {
  }

}
