/*
 * Stand-in for the project model of the product's code generator engine (see
 * GeneratorApplication): generate does what ProjectPE.generate does and then reports success,
 * writing no source file. Like the engine, it brings the project up to date (idle) once it has
 * loaded and after each change.
 */
package com.lorridor.generator;

import com.lorridor.core.ProjectPE;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.jobs.Job;

public class GeneratorProject extends ProjectPE {

	private final Job engine = Job.createSystem("Update project", monitor -> { if (!isProjectLoading()) idle(); });

	@Override
	public void generate(boolean forceGen, boolean initProject, IProgressMonitor monitor) {
		super.generate(forceGen, initProject, monitor);
		fireProjectGenerated(true);
	}

	@Override
	public void setProjectLoading(boolean mode) {
		super.setProjectLoading(mode);
		engine.schedule();
	}

	@Override
	public void invalidate() {
		super.invalidate();
		engine.schedule();
	}

	@Override
	public void fireProjectChanged() {
		super.fireProjectChanged();
		engine.schedule();
	}
}
