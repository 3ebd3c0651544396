/*
 * Checks generation and the reading of the .g_x generation info on a project made by create.
 * create writes a LorriDor.pe with one CPU, an empty Generated_Code/Cpu1.c and a .<name>.g_x built
 * from LIST. The generate test waits for the project job before it checks the status, the saved
 * project file and the rewritten file entries. The second test reads the list back without
 * generating.
 */
package com.lorridor.platform;

import static com.lorridor.platform.PeProjects.CPU;
import static com.lorridor.platform.PeProjects.pe;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lorridor.core.GeneratedFileInfo;
import com.lorridor.core.ProjectPE;

import java.util.Collection;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.jobs.Job;
import org.junit.After;
import org.junit.Test;

/** Job 6: generation through the generator stand-in and the synchronization of the generation info. */
public class ProjectGenerateTest {
	/**
	 * %s receives the File elements; CodeGenReference is fixed at 7 so the test can check that
	 * generation writes it back unchanged.
	 */
	private static final String LIST = "<CodeGenerationInfo><GeneratedFilesList><GeneratedByPE>%s</GeneratedByPE>"
			+ "</GeneratedFilesList><CodeGenReference>7</CodeGenReference></CodeGenerationInfo>";
	private IProject project;

	@After
	public void tearDown() throws Exception {
		PeProjects.delete(project);
	}

	/** a project whose .g_x lists the given File elements, and an existing Generated_Code/Cpu1.c */
	private ProjectPE create(String name, String files) throws Exception {
		// Assigned to the field so that tearDown deletes it even when a later step fails.
		project = PeProjects.create(name, pe(name, CPU));
		project.getFolder("Generated_Code").create(true, true, null);
		PeProjects.write(project.getFile("Generated_Code/Cpu1.c"), "");
		// The info file is named after the project, for example .Gen6.g_x for the project Gen6.
		PeProjects.write(project.getFile("." + name + ".g_x"), String.format(LIST, files));
		return PeProjects.open(project);
	}

	@Test
	public void generateSavesTheProjectAndSynchronizesTheGeneratedFiles() throws Exception {
		ProjectPE prj = create("Gen6", "<File Name=\"Generated_Code/Cpu1.c\" FileAge=\"1\"/>");
		prj.getGeneratedFilesList(); // the generator takes the files of the previous generation
		prj.generate(true, false, new NullProgressMonitor());
		// Generation runs as a job; joining that job family makes the status and file checks below
		// see the finished generation.
		Job.getJobManager().join("Processor Expert Project Job", null);
		assertTrue(prj.getLastGenerationStatus());
		assertFalse(prj.isProjectGenerating());
		assertTrue(PeProjects.read(project.getFile("LorriDor.pe")).contains("<Options>"));
		// The FileAge written back must equal the local timestamp Cpu1.c has after generation.
		long age = project.getFile("Generated_Code/Cpu1.c").getLocalTimeStamp();
		String info = PeProjects.read(project.getFile(".Gen6.g_x"));
		assertTrue(info, info.contains("<File Name=\"Generated_Code/Cpu1.c\" FileDate=\"") && info.contains("FileAge=\"" + age + "\"")
				&& info.contains("<CodeGenReference>7</CodeGenReference>"));
	}

	@Test
	public void generatedFilesListNormalizesNamesAndSkipsUnnamedFiles() throws Exception {
		// The first entry uses backslashes and a leading separator, and the second has no Name and
		// must be dropped.
		ProjectPE prj = create("Gen6b", "<File Name=\"\\Generated_Code\\Cpu1.c\" CompNumb=\"0\"/><File FileAge=\"5\"/>");
		Collection<GeneratedFileInfo> files = prj.getGeneratedFilesList().values();
		assertEquals(1, files.size());
		GeneratedFileInfo file = files.iterator().next();
		assertEquals("Generated_Code/Cpu1.c", file.relativeFileName);
		assertEquals(-1, file.compID); // 0 marks a file shared by several components
		// The lookup by the upper-cased full file name still matches.
		assertTrue(prj.generatedFilesListContains(file.fileName.toUpperCase()));
	}
}
