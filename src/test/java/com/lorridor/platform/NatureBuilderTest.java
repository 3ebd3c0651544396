/*
 * Runs the Expert nature toggle, a clean build and a first full build on workspace projects made
 * by PtbFixture. Each test assigns the field p so that tearDown can delete whichever project it
 * created. The builders helper reads the build spec back as builder ids, so the order of builders
 * can be compared as an array.
 */
package com.lorridor.platform;

import static org.junit.Assert.*;

import com.lorridor.core.builder.*;
import com.lorridor.utils.errors.ProblemReportHelper;

import org.eclipse.core.resources.*;
import org.junit.After;
import org.junit.Test;

/** Job 19: the nature switch brings the builder along; a clean build removes the builder's markers;
 * the first build of a project marked for generation does not wait. */
public class NatureBuilderTest {

	/**
	 * Each test assigns this before it can fail; PeProjects.delete skips a null entry, so a test
	 * that throws before assigning it still tears down.
	 */
	private IProject p;

	@After
	public void tearDown() throws Exception {
		PeProjects.delete(p);
	}

	/**
	 * Builder ids in build-spec order, read fresh from the project description on every call, so
	 * the list reflects the last setDescription.
	 */
	private String[] builders() throws Exception {
		ICommand[] commands = p.getDescription().getBuildSpec();
		String[] names = new String[commands.length];
		for (int i = 0; i < names.length; i++)
			names[i] = commands[i].getBuilderName();
		return names;
	}

	@Test
	public void toggleAddsAndRemovesNatureAndBuilder() throws Exception {
		p = PtbFixture.project("PtbNature");
		IProjectDescription d = p.getDescription();
		ICommand other = d.newCommand();
		other.setBuilderName("ptb.other.builder");
		// Starting with one foreign builder lets the assertions show that the toggle puts the PE
		// builder ahead of it and later removes only the PE builder.
		d.setBuildSpec(new ICommand[] { other });
		p.setDescription(d, null);

		assertTrue(NatureSwitcher.togglePEnature(p));
		assertTrue(PENature.hasNature(p));
		assertArrayEquals(new String[] { PEBuilder.BUILDER_ID, "ptb.other.builder" }, builders());
		// Adding the builder a second time must not duplicate it: the count stays at two.
		PEBuilder.addBuilderToProject(p, PEBuilder.ADD_BUILDER_AS_LAST, null);
		assertEquals(2, builders().length);

		assertTrue(NatureSwitcher.togglePEnature(p));
		assertFalse(PENature.hasNature(p));
		assertArrayEquals(new String[] { "ptb.other.builder" }, builders());
		// On a closed project the toggle returns false and the nature stays off; the project is
		// opened again before the test ends.
		p.close(null);
		assertFalse(NatureSwitcher.togglePEnature(p));
		assertFalse(PENature.hasNature(p));
		p.open(null);
	}

	@Test
	public void cleanRemovesBuilderMarkers() throws Exception {
		p = PtbFixture.project("PtbClean");
		assertTrue(NatureSwitcher.togglePEnature(p));
		// Both markers have the same type and differ only in their message and last argument; the
		// clean build must remove the one tagged PEBuilder and keep the one tagged Other.
		ProblemReportHelper.reportCommonProblem("mine", p, "com.lorridor.errors.audit.build", IMarker.SEVERITY_ERROR, "here", "PEBuilder");
		ProblemReportHelper.reportCommonProblem("other", p, "com.lorridor.errors.audit.build", IMarker.SEVERITY_ERROR, "here", "Other");
		p.build(IncrementalProjectBuilder.CLEAN_BUILD, null);
		IMarker[] left = p.findMarkers("com.lorridor.errors.audit.build", true, IResource.DEPTH_INFINITE);
		assertEquals(1, left.length);
		assertEquals("other", left[0].getAttribute(IMarker.MESSAGE));
	}

	@Test
	public void firstBuildWithCodeGenMarkerDoesNotWait() throws Exception {
		// The project holds an empty .LorriDor_CodeGen file beside its LorriDor.pe; the full build
		// must finish within 60 seconds and remove that file.
		p = PtbFixture.project("PtbCodeGen", "LorriDor.pe", PtbFixture.peXml("PtbCodeGen"), ".LorriDor_CodeGen", "");
		assertTrue(NatureSwitcher.togglePEnature(p));
		long start = System.currentTimeMillis();
		p.build(IncrementalProjectBuilder.FULL_BUILD, null);
		assertTrue(System.currentTimeMillis() - start < 60000);
		assertFalse(p.getFile(".LorriDor_CodeGen").exists());
	}
}
