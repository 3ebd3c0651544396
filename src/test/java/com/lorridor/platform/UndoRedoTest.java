/*
 * Tests undo and redo of removing a component from a project. The operation is executed before the
 * removal, so undo returns to the project with Bit1 and redo removes Bit1 again.
 */
package com.lorridor.platform;

import static com.lorridor.platform.PeProjects.CPU;
import static com.lorridor.platform.PeProjects.bit;
import static com.lorridor.platform.PeProjects.pe;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lorridor.core.ProjectPE;
import com.lorridor.core.undoredo.ProjectPEOperation;

import org.eclipse.core.commands.operations.IOperationHistory;
import org.eclipse.core.commands.operations.OperationHistoryFactory;
import org.eclipse.core.resources.IProject;
import org.junit.After;
import org.junit.Test;

/**
 * Job 9: undo and redo of a project change. ProjectPE.doPEoperation executes the operation in the
 * workbench's history, which a headless run lacks; the operation runs here in the commands history.
 */
public class UndoRedoTest {
	/**
	 * Set by the test, so tearDown can delete the project even when an assert fails.
	 */
	private IProject project;

	@After
	public void tearDown() throws Exception {
		PeProjects.delete(project);
	}

	@Test
	public void undoRestoresARemovedComponentAndRedoRemovesItAgain() throws Exception {
		project = PeProjects.create("Undo", pe("Undo", CPU + bit("Bit1", 2)));
		ProjectPE prj = PeProjects.open(project);
		IOperationHistory history = OperationHistoryFactory.getOperationHistory();
		ProjectPEOperation operation = new ProjectPEOperation(prj, "Remove Bit1", -1);
		// Without this context, undo and redo by the project's undo context would not find the
		// operation.
		operation.addContext(prj.getUndoContext());
		history.execute(operation, null, null);
		prj.removeBean(prj.getBean("Bit1"));
		assertTrue(history.undo(prj.getUndoContext(), null, null).isOK());
		assertNotNull(prj.getBean("Bit1"));
		// Undo counts as an unsaved change to the project.
		assertTrue(prj.isDirty());
		assertTrue(history.redo(prj.getUndoContext(), null, null).isOK());
		assertNull(prj.getBean("Bit1"));
	}
}
