package com.lorridor.platform;

import static org.junit.Assert.*;

import com.lorridor.configuration.repositories.ComponentRepositoriesConfiguration;
import com.lorridor.core.repositories.IComponentReference;
import com.lorridor.core.repositories.IComponentRepository;
import com.lorridor.core.wizards.importcomponents.ImportPackageUtils;
import com.lorridor.packages.Package;
import com.lorridor.packages.UpdatePackage;
import com.lorridor.ui.Messages;

import java.io.*;
import java.nio.file.Files;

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
		ComponentRepositoriesConfiguration.removeRepositoryDescriptor(local.getId(), true);
	}

	/** An update package made by UpdatePackage.compress from a .pak written by Package. */
	private File updatePackage(String entry, String content) throws Exception {
		File dir = Files.createTempDirectory("ptbupd").toFile(), pak = new File(dir, "ptb.pak"), upd = new File(dir, "ptb.PEupd");
		new Package(true, pak.getPath(), "").addFile(entry, content.getBytes());
		try (InputStream in = new FileInputStream(pak); InputStream index = new FileInputStream(pak + Package.PAK_INDEX_EXT);
				OutputStream out = new FileOutputStream(upd)) {
			new UpdatePackage().compress(out, in, index);
		}
		return upd;
	}

	/** The control with the data (a dialog button id), or the combo box when data is Combo.class. */
	private static Control find(Control c, Object data) {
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
		display.asyncExec(() -> {
			for (Shell s : display.getShells()) {
				Combo combo = (Combo) find(s, Combo.class);
				Control ok = find(s, IDialogConstants.OK_ID);
				if (combo != null && ok != null) {
					combo.setText(local.getName());
					ok.notifyListeners(SWT.Selection, new Event());
				} else if (s != shell) {
					s.close();
				}
			}
		});
		ImportPackageUtils.importPackages(new String[] { file.getPath() }, shell);
		for (Job job : Job.getJobManager().find(null))
			if (job.getName().equals(Messages.ImportPackageUtils_JobNameImportPackages)) {
				job.join();
				return job.getResult();
			}
		return null;
	}

	@Test
	public void importedComponentIsListed() throws Exception {
		File upd = updatePackage("Beans\\PtbImp\\PtbImp.bean", "<Bean><Header><Name>PtbImp</Name><Version>7</Version></Header><Links/></Bean>");
		assertTrue(importPackage(upd).isOK());
		assertTrue(new File(local.getLocalPath(), "Beans/PtbImp/PtbImp.bean").isFile());
		assertFalse(new File(local.getLocalPath(), "ptb.PEupd").exists());
		IComponentReference imported = local.getNonProcessorComponents().iterator().next();
		assertEquals("PtbImp", imported.getName());
		assertEquals("7", imported.getComponentHeader().getVersion());
	}

	/** An entry that would be written outside the repository folder stops the import. */
	@Test
	public void entryOutsideTheRepositoryIsRefused() throws Exception {
		File upd = updatePackage("..\\ptb-outside.txt", "x");
		assertEquals(IStatus.ERROR, importPackage(upd).getSeverity());
		assertFalse(new File(new File(local.getLocalPath()).getParentFile(), "ptb-outside.txt").exists());
	}
}
