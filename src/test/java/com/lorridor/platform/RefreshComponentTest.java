/*
 * Two workspace projects each use a BitIO component named Bit1. setUp opens both and marks only
 * RefA dirty, so refreshComponent has one changed and one unchanged project to handle. tearDown
 * closes and deletes both through PeProjects.
 */
package com.lorridor.platform;

import static com.lorridor.platform.PeProjects.CPU;
import static com.lorridor.platform.PeProjects.bit;
import static com.lorridor.platform.PeProjects.pe;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.lorridor.core.Bean;
import com.lorridor.core.BeanManager;
import com.lorridor.core.PEApi;
import com.lorridor.core.PEinterface.IPEApplication;
import com.lorridor.core.ProjectManager;
import com.lorridor.core.ProjectPE;

import org.eclipse.core.resources.IProject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Job 12: refreshing a component type reloads the changed projects using it and closes unchanged ones. */
public class RefreshComponentTest {
	private final ProjectManager manager = ProjectManager.getDefault();
	private final IPEApplication application = PEApi.getPEApplicationNonNull();
	private IProject changed, unchanged;
	/**
	 * RefA's model, kept to check that the refresh leaves this same object registered.
	 */
	private ProjectPE changedPrj;

	@Before
	public void setUp() throws Exception {
		changed = PeProjects.create("RefA", pe("RefA", CPU + bit("Bit1", 2)));
		unchanged = PeProjects.create("RefB", pe("RefB", CPU + bit("Bit1", 2)));
		changedPrj = PeProjects.open(changed);
		PeProjects.open(unchanged);
		// Only RefA is marked, which makes it the changed project for the refresh.
		changedPrj.setDirty();
	}

	@After
	public void tearDown() throws Exception {
		PeProjects.delete(changed, unchanged);
	}

	@Test
	public void refreshReloadsChangedProjectsAndClosesUnchangedOnes() throws Exception {
		// The bean from before the refresh, used to show afterwards that Bit1 was loaded anew
		// while the model stayed dirty.
		Bean old = changedPrj.getBean("Bit1");
		assertTrue(application.refreshComponent("BitIO", BeanManager.ENTRY_TYPE_COMPONENT));
		assertSame(changedPrj, manager.findProjectByEclipseProject(changed));
		assertNotSame(old, changedPrj.getBean("Bit1"));
		assertTrue(changedPrj.isDirty());
		// RefB had no changes, so the refresh closed its model.
		assertNull(manager.findProjectByEclipseProject(unchanged));
	}

	@Test
	public void refreshIgnoresEmptyNamesAndOtherEntryTypes() throws Exception {
		// An empty name returns false; a CPU entry type returns true but leaves the unchanged
		// project open.
		assertFalse(application.refreshComponent("", BeanManager.ENTRY_TYPE_COMPONENT));
		assertTrue(application.refreshComponent("MCU1", BeanManager.ENTRY_TYPE_CPU));
		assertNotNull(manager.findProjectByEclipseProject(unchanged));
	}
}
