package com.lorridor.platform;

import com.lorridor.configuration.repositories.ComponentRepositoriesConfiguration;
import com.lorridor.core.*;
import com.lorridor.core.repositories.IComponentRepository;

import java.io.*;
import java.lang.reflect.Field;
import java.nio.file.Files;

import org.eclipse.core.resources.*;
import org.eclipse.core.runtime.CoreException;

/** Set-up shared by the platform tests of helper ptb (not a test). */
final class PtbFixture {

	/** A project file with the CPU MCU1 and the given components (type:name). */
	static String peXml(String name, String... beans) {
		// Unlike PeProjects.pe, this has no XML declaration.
		String s = "<PEproject><Header><Name>" + name + "</Name></Header>"
				+ "<CPU><BeanType>MCU1</BeanType><Name>Cpu1</Name><CompNumb>1</CompNumb></CPU>";
		for (int i = 0; i < beans.length; i++) {
			String[] b = beans[i].split(":");
			// Numbers start at 2 because Cpu1 holds 1; "PtbComp:Comp1" becomes PtbComp named Comp1
			// with number 2. An entry without ":" throws.
			s += "<Bean><BeanType>" + b[0] + "</BeanType><Name>" + b[1] + "</Name><CompNumb>" + (i + 2) + "</CompNumb></Bean>";
		}
		return s + "</PEproject>";
	}

	/** A new open workspace project holding the given files (name, content, ...). */
	static IProject project(String name, String... files) throws CoreException {
		IProject p = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
		// A null description gives a project with no nature, unlike PeProjects.create.
		p.create(null);
		p.open(null);
		// Files come in name and content pairs; an odd count throws on the missing content.
		for (int i = 0; i < files.length; i += 2)
			p.getFile(files[i]).create(new ByteArrayInputStream(files[i + 1].getBytes()), true, null);
		return p;
	}

	/** A new folder added as a local component repository. */
	static IComponentRepository localRepository(String prefix) throws IOException {
		String folder = Files.createTempDirectory(prefix).toFile().getCanonicalPath();
		String url = ComponentRepositoriesConfiguration.addLocalRepository(folder).getURL();
		return PEApi.getPEApplicationNonNull().getComponentRepositoryCenter().findRepositoryByUrl(url);
	}

	static void write(File f, String content) throws IOException {
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), content.getBytes());
	}

	/** A field not visible from this package. */
	static Field field(Object o, String name) throws NoSuchFieldException {
		// Walks up the superclasses until the field is found; after the last class the
		// NoSuchFieldException is rethrown.
		for (Class<?> c = o.getClass();; c = c.getSuperclass())
			try {
				Field f = c.getDeclaredField(name);
				// Lets get and set reach private fields.
				f.setAccessible(true);
				return f;
			} catch (NoSuchFieldException e) {
				if (c.getSuperclass() == null)
					throw e;
			}
	}

	static Object get(Object o, String name) throws Exception {
		return field(o, name).get(o);
	}

	static void set(Object o, String name, Object value) throws Exception {
		field(o, name).set(o, value);
	}
}
