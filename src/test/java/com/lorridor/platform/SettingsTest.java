package com.lorridor.platform;

import static org.junit.Assert.*;

import com.lorridor.configuration.PEConfiguration;
import com.lorridor.core.PEApplication;
import com.lorridor.core.PECoreActivator;
import com.lorridor.core.preferences.PEEnvironmentOptions;
import com.lorridor.packages.NullPackageFilter;
import com.lorridor.packages.Package;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Job 3: system packages and PE.cfg read by loadPackages, environment settings and their page. */
public class SettingsTest {

	private final String sys = PEConfiguration.SystemDirectory;
	private final String userDir = PEConfiguration.UserWorkingDirectory;
	private final int views = PEApplication.customViewsPreferenceProduct, undo = PEApplication.undoRedoSteps,
			columns = PEApplication.graphicalInspectorColumns;
	private final boolean connect = PEApplication.autoConnectComp;
	private final byte enable = PEApplication.enableNewComp, level = PEApplication.getItemsLevelDefault();

	@Before
	public void clean() {
		for (String f : new String[] { "Config/PE.cfg", "Config/UserDataPath.ini", "Config/ptb.pak", "Config/ptb.pak.Index", "Drivers/ptb.pez" })
			new File(sys, f).delete();
	}

	@After
	public void restore() {
		clean();
		PEConfiguration.setSharedRepositoryDirectory(null);
		PEConfiguration.setUserWorkingDirectory(userDir);
		PEConfiguration.saveSettings();
		PEApplication.customViewsPreferenceProduct = PEApplication.customViewsPreference = views;
		PEApplication.undoRedoSteps = undo;
		PEApplication.graphicalInspectorColumns = columns;
		PEApplication.autoConnectComp = connect;
		PEApplication.enableNewComp = enable;
		PEApplication.setItemsLevelDefault(level);
		PEApplication.setItemsLevel(level);
		PEApplication.saveSettings();
	}

	private static String text(InputStream in) throws Exception {
		assertNotNull(in);
		try (InputStream i = in) {
			return new String(i.readAllBytes());
		}
	}

	/** .pak and .pez packages of the system folder, PE.cfg, UserDataPath.ini and the shared repository. */
	@Test
	public void loadPackagesReadsSystemFolder() throws Exception {
		Package pak = new Package(true, sys + "/Config/ptb.pak", "Config");
		pak.addFile("ptb.txt", "in pak".getBytes());
		new File(sys, "Drivers").mkdirs();
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(sys, "Drivers/ptb.pez")))) {
			zip.putNextEntry(new ZipEntry("z.txt"));
			zip.write("in pez".getBytes());
		}
		PtbFixture.write(new File(sys, "Config/PE.cfg"), "[Main]\nUserDataPathSubDir=ignored\n[Options]\n"
				+ "InspectorPreferCustomViews=custom\nSharedRepositoryDataSubDir=PtbShared\n");
		PtbFixture.write(new File(sys, "Config/UserDataPath.ini"), "[Paths]\nUserBeanAndConfigPath=.\\Data\n");
		PtbFixture.write(new File(sys, "PtbShared/Beans/S/S.txt"), "shared");

		PEApplication app = new PEApplication();
		app.loadPackages();
		assertEquals("in pak", text(app.getSystemFile(NullPackageFilter.SYSTEM_FILES_PACKAGE_FILTER, "Config\\ptb.txt")));
		assertEquals("in pez", text(app.getSystemFile(NullPackageFilter.SYSTEM_FILES_PACKAGE_FILTER, "Drivers/z.txt")));
		assertTrue(text(app.getSystemFile(NullPackageFilter.SYSTEM_FILES_PACKAGE_FILTER, "Beans/BitIO/BitIO.bean")).contains("<Bean>"));
		assertNull(app.getSystemFile(NullPackageFilter.SYSTEM_FILES_PACKAGE_FILTER, "Config/none.txt"));
		assertEquals(PEApplication.CUSTOM_VIEW_PREFERENCE_CUSTOM, PEApplication.customViewsPreferenceProduct);
		assertEquals(sys + File.separator + "Data", PEConfiguration.UserWorkingDirectory);
		assertEquals(sys + File.separator + "PtbShared", PEConfiguration.getSharedRepositoryDirectory());
		Object systemRepository = app.getComponentRepositoryCenter().findRepositoryById("system").getPackageFilter();
		assertEquals("shared", text(app.getPackages().getFileAsStream(systemRepository, "Beans/S/S.txt")));
	}

	/** UserDataPath.ini without a ".\" path: PE.cfg's sub-folder of the home folder; "tree" views; no shared repository. */
	@Test
	public void peCfgFallbacks() throws Exception {
		PtbFixture.write(new File(sys, "Config/PE.cfg"), "[Main]\nUserDataPathSubDir=ptb\\data\n[Options]\nInspectorPreferCustomViews=tree\n");
		PtbFixture.write(new File(sys, "Config/UserDataPath.ini"), "UserBeanAndConfigPath=C:\\elsewhere\n");
		new PEApplication().loadPackages();
		assertEquals(new File(System.getProperty("user.home"), "ptb/data").getPath(), PEConfiguration.UserWorkingDirectory);
		assertEquals(PEApplication.CUSTOM_VIEW_PREFERENCE_CLASSIC, PEApplication.customViewsPreference);
		assertNull(PEConfiguration.getSharedRepositoryDirectory());
	}

	/** Saved settings come back; a default items level above 1 is lowered to 1. */
	@Test
	public void saveAndLoadSettings() {
		PEApplication.undoRedoSteps = 7;
		PEApplication.setItemsLevelDefault((byte) 2);
		PEApplication.saveSettings();
		PEApplication.undoRedoSteps = 1;
		PEApplication.setItemsLevelDefault((byte) 0);
		PEApplication.loadSettings();
		assertEquals(7, PEApplication.undoRedoSteps);
		assertEquals(1, PEApplication.getItemsLevel());
		assertEquals(1, PEApplication.getItemsLevelDefault());
	}

	/** Without the preference node the settings of the old environmentOptions.xml are read and stored. */
	@Test
	public void oldOptionFileIsMigrated() throws Exception {
		PEApplication.getPreferenceEnvironmentNode().removeNode();
		File old = PECoreActivator.getDefault().getStateLocation().append("environmentOptions.xml").toFile();
		PtbFixture.write(old, "<PEapplicationSettings autoOpenInspector=\"true\" autoConnectComp=\"false\" enableNewComp=\"2\" itemsViewLevel=\"ADVANCED\"/>");
		try {
			PEApplication.loadSettings();
		} finally {
			old.delete();
		}
		assertFalse(PEApplication.autoConnectNewComp());
		assertEquals(2, PEApplication.getEnableInConfigurationOption());
		assertEquals(1, PEApplication.getItemsLevelDefault());
		assertTrue(PEApplication.getPreferenceStorage().nodeExists("environment"));
		assertFalse(PEApplication.getPreferenceEnvironmentNode().getBoolean(PEApplication.TAG_AUTO_CONNECT_COMP, true));
	}

	/**
	 * The preference page: its performOk stores the options that loadSettings reads back. createContents
	 * needs the workbench (context help), so the rows come from performDefaults on a bare table.
	 */
	@Test
	public void environmentOptionsPageStoresOptions() throws Exception {
		PEEnvironmentOptions page = new PEEnvironmentOptions();
		Shell shell = new Shell(Display.getDefault());
		try {
			TableViewer table = new TableViewer(shell);
			table.setContentProvider(new ArrayContentProvider());
			PtbFixture.set(page, "tableViewer", table);
			Method defaults = PEEnvironmentOptions.class.getDeclaredMethod("performDefaults");
			defaults.setAccessible(true);
			defaults.invoke(page);
			Object[] rows = (Object[]) PtbFixture.get(page, "propertyData");
			PtbFixture.set(rows[0], "propertyValue", "false"); // autoConnectComp
			PtbFixture.set(rows[4], "propertyValue", "2"); // graphicalInspectorColumns, shown one less
			PtbFixture.set(rows[5], "propertyValue", "9"); // undoRedoSteps
			assertTrue(page.performOk());
		} finally {
			shell.dispose();
		}
		PEApplication.autoConnectComp = true;
		PEApplication.undoRedoSteps = PEApplication.graphicalInspectorColumns = 0;
		PEApplication.loadSettings();
		assertFalse(PEApplication.autoConnectComp);
		assertEquals(3, PEApplication.graphicalInspectorColumns);
		assertEquals(9, PEApplication.undoRedoSteps);
	}
}
