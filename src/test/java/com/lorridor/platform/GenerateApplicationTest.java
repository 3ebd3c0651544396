/*
 * Tests PExApplication run headless with command-line arguments, checking what it prints and what
 * it writes into the projects. run builds an IApplicationContext as a dynamic proxy that answers
 * getArguments with the args under APPLICATION_ARGS and null for every other call, sends
 * System.out to a buffer, requires EXIT_OK and returns the printed text. Tests create projects
 * through PeProjects, and tearDown deletes whichever of project and plain were set.
 */
package com.lorridor.platform;

import static com.lorridor.platform.PeProjects.CPU;
import static com.lorridor.platform.PeProjects.bit;
import static com.lorridor.platform.PeProjects.pe;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.lorridor.core.application.PExApplication;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Collections;
import java.util.Map;

import org.eclipse.core.resources.IProject;
import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.junit.After;
import org.junit.Test;

/** Job 2: the headless application generates named projects or all of them. */
public class GenerateApplicationTest {
	private IProject project, plain;

	@After
	public void tearDown() throws Exception {
		PeProjects.delete(project, plain);
	}

	/** runs the application with the given arguments and returns what it printed */
	private static String run(String... args) throws Exception {
		Map<String, Object> arguments = Collections.singletonMap(IApplicationContext.APPLICATION_ARGS, args);
		// Only getArguments is answered; PExApplication must need nothing else from the context.
		IApplicationContext context = (IApplicationContext) java.lang.reflect.Proxy.newProxyInstance(
				GenerateApplicationTest.class.getClassLoader(), new Class<?>[] { IApplicationContext.class },
				(proxy, method, a) -> "getArguments".equals(method.getName()) ? arguments : null);
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		// Autoflush makes sure each println reaches the buffer before it is read.
		System.setOut(new PrintStream(buffer, true));
		try {
			assertEquals(IApplication.EXIT_OK, new PExApplication().start(context));
		} finally {
			// Restored in finally, so a failed start or a thrown exception does not leave
			// System.out redirected for later tests.
			System.setOut(out);
		}
		return buffer.toString();
	}

	@Test
	public void generateOpensGeneratesSavesAndClosesTheProject() throws Exception {
		project = PeProjects.create("GenApp", pe("GenApp", CPU + bit("Bit1", 2)));
		// The same project is named twice; the pattern below requires the whole open, generate,
		// finish, close block exactly twice, so the project is closed between runs.
		String out = run("-generate", "GenApp", "-generate", "GenApp");
		// (?s) lets .* cross line breaks inside each block.
		assertTrue(out, out.matches("(?s)(Opening project GenApp .*\n generating\n.* generation finished\n project closed\n){2}"));
		String saved = PeProjects.read(project.getFile("LorriDor.pe"));
		assertTrue(saved, saved.contains("<Options>") && saved.contains("<Name>Cpu1</Name>") && saved.contains("<Name>Bit1</Name>"));
		// Generation also writes the hidden .GenApp.g_x file holding the code generation info.
		assertTrue(PeProjects.read(project.getFile(".GenApp.g_x")).contains("<CodeGenerationInfo>"));
	}

	@Test
	public void generateAllReportsProjectsWithoutAProjectFile() throws Exception {
		project = PeProjects.create("GenAll", pe("GenAll", CPU));
		// A project created with no project file, which -generateAll reports instead of opening.
		plain = PeProjects.create("GenPlain", null);
		String out = run("-generateAll");
		assertTrue(out, out.contains("Opening project GenAll") && out.contains("Project GenPlain does not contain PEx project."));
		assertTrue(project.getFile(".GenAll.g_x").exists());
	}

	@Test
	public void badArgumentsThrowAndNoArgumentsPrintTheHelp() throws Exception {
		assertTrue(run().contains("Available parameters:"));
		// An unknown project name is refused with the name in the message.
		assertTrue(assertThrows(IllegalArgumentException.class, () -> run("-generate", "NoSuchProject"))
				.getMessage().contains("Unknown project name NoSuchProject"));
		assertEquals("Missing project name", assertThrows(IllegalArgumentException.class, () -> run("-generate")).getMessage());
		// -build is recognized but not supported.
		assertThrows(UnsupportedOperationException.class, () -> run("-build"));
		plain = PeProjects.create("GenClosed", null);
		plain.close(null);
		// A project that exists but is closed is refused like an unknown one.
		assertThrows(IllegalArgumentException.class, () -> run("-generate", "GenClosed"));
	}
}
