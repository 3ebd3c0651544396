package com.lorridor.core;

import com.lorridor.core.PEinterface.IPESynchronousListener;

/**
 * Simple adapter for project manager. Can be used when only one method is needed. Without implementing all other
 * unnecessary ones for this particular listener.
 */
public abstract class ProjectManagerAdapter implements IProjectManagerListener, IProjectManagerListener2, IPESynchronousListener {

	@Override
	public void projectAdded(ProjectPE project) {
	}

	@Override
	public void projectRemoved(ProjectPE project) {
	}

	@Override
	public void projectActivated(ProjectPE project) {
	}

	@Override
	public void projectToBeAdded(ProjectPE project) {
	}
	
	@Override
	public void projectOpenCancelled(ProjectPE project) {
	}
}
