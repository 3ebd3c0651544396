package com.lorridor.core;

import com.lorridor.core.PEinterface.IPEProject;
import com.lorridor.core.compiler.CompilerSettingsRecord;
import com.lorridor.core.compiler.CompilerSettingsTable;
import com.lorridor.core.compiler.LkrReader;
import com.lorridor.core.errors.ExpertError;
import com.lorridor.ui.dialogs.ShellProvider;
import com.lorridor.utils.Nullable;
import com.lorridor.utils.SynchronizedNumber;
import com.lorridor.utils.files.UtilsFile;
import com.lorridor.utils.text.UtilsText;
import com.lorridor.utils.xml.XmlUtils;
import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Hashtable;
import java.util.List;
import java.util.Stack;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.core.runtime.jobs.ISchedulingRule;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.jobs.MultiRule;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.ISaveablePart2;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.jdom.Document;
import org.jdom.Element;

public class ProjectPE extends IPEProject implements IProjectPECommands {

	protected boolean updated = true;

	public String McuInit_ActAfterGen;

	public String McuInit_DestLanguagePossibilities;

	protected SynchronizedNumber<Integer> idleBusy = new SynchronizedNumber<Integer>(0);

	Stack<Thread> idleBusyStack = new Stack<Thread>();

	protected SynchronizedNumber<Integer> addingComponent = new SynchronizedNumber<Integer>(0);

	boolean peripheralAllocIvalidateFlag;

	protected boolean reloadRequested = false;

	protected boolean reloadRequestedInProgress = false;

	@Nullable
	protected String reloadRequestReason = "";
	
	volatile boolean oldProjectFormat = false;

	protected Document projectXMLDoc = null; //not saved last project document

	private ArrayList<Bean> beans = null;

	protected ArrayList<Configuration> configurations = null;

	protected boolean projectClosing = false;

	private int projectLoading = 0;

	@Override
	public boolean synchronizeGeneratedFiles(IProgressMonitor monitor) {

		SubMonitor subMonitor = SubMonitor.convert(monitor, 100);

		subMonitor.setTaskName(com.lorridor.ui.Messages.ProjectPE_task_synchronizing_generated_files);
		int remainingWork = 100;

		// Folders are refreshed only when files are added to the project or in mode 1, so Eclipse
		// sees newly generated files.
		if ("ADD_TO_PRJ".equals(McuInit_ActAfterGen) ||
		    getPEmode() == 1) {

			IFile prjFile = getProjectFile();

			ArrayList<IFolder> projectFolders = new ArrayList<IFolder>();

			try {

				// define folders which will be refreshed after generation
				projectFolders.add(prjFile.getProject().getFolder(
						UtilsFile.convertToOSPathFormat(getEventsDirectory())));
				projectFolders.add(prjFile.getProject().getFolder(
						UtilsFile.convertToOSPathFormat(getGeneratedCodeDirectory())));
				projectFolders.add(prjFile.getProject().getFolder(
						UtilsFile.convertToOSPathFormat(getProjectSettingsDirectory())));
				projectFolders.add(prjFile.getProject().getFolder(
						UtilsFile.convertToOSPathFormat(getDocumentationDir())));
				projectFolders.add(prjFile.getProject().getFolder(
						UtilsFile.convertToOSPathFormat(getStaticCodeDirectory())));

			} catch (Exception e) {
				e.printStackTrace();
			}

			// refresh folders in project structure
			for(IFolder folder : projectFolders) {

				try {

					folder.refreshLocal(IResource.DEPTH_INFINITE, null);

				} catch (CoreException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		updateGenFilesInfo();

		// With logging on, the log takes 90 of the 100 work units and 10 are left; otherwise 50
		// are reported now and 50 later.
		if (isCodeGenerationLogEnabled()) {
			saveCodeGenerationLog(true, subMonitor.newChild(90));
			remainingWork = 10;
		} else {
			subMonitor.worked(50);
			remainingWork = 50;
		}

		updateCompilerSettingsFromSymbols();
		saveCodeGenerationInfo();

		subMonitor.worked(remainingWork);

		// Both flags are cleared only after generated files and settings have been saved.
		needsGenerate = false;
		generationFlag = false;

		return true;
	}

	public ExpertError[] getErrorMessages() {

		return null;
	}

	public int getErrorsCount(int ErrorType) {

		return 0;
	}

	//idle -----------------------------------------------------------------------
	public void  idle() {

		if (projectClosing) {
			return;
		}

		update(false);

        // Only one reload job is scheduled at a time; reloadRequestedInProgress guards against
        // idle() firing again before the job finishes.
        if (reloadRequested && !reloadRequestedInProgress) {
        	reloadRequestedInProgress = true;
			Job job = new Job(com.lorridor.ui.Messages.ProjectPE_reloading_project) {

				protected IStatus run(IProgressMonitor monitor) {

					// Waits up to two minutes (2 * 60 * 1000 ms) for other busy holders to finish;
					// a timeout does not stop the reload, it proceeds anyway.
					ProjectPE.this.waitNotBusy(2 * 60 * 1000, false);

					// Another pass may already have handled the request while this job waited, so
					// a cleared flag means there is nothing left to do.
					if (!reloadRequested) {
						return Status.OK_STATUS;
					}

					// Marks the project busy for the whole reload so other waitNotBusy callers
					// hold off; the finally block always undoes it, also on the early returns
					// below.
					idleBusyIncrement();
					try {

						// Cleared before the dialog so a request arriving during the reload
						// schedules a fresh job instead of being lost.
						reloadRequested = false;

						if (isProjectClosing() ||
								isProjectLoading() ||
								isProjectCreating()) {

							return Status.OK_STATUS;
						}

						final Display display = getDisplay();
						if (display != null) {

							// A one-element array lets the UI-thread runnable hand the dialog
							// result back to this job thread; syncExec blocks until it is set.
							final Integer[] resultInt = new Integer[1];

							display.syncExec(new Runnable() {

								public void run() {

									Shell shell = display.getActiveShell();

									String message = reloadRequestReason;

									if (UtilsText.isEmpty(message)) {
										message = "Project re-load has been requested";
									}

									MessageDialog dlg = new MessageDialog(shell,
											message,
											null,
											MessageFormat.format(
													message +
													"\nDo you want to reload {0} project?",
													getProjectName()),
													MessageDialog.WARNING,
													new String[] {"yes", "no"},
													0
											);

									resultInt[0] = dlg.open();
								}
							});

							// Index 0 is "yes"; "no" or a closed dialog (-1) skips the reload.
							// Without a display no dialog is shown and the reload goes ahead.
							if (resultInt[0] != 0) {
								return Status.OK_STATUS;
							}
						}

						// With no unsaved document kept, an empty root named PEproject is built so
						// saveProject has somewhere to write.
						if (projectXMLDoc == null) {

							projectXMLDoc = new Document();
							Element rootEl = new Element("PEproject");
							projectXMLDoc.setRootElement(rootEl);

						}

						Element rootElement = projectXMLDoc.getRootElement();
						if (rootElement != null) {

							boolean wasDirty = isDirty();

							// The current state is written into the document first so that
							// reloadProject restores exactly what was in memory.
							saveProject(rootElement);

			            	// Cancelling between save and reload leaves the project untouched,
			            	// since nothing has been reloaded yet.
			            	if (monitor.isCanceled()) {
			            		return Status.CANCEL_STATUS;  // because interrupt
			            	}

							reloadProject(rootElement, monitor, true);

							if (wasDirty) {
								setDirty(); // project should continue to be seen as dirty after reloading
							}
						} 


						return Status.OK_STATUS;

					} finally {

						idleBusyDecrement();
						// Reset only after the job ends, so idle() cannot schedule a second reload
						// job while this one runs.
						reloadRequestedInProgress = false;
					}
				}

			};

			ISchedulingRule combinedRule = null;

			// The rule covers the Eclipse project and the project's own schedule rule, so the
			// reload does not run alongside other jobs holding either.
			combinedRule = MultiRule.combine(
					getEclipseProject(),
					getJobScheduleRule());

			job.setRule(combinedRule);
			job.setUser(true);
			job.schedule();
		}
	}

	/**
	 * Each increment must be paired with idleBusyDecrement, normally in a finally block; the stack
	 * records which threads currently hold the busy state.
	 */
	public void idleBusyIncrement() {

		synchronized (idleBusy) {

			idleBusy.increment();
			idleBusyStack.push(Thread.currentThread());
		}
	}

	/**
	 * Waiters on idleBusy are woken only once the count drops to zero or below; remove() takes out
	 * just one entry for this thread, matching a single increment.
	 */
	public void idleBusyDecrement() {

		synchronized (idleBusy) {

			idleBusy.decrement();
			idleBusyStack.remove(Thread.currentThread());
			if (idleBusy.getValue() <= 0) {
				idleBusy.notifyAll();
			}
		}
	}

	public CPU getActiveCpu() {

		for (CPU c : getCpus()) {

			if (c.isComponentEnabled()) {
				return c;
			}
		}
		return null;
	}

	public Configuration getActiveConfiguration() {

		for (Configuration c : getConfigurations()) {

			if (c.isComponentEnabled()) {
				return c;
			}
		}
		return null;
	}

	protected void updateSymbolsFromCompilerSettings() {

		LkrReader reader = new LkrReader(getProjectFile().getProject(), this);
		reader.readLkrFiles();
    	Hashtable<String, String> symbolsTable = new Hashtable<String, String>();
		reader.getSymbols(symbolsTable);

		if (symbolsTable.size() > 0) {
			setMacroSymbols(symbolsTable);
		}
	}

	public boolean setMacroSymbols(Hashtable<String, String> symbolsTable) {

		return false;
	}

	protected void updateCompilerSettingsFromSymbols() {

		try {

			LkrReader reader = new LkrReader(getProjectFile().getProject(), this);
			reader.readLkrFiles();

			// Both symbols must be returned together; the two arrays are paired by index, e.g.
			// symbols[1] maps to options[1].
			List<String> runtimeMappins = Arrays.asList(
					"PE_G_4PEx_ToolChain_Compiler_Runtime_Symbols",
					"PE_G_4PEx_ToolChain_Compiler_Runtime_Options"
				);

			Hashtable<String, Object> runtimeMappings = getMacroSymbols(runtimeMappins);
			// Only when both mapping lists were found is the runtime linker file rebuilt;
			// otherwise that step is skipped and the toolchain update still runs.
			if (runtimeMappings.size() == 2) {

				Object symbols = runtimeMappings.get("PE_G_4PEx_ToolChain_Compiler_Runtime_Symbols");
				Object options = runtimeMappings.get("PE_G_4PEx_ToolChain_Compiler_Runtime_Options");

				assert(symbols != null && (symbols instanceof String[]));
				assert(options != null && (options instanceof String[]));

				String symbolsArr[] = (String []) symbols;
				String optionsArr[] = (String []) options;

				assert(symbolsArr.length == optionsArr.length);

				Hashtable<String, String> mapping = new Hashtable<String, String>();

				for (int i = 0; i < symbolsArr.length; ++i) {
					mapping.put(symbolsArr[i], optionsArr[i]);
				}

				reader.createRuntimeLkr(mapping);
			}

			Collection<String> symbolNames = reader.getSymbolToolchainMappingSymbols();
			Hashtable<String, Object> macroValues = getMacroSymbols(symbolNames);

			// Settings from the previous generation are passed in alongside the new values so the
			// reader can tell what changed; the new values are then stored for the next run.
			Hashtable<String, Object> previousSettings = loadPreviousCompilerSettings();

			reader.updateToolchainSettings(macroValues, previousSettings);

			savePreviousCompilerSettings(macroValues);

		} catch (Exception e) {
			PECoreActivator.logError(e);
		}
	}
	/**
	 * Returns the ToolchainSettings child of the generation-info document, creating it on first
	 * use, so callers always get a non-null element.
	 */
	private Element getPreviousCompilerSettingsNode() {

		Document doc = getGenInfoXMLDoc();

		Element root = doc.getRootElement();

		Element compilerElement = root.getChild("ToolchainSettings");
		if (compilerElement == null) {
			compilerElement = new Element("ToolchainSettings");
			root.addContent(compilerElement);
		}
		return compilerElement;
	}

	private void savePreviousCompilerSettings(Hashtable<String, Object> macroValues) {

		Element compilerElement = getPreviousCompilerSettingsNode();

		// Old entries are dropped first, so the node holds exactly the latest macro values.
		compilerElement.removeContent();

		for (String key : macroValues.keySet()) {

			Object value = macroValues.get(key);

			// Empty arrays are not written at all; after a load such a key is absent rather than
			// mapped to an empty array.
			if (value instanceof String[]) {

				if (((String[])value).length == 0) {
					continue;
				}
			}

			Element elKey = new Element("option");
			compilerElement.addContent(elKey);

			Element el = new Element("name");
			el.setText(key);
			elKey.addContent(el);

			// Values that are neither String nor String[] still get an option with a name but no
			// value.
			if (value instanceof String[]) {
				UtilsXML.writeArray(elKey, "values", (String[])value);
			} else if (value instanceof String) {
				XmlUtils.storeXmlTextValue(elKey, "value", value.toString());
			}
		}
	}

	private Hashtable<String, Object> loadPreviousCompilerSettings() {

		Element compilerElement = getPreviousCompilerSettingsNode();

		Hashtable<String, Object> result = new Hashtable<String, Object>();

		@SuppressWarnings("unchecked")
		List<Element> optionsList = compilerElement.getChildren("option");

		for (Element optionEl : optionsList) {

			String optionName = optionEl.getChildText("name");

			Element arrayValues = optionEl.getChild("values");

			Object optionValue = null;

			// A "values" child means the option was stored as an array; otherwise the single
			// "value" text is read, which may be null.
			if (arrayValues != null) {
				optionValue = UtilsXML.loadArray(optionEl, "values");
			} else {
				optionValue = optionEl.getChildText("value");
			}

			result.put(optionName, optionValue);
		}
		return result;
	}

	public Hashtable<String, Object> getMacroSymbols(Collection<String> symbolNames) {

		return new Hashtable<String, Object>();
	}

	/**
	 * Every configuration whose id differs is disabled; the matching one is left as it is, not
	 * explicitly enabled.
	 */
	public boolean setActiveConfiguration(int compID) {

		setDirty();
		for (Configuration config : configurations) {

			if (compID != config.getCompID()) {
				config.setComponentEnabled(false);
			}
		}

		// Symbols are refreshed from the linker files after the switch, so they follow the newly
		// active configuration.
		updateSymbolsFromCompilerSettings();
		return true;
	}

	@Deprecated
	public boolean setActiveConfiguration(String configurationName) {

		Configuration configuration = getConfiguration(configurationName);
		return setActiveConfiguration(configuration.getCompID());
	}

	/**
	 * Held busy while invalidating so idle-time work waits until all beans and configurations are
	 * marked stale.
	 */
	public void invalidateAll() {

		idleBusyIncrement();
		try {

			synchronized(beans) {
				for (Bean bean : beans) {
					bean.invalidate();
				}
			}

			synchronized (configurations) {
				for (Configuration conf : configurations) { 
					conf.invalidate();
				}
			}
		} finally {
			idleBusyDecrement();
		}
	}

	public void invalidate() {
		updated = false;
	}

	public boolean isUpdated() {

		return updated;
	}

	public boolean isBusy() {

		synchronized(idleBusy) {

			return (idleBusy.getValue() > 0);
		}
	}

	public boolean isAddingComponent() {

		if (addingComponent.getValue() > 0) {
			return true;
		}
		return false;
	}

	public boolean isProjectCreating() {

		return false;
	}

	public boolean isOldProjectFormat() {
		return oldProjectFormat;
	}

	public void clearOldProjectFormat() {
		oldProjectFormat = false;
	}

	public boolean isProjectClosing() {
		return projectClosing;
	}

	public boolean isProjectLoading() {
		if (projectLoading > 0) {
			return true;
		}
		return false;
	}

	public boolean command(String command, String param, IProgressMonitor monitor) {

		return false;
	}

	public void invalidatePeripheralAllocation() {
		peripheralAllocIvalidateFlag = true;
	}

	public void doSave(IProgressMonitor monitor) {

		try {

	    	update(false);

	    	fireProjectBeforeSave();

	        if (save(monitor)) {

	            dirty = false;
	            fireProjectSaved();
	        }
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

	public void doSaveAs() {
	}

	public boolean isSaveAsAllowed() {

		return false;
	}

	public boolean isSaveOnCloseNeeded() {

		return isDirty();
	}

	public int promptToSaveOnClose() {

		return promptToSaveOnClose(true);
	}

	/**
	 * Maps the dialog buttons to ISaveablePart2 codes: index 0 YES, 1 NO, anything else (cancel or
	 * closed) CANCEL. A clean project returns DEFAULT without asking.
	 */
	public int promptToSaveOnClose(boolean allowCancel) {

		if (isDirty()) {

			Display display = Display.getDefault();

        	Shell shell = display.getActiveShell();
			// Falls back to any available shell when the call happens without an active window.
			if (shell == null) {
				shell = ShellProvider.getAnyShellParent(display);
			}
			String buttons[];
			if (allowCancel) {
				buttons = new String[] { JFaceResources.getString("yes"),
										JFaceResources.getString("no"),
										JFaceResources.getString("cancel")};
			} else {
				buttons = new String[] { JFaceResources.getString("yes"),
										JFaceResources.getString("no")};
			}

			MessageDialog dialog = new MessageDialog(shell,
										com.lorridor.ui.Messages.ProjectPE_label_save_project,
										null,
										MessageFormat.format(
												com.lorridor.ui.Messages.ProjectPE_modified_save_changed,
												getPEmodeString(),
												getProjectFile().getProject().getName() + File.separator + getProjectFileName()
											),
										MessageDialog.QUESTION,
										buttons
										,
										0
            );

            int result = dialog.open();

            if (result == 0) {

            	return ISaveablePart2.YES;
            }
            else if (result == 1) {

            	return ISaveablePart2.NO;
            }
            else {

            	return  ISaveablePart2.CANCEL;
            }

           }
    	return ISaveablePart2.DEFAULT;
	}


	/**
	 * Returns false for a null name, true when no workbench runs, the file is not open or its
	 * editor is clean. For a dirty editor it asks the user and returns false only on cancel.
	 */
	@SuppressWarnings("deprecation")
	public boolean checkUserModuleSaved(String fileName) {
		if (fileName == null) {
			return false;
		}
		if (!PlatformUI.isWorkbenchRunning()) {
			return true;
		}
		String fileNameNormalized = UtilsFile.convertToOSPathFormat(fileName);
		// Strips the project path prefix so the rest resolves relative to the Eclipse project.
		final String fileNameOnly = fileNameNormalized.replace(UtilsFile.convertToOSPathFormat(projectPath), "");
		final IFile prjFile = getProjectFile().getProject().getFile(fileNameOnly);

		IWorkbenchWindow[] wnds = PlatformUI.getWorkbench().getWorkbenchWindows();
		 for (int i = 0; i < wnds.length; i++) {
		   IWorkbenchWindow w = wnds[i];
		   IWorkbenchPage[] pages = w.getPages();
		   for (IWorkbenchPage page : pages) {
			   IEditorReference[] editorReferences = page.getEditorReferences();
			   for (final IEditorReference editorReference : editorReferences) {
				  try {
					  Object adapter = editorReference.getEditorInput().getAdapter(IFile.class);
					  if (adapter instanceof IFile) {
						  if (adapter.equals(prjFile)) {
							if (!editorReference.isDirty()) {
								return true;
							}

							final Display display = Display.getDefault();
							final Boolean[] resultBool = new Boolean[1];

							display.syncExec(
			                        new Runnable() {

			                              public void run() {
										        Shell shell = display.getActiveShell();
										        if (shell == null) {
													shell = ShellProvider.getAnyShellParent(display);
										        }
										        MessageDialog dialog = new MessageDialog(shell,
																					com.lorridor.ui.Messages.ProjectPE_SaveFileBeforeGenerateTitle,
																					null,
																					MessageFormat.format(
																							com.lorridor.ui.Messages.ProjectPE_msg_file_modified,
																							getProjectFile().getProject().getName() + File.separator + fileNameOnly
																						),
																					MessageDialog.QUESTION,
																					new String[] { JFaceResources.getString("yes"),
																									JFaceResources.getString("no"),
																									JFaceResources.getString("cancel")},
																					0
																					);
										        int resultDlg = dialog.open();
										        if (resultDlg == 0) {
										        	// A null monitor is passed, so the save shows no
										        	// progress.
										        	editorReference.getEditor(false).doSave(null);
										        	resultBool[0] = true;

										        } else if (resultDlg == 1) {
										        	resultBool[0] = true;
										        } else {
										        	resultBool[0] = false;
										        }
			                              }
									  });
							return resultBool[0];
						 }
					 }
				  } catch (PartInitException e) {
				  }
			   }
		   }
        }
		return true;
	}

	 /**
	  * The language list is computed once from the active CPU's compilers and cached in
	  * McuInit_DestLanguagePossibilities; an empty value triggers recomputation.
	  */
	 public Collection<String> getMcuInit_DestLanguagePossibilities() {

    	ArrayList<String> list = new ArrayList<String>();
    	if (McuInit_DestLanguagePossibilities == null) {
    		McuInit_DestLanguagePossibilities = "";
    	}

    	if ("".equals(McuInit_DestLanguagePossibilities)) {
    		
Accel:
			{
    		CPU actCpu = this.getActiveCpu();

    		if (actCpu == null) {
    			// With no enabled CPU the value stays empty and the result is a list with one
    			// empty string.
    			break Accel;
    		}

	    	boolean ansic = false;
	    	boolean asm = false;

    		CompilerSettingsTable compilerSettingsTable = CompilerSettingsTable.getDefault();

    		Collection<String> compilers = compilerSettingsTable.getCompilerIdsByFamily(
    			actCpu.getCpuFamily(), ((1 == getPEmode() ? "CLASSIC_PE" : "MCU_INIT")));

    		for (String compilerId : compilers) {

    			CompilerSettingsRecord cmplr = compilerSettingsTable.getCompiler(compilerId);

    			if ("ANSIC".equalsIgnoreCase(cmplr.getLanguage())) {

    				ansic = true;

    			} else if ("ASM".equalsIgnoreCase(cmplr.getLanguage())) {

    				asm = true;
    			}
    		}

    		// Yields "c asm", "c " or " asm"; trim and split below turn these into ["c","asm"],
    		// ["c"] or ["asm"].
    		McuInit_DestLanguagePossibilities = (ansic ? "c" : "") + " " + (asm ? "asm" : "");
			}
    	}

    	String[] posArr = McuInit_DestLanguagePossibilities.trim().split(" ");

    	for (String word : posArr) {
    		list.add(word);
    	}

		return list;
     }
}
