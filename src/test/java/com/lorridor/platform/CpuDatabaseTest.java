/*
 * Tests the derivative registry and the per-processor CPU database against fixture files written
 * into the system directory while the tests run. Each test writes its fixture, such as a variants
 * XML, a .cdb file or a replacement SupportedDerivatives.xml. It then reads the data back through
 * the shared SupportedDerivatives instance, or through a CpuDBInformation fetched after its cache
 * is cleared. Both are shared between tests, so the teardown removes every written file and resets
 * both before the next test runs.
 */
package com.lorridor.platform;

import static org.junit.Assert.*;

import com.lorridor.configuration.PEConfiguration;
import com.lorridor.core.PEApi;
import com.lorridor.core.db.CPUPeripheral;
import com.lorridor.core.db.CpuDBInformation;
import com.lorridor.core.db.ICpuHWProxy;
import com.lorridor.core.db.SupportedDerivatives;
import com.lorridor.core.db.mcus.McuDerivative;
import com.lorridor.core.repositories.IComponentReference;

import java.io.File;
import java.nio.file.Files;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.junit.After;
import org.junit.Test;

/** Job 17: supported derivatives of the system folder and the CPU database (.cdb) of a processor. */
public class CpuDatabaseTest {

	private final String sys = PEConfiguration.SystemDirectory;
	private final File variants = new File(sys, SupportedDerivatives.VARIANTS_CONFIGURATIONS_DIR + "/ptb.xml");
	private final File cdb = new File(sys, "CPUs/MCU1/MCU1.cdb");
	private IProject p;

	@After
	public void tearDown() throws Exception {
		PeProjects.delete(p);
		// Deleting the fixtures alone is not enough: the shared instance must be reloaded and the
		// cdb cache cleared, or the next test still sees MCU1_64 and the GPIO_A/ADC0 devices.
		variants.delete();
		cdb.delete();
		SupportedDerivatives.getSharedSupportedDerivatives().loadData();
		CpuDBInformation.invalidateCdbCache();
	}

	/** Config/SupportedDerivatives.xml and the MCU variants of Config/PE/CPE/wizard_data/wizards. */
	@Test
	public void supportedDerivatives() throws Exception {
		PtbFixture.write(variants, "<mcus><cw_mcu_name><mcu_name>MCU1_64</mcu_name>"
				+ "<conditions><condition id=\"fpu\">true</condition><condition id=\"dsp\">no</condition></conditions>"
				+ "<variants representative=\"V64\"><variant><component>MCU1</component><cpu>V64</cpu></variant></variants>"
				+ "<configurations><configuration>Debug</configuration></configurations></cw_mcu_name></mcus>");
		SupportedDerivatives sd = SupportedDerivatives.getSharedSupportedDerivatives();
		sd.loadData();
		assertEquals("MCUX", sd.getCpuFamily("MCU1"));
		assertEquals(Set.of("MCU1"), sd.getProcessorsForFamily("MCUX"));
		assertEquals("MCUX", sd.getMcuFamily("MCU1_64"));
		// The lookup is given lowercase "mcu1" although the variant was registered under "MCU1",
		// so this also checks that the processor name is matched without regard to case.
		assertArrayEquals(new String[] { "V64" }, sd.getVariantsForCpu("mcu1"));
		assertArrayEquals(new String[] { "Debug" }, sd.getConfigurations("MCU1_64"));
		McuDerivative mcu = sd.getCaseInsensitiveMcuDerivative("mcu1_64");
		assertEquals("V64", mcu.getRepresentativeVariant());
		// Only "fpu" is expected, because its value is "true"; "dsp" has the value "no" and is
		// left out of the set.
		assertEquals(Set.of("fpu"), mcu.getConditions());
	}

	/** A newer SupportedDerivatives.xml is read again; a CPU entry without CPUDB is left out. */
	@Test
	public void newerFileIsReloaded() throws Exception {
		File xml = new File(sys, SupportedDerivatives.SUPPORTED_DERIVATIVES_XML_FILE);
		// The original bytes are kept so the real file can be restored within this test.
		byte[] original = Files.readAllBytes(xml.toPath());
		long age = SupportedDerivatives.getSharedSupportedDerivatives().getSupportedDerivativesFileAge();
		PtbFixture.write(xml, "<SupportedDerivatives><CPU><BEAN name=\"MCU1\"/><CPUDB fam=\"F2\" subFam=\"S1\" prod=\"P\"/></CPU>"
				+ "<CPU><BEAN name=\"Broken\"/></CPU><CPU><BEAN name=\"MCU2\"/><CPUDB fam=\"F2\" subFam=\"S2\" prod=\"P\"/></CPU></SupportedDerivatives>");
		// Setting the time 2000 ms past the recorded age makes the next shared lookup see a newer
		// file and parse the fixture.
		xml.setLastModified(age + 2000);
		SupportedDerivatives sd = SupportedDerivatives.getSharedSupportedDerivatives();
		// The original content is restored with a still later time (4000 ms), so the call at the
		// end rereads it and later tests get the real data back.
		Files.write(xml.toPath(), original);
		xml.setLastModified(age + 4000);
		// sd still holds the fixture data parsed at 71; "Broken" has no CPUDB entry, so it appears
		// in neither family.
		assertEquals(Set.of("MCU1", "MCU2"), sd.getProcessorsForFamily("F2"));
		assertNull(sd.getCpuFamily("Broken"));
		assertEquals("MCUX", SupportedDerivatives.getSharedSupportedDerivatives().getCpuFamily("MCU1"));
	}

	private static IComponentReference ref(String name) {
		return PEApi.getPEApplicationNonNull().getComponentRepositoryCenter().findAnyComponentRef("", name, "");
	}

	/** The processor's .cdb lists the peripherals of the components; without it the service is asked. */
	@Test
	public void cpuDatabaseFile() throws Exception {
		// The cache is cleared first, so an entry left by an earlier test cannot satisfy this
		// lookup.
		CpuDBInformation.invalidateCdbCache();
		CpuDBInformation db = CpuDBInformation.getCpuDBInformation(ref("MCU1"));
		assertTrue(db.updateForAllComponents(new NullProgressMonitor()));
		assertFalse(db.wasSupportedDerivativesLoadedFromCDBFile());
		assertTrue(db.getDevices().isEmpty());

		// The "Missing" bean names no known component, so only BitIO is mapped to GPIO_A.
		PtbFixture.write(cdb, "[MCU1]\n[GPIO]\nDevice=GPIO_A\nBean=BitIO\nBean=Missing\n[Other]\nDevice=ADC0\nBean=MCU1\n[_end_]\n");
		// The cache is cleared again; without this the database cached at 87 would be returned and
		// the new file never read.
		CpuDBInformation.invalidateCdbCache();
		db = CpuDBInformation.getCpuDBInformation(ref("MCU1"));
		assertTrue(db.updateForAllComponents(new NullProgressMonitor()));
		assertTrue(db.wasSupportedDerivativesLoadedFromCDBFile());
		assertEquals(Set.of("GPIO_A", "ADC0"), db.getDevices());
		assertEquals(List.of("GPIO_A"), db.getSupportedPeripherals(ref("BitIO")));
		assertEquals(Set.of(ref("BitIO")), db.getComponentsForPeripheral("GPIO_A"));
		assertEquals(List.of("ADC0"), db.getSupportedPeripherals(ref("MCU1")));
		// not in the file, but a component not filtered by processor is supported on every processor
		assertNull(db.getSupportedPeripherals(ref("PtbComp")));
		assertTrue(db.isComponentSupported(ref("PtbComp")));
	}

	/** Peripherals held from an earlier reply: a pin request that the service leaves unanswered finds no pin. */
	@Test
	public void unansweredPinRequest() throws Exception {
		// The project is stored in p so that the teardown deletes it.
		p = PeProjects.create("PtbPins", PeProjects.pe("PtbPins", ""));
		ICpuHWProxy proxy = PeProjects.open(p).getHWProxy();
		CPUPeripheral port = new CPUPeripheral();
		port.setName("PTA");
		port.setSubPeripheralNames(new String[] { "PTA0" });
		Hashtable<String, CPUPeripheral> peripheries = new Hashtable<>();
		peripheries.put("PTA", port);
		// A ready-made peripheral map is put into the proxy, standing for the peripherals held
		// from an earlier reply.
		PtbFixture.set(proxy, "peripheries", peripheries);
		// The peripheral map survives invalidate(): PTA is still returned at 119, while the pin
		// lookup gets no answer.
		proxy.invalidate();
		assertNull(proxy.getPin("PTA0"));
		assertSame(port, proxy.getPeriphery("PTA"));
	}
}
