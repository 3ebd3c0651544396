package com.lorridor.compress;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

/**
 * LZHUF compression: LZSS over a 4096-byte ring buffer whose characters and match lengths are
 * coded by an adaptive Huffman tree, and whose match positions are coded by a fixed code for
 * their upper 6 bits followed by their lower 6 bits.
 * <p>
 * Stream: the original size as 4 bytes, least significant first, then the codes as a bit stream,
 * most significant bit of each byte first, the last byte filled up with zero bits.
 */
public class Lzhuf {

	/** size of the ring buffer */
	private static final int N = 4096;
	/** size of the lookahead, the longest match */
	private static final int F = 60;
	/** a match is coded only when longer than this */
	private static final int THRESHOLD = 2;
	/** symbols of the tree: 256 characters, then the match lengths THRESHOLD + 1 to F */
	private static final int N_CHAR = 256 - THRESHOLD + F;
	/** nodes of the tree */
	private static final int T = N_CHAR * 2 - 1;
	/** index of the root */
	private static final int R = T - 1;
	/** the tree is rebuilt with halved frequencies when the root reaches this */
	private static final int MAX_FREQ = 0x8000;
	/** candidates at most looked at for one match */
	private static final int MAX_CHAIN = 256;

	/** code length of the upper 6 bits of a position */
	private static final int[] P_LEN = new int[64];
	/** code of the upper 6 bits of a position, left-aligned in 8 bits */
	private static final int[] P_CODE = new int[64];
	/** upper 6 bits of a position by the first 8 bits read */
	private static final int[] D_CODE = new int[256];
	/** code length by the first 8 bits read */
	private static final int[] D_LEN = new int[256];

	static {
		// canonical prefix code: 1 code of 3 bits, 3 of 4, 8 of 5, 12 of 6, 24 of 7 and 16 of 8
		int[] count = { 1, 3, 8, 12, 24, 16 };
		int i = 0;
		int code = 0;
		// The code lengths fill the code space exactly (1/8 + 3/16 + 8/32 + 12/64 + 24/128 +
		// 16/256 = 1), so every 8-bit value gets a D_CODE and a D_LEN entry.
		for (int len = 3; len <= 8; len++) {
			for (int k = 0; k < count[len - 3]; k++, i++, code++) {
				P_LEN[i] = len;
				P_CODE[i] = code << (8 - len);
				for (int j = 0; j < 1 << (8 - len); j++) {
					D_CODE[P_CODE[i] + j] = i;
					D_LEN[P_CODE[i] + j] = len;
				}
			}
			code <<= 1;
		}
	}

	private final InputStream in;
	private final OutputStream out;

	/** frequencies of the nodes, in nondecreasing order; freq[T] is a stop mark */
	private final int[] freq = new int[T + 1];
	/** parent of each node; prnt[T + c] is the leaf of symbol c */
	private final int[] prnt = new int[T + N_CHAR];
	/** first son of each node (the second is the next node); T + c for the leaf of symbol c */
	private final int[] son = new int[T];

	/** bits of one code, from the leaf up */
	private final int[] path = new int[T];

	private int bitBuf;
	private int bitCount;

	/**
	 * @param in stream to read from
	 * @param out stream to write to; it is flushed, not closed
	 */
	public Lzhuf(InputStream in, OutputStream out) {
		this.in = in;
		this.out = out;
	}

	/**
	 * Compresses the input, read to its end, to the output.
	 */
	public void encode() throws IOException {
		byte[] data = in.readAllBytes();
		int size = data.length;
		OutputStream o = new BufferedOutputStream(out);
		for (int i = 0; i < 4; i++)
			o.write(size >>> (8 * i));
		startHuff();
		bitBuf = 0;
		bitCount = 0;
		// hash chains of the positions with the same first 3 bytes
		int[] head = new int[1 << 12];
		Arrays.fill(head, -1);
		int[] prev = new int[N];
		int pos = 0;
		int inserted = 0;
		while (pos < size) {
			int maxLen = Math.min(F, size - pos);
			int bestLen = 0;
			int bestDist = 0;
			// This check also guarantees that the 3 bytes hash() reads lie inside data.
			if (maxLen > THRESHOLD) {
				int q = head[hash(data, pos)];
				// The distance limit keeps dist - 1 within the 12 position bits. It also ends the
				// chain before a prev slot that a newer position has reused.
				for (int chain = 0; q >= 0 && pos - q < N - F && chain < MAX_CHAIN; chain++, q = prev[q & (N - 1)]) {
					int len = 0;
					// A match may run past pos into itself. decode copies byte by byte, so such an
					// overlap repeats the recent bytes.
					while (len < maxLen && data[q + len] == data[pos + len])
						len++;
					if (len > bestLen) {
						bestLen = len;
						bestDist = pos - q;
						if (len == maxLen)
							break;
					}
				}
			}
			int next;
			if (bestLen > THRESHOLD) {
				// Length symbols start at 256: length 3 is 256 and length 60 is 313, the last
				// symbol.
				encodeChar(o, 255 - THRESHOLD + bestLen);
				encodePosition(o, bestDist - 1);
				next = pos + bestLen;
			}
			else {
				encodeChar(o, data[pos] & 0xFF);
				next = pos + 1;
			}
			// Positions inside a match are hashed too. The last two positions have no 3 bytes to
			// hash.
			for (; inserted < next && inserted + 3 <= size; inserted++) {
				int h = hash(data, inserted);
				prev[inserted & (N - 1)] = head[h];
				head[h] = inserted;
			}
			pos = next;
		}
		// The zero padding is never decoded, because decode stops once the stored size is reached.
		if (bitCount > 0)
			o.write(bitBuf << (8 - bitCount));
		// The wrapper is dropped without close, so this flush is what moves the bytes to out.
		o.flush();
	}

	/**
	 * Decompresses the input to the output. The input is read ahead beyond the end of the
	 * compressed data.
	 * @throws EOFException when the input ends before all the data are decoded
	 */
	public void decode() throws IOException {
		InputStream i = new BufferedInputStream(in);
		OutputStream o = new BufferedOutputStream(out);
		long size = 0;
		for (int k = 0; k < 4; k++)
			size |= (long) readByte(i) << (8 * k);
		startHuff();
		bitBuf = 0;
		bitCount = 0;
		byte[] ring = new byte[N];
		// Streams from encode() never refer to these spaces, because a distance never exceeds the
		// bytes already written.
		Arrays.fill(ring, 0, N - F, (byte) ' ');
		int r = N - F;
		long count = 0;
		while (count < size) {
			int c = decodeChar(i);
			if (c < 256) {
				o.write(c);
				ring[r] = (byte) c;
				r = (r + 1) & (N - 1);
				count++;
			}
			else {
				int from = (r - decodePosition(i) - 1) & (N - 1);
				int len = c - 255 + THRESHOLD;
				// The copy goes byte by byte so that an overlap works. For example, distance 1
				// with length 5 repeats the last byte 5 times.
				for (int k = 0; k < len; k++) {
					byte b = ring[(from + k) & (N - 1)];
					o.write(b);
					ring[r] = b;
					r = (r + 1) & (N - 1);
					count++;
				}
			}
		}
		o.flush();
	}

	private static int hash(byte[] data, int pos) {
		int v = (data[pos] & 0xFF) << 16 | (data[pos + 1] & 0xFF) << 8 | (data[pos + 2] & 0xFF);
		// The multiply spreads the 24 key bits into the upper bits. The shift >>> 20 keeps 12 of
		// them, 0 to 4095, which is the size of head.
		return (v * 0x9E3779B1) >>> 20;
	}

	/** Builds the initial tree: every symbol with frequency 1. */
	private void startHuff() {
		for (int i = 0; i < N_CHAR; i++) {
			freq[i] = 1;
			son[i] = i + T;
			prnt[i + T] = i;
		}
		for (int i = 0, j = N_CHAR; j <= R; i += 2, j++) {
			freq[j] = freq[i] + freq[i + 1];
			son[j] = i;
			prnt[i] = j;
			prnt[i + 1] = j;
		}
		// This is above any count update() reaches (at most MAX_FREQ), so the scan for a larger
		// frequency stops before T.
		freq[T] = 0xFFFF;
		// 0 ends the climb in update(). Node 0 always holds the lowest frequency, a leaf's, since
		// an internal node is at least twice the lowest leaf, so no node but the root has parent
		// 0.
		prnt[R] = 0;
	}

	/** Rebuilds the tree from the leaves with their frequencies halved. */
	private void reconst() {
		int j = 0;
		for (int i = 0; i < T; i++) {
			if (son[i] >= T) {
				// Rounding up keeps every leaf at 1 or more: 3 becomes 2 and 1 stays 1.
				freq[j] = (freq[i] + 1) / 2;
				son[j] = son[i];
				j++;
			}
		}
		// join the two lowest nodes not yet joined, and put their parent in frequency order
		for (int i = 0; j < T; i += 2, j++) {
			int f = freq[i] + freq[i + 1];
			int k = j;
			while (f < freq[k - 1])
				k--;
			System.arraycopy(freq, k, freq, k + 1, j - k);
			System.arraycopy(son, k, son, k + 1, j - k);
			freq[k] = f;
			son[k] = i;
		}
		// Nodes moved during the insertion, so all parent links are rebuilt. A leaf son (>= T) has
		// only the one link prnt[T + c].
		for (int i = 0; i < T; i++) {
			int k = son[i];
			prnt[k] = i;
			if (k < T)
				prnt[k + 1] = i;
		}
	}

	/**
	 * Counts one more occurrence of symbol c, moving each node whose frequency grows past the
	 * following nodes to after them, so the frequencies stay in order.
	 */
	private void update(int c) {
		if (freq[R] == MAX_FREQ)
			reconst();
		c = prnt[c + T];
		do {
			int k = ++freq[c];
			int l = c + 1;
			// The scan never reaches c's parent, whose frequency is at least the old count plus
			// the sibling's, that is k.
			if (k > freq[l]) {
				while (k > freq[l + 1])
					l++;
				// exchange node c with node l
				freq[c] = freq[l];
				freq[l] = k;
				int i = son[c];
				prnt[i] = l;
				if (i < T)
					prnt[i + 1] = l;
				int j = son[l];
				son[l] = i;
				prnt[j] = c;
				if (j < T)
					prnt[j + 1] = c;
				son[c] = j;
				c = l;
			}
			c = prnt[c];
		} while (c != 0);
	}

	private void encodeChar(OutputStream o, int c) throws IOException {
		// the path from the leaf up to the root, coded from the root down
		int len = 0;
		for (int k = prnt[c + T]; k != R; k = prnt[k])
			path[len++] = k - son[prnt[k]];
		while (len > 0)
			putBits(o, 1, path[--len]);
		// decodeChar updates after the same symbol, which keeps both trees equal.
		update(c);
	}

	private void encodePosition(OutputStream o, int p) throws IOException {
		int upper = p >> 6;
		putBits(o, P_LEN[upper], P_CODE[upper] >> (8 - P_LEN[upper]));
		putBits(o, 6, p & 0x3F);
	}

	private int decodeChar(InputStream i) throws IOException {
		int c = son[R];
		while (c < T)
			c = son[c + getBits(i, 1)];
		c -= T;
		update(c);
		return c;
	}

	private int decodePosition(InputStream i) throws IOException {
		// Eight bits are read even for shorter codes. With len 3, 5 of the lower bits are already
		// in v, so 1 more is read; with len 8 none are, so 6 are read.
		int v = getBits(i, 8);
		int upper = D_CODE[v];
		int len = D_LEN[v];
		// 8 - len bits of the lower 6 bits are read already
		v = (v << (len - 2)) | getBits(i, len - 2);
		return upper << 6 | (v & 0x3F);
	}

	/** Writes the n lowest bits of v, the highest first. */
	private void putBits(OutputStream o, int n, int v) throws IOException {
		while (n-- > 0) {
			bitBuf = (bitBuf << 1) | ((v >> n) & 1);
			if (++bitCount == 8) {
				o.write(bitBuf);
				bitBuf = 0;
				bitCount = 0;
			}
		}
	}

	private int getBits(InputStream i, int n) throws IOException {
		int v = 0;
		while (n-- > 0) {
			if (bitCount == 0) {
				bitBuf = readByte(i);
				bitCount = 8;
			}
			v = (v << 1) | ((bitBuf >> --bitCount) & 1);
		}
		return v;
	}

	private static int readByte(InputStream i) throws IOException {
		int b = i.read();
		if (b < 0)
			throw new EOFException("Unexpected end of LZHUF stream"); //$NON-NLS-1$
		return b;
	}
}
