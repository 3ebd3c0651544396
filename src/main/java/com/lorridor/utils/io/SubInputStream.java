package com.lorridor.utils.io;

import java.io.EOFException;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Input stream over a part of another stream: the given number of bytes starting at the given
 * offset, e.g. one file stored in a package file. Closing it closes the underlying stream.
 */
public class SubInputStream extends FilterInputStream {

	/** Bytes left to read from the part */
	private long remaining;

	/**
	 * Skips the underlying stream to the start of the part.
	 * @param in underlying stream, positioned at its start
	 * @param offset position of the part in the underlying stream
	 * @param size length of the part in bytes
	 * @throws IOException if the stream cannot be read or ends before offset
	 */
	public SubInputStream(InputStream in, long offset, long size) throws IOException {
		super(in);
		long toSkip = offset;
		// A skip may move less than asked, so it is repeated until the offset is reached.
		while (toSkip > 0) {
			long skipped = in.skip(toSkip);
			if (skipped <= 0) {
				// skip may stop early; a read tells whether the stream has ended
				if (in.read() < 0) {
					throw new EOFException("Stream ends before offset " + offset); //$NON-NLS-1$
				}
				// The byte taken by read counts as one skipped byte.
				skipped = 1;
			}
			toSkip -= skipped;
		}
		// The size is not checked against the underlying stream. If that stream ends first, reads
		// return -1 while bytes are still counted as remaining.
		this.remaining = size;
	}

	@Override
	public int read() throws IOException {
		if (remaining <= 0) {
			return -1;
		}
		int b = in.read();
		if (b >= 0) {
			remaining--;
		}
		return b;
	}

	@Override
	public int read(byte[] b, int off, int len) throws IOException {
		if (len == 0) {
			return 0;
		}
		if (remaining <= 0) {
			return -1;
		}
		// The length is capped so that no byte past the part is read. The cast fits because the
		// minimum is at most len.
		int n = in.read(b, off, (int) Math.min(len, remaining));
		if (n > 0) {
			remaining -= n;
		}
		return n;
	}

	@Override
	public long skip(long n) throws IOException {
		long skipped = in.skip(Math.min(n, remaining));
		if (skipped > 0) {
			remaining -= skipped;
		}
		return skipped;
	}

	@Override
	public int available() throws IOException {
		// The cast fits because the minimum is at most in.available(), which is an int.
		return (int) Math.min(in.available(), remaining);
	}

	@Override
	public boolean markSupported() {
		// Mark is refused because remaining is not saved, so a reset of the underlying stream
		// would leave the count wrong.
		return false;
	}

	@Override
	public synchronized void mark(int readlimit) {
		// not supported
	}

	@Override
	public synchronized void reset() throws IOException {
		throw new IOException("mark/reset not supported"); //$NON-NLS-1$
	}
}
