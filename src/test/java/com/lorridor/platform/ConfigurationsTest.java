/*
 * Tests that configurations written in the project file are loaded, that one can be added and
 * another made active, and that all of them survive save and reopen. The test sets undoRedoSteps
 * to 0 itself, and tearDown restores the value captured at construction and deletes the project.
 * conf builds one Configuration element with a name, an id, an enabled flag and target CPU 1.
 */
package com.lorridor.platform;

import static com.lorridor.platform.PeProjects.CPU;
import static com.lorridor.platform.PeProjects.pe;
import static org.junit.Assert.assertEquals;

import com.lorridor.core.PEApplication;
import com.lorridor.core.ProjectManager;
import com.lorridor.core.ProjectPE;

import org.eclipse.core.resources.IProject;
import org.junit.After;
import org.junit.Test;

/** Job 8: configurations of a project file loaded, added, switched, saved and reopened (undo off, as in ComponentsTest). */
public class ConfigurationsTest {
	private final int undoRedoSteps = PEApplication.undoRedoSteps;
	private IProject project;

	@After
	public void tearDown() throws Exception {
		PEApplication.undoRedoSteps = undoRedoSteps;
		PeProjects.delete(project);
	}

	private static String conf(String name, int id, boolean enabled) {
		return "<Configuration><NodeName>" + name + "</NodeName><CompNumb>" + id + "</CompNumb><CnfgEnabled>" + enabled
				+ "</CnfgEnabled><TargetCPU>1</TargetCPU></Configuration>";
	}

	@Test
	@SuppressWarnings("deprecation")
	public void configurationsAreAddedSwitchedAndSaved() throws Exception {
		PEApplication.undoRedoSteps = 0;
		project = PeProjects.create("Confs", pe("Confs", CPU + conf("Debug", 2, true) + conf("Release", 3, false)));
		ProjectPE prj = PeProjects.open(project);
		// Debug, written with CnfgEnabled true, is active after loading; Release was written
		// disabled.
		assertEquals("Debug", prj.getActiveConfiguration().getName());
		// The added configuration gets the default name Configuration1.
		assertEquals("Configuration1", prj.addConfigurationAction().getName());
		prj.setActiveConfiguration("Release");
		assertEquals("Release", prj.getActiveConfiguration().getName());
		prj.doSave(null);
		ProjectManager.getDefault().closeProject(prj, ProjectManager.CLOSE_DONT_SAVE);
		prj = PeProjects.open(project);
		// 3 = Debug, Release and the added one.
		assertEquals(3, prj.getConfigurations().size());
		assertEquals("Release", prj.getActiveConfiguration().getName());
	}
}
