/*
 * Gathers the .xlkr toolchain description files that match the build tools set in an Eclipse
 * project, and uses them to produce symbols, symbol-to-toolchain mappings and updates to the build
 * settings. The constructor builds the supported-compiler list and a BuildSettingsReader.
 * readLkrFiles must run first to fill the shared files vector, which getSymbols,
 * getSymbolToolchainMapping and updateToolchainSettings then walk in order. createRuntimeLkr
 * appends one more file that carries only a mapping.
 */
package com.lorridor.core.compiler;

import com.lorridor.configuration.debug.PEDebug;
import com.lorridor.core.CPU;
import com.lorridor.core.PEApi;
import com.lorridor.core.PECoreActivator;
import com.lorridor.core.PEinterface.IPEProject;
import com.lorridor.debug.Logging;
import com.lorridor.utils.NonNull;

import java.io.File;
import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.eclipse.core.resources.IProject;
import org.jdom.Document;
import org.jdom.Element;

public class LkrReader {

	@NonNull
	private final static String XLKR_UNKNOWN_TOOLCHAIN_SYMBOL = "PE_G_XLKR_Unknown_Toolchain";

	@NonNull
	private final static String XLKR_UNKNOWN_TOOLCHAIN_VALUE = "unknown";

	@NonNull
	public final static String XLKR_RUNTIME_MAPPINGS_SYMBOLS = "PE_G_4PEx_ToolChain_Compiler_Runtime_Symbols";

	@NonNull
	public final static String XLKR_RUNTIME_MAPPINGS_OPTIONS = "PE_G_4PEx_ToolChain_Compiler_Runtime_Options";

	@NonNull
	private IProject project;

	@NonNull
	private Object caller;

	private BuildSettingsReader settingsReader;

	private SupportedCompilers supportedCompilers;

	private Vector<LkrFile> files;

	public LkrReader(@NonNull IProject project, @NonNull Object caller) {
		this.project = project;
		this.caller = caller;
		// Supported tools are listed with the same package filter that loadLkrFile later uses, so
		// a tool counted as supported is looked up in the same packages.
		this.supportedCompilers = new SupportedCompilers(getPackageFilter(caller));
		this.settingsReader = new BuildSettingsReader(this.project);
		this.files = new Vector<LkrFile>();
	}

	@NonNull
	private static Object getPackageFilter(@NonNull Object obj) {
		CPU activeCpu = null;

		if (obj instanceof IPEProject) {
			IPEProject prj = (IPEProject) obj;
			activeCpu = prj.getActiveCpu();
		}
		// The project's active CPU is the filter when there is one; otherwise the caller object
		// itself is passed on.
		return activeCpu != null ? activeCpu : obj;
	}

	private boolean isThisCompilerApplicable(String compilerId) {
		return this.supportedCompilers.isSupported(compilerId);
	}

	public void readLkrFiles() {
		// Clearing first keeps repeated calls from duplicating entries, and it also drops any file
		// added earlier by createRuntimeLkr.
		clearLkrFiles();

		// Returning here leaves files empty, so getSymbols will then add only the
		// unknown-toolchain placeholder.
		if (!supportedCompilers.isAnyCompilerSupported()) {
			if (PECoreActivator.DEBUG_XLKR)
				Logging.log("No compiler supported, no XLKR file loaded.", "com.freescale.lorridor.core");
			return;
		}

		// Only tool ids from the project's build settings that also have an .xlkr file among the
		// supported ones get loaded; the others are logged in debug mode.
		String compilerIds[] = settingsReader.getAllToolsIds();
		for (String id : compilerIds) {
			if (isThisCompilerApplicable(id)) {
				if (PECoreActivator.DEBUG_XLKR)
					Logging.log("Reading the XLKR file for tool: " + id, "com.freescale.lorridor.core");
				LkrFile lkr = loadLkrFile(id);

				if (lkr != null) {
					this.files.add(lkr);
				}
			} else if (PECoreActivator.DEBUG_XLKR) {
				Logging.log(MessageFormat.format("No XLKR file for tool {0}", id), "com.freescale.lorridor.core");
			}
		}

		if (files.isEmpty() && PEDebug.isFSLdebug()) {
			Logging.log("{{INTERNAL}} No XLKR file matched for build tools selected in the Eclipse project.",
					"com.freescale.lorridor.core");
			return;
		}
	}

	private LkrFile loadLkrFile(String toolId) {
		// For example, tool id "abc" on a system with '/' as separator gives
		// "Config/Compiler/abc.xlkr".
		String fileName = "Config" + File.separator + "Compiler" + File.separator + toolId + ".xlkr";
		Document doc = PEApi.getPEApplicationNonNull().getSystemFileAsDocument(getPackageFilter(this.caller),
				fileName);

		if (doc != null) {
			Element root = doc.getRootElement();
			LkrFile lkr = new LkrFile();
			lkr.load(root);
			return lkr;
		} else {
			Logging.log("XLKR file: malformed XML or not readable: " + fileName, "com.freescale.lorridor.core");
			return null;
		}
	}

	private void clearLkrFiles() {
		this.files.clear();
		return;
	}

	/**
	 * Each loaded file writes into the caller's table in load order; an exception from one file is
	 * printed and the remaining files are still processed.
	 */
	public void getSymbols(Hashtable<String, String> resultSymbols) {
		for (LkrFile lkr : files) {
			try {
				lkr.defineSymbols(resultSymbols, settingsReader);
			} catch (Exception e) {
				System.out.println("Failed defining symbols from xLkr file:" + lkr.getName());
				e.printStackTrace();
			}
		}

		// With no files loaded, a single placeholder symbol marks the toolchain as "unknown".
		if (files.isEmpty()) {
			resultSymbols.put(XLKR_UNKNOWN_TOOLCHAIN_SYMBOL, XLKR_UNKNOWN_TOOLCHAIN_VALUE);
		}
	}

	public Hashtable<String, String> getSymbolToolchainMapping() {
		Hashtable<String, String> result = new Hashtable<String, String>();

		for (LkrFile lkr : files) {
			// putAll runs in file order, so for a symbol present in several files the last file's
			// entry wins; the runtime file from createRuntimeLkr is appended last.
			result.putAll(lkr.getMapping());
		}

		return result;
	}

	public Set<String> getSymbolToolchainMappingSymbols() {
		return getSymbolToolchainMapping().keySet();
	}

	public void updateToolchainSettings(Map<String, Object> newSettings,
			Map<String, Object> previousSettings) {

		if (newSettings.size() == 0 && previousSettings.size() == 0)
			return;

		boolean changed = false;
		// make sure that all previous settings keys (symbols) are present also in the
		// new one
		// with an empty String or empty String array as the respective value
		for (String symbol : previousSettings.keySet()) {
			// Example: previous holds X mapped to a String array and new lacks X, so new gets X
			// mapped to an empty array; removed symbols thus reach the files as cleared values.
			// The caller's newSettings map is changed in place.
			if (newSettings.get(symbol) == null) {
				newSettings.put(symbol, previousSettings.get(symbol) instanceof String[] ? new String[] {} : "");
			}
		}

		for (LkrFile lkr : files) {
			// The non-short-circuit |= makes every file apply its update even after an earlier one
			// reported a change.
			changed |= lkr.updateToolchainSettings(newSettings, previousSettings, settingsReader);
		}

		if (changed) {
			// Build info is saved once, and only when at least one file reported a change.
			settingsReader.saveBuildInfo(true);
		}
		if (PECoreActivator.DEBUG_XLKR)
			Logging.log(changed ? "Build tools changed and saved" : "Build tools not changed",
					"com.freescale.lorridor.core");
	}

	public void createRuntimeLkr(@NonNull Hashtable<String, String> mapping) {
		// name the file
		// make sure it is the last file in the collection
		LkrFile runtimeLkr = new LkrFile();
		runtimeLkr.setName("processor.expert.runtime.xlkr");
		runtimeLkr.setMapping(mapping);
		this.files.add(runtimeLkr);
	}
}
