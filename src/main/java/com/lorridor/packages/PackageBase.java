package com.lorridor.packages;

import com.lorridor.configuration.PEConfiguration;
import com.lorridor.configuration.debug.PEDebug;
import com.lorridor.debug.Logging;
import com.lorridor.encryption.HaRF;
import com.lorridor.utils.NonNull;

import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.HashSet;
import java.util.Set;

/**
 * Shared owner, case-problem reporting and encode-type detection for package implementations.
 */
public abstract class PackageBase implements IPackageAPI {
    
    protected Object owner;
    
    protected boolean debug = false;

    // this package belongs to {@link SharedComponentsRepository}.
    private boolean sharedRepositoryPackage = false;

	@Override
	public Object getOwner() {
		return owner;
	}

	@Override
	public void setOwner(Object owner) {
		this.owner = owner;
	}

    @Override
    public void setReportCaseSensitiveProblems(boolean val) {
        debug = val;
    }

    @Override
    public boolean isReportCaseSensitiveProblems() {
        return debug;
    }

    @NonNull protected static final String PACKAGE_VERSION = "PackageVersion";
    @NonNull protected static final String PACKAGE_DESCRIPTION = "PackageShortDescription";
    
    
    
    /**
     * Package2 specific keywords used for the dependencies resolution. There are specified and
     * used at each package specific to the concret target platform/product (like initlib). see
     * packages.h file for details of suported keywords like $mcu
     */
    @NonNull protected static final String PACKAGE_VALIDITY = "CpuComponentsValidity";
    @NonNull protected static final String PACKAGE_FAMILIES_VALIDITY = "CpuFamiliesValidity";
    
    /**
     * Shared by all packages, so each misspelled name is logged once per process.
     */
    static Set<String> reportedCaseInSensitiveFileNames = new HashSet<>();
    
    protected void logCaseSensitiveProblem(String requestedFileName, String correctedFileName) {
        if(reportedCaseInSensitiveFileNames.add(requestedFileName)) {
            Logging.log(MessageFormat.format(
                 "Incorrect case-sensitive request fixed for file \"{0}\" to \"{1}\""
                 , requestedFileName, correctedFileName), null);
        }
    }
    
    @Override
    public boolean isCacheable() {
        return false;
    }
    
    @Override
    public void setCacheableIfSupported() {
        //nothing  
    }
    
    @Override
    public int getFileCodeType(String fileName){
        // packed files get an extra flag bit
        int mask = this instanceof Package ? 16 : 0;
        
        HaRF idea = new HaRF(PEConfiguration.SystemDirectory, fileName.replace('/', '\\'));
        // Null for a missing file, which is reported as not found, as Packages.getFileCodeType does.
        InputStream bio = getFileAsStream(fileName);
        if (bio == null)
            return 512;
        int tmpResult = mask | idea.getEncodeType(bio);
        try {
            bio.close();
        } catch(IOException e) {
            PEDebug.printStackTraceForDebug(e);
        }
        return tmpResult;
    }

    @Override
    public boolean isSharedRepositoryPackage() {
        return this.sharedRepositoryPackage;
    }
    
    public void setSharedRepository(boolean value) {
        this.sharedRepositoryPackage = value;
    }
}
