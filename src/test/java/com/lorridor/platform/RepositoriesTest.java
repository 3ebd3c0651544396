/*
 * Exercises component lookup and storage against PEConfiguration's system directory and the
 * ComponentRepositoryCenter of the running application. Tests that could raise a message box set
 * MessageBoxDialog.quietMode to 1. tearDown resets it to 0 and deletes the categories file that
 * categories writes. Local repositories live in temporary folders, and the tests that add one
 * remove it again through ComponentRepositoriesConfiguration.
 */
package com.lorridor.platform;

import static org.junit.Assert.*;

import com.lorridor.configuration.PEConfiguration;
import com.lorridor.configuration.repositories.ComponentRepositoriesConfiguration;
import com.lorridor.core.*;
import com.lorridor.core.internal.ComponentHeaderCacheProvider;
import com.lorridor.core.repositories.IComponentReference;
import com.lorridor.core.repositories.IComponentRepository;
import com.lorridor.core.repositories.internal.AComponentRepository;
import com.lorridor.core.repositories.internal.ComponentRepositoryCenter;
import com.lorridor.ui.swt.dialogs.MessageBoxDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.CompletableFuture;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.junit.After;
import org.junit.Test;
import org.osgi.service.prefs.Preferences;

/** Jobs 13/14: component descriptions (header cache, categories) and component repositories. */
public class RepositoriesTest {

	private final ComponentRepositoryCenter center = (ComponentRepositoryCenter) PEApi.getPEApplicationNonNull().getComponentRepositoryCenter();
	private final String sys = PEConfiguration.SystemDirectory;
	/**
	 * The PtbComp reference, looked up with empty first and third arguments and resolved once per
	 * test instance; the lookup, copy and cache tests reuse it.
	 */
	private final IComponentReference comp = center.findNonProcessorComponentRef("", "PtbComp", "");

	@After
	public void tearDown() {
		MessageBoxDialog.quietMode = 0;
		new File(sys, "Config/categories.xml").delete();
	}

	/**
	 * Sorting the names in a TreeSet makes the result independent of repository order, for example
	 * [BitIO, PtbComp, PtbPak].
	 */
	private static String names(Iterable<IComponentReference> refs) {
		TreeSet<String> names = new TreeSet<>();
		for (IComponentReference r : refs)
			names.add(r.getName());
		return names.toString();
	}

	/** The system repository finds components by type, UUID and version. */
	@Test
	public void findInSystemRepository() {
		MessageBoxDialog.quietMode = 1;
		IComponentRepository system = center.findRepositoryById(ComponentRepositoriesConfiguration.SYSTEM_REPOSITORY_ID);
		// The system repository lists three non-processor components; the CPU type MCU1 is not
		// among them, as the null lookup below confirms.
		assertEquals("[BitIO, PtbComp, PtbPak]", names(system.getNonProcessorComponents()));
		assertEquals("01.002", comp.getComponentHeader().getVersion());
		// A UUID that differs from PtbComp's makes the lookup fail even though the name matches.
		assertNull(center.findNonProcessorComponentRef("", "PtbComp", "other-uuid"));
		assertNull(center.findNonProcessorComponentRef("", "MCU1", ""));
		assertEquals(comp, system.findComponentByUUID("ptb-comp-uuid"));
		// by type, UUID and version; by UUID under another name; by name when the component has no UUID
		assertEquals(comp, center.findAndSelectComponentReference(system.getURL(), "PtbComp", "ptb-comp-uuid", "01.002", false, "t", null, false));
		// Arguments run URL, name, UUID, version. With a null URL the UUID still finds PtbComp
		// under OldName, and BitIO is found by name although its UUID matches nothing. A known
		// name with a wrong UUID gives null.
		assertEquals(comp, center.findAndSelectComponentReference(null, "OldName", "ptb-comp-uuid", "", false, "t", null, false));
		assertEquals("BitIO", center.findAndSelectComponentReference(null, "BitIO", "some-uuid", "1", false, "t", null, false).getName());
		assertNull(center.findAndSelectComponentReference(null, "PtbComp", "other-uuid", "", false, "t", null, false));
	}

	/** A copy into the read-only system repository is refused: a caller outside the UI thread gets the copy job's false. */
	@Test
	public void copyIntoSystemRepositoryIsRefused() throws Exception {
		MessageBoxDialog.quietMode = 1;
		IComponentRepository system = center.findRepositoryById(ComponentRepositoriesConfiguration.SYSTEM_REPOSITORY_ID);
		// supplyAsync makes the call on a pool thread, not the UI thread, and get rethrows any
		// exception the call raised.
		assertFalse(CompletableFuture.supplyAsync(() -> system.copyComponentsToRepository(List.of(comp))).get());
	}

	/** A header is cached with the time of the component file; a newer file replaces it. */
	@Test
	public void headerCache() throws Exception {
		ComponentHeaderCacheProvider cache = new ComponentHeaderCacheProvider(BeanManager.getBeanLoader(), sys);
		BeanManager manager = BeanManager.getDefault();
		File bean = new File(sys, "Beans/PtbComp/PtbComp.bean"), cached = new File(cache.getHeaderCacheDir(), "PtbComp.xml");
		// Cuts to whole seconds and adds 10 s, so a file at 1234567 ms becomes 1244000 ms; the
		// value then survives file systems that keep timestamps in seconds and compares exactly
		// below.
		long time = (bean.lastModified() / 1000 + 10) * 1000;
		bean.setLastModified(time);
		assertEquals("01.002", manager.readComponentHeaderCached(comp, 1, cache).getVersion());
		// The cached header file receives the component file's timestamp.
		assertEquals(time, cached.lastModified());
		PtbFixture.write(cached, "<Bean><Header><Name>PtbComp</Name><Version>cached</Version></Header></Bean>");
		// Rewritten with that same timestamp, the cached copy is used as is, so its version text
		// comes back.
		cached.setLastModified(time);
		assertEquals("cached", manager.readComponentHeaderCached(comp, 1, cache).getVersion());
		// A component file two seconds newer than the cache makes the header be read from the bean
		// again.
		bean.setLastModified(time + 2000);
		assertEquals("01.002", manager.readComponentHeaderCached(comp, 1, cache).getVersion());
	}

	/** Categories of Config/categories.xml, with the ones the components name added up to the root. */
	@Test
	public void categories() throws Exception {
		// The hint and level 2 come from this file; the Sub category under Ptb comes from the
		// components and holds PtbComp.
		PtbFixture.write(new File(sys, "Config/categories.xml"),
				"<Categories><Category><Name>Ptb</Name><Hint>ptb hint</Hint><Level>2</Level></Category></Categories>");
		BeanManager manager = BeanManager.getDefault();
		BeanCategory ptb = null;
		for (BeanCategory c : manager.buildCustomCategoryTree(manager.getBeans(), manager.getCpus()).getChildren())
			if (c.getName().equals("Ptb"))
				ptb = c;
		assertEquals("ptb hint", ptb.getHint());
		assertEquals(2, ptb.getLevel());
		BeanCategory sub = ptb.getChildren().get(0);
		assertEquals("Sub", sub.getName());
		assertEquals("PtbComp", sub.beans.get(0).getName());
	}

	/** A component of a local repository is added to a project, saved and loaded again (undo off, as in ComponentsTest). */
	@Test
	public void componentOfALocalRepositoryInAProject() throws Exception {
		String folder = Files.createTempDirectory("ptbuser").toFile().getCanonicalPath();
		// A minimal component with a named header and empty Links, in a temporary folder that is
		// then registered as a local repository.
		PtbFixture.write(new File(folder, "Beans/PtbUser/PtbUser.bean"), "<Bean><Header><Name>PtbUser</Name></Header><Links/></Bean>");
		IComponentRepository local = center.findRepositoryByUrl(ComponentRepositoriesConfiguration.addLocalRepository(folder).getURL());
		int undoRedoSteps = PEApplication.undoRedoSteps;
		IProject p = PeProjects.create("UserRepo", PeProjects.pe("UserRepo", PeProjects.CPU));
		try {
			// Set inside the try so that the finally block always restores the previous value.
			PEApplication.undoRedoSteps = 0;
			ProjectPE prj = PeProjects.open(p);
			Bean bean = prj.addBeanAction(local.getNonProcessorComponentByName("PtbUser"), null);
			assertFalse(bean.isUnsupported());
			prj.doSave(null);
			// Closing without saving after the explicit save makes the next open reload the file,
			// so the second check sees the component as loaded from disk.
			ProjectManager.getDefault().closeProject(prj, ProjectManager.CLOSE_DONT_SAVE);
			assertFalse(PeProjects.open(p).getBean(bean.getName()).isUnsupported());
		} finally {
			PEApplication.undoRedoSteps = undoRedoSteps;
			PeProjects.delete(p);
			// Removes the repository again; with true its folder is deleted too, as
			// localRepository checks.
			ComponentRepositoriesConfiguration.removeRepositoryDescriptor(local.getId(), true);
		}
	}

	/** A local repository added to the configuration is kept in the preferences, seen by the center and receives a copied component. */
	@Test
	public void localRepository() throws Exception {
		MessageBoxDialog.quietMode = 1;
		AComponentRepository local = (AComponentRepository) PtbFixture.localRepository("ptbrepo");
		assertFalse(local.isReadOnly());
		// Each child node of componentRepositories holds a url key, and their concatenation must
		// contain the new repository's URL.
		Preferences repos = InstanceScope.INSTANCE.getNode("com.freescale.lorridor.core").node("componentRepositories");
		String kept = "";
		for (String child : repos.childrenNames())
			kept += repos.node(child).get("url", null);
		assertTrue(kept.contains(local.getURL()));
		// Adding the same path again returns the existing repository's id instead of registering a
		// second one.
		assertEquals(local.getId(), ComponentRepositoriesConfiguration.addLocalRepository(local.getLocalPath()).getId());

		assertTrue(local.copyComponentsToRepository(List.of(comp), new NullProgressMonitor()));
		// The copy brings the component's whole folder, including its types file.
		assertTrue(new File(local.getLocalPath(), "Beans/PtbComp/PtbTypes.tps").isFile());
		assertEquals("[PtbComp]", names(local.getNonProcessorComponents()));
		assertTrue(local.hasIdenticalComponent(comp));
		// identical: skipped; changed: replacing needs a confirmation that quiet mode cannot give
		assertTrue(local.copyComponentsToRepository(List.of(comp), new NullProgressMonitor()));
		// Writing <TypesFile/> makes the local copy differ from the system one.
		PtbFixture.write(new File(local.getLocalPath(), "Beans/PtbComp/PtbTypes.tps"), "<TypesFile/>");
		assertFalse(local.copyComponentsToRepository(List.of(comp), new NullProgressMonitor()));

		assertTrue(ComponentRepositoriesConfiguration.removeRepositoryDescriptor(local.getId(), true));
		assertNull(center.findRepositoryById(local.getId()));
		// Removal with true also deletes the folder from disk.
		assertFalse(new File(local.getLocalPath()).exists());
	}
}
