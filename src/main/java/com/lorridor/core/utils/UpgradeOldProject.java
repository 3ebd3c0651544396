/*
 * Upgrades an imported older project in place. readOldProjectContent reads the imported name from
 * the import marker file and reorganizes workspace folders: user sources, generated code,
 * documentation, startup and linker files move to new names, and selected generated files become
 * links under External_Modules. It stores the resulting folder names in fields, then rewrites the
 * [Options] section of the settings text to use them. finishOldProjectUpgrade must run afterwards,
 * because it rebuilds include paths, linker libraries and command files from those same fields.
 * mainModule is set only by isImportedProject, and copySourceFiles reads it.
 */
package com.lorridor.core.utils;

import com.lorridor.configuration.PEConfiguration;
import com.lorridor.core.PECoreActivator;
import com.lorridor.core.PEinterface.IPEProject;
import com.lorridor.core.compiler.BuildSettingsReader;
import com.lorridor.debug.Logging;
import com.lorridor.utils.NonNull;
import com.lorridor.utils.Nullable;
import com.lorridor.utils.files.LinkedResources;
import com.lorridor.utils.files.UtilsFile;
import com.lorridor.utils.io.IniLoader;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.URI;
import java.net.URISyntaxException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;

public class UpgradeOldProject {
	@NonNull private static final String OPTION_EVENTS_DIRECTORY = "EventsDirectory=",
		OPTION_DOCUMENTATION_DIR = "DocumentationDir=", OPTION_GENERATED_CODE_DIRECTORY = "GeneratedCodeDirectory=", 
		EXT_BAK = "bak";
	private static final int SEC_NOTHING = 0, SEC_OPTIONS = 1;
	@NonNull public static final String
		IMPORT_PE_PROJECT_FILENAME_INFO = ".import_pe_project";
	/**
	 * Folder names decided by fixNewProjectStructure, plus mainModule from isImportedProject;
	 * readProjectContent and the build-tool fixes build paths from them, so they hold null until
	 * those methods have assigned them.
	 */
	private String projectSettingsDir, peSources, peGenCode, peDoc, mainModule;
	private IPEProject peproject;
	IProject project;
	/**
	 * Resources moved aside by fixExternalModules, kept so fixDSCBuildTools can drop linker
	 * library entries naming them; stays null when no external module was found.
	 */
	Collection<IResource> externalResourcesCopy = null; 
	
	public UpgradeOldProject(IPEProject peproject) {
		this.peproject = peproject;
		project = peproject.getProjectFile().getProject(); 
	}
	
	/**
	 * Every CoreException is logged and the method still returns true, so later steps run with
	 * whatever folder names were assigned before the failure.
	 */
	private boolean fixNewProjectStructure(String importedProjectName) {
		IProgressMonitor monitor = new NullProgressMonitor();
		String[] deleteFolders = new String[] {}; 
		try {
			for (String delFodlerName : deleteFolders) {
				IFolder fld = project.getFolder(delFodlerName);
				if (fld.exists() && UtilsFile.isResourceFolderGroup(fld)) {
					if (peproject.getPEmode() == IPEProject.pmCLASSIC) {
						fld.delete(true, monitor);
						continue;
					}
				}
			}
			IFolder userFolder = project.getFolder("User Modules");
			// Keeps the old name when the folder exists; copySourceFiles overwrites it with
			// "Sources" when isResourceFolderGroup accepts the folder, so a plain folder keeps its
			// own name.
			peSources = userFolder.exists() ? userFolder.getName() : "Sources";
			if (userFolder.exists() && UtilsFile.isResourceFolderGroup(userFolder)) {
				copySourceFiles(userFolder, monitor);
			}
			
			IFolder generatedCode = project.getFolder("Generated Code");
			if (generatedCode.exists() && UtilsFile.isResourceFolderGroup(generatedCode)) {
				// No generated-files list is passed here, so only links whose raw location starts
				// with the importer compiler prefix are detected.
				Collection<IResource> externalResrcs = detectExternalModules(generatedCode, null);
				if (externalResrcs.size() > 0) {
					IFolder externalModules = project.getFolder("External_Modules");
					if (!externalModules.exists()) {
						externalModules.create(8193, true, null);
					}
					// The list is loaded only after links were found; fixExternalModules returns
					// at once if it is null.
					GCLoader g_c = getGCFile(importedProjectName);
					fixExternalModules(g_c, externalResrcs, externalModules, monitor);
					externalResourcesCopy = externalResrcs;  
				} 
				// fixMissingHeaders adds header links to the old folder before its contents are
				// copied, and the old folder is deleted only after the copy.
				IFolder newGeneratedCode = project.getFolder("Generated_Code");
				newGeneratedCode.create(true, false, monitor);
				fixMissingHeaders(generatedCode);
				UtilsFile.copyFolderFiles(generatedCode, newGeneratedCode, monitor, true);
				generatedCode.delete(true, monitor);
	
				peGenCode = "Generated_Code"; 
			} else {
				// When the folder is missing or not a group folder it keeps its name, and the list
				// is passed so unlinked files from the listed library directories are detected
				// too.
				peGenCode = generatedCode.getName();
				if (generatedCode.exists()) {
					GCLoader g_c = getGCFile(importedProjectName);
					Collection<IResource> externalResrcs = detectExternalModules(generatedCode, g_c);
					if (externalResrcs.size() > 0) {
						IFolder externalModules = project.getFolder("External_Modules");
						if (!externalModules.exists()) {
							externalModules.create(8193, true, null);
						}
						fixExternalModules(g_c, externalResrcs, externalModules, monitor);
						externalResourcesCopy = externalResrcs;  
					}
				}
			}

			// Either capitalisation is accepted; when neither exists, peDoc ends up as "DOC".
			IFolder docFolder = project.getFolder("Doc"); 
			if (!docFolder.exists()) {
				docFolder = project.getFolder("DOC");
			}
			if (docFolder.exists() && UtilsFile.isResourceFolderGroup(docFolder)) {
				IFolder newDocFolder = project.getFolder("Documentation");
				newDocFolder.create(true, false, monitor);
				UtilsFile.copyFolderFiles(docFolder, newDocFolder, monitor, true);
				docFolder.delete(true, monitor);
				peDoc = "Documentation"; 
			} else {
				peDoc = docFolder.getName();
			}
			
            // Refreshing one level makes the folder changes above visible before Project Settings
            // is looked up.
            project.refreshLocal(IResource.DEPTH_ONE, monitor);
            IFolder prjSettings = project.getFolder("Project Settings");
            projectSettingsDir = prjSettings.exists() ? prjSettings.getName() : "Project_Settings";
            if (prjSettings.exists()) {
            	// Made local before its Linker Files subfolder is renamed to Linker_Files, the
            	// folder fixDSCBuildTools later puts into each command file path.
            	LinkedResources.convertGroupFolderToLocal(prjSettings, monitor, true);
            	IFolder linkerFiles = prjSettings.getFolder("Linker Files"); 
	            if (linkerFiles.exists()) {
	            	UtilsFile.renameResource(linkerFiles, "Linker_Files", monitor);
	            }
            }
            // Looked up again by the chosen name, so an existing Project_Settings folder is used
            // when Project Settings is absent.
            prjSettings = project.getFolder(projectSettingsDir);
    		if (prjSettings.exists()) {
    			String[] dscStartupInit = new String[] {"56F83x_init.asm", "56F80x_init.c", "56F82x_init.c", "56F85x_init.asm", "56F81x_init.asm", "56F80xx_init.asm"};
	    		IFile dscInitAsmFile = null;
				// Each listed init file found under Startup Code is copied into Startup_Code and
				// the original deleted; failures are logged per file so the remaining files are
				// still tried, and the legacy folder goes once it is empty.
				for (String initFileName : dscStartupInit) {
		    		dscInitAsmFile = project.getFile("Startup Code/" + initFileName);
		    		if (dscInitAsmFile.exists()) {
		                try {
			    			IFolder folderStartup_Code = prjSettings.getFolder("Startup_Code"); 
				            if (!folderStartup_Code.exists()) {
				    			folderStartup_Code.create(true, true, monitor);
				            }
		    				IFile dscInitAsmFileCopy = project.getFile(new Path(prjSettings.getName())
		    								.append(folderStartup_Code.getName()).append(dscInitAsmFile.getName()));
		    				dscInitAsmFileCopy.create(dscInitAsmFile.getContents(), true, monitor);
		    				dscInitAsmFile.delete(33, monitor);
		    				Logging.logConsole(MessageFormat.format("Moved {0} into new location {1}", dscInitAsmFileCopy.getName(), //$NON-NLS-1$
		    						folderStartup_Code.getFullPath().toString()), "com.freescale.lorridor.core");
			    			IFolder legacyStartupCode = project.getFolder("Startup Code");
				            if (legacyStartupCode.members().length == 0) {
					            legacyStartupCode.delete(true,monitor);
				            }
		    			} catch (CoreException e) {
		    				PECoreActivator.logError(e);
		    				e.printStackTrace();
		    			}
		    		}
				}
    		}
            project.refreshLocal(IResource.DEPTH_INFINITE, monitor);
		} catch (CoreException e) {
			PECoreActivator.logError(e);
			e.printStackTrace();
		}
		return true;
	}

	/**
	 * For each detected resource, finds its full path in the generated-files list, rebuilds it
	 * under the system directory and links the file into External_Modules if it exists on disk.
	 * The original is then renamed with a .bak extension, or deleted if the rename fails.
	 */
	private static void fixExternalModules(GCLoader g_c, Collection<IResource> externalResources, IFolder externalModulesFolder, IProgressMonitor monitor) {
		if (g_c == null) {
			return;
		}
		try {
			for (IResource res : externalResources) {
				String linkedPath = g_c.getFileName(res.getName());
				if (linkedPath == null) {
					assert false; 
					continue;
				}
				// If "lorridor" is absent the index is -1, and the substring then starts at
				// offset 15 of the raw path.
				int processorIndex = linkedPath.toLowerCase().indexOf("lorridor");
				// Example: "X/lorridor/lib/a.lib" finds "lorridor" at 2, keeps the text from
				// 2+9=11, "lib/a.lib", and prefixes the system directory.
				linkedPath = PEConfiguration.getSystemDirectory() + File.separator + linkedPath.substring(processorIndex + "lorridor/".length());
				File linkedFile = new File(linkedPath);
				if (linkedFile.exists()) {
					try {
						// The canonical path resolves relative segments, and its last name becomes
						// the link's name in External_Modules.
						File canonicalFile = linkedFile.getCanonicalFile();
						IFile newRes = externalModulesFolder.getFile(canonicalFile.getName());
						newRes.createLink(canonicalFile.toURI(), 
								129, monitor);
					} catch (IOException e) {}
				}

				try {
					// Adding the extension turns a.c into a.c.bak in the same folder.
					res.move(res.getFullPath().addFileExtension(EXT_BAK), true, monitor);
				} catch(CoreException e) {
					res.delete(true, monitor);
				}
			}
		} catch(CoreException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns direct members of the folder that count as external modules: links whose raw
	 * location starts, ignoring case, with the importer compiler prefix, and, when a list is
	 * given, unlinked files whose listed path contains one of two library directories. A failure
	 * listing members yields an empty list.
	 */
	private static Collection<IResource> detectExternalModules(
			IFolder folder, @Nullable GCLoader g_c) {
		ArrayList<IResource> result = new ArrayList<IResource>();
		try {
			for (IResource resource : folder.members()) {
				if (resource.isLinked()) {
					IPath rawLocation = resource.getRawLocation();
					if (rawLocation != null && rawLocation.toString().toLowerCase().startsWith("CW_IMPORTER_Compiler/lorridor/".toLowerCase())) { 
						result.add(resource);
					}
				} else {
					if (g_c != null) {
						String generatedFileName = g_c.getFileName(resource.getName());
						if (generatedFileName != null) {
							// Both sides are lowercased, so case is ignored, but the backslash
							// separators must match exactly.
							if (generatedFileName.toLowerCase().contains("\\ProcessorExpert\\PESL\\56800".toLowerCase()) ||
								generatedFileName.toLowerCase().contains("\\ProcessorExpert\\Drivers\\56800\\SDK".toLowerCase())) {
								result.add(resource);
							}
						}
					}
				}
			}
		} catch (CoreException e) {}
		return result;
	}
	
	/**
	 * Moves Events.h, Events.c and the main module into Sources by copying contents and deleting
	 * the original; if Sources already holds that file, create throws, the error is only printed
	 * and the original stays.
	 */
	private void copySourceFiles(IFolder userFolder, IProgressMonitor monitor) throws CoreException {
		peSources = "Sources";
		IFolder sourcesFolder = project.getFolder(peSources);
		if (!sourcesFolder.exists()) {
			sourcesFolder.create(true, false, monitor);
		}
		String[] srcFiles = new String [] {"Events.h", "Events.c", mainModule}; 
		for (String srcFile : srcFiles) {
			IFile file = userFolder.getFile(srcFile);
			if (file.exists()) {
				try {
					IFile newFile = sourcesFolder.getFile(srcFile);
					newFile.create(file.getContents(), true, monitor);
					file.delete(true, monitor);
				} catch (CoreException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private static void fixMissingHeaders(IFolder generatedCode) {
		try {
			for (IResource res : generatedCode.members()) {
				if (res instanceof IFile) {
					IFile file = (IFile)res;
					if (file.getName().endsWith(".c")) {
						String headerName = UtilsFile.changeFileExtension(file.getName(), ".h");
						IFile header = generatedCode.getFile(headerName);
						if (!header.exists()) {
							try {
								URI absolutPath = file.getRawLocationURI();
								absolutPath = new URI(UtilsFile.changeFileExtension(absolutPath.getRawPath(), ".h"));
								// Example: a link main.c at /x/main.c without main.h gets a header
								// link main.h pointing at /x/main.h.
								header.createLink(absolutPath, IResource.NONE, null);
							} catch(CoreException e) {
								PECoreActivator.logError(e);
							} catch (URISyntaxException e) {
								PECoreActivator.logError(e);
								e.printStackTrace();
							}
						}
					}
				}
			}
		} catch(CoreException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Copies the settings text line by line, rewriting only inside [Options]. In classic mode
	 * EventsDirectory becomes the sources folder followed by a new GeneratedCodeDirectory line,
	 * DocumentationDir is rewritten, and ProjectSettingsDirectory is inserted before TemporaryDir.
	 * Other modes only point EventsDirectory at Generated_Code.
	 */
	private StringWriter readProjectContent(StringReader stringReader) throws IOException  {
		BufferedReader rdr = new BufferedReader(stringReader);
		StringWriter stringWriter = new StringWriter();
		BufferedWriter writer = new BufferedWriter(stringWriter);
		String line;
		int section = SEC_NOTHING;
	
		while ((line = rdr.readLine()) != null) {
			// Any line starting with [ begins a section, and only an exact "[Options]" enables
			// rewriting.
			if (line.startsWith("[")) {
				if ("[Options]".equals(line)) {
					section = SEC_OPTIONS;
				} else {
					section = SEC_NOTHING; 
				}
			} else if (section == SEC_OPTIONS) {
				if (peproject.getPEmode() == IPEProject.pmCLASSIC) {
					if (line.startsWith(OPTION_EVENTS_DIRECTORY)) {
						line = OPTION_EVENTS_DIRECTORY + peSources;
						writer.write(line); writer.newLine();
						// Example: "EventsDirectory=Code" becomes "EventsDirectory=Sources" here,
						// and the common write below adds "GeneratedCodeDirectory=Generated_Code".
						line = OPTION_GENERATED_CODE_DIRECTORY + peGenCode;
					} else if (line.startsWith(OPTION_DOCUMENTATION_DIR)) { 
						line = OPTION_DOCUMENTATION_DIR +  peDoc;
					} else if (line.startsWith("TemporaryDir=")) {
						// insert the project settings directory before the temporary dir line
						writer.write("ProjectSettingsDirectory=" + projectSettingsDir);
						writer.newLine();
					}
				} else if (line.startsWith(OPTION_EVENTS_DIRECTORY)) {
						line = OPTION_EVENTS_DIRECTORY + "Generated_Code"; 
				}
			}
			
			// Each input line is written once, possibly replaced, and lines are rejoined with the
			// platform separator.
			writer.write(line);
			writer.newLine();
		}

		writer.flush();
		rdr.close();
		writer.close();
		return stringWriter;
	}

	/**
	 * The result depends only on the marker file existing; read errors are ignored and still give
	 * true. The first line of the marker, passed through changeFileExtension with ".c", becomes
	 * mainModule.
	 */
	public boolean isImportedProject() {
		IFile importFile = project.getFile(IMPORT_PE_PROJECT_FILENAME_INFO); 
		if (importFile.exists()) {
			try {
				BufferedReader rdr = new BufferedReader(new InputStreamReader(importFile.getContents()));
				String projectName = rdr.readLine();
				mainModule = UtilsFile.changeFileExtension(projectName, ".c");
			} catch(CoreException e) {
			} catch(IOException e) {
			}
			return true;
		}
		return false;
	}

	/**
	 * Folders are restructured before the text is rewritten because readProjectContent uses the
	 * names that step stores; returns null if reading fails.
	 */
	public StringWriter readOldProjectContent(StringReader stringReader) {
		String importedProjectName = getProperProjectName();
		fixNewProjectStructure(importedProjectName);
		if (importedProjectName != null) {
			peproject.setProjectName(importedProjectName);
		}
		StringWriter output = null;
		try {
			output = readProjectContent(stringReader);
		} catch (IOException e) {
			output = null;
			e.printStackTrace();
		}

		return output;
	}

	/**
	 * Holds the generated file paths read from a .g_c file; getFileName returns the first path
	 * whose file name with extension equals the search name, ignoring case.
	 */
	static class GCLoader {
		@NonNull public final static String 
			EXT_G_C = ".g_c";
		@NonNull private final static String
			LINE_LINE = "Line", LINE_GEN_EXTRA_FILES = "GenExtraFiles";
		private Collection<String> files = new ArrayList<String>();
		
		public Collection<String> getFiles() {
			return files;
		}
		
		@Nullable public String getFileName(String searchFileName) {
			for(String fileName : files) {
				if (UtilsFile.getFileNameWithExtension(fileName).equalsIgnoreCase(searchFileName))
					return fileName;
			}
			return null;
		}
		/**
		 * Requires an Options section, then GenFiles, and skips lines until GenExtraFiles. Returns
		 * false when a section is out of order, and true with an empty list when GenFiles ends
		 * before GenExtraFiles.
		 */
		public boolean readGC(InputStream stream) throws Exception {
			IniLoader ini = new IniLoader(stream);
			String section;
			section = ini.readSection();
			if (!"Options".equals(section)) {
				return false;
			}
			ini.readValuesToMap();
			
			section = ini.readSection();
			if (!"GenFiles".equals(section)) {
				return false;
			}
			while (!ini.isCorrectLine(LINE_GEN_EXTRA_FILES)) {  
				if (ini.isSectionEnd()) {
					return true;
				}
				ini.readString();
			}
			// Example: GenExtraFiles=2 keeps two Line paths, then reads and drops six more lines
			// in three blocks of two.
			int fileCnt = ini.readInt(LINE_GEN_EXTRA_FILES);
			for(int i=0; i < fileCnt; i++) {
				String fileName = ini.readString(LINE_LINE);
				files.add(fileName);
			}
			for(int i=0; i < fileCnt; i++) {
				ini.readString(); 
			}
			for(int i=0; i < fileCnt; i++) {
				ini.readString(); 
			}
			for(int i=0; i < fileCnt; i++) {
				ini.readString(); 
			}
			return true;
		}
	}

	/**
	 * Tries name.g_c, then .name.g_c; the stream is closed in finally, and any exception while
	 * reading gives null.
	 */
	@Nullable private GCLoader getGCFile(String importedProjectName) {
		IFile file = project.getFile(importedProjectName + GCLoader.EXT_G_C); 
		if (!file.exists()) {
			// fall back to the hidden variant of the file
			file = project.getFile("." + importedProjectName + GCLoader.EXT_G_C); 
		}
		if (file.exists()) {
			InputStream stream = null;
			try {
				try {
					stream = file.getContents();
					GCLoader loader = new GCLoader();
					loader.readGC(stream);	
					return loader;
				} finally {
					if (stream != null) {
						stream.close();
					}
				}
			} catch (CoreException e) {
				e.printStackTrace(); return null;
			} catch (Exception e) {
				e.printStackTrace(); return null;
			}
		}
		return null;
	}
	
	/**
	 * Reads at most 1024 bytes in a single read, decodes them with the platform charset and strips
	 * the extension; null when the file is missing, empty or unreadable.
	 */
	@Nullable private String getProperProjectName() {
		IFile importFile = project.getFile(IMPORT_PE_PROJECT_FILENAME_INFO);
		if (importFile.exists()) {
			try {
				InputStream stream = importFile.getContents();
				byte[] bytes = new byte[1024];
				int readNum = stream.read(bytes);
				if (readNum < 0) {
					return null;
				}
				String importedProject = new String(bytes, 0, readNum);
				importedProject = UtilsFile.changeFileExtension(importedProject, "");
				return importedProject;
			} catch (CoreException e) {
				return null;
			} catch (IOException e) {
				return null;
			}
		}
		return null;
	}

	/**
	 * Second stage after readOldProjectContent: a full refresh makes moved files visible before
	 * build settings are rewritten from the stored folder names.
	 */
	public void finishOldProjectUpgrade() {
		try {
			project.refreshLocal(IResource.DEPTH_INFINITE, null);
		} catch (CoreException e) {
			e.printStackTrace();
		}
		configureCompilerBuildTools();
	}
	
	/**
	 * Applies DSC toolchain changes to the same reader, which configureCompilerBuildTools saves
	 * afterwards.
	 */
	private void fixDSCBuildTools(BuildSettingsReader reader) {
		// adding new source folder include paths
		reader.modifyIncludePath("com.freescale.dsc.cdt.toolchain.asm.input.include", null, 
				new String [] {"\"${ProjDirPath}/" + peGenCode + "\"", "\"${ProjDirPath}/" + peSources + "\"", //$NON-NLS-2$ //$NON-NLS-3$
				"\"${ProjDirPath}/Project_Headers\"" }, //$NON-NLS-2$
				false);

		// replacing CW_Compiler references with LorriDorPath
		replaceCWCompilerReferences(reader, "com.freescale.dsc.cdt.toolchain.compiler.input.includeRecursive");
		replaceCWCompilerReferences(reader, "com.freescale.dsc.cdt.toolchain.asm.input.include.recursive");

		if (externalResourcesCopy != null) {
			String[] paths = reader.readStringListOption("com.freescale.dsc.cdt.toolchain.linker.input.libs");
			if (paths != null) {
				// A library path is marked once, at the first external resource whose name it
				// contains, and only if it also mentions CW_Compiler.
				ArrayList<String> removedPaths = new ArrayList<String>();
				for (String path : paths) {
					for (IResource removedLib : externalResourcesCopy) {
						if (path.contains(removedLib.getName())) {
							if (path.contains("CW_Compiler")) {
								removedPaths.add(path);
								break;
							}
						}
					}
				}
				if (!removedPaths.isEmpty()) {
					reader.modifyIncludePath("com.freescale.dsc.cdt.toolchain.linker.input.libs", removedPaths.toArray(new String[0]), null, false);
				}
			}
		}
		String[] confNames = reader.getConfigurationNames();
		if (confNames != null) {
			for (String buildConfName : confNames) {
				// Non-word characters become underscores, so "Debug RAM-1" uses
				// Linker_Files/Debug_RAM_1.cmd under the settings folder.
				String cmdFilename = buildConfName.replaceAll("\\W", "_");				
				reader.writeStringOption("com.freescale.dsc.cdt.toolchain.linker.input.commandFile", 
										 "${ProjDirPath}/" + projectSettingsDir + "/Linker_Files/" + cmdFilename + ".cmd", 
										 buildConfName);
			}
		}
	}

	/**
	 * For each listed include option, passes old CODE/DOC paths in both slash styles as removals
	 * and the new generated-code and sources folders as additions, then rewrites compiler-root
	 * references; settings are saved once at the end.
	 */
	private void configureCompilerBuildTools() {
		BuildSettingsReader reader = new BuildSettingsReader(project);
		String[] ids = new String [] {"hsc08.toolchain.compiler.base.input.i", "rs08.toolchain.compiler.base.input.i", 
				"com.freescale.dsc.cdt.toolchain.compiler.input.include", "com.freescale.dsc.cdt.toolchain.asm.input.include",
				"com.freescale.coldfire.toolchain.compiler.base.input.include"};
		for(String id : ids) {
			reader.modifyIncludePath(id, new String [] {"\"${CW_Project}\\CODE\"", "\"${CW_Project}\\DOC\"", "\"${CW_Project}\\Doc\"",
					"\"${CW_Project}/CODE\"", "\"${CW_Project}/DOC\"", "\"${CW_Project}/Doc\"",
					"\"${ProjDirPath}\\..\\CODE\"", "\"${ProjDirPath}\\..\\DOC\"" },
					new String [] {"\"${ProjDirPath}/" + peGenCode + "\"", "\"${ProjDirPath}/" + peSources + "\""}, false);

			replaceCWCompilerReferences(reader, id);
		}
		
		fixDSCBuildTools(reader);
		
		reader.saveBuildInfo(true);
	}

	/**
	 * Example: "\"${CW_Compiler}\\ProcessorExpert\\PESL\"" becomes "\"${LorriDorPath}/PESL\""; at
	 * least one character must precede the variable for a match, and the option is written back
	 * only if a path changed.
	 */
	private static void replaceCWCompilerReferences(
			BuildSettingsReader reader, String id) {
		String[] paths = reader.readStringListOption(id);
		if (paths != null) {
			boolean changed = false;
			// match something followed by string and by something
			Pattern pattern = Pattern.compile("(.+)(\\$\\{CW_Compiler}\\\\ProcessorExpert)(.*$)");
			for (int i = 0; i < paths.length; i++) {
				Matcher matcher = pattern.matcher(paths[i]);
				if (matcher.matches()) {
					paths[i] = matcher.group(1) + "${LorriDorPath}" + matcher.group(3);
					// Every backslash in the path becomes a slash, not only those in the replaced
					// part.
					paths[i] = paths[i].replaceAll("\\\\", "/");
					changed = true;
				}
			}
			if (changed) {
				reader.writeStringListOption(id, paths);
			}
		}
	}

	/**
	 * Finds the .g_c file by the current project name; null when none loads, otherwise the
	 * loader's own list.
	 */
	public Collection<String> getGeneratedFilesList() {
		GCLoader g_c = getGCFile(peproject.getProjectName());
		if (g_c == null) 
			return null;
		return g_c.getFiles();
	}
}
