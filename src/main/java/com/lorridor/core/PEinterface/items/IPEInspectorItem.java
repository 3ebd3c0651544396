package com.lorridor.core.PEinterface.items;

import com.lorridor.core.defs.Types;
import com.lorridor.utils.NonNull;
import com.lorridor.utils.Nullable;

import java.util.List;

/**
 * This interface provides access to the Inspector Items family
 */
public interface IPEInspectorItem
{

    /**
     * Status of the item is OK - the value from the Ok status group is to be assigned
     */
    public static final byte STATUS_OK                   = 0;
    /**
     * Status of the item is Error - the value from the Error status group is to be assigned
     */
    public static final byte STATUS_ERROR                = 1;
    /**
     * Status of the item is Warning - the value from the Warning status group is to be assigned
     */
    public static final byte STATUS_WARNING              = 2;
    /**
     * Status of the item is Hint - the value from the Hint status group is to be assigned
     */
    public static final byte STATUS_HINT                 = 3;
    /**
     * Status which is returned for items which has not been found
     */
    public static final byte STATUS_ITEM_NOT_FOUND       = -1;

    // ---------------------------------------------------------
    // --- Flag options for the following method
    // public String getHintForUI(boolean forTooltip, int optionFlags)
    // ---------------------------------------------------------
    /**
     * Used for the not existing properties to do not add the error mesage to the SDS
     */
    public static final int GET_HINT4UI_NO_ERROR_MESSAGE                         = (1 << 0);
    /**
     * Used for the properties which should not be contained in the SDS
     */
    public static final int GET_HINT4UI_NO_INFO_ABOUT_SELECTED_VALUE             = (1 << 1);
    /**
     * Hint for the graphical inspector.
     */
    public static final int GET_HINT4UI_GRAPHICAL_INSPECTOR                      = (1 << 2);
    /**
     * Extra text preferred in the tooltip of the graphical inspector.
     */
    public static final int GET_HINT4UI_EXTRATEXT_PREFERED_IN_TOOLTIP_IN_GRAPHICAL_INSPECTOR = (1 << 3);
    /**
     * Hint for the graphical inspector without user action.
     */
    public static final int GET_HINT4UI_GRAPHICAL_INSPECTOR_WITHOUT_USER_ACTION  = (1 << 4);
    /**
     * Whether the debug info is not to be added to the returned message.
     */
    public static final int GET_HINT4UI_NO_DEBUG_INFO                            = (1 << 15);

    /**
     * Item change status code
     *
     * @return The status of the item.
     */
    public byte getStatus();

    /**
     * IdSymbol is Symbol describing item in CDC file and in PEI
     * format: "GROUP_NAME:ITEM_NAME" - e.g. "HC08_IAR.CompilerOptions":"OutputLevel";
     * @return The Idsymbol.
     */
    public @NonNull String getIdSymbol();

    /**
     * Text of this inspector item
     *
     * @return
     */
    public @NonNull String getText();

    /**
     * True means: The item can't be modified by the user (e.g. derivative option)
     *
     * @return Whether it is a read only value.
     */
    public boolean getReadOnly();

    /**
     * True means: The item can't be modified by the user (e.g. derivative option)
     *
     * @return Whether it is a read only value.  */
    public boolean getTrueReadOnly();

    /**
     * True means: PrimaryReadOnly not influenced by ReadOnly derived from an SCI group (1) or from a
     * disabled enum property (2)
     *
     * @return
     */
    public boolean getItemReadOnly();

    /**
     * True means: UserReadOnly not influenced by setting PrimaryReadOnly This flag is used especially
     * to control the checked/not checked state in the peripherals view
     *
     * @return
     */
    public boolean getUserReadOnly();

    /**
     * Any item belonging to an enable/disable group defining this item as the group master is first
     * changed to the disabled state and the ItemDisabledByCondGroup flag is set True. If used, the
     * value "False" must not contain symbols.
     *
     * @return Whether it is disabled by conditional group.
     * @deprecated
     */
    @Deprecated
    public boolean isDisabledByCondGroup();

    /**
     * Wraps out isDisabledByCondGroup() method.
     *
     * @param filterSharedCondGroups filter items from shared groups.
     * @return Whether it is disabled by conditional group.
     */
    public boolean isDisabledByCondGroup(boolean filterSharedCondGroups);

    /**
     * Item belongs to an enumerable property, which is displayed in the new Bean Information.
     *
     * @return Whether it is a bean information item.
     */
    public boolean isHiddenByEnumGroupInNewUI();

    /**
     * Returns whether the item is visible in UI.
     *
     * @return Whether item is visible.
     */
    public boolean isVisibleInUI();

    /**
     * Which different version of item is to be displayed for different inspectors
     *
     * @return Visible in.
     */
    public @NonNull Types.DisplayItemIn getVisibleIn();

    /**
     * Get the extra text.
     *
     * @return Additional information about the currently selected enum inspector property value or
     *      empty string if not set.
     */
    public @NonNull String getExtraText();

    /**
     * Get the detail text.
     *
     * @return The detailed description for the item property.
     */
    public @NonNull String getUI_DetailText();

    /**
     * This property is to be passed to the ItemDisplayExtraTextVar param of the SetInspectorItemData
     * ProcExpert interface procedure
     *
     * @return The display extra text.
     */
    public @NonNull Types.ItemDisplayExtraText getUI_DisplayExtraText();

    /**
     * This property is to be used only for items in the Automatic Value state when the value change was
     * requested by the user - it is the value which was used before the automatic value assignation.
     *
     * @return Value before request from group of values.
     */
    public @Nullable String getValueBeforeReqValue();

    /**
     * This property is to be used only for items in the Automatic Value state when the value change was
     * requested by the user - it is the ReadOnly value which was used before the automatic value
     * assignation.
     *
     * @return Is read only before requested value.
     */
    public boolean isReadOnlyBeforeReqValue();

    /**
     * True means: The drop down combo-box list of recommended values is supported by the item type. To
     * use the special values representing automatic value, set the recommended values.
     *
     * @return Whether it is supported by the property type.
     */
    public boolean isRecommendedDropDownValuesSupportedByThePropertyType();

    /**
     * This property is to be used to store the recommended values of the item drop down list.
     *
     * @return the recommended drop down values of the property. If the property type is Euser, the
     *      group of values are described with a small range br.
     */
    public @Nullable List<String> getRecommendedDropDownValues();

    /**
     * Editor ID describes the object that determines all information of the UI editor dedicated to the
     * property item. Can be used to specify Editor factory which attaches dedicated storage data to
     * this field as soon as the field reaches UI through the SetInspectorItemData API procedure.
     *
     * @return The editor id (for editor factory).
     */
    public @NonNull String getEditorID();

    /**
     * Editor data is defined by the central place and is further parsed and processed to modify default
     * editor behavior.
     *
     * @return The editor data for the corresponding editor id.
     */
    public @NonNull String getEditorData();

    /**
     * Only automatic values can be assigned from the group of values. Once the auto value is assigned,
     * any user change is disabled from the UI. The property is read only, the value is assigned
     * automatically.
     *
     * @return Whether the automatic value was assigned to property and cannot be changed by the user.
     */
    public boolean isPropertyModelAutomaticValueAssigned();

    /**
     * Returns whether the property model values can be assigned to model based property.
     *
     * @return Whether the property model values can be assigned to model based property.
     */
    public boolean isPropertyModelAssignableToThePropertyType();

    /**
     * Returns whether the property model value is assigned.
     *
     * @return
     */
    public boolean isPropertyModelAssigned();

    /**
     * Returns whether it is possible to assign an automatic value from values group to the item
     * property. Automatic values are reported by the component manager in the CDC file.
     *
     * @return
     */
    public boolean isPropertyModelAutomaticValueAssignable();

    /**
     * Indicates that property value can be changed automatically from the recommended values (it has
     * any). Always optional.
     *
     * @return True if value can be changed automatically. Default to false.
     */
    public boolean isAutomaticValueAssignable();

    /**
     * Indicates whether the value is assigned automatically - value of the property was changed by
     * automatic value.
     *
     * @return True if the property value is assigned automatically.
     */
    public boolean isAutomaticValueAssigned();

    /**
     * Returns whether it should be possible to automatically assigned value changed to any higher-level
     * value. The Enum property does not allow the automatic value assignment changed to a more specific
     * group of values, but to all more general values.
     *
     * @return True if automatic value can be changed or false otherwise.
     */
    public boolean canBeAutomaticValueTurnedOff();

    /**
     * The Project Explorer needs to notify this object in case the item was modified by the user.
     */
    @Deprecated
    public void userChangeNotify();

    /**
     * The Project Explorer needs to notify this object in case the item was modified by the user with
     * given reason.
     *
     * @param reason The reason why the value changed. Can be null.
     */
    public void userChangeNotify(@Nullable String reason);

    /**
     * This property should be True when the object is being destroyed and should not be used.
     *
     * @return Whether object is in the process of destruction.
     */
    public boolean getDestroying();

    /**
     * This function obtains a hint suitable for setting the UI information and tooltips.
     *
     * @param forTooltip whether the hint is obtained for a tooltip.
     * @param optionFlags the GET_HINT4UI_* option flags.
     * @return The hint text for this inspector item.
     */
    public @NonNull String getHintForUI(boolean forTooltip, int optionFlags);

    /**
     * The AutoTestItems is an object that always exists for any inspector item (but can exist also as
     * non-assigned object). It offers access to all specific properties of the item used for the
     * automatic value policy support.
     *
     * You can get the same object from the inspector through the AutoTestItems property but itemData is
     * a local copy and does not be affected by modifications done in the inspector.
     *
     * @return The auto test item data for this inspector item.
     */
    public @NonNull IPEAutoTestItemData getAutoTestItemData();

    /**
     * Contains the selected item view independent value change - works also for more views wrong editor)
     *
     * @return The auto selected value of this inspector item.
     */
    public @NonNull String getAutoSelectedValue();

    /**
     * Text of the inspector item selected value. Used mainly for best matching of the text in a list.
     *
     * @return The auto selected text.
     */
    public @NonNull String getAutoSelectedText();

    /**
     * This flag is True for the method properties only. When True, then the IncludedInGeneratedCode
     * option of the method following the item is never enabled from the UI (the item is used for the
     * function call Rx without any code Tx).
     *
     * @return Whether it was never enabled in Change script.
     */
    public boolean wasNeverEnabledInChgScript();

    /**
     * This function obtains the information about the defined symbols - it returns the strings about
     * defined CCs or CCs value separated by a space.
     *
     * @param forCCsInUse flag to indicate whether the defined CCs should be gathered for the property.
     * @param flags Defines the detail of information that is returned.
     * @return the string containing CC names or values.
     */
    public @NonNull String getDefinedSymbols(boolean forCCsInUse, int flags);

    /**
     * Returns the item mutex in order to avoid dead-lock during sequential access of mutexes.
     * @return the item mutex.
     */
    public @NonNull Object getMutexForUserChange();

    /**
     * @return <code>false</code> if the item is not within the list with user check-boxes (property list / inherited properties list / dynamic property list)
     * or in the list happen some element order change
     * (e.g. a new item is appended to the list - so that other items in the list lose their selections!), otherwise <code>true</code>.
     */
    public boolean isInTheListWithUICheckBoxesOnly();
}
