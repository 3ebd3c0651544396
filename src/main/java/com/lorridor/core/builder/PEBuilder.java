package com.lorridor.core.builder;

import com.lorridor.core.CPU;
import com.lorridor.core.PECoreActivator;
import com.lorridor.core.PEinterface.IPEProject;
import com.lorridor.core.ProjectManager;
import com.lorridor.core.ProjectOpenAdvisor;
import com.lorridor.core.compiler.BuildSettingsReader;
import com.lorridor.debug.Logging;
import com.lorridor.ui.Messages;
import com.lorridor.utils.NonNull;
import com.lorridor.utils.SynchronizedNumber;
import com.lorridor.utils.errors.ProblemReportHelper;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.ICommand;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.IResourceDeltaVisitor;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubMonitor;

/**
 * Generates Processor Expert code before compilation when the project asks for it. It always
 * returns null, so no dependent projects are tracked.
 */
public class PEBuilder extends IncrementalProjectBuilder {
	
	@NonNull
	public static final String BUILDER_ID = "com.freescale.lorridor.core.expertprojectbuilder"; //$NON-NLS-1$
	
	/**
	 * Inserts the Processor Expert build command before all existing build commands.
	 */
	public static final int ADD_BUILDER_AS_FIRST = 1;
	/**
	 * Appends the Processor Expert build command after all existing build commands.
	 */
	public static final int ADD_BUILDER_AS_LAST = 2;
	
	/**
	 * Handled the same way as {@link #ADD_BUILDER_AS_FIRST}.
	 */
	private static final int ADD_BUILDER_BEFORE_OR_FIRST = 3;
	/**
	 * Handled the same way as {@link #ADD_BUILDER_AS_LAST}.
	 */
	private static final int ADD_BUILDER_AFTER_OR_LAST = 4;
	
	@SuppressWarnings("rawtypes")
	@Override
	protected IProject[] build(int kind, Map args, IProgressMonitor monitor)
			throws CoreException {

		// These three kinds always do a full check. For other kinds, generation runs only when no
		// delta is available.
		if (kind == FULL_BUILD || kind == CLEAN_BUILD || kind == INCREMENTAL_BUILD) {
			checkBuildConfigurations(args);
			fullBuild(monitor);
		} else {
			IResourceDelta delta = getDelta(getProject());
			if (delta == null) {
				checkBuildConfigurations(args);
				fullBuild(monitor);
			}
		}
		return null;
	}
	
	@Override
	protected void clean(IProgressMonitor monitor) throws CoreException {
	    // remove problem markers
		ProblemReportHelper.removeMarkers(this.getProject(), "com.lorridor.errors.audit.build", "PEBuilder"); //$NON-NLS-1$
		super.clean(monitor);
	}
	
	/**
	 * Process the build configuration. The selection of the process is based on build configuration set 
	 * @param args Build configuration have to be marked there.
	 */
	@SuppressWarnings("rawtypes")
	private void checkBuildConfigurations(Map args)
	{
		if (isItPexProject(getProject()) == false) {
			// this is not a PEx project.
			return;
		}
		
		// Clears markers from the previous build, so only the current build's configuration
		// problems remain.
		ProblemReportHelper.removeMarkers(this.getProject(), "com.lorridor.errors.audit.build", "PEBuilder"); //$NON-NLS-1$
		Object mapConfigs = args.get("org.eclipse.cdt.make.core.configurationIds"); //$NON-NLS-1$
		if(mapConfigs instanceof String){
			// CDT passes the configuration IDs as one "|"-separated string, for example "id1|id2".
			String[] configIds = ((String)mapConfigs).split("\\|"); //$NON-NLS-1$
			checkBuildConfigurations(configIds);
		}
	}
	
	private static boolean isItPexProject(IProject project)
	{
		if (project == null) {
			// it is not an Eclipse project, the project can't be a PEx project.
			return false;
		}
		
		ProjectManager projectManager = ProjectManager.getDefault();
		// A project counts as PEx if it is already open in the manager or has a project file on
		// disk.
		if (projectManager.findProjectByEclipseProject(project) == null 
			&& projectManager.findPEProjectFile(project) == null) {
			
			return false;
		}
		
		return true;
	}
	
	/**
	 * Process the list of build configuration to be built. Incorrect selection causes
	 *  error message logged.
	 * @param configIds- array of build configurations IDs of IProjectConfiguration
	 */
	protected void checkBuildConfigurations(@NonNull final String[] configIds){
		
		IProject project = this.getProject();
		BuildSettingsReader reader = new BuildSettingsReader(project);
		String activeBuildConfiguration = reader.getConfigurationName();
		for(String configId : configIds){
			String configName = reader.getConfigurationName(configId);
			if(configName != null && configName.equals(activeBuildConfiguration)==false){
				String message = MessageFormat.format("The build configuration {0} cannot be generated and compiled, it is not an active configuration. Processor Expert does not support \"Build All\" functionality.", configName);
				Logging.log(message, "com.freescale.lorridor.core"); //$NON-NLS-1$
			}	
		}    	
	}

	/**
	 * Compiles list of IResourceDelta from changed resources and call
	 * buildIfNeeded which analyzes delta for project file change.
	 * @param delta - list of changes of resources between two states of the
	 *            resources tree
	 * @param monitor to report progress, could be null
	 */
	@SuppressWarnings("null")
	private void incrementalBuild(IResourceDelta delta, IProgressMonitor monitor) {

		// Counts changes to the project file and to all non-folder resources, so that a change to
		// the project file alone can be ignored.
		SynchronizedNumber<Integer> ourProjectHasChanged = new SynchronizedNumber<Integer>(0);
		SynchronizedNumber<Integer> deltasNr = new SynchronizedNumber<Integer>(0);

		try {
			delta.accept(new IResourceDeltaVisitor() {
				public boolean visit(IResourceDelta delta) {
					IResource rsrc = delta.getResource();

					if (rsrc instanceof IFolder)
						return true;

					if (rsrc instanceof IProject)
						return true;

					IProject project = getProject();
					IPEProject peProject = ProjectManager.getDefault().findProjectByEclipseProject(project); 

					if (peProject != null) {
						if (rsrc != null && rsrc.equals(peProject.getProjectFile())) {
							ourProjectHasChanged.increment();
						}
						if (rsrc != null)
							deltasNr.increment();
						return true;                   
					} else {
						// Returning false stops descent, because no deltas are relevant when the
						// project is not open in Processor Expert.
						return false;
					}               
				}           
			});

		} catch (CoreException e) {
			e.printStackTrace();
		}

		if(deltasNr.getValue() == 0)
			return;

		//if only the project file has changed -> do nothing
		if (ourProjectHasChanged.getValue() >= 1 && deltasNr.getValue().intValue() == ourProjectHasChanged.getValue().intValue())
			return;

		buildIfNeeded(monitor);
	}

	private void fullBuild(IProgressMonitor monitor) {
		buildIfNeeded(monitor);
	}
	
	/**
	 * This method analyzes if the build process was started without GUI context.
	 * If so, re-bouds existing PE project with eclipse project and verify if generation before build is needed.
	 * @param monitor Optional progress monitor
	 */
	private void buildIfNeeded(IProgressMonitor monitor){		
		// Of the 100 units, about 50 are for opening the project and 50 for generation: 1 + 39 +
		// 10.
		SubMonitor progress = SubMonitor.convert(monitor, 100);
		IProject project = this.getProject();
		ProjectManager projectManager = ProjectManager.getDefault();
		IPEProject peProject = projectManager.findProjectByEclipseProject(project);

		// The marker file requests generation on the first build after an import or move. It is
		// deleted so that the request happens once.
		IFile firstGenerateFile = project.getFile(".LorriDor_CodeGen"); //$NON-NLS-1$
		
		//IProject has just been imported or moved
		if (peProject == null) {
			if (firstGenerateFile.exists() == true) {
				// Immediate code generation marker file exist.
				try {
					firstGenerateFile.delete(true, progress.newChild(1));
				} catch (CoreException e) {
					// do nothing
					e.printStackTrace();
				}
				
				IFile projectFile = projectManager.findPEProjectFile(project);
				if (projectFile != null) {
					// Unused projects are closed before another one is opened, which keeps the
					// number of open projects down.
					ProjectOpenAdvisor.getDefault().closeUnusedProjects();
					peProject = ProjectManager.getDefault().getProject(projectFile, progress.newChild(49));
					// the project may fail to open, then there is nothing to wait for
					if (peProject != null) {
						peProject.waitForUpdated(false, 180000);
					}
				}
			}
		}
		else {
			if (firstGenerateFile.exists() == true) {
				// Immediate code generation marker file exist.
				try {
					firstGenerateFile.delete(true, progress.newChild(1));
				} catch (CoreException e) {
					// do nothing
					e.printStackTrace();
				}
			}
		}
		// Fixes the remaining budget at 50 whichever branch ran, so the generation children below
		// fit.
		progress.setWorkRemaining(50);
		if (peProject != null) {
			CPU activeCpu = peProject.getActiveCpu(); 
			boolean licenseValid = false;
			if(activeCpu != null)
				licenseValid = activeCpu.isLicenseValid();
			// Generation runs only when the project is idle and not frozen, asks for generation
			// before build, needs it, and has a valid license. A missing CPU counts as an invalid
			// license.
			if( peProject.isProjectCreating() == false && 
				peProject.isProjectGenerating() == false &&
				peProject.isCodeGenerationFrozen() == false &&
				peProject.isCodeGenerationBeforeBuild() == true && 
				peProject.isNeedsGenerate() == true && 
				licenseValid == true) {
				
				Logging.logConsole(MessageFormat.format( Messages.PEBuilder_CodeGenBeforeBuildCommandMessage,
						project.getName()), "com.freescale.lorridor.core"); //$NON-NLS-1$
				peProject.setSynchronizeFilesExternal(true);
				progress.worked(1);
				
				peProject.generate(true, false, progress.newChild(39, SubMonitor.SUPPRESS_BEGINTASK | SubMonitor.SUPPRESS_SETTASKNAME));
				Object lock = peProject.getSynchronizeFilesLock();
				if (peProject.isSynchronizeFilesExternal()) {
					synchronized (lock) {
						try {
							// Unlike the headless path, this waits without checking
							// isProjectGenerating, so it can sit the full 60 s if the notify came
							// earlier.
							lock.wait(60000);
						} catch (InterruptedException e) {
						}
					}
				}

				if(peProject.getLastGenerationStatus()) {
					peProject.synchronizeGeneratedFiles(progress.newChild(10));
				} else {
					Logging.logConsole("Code Generation failed or time out for file synchronization has been reached.", "com.freescale.lorridor.core"); //$NON-NLS-1$
				}
			}
		}
	}

	/**
	 * Inserts Processor Expert build command into the project unless it is already there.
	 * @param project The project
	 * @param options Builder insertion position, see {@link PEBuilder#ADD_BUILDER_AS_FIRST}, {@link PEBuilder#ADD_BUILDER_AS_LAST}
	 * @param builderRef Not used
	 */
	public static void addBuilderToProject(@NonNull final IProject project, final int options, String builderRef) {
		
		if(!project.isOpen() || !project.isAccessible())
			return;
		
		IProjectDescription description;
		try {
			description = project.getDescription();
		} catch (CoreException e) {
			PECoreActivator.logError(e);
			return;
		}
		// Verify if the command has been set before
		ICommand[] commands = description.getBuildSpec();
		for (ICommand cmd : commands) {
			if (PEBuilder.BUILDER_ID.equals(cmd.getBuilderName())) {
				return;
			}
		}

		// Command not set, add it
		ICommand newCmd = description.newCommand();
		newCmd.setBuilderName(PEBuilder.BUILDER_ID);

		List<ICommand> newCmds = new ArrayList<ICommand>();
		switch (options) {
			case ADD_BUILDER_BEFORE_OR_FIRST :
			case ADD_BUILDER_AS_FIRST :
				newCmds.add(newCmd);
				newCmds.addAll(Arrays.asList(commands));
				break;
			case ADD_BUILDER_AFTER_OR_LAST :
			case ADD_BUILDER_AS_LAST :
				newCmds.addAll(Arrays.asList(commands));
				newCmds.add(newCmd);
				break;
		}
		description.setBuildSpec(newCmds.toArray(new ICommand[newCmds.size()]));

		try {
			project.setDescription(description, null);
		} catch (CoreException e) {
			PECoreActivator.logError(e);
		}
	}

	/**
	 * Removes Processor Expert build command from the project.
	 * @param project The project
	 */
	public static void removeBuilderFromProject(@NonNull final IProject project) {
		
		if(!project.isOpen() || !project.isAccessible())
			return;
		
		IProjectDescription description;
		try {
			description = project.getDescription();
		} catch (CoreException e) {
			PECoreActivator.logError(e);
			return;
		}
		int index = -1;

		ICommand[] commands = description.getBuildSpec();
		for (int i=0; i<commands.length; ++i) {
			if (PEBuilder.BUILDER_ID.equals(commands[i].getBuilderName())) {
				index = i;
				break;
			}
		}
		if (index == -1) {
			// builder command not set
			return;
		}

		List<ICommand> newCmds = new ArrayList<ICommand>();
		newCmds.addAll(Arrays.asList(commands));
		// Only the first matching builder command is removed.
		newCmds.remove(index);
		description.setBuildSpec(newCmds.toArray(new ICommand[newCmds.size()]));

		try {
			project.setDescription(description, null);
		} catch (CoreException e) {
			PECoreActivator.logError(e);
		}
	}
}
