/*
 * Tests adding components from the repository center, deleting one and moving one within an open
 * project. setUp sets undoRedoSteps to 0 and creates a project holding the standard processor and
 * a bit component Bit1; tearDown restores the value captured when the instance was built and
 * deletes the project. Saving and reopening in the first test checks that new ids, the folder and
 * the folder assignment were written to the project file.
 */
package com.lorridor.platform;

import static com.lorridor.platform.PeProjects.CPU;
import static com.lorridor.platform.PeProjects.bit;
import static com.lorridor.platform.PeProjects.pe;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lorridor.core.Bean;
import com.lorridor.core.PEApi;
import com.lorridor.core.PEApplication;
import com.lorridor.core.ProjectManager;
import com.lorridor.core.ProjectPE;
import com.lorridor.core.UserFolder;
import com.lorridor.core.repositories.IComponentRepositoryCenter;
import com.lorridor.core.utils.DeleteComponentRunnable;

import java.util.HashSet;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Job 7: components added from the repository center, removed and reordered. Adding and removing
 * record an undo step through the workbench, which a headless run lacks: undo is switched off
 * (undo steps 0) as a user can do.
 */
public class ComponentsTest {
	private final IComponentRepositoryCenter center = PEApi.getPEApplicationNonNull().getComponentRepositoryCenter();
	/**
	 * Read when the instance is created, before setUp sets 0, so tearDown can restore the previous
	 * value.
	 */
	private final int undoRedoSteps = PEApplication.undoRedoSteps;
	private IProject project;
	private ProjectPE prj;

	@Before
	public void setUp() throws Exception {
		PEApplication.undoRedoSteps = 0;
		project = PeProjects.create("Comps", pe("Comps", CPU + bit("Bit1", 2)));
		prj = PeProjects.open(project);
	}

	@After
	public void tearDown() throws Exception {
		PEApplication.undoRedoSteps = undoRedoSteps;
		PeProjects.delete(project);
	}

	@Test
	public void addedComponentsAndFolderAreSavedThenOneIsDeleted() throws Exception {
		// Empty strings for the other lookup arguments; the same reference is added twice to get
		// two beans.
		Bean bean = prj.addBeanAction(center.findNonProcessorComponentRef("", "BitIO", ""), null);
		Bean other = prj.addBeanAction(center.findNonProcessorComponentRef("", "BitIO", ""), null);
		UserFolder folder = prj.addFolderAction("Beans", null);
		other.setUserFolderName(folder.getName());
		assertEquals("BitIO", bean.getType());
		// The set has 5 members only if both new beans and the folder got ids differing from each
		// other and from 1 and 2.
		assertEquals(5, new HashSet<>(List.of(1, 2, bean.getCompID(), other.getCompID(), folder.getCompID())).size());
		prj.doSave(null);
		// Closed without saving right after doSave, so reopening reads exactly what doSave wrote.
		ProjectManager.getDefault().closeProject(prj, ProjectManager.CLOSE_DONT_SAVE);
		prj = PeProjects.open(project);
		// 4 = the processor, Bit1 and the two added beans; the folder does not count.
		assertEquals(4, prj.beansSize());
		assertEquals(folder.getName(), prj.getBean(other.getCompID()).getUserFolderName());
		assertEquals(folder.getName(), prj.getFolder(folder.getCompID()).getName());
		// Run directly on the reopened project's bean, not the earlier instance.
		new DeleteComponentRunnable(new Bean[] { prj.getBean(bean.getCompID()) }).run();
		assertNull(prj.getBean(bean.getCompID()));
		assertEquals(3, prj.beansSize());
	}

	@Test
	public void anAddedProcessorJoinsTheProcessorsDisabled() throws Exception {
		Bean cpu = prj.addBeanAction(center.findProcessorComponentRef("", "MCU1", ""), null);
		// The new processor lands at index 1, right after the existing processor, and starts
		// disabled.
		assertEquals(1, prj.getIndexOfComponent(cpu));
		assertFalse(cpu.isComponentEnabled());
	}

	@Test
	public void reorderMovesAComponentAndMarksTheProjectChanged() throws Exception {
		Bean cpu = prj.getBean("Cpu1");
		// An index of 99 is past the end; with two components the processor ends at index 1, the
		// last place.
		prj.changeComponentIndex(cpu, 99);
		assertEquals(1, prj.getIndexOfComponent(cpu));
		assertTrue(prj.isDirty());
	}
}
