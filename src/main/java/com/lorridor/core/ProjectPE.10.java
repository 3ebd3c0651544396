package com.lorridor.core;

import com.lorridor.configuration.debug.PEDebug;
import com.lorridor.core.PEinterface.IPEProject;
import com.lorridor.core.defs.AutoTestCommonSettings;
import com.lorridor.core.items.InheritedLinkItem;
import com.lorridor.core.items.InspItem;
import com.lorridor.core.repositories.IComponentReference;
import com.lorridor.core.repositories.IComponentRepository;
import com.lorridor.core.repositories.IComponentRepositoryCenter;
import com.lorridor.core.utils.MutexRule;
import com.lorridor.core.utils.UtilsProject;
import com.lorridor.packages.IPackageAPI;
import com.lorridor.packages.Packages;
import com.lorridor.utils.Nullable;
import com.lorridor.utils.SynchronizedNumber;
import com.lorridor.utils.files.UtilsFile;
import com.lorridor.utils.text.UtilsText;
import com.lorridor.utils.xml.XmlUtils;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Hashtable;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.core.runtime.jobs.ISchedulingRule;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.jobs.MultiRule;
import org.jdom.Element;
import org.jdom.output.Format;

import sun.misc.BASE64Encoder;

// 
// Processor Expert project in the workspace.
// 
public class ProjectPE extends IPEProject implements IProjectPECommands
{
    protected SynchronizedNumber<Integer>
    addingComponent =
    new SynchronizedNumber<Integer>(0); // counter for number of current createShared threads!

    // State of loading of the project .pe file.
    private boolean structureLoaded = false;
    
    protected Object waitForUpdated = new Object();

    private String[]                  lastSpecificVector; // specific
    // vector from last update
    private CPU lastActiveCPU;

    protected int      testMode = 0;
    protected int      testModeOptions = 0;
    
    private Hashtable<String, GeneratedFileInfo> generatedFilesList = null;
    
    private Hashtable<String, String> itemValueInSharedComponentDialogForTesting;


	private boolean checkSpecificPackagesConflict()
    {
        Packages packages = PEApi.getPEApplicationNonNull().getPackages();
        if (!packages.isNeededFiltering()) return false;
        
        
        CPU activeCPU = getActiveCpu();
        if (activeCPU == null || activeCPU == lastActiveCPU) return false;
        String[] vectorActive = activeCPU.getPackageSpecificVector();
        if (lastSpecificVector != null && lastSpecificVector.length == vectorActive.length)
        {
            boolean same = true;
            // The loop body is empty; the update clause compares element by element and the
            // condition stops at the first mismatch, so `same` stays true only if every specific
            // entry matches.
            for (int i = 0; same && i < lastSpecificVector.length; same &= lastSpecificVector[i].equals(vectorActive[i]), i++);
                // Reached only when both vectors have equal length and content: the CPU object
                // changed but its package-specific vector did not, so only the cached CPU is
                // refreshed and no reload is needed.
                if (same)
                {
                    lastActiveCPU = activeCPU;
                    return false;
                }
        }
        
        // Old packages must be looked up before lastSpecificVector is overwritten; on the first
        // call lastSpecificVector is null and that null is passed to getPackagesForSpecific.
        Collection<IPackageAPI> specificOld = packages.getPackagesForSpecific(lastSpecificVector);        
        lastSpecificVector = vectorActive;
        lastActiveCPU = activeCPU;
        // The cached vector and CPU are already updated here, so a CPU switch that keeps the same
        // package set is remembered and not checked again.
        if (specificOld.equals(packages.getPackagesForSpecific(vectorActive))) return false;
        
        // Package set changed: save and reload the project in a background job; the caller learns
        // from the true result that a reload was scheduled.
        Job job =
            new Job(com.lorridor.ui.Messages.ProjectPE_job_switching_cpu)
        {
            protected IStatus run(IProgressMonitor monitor)
            {               
                SubMonitor progress = SubMonitor.convert(monitor, com.lorridor.ui.Messages.ProjectPE_job_switching_cpu, 7);
                // Waits up to 5000 ms for a pending update so the save below writes a settled
                // project state.
                waitForUpdated(false, 5000);
                progress.worked(1);

                // Generation is cleared before saving so the reload does not start from a project
                // marked as needing generation.
                clearNeedsGenerate();            
                save(progress.newChild(1));
                // Progress is split 1 + 1 + 5 = 7 ticks, matching the total given to
                // SubMonitor.convert.
                if (!reloadProject(progress.newChild(5)))
                {
                    progress.done();
                    return Status.CANCEL_STATUS;
                }
                progress.done();
                return Status.OK_STATUS;
            }

            @Override
            public boolean belongsTo(Object family)
            {
                return "Processor Expert Project Job".equals(family);
            }
        };
        ISchedulingRule rule = null;      
        
        // Combining the Eclipse project with the project mutex keeps this reload from running
        // together with other project jobs such as doSaveInJob.
        rule = MultiRule.combine(getEclipseProject(), getJobScheduleRule());
        
        job.setRule(rule);
        job.setUser(true);
        job.schedule();
        return true;
    }    
    
    @Override
    public boolean isProjectGenerating()
    {
        return generationFlag;
    }
    
    
    private MutexRule jobSchedulingRule = null;    
    @Override
    public ISchedulingRule getJobScheduleRule()
    {
        // Lazily created and never replaced, so every job of this project shares one MutexRule and
        // the jobs exclude each other; the check is not synchronised.
        if (jobSchedulingRule == null) jobSchedulingRule = new MutexRule();
        return jobSchedulingRule;
    }

    /**
     * @return true
     */
    public boolean updatePEOptions()
    {
        return true;
    }

    // This method save the project in separate job with workspace Mutex.
    public void doSaveInJob()
    {
        Job job =
            new Job(com.lorridor.ui.Messages.ProjectPE_Task_SavingProject)
        {
            @Override
            protected IStatus run(IProgressMonitor monitor)
            {
                doSave(monitor);
                return Status.OK_STATUS;
            }
            @Override
            public boolean belongsTo(Object family)
            {
                return "Processor Expert Project Job".equals(family);
            }
        };
        ISchedulingRule rule = null;
        
        // synchronization via workspace rule allow us to save project
        // directly from different jobs.
        ISchedulingRule workspaceRule =
            getEclipseProject().getWorkspace().getRuleFactory().modifyRule(getEclipseProject());
        // The workspace modify rule lets the save run from any job, and the project mutex
        // serialises it with other project jobs that use the same rule.
        rule = MultiRule.combine(workspaceRule, getJobScheduleRule());
    
        job.setRule(rule);
        job.setPriority(Job.SHORT);
        job.setUser(false);
        job.schedule();
    }

    public boolean queryClosing(IPEProject project)
    {
        return true;
    }

    public boolean queryGenerate(IPEProject project)
    {
        return true;
    }

    public boolean queryReload(IPEProject project)
    {
        return true;
    }

    /**
     * Writes the stream to the project file unless it matches the existing file apart from the
     * generation date keyword; returns false only for a null stream or a failed write.
     */
    protected boolean writeProjectFileIfDifferent(String fileName, InputStream is, IProject project)
    {
        if (is == null) return false;

        SimpleDateFormat date_formatter = new SimpleDateFormat("yyyy-MM-dd, HH:mm"); //$NON-NLS-1$
        Calendar cal = Calendar.getInstance();

        // Strips the project path from the full name to get a project-relative path for IFile
        // lookup.
        String fileNameOnly = fileName.replace(UtilsFile.convertToOSPathFormat(projectPath), ""); //$NON-NLS-1$
        IFile prjFile = project.getFile(fileNameOnly);

        boolean samefile = false;
        final int bufferSize = 10000; // 10k read buffer
        byte[] buffer = new byte[bufferSize];
        BufferedInputStream sourceStream = new BufferedInputStream(is);
        ByteArrayOutputStream copyStream1 = new ByteArrayOutputStream();
        ByteArrayOutputStream copyStream2 = new ByteArrayOutputStream();
        int read;
        // Copies the stream twice: the first copy is consumed by the comparison, the second by the
        // keyword replacement and the write.
        do
        {
            try
            {
                read = sourceStream.read(buffer, 0, buffer.length);
            } catch (IOException e)
            {
                e.printStackTrace();
                // On a read error the loop stops, and whatever bytes were copied so far are used
                // as the content.
                break;
            }
            if (read > 0)
            {
                copyStream1.write(buffer, 0, read);
                copyStream2.write(buffer, 0, read);
            }
            
        } while (read >= 0);

        if (prjFile.exists())
        {
            // The comparison ignores the date keyword so a file differing only in its generation
            // stamp is not rewritten.
            samefile = UtilsFile.sameProjectFileContent(fileNameOnly, new ByteArrayInputStream(copyStream1.toByteArray()), project, "{#(@GENdate,@GENtime]#}"); //$NON-NLS-1$
            try
            {
                copyStream1.close();
            } catch (IOException e)
            {
                e.printStackTrace();
            }
        }

        // check whether [date,time] keyword was found then write
        if (!samefile)
        {
            // fill out [date,time] keyword
            boolean found = false;
            BufferedReader in = 
                new BufferedReader(new InputStreamReader(new ByteArrayInputStream(copyStream2.toByteArray())));
            String line = null;
            StringBuilder newOutput = new StringBuilder();

            do
            {
                try
                {
                    line = in.readLine();
                } catch (IOException e)
                {
                    line = null;
                }
                if (line != null)
                {
                        
                    // Only the first occurrence of the keyword is replaced with the date, e.g.
                    // "2024-01-05, 14:30, # CodeGen: " plus the code generator reference; later
                    // occurrences stay as written.
                    if (line.contains("{#(@GENdate,@GENtime]#}") && !found) //$NON-NLS-1$
                    {
                            line = line.replace("{#(@GENdate,@GENtime]#}", date_formatter.format(cal.getTime()) + ", # CodeGen: " + getCodeGenReference()); //$NON-NLS-1$
                        found = true;
                    }
                    
                    // Lines are rejoined with the platform line ending, so the written file may
                    // differ in line endings from the input.
                    newOutput.append(line + UtilsText.platformEOL);
                }
            } while (line != null);

            boolean result;

            // Without a keyword the original bytes are written unchanged, keeping their line
            // endings.
            if (found)
                result =
                    UtilsFile.writeProjectFile(fileNameOnly, new ByteArrayInputStream(newOutput.toString().getBytes()),
                                          project);
            else
                result =
                    UtilsFile.writeProjectFile(fileNameOnly, new ByteArrayInputStream(copyStream2.toByteArray()), project);

            try
            {
                copyStream2.close();
            } catch (IOException e)
            {
                e.printStackTrace();
            }

            return result;
        }
        // Identical content counts as success although nothing is written.
        return true; // successfully handled
    }

    public int getTestMode()
    {
        // Test mode only takes effect in debug sessions; otherwise the stored mode is ignored and
        // 0 is returned.
        if (PEDebug.isFSLdebug())
          return testMode;
        return 0; // no test mode for non debugging sessions
    }
    
    public void setTestMode(int mode, int options)
    {
        testMode = mode;
        testModeOptions = options;
    }
    
    @Override
    public boolean exportSelectedComponents(Object[] selected, String compressedFileName, String description)
    {
        if (selected == null || compressedFileName == null)
        {
          return false;
        }
        final Element projectNode = new Element("PEComponents"); //$NON-NLS-1$
        UtilsXML.writeElement(projectNode, "Description", description);
        
        // store possible CPU component selection
        Element options = new Element("Options");
        CPU cpuComp = getActiveCpu();
        if (cpuComp != null)
        {
        	UtilsXML.writeElement(options, "ActiveProcessor", cpuComp.getType());
        }
        saveProjectOptionsByExtenders(options);
        projectNode.addContent(options);
        
        // If several repositories match the file prefix, the last matching one wins; with none,
        // null is passed to the repository replacement.
        String currentRepository = null;
        IComponentRepositoryCenter repositoryCenter = PEApi.getPEApplicationNonNull().getComponentRepositoryCenter();
        Collection<IComponentRepository> reps = repositoryCenter.getRepositories();
        for (IComponentRepository rep : reps)
        {
        	if (compressedFileName.startsWith(rep.getLocalPath()))
        	{
        		currentRepository = rep.getURL();
        	}
        }

        
        // first, add resource beans
        for (Object item : selected)
        {
        	if (item instanceof CPU)
        	{
        		CPU cpu = (CPU) item;
        		// Only items owned by this project are exported; selections from other projects
        		// are skipped silently.
        		if (cpu.getProject() == this)
        		{
        			Element resource = new Element("CPU"); //$NON-NLS-1$
        			projectNode.addContent(resource);
        			cpu.saveState(resource);
					UtilsProject.findAndReplaceRepositoriesByCurrent(resource, currentRepository);
        		}
        	}
        }
        
        // next, add configurations
        for (Object item : selected)
        {
        	if (item instanceof Configuration)
        	{
        		Configuration conf = (Configuration) item;
    			if (conf.getProject() == this)
				{
    				Element configEl = new Element("Configuration"); //$NON-NLS-1$
    				projectNode.addContent(configEl);
    				conf.saveState(configEl);
				}
        	}
        }
        
        // next, add beans
        for (Object item : selected)
        {
        	if (item instanceof Bean)
        	{
	    		// CPUs are beans too but were already written in the first pass, so they are
	    		// excluded here.
	    		if (!(item instanceof CPU))
	    		{
	    			Bean bean = (Bean) item;
					if (bean.getProject() == this)
					{
		    			Element beanEl = new Element("Bean"); //$NON-NLS-1$
		    			projectNode.addContent(beanEl);
		    			bean.saveState(beanEl);
						UtilsProject.findAndReplaceRepositoriesByCurrent(beanEl, currentRepository);
					}
	    		}
        	}
        }
        
        // finally, add sources
        for (Object item : selected)
        {
        	if (item instanceof IFile)
        	{
        		
        		// read whole file into buffer
        		IFile file = (IFile) item;
        		if (!file.exists()) continue;

        		byte[] buff = null;
        		InputStream is = null;
        		try
        		{
        			is = file.getContents(true);
        			int availableBytes = 0;
        			// The buffer is sized from available(); if the stream reports fewer bytes than
        			// the file holds, the rest is not exported.
        			availableBytes = is.available(); // works most of the times
                   buff = new byte[availableBytes];
                   // Reads until the buffer is full; a -1 from read ends the loop early and leaves
                   // the tail zero-filled.
                   for (int total = 0; total != -1 && total < availableBytes; total = is.read(buff, total, availableBytes - total))
                   {
                   } 
        		} catch (Exception e)
        		{
        			PEDebug.printStackTraceForDebug(e);
        			continue;
        		} finally
        		{
        			try
					{
						if (is != null) is.close();
					} catch (IOException e)
					{
						PEDebug.printStackTraceForDebug(e);
						// A failing close skips this file even though its content was read.
						continue;
					}
        		}
        		
        		// Empty files are not exported.
        		if (buff.length == 0) continue;
        		// try to find non-text character

				boolean binaryData = false;
				for (int i = 0; i < buff.length; i++)
				{
					byte c = buff[i];
					// Any control byte other than tab, LF or CR marks the file binary; bytes above
					// 127 are negative in Java and so also count as binary, e.g. UTF-8 text with
					// non-ASCII letters.
					if (c < ' ' && c != '\t' && c != '\n' && c != '\r')
					{
						binaryData = true;
						break;
					}
				
				}
        		Element sourceCode = new Element("Source"); //$NON-NLS-1$
				UtilsXML.writeElement(sourceCode, "Name", file.getProjectRelativePath().toPortableString()); // store path relative to project
				if (binaryData)
				{
					// binary data has to be BASE64 encoded
					String encodedData = (new BASE64Encoder()).encode(buff);
					// The Binary attribute tells the importer the content is Base64 and must be
					// decoded.
					Element contentElement = UtilsXML.writeElement(sourceCode, "Content", encodedData);
					contentElement.setAttribute("Binary", "true");
				} else
				{
					// plain text is stored as it is
					String encodedData = new String(buff);
					XmlUtils.storeXmlTextValue(sourceCode, "Content", encodedData);
				}
				
				projectNode.addContent(sourceCode);
        	}
        }
        
		// Write XML content to the selected file
        Format exportedXMLFormat = Format.getPrettyFormat();
        // PRESERVE keeps whitespace of stored source text exactly as read, despite the pretty
        // format.
        exportedXMLFormat.setTextMode(Format.TextMode.PRESERVE);
        InputStream zippedStream = UtilsXML.saveElementToStream(projectNode, true, exportedXMLFormat);
        if (zippedStream == null) 
        {       	
        	return false;
        }
        
        boolean res = UtilsFile.writeFile(compressedFileName, zippedStream);
        try
		{
			zippedStream.close();
		} catch (IOException e)
		{
			PEDebug.printStackTraceForDebug(e);
		}
        return res;
    }
    
    @Override
    public void transactionBegin(String name)
    {
    	// Waits up to 5000 ms for pending updates and for the project to become idle before
    	// opening a transaction.
    	waitForUpdated(false, 5000);
    	waitNotBusy(5000, true);
    	super.transactionBegin(name);
    }
    
    @Override
    public boolean   isTransactionMode()
    {
    	return super.isTransactionMode();
    }
    

    @Override
    public boolean transactionCompleted()
    {
    	// Balances the busy count taken by waitNotBusy in transactionBegin; the update runs after
    	// the transaction closes so changes are applied once.
    	idleBusyDecrement();    	
    	boolean res = super.transactionCompleted();
    	update(false);
        return res;
    }
    

    public ArrayList<Bean> getComponentsInitSequence(boolean checkUninitializedFlag)
    {
        return null;
    }

    @Override
    public int getInitializationSequenceOrder(Comp comp)
    {
    	// Only the CPU has a fixed place (first); every other component reports -1.
    	if (comp instanceof CPU) return 0;
    	else return -1;
    }
    
    @Override
    public boolean changeInitializationSequenceOrder(Comp comp, int newOrder)
    {
		doPEoperation(UtilsText.safeString(MessageFormat.format("{0} / Change init. order", comp.getName())));
    	return true;
    }

    @Override
    public String toString() {
        return "ProjectPE [EclipseProject=" + ((getEclipseProject() != null) ? getEclipseProject().getName() : "") + "]";
    }

    /**
     * @return the structureLoaded
     */
    public boolean isStructureLoaded()
    {
        return structureLoaded;
    }
    
	public boolean isAutomotiveUserInterfacePreffered()
	{
		return false;
	}

	@Override
	public ArrayList<GeneratedFileInfo> getGeneratedFilesList(int componentID)
	{
		ArrayList<GeneratedFileInfo> result = new ArrayList<GeneratedFileInfo>();
		// An empty or missing list triggers a load of generation info; if loading fails an empty
		// list is returned, never null.
		if (generatedFilesList == null || generatedFilesList.size() == 0)
		{
			if (!loadCodeGenerationInfo()) return result;
		}
		for (GeneratedFileInfo fileInfo : generatedFilesList.values())
		{
			// A componentID of -1 returns the files of all components.
			if (fileInfo.compID == componentID || componentID == -1)
				result.add(fileInfo);
		}
		return result;
	}
	
    @Override
    public void synchronizeStaticCode()
    {
    	// no static code from PE
    }

	public void clearErrors(int compID)
	{
		// errors from PE doesn't exist
	}
    
    public AutoTestCommonSettings getAutoTestCommonSettings()
    {
        return null;
    } 
    
    public void setAutoTestCommonSettings(AutoTestCommonSettings value)
    {        
    }
    
    public void saveAutoTestConfig()
    {
    }

    
	/**
	 * Code for parallel creating of shared components during generating
	 * 
	 * @param owner
	 * @param linkItem
	 * @param selectedTemplate
	 * @param beanInterface
	 * @param forceCreateNewInstance
	 */
	public void createSharedBean(final Comp owner, final InheritedLinkItem linkItem, final IComponentReference selectedTemplate, final BeanInterface beanInterface, final boolean forceCreateNewInstance)
	{
		Job job = new Job(com.lorridor.ui.Messages.ProjectPE_JobTitleCreatingReferencedComponent)
		{

			@Override
			protected IStatus run(IProgressMonitor monitor)
			{
				try
				{
					monitor.beginTask(MessageFormat.format(com.lorridor.ui.Messages.ProjectPE_TaskNameCreatingReferencedComponent, selectedTemplate.getName()), 4);
					IPEProject ipeproject = owner.getProject();
					// The cast and calls below rely on an owner attached to a project.
					assert(ipeproject != null);
					ipeproject.setData("inspector.donotfocus.componenttype", selectedTemplate.getName());
					
					// Waits for other shared-component jobs and up to 30000 ms for an idle
					// project, then counts itself in addingComponent so later jobs wait for it.
					waitAddingComponent();
					waitNotBusy(30000, true);
					synchronized (addingComponent)
					{
						addingComponent.increment();
					}
					update(false);
	
					Bean bean = null;
					Collection<Bean> common = linkItem.getPossibleComponents();
					// An existing bean is reused only when exactly one candidate exists and a new
					// instance is not forced.
					if (forceCreateNewInstance || common == null || common.size() != 1)
					{
						bean = ipeproject.addTemplate(selectedTemplate, beanInterface.getInterfaceSubDirectory());
					}
					else
					{
						bean = (common.toArray(new Bean[0]))[0]; // reuse the existing bean
					}
					
					// Returning here still runs the finally block, so the counter and busy state
					// are released.
					if (bean == null) return new Status(Status.ERROR, "com.freescale.lorridor.core", 0, MessageFormat.format("Error during adding referenced component/template \"{0}\".\nComponent is either missing or corrupted.", selectedTemplate), null);
					bean.setData("shared.component", Boolean.TRUE);
	
					monitor.worked(1);
					bean.update(true);
	
					int wasUndoSteps = PEApplication.undoRedoSteps;
					try
					{
						
						// Undo recording is switched off while the link is set so this automatic
						// change does not become a user undo step; the old value is restored even
						// on failure.
						PEApplication.undoRedoSteps = 0;
						linkItem.setText(bean.getName());
						monitor.worked(1);
	
					} finally
					{
						PEApplication.undoRedoSteps = wasUndoSteps;
					}
					
					bean.waitForUpdated(true, 3000); // wait for property updates
					linkItem.update(); // and make sure the user will see it 
					monitor.worked(1);
					
					// make sure shared beans, if configured using auxiliary shared components folder, are moved into the corresponding folder in Component inspector
					{
						String userFolderName = linkItem.getDefaultComponentSubFolder();
						if (!UtilsText.isEmpty(userFolderName))
						{
							assert(userFolderName != null);
							// The cast assumes the owner's project is a ProjectPE.
							ProjectPE prj = (ProjectPE) ipeproject;
							prj.update(true);
							UserFolder fld = ipeproject.getFolder(userFolderName);
							if (fld == null)
							{
								// If the folder does not exist it is created under "Beans" and
								// renamed to the configured name.
								fld = ipeproject.addFolderAction("Beans", null);
								fld.setName(userFolderName);
							}
							bean.setUserFolderName(fld.getName());
						}
					}
					monitor.worked(1);
					
				} finally
				{
					// Always decrements so waiting jobs are not blocked; the last finishing job
					// wakes all waiters, otherwise one waiter is woken.
					synchronized (addingComponent)
					{
						addingComponent.decrement();
		                if (addingComponent.getValue().intValue() == 0) addingComponent.notifyAll(); // notify all that the last component was created
		                else addingComponent.notify();
					}
					// Releases the busy count taken by waitNotBusy above.
					idleBusyDecrement();
				}
				return Status.OK_STATUS;
			}

			@Override
			public boolean belongsTo(Object family)
			{
				return "Processor Expert Project Job".equals(family);
			}
		};
		job.setUser(true);
		job.schedule();
	}    

	private static String assembleKeyForItemValueInSharedComponentDiagram(String beanName, String symbol)
	{
		// Key form is "name:symbol", e.g. bean "AS1" with symbol "Baud" gives "AS1:Baud"; a name
		// containing ':' can collide with another pair.
		return beanName + ":" + symbol;
	}

	public void setItemValueInSharedComponentDialogForTesting(String componentID, String symbol, String value)
	{
		if (itemValueInSharedComponentDialogForTesting == null)
		{
			itemValueInSharedComponentDialogForTesting = new Hashtable<String, String>();
		}
		itemValueInSharedComponentDialogForTesting.put(assembleKeyForItemValueInSharedComponentDiagram(componentID, symbol), value);
	}

	@Nullable
	String getItemValueInSharedComponentDialogForTesting(Bean bean, InspItem item)
	{
		String value = null;
		if (itemValueInSharedComponentDialogForTesting != null)
		{
			value = itemValueInSharedComponentDialogForTesting.get(assembleKeyForItemValueInSharedComponentDiagram(bean.getName(), item.getSymbol()));
			if (value == null)
			{
				// A missing value is reported on standard output and null is returned.
				System.out.println(MessageFormat.format(com.lorridor.ui.Messages.ProjectPE_error_FailGetItemValueInSharedComponentDialog, item.getSymbol(), bean.getName()));
			}
		}
		return value;
	}
	

}
