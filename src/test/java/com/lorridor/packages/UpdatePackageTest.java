/*
 * Checks that an update package built from a .pak and its index survives UpdatePackage.compress
 * and decompress, and that damaged packages are refused. makeUpdatePackage writes two files with
 * Package, then compresses the .pak stream and the .Index stream with a description; decompress
 * writes the result under a fixed name in the temporary folder and checks that the description
 * came back. unpack and pack remove and restore the four-byte "PElz" mark around the Lzhuf-coded
 * body, so single bytes of the body can be changed and coded again. Each damaged case must raise
 * UpdatePackageException whose message holds the expected reason.
 */
package com.lorridor.packages;

import static org.junit.Assert.*;

import com.lorridor.compress.Lzhuf;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Job 15: update packages made from a .pak + .Index and imported back. */
public class UpdatePackageTest {

	/**
	 * Each test gets a fresh folder, so the fixed name "imported.PEupd" written by decompress
	 * never clashes between tests.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private final String s = File.separator;

	/** A .pak with two files written by Package itself, compressed into an update package. */
	private byte[] makeUpdatePackage() throws IOException {
		String pak = new File(tmp.getRoot(), "src.pak").getPath();
		Package p = new Package(true, pak, "");
		// Paths are added with forward slashes, but importedPackageHoldsTheFiles expects them
		// listed with the platform separator and a leading separator.
		p.addFile("Beans/A/A.bean", "<Bean/>".getBytes());
		p.addFile("Config/PE.cfg", "[Main]".getBytes());
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		UpdatePackage up = new UpdatePackage();
		up.setDescription("demo".getBytes());
		// compress takes the .pak data first and the index second; both streams are closed by
		// try-with-resources once it returns.
		try (InputStream pakIn = new FileInputStream(pak); InputStream idxIn = new FileInputStream(pak + Package.PAK_INDEX_EXT)) {
			up.compress(out, pakIn, idxIn);
		}
		return out.toByteArray();
	}

	private String decompress(byte[] data) throws Exception {
		String pakName = new File(tmp.getRoot(), "imported.PEupd").getPath();
		UpdatePackage up = new UpdatePackage();
		// On success the .pak lands at pakName with its index beside it; refusesCorruptedPackages
		// checks that a CRC failure leaves neither file.
		up.decompress(new ByteArrayInputStream(data), pakName);
		assertEquals("demo", new String(up.getDescription()));
		return pakName;
	}

	/** As ImportPackageUtils does: decompress, open as Package with no base dir, copy every file. */
	@Test
	public void importedPackageHoldsTheFiles() throws Exception {
		// An empty base directory, as the import does, so stored names are used as they stand.
		Package pack = new Package(decompress(makeUpdatePackage()), "");
		String bean = s + "Beans" + s + "A" + s + "A.bean";
		String cfg = s + "Config" + s + "PE.cfg";
		// A null filter lists every file; both names start with the separator even though none was
		// added.
		assertEquals(new HashSet<>(Arrays.asList(bean, cfg)), pack.getAllFiles(null));
		assertEquals("<Bean/>", new String(pack.getFile(bean)));
		assertEquals("[Main]", new String(pack.getFile(cfg)));
	}

	/** Unpacked body of an update package (after the mark) */
	private static byte[] unpack(byte[] data) throws IOException {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		// Skips the 4 bytes of the "PElz" mark that pack writes at 178, so data.length - 4 is
		// exactly the coded body.
		new Lzhuf(new ByteArrayInputStream(data, 4, data.length - 4), body).decode();
		return body.toByteArray();
	}

	private static byte[] pack(byte[] body) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write("PElz".getBytes());
		new Lzhuf(new ByteArrayInputStream(body), out).encode();
		return out.toByteArray();
	}

	private void assertRefused(byte[] data, String reason) throws Exception {
		try {
			decompress(data);
			fail("accepted: " + reason);
		} catch (UpdatePackageException e) {
			assertTrue(e.getMessage(), e.getMessage().contains(reason));
		}
	}

	/** Wrong mark, wrong identification, a changed byte (CRC), a cut package: each refused with its reason. */
	@Test
	public void refusesCorruptedPackages() throws Exception {
		byte[] good = makeUpdatePackage();
		byte[] badMark = good.clone();
		// Changing the first byte of the mark is caught before any decoding.
		badMark[0] = 'X';
		assertRefused(badMark, "Unknown LZH header");

		byte[] body = unpack(good);
		byte[] badId = body.clone();
		// Flipping the lowest bit of body byte 3 breaks the identification, which is refused with
		// its own message rather than as a CRC error.
		badId[3] ^= 1;
		assertRefused(pack(badId), "Unknown header");

		byte[] badContent = body.clone();
		// A byte 10 from the end is changed and coded again, so decoding succeeds and only the CRC
		// check can notice it.
		badContent[badContent.length - 10] ^= 1;
		assertRefused(pack(badContent), "CRC32 does not match");
		assertFalse(new File(tmp.getRoot(), "imported.PEupd").exists());
		assertFalse(new File(tmp.getRoot(), "imported.PEupd.Index").exists());

		byte[] badCrc = body.clone();
		// The last body byte gets its high bit flipped; the cast is needed because 0x80 does not
		// fit a signed byte.
		badCrc[badCrc.length - 1] ^= (byte) 0x80;
		assertRefused(pack(badCrc), "CRC32 does not match");

		// A body cut to its first 60 bytes must end the read early, not fail on the CRC.
		assertRefused(pack(Arrays.copyOf(body, 60)), "Unexpected end");
	}
}
