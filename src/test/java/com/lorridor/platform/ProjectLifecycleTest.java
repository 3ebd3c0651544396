/*
 * Drives the shared ProjectManager through the life of a ProjectPE. create writes a project file
 * through PeProjects and opens it. Each test then opens, reloads, saves or closes the model and
 * checks both the model in memory and the file on disk. Because the manager outlives each test,
 * tearDown closes whatever model is still open before deleting the workspace project. closeOpened
 * checks that a closed model is no longer found by its file.
 */
package com.lorridor.platform;

import static com.lorridor.platform.PeProjects.CPU;
import static com.lorridor.platform.PeProjects.bit;
import static com.lorridor.platform.PeProjects.pe;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.lorridor.core.ProjectManager;
import com.lorridor.core.ProjectPE;

import java.nio.file.Files;
import java.nio.file.Path;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.junit.After;
import org.junit.Test;

/** Jobs 4 and 5: open a project file, reload it when it changes, save and close it. */
public class ProjectLifecycleTest {
	/**
	 * The same singleton that PeProjects uses, so a model opened here is the one PeProjects.delete
	 * closes.
	 */
	private final ProjectManager manager = ProjectManager.getDefault();
	private IProject project;

	@After
	public void tearDown() throws Exception {
		PeProjects.delete(project);
	}

	private ProjectPE create(String name, String components) throws Exception {
		project = PeProjects.create(name, pe(name, components));
		return PeProjects.open(project);
	}

	@Test
	public void openLoadsTheComponentsOfTheProjectFile() throws Exception {
		ProjectPE prj = create("Life", CPU + bit("Bit1", 2));
		assertEquals("Life", prj.getProjectName());
		// The CPU counts among the beans: one CPU plus Bit1 gives two.
		assertEquals(2, prj.beansSize());
		assertEquals("Cpu1", prj.getCpus().get(0).getName());
		assertEquals("BitIO", prj.getBean("Bit1").getType());
		assertFalse(prj.isDirty());
		// Opening an unchanged file again returns the same object instead of loading a second
		// model.
		assertSame(prj, PeProjects.open(project));
	}

	@Test
	public void openAgainReloadsAFileChangedOnDisk() throws Exception {
		ProjectPE prj = create("Reload", CPU + bit("Bit1", 2));
		// The file is overwritten with Bit7 in place of Bit1; the open that follows keeps the
		// object but replaces its components, still two in all.
		PeProjects.write(project.getFile("LorriDor.pe"), pe("Reload", CPU + bit("Bit7", 3)));
		assertSame(prj, PeProjects.open(project));
		assertNull(prj.getBean("Bit1"));
		assertNotNull(prj.getBean("Bit7"));
		assertEquals(2, prj.beansSize());
	}

	@Test
	public void loadNamesDefaultProjectsAfterTheEclipseProjectAndRenumbersDuplicateIds() throws Exception {
		// The file's header names the project LorriDor, and both BitIO components claim id 2.
		// Loading takes the Eclipse project's name, moves Bit2 to 3 and leaves the model dirty.
		project = PeProjects.create("Repair", pe("LorriDor", CPU + bit("Bit1", 2) + bit("Bit2", 2)));
		ProjectPE prj = PeProjects.open(project);
		assertEquals("Repair", prj.getProjectName());
		assertEquals(3, prj.getBean("Bit2").getCompID());
		assertTrue(prj.isDirty());
	}

	@Test
	public void openRefusesMissingLockedAndMalformedFiles() throws Exception {
		// The file stops after the Header start tag, so it cannot be parsed.
		project = PeProjects.create("Locked", "<PEproject><Header>");
		IFile file = project.getFile("LorriDor.pe");
		// A missing file, a malformed file and a locked file each give null instead of a model,
		// and a failed open leaves nothing registered for the file.
		assertNull(manager.getProject(project.getFile("Missing.pe"), new NullProgressMonitor()));
		assertNull(manager.getProject(file, new NullProgressMonitor()));
		assertNull(manager.findProjectByFile(file));
		PeProjects.write(file, pe("Locked", CPU));
		// As the two following calls show, a lock argument of 0 blocks opening the file and -1
		// lifts the lock.
		manager.lockProjectForOpen(file, 0);
		assertNull(manager.getProject(file, new NullProgressMonitor()));
		manager.lockProjectForOpen(file, -1);
		assertNotNull(manager.getProject(file, new NullProgressMonitor()));
	}

	@Test
	public void projectFollowsAMovedSettingsFolderAndClosesWhenItsFileIsDeleted() throws Exception {
		ProjectPE prj = create("Moved", CPU);
		project.getFolder("Project_Settings").create(true, true, null);
		// Moving Project_Settings to Settings2 is followed by the open model, while the
		// documentation folder keeps the name Documentation.
		project.getFolder("Project_Settings").move(new org.eclipse.core.runtime.Path("Settings2"), true, null);
		assertEquals("Settings2", prj.getProjectSettingsDirectory());
		assertEquals("Documentation", prj.getDocumentationDir());
		// Deleting LorriDor.pe closes the model, so the manager no longer finds one for the
		// project.
		project.getFile("LorriDor.pe").delete(true, null);
		assertNull(manager.findProjectByEclipseProject(project));
	}

	@Test
	public void saveWritesTheModelAndSaveAsWritesACopy() throws Exception {
		ProjectPE prj = create("Save", CPU + bit("Bit1", 2));
		// The flag is raised so the save can be seen to clear it; the saved text gains an
		// <Options> element that the written file lacked.
		prj.setDirty();
		prj.doSave(null);
		assertFalse(prj.isDirty());
		String saved = PeProjects.read(project.getFile("LorriDor.pe"));
		assertTrue(saved, saved.contains("<Options>") && saved.contains("<Name>Bit1</Name>"));
		// saveAs takes a file-system path, here Copy.pe in the project's folder on disk.
		Path copy = project.getLocation().append("Copy.pe").toFile().toPath();
		assertTrue(prj.saveAs(copy.toString()));
		assertTrue(new String(Files.readAllBytes(copy), "UTF-8").contains("<Name>Bit1</Name>"));
	}

	@Test
	public void closeSavesAccordingToItsOption() throws Exception {
		String original = pe("Close", CPU);
		project = PeProjects.create("Close", original);
		IFile file = project.getFile("LorriDor.pe");
		// Three rounds on one file. Closing without saving leaves the text equal to the original,
		// and saving a dirty model adds <Options>. After the file is restored, a forced save
		// writes even a clean model.
		closeOpened(file, true, ProjectManager.CLOSE_DONT_SAVE);
		assertEquals(original, PeProjects.read(file));
		closeOpened(file, true, ProjectManager.CLOSE_SAVE_IF_DIRTY);
		assertTrue(PeProjects.read(file).contains("<Options>"));
		PeProjects.write(file, original);
		closeOpened(file, false, ProjectManager.CLOSE_FORCE_SAVE);
		assertTrue(PeProjects.read(file).contains("<Options>"));
	}

	/**
	 * Opens the file, optionally marks the model dirty, closes it with the given option and checks
	 * that the manager no longer knows the file.
	 */
	private void closeOpened(IFile file, boolean dirty, int option) {
		ProjectPE prj = manager.getProject(file, new NullProgressMonitor());
		if (dirty)
			prj.setDirty();
		manager.closeProject(prj, option);
		assertNull(manager.findProjectByFile(file));
	}
}
