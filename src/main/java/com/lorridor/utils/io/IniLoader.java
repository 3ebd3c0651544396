package com.lorridor.utils.io;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Sequential reader of INI text: "[SECTION]" lines, each followed by "key=value" lines. Blank
 * lines are skipped and lines are trimmed. The reader moves forward only: a keyed read takes the
 * next line if it has the expected key and otherwise leaves it for the next read, so the items of
 * a section are read in their order and optional items can be left out. The items of a section
 * end at the next section line; files like package indexes and CPU databases close with an
 * "[_end_]" section.
 */
public class IniLoader {

	private final BufferedReader reader;

	/** Next line not yet consumed (trimmed, not blank), or null when not read ahead yet */
	private String nextLine;

	/** True when the end of the text was reached */
	private boolean eof;

	/** True when some line has been consumed already */
	private boolean started;

	/**
	 * @param reader INI text; it is not closed by this loader
	 */
	public IniLoader(Reader reader) {
		// Wraps only when needed, so a reader that is already buffered is used as given and its
		// readLine drives the loader.
		this.reader = reader instanceof BufferedReader ? (BufferedReader) reader : new BufferedReader(reader);
	}

	/**
	 * @param stream INI text in the default charset; it is not closed by this loader
	 */
	public IniLoader(InputStream stream) {
		this(new InputStreamReader(stream));
	}

	/**
	 * Moves to the next section: skips the remaining items of the current section and reads the
	 * section line.
	 * @return the section name without brackets, or null at the end of the text
	 * @throws IllegalStateException if the text cannot be read
	 */
	public String readSection() {
		try {
			String line;
			// Every line up to and including the next section line is consumed, so later keyed
			// reads start at the first item of that section.
			while ((line = peekLine()) != null) {
				consumeLine();
				if (isSectionLine(line)) {
					// The name is trimmed inside the brackets: "[ CPU ]" gives "CPU", and "[]"
					// gives an empty name.
					return line.substring(1, line.length() - 1).trim();
				}
			}
			return null;
		} catch (IOException e) {
			throw new IllegalStateException("Cannot read INI text: " + e.getMessage(), e); //$NON-NLS-1$
		}
	}

	/**
	 * Reads the next line of the current section whatever it holds.
	 * @return the whole line, or null at the end of the section (the section line is not read)
	 */
	public String readString() throws IOException {
		// The section line is left unread so that readSection can still find it.
		if (isSectionEnd()) {
			return null;
		}
		return consumeLine();
	}

	/**
	 * Reads the value of the next line if that line has the given key.
	 * @param key expected key (case is ignored)
	 * @return the value, or null if the next line has another key or the section ends (nothing is
	 *         read then)
	 */
	public String readString(String key) throws IOException {
		// On a mismatch nothing is consumed, so an optional item that is left out does not shift
		// the following reads.
		if (!isCorrectLine(key)) {
			return null;
		}
		return getValue(consumeLine());
	}

	/**
	 * Like {@link #readString(String)}, with a default.
	 * @return the value, or defaultValue if the next line does not have the key
	 */
	public String readString(String key, String defaultValue) throws IOException {
		String value = readString(key);
		return value != null ? value : defaultValue;
	}

	/**
	 * Reads the decimal value of the next line, which must have the given key.
	 * @throws IOException if the next line does not have the key
	 * @throws NumberFormatException if the value is not a number
	 */
	public int readInt(String key) throws IOException {
		return Integer.parseInt(readRequiredString(key));
	}

	/**
	 * Reads the decimal value of the next line, which must have the given key.
	 * @throws IOException if the next line does not have the key
	 * @throws NumberFormatException if the value is not a number
	 */
	public long readLong(String key) throws IOException {
		return Long.parseLong(readRequiredString(key));
	}

	/**
	 * @param key key (case is ignored)
	 * @return true if the next line of the current section has the given key; nothing is read
	 */
	public boolean isCorrectLine(String key) throws IOException {
		if (isSectionEnd()) {
			return false;
		}
		// A line without "=" has the whole line as its key, so a bare line "KEY" matches the key
		// "KEY".
		return key.equalsIgnoreCase(getKey(peekLine()));
	}

	/**
	 * @return true if the current section has no more lines (a section line or the end of the
	 *         text follows)
	 */
	public boolean isSectionEnd() throws IOException {
		String line = peekLine();
		return line == null || isSectionLine(line);
	}

	/**
	 * Reads all remaining items of the current section. At the start of the text a leading
	 * section line is read first, so the items of the first section are returned.
	 * @return the items, key to value, in their order; a line without "=" gives an empty value
	 */
	public Map<String, String> readValuesToMap() throws IOException {
		Map<String, String> values = new LinkedHashMap<String, String>();
		// The leading section line is skipped only before any line has been consumed. Later, a
		// section line ends the current section, and the map is then empty.
		if (!started && peekLine() != null && isSectionLine(peekLine())) {
			consumeLine();
		}
		while (!isSectionEnd()) {
			String line = consumeLine();
			// A repeated key keeps its first position in the map but takes the later value.
			values.put(getKey(line), getValue(line));
		}
		return values;
	}

	private String readRequiredString(String key) throws IOException {
		String value = readString(key);
		if (value == null) {
			// The line that did not match is still unread, so the message shows it, or null at the
			// end of the text.
			throw new IOException("INI item \"" + key + "\" expected, found: " + peekLine()); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return value.trim();
	}

	/** @return the next line without consuming it, or null at the end of the text */
	private String peekLine() throws IOException {
		// Blank lines are dropped here. Once the reader has returned null it is not read again.
		while (nextLine == null && !eof) {
			String line = reader.readLine();
			if (line == null) {
				eof = true;
			} else if (!line.trim().isEmpty()) {
				nextLine = line.trim();
			}
		}
		return nextLine;
	}

	/** @return the next line, which is consumed, or null at the end of the text */
	private String consumeLine() throws IOException {
		String line = peekLine();
		nextLine = null;
		started = true;
		return line;
	}

	private static boolean isSectionLine(String line) {
		return line.startsWith("[") && line.endsWith("]"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	private static String getKey(String line) {
		// The text is split at the first "=", so "a=b=c" gives the key "a" and the value "b=c".
		int i = line.indexOf('=');
		return (i < 0 ? line : line.substring(0, i)).trim();
	}

	private static String getValue(String line) {
		int i = line.indexOf('=');
		return i < 0 ? "" : line.substring(i + 1).trim(); //$NON-NLS-1$
	}
}
