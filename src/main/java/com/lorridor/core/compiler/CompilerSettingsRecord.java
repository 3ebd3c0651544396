package com.lorridor.core.compiler;

import com.lorridor.utils.Nullable;

import java.util.ArrayList;
import java.util.Collection;

/*
 *
 * Compiler setting file information class. Information is read from the compiler (.cmplr) file.
 *
 */
public class CompilerSettingsRecord {

    /**
     * Every field stays null until its setter is called; nothing here supplies defaults.
     */
    private  String compilerId = null;
    private String fileName = null;
    private String language = null;
    /**
     * Compared by exact, case-sensitive contains() when CompilerSettingsTable filters by chip
     * family.
     */
    private Collection<String> families = null;
    private ArrayList<String> compilerTypes;
    private String wizardId;
    private String compilerName;
   
    /**
     * @return the compilerId
     */
    public String getCompilerId() {
        return compilerId;
    }
    /**
     * @param compilerId the compilerId to set
     */
    public void setCompilerId(String compilerId) {
        this.compilerId = compilerId;
    }
   
    /**
     * @return the fileName - without extension
     */
    public String getFileName() {
        return fileName;
    }
    /**
     * @param fileName set the compiler file name
     */
    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
   
    /**
     * @param language the programing language to set
     */
    public void setLanguage(String language) {
        this.language = language;
    }
   
    /**
     * @return the programing language
     */
    public String getLanguage() {
        return this.language;
    }   
   
    /**
     * @param families the families to set
     */
    public void setFamilies(Collection<String> families) {
        this.families = families;
    }   
   
    /**
     * @return the families
     */
    public Collection<String> getFamilies() {
        return this.families;
    }
   
   
    public void setCompilerTypes(ArrayList<String> compilerTypes2) {
        this.compilerTypes = compilerTypes2;
    }
    public ArrayList<String> getCompilerTypes() {
        return this.compilerTypes;
    }
    /**
     * A null or empty type list means the record accepts every project type. Otherwise the project
     * type must match one entry exactly and case-sensitively.
     */
    public boolean supportsProjectType(String projectType) {
        if ((this.compilerTypes == null) || (this.compilerTypes.size() == 0))
            return true;
        else
            return this.compilerTypes.contains(projectType);
    }
   
    public void setWizardId(String wizardId) {
        this.wizardId = wizardId;
    }
   
    /**
     * Null when the compiler file has no NPWWizardID option.
     */
    @Nullable
    public String getWizardId() {
        return wizardId;
    }
    public String getCompilerName() {
        return compilerName;
    }
    public void setCompilerName(String compilerName) {
        this.compilerName = compilerName;
    }
}
