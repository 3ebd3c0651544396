package com.lorridor.core.PEinterface.items;

import com.lorridor.utils.NonNull;

/**
 * This item defines which of timing components items will be used for validation of timing settings.
 *
 * NOTE: All validation will be done only for the settings marked as Runtime type and will be done in
 * reference to the ItemNames values of the timing components through the
 * PPEGTGetTimingFunctions API.
 *
 */
public interface IPEInspectorTimingItem extends IPEInspectorItem
{

    /**
     * Returns from the value the symbol which identifies the component timing properties to be used for the validation.
     *
     * @return
     */
    public @NonNull String getControlledTimingCfgFromComponentRef_Str();

    /**
     * Returns the property symbol referencing the existing Timing component and its properties to be used for the validation (property full symbol is under assumption
     * that its reference symbol is its component ID symbol).
     *
     * @return
     */
    public @NonNull String getControlledTimingCfgFromPropertySymbol();

    /**
     * This item defines which of timing components items will be used for validation of timing settings, which property of timing component will be used (in
     * preference).
     *
     * @return
     */
    public @NonNull String getMainTimingItemSymbol();

    /**
     * This item defines which of timing components items will be used for validation of timing settings, which property of timing component will be used (in
     * preference).
     * @return
     */
    public IPEInspectorTiming getTotalTiming();

    /**
     * Detects if the MinCounterTicks property of the totalTiming is always supported at revice depricated earlier.
     * NOTE: This solution assumes that any bidirectional timeing which uses presclaer value priviledge the prescaler value itself instead of the UI prescaler value
     * (usually calculated and not supported in the PESC UI).
     * NOTE: Any other solution assumes that when the bidirectional timing does not use the presclaer field prescaler component id shall be also specified (not
     * user-usable strategy at the moment)!
     * Also returns the additional hint when the method is not supported in critical UI images.
     * @return
     */
    public boolean isMinCounterTicksSupported();

    /**
     * This hint should be up-to-date unlike those stored in the totalTiming item.
     *
     * @return the hint for the theError message text when MinCounterTicks is not supported.
     */
    public String getMinCounterTicksHint();

}
