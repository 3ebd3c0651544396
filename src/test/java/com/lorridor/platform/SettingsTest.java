/*
 * Tests how the application reads the system folder, PE.cfg and UserDataPath.ini through
 * loadPackages, and how environment options are moved to and stored in preferences. The tests
 * change static state of PEApplication and PEConfiguration and write files into the system folder.
 * The fields capture that state each time the class is instantiated. restore runs after every
 * test: it deletes the written files, puts the captured values back and saves both settings, so
 * the next test starts from the same state.
 */
package com.lorridor.platform;

import static org.junit.Assert.*;

import com.lorridor.configuration.PEConfiguration;
import com.lorridor.core.PEApplication;
import com.lorridor.core.PECoreActivator;
import com.lorridor.core.preferences.PEEnvironmentOptions;
import com.lorridor.packages.NullPackageFilter;
import com.lorridor.packages.Package;

import java.io.*;
import java.lang.reflect.Method;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.widgets.Shell;
import org.junit.After;
import org.junit.Test;

/** Job 3: system packages and PE.cfg read by loadPackages; environment settings and their preference page. */
public class SettingsTest {

	/**
	 * JUnit 4 creates a new instance for each test, so these values are read again just before
	 * every test.
	 */
	private final String sys = PEConfiguration.SystemDirectory, userDir = PEConfiguration.UserWorkingDirectory;
	private final int views = PEApplication.customViewsPreferenceProduct, undo = PEApplication.undoRedoSteps;
	private final byte enable = PEApplication.enableNewComp, level = PEApplication.getItemsLevelDefault();

	@After
	public void restore() {
		// File.delete returns false for a missing file, so a test that wrote only some of these
		// files still restores without error.
		for (String f : new String[] { "Config/PE.cfg", "Config/UserDataPath.ini", "Config/ptb.pak", "Config/ptb.pak.Index", "Drivers/ptb.pez" })
			new File(sys, f).delete();
		// A null shared repository is the state that peCfgFallbacks expects after a PE.cfg without
		// SharedRepositoryDataSubDir.
		PEConfiguration.setSharedRepositoryDirectory(null);
		PEConfiguration.setUserWorkingDirectory(userDir);
		PEConfiguration.saveSettings();
		// Both the product preference and the user preference return to the product value captured
		// before the test.
		PEApplication.customViewsPreferenceProduct = PEApplication.customViewsPreference = views;
		PEApplication.undoRedoSteps = undo;
		// These two are set to fixed values, not captured ones.
		PEApplication.graphicalInspectorColumns = 1;
		PEApplication.autoConnectComp = true;
		PEApplication.enableNewComp = enable;
		// The current level is reset to the captured default, not to a captured current level.
		PEApplication.setItemsLevelDefault(level);
		PEApplication.setItemsLevel(level);
		PEApplication.saveSettings();
	}

	/**
	 * Reads the stream to its end and decodes it with the platform default charset, which gives
	 * the same result for the ASCII texts used here.
	 */
	private static String text(InputStream in) throws Exception {
		return new String(in.readAllBytes());
	}

	/** .pak and .pez packages of the system folder, PE.cfg, UserDataPath.ini and the shared repository. */
	@Test
	public void loadPackagesReadsSystemFolder() throws Exception {
		// The entry is read back below as Config\ptb.txt, with a backslash, so lookups in a .pak
		// must accept that separator.
		new Package(true, sys + "/Config/ptb.pak", "Config").addFile("ptb.txt", "in pak".getBytes());
		new File(sys, "Drivers").mkdirs();
		// The .pez is a plain zip, and its entry z.txt is read back under the folder that holds
		// it, as Drivers/z.txt.
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(sys, "Drivers/ptb.pez")))) {
			zip.putNextEntry(new ZipEntry("z.txt"));
			zip.write("in pez".getBytes());
		}
		// UserDataPathSubDir must lose to UserDataPath.ini. The ini path starts with ".\", so it
		// resolves inside the system folder, giving sys + separator + "Data".
		PtbFixture.write(new File(sys, "Config/PE.cfg"), "[Main]\nUserDataPathSubDir=ignored\n[Options]\n"
				+ "InspectorPreferCustomViews=custom\nSharedRepositoryDataSubDir=PtbShared\n");
		PtbFixture.write(new File(sys, "Config/UserDataPath.ini"), "[Paths]\nUserBeanAndConfigPath=.\\Data\n");
		PtbFixture.write(new File(sys, "PtbShared/Beans/S/S.txt"), "shared");

		PEApplication app = new PEApplication();
		app.loadPackages();
		Object system = NullPackageFilter.SYSTEM_FILES_PACKAGE_FILTER;
		assertEquals("in pak", text(app.getSystemFile(system, "Config\\ptb.txt")));
		assertEquals("in pez", text(app.getSystemFile(system, "Drivers/z.txt")));
		// BitIO.bean is not written by this test, so it must already be among the system folder's
		// packages.
		assertTrue(text(app.getSystemFile(system, "Beans/BitIO/BitIO.bean")).contains("<Bean>"));
		assertNull(app.getSystemFile(system, "Config/none.txt"));
		assertEquals(PEApplication.CUSTOM_VIEW_PREFERENCE_CUSTOM, PEApplication.customViewsPreferenceProduct);
		assertEquals(sys + File.separator + "Data", PEConfiguration.UserWorkingDirectory);
		assertEquals(sys + File.separator + "PtbShared", PEConfiguration.getSharedRepositoryDirectory());
		// The shared-repository file is found through the package filter of the repository with id
		// "system".
		Object systemRepository = app.getComponentRepositoryCenter().findRepositoryById("system").getPackageFilter();
		assertEquals("shared", text(app.getPackages().getFileAsStream(systemRepository, "Beans/S/S.txt")));
	}

	/** UserDataPath.ini without ".\": PE.cfg's folder in the home folder; "tree" views; no shared repository. */
	@Test
	public void peCfgFallbacks() throws Exception {
		// This UserDataPath.ini has no [Paths] section, and its path does not start with ".\". The
		// backslash in ptb\data must become the platform separator.
		PtbFixture.write(new File(sys, "Config/PE.cfg"), "[Main]\nUserDataPathSubDir=ptb\\data\n[Options]\nInspectorPreferCustomViews=tree\n");
		PtbFixture.write(new File(sys, "Config/UserDataPath.ini"), "UserBeanAndConfigPath=C:\\elsewhere\n");
		new PEApplication().loadPackages();
		// File.getPath normalises "/" to the platform separator, so on Windows the expected text
		// ends in ptb\data.
		assertEquals(new File(System.getProperty("user.home"), "ptb/data").getPath(), PEConfiguration.UserWorkingDirectory);
		assertEquals(PEApplication.CUSTOM_VIEW_PREFERENCE_CLASSIC, PEApplication.customViewsPreference);
		assertNull(PEConfiguration.getSharedRepositoryDirectory());
	}

	/** Without the preference node the old environmentOptions.xml is read and stored as preferences. */
	@Test
	public void oldOptionFileIsMigrated() throws Exception {
		// Removing the node leaves no stored preferences, so loadSettings has to fall back to the
		// old XML file.
		PEApplication.getPreferenceEnvironmentNode().removeNode();
		File old = PECoreActivator.getDefault().getStateLocation().append("environmentOptions.xml").toFile();
		// itemsViewLevel="ADVANCED" is expected to come out as a default items level of 1.
		PtbFixture.write(old, "<s autoOpenInspector=\"true\" autoConnectComp=\"false\" enableNewComp=\"2\" itemsViewLevel=\"ADVANCED\"/>");
		PEApplication.loadSettings();
		// The file is deleted before the asserts, so a failing assert still leaves no old file for
		// later tests to migrate.
		old.delete();
		assertFalse(PEApplication.autoConnectNewComp());
		assertEquals(2, PEApplication.getEnableInConfigurationOption());
		assertEquals(1, PEApplication.getItemsLevelDefault());
		// The fallback passed is true, so reading false proves the migration wrote the preference.
		assertFalse(PEApplication.getPreferenceEnvironmentNode().getBoolean(PEApplication.TAG_AUTO_CONNECT_COMP, true));
	}

	/**
	 * performOk of the preference page stores options that loadSettings reads back (a default items
	 * level above 1 as 1). createContents needs the workbench (context help), so the rows come from
	 * performDefaults on a bare table.
	 */
	@Test
	public void environmentOptionsPageStoresOptions() throws Exception {
		PEEnvironmentOptions page = new PEEnvironmentOptions();
		Shell shell = new Shell();
		TableViewer table = new TableViewer(shell);
		table.setContentProvider(new ArrayContentProvider());
		// The viewer is injected by reflection because createContents, which would build it, is
		// not run.
		PtbFixture.set(page, "tableViewer", table);
		Method defaults = PEEnvironmentOptions.class.getDeclaredMethod("performDefaults");
		defaults.setAccessible(true);
		defaults.invoke(page);
		Object[] rows = (Object[]) PtbFixture.get(page, "propertyData");
		PtbFixture.set(rows[0], "propertyValue", "false"); // autoConnectComp
		PtbFixture.set(rows[2], "propertyValue", "2"); // itemsViewLevel
		// A shown value of 2 is stored as 3 columns, as asserted after loadSettings.
		PtbFixture.set(rows[4], "propertyValue", "2"); // graphicalInspectorColumns, shown one less
		PtbFixture.set(rows[5], "propertyValue", "9"); // undoRedoSteps
		assertTrue(page.performOk());
		shell.dispose();
		// The statics are cleared first, so the values asserted next can only come from the saved
		// preferences.
		PEApplication.undoRedoSteps = PEApplication.graphicalInspectorColumns = 0;
		PEApplication.autoConnectComp = true;
		PEApplication.setItemsLevelDefault((byte) 0);
		PEApplication.loadSettings();
		assertFalse(PEApplication.autoConnectComp);
		assertEquals(1, PEApplication.getItemsLevelDefault());
		// The current items level follows the loaded default.
		assertEquals(1, PEApplication.getItemsLevel());
		assertEquals(3, PEApplication.graphicalInspectorColumns);
		assertEquals(9, PEApplication.undoRedoSteps);
	}
}
