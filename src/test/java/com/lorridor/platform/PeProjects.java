/*
 * Builds the workspace projects for the lifecycle, generation, refresh and repository tests. pe
 * and bit assemble the XML of a LorriDor.pe as strings, and create makes an open project that
 * carries the Expert nature and writes that file. open hands the file to the ProjectManager, and
 * delete closes any open PE model without saving before deleting the workspace project and its
 * contents. write and read move UTF-8 text through the workspace API, and read refreshes first so
 * that content written outside the workspace is seen.
 */
package com.lorridor.platform;

import com.lorridor.core.ProjectManager;
import com.lorridor.core.ProjectPE;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.NullProgressMonitor;

/** Test helper: workspace projects holding a LorriDor.pe with the CPU MCU1 and BitIO components. */
final class PeProjects {
	/**
	 * A CPU element with component number 1; tests pair it with bit components numbered 2 and
	 * above.
	 */
	static final String CPU = "<CPU><BeanType>MCU1</BeanType><Name>Cpu1</Name><CompNumb>1</CompNumb></CPU>";

	/**
	 * Builds one BitIO Bean element; the id goes into CompNumb unchecked, so two calls with the
	 * same id produce the duplicate that ProjectLifecycleTest expects to be renumbered.
	 */
	static String bit(String name, int id) {
		return "<Bean><BeanType>BitIO</BeanType><Name>" + name + "</Name><CompNumb>" + id + "</CompNumb></Bean>";
	}

	/**
	 * For example, pe("Save", CPU) yields the XML declaration, then
	 * <PEproject><Header><Name>Save</Name></Header>, the CPU element and the closing tag.
	 */
	static String pe(String name, String components) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><PEproject><Header><Name>" + name + "</Name></Header>"
				+ components + "</PEproject>";
	}

	/**
	 * a new open project with the Expert nature (as the example's); with a LorriDor.pe when pe is
	 * not null
	 */
	static IProject create(String name, String pe) throws CoreException {
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
		IProjectDescription description = ResourcesPlugin.getWorkspace().newProjectDescription(name);
		description.setNatureIds(new String[] { "com.freescale.lorridor.core.expertprojectnature" });
		// The nature is set in the description before creation, and the project is opened before
		// the file is written, because files can only be created in an open project.
		project.create(description, null);
		project.open(null);
		if (pe != null)
			write(project.getFile("LorriDor.pe"), pe);
		return project;
	}

	static void write(IFile file, String text) throws CoreException {
		InputStream in = new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
		// An existing file is overwritten through setContents and a new one is made through
		// create; force is true in both, and setContents keeps no local history.
		if (file.exists())
			file.setContents(in, true, false, null);
		else
			file.create(in, true, null);
	}

	static String read(IFile file) throws Exception {
		// Refreshing the single file first lets text written through java.io, as saveAs and doSave
		// may do, be read without an out-of-sync failure.
		file.refreshLocal(IResource.DEPTH_ZERO, null);
		try (InputStream in = file.getContents(true)) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	static ProjectPE open(IProject project) {
		// Every call goes through getProject, which ProjectLifecycleTest shows returns the same
		// ProjectPE for an already open file and reloads it when the file changed on disk.
		return ProjectManager.getDefault().getProject(project.getFile("LorriDor.pe"), new NullProgressMonitor());
	}

	/** closes the project without saving and deletes it */
	static void delete(IProject... projects) throws CoreException {
		for (IProject project : projects) {
			if (project == null)
				continue;
			// Closing the PE model first without saving keeps a dirty model from writing its file
			// back; a project with no open model is deleted directly.
			ProjectPE pe = ProjectManager.getDefault().findProjectByEclipseProject(project);
			if (pe != null)
				ProjectManager.getDefault().closeProject(pe, ProjectManager.CLOSE_DONT_SAVE);
			// Deletes the contents on disk too, forcing past resources that are out of sync.
			project.delete(true, true, null);
		}
	}
}
