/*
 * Stand-in for the project model of the product's code generator engine (see
 * GeneratorApplication): generate does what ProjectPE.generate does and then reports success,
 * writing no source file.
 */
package com.lorridor.generator;

import com.lorridor.core.ProjectPE;

import org.eclipse.core.runtime.IProgressMonitor;

public class GeneratorProject extends ProjectPE {

	@Override
	public void generate(boolean forceGen, boolean initProject, IProgressMonitor monitor) {
		super.generate(forceGen, initProject, monitor);
		fireProjectGenerated(true);
	}
}
