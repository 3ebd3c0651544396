/*
 * Holds five memory sizes as BigInteger values, each starting at zero, and makes independent
 * copies of them, field by field, through _copy and _clone.
 */
package com.lorridor.core.db;

import com.lorridor.utils.NonNull;

import java.math.BigInteger;

public class TCpuInternalMemorySizes
{
    @NonNull
    public BigInteger RAM=BigInteger.ZERO;
    @NonNull
    public BigInteger ROM=BigInteger.ZERO;
    @NonNull
    public BigInteger OTP=BigInteger.ZERO;
    @NonNull    
    public BigInteger EPROM=BigInteger.ZERO;
    @NonNull
    public BigInteger FLASH=BigInteger.ZERO;
    
    
    private void _init() {

    }
    
    public TCpuInternalMemorySizes() {
        super();
        _init();
    }
    
    /**
     * Shares the BigInteger references, but these values are immutable, so neither copy can change
     * the other's sizes.
     */
    public void _copy(TCpuInternalMemorySizes _origin) {
        RAM = _origin.RAM;                
        ROM = _origin.ROM;
        OTP = _origin.OTP;  
        EPROM = _origin.EPROM;
        FLASH = _origin.FLASH;
    }
    
    /**
     * Returns Object, so callers must cast the result.
     */
    public Object _clone() {
        TCpuInternalMemorySizes dest = new TCpuInternalMemorySizes();
        dest._copy(this);
        return dest;
    }

}
