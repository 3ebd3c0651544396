package com.lorridor.platform;

import static org.junit.Assert.*;

import com.lorridor.core.Bean;
import com.lorridor.core.ProjectPE;
import com.lorridor.core.items.InspItem;

import org.eclipse.core.resources.IProject;
import org.junit.Test;

/** Job 10: property values of a component of an open project. */
public class PropertyValuesTest {

	@Test
	public void setItemValue() throws Exception {
		IProject p = PtbFixture.project("PtbValues", "LorriDor.pe", PtbFixture.peXml("PtbValues", "PtbComp:Comp1"));
		try {
			com.lorridor.core.PEApplication.undoRedoSteps = 0;
			ProjectPE pe = PtbFixture.open(p);
			Bean bean = pe.getBean("Comp1");
			System.out.println("ptb bean " + bean + " unsupported " + bean.isUnsupported());
			for (InspItem i : bean.getProperties().getChildrenFlat(null, false))
				System.out.println("ptb item " + i.getSymbol() + " " + i.getClass().getSimpleName() + " = " + i.getText());
			InspItem count = bean.findBySymbol("Count");
			InspItem mode = bean.findBySymbol("Mode");
			System.out.println("ptb set " + bean.getProperties().setItemValue(count, "5") + " " + count.getText());
			System.out.println("ptb set " + bean.getProperties().setItemValue(mode, "Slow") + " " + mode.getText());
			pe.doSave(null);
			System.out.println("ptb file " + PtbFixture.read(p.getFile("LorriDor.pe")));
		} finally {
			PtbFixture.delete(p);
		}
	}
}
