/*
 * Builds an in-memory index of compiler definitions from every .cmplr file found in the compiler
 * directory of the installed packages, keyed by the C_Description text of each file's Options
 * element. The constructor loads the index right away, and getDefault keeps one shared instance
 * created on first use. The query methods only read the index: they filter by chip family and
 * project type, map a compiler id to its file name, or map a display name back to an id.
 */
package com.lorridor.core.compiler;

import com.lorridor.configuration.PEConfiguration;
import com.lorridor.core.PEApi;
import com.lorridor.core.PECoreActivator;
import com.lorridor.core.PEinterface.IPEApplication;
import com.lorridor.debug.Logging;
import com.lorridor.packages.NullPackageFilter;
import com.lorridor.packages.Packages;
import com.lorridor.pefiles.IPEFile;
import com.lorridor.utils.NonNull;
import com.lorridor.utils.Nullable;
import com.lorridor.utils.files.UtilsFile;

import java.io.File;
import java.io.FilenameFilter;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.core.runtime.IStatus;
import org.jdom.Document;
import org.jdom.Element;

public class CompilerSettingsTable {

    @NonNull private static final String XML_TAG_OPTIONS = "Options"; //$NON-NLS-1$
    @NonNull private static final String XML_TAG_NPW_WIZARD_ID = "NPWWizardID"; //$NON-NLS-1$
    @NonNull private static final String XML_TAG_C_LANGUAGE = "C_Language"; //$NON-NLS-1$
    @NonNull private static final String XML_TAG_UI_COMPILER_NAME = "UI_CompilerName"; //$NON-NLS-1$
    @NonNull private static final String XML_TAG_C_DESCRIPTION = "C_Description"; //$NON-NLS-1$
    @NonNull private static final String CMPLR_EXT = ".cmplr"; //$NON-NLS-1$
   
    @NonNull public static final String DEVICE_INIT = "MCU_INIT"; //$NON-NLS-1$
    @NonNull public static final String CLASSIC_PE = "CLASSIC_PE"; //$NON-NLS-1$

    /**
     * Shared instance for getDefault; it stays null until the first call and is then reused.
     */
    static CompilerSettingsTable instance = null;
   
    public static CompilerSettingsTable getDefault(){
        if (instance == null)
            instance = new CompilerSettingsTable();
        return instance;
    }
   
    /**
     * Compiler id (the C_Description text) mapped to its record; it is filled only by
     * loadCompilerTable.
     */
    Hashtable<String,CompilerSettingsRecord> table = new Hashtable<String, CompilerSettingsRecord>();
   
    public CompilerSettingsTable() {
        loadCompilerTable();
    }

    /**
     * Clears the index and rebuilds it, so calling it again never leaves records from an earlier
     * load behind.
     */
    private void loadCompilerTable() {
        this.table.clear();

        IPEApplication app = PEApi.getPEApplicationNonNull();
        Packages packages = app.getPackages();
     
        IPEFile[] list = packages.listFiles(NullPackageFilter.INSTANCE, PEConfiguration.CompilerRelDirectory, new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return name.endsWith(CMPLR_EXT);
            }
        });
        // For example, "abc.cmplr" becomes the file name "abc", while the record's key is whatever
        // its C_Description holds.
        for (IPEFile file : list) {
            String fileName = UtilsFile.getFileNameWithoutExtension(file.getName());
            Document doc = app.getSystemFileAsDocument(NullPackageFilter.INSTANCE, file.getAbsolutePath());
            // Files that do not give a document are skipped without any log entry.
            if (doc != null) {
                CompilerSettingsRecord compiler = new CompilerSettingsRecord();
                compiler.setFileName(fileName);
                Element root = doc.getRootElement();
                Element options = root.getChild(XML_TAG_OPTIONS);
                compiler.setCompilerId(options != null ? options.getChildText(XML_TAG_C_DESCRIPTION) : null);
                // A record is kept only when Options has a C_Description child, since that text is
                // the table key; options cannot be null inside this branch, because a null options
                // already set the id to null.
                if (null != compiler.getCompilerId()) {                   
                    String childText = options.getChildText(XML_TAG_UI_COMPILER_NAME);
                    // The display name falls back to the id when UI_CompilerName is absent, so
                    // getCompilerIdByName can still match such compilers by their id.
                    compiler.setCompilerName(childText != null ? childText : compiler.getCompilerId());
                    compiler.setLanguage(options.getChildText(XML_TAG_C_LANGUAGE));
                    compiler.setWizardId(options.getChildText(XML_TAG_NPW_WIZARD_ID));
                    @SuppressWarnings("unchecked")
                    List<Element> optionsElements = options.getChildren();
                    ArrayList<String> families = new ArrayList<String>();
                    ArrayList<String> compilerTypes = new ArrayList<String>();
                    for (Element optionEl : optionsElements)
                    {
                        // Element names are compared ignoring case, and each matching child adds
                        // one trimmed entry, so a family or type listed twice appears twice.
                        if ("C_TargetFamily".equalsIgnoreCase(optionEl.getName())){ //$NON-NLS-1$
                            families.add(optionEl.getTextTrim());
                        } else if ("C_CompilerType".equalsIgnoreCase(optionEl.getName())){ //$NON-NLS-1$
                            compilerTypes.add(optionEl.getTextTrim());
                        }
                    }
                    compiler.setFamilies(families);
                    // A file that declares no C_CompilerType is treated as CLASSIC_PE, so
                    // supportsProjectType("CLASSIC_PE") returns true for it while any other
                    // project type is rejected.
                    if (compilerTypes.size() == 0) {
                        compilerTypes.add(CLASSIC_PE); 
                    }
                    compiler.setCompilerTypes(compilerTypes);
                    // When two files share an id, the file read later replaces the earlier record.
                    this.table.put(compiler.getCompilerId(), compiler);
                }
                else
                    if (PECoreActivator.DEBUG_XLKR)
                        Logging.logDebug(MessageFormat.format("Skipping compiler {0} description, null C_Description option.",fileName), "com.freescale.lorridor.core"); //$NON-NLS-1$ //$NON-NLS-2$
            }
        }
       
        // An empty table is only logged as a warning; the query methods then return empty results
        // rather than failing.
        if (0 == this.table.size()) {
            PECoreActivator.logAppend(IStatus.WARNING, "No compiler (*.cmplr) definition has been loaded"); //$NON-NLS-1$
        }
    }

    /**
     * Translate internal compiler id to filename. The compiler id is used in SDK plugin xml
     * descripiton. The file name is file, where is compilers settings file stored. When not found, return id value.
     * @param destCompilerName - destination compiler id string
     * @return compiler file name, or id when not found 
     */
    public String translateIdToFileName( String destCompilerName ){
        // An unknown id is returned unchanged, so callers always get a string back; for example,
        // "xyz" with no record gives "xyz".
        CompilerSettingsRecord record = this.table.get(destCompilerName);
        if (record != null)
            return record.getFileName();
        return destCompilerName;
    }
   
    public Collection<String> getCompilerIdsByFamily (String chipFamily, @Nullable String projectType)
    {
        // Passes on a null result, which occurs only when chipFamily is null.
        Collection<CompilerSettingsRecord> compilers = getCompilersByFamily(chipFamily, projectType);
        if (null == compilers)
            return null;
       
        Collection<String> result = new ArrayList<String>(compilers.size());
        for(CompilerSettingsRecord comp:compilers) result.add(comp.getCompilerId());
       
        return result;
    }
   
    /**
     * Returns null for a null family; otherwise returns a new list of every record whose families
     * contain chipFamily exactly, with a null projectType meaning any type is accepted.
     */
    public Collection<CompilerSettingsRecord> getCompilersByFamily(String chipFamily, @Nullable String projectType){
        if (chipFamily == null)
            return null;
        ArrayList<CompilerSettingsRecord> result = new ArrayList<CompilerSettingsRecord>();
        for (CompilerSettingsRecord cmplr : table.values())
        {
            if (((chipFamily == null) || (cmplr.getFamilies().contains(chipFamily)))
                    && ((projectType == null) || cmplr.supportsProjectType(projectType)))
            {
                result.add(cmplr);
            }
        }

        return result;
    }

    public Set<String> getCompilers()
    {
        // Returns the key set of the Hashtable itself, so it reflects later reloads of this
        // instance and changes made through it affect the table.
        return table.keySet();
    }

    public CompilerSettingsRecord getCompiler(String compilerId)
    {
        return table.get(compilerId);
    }

    /**
     * Returns the id of the first record whose display name equals compilerName, scanning in the
     * Hashtable's own order; when nothing matches, the name itself is returned, as
     * translateIdToFileName does for ids.
     */
    public String getCompilerIdByName(String compilerName)
    {
        assert compilerName != null;
        if(compilerName == null)
            return compilerName;
       
        for(CompilerSettingsRecord cmplr : table.values())
            if(compilerName.equals(cmplr.getCompilerName())){
                return cmplr.getCompilerId();
            }
       
        return compilerName;
    }
   
}
