package com.lorridor.platform;

import static org.junit.Assert.*;

import com.lorridor.core.ProjectManager;
import com.lorridor.core.errors.ExpertError;
import com.lorridor.core.errors.ExpertErrorManager;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.resources.*;
import org.eclipse.core.runtime.jobs.Job;
import org.junit.After;
import org.junit.Test;

/** Job 20: problem markers of the error manager. */
public class MarkersTest {

	/**
	 * Marker type of the audit problems; markers() looks up exactly this type, without subtypes.
	 */
	private static final String AUDIT = "com.lorridor.errors.audit";
	private final IProject p;

	public MarkersTest() throws Exception {
		// Built in the constructor, so JUnit makes a fresh project for each test method; tearDown
		// deletes it after each one.
		p = PtbFixture.project("PtbMarkers", "LorriDor.pe", PtbFixture.peXml("PtbMarkers", "BitIO:Bit1"));
	}

	@After
	public void tearDown() throws Exception {
		PeProjects.delete(p);
	}

	private IMarker[] markers(String type) throws Exception {
		// false leaves out subtypes; DEPTH_INFINITE covers the project and every file in it.
		return p.findMarkers(type, false, IResource.DEPTH_INFINITE);
	}

	/** A reported problem is an audit marker on the resource; closing the project removes it. */
	@Test
	public void reportedMarkerIsRemovedWithTheProject() throws Exception {
		PeProjects.open(p);
		// the check after the generator's first update of the project starts from no markers
		for (Job job : Job.getJobManager().find(null))
			if ("Update project".equals(job.getName()))
				job.join();
		IFile file = p.getFile("LorriDor.pe");
		ExpertErrorManager.reportProblemAdvanced("Bit1 is wrong", file, IMarker.SEVERITY_WARNING, "Bit1", "k1");
		// Index 0 is the reported marker only because the wait above leaves no other audit marker.
		IMarker m = markers(AUDIT)[0];
		assertEquals(file, m.getResource());
		assertEquals("Bit1 is wrong", m.getAttribute(IMarker.MESSAGE));
		assertEquals(IMarker.SEVERITY_WARNING, m.getAttribute(IMarker.SEVERITY));
		assertEquals("Bit1", m.getAttribute(IMarker.LOCATION));
		// Opening again returns the project already loaded, which is then closed without saving;
		// its audit markers go with it.
		ProjectManager.getDefault().closeProject(PeProjects.open(p), ProjectManager.CLOSE_DONT_SAVE);
		assertEquals(0, markers(AUDIT).length);
	}

	private void report(int type, String msg, String property) {
		ExpertError e = new ExpertError();
		e.setType(type);
		e.setMessage(msg);
		e.setOwner("Bit1");
		e.setCompId(property == null ? null : "2");
		e.setPropertySymbol(property);
		ExpertErrorManager.reportProblem(p, e);
	}

	/**
	 * Severity by error type; component and property of the error; a "(file: ...)" found in the system
	 * folder gives the file and line; a missing resource gets a plain problem marker on its project,
	 * which the removal of the audit markers keeps.
	 */
	@Test
	public void markerAttributes() throws Exception {
		report(ExpertError.MESSAGE_HINT, "hint", null);
		report(ExpertError.MESSAGE_WARNING, "warning", null);
		report(ExpertError.MESSAGE_ERROR, "error", "Count");
		report(ExpertError.MESSAGE_ERROR, "bad (file: Beans/PtbComp/PtbTypes.tps) at line 4: x", null);
		// none.txt is never created, so this problem is not an audit marker.
		ExpertErrorManager.reportProblemAdvanced("lost", p.getFile("none.txt"), IMarker.SEVERITY_ERROR, "Bit1", null);
		Map<Object, IMarker> byMessage = new HashMap<>();
		for (IMarker m : markers(AUDIT))
			byMessage.put(m.getAttribute(IMarker.MESSAGE), m);
		// Only the hint, warning, error and file messages are audit markers; "lost" is not among
		// them.
		assertEquals(4, byMessage.size());
		assertEquals(IMarker.SEVERITY_INFO, byMessage.get("hint").getAttribute(IMarker.SEVERITY));
		assertEquals(IMarker.SEVERITY_WARNING, byMessage.get("warning").getAttribute(IMarker.SEVERITY));
		IMarker error = byMessage.get("error");
		assertEquals(IMarker.SEVERITY_ERROR, error.getAttribute(IMarker.SEVERITY));
		assertEquals("2", error.getAttribute("problem.componentID"));
		assertEquals("Count", error.getAttribute("problem.propertyID"));
		IMarker file = byMessage.get("bad (file: Beans/PtbComp/PtbTypes.tps) at line 4: x");
		assertTrue(((String) file.getAttribute("problem.externalLocation")).endsWith("PtbTypes.tps"));
		assertEquals(4, file.getAttribute(IMarker.LINE_NUMBER));
		ExpertErrorManager.deleteAllMarkers(PeProjects.open(p));
		assertEquals(0, markers(AUDIT).length);
		// The missing file's problem stays a plain problem marker, which deleteAllMarkers leaves
		// in place.
		assertEquals("lost", markers(IMarker.PROBLEM)[0].getAttribute(IMarker.MESSAGE));
	}
}
