/*
 * Equinox application that finds the compiled *Test classes in the test fragment bundle and runs
 * them all in one JUnitCore call. It prints each failure with its trace, then a pass and fail
 * summary, and turns the result into the application's exit code.
 */
package com.lorridor.platform;

import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.eclipse.core.runtime.Platform;
import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.osgi.framework.Bundle;

/**
 * Runs every *Test class of this package inside the platform (workspace, preferences, extension
 * registry, jobs) and prints "N passed, N failed"; exits 1 when one fails.
 */
public class PlatformTestApplication implements IApplication {

	@Override
	public Object start(IApplicationContext context) throws Exception {
		Bundle fragment = Platform.getBundle("com.freescale.lorridor.core.tests");
		List<Class<?>> classes = new ArrayList<Class<?>>();
		// Searching com/lorridor/platform without recursion picks up only the classes directly in
		// this package; findEntries returns null when nothing matches, which the loop guard
		// covers.
		Enumeration<URL> entries = fragment.findEntries("com/lorridor/platform", "*Test.class", false);
		while (entries != null && entries.hasMoreElements()) {
			String path = entries.nextElement().getPath();
			// A path such as /com/lorridor/platform/MarkersTest.class loses its leading slash and
			// the .class suffix, giving com.lorridor.platform.MarkersTest.
			String name = path.substring(1, path.length() - ".class".length()).replace('/', '.');
			classes.add(Class.forName(name));
		}
		Result result = new JUnitCore().run(classes.toArray(new Class<?>[0]));
		for (Failure failure : result.getFailures()) {
			System.out.println("FAILED " + failure.getTestHeader() + ": " + failure.getTrace());
		}
		int failed = result.getFailureCount();
		System.out.println((result.getRunCount() - failed) + " passed, " + failed + " failed");
		// A run that found no test classes also exits with 1, so an empty run is not reported as
		// success.
		return failed == 0 && result.getRunCount() > 0 ? IApplication.EXIT_OK : Integer.valueOf(1);
	}

	@Override
	public void stop() {
	}
}
