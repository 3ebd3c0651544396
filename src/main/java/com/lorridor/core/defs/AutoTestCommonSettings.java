/*
 * Holds the options for an automated test run as public fields with defaults: protocol output
 * flags, code generation and compilation level, how many error projects to save and where, and
 * what to do on error. _copy overwrites all 22 fields from another instance, and _clone makes a
 * fresh instance and copies into it, so the two holders share only strings and enum constants.
 */
package com.lorridor.core.defs;

/**
 * The auto-test option.
 *
 */
public class AutoTestCommonSettings {
    
    /**
     * Each compilation level carries a string id, and string2enum maps such an id back to its
     * constant.
     */
    public static enum TTestCompilation {
        tcNONE("none"),
        tcCOMPILE("compile"),
        tcMAKE("make"),
        tcBUILD("build"),
        tcDEBUG("debug");
        
        private String storageId;
        
        private TTestCompilation(String storageId) {
            this.storageId = storageId;
        }
        
        public String getStorageId() {
            return storageId;
        }
        
        /**
         * Scans values() in order and needs an exact, case-sensitive match: "make" gives tcMAKE,
         * but "Make" or an unknown id gives defaultValue. A null id fails the assert, or throws
         * NullPointerException at equals when assertions are off.
         */
        public static TTestCompilation string2enum(String storageId, TTestCompilation defaultValue) {
            assert storageId != null;
            for (TTestCompilation result : TTestCompilation.values()) {
                if (storageId.equals(result.getStorageId())) {
                    return result;
                }
            }
            return defaultValue;
        }
    };
    
    public static enum TTestOnErrorAction {oeaCANCEL_AFTER_MAXSAVED, oeaCONTINUE, oeaCANCEL_TEST};
    
    public boolean TestGenerateTestProtocol = true; 
    public boolean TestProtocolBeanSettings = false;    
    public boolean TestProtocolSettingDetails = false;  
    public boolean TestSaveValidProjects = false;   
    public boolean TestProtocolErrorSettings = false;   
    public boolean TestProtocolErrSettingDetails = false;   
    public boolean TestClearPrtBefore = true;
    public boolean TestAutoSavePrtIntoPrj = false;  
    public boolean TestRunRGI = true;   
    public boolean TestCodeGeneration = true;   
    /**
     * Defaults to the highest level, tcBUILD.
     */
    public TTestCompilation TestCompilation = TTestCompilation.tcBUILD; 
    public boolean TestSaveErrorPrj = true; 
    public int TestMaxSavedPrj = 10;    
    public int TestSavedPrj = 0;    
    public String TestErrPrjDirectory = "report\\";  

    public TTestOnErrorAction TestOnErrorAction = TTestOnErrorAction.oeaCANCEL_AFTER_MAXSAVED; 

    public boolean TestAllConfigurationsInPrj = false;  
    public boolean TestAllCpusInPrj = true; 
    public boolean TestPrtSymbolsAndValues = false; 
    public boolean TestPrtUnusedDrvLines = false;   
    public boolean TestPrtWarningsAndHints = true;  
    public boolean TestMethodCalls = true;
    
    /**
     * Assigns field by field, so a field added to this class must also get a line here, or copies
     * keep its default. A null _origin throws NullPointerException at the first line.
     */
    public void _copy(AutoTestCommonSettings _origin){
        TestGenerateTestProtocol = _origin.TestGenerateTestProtocol;
        TestProtocolBeanSettings = _origin.TestProtocolBeanSettings;  
        TestProtocolSettingDetails = _origin.TestProtocolSettingDetails;  
        TestSaveValidProjects = _origin.TestSaveValidProjects;   
        TestProtocolErrorSettings = _origin.TestProtocolErrorSettings;   
        TestProtocolErrSettingDetails = _origin.TestProtocolErrSettingDetails;
        TestClearPrtBefore = _origin.TestClearPrtBefore;
        TestAutoSavePrtIntoPrj = _origin.TestAutoSavePrtIntoPrj; 
        TestRunRGI = _origin.TestRunRGI;  
        TestCodeGeneration = _origin.TestCodeGeneration; 
        TestCompilation = _origin.TestCompilation; 
        TestSaveErrorPrj = _origin.TestSaveErrorPrj; 
        TestMaxSavedPrj = _origin.TestMaxSavedPrj; 
        TestSavedPrj = _origin.TestSavedPrj;    
        TestErrPrjDirectory = _origin.TestErrPrjDirectory; 
        TestOnErrorAction = _origin.TestOnErrorAction; 
        TestAllConfigurationsInPrj = _origin.TestAllConfigurationsInPrj;
        TestAllCpusInPrj = _origin.TestAllCpusInPrj;
        TestPrtSymbolsAndValues = _origin.TestPrtSymbolsAndValues; 
        TestPrtUnusedDrvLines = _origin.TestPrtUnusedDrvLines; 
        TestPrtWarningsAndHints = _origin.TestPrtWarningsAndHints;
        TestMethodCalls = _origin.TestMethodCalls;
    };
    
    /**
     * @see Object#clone()
     * 
     * @return the clone of the object.
     */
    public Object _clone() {
		// The new instance starts with the defaults, which _copy then replaces. The result is
		// typed Object, so callers must cast it.
		AutoTestCommonSettings dest = new AutoTestCommonSettings(); 
        dest._copy(this) ;                   
        return dest; 
    }
}
