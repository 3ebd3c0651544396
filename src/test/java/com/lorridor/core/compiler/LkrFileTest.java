/*
 * Tests how LkrFile turns a linker-settings XML document into symbols and writes changed symbols
 * back to build options. Each test builds the XML with load and define, then works against
 * Settings, an in-memory BuildSettingsReader whose options map stands in for the project's build
 * options. defineSymbols reads options from Settings into a Hashtable, and updateToolchainSettings
 * writes through the Settings write and modify methods, which the tests then inspect in the same
 * map.
 */
package com.lorridor.core.compiler;

import static org.junit.Assert.*;

import java.io.StringReader;
import java.lang.reflect.Proxy;
import java.security.InvalidParameterException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.jdom.input.SAXBuilder;
import org.junit.Test;

/** Job 18: linker settings (*.xlkr): symbols defined from build options, symbols written back to options. */
public class LkrFileTest {

	/** Build options of a project in configuration MK60_Debug without a preference file */
	static class Settings extends BuildSettingsReader {
		final Map<String, Object> options = new HashMap<>();

		Settings() {
			super(project());
		}

		/**
		 * Any method called on the project proxy returns the file proxy, and every method of the
		 * file proxy returns FALSE, so a check such as exists() answers false.
		 */
		private static IProject project() {
			ClassLoader cl = LkrFileTest.class.getClassLoader();
			Object prefs = Proxy.newProxyInstance(cl, new Class<?>[] { IFile.class }, (o, m, a) -> Boolean.FALSE);
			return (IProject) Proxy.newProxyInstance(cl, new Class<?>[] { IProject.class }, (o, m, a) -> prefs);
		}

		@Override
		public String getConfigurationName() {
			return "MK60_Debug";
		}

		@Override
		public String readStringOption(String id) {
			return (String) options.get(id);
		}

		@Override
		public Boolean readBooleanOption(String id) {
			return (Boolean) options.get(id);
		}

		@Override
		public boolean isBooleanOption(String id) {
			return options.get(id) instanceof Boolean;
		}

		/**
		 * Returns true only when the stored value changes; the first write of an id also counts,
		 * because put returns null and null never equals the value.
		 */
		@Override
		public boolean writeBooleanOption(String id, boolean value) {
			return !Boolean.valueOf(value).equals(options.put(id, value));
		}

		@Override
		public boolean writeStringOption(String id, String value, boolean activeOnly) {
			return !value.equals(options.put(id, value));
		}

		@Override
		public boolean modifyIncludePathAdv(String id, String[] remove, String[] add, boolean first, boolean activeOnly) {
			// Records the call as removed and added entries joined by semicolons, e.g. remove
			// {"a"} and add {"b"} give "a->b"; a null remove gives "->b".
			options.put(id, String.join(";", remove == null ? new String[0] : remove) + "->" + String.join(";", add));
			return true;
		}
	}

	private static LkrFile load(String defines, String mapping) throws Exception {
		// Every document gets tooltype linker, which the first test reads back through
		// getToolType.
		String xml = "<xlkr><tooltype>linker</tooltype><define_symbols>" + defines + "</define_symbols>" + mapping + "</xlkr>";
		LkrFile lkr = new LkrFile();
		lkr.load(new SAXBuilder().build(new StringReader(xml)).getRootElement());
		return lkr;
	}

	private static String define(String symbol, String inner) {
		return "<define_symbol><symbol>" + symbol + "</symbol>" + inner + "</define_symbol>";
	}

	/** A linker file read as the generator reads it: symbols from options, and symbols written back through the mapping. */
	@Test
	public void symbolsFromAndToBuildOptions() throws Exception {
		LkrFile lkr = load(define("Heap", "<option_id>heap</option_id>") + define("Mcu", "<default>${CW_MCU_Name}</default>"),
				"<symbol_mapping><map symbol='Heap' id='heap'/><map symbol='Inc' id='paths'/></symbol_mapping>");
		Settings settings = new Settings();
		settings.options.put("heap", "0x400");
		Hashtable<String, String> symbols = new Hashtable<>();
		lkr.defineSymbols(symbols, settings);
		assertEquals("0x400", symbols.get("Heap"));
		// With configuration MK60_Debug, the test expects ${CW_MCU_Name} to resolve to MK60.
		assertEquals("MK60", symbols.get("Mcu"));
		assertEquals("linker", lkr.getToolType());

		Map<String, Object> now = new HashMap<>();
		now.put("Heap", "0x800");
		now.put("Inc", new String[] { "b" });
		now.put("Unmapped", "x");
		Map<String, Object> before = new HashMap<>();
		before.put("Inc", new String[] { "a" });
		// Heap changed as a string and is written to option heap; Inc is an array, so the path
		// modification gets before {"a"} as removed and now {"b"} as added.
		assertTrue(lkr.updateToolchainSettings(now, before, settings));
		assertEquals("0x800", settings.options.get("heap"));
		assertEquals("a->b", settings.options.get("paths"));
		// Unmapped has no map element, so no option is written for it.
		assertFalse(settings.options.containsKey("Unmapped"));
	}

	/** Conditions (last satisfied wins, contains looks for the value in the tested text), default, then the option value. */
	@Test
	public void conditionsDefaultAndOptionValue() throws Exception {
		String ifs = "<default>none</default><if><equals>x</equals><define>EQ</define></if><if><contains>xyz</contains><define>CT</define></if>";
		LkrFile lkr = load(define("A", "<option_id>a</option_id>" + ifs) + define("Flag", "<option_id type='boolean'>f</option_id>"
				+ "<if><equals>false</equals><define>off</define></if>") + define("Plain", "<option_id>p</option_id>"), "");
		Settings settings = new Settings();
		settings.options.put("p", "value");
		Hashtable<String, String> symbols = new Hashtable<>();
		// For "x" both conditions hold (equals x, and "xyz" contains "x"), and the later one wins,
		// giving CT. For "yz" only contains holds, giving CT. For "q" none holds, so the default
		// none remains.
		String[][] cases = { { "x", "CT" }, { "yz", "CT" }, { "q", "none" } };
		for (String[] c : cases) {
			settings.options.put("a", c[0]);
			lkr.defineSymbols(symbols, settings);
			assertEquals(c[0], c[1], symbols.get("A"));
		}
		// Option f is never put in the map, yet the test expects its false condition to hold.
		assertEquals("off", symbols.get("Flag"));
		assertEquals("value", symbols.get("Plain"));
	}

	/** Variables: configuration name, environment, unknown kept literally; regex applied after them; undefined option gives no symbol. */
	@Test
	public void variablesAndRegex() throws Exception {
		LkrFile lkr = load(define("Cfg", "<default>${ConfigurationName}</default>")
				+ "<define_symbol regex='^(\\w+)_Debug$' replacement='$1-dbg'><symbol>Short</symbol><default>${ConfigurationName}</default></define_symbol>"
				+ define("Path", "<default>${system:PATH}</default>") + define("Unknown", "<default>${Nope}</default>")
				+ define("Missing", "<option_id>none</option_id>"), "");
		Hashtable<String, String> symbols = new Hashtable<>();
		lkr.defineSymbols(symbols, new Settings());
		assertEquals("MK60_Debug", symbols.get("Cfg"));
		// The regex runs on the resolved value: MK60_Debug matches, and $1-dbg turns it into
		// MK60-dbg.
		assertEquals("MK60-dbg", symbols.get("Short"));
		assertEquals(System.getenv("PATH"), symbols.get("Path"));
		assertEquals("${Nope}", symbols.get("Unknown"));
		// Option none is absent, so readStringOption gives null, and no key is expected.
		assertFalse(symbols.containsKey("Missing"));
	}

	/** A symbol value of another type than String or String[] is refused. */
	@Test(expected = InvalidParameterException.class)
	public void refusesOtherValueTypes() throws Exception {
		Map<String, Object> now = new HashMap<>();
		// An Integer is neither String nor String[].
		now.put("Heap", 1);
		load("", "<symbol_mapping><map symbol='Heap' id='heap'/></symbol_mapping>").updateToolchainSettings(now, new HashMap<>(), new Settings());
	}
}
