package com.lorridor.platform;

import static org.junit.Assert.*;

import com.lorridor.configuration.repositories.ComponentRepositoriesConfiguration;
import com.lorridor.core.PEApi;
import com.lorridor.core.ProjectManager;
import com.lorridor.core.ProjectPE;
import com.lorridor.core.repositories.IComponentRepository;
import com.lorridor.core.repositories.internal.ComponentRepositoryCenter;
import com.lorridor.core.wizards.importcomponents.ImportPackageUtils;
import com.lorridor.packages.NullPackageFilter;
import com.lorridor.packages.Package;
import com.lorridor.packages.UpdatePackage;
import com.lorridor.ui.Messages;

import java.io.*;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.*;
import org.junit.*;

/** Job 15: update packages (*.PEupd) imported into a local repository through ImportPackageUtils. */
public class ImportPackageTest {

	private IComponentRepository local;
	private Shell shell;

	@Before
	public void setUp() throws Exception {
		local = PtbFixture.localRepository("ptbimport");
		shell = new Shell(Display.getDefault());
	}

	@After
	public void tearDown() {
		shell.dispose();
		// Removes the repository so the next test starts without it.
		ComponentRepositoriesConfiguration.removeRepositoryDescriptor(local.getId(), true);
	}

	/** An update package made by UpdatePackage.compress from a .pak written by Package, with the entries (name, content, ...). */
	private File updatePackage(Object... entries) throws Exception {
		File dir = Files.createTempDirectory("ptbupd").toFile(), pak = new File(dir, "ptb.pak"), upd = new File(dir, "ptb.PEupd");
		Package p = new Package(true, pak.getPath(), "");
		for (int i = 0; i < entries.length; i += 2)
			p.addFile((String) entries[i], entries[i + 1] instanceof String ? ((String) entries[i + 1]).getBytes() : (byte[]) entries[i + 1]);
		try (InputStream in = new FileInputStream(pak); InputStream index = new FileInputStream(pak + Package.PAK_INDEX_EXT);
				OutputStream out = new FileOutputStream(upd)) {
			new UpdatePackage().compress(out, in, index);
		}
		return upd;
	}

	/** The control with the data (a dialog button id), or the combo box when data is Combo.class. */
	private static Control find(Control c, Object data) {
		// A dialog button is found by its id stored as the control's data. Combo.class selects the
		// first combo box instead.
		if (data.equals(c.getData()) || data == Combo.class && c instanceof Combo)
			return c;
		Control[] children = c instanceof Composite ? ((Composite) c).getChildren() : new Control[0];
		for (Control child : children)
			if ((c = find(child, data)) != null)
				return c;
		return null;
	}

	/** Imports the file, choosing the local repository in the repository dialog; returns the import job's result. */
	private IStatus importPackage(File file) throws Exception {
		Display display = shell.getDisplay();
		// Runs once importPackages spins the event loop for its dialog. It picks the local
		// repository and presses OK; any other shell but the test's own is closed.
		display.asyncExec(() -> {
			for (Shell s : display.getShells()) {
				Combo combo = (Combo) find(s, Combo.class);
				Control ok = find(s, IDialogConstants.OK_ID);
				if (combo != null && ok != null) {
					combo.setText(local.getName());
					// A selection event acts as a click on OK.
					ok.notifyListeners(SWT.Selection, new Event());
				} else if (s != shell) {
					s.close();
				}
			}
		});
		ImportPackageUtils.importPackages(new String[] { file.getPath() }, shell);
		// The import runs as a job, so the test waits for it. Null means no such job was
		// scheduled.
		for (Job job : Job.getJobManager().find(null))
			if (job.getName().equals(Messages.ImportPackageUtils_JobNameImportPackages)) {
				job.join();
				return job.getResult();
			}
		return null;
	}

	private static byte[] pez(String entry, String content) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			// The directory entry with a trailing slash comes before the file entry.
			zip.putNextEntry(new ZipEntry(entry.substring(0, entry.lastIndexOf('/') + 1)));
			zip.putNextEntry(new ZipEntry(entry));
			zip.write(content.getBytes());
		}
		return bytes.toByteArray();
	}

	/** Whether the project opens with the components of the system .pak, of the repository folder and of the imported .pez supported. */
	private static boolean opensSupported(IProject project) {
		ProjectPE prj = PeProjects.open(project);
		boolean supported = true;
		for (String name : new String[] { "Pak1", "Imp1", "Zip1" })
			supported &= prj.getBean(name) != null && !prj.getBean(name).isUnsupported();
		ProjectManager.getDefault().closeProject(prj, ProjectManager.CLOSE_DONT_SAVE);
		return supported;
	}

	/**
	 * Imported into the repository folder: a component and a .pez with one; a project using them and
	 * the packed system component opens them supported, also with the repositories read again from
	 * the preferences as after a restart.
	 */
	@Test
	public void importedComponentsOpenSupported() throws Exception {
		// Names use backslashes, as in the package index.
		File upd = updatePackage("Beans\\PtbImp\\PtbImp.bean", "<Bean><Header><Name>PtbImp</Name><Version>7</Version></Header><Links/></Bean>",
				"Beans\\PtbZip.pez", pez("PtbZip/PtbZip.bean", "<Bean><Header><Name>PtbZip</Name><Version>8</Version></Header><Links/></Bean>"));
		assertTrue(importPackage(upd).isOK());
		assertTrue(new File(local.getLocalPath(), "Beans/PtbImp/PtbImp.bean").isFile());
		// Only the contents land in the repository, not the update package file.
		assertFalse(new File(local.getLocalPath(), "ptb.PEupd").exists());
		// The unpacked bean and the .pez each give one component.
		assertEquals(2, local.getNonProcessorComponents().size());
		// a packed system file looked up through the system repository first is found without repository too
		ComponentRepositoryCenter center = (ComponentRepositoryCenter) PEApi.getPEApplicationNonNull().getComponentRepositoryCenter();
		String types = "Beans/PtbPak/PtbPakTypes.tps";
		assertTrue(PEApi.getPEApplicationNonNull().fileExists(center.findRepositoryById(ComponentRepositoriesConfiguration.SYSTEM_REPOSITORY_ID).getPackageFilter(), types));
		assertTrue(PEApi.getPEApplicationNonNull().fileExists(NullPackageFilter.SYSTEM_FILES_PACKAGE_FILTER, types));
		IProject project = PeProjects.create("PtbPacked", PtbFixture.peXml("PtbPacked", "PtbPak:Pak1", "PtbImp:Imp1", "PtbZip:Zip1"));
		try {
			assertTrue(opensSupported(project));
			// Clearing the descriptors and keeping only the system repository makes
			// initConfigurations read the repositories from the preferences, as after a restart.
			Field descriptors = ComponentRepositoriesConfiguration.class.getDeclaredField("userDescriptors");
			descriptors.setAccessible(true);
			descriptors.set(null, null);
			PtbFixture.set(center, "repositories", List.of(center.findRepositoryById(ComponentRepositoriesConfiguration.SYSTEM_REPOSITORY_ID)));
			center.initConfigurations();
			// The repository object is new after the reload, so it is looked up again.
			local = center.findRepositoryById(local.getId());
			assertTrue(opensSupported(project));
		} finally {
			PeProjects.delete(project);
		}
	}

	/** An entry that would be written outside the repository folder stops the import. */
	@Test
	public void entryOutsideTheRepositoryIsRefused() throws Exception {
		// The ..\\ prefix would place the file beside the repository folder, not inside it.
		File upd = updatePackage("..\\ptb-outside.txt", "x");
		assertEquals(IStatus.ERROR, importPackage(upd).getSeverity());
		// Checks the parent folder, where the refused entry would have landed.
		assertFalse(new File(new File(local.getLocalPath()).getParentFile(), "ptb-outside.txt").exists());
	}
}
