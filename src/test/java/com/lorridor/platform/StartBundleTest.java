/*
 * Starts the core bundle's activator a second time and checks what PEApi holds afterwards. It
 * checks that the project application is still the first GeneratorApplication. It also checks that
 * a perspective handler set beforehand is replaced by an ExpertPerspectiveEmptyHandler.
 */
package com.lorridor.platform;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.lorridor.core.PEApi;
import com.lorridor.core.PECoreActivator;
import com.lorridor.core.PEinterface.IPEApplication;
import com.lorridor.core.ui.internal.ExpertPerspectiveEmptyHandler;
import com.lorridor.generator.GeneratorApplication;
import com.lorridor.ui.IExpertPerspective;

import java.lang.reflect.Proxy;

import org.junit.Test;

/** Job 1: starting the bundle installs the project service and the perspective contributor. */
public class StartBundleTest {

	@Test
	public void startInstallsTheServiceOnceAndThePerspectiveContributor() throws Exception {
		IPEApplication application = PEApi.getPEApplication();
		assertTrue(application instanceof GeneratorApplication);
		// The proxy answers every call with null and serves only as a marker, so the test can see
		// the start replace it.
		IExpertPerspective marker = (IExpertPerspective) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { IExpertPerspective.class }, (proxy, method, args) -> null);
		PEApi.setPerspectiveHandler(marker);
		PECoreActivator activator = PECoreActivator.getDefault();
		// The activator is already running, so this is a second start on the same bundle context.
		activator.start(activator.getBundle().getBundleContext());
		assertTrue(PEApi.getDefault().getPerspectiveHandler() instanceof ExpertPerspectiveEmptyHandler);
		// the service is installed only once: a second start keeps the first application
		assertSame(application, PEApi.getPEApplication());
	}
}
