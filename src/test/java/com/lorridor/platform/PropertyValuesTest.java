package com.lorridor.platform;

import static org.junit.Assert.*;

import com.lorridor.core.*;
import com.lorridor.core.items.EnumItem;
import com.lorridor.core.items.TimeItem;

import java.util.List;
import java.util.TimeZone;

import org.eclipse.core.resources.IProject;
import org.jdom.Element;
import org.junit.After;
import org.junit.Test;

/**
 * Job 10: InspList.setItemValue on the integer, drop-down, bool and string properties of the test
 * component PtbComp (src/test/resources/system/Beans/PtbComp), in the normal transaction mode.
 */
public class PropertyValuesTest {

	private final int undo = PEApplication.undoRedoSteps;
	private IProject p;

	@After
	public void tearDown() throws Exception {
		PeProjects.delete(p);
		PEApplication.undoRedoSteps = undo;
	}

	private Bean open(String pe) throws Exception {
		PEApplication.undoRedoSteps = 0; // the undo history needs the workbench
		p = PtbFixture.project("PtbValues", "LorriDor.pe", pe);
		return PeProjects.open(p).getBean("Comp1");
	}

	/** Values set on an open project are saved in its file and loaded again. */
	@Test
	public void valuesAreSavedAndReloaded() throws Exception {
		Bean bean = open(PtbFixture.peXml("PtbValues", "PtbComp:Comp1"));
		assertEquals("3", bean.findBySymbol("Count").getText());
		assertEquals("5", bean.getProperties().setItemValue(bean.findBySymbol("Count"), "5"));
		assertEquals("Slow", bean.getProperties().setItemValue(bean.findBySymbol("Mode"), "Slow"));
		assertEquals("yes", bean.getProperties().setItemValue(bean.findBySymbol("Enabled"), "yes"));
		assertEquals("hello", bean.getProperties().setItemValue(bean.findBySymbol("Label"), "hello"));
		ProjectPE pe = (ProjectPE) bean.getProject();
		assertTrue(pe.isDirty());
		pe.doSave(null);
		String file = PeProjects.read(p.getFile("LorriDor.pe"));
		assertTrue(file, file.contains("<Value>5</Value>") && file.contains("<EnumSymbVal>Slow</EnumSymbVal>"));
		PeProjects.delete(p);
		bean = open(file);
		assertEquals("5", bean.findBySymbol("Count").getText());
		assertEquals(1, ((EnumItem) bean.findBySymbol("Mode")).getIndex());
		assertEquals("yes", bean.findBySymbol("Enabled").getText());
		assertEquals("hello", bean.findBySymbol("Label").getText());
	}

	/** A stored time of day is shown unchanged on a machine whose time zone is not UTC. */
	@Test
	public void timeKeepsItsValueOutsideUtc() throws Exception {
		TimeZone zone = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
		try {
			TimeItem item = new TimeItem();
			Element state = new Element("Item");
			state.addContent(new Element("Time").setText("0.5"));
			item.loadItemState(state, 0);
			assertEquals("12:00:00", item.getText());
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	/** An item added under an item that has no children yet becomes its child. */
	@Test
	public void childAddedToItemWithoutChildren() {
		TimeItem parent = new TimeItem(), child = new TimeItem();
		new InspList(null).addItem(child, parent);
		assertEquals(List.of(child), parent.getChildren());
	}

	/** A text that is not a number keeps the integer; a value outside the drop-down selects nothing. */
	@Test
	public void invalidValues() throws Exception {
		Bean bean = open(PtbFixture.peXml("PtbValues", "PtbComp:Comp1"));
		assertEquals("3", bean.getProperties().setItemValue(bean.findBySymbol("Count"), "abc"));
		assertEquals("", bean.getProperties().setItemValue(bean.findBySymbol("Mode"), "Medium"));
		assertEquals(-1, ((EnumItem) bean.findBySymbol("Mode")).getIndex());
	}
}
