/*
 * This class handles plain (not encoded) system files only: decoding gives the bytes of the
 * file unchanged, encoding writes them unchanged, and every file reports the plain code type.
 */
package com.lorridor.encryption;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Reads and writes the content of a system file. Only the plain form is handled.
 */
public class HaRF {

	/**
	 * @param dir system directory the file belongs to (may be empty or null)
	 * @param fileName name of the file relative to dir, with backslash separators
	 */
	public HaRF(String dir, String fileName) {
		// the plain form does not depend on the file location
	}

	/**
	 * @param in content of the file
	 * @return the code type of the file; a plain file gives 0, none of the bits that mark a file
	 *         as encoded
	 */
	public int getEncodeType(InputStream in) {
		// The stream is not read, so its position stays where it was.
		return 0;
	}

	/**
	 * Reads the file content to its end.
	 * @param in content of the file
	 * @return the decoded bytes of the file, for a plain file the bytes unchanged
	 */
	public byte[] HaRFDecode(InputStream in) throws IOException {
		// The whole file is held in memory, and the stream is left open.
		return readStreamToByteArray(in);
	}

	/**
	 * Writes the content of in to out in the plain form, which {@link #HaRFDecode(InputStream)}
	 * reads back.
	 */
	public void HaRFEncode(InputStream in, OutputStream out) throws IOException {
		// Copies up to the end of in and leaves both streams open. Nothing is flushed here.
		in.transferTo(out);
	}

	/**
	 * Reads the stream to its end; the stream is not closed.
	 */
	public static byte[] readStreamToByteArray(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		in.transferTo(out);
		return out.toByteArray();
	}
}
