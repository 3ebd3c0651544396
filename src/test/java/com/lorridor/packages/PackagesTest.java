package com.lorridor.packages;

import static org.junit.Assert.*;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Job 16: packages as a file system, the newest copy of a file wins. */
public class PackagesTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static final String S = File.separator;
	/**
	 * Lookups use the platform separator, while the index written by pak stores names with
	 * backslashes.
	 */
	private static final String FILE = "Beans" + S + "X" + S + "X.txt";

	/**
	 * Writes Beans/&lt;name&gt;.pak holding Beans/X/X.txt (after 2 other bytes) with its index as the reader expects.
	 * @param extra lines put after the version, e.g. validity
	 */
	private File pak(String name, long version, long javaDate, String content, String extra) throws IOException {
		File dir = new File(tmp.getRoot(), "Beans");
		dir.mkdirs();
		File pak = new File(dir, name + Package.PAK_EXT);
		// The two leading bytes put X.txt at offset 2. Y.txt in the index covers those same two
		// bytes at offset 0.
		Files.write(pak.toPath(), ("--" + content).getBytes());
		// PackageVersion is hex, so 0xA is written as "a". FileDate is in 100 ns units since 1601:
		// for javaDate 1000000 it is (1000000 + 11644473600000) * 10000 = 116444746000000000.
		// FileSize counts chars, which equals bytes only for ASCII content.
		String index = "[PACKAGE INDEX]\nPackageVersion=" + Long.toHexString(version) + "\n" + extra + "FileCount=2\n"
				+ "FileName=X\\X.txt\nFileOffset=2\nFileSize=" + content.length() + "\nFileDate=" + (javaDate + 11644473600000L) * 10000 + "\n"
				+ "FileName=Y.txt\nFileOffset=0\nFileSize=2\nFileDate=0\n[_end_]\n";
		Files.write(new File(pak.getPath() + Package.PAK_INDEX_EXT).toPath(), index.getBytes());
		return pak;
	}

	private static String read(IPackageAPI2 packages, Object filter) throws IOException {
		try (InputStream in = packages.getFileAsStream(filter, FILE)) {
			return new String(in.readAllBytes());
		}
	}

	/** System packages as loadPackages adds them: of two equal versions the newer file wins, with its date. */
	@Test
	public void newestCopyWins() throws Exception {
		pak("old", 1, 1000000, "old", "");
		pak("new", 1, 2000000, "new", "");
		// Scans the system subdirectories under the root, so both .pak files in Beans are found.
		Packages packages = new PackagesImpl(tmp.getRoot().getPath(), Packages.SYSTEM_PACKAGES_SUBDIRECTORIES);
		assertEquals("new", read(packages, NullPackageFilter.INSTANCE));
		// The date comes back in Java milliseconds, the inverse of the conversion in pak.
		assertEquals(2000000, packages.lastModified(NullPackageFilter.INSTANCE, FILE));
		// Both the path and the file name match regardless of case.
		assertTrue(packages.fileExists(NullPackageFilter.INSTANCE, "beans/x/X.TXT"));
		assertFalse(packages.fileExists(NullPackageFilter.INSTANCE, "Beans" + S + "Z.txt"));
		// Y.txt, stored without a directory, is listed under the package's base directory Beans.
		assertEquals(new HashSet<>(Arrays.asList(FILE, "Beans" + S + "Y.txt")), packages.getAllFiles(NullPackageFilter.INSTANCE, "Beans"));
	}

	/** A higher package version beats a newer date; a shared-repository package never beats a normal one. */
	@Test
	public void versionThenSharedRule() throws Exception {
		PackagesImpl packages = new PackagesImpl();
		packages.addPackage(new Package(pak("newer", 1, 9000000, "newer", "").getPath(), "Beans"));
		// Version 0xA wins over version 1 even though its file is older.
		packages.addPackage(new Package(pak("higher", 0xA, 1000000, "higher", "").getPath(), "Beans"));
		// On version alone 0xFF would win, so a read of "higher" shows the shared rule is applied
		// before versions.
		Package shared = new Package(pak("shared", 0xFF, 9000000, "shared", "").getPath(), "Beans");
		shared.setSharedRepository(true);
		packages.addPackage(shared);
		assertEquals("higher", read(packages, NullPackageFilter.INSTANCE));
	}

	/** A package valid only for some CPUs is used for a project of such a CPU and skipped for others. */
	@Test
	public void specificPackageOnlyForItsCpus() throws Exception {
		pak("common", 1, 1000000, "common", "");
		// Validity lines go after PackageVersion. This package has the higher version, so only
		// validity decides against it.
		pak("mcu1", 2, 1000000, "mcu1", "CpuFamiliesValidity=Kinetis\nCpuComponentsValidity=MCU1\n");
		Packages packages = new PackagesImpl(tmp.getRoot().getPath(), Packages.SYSTEM_PACKAGES_SUBDIRECTORIES);
		// The family Kinetis matches the validity. MCU2 matches neither line, so the common
		// package is used.
		assertEquals("mcu1", read(packages, filter("Kinetis")));
		assertEquals("common", read(packages, filter("MCU2")));
	}

	/**
	 * Only the specific vector differs from the plain null filter.
	 */
	private static NullPackageFilter filter(String id) {
		return new NullPackageFilter() {
			@Override
			public String[] getPackageSpecificVector() {
				return new String[] { id };
			}
		};
	}

	/** Lookups in one package ignore case; every parent of a file is a directory; a missing index leaves it empty. */
	@Test
	public void packageLookups() throws Exception {
		Package p = new Package(pak("one", 1, 0, "abc", "").getPath(), "Beans");
		// Lookup inside one package ignores case in every path element.
		assertArrayEquals("abc".getBytes(), p.getFile("BEANS" + S + "x" + S + "x.TXT"));
		assertEquals(3, p.fileSize(FILE));
		// A missing file has size -1, not 0.
		assertEquals(-1, p.fileSize("Beans" + S + "none"));
		assertTrue(p.isDirectory("beans" + S + "x"));
		assertTrue(p.isDirectory("Beans"));
		// The priority equals the PackageVersion of the index.
		assertEquals(1, p.getPackagePriority());
		// The base dir is the directory above Beans, the second constructor argument.
		assertEquals(tmp.getRoot().getPath(), p.getPackageBaseDirLocation());
		// Neither .pak nor index exists here, and the constructor does not throw.
		Package empty = new Package(new File(tmp.getRoot(), "Beans" + S + "none.pak").getPath(), "Beans");
		assertFalse(empty.fileExists(FILE));
	}
}
