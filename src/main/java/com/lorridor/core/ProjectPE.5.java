package com.lorridor.core;

import com.lorridor.configuration.debug.PEDebug;
import com.lorridor.core.PEinterface.IPEProject;
import com.lorridor.core.db.ICpuHWProxy;
import com.lorridor.core.defs.Types;
import com.lorridor.core.repositories.IComponentReference;
import com.lorridor.core.utils.UtilsProject;
import com.lorridor.utils.NonNull;
import com.lorridor.utils.Nullable;
import com.lorridor.utils.files.UtilsFile;
import com.lorridor.utils.text.UtilsText;
import com.lorridor.utils.xml.XsltTransformFactory;
import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.SubMonitor;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

/*******************************************************************
 * This class keeps one rich client project.
 *******************************************************************/
public class ProjectPE extends IPEProject implements IProjectPECommands {
	protected boolean updated = true;
	
	// BEGIN section Project definitions
	public String version; // actual Version of the Processor Expert.
	protected long modifiedStamp;

	public Types.TOverWriteUserModules mainModuleUpdate = Types.TOverWriteUserModules.oweSMART; // Main module of project
	public Types.TOverWriteUserModules eventModulesUpdate = Types.TOverWriteUserModules.oweSMART; // A decision to Overwrite of not User Events when generating code.
	public Types.TOverWriteUserModules otherModulesUpdate = Types.TOverWriteUserModules.oweSMART; // A decision to Overwrite of not Other User User Modules except Events when generating code.
	public Types.TOverWriteComponentDrivers overwriteComponentDrivers = Types.TOverWriteComponentDrivers.owdALWAYS_NO_CONSTS; // Options of Overwriting generated drivers of components.
	public Types.ProjectStaticFilesGenerationMode projectStaticFilesGenerationMode = Types.ProjectStaticFilesGenerationMode.sgcmLINKED;
	
	public String ProjectMainModule = "LorriDor"; //Main module name of project
	public String DestinationSubDir; //Destination Sub Directory of project
	public String CompiledFilesSubDir; //Compiled files Sub Directory of project
	public String TemporaryDir; //TemporaryDir files Directory of project
	public String UpdateUserModuleIncludes; //Update of User Modules include files
	public String GenerateISRs = "false"; //Generating of Interrupt routines
	public String DeleteUnusedEvents; //All unused Events to be deleted
	public String ReviewCodeGenChanges; // How to review the changes in code generated with PE
	public String ReviewCommentChanges; // How to review the comments in code generated with PE
	public String RenamePeripheries; //All Periferies to be renamed
	public String Autodependency; //Processor Expert CPU autodependency mode
	public String DelUnusedPreviouslyGenFiles; // Delete previously generated files if no longer needed
	public String GeneratedCodeFrozen; // Generated or modified components are held in frozen state
	public String AssignInitComponentNameToPrph = "true"; // Assign name of initialization method to peripheral method names
	public String UserInterface; // interface for the user
	public String McuInit_GenFileType; //mcu_init configuration
	public String McuInit_ActAfterGen; //mcu_init configuration
	public String McuInit_GenModuleName; //mcu_init configuration
	public String McuInit_OPT_RESET_VALUES; //mcu_init configuration
	public String McuInit_GENER_COMMENTS;//mcu_init configuration
	public String McuInit_GENER_IVT;//mcu_init configuration
	public String McuInit_GENER_ISR;//mcu_init configuration
	public String McuInit_GENER_WRITE_ONCE;//mcu_init configuration
	public String McuInit_GENER_FLASH;//mcu_init configuration
	public String McuInit_GENER_SHOW_INSTRUCTIONS;//mcu_init configuration
	public String McuInit_DoNotShowOptionsBeforeCodeGen;//mcu_init configuration
	public String McuInit_DestLanguagePossibilities;//mcu_init configuration
	public String McuInit_ShowRegisterMap_0;	//mcu_init configuration
	public String McuInit_ShowRegisterMap_1;	//mcu_init configuration
	public String[] DontWriteGeneratedModules;	// generated modules that are not to be written
	
	// END section Project definitions

	protected ICpuHWProxy hwProxy;					// CPU hardware proxy

	protected Object waitForUpdated = new Object();	// notified when the project is updated

	private String[] lastSpecificVector;
	private CPU lastActiveCPU;				// the last active cpu

	public void executeScript(@NonNull StringBuffer script, @Nullable IComponent contextComponent)
	{
	}
	/**
	 * Returns time stamp of last change.
	 * @return time of the last update in milliseconds
	 */
	public long getUpdateTime()
	{
		return lastUpdatedTime;
	}
	 private long lastUpdatedTime;
	/**
	 * Marks beans updated first, then records the time, then wakes any thread waiting on
	 * waitForUpdated, so a woken thread sees the new timestamp.
	 */
	protected void setUpdated()
	{
		updated = true;
		//Tell all beans that the project has changed.
		for(Bean b : getBeansCopy())b.setUpdated();
		//Remember when it changed.
		lastUpdatedTime = Calendar.getInstance().getTimeInMillis();
		synchronized(waitForUpdated){waitForUpdated.notifyAll();}
	}

	/**
	 * Each collection is cleared under its own lock after notifying every member of deletion. The
	 * cached documents and CPU state are reset and a fresh SAXBuilder is created, so the object
	 * can load another project.
	 */
	protected void clearProject() {
		synchronized (beans) {
			for (Bean bean : beans) {
				bean.deleted(bean);
			}
			beans.clear();
		}
		synchronized (configurations) {
			for (Configuration conf : configurations) {
				conf.deleted(conf);
			}
			configurations.clear();
		}
		synchronized (userFolders) {
			userFolders.clear();
		}
		synchronized (this.compIDs) {
			compIDs.clear();
		}
		lastSpecificVector = null;
		lastActiveCPU = null;
		projectXMLDoc = null;
		genInfoXMLDoc = null;
		builder = new SAXBuilder();
		this.hwProxy = null;
		this.generationFlag = false;

		unRegisterListeners();
	}

	/**
	 * Hands the reload to the shared bean loader; the cast assumes every Comp passed here is a
	 * Bean, so a non-Bean Comp fails with ClassCastException.
	 */
	protected void changeBeanType(@NonNull Comp comp, @NonNull IComponentReference newCompRef, @NonNull Object packageFilter)
	{
		BeanManager.getBeanLoader().reLoadBean((Bean) comp, newCompRef, packageFilter);
	}

	protected SAXBuilder builder = new SAXBuilder();

	public boolean saveProject(@NonNull Element element)
	{
		return saveProject(element, -1, new NullProgressMonitor());
	}

	/**
	 * timeStamp is passed on to CPU and bean saveState; the one-argument overload passes -1. The
	 * busy counter is raised for the whole save and lowered in finally even when a step throws.
	 * The method always returns true; failures surface only as exceptions.
	 */
	public boolean saveProject(@NonNull Element element, long timeStamp, @Nullable IProgressMonitor monitor){
		long timeStampStart = System.currentTimeMillis();
		idleBusyIncrement();
		SubMonitor subMonitor = SubMonitor.convert(monitor, "Saving project", 1);
		try{
			// Running insertion index: header, options, folders, CPUs, configurations and beans
			// are re-inserted in this order at the front, so the saved file keeps a fixed section
			// order whatever order the loaded file had. Elements not handled here drift behind
			// them.
			int indexOrder = 0;
			// *************                    head
			Element header = UtilsXML.writeElement(element, "Header",
					null); // <head>
			if(header != null)
			{
				UtilsXML.writeElement(header, "Name",
						getProjectName()); //<name>
				//Saved by
				String authorStr = header.getChildTextTrim("SavedBy");
				if(UtilsText.isEmpty(authorStr))UtilsXML.writeElement(header, "SavedBy", System.getProperty("user.name"));
				UtilsXML.writeElement(header, "ModificationStamp",
						modifiedStamp); //<ModStamp>
				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
				String dateStr = header.getChildTextTrim("Date");
				if(UtilsText.isEmpty(dateStr))UtilsXML.writeElement(header, "Date", dateFormat.format(new Date(System.currentTimeMillis()))); //<date>
				UtilsXML.writeElement(header, "IDE",
						"Eclipse IDE"); //<IDE>
				UtilsXML.writeElement(header, "PEversion",
						version); //<PEversion>
				// Detach and re-add moves an existing header to the front; addContent rejects an
				// element that still has a parent.
				header.detach();
				element.addContent(indexOrder++, header);					
			}

			// *************                    options
			Element options = saveProjectOptions(element);
			if (options != null){
				options.detach();
				element.addContent(indexOrder++, options);
			}

			// *************************  removes components, that no more exist in memory
			List<Element> elementChildren = element.getChildren();	
			ArrayList<Element> elementsToRemove = new ArrayList<Element>();
			Iterator<Element> iterator = elementChildren.iterator();
			while (iterator.hasNext())
			{
				Element elementItem = iterator.next();
				String name = elementItem.getName();
				String compIDStr = elementItem.getChildText( "CompNumb");
				long compID = -1;
				if ( compIDStr != null) compID = Long.valueOf( compIDStr.trim());
				if ("Bean".equals( name) || "Configuration".equals( name) || "CPU".equalsIgnoreCase( name))
				{
					Comp comp = getComp( compID);
					if (comp == null)
					{
						elementsToRemove.add(elementItem);
					}
				} else if ("UserFolder".equals( name))
				{
					UserFolder folder = getFolder(compID);
					if (folder == null)
					{
						elementsToRemove.add(elementItem);
					}
				}
			}
			// Removal is deferred until the scan is done, because removing content while iterating
			// the live child list of a JDOM element would break the iterator.
			while(elementsToRemove.size() > 0)
			{
				Element elementToRemove = elementsToRemove.get(0);
				element.removeContent(elementToRemove);
				elementsToRemove.remove(0);
			}

			// *************************  saves existing folders
			synchronized (userFolders) {
				for (UserFolder folder : userFolders) {
					boolean found = false;
					Element elementItem = null;
					for (Element elementItemIt : element.getChildren()) {
						elementItem = elementItemIt;
						if (!elementItem.getName().equals("UserFolder")) {
							continue;
						}

						String compIDStr = elementItem.getChildText("CompNumb");
						long compID = -1;
						if (compIDStr != null) compID = Long.valueOf(compIDStr.trim());
						if (compID == folder.getCompID()) {
							found = true;
							break;
						}
					}

					if (!found)
						elementItem = new Element("UserFolder");
					else
					{
						if (elementItem != null) elementItem.detach();
					}

					element.addContent(indexOrder++, elementItem);
					folder.saveState(elementItem);
				}
			}

			// *************************  saves CPUs
			ArrayList<CPU> cpus = getCpus();
			// CPU matching also looks at elements named Bean, since a CPU may be stored under
			// either name; the CPU element name is compared case-insensitively.
			for (int i = 0; i < cpus.size(); i++) {
				CPU cpu = cpus.get(i);
				if (cpu != null) {
					elementChildren = element.getChildren();
					iterator = elementChildren.iterator();
					boolean found = false;
					Element elementItem = null;
					while (iterator.hasNext()) {
						elementItem = (Element) iterator.next();
						if (!elementItem.getName().equals("Bean") && !elementItem.getName().equalsIgnoreCase("CPU")) {
							continue;
						}

						String compIDStr = elementItem.getChildText("CompNumb");
						long compID = -1;
						if (compIDStr != null) compID = Long.valueOf(compIDStr.trim());
						if (compID == cpu.getCompID()) {
							found = true;
							break;
						}
					}

					if (!found)
						elementItem = new Element("CPU");
					else
					{
						if (elementItem != null) elementItem.detach();
					}

					element.addContent(indexOrder++, elementItem);
					// CPUs are saved before other beans so the bean loop can skip them by type and
					// they are not written twice.
					cpu.saveState(elementItem, 0, timeStamp);
				}
			}			

			// *************************  saves configureations
			ArrayList<Configuration> confs = getConfigurations();
			for (int i = 0; i < confs.size(); i++) {
				Configuration conf = confs.get(i);
				if (conf != null) {
					elementChildren = element.getChildren();
					iterator = elementChildren.iterator();
					boolean found = false;
					Element elementItem = null;
					while (iterator.hasNext()) {
						elementItem = (Element) iterator.next();
						if (!"Configuration".equals(elementItem.getName())) {
							continue;
						}

						String compIDStr = elementItem.getChildText("CompNumb");
						long compID = -1;
						if (compIDStr != null) compID = Long.valueOf(compIDStr.trim());
						if (compID == conf.getCompID()) {
							found = true;
							break;
						}
					}

					if (!found)
						elementItem = new Element("Configuration");
					else
					{
						if (elementItem != null) elementItem.detach();
					}

					element.addContent(indexOrder++, elementItem);
					conf.saveState(elementItem);
				}
			}			

			// *************************  saves Beans (CPUs are already saved)
			ArrayList<Bean> tmpBeans = getBeans();
			for (int i = 0; i < tmpBeans.size(); i++) {
				Bean bean = tmpBeans.get(i);
				if (bean != null) {
					if ( bean instanceof CPU) continue;
					elementChildren = element.getChildren();
					iterator = elementChildren.iterator();
					boolean found = false;
					Element elementItem = null;
					while (iterator.hasNext()) {
						elementItem = (Element) iterator.next();
						if (!elementItem.getName().equals("Bean") && !elementItem.getName().equalsIgnoreCase("CPU")) {
							continue;
						}

						String compIDStr = elementItem.getChildText("CompNumb");
						long compID = -1;
						if (compIDStr != null) compID = Long.valueOf(compIDStr.trim());
						if (compID == bean.getCompID()) {
							found = true;
							break;
						}
					}

					if (!found)
						elementItem = new Element("Bean");
					else
					{
						if (elementItem != null) elementItem.detach();
					}

					element.addContent(indexOrder++, elementItem);
					bean.saveState(elementItem, 0, timeStamp);
				}
			}			
			
			// *************************  saves component initialization sequence
			ArrayList<Bean> initSequence = getComponentsInitSequence(false);
			// The init sequence is rebuilt from scratch on every save. When it is empty a
			// placeholder child is written so the section is never an empty element.
			Element compInitSequence = UtilsXML.writeElement(element, "ComponentInitializationSequence",
					null);
			compInitSequence.removeContent();
			if(initSequence != null && initSequence.size() > 0){
				for(Bean bean : initSequence){
					Element compIDelement = new Element("compId");
					compIDelement.setText( bean.getID());
					compInitSequence.addContent(compIDelement);
				}
				
			}else{
				UtilsXML.writeElement(compInitSequence, "EmptySection_DummyValue",
						"");
			}	
		} finally{
			idleBusyDecrement();
			//Debugging Facility - Record the save times
			if(PEDebug.isFSLdebug() && ((PEDebug.getDebugLevel() & 0x800L) > 0)){
				long timeStampStarted = System.currentTimeMillis();
				System.out.println(MessageFormat.format(Messages.ProjectPE_Internal_Performance_SaveProject,String.valueOf(timeStampStarted - timeStampStart)));
			}
			
			subMonitor.done();
		}
		return true;
	}
	

	
	/**
	 * Generates the simple state of the PE project ()
	 * @param element
	 * @return true if succeeded to write.
	 */
	public boolean saveProjectSimple(Element element) {
		if(!isCodeGenerationLogEnabled()) {
			//clean the code generation log if exists
			Element genProjectElement = element.getChild("PEproject");
			if(genProjectElement != null){
				genProjectElement.detach();
			}
			return false;
		}else{
			Element genProjectElement = new Element("PEproject");
			saveProject(genProjectElement);
			//add the extra elements to entity tags
			UtilsProject.addExtrasToProject(genProjectElement, this);
			Element transProjectElement = null;
			try {
				// An IOException is only printed; transProjectElement then stays null and the
				// method returns false. If transform throws, the stream is not closed.
				InputStream xslInpStream = FileLocator.openStream(PECoreActivator.getDefault().getBundle(), new Path("/data/xsl/simple_PE_state.xsl"),false);
				transProjectElement = XsltTransformFactory.transform(genProjectElement, xslInpStream);
				xslInpStream.close();
			} catch (IOException e) {				
				e.printStackTrace();
			}			
			if(transProjectElement != null) {
				Element prjElement = UtilsXML.writeElement(element, "PEproject", null);
				if(prjElement != null){
					prjElement.removeContent();
					prjElement.setAttribute("SimpleState", "true");
					prjElement.setContent(transProjectElement.cloneContent());
				} else {
					return false;
				}
			}
			else
				return false;
		}
		return true;
	}

	protected Document projectXMLDoc = null;// the main document of this configuration
	protected Document genInfoXMLDoc = null;// the generated support info of the configuration
	

	/**
	 * Saves the actual state to the passed file nme.
	 * 
	 * @param fileName
	 *            file where state will be saven
	 * @return If succeed
	 */
	public boolean saveAs(@NonNull String fileName) {
		if(projectXMLDoc == null)
		{
			projectXMLDoc = new Document();
			Element rootEl = new Element("PEproject");
			projectXMLDoc.setRootElement(rootEl);			
		}
	
		Element rootElement = projectXMLDoc.getRootElement(); // save current
		Element elementSaveAs = (Element) rootElement.clone(); // will change
		// Code polish - clone cannot return null, however, this can be safety to catch some
		// situations
		if(elementSaveAs == null)return false;

		saveProject(elementSaveAs);
		InputStream stream = UtilsXML.saveElementToStream(elementSaveAs, true);
		if(stream == null)return false;
		boolean res = UtilsFile.writeFile(fileName, stream);
		try {stream.close();} catch (IOException e) {PEDebug.printStackTraceForDebug(e);}
		return res;
	}
	
	/**
	 * Saves the options of the project in xml node
	 * 
	 * @param element
	 *            the root node, where accumulate the options namely options
	 * @return node with options created
	 */
	public Element saveProjectOptions(Element element) {
		Element options = UtilsXML.writeElement(element, "Options", null);//<options>

		if (options != null) {
			if (ProjectMainModule != null) UtilsXML.writeElement(options, "ProjectMainModule", ProjectMainModule);
		if (EventsDirectory != null) UtilsXML.writeElement(options, "EventsDirectory", this.EventsDirectory);
		if (DestinationSubDir != null) UtilsXML.writeElement(options, "DestinationSubDir", this.DestinationSubDir);
		if (GeneratedCodeDirectory != null) UtilsXML.writeElement(options, "GeneratedCodeDirectory", this.GeneratedCodeDirectory);
		if (DocumentationDir != null) UtilsXML.writeElement(options, "DocumentationDir", this.DocumentationDir);
		if (CompiledFilesSubDir != null) UtilsXML.writeElement(options, "CompiledFilesSubDir", CompiledFilesSubDir);
		if (ProjectSettingsDirectory != null) UtilsXML.writeElement(options, "ProjectSettingsDirectory", ProjectSettingsDirectory);
		// StaticCodeDirectory is inserted right after ProjectSettingsDirectory when that exists;
		// otherwise the index stays negative.
		int orderIndex = UtilsXML.getElementIndex(options, "ProjectSettingsDirectory");
		if(orderIndex >= 0) orderIndex++;		
		if (StaticCodeDirectory != null) UtilsXML.writeElement(options, "StaticCodeDirectory", StaticCodeDirectory, orderIndex);
		
		if (TemporaryDir != null) UtilsXML.writeElement(options, "TemporaryDir", TemporaryDir);

		// OverwriteEvents stores otherModulesUpdate and not eventModulesUpdate, which is stored as
		// EventModulesUpdate below.
		UtilsXML.writeElement(options, "OverwriteEvents",
				otherModulesUpdate.ordinal());
		UtilsXML.writeElement(options, "MainModuleUpdate",
				mainModuleUpdate.ordinal());
		UtilsXML.writeElement(options, "EventModulesUpdate",
				eventModulesUpdate.ordinal());

		if (UpdateUserModuleIncludes != null) UtilsXML.writeElement(options,
				"UpdateUserModuleIncludes", UpdateUserModuleIncludes);
		if (GenerateISRs != null) UtilsXML.writeElement(options, "GenerateISRs",
				GenerateISRs);
		if (DeleteUnusedEvents != null) UtilsXML.writeElement(options,
				"DeleteUnusedEvents", DeleteUnusedEvents);
		UtilsXML.writeElement(options, "OverwriteBeanDrv",
				overwriteComponentDrivers.ordinal());
		if (this.ReviewCodeGenChanges != null) UtilsXML.writeElement(options,
				"ReviewCodeGenChanges", ReviewCodeGenChanges);
		if (this.ReviewCommentChanges != null) UtilsXML.writeElement(options,
				"ReviewCommentChanges", ReviewCommentChanges);
		UtilsXML.writeElement( options, "UseExistingModules", true);

		if (this.RenamePeripheries != null) UtilsXML.writeElement(options,
				"RenamePeripheries", RenamePeripheries);
		if (Autodependency != null) UtilsXML.writeElement(options,
				"Autodependency", Autodependency);
		// Stores the next free component id so ids stay unique after reload.
		UtilsXML.writeElement(options, "ProjectCompNumb", this.newAvailableCompID);
		if (DelUnusedPreviouslyGenFiles != null) UtilsXML.writeElement(options,
				"DelUnusedPreviouslyGenFiles", DelUnusedPreviouslyGenFiles);
		if (GeneratedCodeFrozen != null) {
			UtilsXML.writeElement(options, "GeneratedCodeFrozen",
					GeneratedCodeFrozen);
		}
		if (AssignInitComponentNameToPrph != null){
			UtilsXML.writeElement(options, "AssignInitComponentNameToPrph",
					AssignInitComponentNameToPrph);
			
		}
		// UserInterface only gates the write; the value stored comes from getPEmodeIdentifier().
		if (UserInterface != null){
			UtilsXML.writeElement(options, "UserInterface", this.getPEmodeIdentifier());
		}
		
		
		UtilsXML.writeElement(options, "GenerateCodeBeforeBuild", isCodeGenerationBeforeBuild());
		UtilsXML.writeElement(options, "SaveProjectBeforeGeneration", isSaveProjectBeforeCodeGeneration());
		UtilsXML.writeElement(options, "GenerateCodeGenLog", isCodeGenerationLogEnabled());

		if (McuInit_GenFileType != null) UtilsXML.writeElement(options, "McuInit_GenFileType", McuInit_GenFileType);
		if (McuInit_ActAfterGen != null) UtilsXML.writeElement(options, "McuInit_ActAfterGen", McuInit_ActAfterGen);
		if (McuInit_GenModuleName != null) UtilsXML.writeElement(options, "McuInit_GenModuleName", McuInit_GenModuleName);
		if (McuInit_OPT_RESET_VALUES != null) UtilsXML.writeElement(options, "McuInit_OPT_RESET_VALUES", McuInit_OPT_RESET_VALUES);
		if (McuInit_GENER_COMMENTS != null) UtilsXML.writeElement(options, "McuInit_GENER_COMMENTS", McuInit_GENER_COMMENTS);
		if (McuInit_GENER_IVT != null) UtilsXML.writeElement(options, "McuInit_GENER_IVT", McuInit_GENER_IVT);
		if (McuInit_GENER_ISR != null) UtilsXML.writeElement(options, "McuInit_GENER_ISR", McuInit_GENER_ISR);
		if (McuInit_GENER_WRITE_ONCE != null) UtilsXML.writeElement(options, "McuInit_GENER_WRITE_ONCE", McuInit_GENER_WRITE_ONCE);
		if (McuInit_GENER_FLASH != null) UtilsXML.writeElement(options, "McuInit_GENER_FLASH", McuInit_GENER_FLASH);
		if (McuInit_GENER_SHOW_INSTRUCTIONS != null) UtilsXML.writeElement(options, "McuInit_GENER_SHOW_INSTRUCTIONS", McuInit_GENER_SHOW_INSTRUCTIONS);
		if (McuInit_DoNotShowOptionsBeforeCodeGen != null) UtilsXML.writeElement(options, "McuInit_DoNotShowOptionsBeforeCodeGen", McuInit_DoNotShowOptionsBeforeCodeGen);		
		if (McuInit_ShowRegisterMap_0 != null) UtilsXML.writeElement(options, "McuInit_ShowRegisterMap_0", McuInit_ShowRegisterMap_0);
		if (McuInit_ShowRegisterMap_1 != null) UtilsXML.writeElement(options, "McuInit_ShowRegisterMap_1", McuInit_ShowRegisterMap_1);
		if (McuInit_DestLanguagePossibilities != null) UtilsXML.writeElement(options, "McuInit_DestLanguagePossibilities", McuInit_DestLanguagePossibilities);

		if(DontWriteGeneratedModules != null){
			UtilsXML.writeArray(options, "DontWriteGeneratedModules", DontWriteGeneratedModules);
		}
			
		UtilsXML.writeElement(options, "ProjectStaticFilesGenerationMode", projectStaticFilesGenerationMode.getStorageId());

		// save project options of extenders
		saveProjectOptionsByExtenders(options);
		}
		
		return options;
	}

	// references ==========================================

	private ArrayList<Bean> beans = null;
	protected ArrayList<Configuration> configurations = null;
	
	/**
	 * User folders of the project
	 */
	protected ArrayList <UserFolder> userFolders = null;
}
