/*
 * Abstract base for objects held in a project. It keeps a component ID, an owning project, a
 * transaction mode and a lock object, and leaves content, values, list edits, listeners and info
 * lookups to subclasses. Call setProject before setCompID, because setCompID asks the project to
 * validate the ID; forceSetCompID skips that check. A transaction is a single mode value that
 * transactionBegin sets and transactionCompleted clears.
 */
package com.lorridor.core.PEinterface;

import com.lorridor.debug.Logging;
import com.lorridor.utils.NonNull;
import com.lorridor.utils.Nullable;

import org.jdom.Element;


public abstract class IPEProjectObject {

    @NonNull 
    static public final String OBJECT_INFO_TIMING_POSSIBILITIES     = "ItemTimingPossibilities",
                                OBJECT_INFO_TIMING_CLK_SOURSCE_PRESCS = "ItemTimingClockSourcesAndPrescalers",
                                OBJECT_INFO_TIMING_ADJUSTED_VALUES  = "ItemTimingAdjustedValues",
                                OBJECT_INFO_TIMING_CLOCK_PATH       = "ItemTimingClockPath",
                                OBJECT_INFO_GET_SCRIPT_VARIABLE     = "getScriptVariable";

    @Deprecated
    @NonNull 
    static public final String             ITEM_NOT_FOUND        = "###ITEM NOT FOUND###";
    @NonNull 
    static public final String             NOT_IMPLEMENTED       = "###NOT IMPLEMENTED###";
        
    /**
     * Each value is a distinct power of two, so types can be combined as a bit mask, e.g. otCPU |
     * otBEAN = 12; otANY is 0 and sets no bit.
     */
    static public final int     otANY               =       0,
            otFOLDER            =       1,
            otCONFIG            =       2,
            otCPU               =       4,
            otBEAN              =       8,
            otUSR_PROG          =      16,
            otGEN_PROG          =      32,
            otDOC               =      64,
            otPESL_MODULE       =     128,

            otUNSUPPORTED       = 1073741824;
    /**
     * isTransactionMode treats any value above tmNONE as an open transaction.
     */
    final static public int tmNONE                 = 0,
                            tmDONT_CHECK           = 1,
                            tmDONT_SEND_TO_SERVICE = 2;
    /**
     * 0 means no component ID yet; forceSetCompID logs only when it replaces a different non-zero
     * ID.
     */
    protected int compID = 0;
    protected int transactionMode = tmNONE;
    @Nullable
    protected IPEProject project = null;
    /**
     * Handed out through getMutex; nothing in this class synchronizes on it.
     */
    protected Object operationMutex = new Object();

    public Object getMutex() { return operationMutex; }

    public int getCompID() { return compID; }
    /**
     * Accepts only a positive ID while a project is set, and stores whatever project.checkCompID
     * returns rather than the argument. Otherwise it logs the cause and keeps the old ID, e.g. an
     * argument of 0 or -3 logs Invalid Comp ID.
     */
    public void setCompID(int compID) {
        IPEProject projectPE = getProject();
        if ( compID > 0 && projectPE != null ) {
            this.compID = projectPE.checkCompID(compID, true);
        }
        else Logging.logDebug("IPEProjectObject: Could not set compID: " + (projectPE == null ? "Project is not set" : "Invalid Comp ID"),
                "com.freescale.lorridor.core");
    }
    public boolean changeCompID(int newCompID) {
        return true;
    }

    @Nullable
    public IPEProject getProject() { return project; }
    public void setProject(@Nullable IPEProject project) { this.project = project; }
    abstract public String info(@NonNull String symbol);
    abstract public void addListener(IPEProjectObjectEventsListener listener);
    abstract public Element content(String flags);
    abstract public void removeListener(IPEProjectObjectEventsListener listener);
    abstract public Element setValue(@NonNull String symbol, Object data);
    abstract public int removeItemFromList(@NonNull String listSymbol, int index);
    abstract public int moveItemInList(@NonNull String listSymbol, int fromIndex, int toIndex);
    abstract public int addNewItem(@NonNull String listSymbol);
    abstract public Object getObjectInfo(@NonNull String symbol, String param);
    abstract public String ID();
    abstract public void setName(@NonNull String newName);
    abstract public String getType();

    public void forceSetCompID(int compID) {
        if (this.compID != compID && this.compID != 0) {
            Logging.logDebug("IPEProjectObject: Forced new compID: " + String.valueOf(compID), "com.freescale.lorridor.core");
        }
        this.compID = compID;
    }

    @Deprecated
    public void transactionBegin() {
    }
    
    /**
     * Uses tmDONT_CHECK as the default mode; the cause string is not stored here.
     */
    public void transactionBegin(String transCause) {
        transactionBegin(transCause, tmDONT_CHECK);
    }
    /**
     * Overwrites the mode without any nesting count, so a second begin replaces the first and a
     * single transactionCompleted ends both. Passing tmNONE leaves isTransactionMode false.
     */
    public void transactionBegin(String transCause, int trMode) {
        transactionMode = trMode;
    }
    public boolean isTransactionMode() { if ( transactionMode > tmNONE ) { return true; } else { return false; } }
    public int getTransactionMode() {
        return transactionMode;
    }
    /**
     * Resets the mode to tmNONE and returns true unconditionally in this base class.
     */
    public boolean transactionCompleted() {
        transactionMode = tmNONE;
        return true;
    }
    /**
     * Hint and editor-data lookups return null unless a subclass overrides them.
     */
    public String getItemHint(@NonNull String symbol) { return null; }
    public String getItemHintDefault(@NonNull String symbol) { return null; }
    public String getItemEditorData(@NonNull String symbol) { return null; }
    /**
     * Capability flags, and isLicenseValid below, default to false.
     */
    public boolean isPinsModelSupported() { return false; }
    public boolean isConversionFromRegisterValueSupported() { return false; }

    abstract public void invalidate(boolean force);
    abstract public void update(boolean force);

    public String getScriptVariable(String var) { return null; }

    @Nullable
    public String getReasonToHideCompomponentUI() { return null; }

    public boolean isLicenseValid() { return false; }

}
