package com.lorridor.core;

import com.lorridor.configuration.debug.PEDebug;
import com.lorridor.core.PEinterface.IPEProject;
import com.lorridor.core.PEinterface.IPEProjectObject;
import com.lorridor.core.db.CpuHWProxy;
import com.lorridor.core.db.ICpuHWProxy;
import com.lorridor.core.errors.ExpertErrorManager;
import com.lorridor.core.items.InspItem;
import com.lorridor.core.ui.dialogs.CheckListBox;
import com.lorridor.debug.Logging;
import com.lorridor.ui.swt.dialogs.MessageBoxDialog;
import com.lorridor.utils.NonNull;
import com.lorridor.utils.Nullable;
import com.lorridor.utils.SynchronizedNumber;
import com.lorridor.utils.files.UtilsFile;
import com.lorridor.utils.text.UtilsText;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import org.eclipse.core.commands.operations.IOperationHistory;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * Processor Expert project representation
 */
public class ProjectPE extends IPEProject implements IProjectPECommands {
	/* updated - update of project is required */
	protected boolean updated = true;

	public String ProjectMainModule = "LorriDor";

	public String McuInit_GenFileType;

	public String McuInit_GenModuleName;

	private long lastModificationStamp = -1;

	protected ICpuHWProxy hwProxy;

	protected SynchronizedNumber<Integer> idleBusy = new SynchronizedNumber<Integer>(
			0);

	/** flag indicating that allocation of peripherals shall be changed after next update */
	boolean peripheralAllocIvalidateFlag;

	/** XML builder for project */
	protected SAXBuilder builder = new SAXBuilder();

	/** Flag indicating whether the progress is in the test mode */
	protected int testMode = 0;

	/** Saved operation for the undo support */
	private Element undoState;

	protected Document projectXMLDoc = null;

	private ArrayList<Bean> beans = null;

	protected ArrayList<Configuration> configurations = null;

	private long lastUpdatedTime;

	protected boolean projectClosing = false;

	protected boolean projectClosed = false;

	protected void fireActivated() {
		fireProjectEvent(1, null, null, false);
	}

	protected void fireProjectSaved() {
		fireProjectEvent(2, null, null, false);
	}

	protected void fireProjectBeforeSave() {
		fireProjectEvent(11, null, null, true);
	}

	protected void fireProjectQueryClosing() {
		fireProjectEvent(3, null, null, false);
	}

	protected void fireProjectQueryGenerate() {
		fireProjectEvent(4, null, null, false);
	}

	protected void fireProjectClosing() {
		fireProjectEvent(5, null, null, false);
	}

	protected void fireProjectGenerated(boolean success) {
		lastGenerationStatus = success;
		if (success) {
			// Start job in order to do synchronized actions to prevent blocking
			// of the UI
			if (synchronizeFilesExternal) {
				synchronized (synchronizeFilesLock) {
					synchronizeFilesLock.notifyAll();
				}
			} else {
				Job job = new Job(
						com.lorridor.ui.Messages.ProjectPE_job_synchronizing_code_gen) {
					protected IStatus run(IProgressMonitor monitor) {
						try {
							synchronizeGeneratedFiles(monitor);
						} catch (Exception e) {
							e.printStackTrace();
						}

						synchronized (getSynchronizeFilesLock()) {
							getSynchronizeFilesLock().notifyAll();
						}

						return Status.OK_STATUS;
					}

					// Jobs are tagged with this family name so they can be found or joined as a
					// group.
					public boolean belongsTo(Object family) {
						return "Processor Expert Project Job".equals(family);
					}
				};
				// The modify rule on the Eclipse project serializes this job with other workspace
				// changes to that project.
				job.setRule(ResourcesPlugin
						.getWorkspace()
						.getRuleFactory()
						.modifyRule(getEclipseProject()));
				job.setUser(true);
				job.schedule();
			}
		} else {
			// Waiters are released even on failure, so nobody blocks waiting for a synchronization
			// that will never run.
			synchronized (synchronizeFilesLock) {
				synchronizeFilesLock.notifyAll();
			}

			String displayMessage = UtilsText.format(
					com.lorridor.ui.Messages.ProjectPE_msg_not_generated, new Object[] {getEclipseProject().getName()}); 
			// The dialog appears only outside test mode, but the message is always logged.
			if (testMode == 0) {
				MessageBoxDialog dlg = new MessageBoxDialog();
				dlg.setButtons(1);
				dlg.setMessage(displayMessage);
				dlg.setDialogType(4);
				dlg.openSync(true);
			}
			
			Logging.log(displayMessage, 
					"com.freescale.lorridor.core");
			// The generation log is saved in a background job under the same project rule, so it
			// does not block the caller.
			if (isCodeGenerationLogEnabled()) {
				// save report in error case
				Job job = new Job(com.lorridor.ui.Messages.ProjectPE_job_synchronizing_code_gen) {
					protected IStatus run(IProgressMonitor monitor) {
						saveCodeGenerationLog(false, new NullProgressMonitor());
						return Status.OK_STATUS;
					}

					public boolean belongsTo(Object family) {
						return "Processor Expert Project Job".equals(family);
					}
				};
				job.setRule(ResourcesPlugin.getWorkspace().getRuleFactory()
						.modifyRule(getEclipseProject()));
				job.setUser(true);
				job.schedule();
			}
			generationFlag = false;
		}
		// The external-synchronization flag covers one generation only and is reset whatever the
		// outcome.
		synchronizeFilesExternal = false;

		fireProjectEvent(6, success, null, false);
	}

	protected void fireProjectObjectAdded(int objectType, String ID) {
		setDirty();
		fireProjectEvent(7, new Integer(objectType), ID,
				false);
	}

	protected void fireProjectObjectAddInProgress(Comp comp) {
		fireProjectEvent(10001, comp, null, false);
	}

	protected void fireProjectObjectDeleted(int objectType, String ID) {
		setDirty();
		fireProjectEvent(8, new Integer(objectType), ID,
				false);
	}

	protected void fireProjectQueryReload(Object requestor) {
		fireProjectEvent(9, requestor, null, false);
	}

	protected void fireProjectReloaded() {
		fireProjectEvent(10, null, null, false);
	}

	public void fireProjectCheckCompleted(boolean success) {
		fireProjectEvent(12, success, null, false);
	}

	public Element showMessage(Element content) {
		Element result = new Element("Result");

		// first we need to check for the correct type of dialog
		if (content != null) {
			Element message = content.getChild("ShowMessage");
			if (message != null) {
				// variables for dialog specification
				Element element = message.getChild("MessageType");
				// MessageType and MessageButtons must be present and hold integers, or this
				// throws. Text and the check box entries are optional.
				int messageType = Integer.valueOf(element.getText().trim());
				element = message.getChild("MessageButtons");
				int messageButtons = Integer.valueOf(element.getText().trim());
				element = message.getChild("Text");
				String text = element == null ? "" : element.getText(); //$NON-NLS-1$
				element = message.getChild("CheckBoxText");
				String checkBoxText = element == null ? "" : element.getText(); //$NON-NLS-1$

				element = message.getChild("CheckBoxValue");
				boolean checkBoxValue = false;
				if (element != null) {
					checkBoxValue = "true".equals(element.getText());
				}

				int commandID = 1;

				MessageBoxDialog dlg = new MessageBoxDialog();
				dlg.setButtons(messageButtons);
				dlg.setMessage(text);
				dlg.setDialogType(messageType);
				// The check box is configured only when its text is non-empty. Its value is still
				// read back and returned either way.
				if (checkBoxText != null && !"".equals(checkBoxText)) {
					dlg.setCheckBoxValue(checkBoxValue);
					dlg.setCheckBoxMessage(checkBoxText);
				}

				// Message types 1 and 2 open the dialog with false and all others with true.
				commandID = dlg.openSync(messageType != 1
						&& messageType != 2);

				checkBoxValue = dlg.isCheckBoxValue();

				// stores result to document
				UtilsXML.writeElement(result, "Value", String.valueOf(commandID));
				UtilsXML.writeElement(result, "CheckBoxValue", checkBoxValue ? "true" : "false");
				return result;
			}
			message = content.getChild("ShowCheckList");
			if (message != null) {
				// variables for dialog specification
				Element element = message.getChild("Title");
				String title = element.getText();
				element = message.getChild("Header");
				String header = element.getText();
				ArrayList<String> items = UtilsXML.loadList(message, "Items");
				ArrayList<String> checked = UtilsXML
						.loadList(message, "Checked");
				ArrayList<String> hints = UtilsXML.loadList(message, "Hints");
				element = message.getChild("ExtraCmdCaption");
				String extraCommand = element.getText();
				element = message.getChild("AllowOnlyOne");
				boolean allowOnlyOne = "true".equals(element.getText());
				element = message.getChild("CannotCancel");
				boolean cannotCancel = "true"
						.equals(element.getText());

				int buttonId;
				CheckListBox dlg = new CheckListBox();
				dlg.setTitle(title);
				dlg.setHeader(header);
				// When cancelling is not allowed, one button is used instead of three.
				if (cannotCancel) {
					dlg.setButtons(1);
				} else {
					dlg.setButtons(3);
				}
				dlg.setValues(items);
				dlg.setHints(hints);
				dlg.setSelectValues(checked);

				buttonId = dlg.openSync();
				ArrayList<String> selectedValues = (ArrayList) dlg.getUserSelected();

				// stores result to document
				UtilsXML.writeElement(result, "Value", String.valueOf(buttonId));
				UtilsXML.writeList(result, "Checked", selectedValues);
				return result;
			}
		}
		// This is reached only when the content is null or holds neither a ShowMessage nor a
		// ShowCheckList child.
		result.setText("false");
		return result;
	}

	public long getLastModificationStamp() {
		return lastModificationStamp;
	}

	public void setLastModificationStamp(long lastModificationStamp) {
		this.lastModificationStamp = lastModificationStamp;
	}
	
	@Override
	public String ID() {
		return null;
	}

	@Override
	public int checkProject() {
		return 0;
	}

	private void clearUndoHistory() {
		if (PlatformUI.isWorkbenchRunning()) {
			IWorkbench workbench = PlatformUI.getWorkbench();
			IOperationHistory operationHistory = workbench
			.getOperationSupport().getOperationHistory();
			operationHistory.dispose(getUndoContext(), true, true, true);
		}
	}
	
	@Override
	public void close(boolean saveProject) {

		// attempt to allow stack protection during close
		if (projectClosing) {
			return;
		}
		if (!isLoadingFailed()) {
			waitNotBusy(60000, false);

			// A forced update runs while the project is not yet marked as closing, because
			// update() reports an internal error when it runs during closing.
			update(true);

			// additional update is needed in case that components was not
			// updated in the mean while
			waitNotBusy(60000, true);
		} else  {
			if (projectClosing) {
				return;
			} else {
				// When loading has failed, the busy counter is raised instead of waiting, and
				// nothing here lowers it again.
				idleBusy.increment();			
			}
		}
		// From here on, any further close() call returns at the top, so a re-entrant close cannot
		// run the teardown twice.
		projectClosing = true;

		if (saveProject)
			doSave(null);
		// The dirty flag is cleared both before and after clearProject(), so the project is never
		// left dirty once close() returns.
		dirty = false;
		autoSaveMcuInitProject = false;

		/* clean */
		clearProject();
		dirty = false;
		projectClosed = true;
		
		// clear undo history
		clearUndoHistory();
		
		undoState = null;
	}

	@Override
	public Element contentChanges() {
		return null;
	}

	public Element getProjectInfo(String infoType, String param) {
		return null;
	}
	
	@Override
	public void generate(boolean forceGen, boolean waitForEnd) {
		generationFlag = true;
	}

	@Override
	public void generate(boolean forceGen, boolean initProject, IProgressMonitor monitor) {
		generationFlag = true;
		if (isSaveProjectBeforeCodeGeneration()) {
			doSave(monitor);
		}		
	}

	@Override
	public void removeProjectObject(int objectType, String ID) {
	}

	/*
	 * Method for saving the complete PRJ to XML
	 */
	@Override
	public boolean save(IProgressMonitor monitor) {
		// On the first save, a document with an empty PEproject root is created, and saveProject
		// then fills that root.
		if (projectXMLDoc == null) {
			projectXMLDoc = new Document();
			Element rootEl = new Element("PEproject");
			projectXMLDoc.setRootElement(rootEl);
		}
		Element rootElement = projectXMLDoc.getRootElement();
		if (rootElement == null)
			return false;

        // The progress is split 90 to 10 between building the XML and writing the file.
        final SubMonitor subMonitor = SubMonitor.convert(monitor, com.lorridor.ui.Messages.ProjectPE_saveTaskName, 100);

		saveProject(rootElement, -1L, subMonitor.newChild(90));

		XMLOutputter outputter = new XMLOutputter();
		try {
			ByteArrayOutputStream output = new ByteArrayOutputStream();
			Format frmt = Format.getPrettyFormat();
		    // TRIM_FULL_WHITE drops text nodes made only of whitespace, so repeated pretty-printed
		    // saves do not pile up blank lines.
		    frmt.setTextMode(Format.TextMode.TRIM_FULL_WHITE);
		    outputter.setFormat(frmt);
		    outputter.output(projectXMLDoc, output);

		    IFile file = getProjectFile();
		    InputStream input = new ByteArrayInputStream(output.toByteArray());
		    // A new file is created with FORCE. An existing one is overwritten with KEEP_HISTORY,
		    // so local history keeps the previous contents.
		    if (!file.exists())
		    	file.create(input, IResource.FORCE, subMonitor.newChild(10));
		    else
				file.setContents(input, IResource.KEEP_HISTORY, subMonitor.newChild(10));
		    
			output.close();
			// last modification
			lastModificationStamp = projectFile.getModificationStamp();
			// save auto test configuration
			saveAutoTestConfig();
			
		} catch (Exception e) {
			Logging.log(
					com.lorridor.ui.Messages.ProjectPE_error_saving_project
							+ getProjectFileName() +  UtilsText.platformEOL + e.getMessage(), null);
			ExpertErrorManager.reportProblemAdvanced(e.getMessage() != null ? e.getMessage() 
					: com.lorridor.ui.Messages.ProjectPE_error_saving_project
					+ getProjectFileName(), projectFile,
					2, projectFile
							.getFullPath().toString(), null);
			PEDebug.printStackTraceForDebug(e);
			return false;
		}
		// The dirty flag is cleared only after a successful write. When saving fails it stays set
		// and false is returned.
		dirty = false;
		subMonitor.done();
		return true;
	}

	public Element content() {
		Element element = null;
		if (projectXMLDoc != null)
			element = projectXMLDoc.getRootElement();

		// Without a loaded document, a new root is built from the current state, but it is not
		// attached to projectXMLDoc.
		if (element == null) {
			element = new Element("PEproject");
			saveProject(element);
		}
		return element;
	}

	/**
	 * Returns the root element of the current project document.
	 *            
	 * @return root element of the project document, <code>null</code> if
	 *         there is no document
	 */
	public Element contentRecent() {
		Element element = null;
		if (projectXMLDoc != null)
			element = projectXMLDoc.getRootElement();
		return element;
	}

	@Override
	public IPEProjectObject getProjectObject(int ObjectType, String ID) {
		return null;
	}

	/* 
	 * Updates project, its components and configurations
	 */
	public synchronized void update(boolean forceUpdate) {
		// Nothing happens when the project is already up to date and the update is not forced.
		if ((updated == true) && (forceUpdate == false)) {
			// project does not need to be updated
		} else {
			// Updates are skipped entirely while a transaction is in progress.
			if (isTransactionMode()) {
				return;
			}

			if (isProjectClosing()) {
				assert (false);
				PEDebug.printStackTraceForDebug(new RuntimeException(com.lorridor.ui.Messages.ProjectPE_internalDebug_ExceptionUpdatingProjectDuringClosing));
			}

			boolean firePrjChanged = false;
			// update all components
			for (Bean bean : getBeansCopy()) {
				boolean err = bean.hasError(false);

				if (!bean.isTransactionMode()) {
					// A pending peripheral reallocation forces every bean to update.
					bean.update((forceUpdate || peripheralAllocIvalidateFlag));
					// A project-changed event is needed only when some bean's error state flips
					// during its update.
					firePrjChanged = (firePrjChanged || err != bean.hasError(true));
				}
			}
			
			// the same for configuration
			for (Configuration conf : configurations) {
				conf.update(forceUpdate);
			}

			setUpdated();

			// If a package conflict is found, the method returns before the HW proxy is
			// invalidated and before any events are fired.
			if (checkSpecificPackagesConflict())
				return;

			// The flag is cleared before the proxy is invalidated, so the reallocation runs only
			// once per request.
			if (peripheralAllocIvalidateFlag) {
				peripheralAllocIvalidateFlag = false;
				getHWProxy().invalidate();				
				firePrjChanged = true;
			}
			
			if (firePrjChanged)
				fireProjectEvent(0, null, null, false);
			// this update is for synch. messages (must be after all)
			fireProjectEvent(10002, null, null, false);
		}
	}

	public long getLastUpdatedTime() {
		return lastUpdatedTime;
	}

	@Override
	public ICpuHWProxy getHWProxy() {
		// The proxy is created lazily on first use and then reused.
		if (hwProxy == null) {
			hwProxy = new CpuHWProxy(this);
		}

		return hwProxy;
	}

	@Override
	public InputStream getProjectFileContent(String fileName) {
		IFile relProjectFile = UtilsFile.getProjectFileFromAbsPath(fileName, getEclipseProject());
		// Files inside the Eclipse project are read through the workspace. If that read fails,
		// null is returned instead of falling back to the file system.
		if (relProjectFile != null) {
			try {
				return relProjectFile.getContents();
			} catch (CoreException e) {
				e.printStackTrace();
			}
			
			return null;
		}
		return UtilsFile.readFile(fileName);
	}
    
    /**
     * Reads XML content of the given project file into a document and takes its root element.
     * 
     * @param fileName Name of file used for the XML
     */
    @Nullable
    public Element getProjectFileContentXML(@NonNull String fileName) {
    	InputStream content = getProjectFileContent(fileName);
    	if (content == null)
    		return null;
    	
        try {
        	try {
        		// try if the stream contains anything 
				if (content.available() == 0) {
					return null;
				}
			} catch (IOException e1) {
				Logging.logConsole(MessageFormat.format(
						com.lorridor.ui.Messages.ProjectPE_error_reading_project, fileName, e1.getMessage()),
						"com.freescale.lorridor.core");
			}
        	Document genInfoDoc = null;
        	try {
        		// do not resolve external entities or DTDs
        		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
        		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        		builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        		genInfoDoc = builder.build(content);
        	} catch (Exception e) {        		
        		// just log the information about the errous file
                Logging.logConsole(MessageFormat.format(
                		com.lorridor.ui.Messages.ProjectPE_error_parsing_project, e.getMessage(), fileName),
                		"com.freescale.lorridor.core");
                return null;
        	}
        	
        	if (genInfoDoc != null) {
        		return genInfoDoc.getRootElement();
        	} else  {
        		return null;
        	}
        } finally { 
        	try {
				content.close();
			} catch (IOException e) {
				PEDebug.printStackTraceForDebug(e);
			}
        }
    }
    
	/*
	 * Returns list of project files of specified type
	 */
	@Override
	public Element getProjectFilesList(int fileType) {
		return null;
	}

	@Override
	@Deprecated
	public boolean setProjetFileContent(String fileName, int fileType,
			String fileContent) {
		return false;
	}

	public String getMainModule() {
		String result;
		if (getPEmode() == 1) {
			result = projectPath + getEventsDirectory() + File.separator
					+ getMainModuleName() + ".c";
		} else {
			if ("ANSIC".equals(McuInit_GenFileType)) {
				result = projectPath + getEventsDirectory() + File.separator
						+ McuInit_GenModuleName + ".c";
			} else {
				result = projectPath + getEventsDirectory() + File.separator
						+ McuInit_GenModuleName + ".asm"; // ASM
			}
		}
		
		return UtilsFile.convertToOSPathFormat(result); // change the format to
														// the OS format
	}

	public String getMainModuleName() {
		return ProjectMainModule;
	}

	public void setMainModuleName(String mainModuleName) {
		if (UtilsText.isEmpty(mainModuleName)) {
			return;
		}
		// A name ending in ".c" is stored without that extension. For example, "main.c" is stored
		// as "main", and "main" is kept as it is.
		int i = mainModuleName.lastIndexOf(".c");
		if (i == -1)
			i = mainModuleName.length();

		// The comparison uses the name as given, so "main.c" differs from a stored "main" and
		// leads to a rename of the file to the same name.
		if (mainModuleName.equals(getMainModuleName())) { // any change?
			return;
		}
		
		// The old file must be looked up before ProjectMainModule changes, because its path is
		// built from the current name.
		IFile mainModuleOrig = getProjectFile().getProject().getFile(
				getEventsDirectory() + File.separator + getMainModuleName()
						+ ".c");
		ProjectMainModule = mainModuleName.substring(0, i);
		if (mainModuleOrig.exists()) {
			try {
				UtilsFile.renameResource(mainModuleOrig, getMainModuleName()
						+ ".c", new NullProgressMonitor());
			} catch (CoreException e) {
				PEDebug.printStackTraceForDebug(e);
			}
		}
	}

	public IFile getGenerationInfoModule() {
		// PE mode 1 and ANSIC projects use the ".g_c" info file. All others use ".g_a".
		if (getPEmode() == 1 || "ANSIC".equals(McuInit_GenFileType)) {
			return (getProjectFile().getProject().getFile(
					getProjectRelDirectory() + File.separator + "."
							+ getProjectName() + ".g_c"));
		} else {
			return (getProjectFile().getProject().getFile(
					getProjectRelDirectory() + File.separator + "."
							+ getProjectName() + ".g_a")); // ASM
		}
	}

	public IFile getGenerationInfoModule2() {
		return (getProjectFile().getProject().getFile("." + getProjectName()
				+ ".g_x"));
	}

	public ArrayList<String> getEventModules() {
		ArrayList<String> result = new ArrayList<String>();

		ArrayList<String> eventNames = new ArrayList<String>();
		Iterator<Bean> iterator = beans.iterator();
		while (iterator.hasNext()) {
			Bean bean = (Bean) iterator.next();
			if (bean != null) {
				if (bean.events != null) {
					// find the related event
					InspItem item = bean.events.findBySymbol("EventModule");
					if (item != null) {
						String eventName = item.getText();
						Iterator<String> iteratorStr = eventNames.iterator();
						boolean found = false;
						while (iteratorStr.hasNext()) {
							String eventNameItem = (String) iteratorStr.next();
							// Event module names are compared without regard to case, so "Events"
							// and "events" produce a single pair of files.
							if (eventNameItem.equalsIgnoreCase(eventName)) {
								found = true;
								break;
							}
						}
						if (!found) {
							eventNames.add(eventName);
						}
					}
				}
			}
		}
		Iterator<String> iteratorNames = eventNames.iterator();
		while (iteratorNames.hasNext()) {
			String eventName = (String) iteratorNames.next();

			// Each unique event module adds two paths, a ".c" first and then a ".h".
			result.add(UtilsFile.convertToOSPathFormat(projectPath
					+ getEventsDirectory() + File.separator + eventName + ".c"));
			result.add(UtilsFile.convertToOSPathFormat(projectPath
					+ getEventsDirectory() + File.separator + eventName + ".h"));
		}
		return result;
	}
}
