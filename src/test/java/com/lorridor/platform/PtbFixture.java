package com.lorridor.platform;

import com.lorridor.core.ProjectManager;
import com.lorridor.core.ProjectPE;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;

/** Shared set-up of the platform tests written by helper ptb (not a test). */
final class PtbFixture {

	private PtbFixture() {
	}

	/** Project file with the CPU MCU1 of example/system and the given beans (type:name pairs). */
	static String peXml(String name, String... beans) {
		StringBuilder s = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<PEproject><Header><Name>")
				.append(name).append("</Name></Header><CPU><BeanType>MCU1</BeanType><Name>Cpu1</Name><CompNumb>1</CompNumb></CPU>");
		for (int i = 0; i < beans.length; i++) {
			String[] b = beans[i].split(":");
			s.append("<Bean><BeanType>").append(b[0]).append("</BeanType><Name>").append(b[1]).append("</Name><CompNumb>")
					.append(i + 2).append("</CompNumb></Bean>");
		}
		return s.append("</PEproject>").toString();
	}

	/** A new open workspace project holding the given files (name, content pairs). */
	static IProject project(String name, String... files) throws CoreException {
		IProject p = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
		if (p.exists())
			p.delete(true, true, null);
		p.create(null);
		p.open(null);
		for (int i = 0; i < files.length; i += 2)
			p.getFile(files[i]).create(new ByteArrayInputStream(files[i + 1].getBytes(StandardCharsets.UTF_8)), true, null);
		return p;
	}

	/** Opens the LorriDor.pe of the project through the project manager. */
	static ProjectPE open(IProject p) {
		IFile file = p.getFile("LorriDor.pe");
		ProjectPE pe = ProjectManager.getDefault().getProject(file);
		if (pe != null)
			pe.waitForUpdated(false, 5000);
		return pe;
	}

	/** Closes the project without saving and deletes it. */
	static void delete(IProject p) throws CoreException {
		ProjectPE pe = ProjectManager.getDefault().findProjectByEclipseProject(p);
		if (pe != null)
			ProjectManager.getDefault().closeProject(pe, ProjectManager.CLOSE_DONT_SAVE);
		p.delete(true, true, null);
	}

	static String read(IFile f) throws Exception {
		f.refreshLocal(0, null);
		return new String(Files.readAllBytes(f.getLocation().toFile().toPath()), StandardCharsets.UTF_8);
	}

	static File write(File f, String content) throws IOException {
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), content.getBytes(StandardCharsets.UTF_8));
		return f;
	}

	/** Value of a field that is not visible from this package. */
	static Object get(Object o, String field) throws Exception {
		Field f = find(o.getClass(), field);
		return f.get(o);
	}

	static void set(Object o, String field, Object value) throws Exception {
		find(o.getClass(), field).set(o, value);
	}

	private static Field find(Class<?> c, String field) throws NoSuchFieldException {
		for (; c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(field);
				f.setAccessible(true);
				return f;
			} catch (NoSuchFieldException e) {
				// look in the superclass
			}
		}
		throw new NoSuchFieldException(field);
	}
}
