package com.lorridor.core.undoredo;

import com.lorridor.configuration.debug.PEDebug;
import com.lorridor.core.ProjectPE;
import com.lorridor.core.UtilsXML;
import com.lorridor.utils.NonNull;
import com.lorridor.utils.Nullable;
import com.lorridor.utils.files.UtilsFile;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.operations.AbstractOperation;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

/**
 * Undoable operation on a ProjectPE; project state snapshots are kept in temporary XML files. 
 */
public class ProjectPEOperation extends AbstractOperation {
	/** the project using this operation */
	public ProjectPE project;
	/** temp files holding the "undo" and "redo" snapshots */ 
	private String undoTempFileName;
	private String redoTempFileName;
	/** time stamp given on creation, passed to the project when a snapshot is saved */
	private long lastTimeStamp;
	/** optional object describing what was modified; used to find the requestor when restoring the state */
	@Nullable
	private Object affectedObject;

	@Nullable
	Thread saveUndoThread = null;

	@Nullable
	private Thread saveRedoThread = null;

	/**
	 * Constructor for <code>ProjectPEOperation</code> object.
	 */
	public ProjectPEOperation(@NonNull ProjectPE proj, @NonNull String actionName, long timeStamp) {
		super(actionName);
		project = proj;
		lastTimeStamp = timeStamp;
 	}

	/* (non-Javadoc)
	 * @see org.eclipse.core.commands.operations.IUndoableOperation#execute(org.eclipse.core.runtime.IProgressMonitor, org.eclipse.core.runtime.IAdaptable)
	 */
	@Override
	public IStatus execute(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		// Execute records the undo snapshot; the redo snapshot is taken only on undo.
		saveState(true);
		return Status.OK_STATUS;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.core.commands.operations.IUndoableOperation#redo(org.eclipse.core.runtime.IProgressMonitor, org.eclipse.core.runtime.IAdaptable)
	 */
	@Override
	public IStatus redo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		// the redo snapshot may still be being written by the background thread
		Thread savRedoThread = saveRedoThread;
		if (savRedoThread != null) {
			try {
				savRedoThread.join();
			}
			catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		if (redoTempFileName != null) {
			loadProject(monitor, redoTempFileName);
			return Status.OK_STATUS;
		}
		return Status.CANCEL_STATUS;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.core.commands.operations.IUndoableOperation#undo(org.eclipse.core.runtime.IProgressMonitor, org.eclipse.core.runtime.IAdaptable)
	 */
	@Override
	public IStatus undo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		// Redo snapshot of the current state is taken before restoring the undo state.
		saveState(false);
		// the undo snapshot may still be being written by the background thread
		Thread savUndoThread = saveUndoThread;
		if (savUndoThread != null) {
			try {
				// Waits at most 10 seconds; after that the undo file may be missing or incomplete,
				// and an interrupt is ignored.
				savUndoThread.join(10000);
			}
			catch (InterruptedException e) {
			}
		}
		// Still null if the writer thread failed to create its temp file; undo then reports
		// cancel.
		if (undoTempFileName != null) {
			loadProject(monitor, undoTempFileName);
			return Status.OK_STATUS;
		}
		return Status.CANCEL_STATUS;
	}

	/**
	 * @return file containing (after execution) memento of "undo" state
	 */
	@Nullable
	public String getUndoTempFileName() {
		return undoTempFileName;
	}

	/**
	 * @param tempFileName - the file holding the "undo" snapshot
	 */
	public void setUndoTempFileName(@NonNull String tempFileName) {
		undoTempFileName = tempFileName;
	}

	/**
	 * @return file containing (after execution) memento of "redo" state
	 */
	@Nullable
	public String getRedoTempFileName() {
		return redoTempFileName;
	}

	/**
	 * @param tempFileName - the file holding the "redo" snapshot
	 */
	public void setRedoTempFileName(@NonNull String tempFileName) {
		redoTempFileName = tempFileName;
	}
	
	/**
	 * Saves the project state into a new temp file, written in a background thread.
	 * @param forUndo - true for the "undo" snapshot, false for the "redo" snapshot
	 */
	private synchronized void saveState(final boolean forUndo) {
		Element state = project.getUndoState();
		project.saveProject(state, lastTimeStamp, new NullProgressMonitor());
		// the clone keeps the element from being modified while it is serialized in the background
		final Element stateToSave = (Element) state.clone();
		
		// The XML is written by a low priority thread so the caller is not blocked.
		Thread thread = new Thread() {
			@Override
            public void run () {
				File tmpFile = null;
				try {
					// Each snapshot gets a new temp file, deleted when the JVM exits.
					tmpFile = File.createTempFile("PEXTMP", null);
					tmpFile.deleteOnExit();
				}
				catch (IOException e1) {
					e1.printStackTrace();
				}
				if (tmpFile == null)
					return;
				String filename = tmpFile.getAbsolutePath();

				if (filename != null) {
					// The file name is published before its content is written, so a reader must
					// wait for this thread first.
					if (forUndo)
						setUndoTempFileName(filename);
					else
						setRedoTempFileName(filename);
					
					InputStream stream = UtilsXML.saveElementToStream(stateToSave, true);
					if (stream == null)
						return;
					UtilsFile.writeFile(filename, stream);
					try {
						stream.close();
					}
					catch (IOException e) {
						PEDebug.printStackTraceForDebug(e);
					}
				}
				// Clears the reference only when this thread finishes; early returns above leave
				// it set until the next join.
				if (forUndo)
					saveUndoThread = null;
			}
		};
		thread.setPriority(Thread.MIN_PRIORITY);
		thread.start();
		if (forUndo) {
			// Only one undo write is expected per operation, since execute calls this once.
			assert saveUndoThread == null;
			// remember the thread writing the undo snapshot
			this.saveUndoThread = thread;
		}
		else {
			// remember the thread writing the redo snapshot
			this.saveRedoThread = thread;
		}
	}

	/**
	 * Restores the project state from the given temp file. 
	 */
	private void loadProject(@Nullable IProgressMonitor monitor, @NonNull String tempFileName) {
		if (monitor == null)
			monitor = new NullProgressMonitor();
		File file = new File(tempFileName);
		// A snapshot file that does not exist restores nothing, silently.
		if (!file.exists())
			return;

		SAXBuilder builder = new SAXBuilder();
		Document doc = null;
		Element root = null;
		try {
			doc = builder.build(file);
		}
		catch (JDOMException e) {
			e.printStackTrace();
			return;
		}
		catch (IOException e) {
			e.printStackTrace();
			return;
		}
		// root is always null at this point, so it comes from the parsed document.
		if (root == null)
			root = doc.getRootElement();
		if (root != null) {
			Object requestor = null;
			Object affectedObj = this.affectedObject;
			if (affectedObj != null) {
				if (affectedObj instanceof AffectedComponentItem) {
					// The requestor is the component with that ID, or the ID itself as a long when
					// the component no longer exists.
					requestor = project.getComp(((AffectedComponentItem) affectedObj).compID);
					if (requestor == null)
						requestor = (long) ((AffectedComponentItem) affectedObj).compID;
				}
			}
			project.restoreState(root, monitor, requestor);
		}
	}

	/**
	 * Sets the object affected by such modification
	 */
	public void setAffectedObject(@Nullable Object affectedObject) {
		this.affectedObject = affectedObject;
	}
	
	/**
	 * Describes last modified component and modified symbol if any
	 */
	public class AffectedComponentItem {
		public AffectedComponentItem(int compID, @Nullable String itemSymbol) {
			this.compID = compID;
			this.itemSymbol = itemSymbol;
		}
		public int compID;
		@Nullable
		public String itemSymbol;
	}

}
