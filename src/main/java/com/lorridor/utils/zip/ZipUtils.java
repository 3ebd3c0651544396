package com.lorridor.utils.zip;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Zip archives whose entries are plain files without directories.
 */
public class ZipUtils {

	/**
	 * Extracts every file entry of the archive into targetDir under its name without the entry's
	 * directory part; directory entries are skipped. Extracted files get the time of their entry.
	 * @param zip archive to read; it is not closed
	 * @param targetDir directory to extract to
	 * @param overwrite true to replace files already in targetDir, false to keep them
	 */
	public static void extractZipFlat(ZipInputStream zip, File targetDir, boolean overwrite) throws IOException {
		ZipEntry entry;
		while ((entry = zip.getNextEntry()) != null) {
			if (entry.isDirectory())
				continue;
			String name = entry.getName();
			// Keeps the text after the last '/' or '\', e.g. "a/b\c.txt" gives "c.txt"; entries of
			// the same name in different folders land in one file.
			name = name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1);
			File target = new File(targetDir, name);
			if (!overwrite && target.exists())
				continue;
			try (OutputStream out = new FileOutputStream(target)) {
				// Copies only the current entry; the stream reports its end at the end of the
				// entry.
				zip.transferTo(out);
			}
			// -1 means the entry carries no time.
			if (entry.getTime() != -1)
				target.setLastModified(entry.getTime());
		}
	}

	/**
	 * Adds each file as an entry named by the file name only, with the file's modification time.
	 * @param zip archive to write to; it is not closed
	 * @param files files to add
	 */
	public static void putFilesToZipFlat(ZipOutputStream zip, File[] files) throws IOException {
		for (File f : files) {
			// Files of the same name from different folders give a duplicate entry, which
			// ZipOutputStream rejects with ZipException.
			ZipEntry entry = new ZipEntry(f.getName());
			entry.setTime(f.lastModified());
			zip.putNextEntry(entry);
			try (InputStream in = new FileInputStream(f)) {
				in.transferTo(zip);
			}
			zip.closeEntry();
		}
	}
}
