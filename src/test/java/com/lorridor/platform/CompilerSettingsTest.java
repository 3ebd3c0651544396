/*
 * Tests reading compiler descriptions (*.cmplr), loading a processor's destination compiler, and
 * reading and writing build and linker settings in a project's .cproject. The test compiler files
 * go straight into the system compiler directory with a "ptb" prefix, so tearDown deletes them
 * again, along with the project p whenever a test set it. cproject builds a project with two
 * configurations, debug active, each with one tool holding a string option and an include-path
 * option; the last two tests share it. BuildSettingsReader and LkrReader both work on that file,
 * and the tests check the file text after each write.
 */
package com.lorridor.platform;

import static org.junit.Assert.*;

import com.lorridor.configuration.PEConfiguration;
import com.lorridor.core.CPU;
import com.lorridor.core.compiler.*;
import com.lorridor.packages.NullPackageFilter;

import java.io.File;
import java.util.*;

import org.eclipse.core.resources.IProject;
import org.junit.After;
import org.junit.Test;

/** Job 18: compiler descriptions (*.cmplr), linker settings (*.xlkr) and build settings in .cproject. */
public class CompilerSettingsTest {

	/**
	 * Shared system directory: anything written here is seen by every later CompilerSettingsTable,
	 * hence the cleanup by prefix.
	 */
	private final File compilers = new File(PEConfiguration.SystemDirectory, PEConfiguration.CompilerRelDirectory);
	private IProject p;

	@After
	public void tearDown() throws Exception {
		// Only files named with "ptb" are removed, so GCC and the other shipped descriptions stay.
		for (File f : compilers.listFiles())
			if (f.getName().startsWith("ptb"))
				f.delete();
		if (p != null)
			PeProjects.delete(p);
	}

	/**
	 * Wraps the given option elements in a minimal Compiler/Options document.
	 */
	private void cmplr(String file, String options) throws Exception {
		PtbFixture.write(new File(compilers, file), "<Compiler><Options>" + options + "</Options></Compiler>");
	}

	@Test
	public void compilerTable() throws Exception {
		// ptb1 has an id, a display name, a family and the SDK type, so it is found by name and
		// listed only for SDK.
		cmplr("ptb1.cmplr", "<C_Description>PtbGCC</C_Description><UI_CompilerName>Ptb GCC</UI_CompilerName>"
				+ "<C_TargetFamily>MCUX</C_TargetFamily><C_CompilerType>SDK</C_CompilerType>");
		// ptb2 has no display name and no type, and adds MCUX under a lower-case tag; it is
		// expected in the classic list for MCUX.
		cmplr("ptb2.cmplr", "<C_Description>PtbCW</C_Description><C_TargetFamily>MCUY</C_TargetFamily><c_targetfamily>MCUX</c_targetfamily>");
		// ptb3 has no C_Description, so the table is expected to hold only GCC, PtbGCC and PtbCW.
		cmplr("ptb3.cmplr", "<UI_CompilerName>No id</UI_CompilerName>");
		CompilerSettingsTable table = new CompilerSettingsTable();
		assertEquals(Set.of("GCC", "PtbGCC", "PtbCW"), table.getCompilers());
		assertEquals("ptb1", table.translateIdToFileName("PtbGCC"));
		assertEquals("PtbGCC", table.getCompilerIdByName("Ptb GCC"));
		// With no UI_CompilerName, the name reported for PtbCW is its id.
		assertEquals("PtbCW", table.getCompiler("PtbCW").getCompilerName());
		assertEquals(List.of("PtbCW"), table.getCompilerIdsByFamily("MCUX", CompilerSettingsTable.CLASSIC_PE));
		assertEquals(List.of("PtbGCC"), table.getCompilerIdsByFamily("MCUX", "SDK"));
	}

	/** A processor whose state names a destination compiler gets it from Config/Compiler. */
	@Test
	public void processorLoadsItsDestinationCompiler() throws Exception {
		// Inserts a Cpu_State naming GCC just before the closing CPU tag of the standard processor
		// text.
		p = PeProjects.create("Dest", PeProjects.pe("Dest", PeProjects.CPU.replace("</CPU>", "<Cpu_State><DestCompiler>GCC</DestCompiler></Cpu_State></CPU>")));
		CPU cpu = PeProjects.open(p).getCpus().get(0);
		// The loaded compiler points back to the processor that owns it, and the link file
		// extension "ld" comes from the GCC description.
		assertSame(cpu, cpu.getDestCompiler().getCpuOwner());
		assertEquals("ld", cpu.getLinkFileExtension());
	}

	/**
	 * One configuration with a tool of superClass ptb.tool.compiler: a string option coded as
	 * '${VALUE}' and an include list coded as '-I${VALUE}' with inc1.
	 */
	private static String configuration(String id, String name) {
		return "<configuration id='" + id + "' name='" + name + "'><toolChain id='chain." + id + "'>"
				+ "<tool id='tool." + id + "' name='Ptb Compiler' superClass='ptb.tool.compiler'>"
				+ "<option id='opt." + id + "' superClass='ptb.option.opt' valueType='string' value='-O0' command='${VALUE}'/>"
				+ "<option id='inc." + id + "' superClass='ptb.option.include' valueType='includePath' command='-I${VALUE}'><listOptionValue value='inc1'/></option>"
				+ "</tool></toolChain></configuration>";
	}

	private IProject cproject() throws Exception {
		// Assigns p as well, so tearDown deletes the project.
		return p = PtbFixture.project("PtbBuild", ".cproject",
				"<cproject activeConfiguration='debug'>" + configuration("debug", "Debug") + configuration("release", "Release") + "</cproject>");
	}

	/** What BuildSettingsReader writes is in .cproject and read again after the project is reopened. */
	@Test
	public void buildSettingsAreSavedInCproject() throws Exception {
		BuildSettingsReader reader = new BuildSettingsReader(cproject());
		assertEquals("Debug", reader.getConfigurationName());
		assertArrayEquals(new String[] { "ptb.tool.compiler" }, reader.getAllToolsIds());
		// Each option's command is filled with its value and the results are joined with a space:
		// "-O0" and "-Iinc1".
		assertEquals("-O0 -Iinc1", reader.getToolCommandLineOptions("ptb.tool.compiler"));
		assertTrue(reader.writeStringOption("ptb.option.opt", "-O2", false));
		// a path also added stays in place; new paths go first, in reverse order
		assertTrue(reader.modifyIncludePath("ptb.option.include", new String[] { "inc1", "inc0" }, new String[] { "inc1", "a", "b" }, true));
		assertTrue(reader.setCdtStringVariable("PTB_VAR", "v1", false));
		assertTrue(reader.setConfigurationName("Release"));
		// An unknown name returns false and leaves Release active.
		assertFalse(reader.setConfigurationName("None"));
		reader.saveBuildInfo(true);
		String file = PeProjects.read(p.getFile(".cproject"));
		// Written attributes use double quotes, though the input used single ones, so the file was
		// written again.
		assertTrue(file, file.contains("activeConfiguration=\"release\"") && file.contains("value=\"-O2\"") && file.contains("PTB_VAR"));
		// Closing and reopening makes the new reader read the saved .cproject rather than the
		// previous state.
		p.close(null);
		p.open(null);
		reader = new BuildSettingsReader(p);
		assertEquals("Release", reader.getConfigurationName());
		assertEquals("-O2", reader.readStringOption("ptb.option.opt"));
		assertArrayEquals(new String[] { "b", "a", "inc1" }, reader.readStringListOption("ptb.option.include"));
		assertEquals("v1", reader.getCdtStringVariable("PTB_VAR"));
		// An option id absent from the tool yields null.
		assertNull(reader.readStringOption("ptb.option.none"));
	}

	/** The .xlkr of a tool of the project defines symbols from its options and writes the options of mapped symbols. */
	@Test
	public void linkerSettingsOfTheProjectTools() throws Exception {
		LkrReader lkr = new LkrReader(cproject(), NullPackageFilter.SYSTEM_FILES_PACKAGE_FILTER);
		lkr.readLkrFiles();
		Hashtable<String, String> symbols = new Hashtable<>();
		lkr.getSymbols(symbols);
		// With no .xlkr for the tool, the only symbol is the unknown-toolchain entry.
		assertEquals(Map.of("PE_G_XLKR_Unknown_Toolchain", "unknown"), symbols);

		// The .xlkr file is named after the tool's superClass id, which is how LkrReader matches
		// it to the project tool.
		PtbFixture.write(new File(compilers, "ptb.tool.compiler.xlkr"), "<xlkr><tooltype>compiler</tooltype><define_symbols>"
				+ "<define_symbol><symbol>PtbOpt</symbol><option_id>ptb.option.opt</option_id></define_symbol></define_symbols>"
				+ "<symbol_mapping><map symbol='PtbOpt' id='ptb.option.opt'/><map symbol='PtbInc' id='ptb.option.include'/></symbol_mapping></xlkr>");
		lkr = new LkrReader(p, NullPackageFilter.SYSTEM_FILES_PACKAGE_FILTER);
		lkr.readLkrFiles();
		symbols.clear();
		lkr.getSymbols(symbols);
		// PtbOpt takes the current value of ptb.option.opt; PtbInc is only mapped, not defined, so
		// it is missing.
		assertEquals(Map.of("PtbOpt", "-O0"), symbols);
		Map<String, Object> now = new HashMap<>(), before = new HashMap<>();
		now.put("PtbOpt", "-Os");
		before.put("PtbInc", new String[] { "inc1" });
		// PtbOpt is new in now, so -Os is written; PtbInc appears only in before, and afterwards
		// inc1 is gone from the file.
		lkr.updateToolchainSettings(now, before);
		String file = PeProjects.read(p.getFile(".cproject"));
		assertTrue(file, file.contains("value=\"-Os\"") && !file.contains("inc1"));
	}
}
