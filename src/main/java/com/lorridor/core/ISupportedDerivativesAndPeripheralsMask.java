package com.lorridor.core;

import com.lorridor.core.db.IProcessorDBPeripheralInfo;
import com.lorridor.utils.NonNull;
import com.lorridor.utils.Nullable;

import java.util.Collection;
import java.util.Map;

/** Mask with information about what family, derivative, peripherals,
 * in and out CPU registers information is supported by some Component.
 */
public interface ISupportedDerivativesAndPeripheralsMask {

    /**
     * @return collection of filters deciding if the current family is in supported list
     */
    @NonNull public Collection<String> getFamilies();

    /** XPath syntax for CPU registers
     */
    @Nullable public String getRequiredCpuSpecReg();

    /** XPath syntax for CPU registers
     */
    @Nullable public String getForbiddenCpuSpecReg();

    /**
     * @param sysTypRegisters CPU register information, may be null
     */
    public boolean matchesCpuSpecRegisters(@Nullable IProcessorDBPeripheralInfo sysTypRegisters);

    /**
     * Checks the integer CPU feature conditions of this mask against the given feature values; the
     * map may be null.
     */
    public boolean areAllCpuIntFeatureConditionsValid(@Nullable Map<String, Integer> cpuFeatures);

    /**
     * @return collection of all peripherals supported by the Component,
     * null is returned if all supported
     */
    @Nullable public Collection<String> getPeripherals();

    /** XPath syntax for peripheral registers
     * @return required spec register
     */
    @Nullable public String getRequiredPeripheralSpecReg();

    /** XPath syntax for peripheral registers
     * @return forbidden spec reg
     */
    @Nullable public String getForbiddenPeripheralSpecialReg();

    /**
     * @return true, when
     * first, the condition from getRequiredPeripheralSpecReg is true
     * second, the condition from getForbiddenPeripheralSpecialReg is false
     */
    public boolean matchesPrphSpecRegisters(@NonNull IProcessorDBPeripheralInfo peripheralRegisters);

    /**
     * Peripheral counterpart of the CPU feature check, taking integer feature values keyed by
     * name; the map may be null.
     */
    public boolean areAllPrphIntFeatureConditionsValid(@Nullable Map<String, Integer> prphFeatures);
}
