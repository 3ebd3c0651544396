/*
 * Deletes a given set of components from their projects as one undoable step per project. It first
 * gathers the distinct projects of the components, then starts an operation and a transaction on
 * each before any removal. Removal happens only after all transactions are open. Transactions are
 * always completed in the finally block. The affectedProjects set is kept across runs and exposed
 * by its getter.
 */
package com.lorridor.core.utils;

import com.lorridor.configuration.debug.PEDebug;
import com.lorridor.core.Bean;
import com.lorridor.core.ProjectPE;
import com.lorridor.ui.Messages;
import com.lorridor.utils.text.UtilsText;

import java.text.MessageFormat;
import java.util.HashSet;

public class DeleteComponentRunnable implements Runnable {
	private Bean[] components;
	private HashSet<ProjectPE> affectedProjects = new HashSet<ProjectPE>();
	
	public DeleteComponentRunnable(Bean[] components) {
		this.components = components;
	}
	public void run() {
		long timeStampStart = System.currentTimeMillis();

		// Components without a project are skipped here and again in the removal loop. The HashSet
		// keeps each project once, even when it owns several components.
		for (Bean b : components) {
			ProjectPE project = (ProjectPE)b.getProject();
			if (project != null) 
				getAffectedProjects().add(project);
		}
		
		for (ProjectPE project : getAffectedProjects()) {
			String undoLabel = Messages.DeleteComponentRunnable_UndoRemoveComponents;
			// With exactly one component, at most one project is affected, so the label gets that
			// component's name and the component is passed along. Otherwise a generic plural label
			// is used.
			if (components.length == 1) { 
				undoLabel = Messages.DeleteComponentRunnable_UndoRemoveComponent + components[0].getName();
				project.doPEoperation(UtilsText.safeString(undoLabel), components[0]);
			}
			else
				project.doPEoperation(UtilsText.safeString(undoLabel));
			project.waitNotBusy(5000, false);
			project.transactionBegin(Messages.DeleteComponentRunnable_TransactionDeletingComponents);
		}
		try {
			for (Bean b : components) {
				ProjectPE project = (ProjectPE)b.getProject();
				if (project != null) {
					project.removeBean(b);
				}
			}
		}
		finally {
			// Runs even if removeBean throws, so no transaction opened above is left open.
			for (ProjectPE project : getAffectedProjects()) {
				project.transactionCompleted();
			}
		}
		
		// performance debug output
		if ((PEDebug.getDebugLevel() & 0x800L) > 0) {
			// The difference from timeStampStart is the total time of the whole deletion in
			// milliseconds.
			long timeStampStarted = System.currentTimeMillis();
			System.out.println(MessageFormat.format( Messages.DeleteComponentRunnable_Internal_PerformanceDeleteComponents, String.valueOf(timeStampStarted - timeStampStart)));
		}
	}
	public HashSet<ProjectPE> getAffectedProjects() {
		return affectedProjects;
	}
}
