package com.lorridor.platform;

import static org.junit.Assert.*;

import com.lorridor.core.PEApplication;
import com.lorridor.core.ProjectPE;
import com.lorridor.core.preferences.PEProjectOptions;
import com.lorridor.core.utils.PEProjectXmlHelper;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

/** Job 11: the project options page writes options into the open project; PEProjectXmlHelper reads them. */
public class ProjectOptionsTest {

	/** The page without the context help, which needs the workbench. */
	static class Page extends PEProjectOptions {
		/**
		 * Builds the page on a plain shell, without opening a dialog.
		 */
		Page(IProject project, Shell shell) {
			setElement(project);
			createContents(shell);
		}

		@Override
		protected void setContextHelp(Composite panel) {
		}

		void set(int row, String value) throws Exception {
			// propertyData is a private array of the page; each row's propertyValue is set by
			// reflection in place of typing.
			PtbFixture.set(((Object[]) PtbFixture.get(this, "propertyData"))[row], "propertyValue", value);
		}
	}

	@Test
	public void performOkWritesOptionsIntoTheProject() throws Exception {
		// A static value shared by every test, so it is restored in finally.
		int undo = PEApplication.undoRedoSteps;
		PEApplication.undoRedoSteps = 0; // the undo history needs the workbench
		IProject p = PtbFixture.project("PtbOptions", "LorriDor.pe", PtbFixture.peXml("PtbOptions"));
		Shell shell = new Shell();
		try {
			ProjectPE pe = PeProjects.open(p);
			Page page = new Page(p, shell);
			page.set(0, "PtbMain"); // ProjectMainModule, by position
			page.set(1, "PtbEvents"); // EventsDirectory, by position
			page.set(7, "2"); // MainModuleUpdate, shown 2 below the stored mode
			page.set(10, "true"); // GenerateISRs, a field of the project
			page.set(13, "true"); // GeneratedCodeFrozen
			assertTrue(page.performOk());
			// performOk writes into the model only; the save puts it into the file read below.
			pe.doSave(null);
			IFile file = p.getFile("LorriDor.pe");
			// Depth 0 refreshes only the file, so the save written to disk is read.
			file.refreshLocal(0, null);
			Object xml = PEProjectXmlHelper.getExpertProjectAsXml(file);
			assertEquals("PtbMain", PEProjectXmlHelper.getExpertOption(xml, "ProjectMainModule", null));
			assertEquals("PtbEvents", PEProjectXmlHelper.getExpertOption(xml, "EventsDirectory", null));
			// The 2 entered in row 7 is stored as 4.
			assertEquals("4", PEProjectXmlHelper.getExpertOption(xml, "MainModuleUpdate", null));
			assertEquals("true", PEProjectXmlHelper.getExpertOption(xml, "GenerateISRs", null));
			assertEquals("true", PEProjectXmlHelper.getExpertOption(xml, "GeneratedCodeFrozen", null));
			// An option missing from the file gives the default passed in.
			assertEquals("none", PEProjectXmlHelper.getExpertOption(xml, "NoSuchOption", "none"));
		} finally {
			shell.dispose();
			PeProjects.delete(p);
			PEApplication.undoRedoSteps = undo;
		}
	}
}
