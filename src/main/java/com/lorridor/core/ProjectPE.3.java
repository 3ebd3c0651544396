package com.lorridor.core;

import com.lorridor.configuration.debug.PEDebug;
import com.lorridor.core.PEinterface.IPEProject;
import com.lorridor.core.builder.NatureSwitcher;
import com.lorridor.core.builder.PENature;
import com.lorridor.core.errors.ExpertErrorManager;
import com.lorridor.core.utils.UtilsProject;
import com.lorridor.debug.Logging;
import com.lorridor.utils.Nullable;
import com.lorridor.utils.SynchronizedNumber;
import com.lorridor.utils.files.UtilsFile;
import com.lorridor.utils.text.UtilsText;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.List;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.SubMonitor;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

/**
 * Model of a Processor Expert project.
 */
public class ProjectPE extends IPEProject implements IProjectPECommands {

    /**
     * Last stamp of the project file.
     */
    private long lastModificationStamp = -1;

    /**
     * The builder used to parse the project file
     */
    protected SAXBuilder builder = new SAXBuilder();

    {
        // project files must not pull in external entities
        builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
        builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    }

    /**
     * flag if the configuration file is in old format.
     */
    volatile boolean oldProjectFormat = false;

    /**
     * Contains old project file content.
     */
    protected String oldProjectContent;

    /**
     * Stores the XML dom of the project file.
     */
    protected Document projectXMLDoc = null;

    /**
     * Stores the XML dom of the PEGeneratedInfo.xml file.
     */
    protected Document genInfoXMLDoc = null;

    /**
     * Generated files list.
     */
    private Hashtable<String, GeneratedFileInfo> generatedFilesList = null;

    /**
     * Appends a description of the changes since the previous code generation to the code generation log file and to the
     * console.
     */
    void saveCodeGenerationLog(boolean success, @Nullable IProgressMonitor monitor) {
        // Progress totals 100 units: 10 for loading, 20 for the options, then 50 in either branch.
        long timeStampStart = System.currentTimeMillis();
        SubMonitor subMonitor = SubMonitor.convert(monitor, 100);
        subMonitor.setTaskName(com.lorridor.ui.Messages.ProjectPE_task_creating_code_gen_log);
        Element genProjectElement = null;
        Element rootElement = null;
        try {
            // Failure to load or read the generation info is only traced. genProjectElement stays
            // null, which produces the "no info" line below.
            if (genInfoXMLDoc == null) {
                loadCodeGenerationInfo(); // loads genInfoXMLDoc
            }
            if (genInfoXMLDoc != null) {
                rootElement = genInfoXMLDoc.getRootElement();
                genProjectElement = rootElement.getChild("PEproject");
            }
        }
        catch (Exception e) {
            PEDebug.printStackTraceForDebug(e);
        }
        subMonitor.worked(10);
        StringBuilder log = new StringBuilder();
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd, HH:mm");
        boolean projectChanged = false;
        String changes = null;
        if (success) {
            changes = UtilsProject.getProjectOptionsDifferences(genProjectElement, this);
            if (changes != null && !"".equals(changes)) {
                log.append(
                        com.lorridor.ui.Messages.ProjectPE_log_option_changed + UtilsText.platformEOL);
                log.append(changes);
                projectChanged = true;
            }
            // A missing previous generation record counts as a change, so the full header is
            // written.
            if (genProjectElement == null) {
                log.append(com.lorridor.ui.Messages.ProjectPE_log_no_info + UtilsText.platformEOL);
                projectChanged = true;
            }
        }
        subMonitor.worked(20);
        // One counter is passed to every difference call. The summary reports the sum over all
        // categories.
        SynchronizedNumber<Integer> totalChangedFilesNums = new SynchronizedNumber<Integer>(0); // Sum of changed
                                                                                                // files
        if (rootElement != null && success) {
            Hashtable<String, GeneratedFileInfo> originalList = loadGeneratedFilesList(
                    rootElement.getChild("GeneratedFilesList"));
            changes = UtilsProject.getProjectComponentsDifferences(genProjectElement, this, originalList,
                    totalChangedFilesNums);
            if (changes != null && !"".equals(changes)) {
                log.append(changes);
                projectChanged = true;
            }
            // Each category is collected on its own and gets its own heading only when it produced
            // text.
            changes = "";
            changes += UtilsProject.getGeneratedFilesDifferences(originalList, generatedFilesList, this, 0L,
                    0, totalChangedFilesNums);
            if (!"".equals(changes)) {
                log.append(
                        com.lorridor.ui.Messages.ProjectPE_log_shared_modified + UtilsText.platformEOL);
                log.append(changes);
                projectChanged = true;
            }
            subMonitor.worked(10);
            changes = "";
            changes += UtilsProject
.getGeneratedFilesDifferences(originalList, generatedFilesList, this, -1L, 3072,
                            totalChangedFilesNums);
            if (!"".equals(changes)) {
                log.append(
                        com.lorridor.ui.Messages.ProjectPE_log_documentation + UtilsText.platformEOL);
                log.append(changes);
                projectChanged = true;
            }
            subMonitor.worked(10);
            changes = "";
            changes += UtilsProject
.getGeneratedFilesDifferences(originalList, generatedFilesList, this, -1L, 62021,
                            totalChangedFilesNums);
            if (!"".equals(changes)) {
                log.append(
                        com.lorridor.ui.Messages.ProjectPE_log_other_modified + UtilsText.platformEOL);
                log.append(changes);
                projectChanged = true;
            }
            subMonitor.worked(10);
            Element genUserModulesChanges = getProjectInfo("GetGenUserModulesSmartChangesDescr", null);
            if (genUserModulesChanges != null) {
                for (Element generatedFileElement : genUserModulesChanges.getChildren()) {
                    String fileName = generatedFileElement.getChildTextTrim("Name");
                    if (fileName == null) {
                        continue;
                    }
                    fileName = UtilsFile
.convertToOSPathFormat(projectPath + getEventsDirectory() + File.separator + fileName);
                    // Generated file entries are keyed by the lower-cased OS path, so the lookup
                    // must use the same form.
                    GeneratedFileInfo generatedFileInfo = generatedFilesList.get(fileName.toLowerCase());
                    Element elementDescription = generatedFileElement.getChild("Description");
                    if (elementDescription != null && generatedFileInfo != null) {
                        String description = "";
                        // Each description line is indented by two spaces and ends with the
                        // platform line separator.
                        for (Element lineElement : elementDescription.getChildren()) {
                            String line = lineElement.getTextTrim();
                            description += "  " + line + UtilsText.platformEOL;
                        }
                        generatedFileInfo.description = description;
                        // Files with type 0 get a nonzero type, so the user-module pass below can
                        // pick up their description.
                        if (generatedFileInfo.type == 0) {
                            generatedFileInfo.type = 256;
                        }
                    }
                }
                changes = "";
                int currentGenFileType;
                // The file-type filter for the user-module pass depends on the PE mode.
                if (this.getPEmode() == 1) {
                    currentGenFileType = 131456;
                } else {
                    currentGenFileType = 132;
                }
                changes += UtilsProject.getGeneratedFilesDifferences(originalList, generatedFilesList, this, -1L,
                        currentGenFileType, totalChangedFilesNums);
                if (!"".equals(changes)) {
                    log.append(com.lorridor.ui.Messages.ProjectPE_log_user_modules
                            + UtilsText.platformEOL);
                    log.append(changes);
                    projectChanged = true;
                }
            }
            subMonitor.worked(20);
        }
        else {
            // This keeps the total at 100 when no comparison was made.
            subMonitor.worked(50);
        }
        // Statistics summary
        if (totalChangedFilesNums.getValue() > 0) {
            log.append(MessageFormat
.format(
                            com.lorridor.ui.Messages.ProjectPE_log_total_summary
                                    + UtilsText.platformEOL,
                            String.valueOf(totalChangedFilesNums.getValue())));
        }
        // header
        StringBuilder header = new StringBuilder();
        header.append("###############################################################" + UtilsText.platformEOL);
        // The full header with user, versions, configuration and CPU is written only when
        // something changed. Otherwise a short no-change or failure line is written.
        if (projectChanged) {
            PEApplication peApplication = (PEApplication) PEApi.getPEApplicationNonNull();
            header.append(MessageFormat
.format(
                            com.lorridor.ui.Messages.ProjectPE_log_header
                                    + UtilsText.platformEOL,
                            format.format(Calendar.getInstance().getTime()), String.valueOf(getCodeGenReference()),
                            System.getProperty("user.name")));
            header.append(MessageFormat
.format(
                            com.lorridor.ui.Messages.ProjectPE_log_PEx_header
                                    + UtilsText.platformEOL,
                            peApplication.getProductVersion(), peApplication.getProductInfo(),
                            PEApplication.getCoreVersion()));
            if (getActiveConfiguration() != null)
                header.append(com.lorridor.ui.Messages.ProjectPE_log_configuration
                        + getActiveConfiguration().getName() + UtilsText.platformEOL);
            CPU activeCpu = getActiveCpu();
            if (activeCpu != null) {
                String dbVersion = activeCpu.dbVersion;
                // The database version is fetched once and cached on the CPU object for later
                // logs.
                if (dbVersion == null) {
                    Element dbVersionElement = getProjectInfo("GetDBVersion", null);
                    if (dbVersionElement != null) {
                        activeCpu.dbVersion = dbVersionElement.getChildTextTrim("DBVersion");
                        dbVersion = activeCpu.dbVersion;
                    }
                }
                if (dbVersion != null)
                    dbVersion = com.lorridor.ui.Messages.ProjectPE_log_CDB_version + dbVersion;
                header.append(com.lorridor.ui.Messages.ProjectPE_log_target_CPU
                        + activeCpu.getCpuVariant() + (dbVersion != null ? dbVersion : "") + UtilsText.platformEOL);
            }
        }
        else {
            if (success) { // no change
                header.append(MessageFormat
.format(
                                com.lorridor.ui.Messages.ProjectPE_log_no_change
                                        + UtilsText.platformEOL,
                                format.format(Calendar.getInstance().getTime()),
                                String.valueOf(getCodeGenReference())));
            }
            else {
                header.append(UtilsText
.format(
                                com.lorridor.ui.Messages.ProjectPE_Log_CodeGenFailed
                                        + UtilsText.platformEOL,
                                new Object[] {format.format(Calendar.getInstance().getTime()),
                                String.valueOf(getCodeGenReference())}));
            }
        }
        // The header is built last because projectChanged is known only after all comparisons, and
        // then it is put in front of the body.
        log.insert(0, header);
        // The log is appended to the existing file, not written over it, and the same text also
        // goes to the console.
        UtilsFile
.appendProjectFile(
                getDocumentationDir() + File.separator
                        + "LorriDor_CodeGeneration.txt",
                new ByteArrayInputStream(log.toString().getBytes()),
                getProjectFile().getProject());
        Logging.logConsole(log.toString(), "com.freescale.lorridor.core");
        subMonitor.done();
        // Timing is printed only in debug builds with that debug bit set.
        if (PEDebug.isFSLdebug() && (PEDebug.getDebugLevel() & 0x800L) > 0) {
            long timeStampStarted = System.currentTimeMillis();
            System.out
.println(
                    MessageFormat.format(com.lorridor.ui.Messages.ProjectPE_log_codeGen,
                            String.valueOf(timeStampStarted - timeStampStart)));
        }
    }

    /**
     * Returns project file.
     */
    @Override
    public IFile getProjectFile() {
        return projectFile;
    }

    /**
     * Sets the project's file.
     * 
     * @param projectFile
     */
    public void setProjectFile(IFile projectFile) {
        this.projectFile = projectFile;
    }

    /**
     * Enables processor expert nature if necessary
     */
    private void enablePENature() {
        if (getEclipseProject() != null && !PENature.hasNature(getEclipseProject())) {
            // If the nature cannot be switched right away, the switch is retried as a job.
            if (!NatureSwitcher.togglePEnature(getEclipseProject())) {
                NatureSwitcher.togglePEnatureJob(getEclipseProject());
            }
        }
    }

    /**
     * Checks component IDs and eventually fixes problems.
     * 
     * @param compIDsToCheck
     * @return true if no ID had to be changed
     */
    private boolean checkCompIDs(Element rootElement, ArrayList<String> compIDsToCheck) {
        // IDs are shared across the whole tree through compIDsToCheck. The first element seen with
        // an ID keeps it, and every later duplicate is renumbered.
        boolean result = true;
        boolean updateNewAvailCompID = false;
        ArrayList<Element> invalidCompIDsElements = new ArrayList<>();
        Element projectCompNumbElement = null;
        for (Element elementItem : ((List<Element>) rootElement.getChildren())) {
            String name = elementItem.getName();
            if ("ProjectCompNumb".equals(name)) {
                projectCompNumbElement = elementItem;
                int readyID = 0;
                try {
                    // A missing or non-numeric ProjectCompNumb counts as 0. This means it can
                    // never lower newAvailableCompID.
                    readyID = Integer.valueOf(projectCompNumbElement.getTextTrim());
                }
                catch (Exception e) {
                    readyID = 0;
                }
                newAvailableCompID = Math.max(readyID, newAvailableCompID);
            }
            else if ("CompNumb".equals(name)) {
                updateNewAvailCompID = true;
                String compIDStr = elementItem.getTextTrim();
                if (compIDStr == null) {
                    compIDStr = "1";
                    elementItem.setText(compIDStr);
                    result = false;
                    PECoreActivator.logAppend(IStatus.ERROR, MessageFormat
.format(
                            com.lorridor.ui.Messages.ProjectPE_error_loading_project,
                                    projectName, name));
                }
                if (compIDsToCheck.contains(compIDStr)) {
                    invalidCompIDsElements.add(elementItem);
                    result = false;
                }
                else {
                    compIDsToCheck.add(compIDStr);
                }
            }
            // Recursion runs for every child, including CompNumb elements themselves. Any failure
            // anywhere in the subtree makes the result false.
            result &= checkCompIDs(elementItem, compIDsToCheck);
        }
        // Only a level that held CompNumb children recomputes the next ID. It uses all IDs
        // collected so far, including those from earlier subtrees.
        if (updateNewAvailCompID) {
            int maxID = 0;
            int compIDint;
            for (String compIDStr : compIDsToCheck) {
                try {
                    compIDint = Integer.valueOf(compIDStr);
                }
                catch (Exception e) {
                    // Non-numeric IDs still count as taken for duplicate checks but are ignored
                    // for the maximum.
                    continue;
                }
                maxID = Math.max(maxID, compIDint);
            }
            // Duplicates get consecutive IDs above the maximum. For example, with IDs 1, 2, 2 and
            // 5, the second 2 becomes 6 and newAvailableCompID ends at 7.
            newAvailableCompID = maxID + 1;
            for (Element elementItem : invalidCompIDsElements) {
                String oldCompID = elementItem.getTextTrim();
                String newCompID = String.valueOf(newAvailableCompID);
                elementItem.setText(newCompID);
                // New IDs are added to the list so that later levels treat them as taken.
                compIDsToCheck.add(newCompID);
                newAvailableCompID++;
                PECoreActivator.logAppend(IStatus.ERROR, MessageFormat
.format(
                        com.lorridor.ui.Messages.ProjectPE_error_loading_project_duplicated,
                        projectName, elementItem.getName(), oldCompID, newCompID));
            }
        }
        return result;
    }

    /**
     * Loads the entered project document.
     * 
     * @param file
     *            The file to load the project from.
     * @param monitor
     *            The Eclipse progress monitor.
     * @return information, whether the project has loaded successfully
     */
    @Override
    public boolean loadProject(IFile file, IProgressMonitor monitor) {
        setProjectFile(file);
        enablePENature();
        // The stamp is taken before the contents are read, so it matches the state the model is
        // loaded from.
        lastModificationStamp = file.getModificationStamp();
        InputStream projectContent = null;
        boolean failed = false;
        String failMessage = com.lorridor.ui.Messages.ProjectPE_UnknownError;
        // checking for old configurations
        try {
            InputStream stream = null;
            StringBuilder projectContentStr = new StringBuilder();
            byte[] bytes = new byte[1024];
            String header = "";
            try {
                stream = file.getContents();
                // Only the first read, up to 1024 bytes, is taken as the header. If available()
                // reports zero, the header stays empty and the file is treated as XML.
                if (stream.available() != 0) {
                    int readNum = stream.read(bytes);
                    header = new String(bytes, 0, readNum, "UTF-8");
                }
            }
            catch (CoreException e) {
                failMessage = e.getMessage();
                failed = true;
            }
            catch (IOException e) {
                failMessage = e.getMessage();
                failed = true;
            }
            if (failed) {
                if (stream != null) {
                    try {
                        stream.close();
                    }
                    catch (IOException e) {
                    }
                }
            }
            else {
                // Files in the old text format are read to the end, kept in oldProjectContent with
                // oldProjectFormat set, and the method returns false without building a model.
                // Callers must check oldProjectFormat to tell this apart from a real load failure.
                if (header.startsWith("[create_PE_project]")
                        || header.startsWith("Processor Expert")) { // old way of saving configurations
                    projectContentStr.append(header);
                    if (stream != null) {
                        try {
                            while (stream.available() != 0) {
                                int readNum = stream.read(bytes);
                                projectContentStr.append(new String(bytes, 0, readNum));
                            }
                            oldProjectFormat = true;
                            oldProjectContent = projectContentStr.toString();
                        }
                        catch (IOException e) {
                        }
                        try {
                            stream.close();
                        }
                        catch (IOException e) {
                        }
                    }
                    return false;
                }
                else { // loading new way configurations, xml format
                    // The first bytes have already been consumed, so the stream is closed and the
                    // file is opened again. This lets the XML parser start from the beginning of
                    // the file.
                    if (stream != null) {
                        try {
                            stream.close();
                        }
                        catch (IOException e) {
                        }
                    }
                    projectContent = file.getContents();
                    // The builder has external entities switched off in the instance initializer,
                    // so entity references in the project file are not resolved from outside.
                    projectXMLDoc = builder.build(projectContent);
                }
            }
        }
        catch (JDOMException e) {
            failMessage = e.getMessage();
            failed = true;
        }
        catch (IOException e) {
            failMessage = e.getMessage();
            failed = true;
        }
        catch (CoreException e) {
            failMessage = e.getMessage();
            failed = true;
        }
        // The reopened stream is closed whether the parse succeeded or threw.
        if (projectContent != null) {
            try {
                projectContent.close();
            }
            catch (IOException e) {
            }
        }
        if (failed) {
            Logging
.log(
                    com.lorridor.ui.Messages.ProjectPE_failed_loading_file + file.getName() + UtilsText.platformEOL
                            + failMessage, null);
            ExpertErrorManager.reportProblemAdvanced(failMessage, file,
                    2, file.getFullPath().toString(), null);
            return false;
        }
        // This is reached without an exception only when no document was built. The load counts as
        // failed, but no problem is reported.
        if (projectXMLDoc == null) {
            return false;
        }
        Element root = projectXMLDoc.getRootElement();
        String projectNameStr = "LorriDor";
        if (root != null) {
            Element headerElement = root.getChild("Header");
            // The root must contain a Header child. An empty or missing Name keeps the default
            // "LorriDor".
            String name = headerElement.getChildTextTrim("Name");
            if (!UtilsText.isEmpty(name)) {
                projectNameStr = name;
            }
        }
        // Full path of project file with removed project relative path (eclipse path)
        super.projectPath = file.getLocation().toString().replace(file.getProjectRelativePath().toString(), "");
        ArrayList<String> compIDsList = new ArrayList<String>();
        // IDs are repaired in the XML before the model is built from it. The project is marked
        // dirty so the corrected IDs get saved.
        if (!checkCompIDs(root, compIDsList)) {
            setDirty();
        }
        boolean res = loadProject(root, monitor, true);
        // The header name is assigned only after the tree load, overwriting whatever the load set.
        projectName = projectNameStr;
        // Projects with either default name are renamed to the Eclipse project name. The loading
        // flag is on during the rename and is always reset by the finally block.
        if (!"LorriDor".equals(projectName)
 && !"DeviceInitialization".equals(projectName)) {
            setProjectLoading(true);
            try {
                setProjectName(getEclipseProject().getName().toString());
            }
            finally {
                setProjectLoading(false);
            }
        }
        // A cancelled monitor turns even a complete load into a failure. A failed load closes the
        // project without registering listeners.
        if (monitor != null && monitor.isCanceled()) {
            res = false;
        }
        if (res) {
            registerListeners();
        }
        else {
            close(false);
        }
        return res;
    }

}
