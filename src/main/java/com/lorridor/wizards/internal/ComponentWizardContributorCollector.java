package com.lorridor.wizards.internal;

import com.lorridor.core.Bean;
import com.lorridor.core.PECoreActivator;
import com.lorridor.core.PEinterface.IPEProject;
import com.lorridor.debug.Logging;
import com.lorridor.utils.NonNull;
import com.lorridor.utils.files.UtilsFile;
import com.lorridor.utils.resources.ResourceDeleteJob;
import com.lorridor.utils.xml.XmlUtils;
import com.lorridor.wizards.IComponentWizardPostProcess;

import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceVisitor;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.core.runtime.jobs.ISchedulingRule;
import org.eclipse.core.runtime.jobs.Job;
import org.jdom.Document;
import org.jdom.Element;

/**
 * Collects the wizard contributions of a project. Such contributions include
 * script contributions and java code executed after the script (post process).
 */
public class ComponentWizardContributorCollector {
	
	@NonNull
	private static final String SCRIPT_END_TOKEN = "[_end_]";

	/**
	 * Every lookup in this class scans this project.
	 */
	private IProject project;
	
	@NonNull
	private static final String COMPONENT_SCRIPT_WIZARD_PRG_SUFFIX = "_wizard.prg";
	
	@NonNull
	private static final String COMPONENT_SCRIPT_WIZARD_XML_SUFFIX = "_wizard.xml";

	
	public ComponentWizardContributorCollector(IProject project) {
		this.project = project;
	}
	
	/**
	 * Collects all script files in the project
	 * 
	 * @return array of files that fulfill the "*_wizard.prg" pattern
	 * 
	 * @throws CoreException
	 */
	public IFile[] getScriptContributions() throws CoreException {
		List<IFile> files = findWizardFiles(project, COMPONENT_SCRIPT_WIZARD_PRG_SUFFIX);
		return files.toArray(new IFile[files.size()]);
	}
	
	/**
	 * Collects all post process contributions in the project
	 * 
	 * @return array of files that fulfill the "*_wizard.xml" pattern
	 * 
	 * @throws CoreException
	 */
	public IFile[] getXmlContributions() throws CoreException {
		List<IFile> files = findWizardFiles(project, COMPONENT_SCRIPT_WIZARD_XML_SUFFIX);
		return files.toArray(new IFile[files.size()]);
	}
	
	/**
	 * Uses {@link IResourceVisitor} to look for all project files
	 * that end with given suffix
	 * 
	 * @param project
	 * @param fileSuffix
	 * @return list of files that end with the given suffix
	 * @throws CoreException
	 */
	private List<IFile> findWizardFiles(IProject project, final String fileSuffix) throws CoreException {
		final List<IFile> files = new ArrayList<IFile>();
		
		project.accept(new IResourceVisitor() {
			public boolean visit(IResource resource) throws CoreException {
				// Only the file name is matched, so "x_wizard.xml" in any folder visited is
				// collected.
				if (resource instanceof IFile && resource.getName().endsWith(fileSuffix)) {
					files.add((IFile)resource);
				}
				// Descends only from the project root, so just top-level files and folders are
				// checked, not nested subfolders.
				return resource instanceof IProject;
			}
		});
		return files;
	}
	
	/**
	 * Deletes the sources of the wizard, regardless whether if they are
	 * scripts or plugins.
	 * 
	 * @param files files to delete
	 * @param monitor
	 * @throws CoreException in case of error. Validation code is not 
	 * part of this method.
	 */
	public void deleteWizardFiles(IFile[] files, IProgressMonitor monitor) throws CoreException {
		// A null array is a caller error, whereas an empty array is a no-op.
		if (files == null) {
			throw new IllegalArgumentException("Null array of files that should be deleted");
		}
		if (files.length == 0) {
			return;
		}
        Collection<IFile> list = Arrays.asList(files);
        ResourceDeleteJob deleteJob = new ResourceDeleteJob("Deleting wizard files", list);
        // If the caller already holds a rule that covers all deletions, deleting inline avoids a
        // deadlock from joining a job that waits on that rule.
        ISchedulingRule currentRule = Job.getJobManager().currentRule();
        ISchedulingRule multiRule = ResourceDeleteJob.getMultiRuleDelete(list);
        // Otherwise the deletion runs as its own job and this thread blocks until it ends.
        if (currentRule == null || (multiRule != null && !currentRule.contains(multiRule))) {
        	Job job = deleteJob.prepareJob();
        	if (job != null) {
        		job.schedule();
        		try {
					job.join();
				} catch (InterruptedException e) {
					// An interrupt is only printed; the method still reports progress as if the
					// deletion completed.
					e.printStackTrace();
				}
        	}
        } else {
        	deleteJob.doRun(monitor);
        }
		// Progress counts one unit per file, matching the tick sizes given by
		// deleteAllWizardFiles.
		monitor.worked(files.length);
	}
	
	/**
	 * Copies all scripts to the buffer that will be executed
	 * 
	 * @param script buffer where to copy the scripts
	 * @return true if there was at least one script added, false otherwise
	 * 
	 * @throws CoreException in case of error
	 * @throws IOException 
	 */
	public boolean addWizardScripts(StringBuffer script) throws CoreException, IOException {
		
		// collect all available scripts
		IFile[] scripts = getScriptContributions();
		
		if (scripts.length == 0) {
			return false;
		}
		
		// read the fileName.prg and add it to script
		boolean changed = false;
		for (IFile f: scripts) {
			String scriptContent = UtilsFile.readProjectFile(f);
			if (scriptContent != null) {
				// Each script starts on a new CRLF line so the appended files cannot join onto the
				// previous line.
				script.append("\r\n").append(scriptContent);
				changed = true;
			} else {
				Logging.log(MessageFormat.format("Cannot read content from script file {0}", f.getFullPath().toString()), "com.freescale.lorridor.core");
			}
		}
		
		if (changed) {
			// move the end token to the very end of the script
			final int index = script.lastIndexOf(SCRIPT_END_TOKEN);
			if (index > 0) {
				script.delete(index, index + SCRIPT_END_TOKEN.length());
			}
			// The end token is appended once after all scripts, so it marks the end of the
			// combined buffer.
			script.append("\r\n").append(SCRIPT_END_TOKEN);
		}
		
		return changed;
	}


	
	/**
	 * Executes method initializeComponent on all plugins that are defined
	 * as post-process contributions. Which ones, and what parameters, are
	 * defined in the XML contribution files.
	 * 
	 * @param peProject project in which the bean is added
	 * @param monitor progress monitor
	 * @param addedComponentsList list of components that are created/modified
	 * by the wizard script.
	 * @throws CoreException 
	 */
	public void executePostProcessContributors(IPEProject peProject, IProgressMonitor monitor, Collection<Bean> addedComponentsList) throws CoreException {
		
		IFile[] xmlFiles = getXmlContributions();
		if (xmlFiles.length == 0) {
			return;
		}
		// A copy is taken because findComponentByType reorders the list it searches.
		ArrayList<Bean> projectBeanListCopy = peProject.getBeansCopy();
		// One tick per file plus one per contributor; for 2 files with 3 and 1 contributors this
		// is 6.
		int tickCount = 0;
		for (IFile f: xmlFiles) {
			List<ComponentWizardContributor> contributors = readContributors(f);
			
			tickCount++;
			tickCount += contributors.size();
		}
		
		SubMonitor subMon = SubMonitor.convert(monitor, "Post process component customization", tickCount);
		try {
			for (IFile f: xmlFiles) {
				// Each file is parsed a second time; the count above must match what this loop
				// consumes.
				List<ComponentWizardContributor> contributors = readContributors(f);
				for (ComponentWizardContributor contributor: contributors) {
					
					IComponentWizardPostProcess pluginContrib = ComponentWizardExtension.findContributorById(contributor.getId());
					if (pluginContrib != null) {
						// Every contributor gets a fresh stream of the whole XML file, closed
						// after the call.
						InputStream stream = f.getContents();
						
						Bean foundComponent = null;
						String componentName = contributor.getComponentName();
						String componentType = contributor.getComponentType();
						// Search order is: added components by name, then by type, then the
						// project by name, then the project by type.
						if (addedComponentsList != null) {
							// if some components were modified (=added) in this wizardscript execution
							// try first if we can find the target component among these modified components
							foundComponent = findComponentByName(componentName, addedComponentsList);
							if (foundComponent == null) {
								foundComponent = findComponentByType(componentType, addedComponentsList);
							}
						} 
						if (foundComponent == null && componentName != null && !"".equals(componentName)) {
							// if not found above, try to use name from the contributor (if filled out)
							foundComponent = peProject.getBean(componentName);
						}
						if (foundComponent == null && componentType != null) {
							// otherwise use a component of the given type from the project
							foundComponent = findComponentByType(componentType, projectBeanListCopy);
						}
						
						// Called even when no component matched, so contributors must accept a
						// null bean.
						pluginContrib.initializeComponent(peProject, foundComponent, contributor.getParameters(), stream, subMon.newChild(1));
						
						if (stream != null) {
							try {
								stream.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					} else {
						subMon.worked(1);
						PECoreActivator.logAppend(IStatus.ERROR, "Post process customization not found: ID=" + contributor.getId());
					}
				}
				// The tick reserved for the file itself.
				subMon.worked(1);
			}
		} finally {
			subMon.done();
		}
	}
	
	private Bean findComponentByName(String componentName,	Collection<Bean> addedComponentsList) {
		for (Bean b : addedComponentsList) {
			// A null componentName never matches here, since equals(null) is false.
			if (b.getName().equals(componentName)) {
				return b;
			}
		}
		return null;
	}

	private Bean findComponentByType(String componentType,	Collection<Bean> componentsList) {
		for (Bean b : componentsList) {
			if (b.getType().equals(componentType)) {
				// move the found component to the end of the list, so that when
				// several components of the same type were added, the next lookup
				// returns the other one and they are used in turns.
				if (componentsList.size() > 1) { // if the size would be 1, then we could not switch at all
					// Rotating the match to the end spreads successive lookups of one type across
					// several components; this needs a mutable collection.
					componentsList.remove(b);
					componentsList.add(b);
				}
				return b;
			}
		}
		return null;
	}
	
	/**
	 * Checks if project contains files declared as post-process contributors
	 * 
	 * @return true if there is at least one file, false otherwise
	 * @throws CoreException
	 */
	public boolean isPostProcessNeeded() throws CoreException {
		if (getXmlContributions().length > 0) {
			return true;
		}
		return false;
	}
	
	/**
	 * Reads all post process customization from an XML file. Every such file can contain
	 * several post process elements.
	 * 
	 * @param file File to read contributors from
	 * @return list of post-process contributions
	 */
	private List<ComponentWizardContributor> readContributors(IFile file) {
		List<ComponentWizardContributor> contributors = new ArrayList<ComponentWizardContributor>();
		// Redundant second allocation; the list stays empty when the file cannot be parsed.
		contributors = new ArrayList<ComponentWizardContributor>();
		
		Document doc = XmlUtils.getDocumentFromFile(file);
		if (doc != null) {
	        Element root = doc.getRootElement();
			
			List<Element> elContribs = root.getChildren(ContributorLoader.TAG_POST_PROCESS);
			for (Element element : elContribs) {
				// Missing child tags become null fields rather than a failure.
				ComponentWizardContributor contributor = ContributorLoader.loadPostProcess(element);
					if (contributor != null) {
						contributors.add(contributor);
					} else {
						Logging.log(MessageFormat.format("Could not load post process element from {0}", 
								file.getFullPath().toString()), "com.freescale.lorridor.core");
					}
			}
			return contributors;
		}
		return contributors;
	}


	/**
	 * Removes all scripts and post process contributions in the project
	 * 
	 * @param monitor
	 * @throws CoreException
	 */
	public void deleteAllWizardFiles(IProgressMonitor monitor) throws CoreException {
		IFile[] scriptFiles = getScriptContributions();
		IFile[] xmlFiles = getXmlContributions();
		// Total work is the file count, so each delete call gets a child sized to its array.
		SubMonitor subMon = SubMonitor.convert(monitor, scriptFiles.length + xmlFiles.length);
		
		deleteWizardFiles(scriptFiles, subMon.newChild(scriptFiles.length));
		deleteWizardFiles(xmlFiles, subMon.newChild(xmlFiles.length));
	
	}
	
	
}
