/*
 * Models one property row of an Inspector tree: it keeps a client-side text value, read-only,
 * visibility and status flags, and mirrors them from an optional service-side item. Writes go from
 * setText through applySetTextValue to the owning InspList, or stay local when no list is
 * attached. update pulls flags from the service item and stamps modifiedTimeStamp, and
 * saveItemState later uses that stamp to skip unchanged items. loadItem reads the definition XML,
 * loadItemState reads saved state, and loadLinks resolves the enabling item by symbol. While a
 * service item is assigned, most getters defer to it; otherwise they use the local fields.
 */
package com.lorridor.core.items;

import com.lorridor.configuration.debug.PEDebug;
import com.lorridor.core.Bean;
import com.lorridor.core.Comp;
import com.lorridor.core.InspList;
import com.lorridor.core.ItemVisibility;
import com.lorridor.core.Messages;
import com.lorridor.core.PECoreActivator;
import com.lorridor.core.PEinterface.IPEProject;
import com.lorridor.core.PEinterface.items.IPEAutoTestItemData;
import com.lorridor.core.PEinterface.items.IPEInspectorItem;
import com.lorridor.core.UtilsXML;
import com.lorridor.core.defs.Types;
import com.lorridor.core.types.IInspectorDropDownItemTypeSpec;
import com.lorridor.core.types.IInspectorDropDownValue;
import com.lorridor.debug.Logging;
import com.lorridor.ui.swt.ITooltipProvider;
import com.lorridor.utils.NonNull;
import com.lorridor.utils.Nullable;
import com.lorridor.utils.lang.StringPool;
import com.lorridor.utils.text.UtilsText;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IStatus;
import org.jdom.Element;

/**
 * Abstract base: subclasses must supply getUI_StyleRaw and may override hooks that here return
 * fixed defaults, such as check, needsPopupValues, isDirty, setExtraValue, isNonUIItem and
 * isChildrenEnabledNoParentCheck.
 */
public abstract class InspItem implements IAdaptable{

    @NonNull protected static final String QUOTE_STRING       = "\"";
    /**
     * Two characters, a backslash followed by the letter n, as stored in hint text; getItemHint
     * replaces each occurrence with the platform line separator.
     */
    @NonNull protected static final String NEW_LINE_STRING    = "\\n";
    @NonNull protected static final String SPACE_STRING       = " ";
    @NonNull protected static final String MSG_SYMBOL_STRING  = " symbol: ";
    
    /**
     * Counterpart item on the service side. While it is null, getters such as isUserReadOnly,
     * getEditorId, getUI_DisplayIn and isAutomaticValueAssigned fall back to local fields, and
     * most other service queries return null or false.
     */
    protected IPEInspectorItem serviceItem;

    protected IPEInspectorItem getServiceItem() {
        return serviceItem;
    }

    /**
     * @param item - service item
     * @return true if serviceItem is one and the same
     */
    public boolean checkServiceItem(final IPEInspectorItem item) {
        // Identity comparison, not equals, so only the very same instance matches; a null argument
        // never matches because of the first check.
        if (serviceItem != null && serviceItem == item) {
            return true;
        }
        return false;
    }
    
    public boolean isServiceItemAssigned() {
        if (serviceItem != null) return true;
        return false;
    }
    
    public void setServiceItem(IPEInspectorItem serviceItem) {
        this.serviceItem = serviceItem;
    }

    /**
     * Status codes kept in status and copied from the service item by update; getExtendedStatus
     * adds STATUS_DISABLED and can turn STATUS_OK into warning or hint.
     */
    public static final byte STATUS_OK = 0;
    public static final byte STATUS_ERROR = 1;
    public static final byte STATUS_WARNING = 2;
    public static final byte STATUS_HINT = 3;
    public static final byte STATUS_DISABLED = 4;
    public static final byte STATUS_ITEM_NOT_FOUND = -1;
    
    /** INSP_MODE */
    public final static byte ITM_NORMAL = 0;        // viewing Inspector for normal bean
    public final static byte ITM_SIMULINK = 1;    // viewing Inspector for bean in Simulink

    /**
     * Indexed by the ITM_ constants, so ITM_NORMAL (0) maps to Normal and ITM_SIMULINK (1) maps to
     * Simulink.
     */
    @NonNull
    public static final String[] viewModeToStr = new String[]{"Normal", "Simulink"}; //$NON-NLS-N$

    /**
     * Maps each listener to its event mask. Because this is a Hashtable, a listener is held once,
     * re-adding it replaces its mask, and a null listener throws NullPointerException.
     */
    protected Hashtable<IInspItemChangeListener, Integer> listeners = new Hashtable<IInspItemChangeListener, Integer>();

    /**
     * local item value, Text shown in Inspector Window
     */
    protected String itemValue;

    protected String itemName;
    protected String itemDetails;
    /**
     * Hint loaded from the definition; getItemHint uses it only when the service item supplies no
     * hint.
     */
    protected String itemHint;

    /**
     * symbol through which method get value from service
     */
    protected String symbol;
    
    /**
     * getCompleteGroupSuffix treats everything in symbol beyond this string's length as the
     * suffix, and saveItem writes this value in place of symbol when it is set.
     */
    private String symbolForSave; // used for saving instead of symbol when set
            
    /**
     * default item value
     */
    protected String defaultValue; // nullable as default value may not be defined..
    /** original read-only state of property as loaded */
    protected boolean itemReadOnly = false;
    /** property flag */
    protected boolean readOnly = false;
    /** property flag - but saved into state */
    protected boolean userReadOnly = false;
    /**readOnly for UI */
    protected boolean UIreadOnly = true;
    /**
     * true if item is visible in the Inspector
     * */
    public boolean visible = true;
    /*visibility for UI */
    protected boolean UIvisible = true;
    /**
     * if set, item name will be shown in bold
     */
    protected boolean boldName = false;
    /**
     * returned from service, contains identification of item status
     * OK, WARNING, ERROR - see constants
     */
    protected byte status = STATUS_OK;
    /**
     * item view level -see constants in {@link ItemVisibility}
     */
    protected byte viewLevel = ItemVisibility.ITL_BASIC;
    /**
     * Loaded from and saved as IdenticalSettingForSharedDriver; like the other boolean elements it
     * is true only for the exact lowercase text true.
     */
    protected boolean identicalSettingForSharedDrivers = false;

    /**
     * Group which property belongs
     */
    protected String groupIndex = "";

    /**
     * true if itemValue should be stored into state 
     */
    protected boolean storeValueIntoState = true;
    /**
     * UserReadOnly is written by saveItemState only when both this flag and the list's flag of the
     * same name are set, and only when the read-only block is written at all.
     */
    protected boolean storeUserReadOnlyIntoState = true; // whether the user read-only flag is stored into state
    
    /**
     * When set, loadItem does not log an error for a TypeSpec name it cannot resolve.
     */
    protected boolean typeSpecDynamic = false; 

    /**
     * parent item (null if root item)
     */
    protected InspItem parent;
    /**
     * list to which item is attached
     */
    protected InspList list;
    /**
     * array of children items
     */
    protected ArrayList<InspItem> children;

    /**
     * name not for display in UI, may contain abbreviations
     */
    protected String typeSpecName;
    /** type specifier for enumeration value */
    protected IInspectorDropDownItemTypeSpec typeSpec = null;

    /**
     * flag for enum - item with value defined by this enum can be modified
     */
    protected boolean typeSpecChangeable = false;

    public int TypeAssignment = IInspectorDropDownItemTypeSpec.BEAN_FILE;
    
    /**
     * when set, the value is sent to the list even if it equals the previous value
     */
    protected boolean doNotComparePreviousValue = false;
    
    /**
     * item whose value is taken to enable/disable properties
     */
    private InspItem enableItem;
    
    //PropertyModel stuff    

    protected boolean propertyModelIsAutomaticValue = false;
    
    /**
     * Local copy loaded from ItemWasNeverEnabledInChgScript; wasNeverEnabledInChgScript returns it
     * only when no service item is assigned.
     */
    protected boolean neverEnabledInChgScript = false;
    
    protected boolean doUpdateChilderForUpdate = true;
    //end of properyModel stuff
    
    @Deprecated
    protected void applySetTextValue(@NonNull String itemText) {
        // Delegates with setOnBackground false, exactly as setText does.
        applySetTextValue(itemText, false);
    }

    /**
     * Without a list the text is stored locally only. With a list the text goes through
     * list.setItemValue, and whatever that call returns replaces itemValue.
     */
    protected void applySetTextValue(@Nullable String itemText, boolean setOnBackground) {
        // An unchanged text is not sent unless doNotComparePreviousValue is set, an automatic
        // value is assigned, or either value is null. For example, current abc and new abc send
        // nothing and itemValue stays abc.
        if (list == null) {
            itemValue = itemText;
        } else if (doNotComparePreviousValue || isAutomaticValueAssigned() || itemValue == null || itemText == null || !itemValue.equals(itemText)) {  
            // when value is not changed, we don't send it
            itemValue = list.setItemValue(this, itemText, setOnBackground);
        }
        // Runs after both branches, so a value returned by the list is interned too and equal
        // values share one String instance.
        if (itemValue != null) itemValue = StringPool.intern(itemValue);
    }
    
    /**
     * @param itemText value transferred to the service
     */
    public void textValueApplied(String itemText) {}

    public void setText(@Nullable String itemText) {  
        applySetTextValue(itemText, false);
    }
    
    /**
     * Passes setOnBackground true to list.setItemValue; what that flag changes is decided by the
     * list.
     */
    public void setTextOnBackground(@Nullable String itemText) {
        applySetTextValue(itemText, true);
    }
        
    /**
     * With sendToService false, only the local value changes and the modified time stamp is
     * refreshed; the list is not involved.
     */
    public void setText(@Nullable String itemText, boolean sendToService) {
        if (sendToService) {
            setText(itemText);
        } else {
            setTextInClient(itemText);
        }
    }
        
    protected void setTextInClient(String itemText) {
        // Stamps a modification only for a non-null text that differs from the current value.
        // Setting null clears the value without touching the stamp, so a later time-stamped
        // saveItemState may skip the item.
        if (itemText != null && !itemText.equals(itemValue)) setTimeStampModified();
        itemValue = itemText;
    }
    
    public Object setExtraValue(Object value) {
        return null;
    }

    /**
     * saves the complete item state and sends it via {@link #sendState(Element)}
     */
    protected void sendCompleteState() {
        // list must be set, because its owner is read without a null check; nothing is sent unless
        // that owner is a Comp.
        final Object owner = list.getOwner();
        if(owner instanceof Comp) {
            final Element element = new Element("ItemState");
            // Time stamp -1 makes saveItemState write unconditionally: modifiedTimeStamp starts at
            // -1 and is otherwise only set to the current time.
            saveItemState(element, -1L);
            sendState(element);
        }
    }
    
    /**
     * sends value within client/service connection, calls {@link Comp #setValue(String, Element)}
     * @param itemState state to be sent
     * @return element returned by the owner
     */
    protected Element sendState(final Element itemState) {
        // Hands the state to the owning Comp under this item's symbol and then calls update, so
        // the flags reflect the service's response. For a non-Comp owner or an unsupported Comp it
        // returns null and skips update.
        final Object owner = list.getOwner();
        if(owner instanceof Comp) {
            if (((Comp)owner).isUnsupported()) {
                return null;
            }
            final Element element = ((Comp) owner).setValue(symbol, itemState);
            update();
            return element;
        }
        return null;
    }
    
    /**
     * @return extra value; null by default
     */
    @Nullable
    public Object getExtraValue(int request) {
        return null;
    }

    /**
     * set text value without sending out
     *
     * @param itemText
     */
    protected void loadText(@Nullable String itemText) {
            // Bypasses both the list and the time stamp, so loading state neither routes the value
            // through the list nor marks the item modified.
            itemValue = itemText==null ? null : StringPool.intern(itemText);
    }

    /**
     * @return current item text value, or the default value if no value is set
     */
    @Nullable
    public String getText() {
        // The default is returned only while no value is set and is not copied into itemValue; for
        // example, itemValue null and defaultValue 5 yields 5.
        if (itemValue == null && defaultValue != null) return defaultValue;
        return itemValue;
    }

    @NonNull
    public String getUI_Text() {
        return UtilsText.safeString(getText());
    }
    
    public void restoreDefaultValue() {
        // Routes the default through setText, so it gets the same list handling and comparison as
        // an edit; without a default, only an error naming the symbol is logged.
        if(isDefaultValueDefined()) {
            setText(defaultValue);
        } else {
            final String msg = Messages.InspItem_ErrorNoValueDefined + getSymbol();;
            PECoreActivator.logAppend(IStatus.ERROR, msg);
        }
    }
    
    /**
     * extra text shown with the item
     */
    protected String extraText = null;
    /**
     * detailed text
     */
    protected String detailText = null;
    
    public void setExtraText(final String e_text) {
        extraText = e_text;
    }
    /**
     * Returns an empty string instead of null; update compares the service text against this
     * result.
     */
    public String getExtraText() {
        return extraText != null ? extraText : "";
    }

    public String getUI_DetailText() {
        return detailText != null ? detailText : "";
    }
    
    /**
     * check if all settings are correct
     */
    public void check(){
    }
    
    /**
     * calls update of part of inspector item data
     */
    public void update() {
        // Copies each flag from the service item and flips a local boolean only when it differs.
        // For example, readOnly false while the service reports true flips readOnly to true and
        // marks the item modified.
        if (serviceItem != null) {
            boolean modified = false;
            // Three separate service values are read: itemReadOnly follows getItemReadOnly,
            // readOnly follows getTrueReadOnly and UIreadOnly follows getReadOnly.
            if(itemReadOnly != serviceItem.getItemReadOnly()){
                itemReadOnly = !itemReadOnly;
                modified = true;
            }
            if(readOnly != serviceItem.getTrueReadOnly()){
                readOnly = !readOnly;
                modified = true;
            }
            if(UIvisible != serviceItem.isVisibleInUI()){
                UIvisible = !UIvisible;
                modified = true;
            }
            if(UIreadOnly != serviceItem.getReadOnly()){
                UIreadOnly = !UIreadOnly;
                modified = true;
            }
            String tmp = serviceItem.getExtraText();
            if(!getExtraText().equals(tmp)) {
                setExtraText(tmp);
                modified = true;
            }
            tmp = serviceItem.getUI_DetailText();
            // detailText starts as null, so the first non-null text from the service always counts
            // as a change.
            if(!tmp.equals(detailText)) {
                detailText = tmp;
                modified = true;
            }
            final byte statusTmp = serviceItem.getStatus();
            if(status != statusTmp){
                status = statusTmp;
                modified = true;
            }
            if(propertyModelIsAutomaticValue != serviceItem.isPropertyModelAutomaticValueAssigned()){
                propertyModelIsAutomaticValue = !propertyModelIsAutomaticValue;
                modified = true;
            }
            // One time stamp covers all changes; saveItemState compares it against its time stamp
            // argument.
            if (modified) setTimeStampModified();
        } else if(PEDebug.isFSLdebug()){
            final String msg = Messages.InspItem_InternalErrorNoServiceItemAssigned + getSymbol();
            PECoreActivator.logAppend(IStatus.ERROR, msg);
            PEDebug.printStackTraceForDebug(new Exception(Messages.InspItem_InternalErrorNoServiceItemAssigned + getSymbol()));
        }
    }
    
    protected void setTimeStampModified() {
        // Wall-clock milliseconds; saveItemState(element, t) writes only when this value is at
        // least t.
        modifiedTimeStamp = System.currentTimeMillis();
    }
    
    public void clearErrors(){
        // Resets only the local status; the next update copies the service status back.
        status = STATUS_OK;
    }
    
    public byte getStatus() {
        return status;
    }
    
    /**
     * A disabled item reports STATUS_DISABLED whatever its status. Otherwise an OK status is
     * refined by the case-sensitive prefix of extraText: Ignored error: x gives STATUS_WARNING,
     * Hint: x gives STATUS_HINT, and an error status is returned unchanged.
     */
    public byte getExtendedStatus() {
        if(!isItemEnabled()) return STATUS_DISABLED;
        final byte sts = getStatus();
        if (sts == STATUS_OK && extraText != null) {
            if (extraText.startsWith("Warning: ")) return STATUS_WARNING;
            if (extraText.startsWith("Ignored error: ")) return STATUS_WARNING;
            if (extraText.startsWith("Hint: ")) return STATUS_HINT;
        }
        return sts;
    }
    /**
     * returns true if item is not UI user modifiable
     */
    public boolean isReadOnly(){
        // Either flag makes the item read-only. UIreadOnly starts true and stays true until
        // loadItemState or update clears it, so a newly created item reads as read-only.
        if (readOnly || UIreadOnly) return true;
        return false;
    }
    /**
     * Changes only readOnly, so passing false does not make the item editable while UIreadOnly is
     * set, and the next update may overwrite it from the service.
     */
    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }
    
    public boolean isUserReadOnly() {
        // The service flag wins; the local value comes only from loadItemState.
        if (serviceItem == null) return userReadOnly;
        return serviceItem.getUserReadOnly();
    }

    public boolean isItemReadOnly() {
        return itemReadOnly;
    }
    
    public String getItemHint() {
        // The service hint wins; it is requested in HTML form with options 0. Otherwise the stored
        // hint is returned with each backslash-n pair turned into a platform line break, or null.
        final String hintText = getItemHintFromService(true, 0);
        if (hintText != null) return hintText;
        return itemHint != null ? itemHint.replace(NEW_LINE_STRING, UtilsText.platformEOL) : null;
    }
    
    public void setItemHint(final String itemHint) {
        this.itemHint = StringPool.intern(itemHint);
    }

    /**
     * @param htmlFormat html format hint (true), non html (false)
     * @param options hint formatting options
     * @return text hint from service, null if no service item is assigned
     */
    @Nullable
    public String getItemHintFromService(final boolean htmlFormat, final int options) {
        if (serviceItem == null) return null;
        return serviceItem.getHintForUI(htmlFormat, options);
    }

    /**
     * @return the itemHintDefault value
     */
    public String getItemHintDefault(){
        // list must be set. The owning Comp's default hint for this symbol wins over the stored
        // hint, and saveItem writes the result as Hint.
        final Object owner = list.getOwner();
        String hint;
        if (owner instanceof Comp) {
            hint = ((Comp)owner).getItemHintDefault(symbol);
            if (hint != null) return hint;
        }
        return itemHint;
    }
    
    public String getItemHintWithExtraText() {
        String result = getItemHint();
        // Extra text is appended only when it is non-blank and the extended status is OK, so extra
        // text that itself turns the status into warning or hint is not repeated in the hint.
        if (getExtraText().trim().length() > 0 && getExtendedStatus() == STATUS_OK) {
            result += Messages.InspItem_ItemHintWithExtraText + getExtraText();
        }
        return result;
    }

    /**
     * return information about item used during AutoTest
     */
    @Nullable
    public IPEAutoTestItemData getAutoTestItemData() {
        // Auto-test data is provided only for a Bean owner with an assigned service item.
        if (serviceItem == null) return null;
        final Object owner = getCompOwner();
        if (owner != null && owner instanceof Bean) {
            return serviceItem.getAutoTestItemData();
        }
        return null;
    }
    
    @NonNull
    public String getSymbol() {
        // Callers depend on loadItem or setSymbol having set the symbol; the assertion checks this
        // only when assertions are enabled.
        assert symbol != null;
        return symbol;
    }

    public void setSymbol(@NonNull String symbol) {
        this.symbol = symbol;
    }
    
    /**
     * Captures the current symbol as the base. For example, symbolForSave Pin with symbol Pin_2
     * makes getCompleteGroupSuffix return _2.
     */
    public void setSymbolForSave() {
        symbolForSave = symbol;
    }

    public String getSymbolForSave() {
        return symbolForSave;
    }    

    public String getItemName() {
        return itemName;
    }

    public void setItemName(@NonNull String itemName) {
        // Interned so equal names share one instance.
        this.itemName = StringPool.intern(itemName);
    }

    public InspList getList() {
        return list;
    }

    /**
     * @return this method ALWAYS returns owner of list, even when it's not the Comp
     */
    public Object getCompOwner() {
        // Null while the item has no list; otherwise the owner of any type.
        if (list == null) return null;
        return list.getOwner();
    }

    /**
     * @return project of the comp owner; null if owner is not a Comp
     */
    public IPEProject getProject() {
        final Object owner = getCompOwner();
        // Returns null unless the owner is a Comp.
        if (owner != null && owner instanceof Comp) {
            return ((Comp)owner).getProject();
        }
        return null;
    }    
    
    public void setList(InspList list) {
        this.list = list;
    }

    public InspItem getParent() {
        return parent;
    }

    public void setParent(InspItem parent) {
        this.parent = parent;
    }

    /**
     * Returns the live list, which may be null; getChildrenCopy never returns null.
     */
    public ArrayList<InspItem> getChildren() {
        return children;
    }

    public void setChildren(ArrayList<InspItem> children) {
        this.children = children;
    }
    
    /**
     * @return a shallow copy of children list
     */
    @NonNull
    public List<InspItem> getChildrenCopy() {
        // Returns a new empty list when there are no children; otherwise a shallow copy, so
        // callers can iterate while children change, although the items themselves are shared.
        if (children == null) {
            return new ArrayList<InspItem>();
        } else {
            final List<InspItem> copy;
            copy = new ArrayList<InspItem>(children);
            return copy;
        }
    }

    public boolean hasChildren() {
        if (children != null && !children.isEmpty()) return true;
        return false;
    }

    public byte getViewLevel() {
        return viewLevel;
    }

    /**
     * @return view level with level 2 reported as level 1
     */
    public byte getUI_ViewLevel() {
        // Expert is reported as advanced; every other level passes through unchanged.
        byte level = getViewLevel();
        return (level == ItemVisibility.ITL_EXPERT) ? ItemVisibility.ITL_ADVANCED : level;
    }    

    public void setViewLevel(byte viewLevel) {
        // Only the upper bound is checked: a level equal to or above the number of level names is
        // ignored and the previous level is kept.
        if (viewLevel < ItemVisibility.viewLevelToStr.length) {
            this.viewLevel = viewLevel;
        }
    }

    public void setViewLevel(String viewLevel) {
        // Names match case-insensitively and the matching index becomes the level; an unknown name
        // leaves the level unchanged.
        for (byte i = 0; i < ItemVisibility.viewLevelToStr.length; i++) {
            if (viewLevel.equalsIgnoreCase(ItemVisibility.viewLevelToStr[i])) {
                this.viewLevel = i;
                return;
            }
        }
    }

    /**
     * returns true if item is visible in Inspector
     */
    public boolean isVisible() {
        // Both the definition flag and the service-driven UI flag must be true.
        if (visible && UIvisible) return true;
        return false;
    }
    
     /**@return if item is not a GUI Item
     */
    protected boolean isNonUIItem() {
        // Hook for items not shown as UI rows; isAllParentsVisible treats such parents as visible.
        return false;
    }
    /**
     * @return true if all parent items are visible or are non-UI items
     */
    public boolean isAllParentsVisible() {
        // Recurses up to the root. A non-UI parent counts as visible, but its own ancestors are
        // still checked; for example, a hidden grandparent above a non-UI parent makes this false.
        return parent == null ? true : (parent.isNonUIItem() || parent.isVisible()) && parent.isAllParentsVisible();
    }
    
    /**
     * see {@link #identicalSettingForSharedDrivers}
     * @return true if setting identical
     */
    public boolean isIdenticalSettingForSharedDrivers(){
        return identicalSettingForSharedDrivers;
    }

    /**
     * @param visibility
     */
    public void setVisible(boolean visibility) {
        // setUI_DisplayIn also rewrites visible, so whichever of the two is called last decides.
        visible = visibility;
    }

    /**
     * Loads the Inspector Item definition from the given element
     *
     * @param elementItem 
     * @param depth 
     */
    public void loadItem(Element elementItem, int depth) {
        // Child elements are matched by name case-insensitively and unknown names are ignored; the
        // depth argument is not used in this method.
        final List<Element> elementChildren = elementItem.getChildren();
        final Iterator<Element> iterator = elementChildren.iterator();
        while (iterator.hasNext()) {
            final Element subElement = iterator.next();
            final String elementName = subElement.getName();
            final String trimmedText = subElement.getTextTrim();
            if (elementName.equalsIgnoreCase("Name")) {
                if (trimmedText != null) {
                    setItemName(trimmedText);
                }
            } else if (elementName.equalsIgnoreCase("Symbol")) {
                // Assigned directly rather than through setSymbol.
                symbol = trimmedText;
            } else if (elementName.equalsIgnoreCase("Hint")) {
                setItemHint(trimmedText);
            } else if (elementName.equalsIgnoreCase("ItemLevel")) {
                setViewLevel(trimmedText);
            } else if (elementName.equalsIgnoreCase("BoldName")) {
                boldName = "true".equals(trimmedText);
            } else if (elementName.equalsIgnoreCase("ReadOnly")) {
                // A read-only definition also sets readOnly; a false value leaves readOnly
                // unchanged.
                itemReadOnly = "true".equals(trimmedText);
                if (itemReadOnly) {
                    readOnly = true;
                }
            } else if (elementName.equalsIgnoreCase("DefaultValue")) {
                // Uses the untrimmed text, unlike the other elements, so surrounding whitespace
                // becomes part of the default.
                defaultValue = StringPool.internOrNull(subElement.getText());
            } else if (elementName.equalsIgnoreCase("Visible")) {
                visible = "true".equals(trimmedText);
            } else if (elementName.equalsIgnoreCase("IdenticalSettingForSharedDriver")) {
                identicalSettingForSharedDrivers = "true".equals(trimmedText);
            } else if (elementName.equalsIgnoreCase("TypeSpec")) {
                typeSpecName = trimmedText;
                // list must be set before a TypeSpec element is read. The name is resolved through
                // the owning Comp's typeInfo, and only for Comp owners.
                final Object listOwner = list.getOwner();
                if (listOwner != null && listOwner instanceof Comp) {
                    Comp comp = (Comp) listOwner;
                    if (comp.typeInfo != null && typeSpecName != null) {
                        typeSpec = comp.typeInfo.findType(typeSpecName);
                    }

                    // Logs an error for an unresolved type unless the spec is dynamic, or it is
                    // changeable and the name is empty. For example, changeable with an empty name
                    // stays silent, while changeable with name Foo unresolved is logged.
                    if (typeSpec == null && !typeSpecDynamic && (!typeSpecChangeable || (typeSpecName != null && !"".equals(typeSpecName)))) {
                        list.logAppend(IStatus.ERROR, MessageFormat.format(Messages.EnumPred_ErrorTypeSpecNotDefined, new Object[]{typeSpecName, getSymbol() }));
                    }
                }
            } else if (elementName.equalsIgnoreCase("EditorID")) {
                // Stored locally; getEditorId returns it only while no service item is assigned.
                fEditorId = trimmedText;
            } else if (elementName.equalsIgnoreCase("UI_DisplayIn")) {
                // default depends on the view level
                setUI_DisplayIn(Types.DisplayItemIn.string2enum(trimmedText, viewLevel == ItemVisibility.ITL_HIDDEN ? Types.DisplayItemIn.CLASSIC_TABLE_VIEW : Types.DisplayItemIn.TABLE_AND_GRAPHICAL_VIEW));
            } else if (elementName.equalsIgnoreCase("UI_DisplayExtraText")) {
                // Unknown text falls back to the default extra-text mode. For UI_DisplayIn just
                // above, the fallback depends on viewLevel, so an ItemLevel element must come
                // first to take effect; setUI_DisplayIn also rewrites visible, so Visible and
                // UI_DisplayIn override each other in document order.
                setUI_DisplayExtraText(Types.ItemDisplayExtraText.string2enum(trimmedText, Types.ItemDisplayExtraText.getDefault()));
            }
            // Runs after every child element rather than once at the end, so once a DefaultValue
            // has been read, itemValue is replaced by it on each later step.
            if (defaultValue != null) {
                itemValue = defaultValue;
            }
        }
    }

    /**
     * Saves Inspector item according XML Element to be inserted in
     *
     * @param elementItem 
     */
    public void saveItem(Element elementItem) {
        // Writes the definition counterpart of loadItem. TypeSpec is written only when named,
        // EditorID only when non-empty, and EditorData only when the service item supplies some.
        UtilsXML.writeElement(elementItem, "Name", itemName);
        // The base symbol captured by setSymbolForSave is saved in preference to the current,
        // possibly suffixed symbol.
        UtilsXML.writeElement(elementItem, "Symbol", symbolForSave != null ? symbolForSave : symbol);
        UtilsXML.writeElement(elementItem, "Hint", getItemHintDefault());
        final String viewLevelString = ItemVisibility.levelToString(viewLevel);
        UtilsXML.writeElement(elementItem, "ItemLevel", viewLevelString);
        UtilsXML.writeElement(elementItem, "BoldName", boldName);
        // Writes the current readOnly rather than itemReadOnly, so a flag changed later by
        // setReadOnly or update is saved as part of the definition.
        UtilsXML.writeElement(elementItem, "ReadOnly", readOnly);
        UtilsXML.writeElement(elementItem, "DefaultValue", defaultValue);
        UtilsXML.writeElement(elementItem, "Visible", visible);
        UtilsXML.writeElement(elementItem, "IdenticalSettingForSharedDriver", identicalSettingForSharedDrivers);
        if(typeSpecName != null){
            UtilsXML.writeElement(elementItem, "TypeSpec", typeSpecName);
        }
        if(getEditorId() != null && getEditorId().length() > 0) {
            UtilsXML.writeElement(elementItem, "EditorID", getEditorId());
        }
        if(getEditorData().length() != 0) {
            UtilsXML.writeElement(elementItem, "EditorData", getEditorData());
        }
    }
    
    /**
     * Loads the state of Inspector item according Element
     * 
     * @param elementItem 
     * @param depth 
     */
    public void loadItemState(Element elementItem, int depth) {
        // UIreadOnly is cleared before parsing, so loading any state leaves the item editable
        // unless readOnly ends up set.
        final List<Element> elementChildren = elementItem.getChildren();
        final Iterator<Element> iterator = elementChildren.iterator();
        UIreadOnly = false;
        while (iterator.hasNext()) {
            final Element subElement = iterator.next();
            final String elementName = subElement.getName();
            if (elementName.equalsIgnoreCase("Value")) {
                // Uses the untrimmed text, through loadText, so neither the list nor the time
                // stamp is involved.
                loadText(subElement.getText());
            } else if (elementName.equalsIgnoreCase("ReadOnly")) {
                readOnly = "true".equals(subElement.getTextTrim());
            } else if (elementName.equalsIgnoreCase("UserReadOnly")) {
                userReadOnly = "true".equals(subElement.getTextTrim());
            } else if (elementName.equals("PropertyModelIsAutomatic")) {
                propertyModelIsAutomaticValue = "true".equals(subElement.getTextTrim());
            } else if (elementName.equals("ItemWasNeverEnabledInChgScript")) {
                neverEnabledInChgScript = "true".equals(subElement.getTextTrim());
            }
        }
    }

    /**
     * state is saved only if the item was modified at or after the given time stamp
     * @param elementItem
     */
    public boolean saveItemState(Element elementItem) {
        // Passing -1 writes the state regardless of when the item was modified.
        return saveItemState(elementItem, -1L);
    }

    public boolean saveItemState(Element elementItem, long timeStamp) {
        // Returns false without writing when the item was last modified before timeStamp; an item
        // never modified keeps -1 and is skipped for any non-negative stamp.
        if(modifiedTimeStamp < timeStamp) return false;
        UtilsXML.writeElement(elementItem, "ItemSymbol", symbol);
        // The read-only block is written when the item is not read-only by definition, or when
        // readOnly now differs from the definition. For example, itemReadOnly true and readOnly
        // true writes nothing here.
        if(!itemReadOnly || readOnly != itemReadOnly) {
            UtilsXML.writeElement(elementItem, "ReadOnly", readOnly);
            if (storeUserReadOnlyIntoState) {
                // list must be set when this branch is reached, since its flag is read without a
                // null check.
                if (list.storeUserReadOnlyIntoState) {
                    UtilsXML.writeElement(elementItem, "UserReadOnly", isUserReadOnly());
                }
            }
        }
        // The automatic flag is saved only when the service says the property model can be
        // assigned to this property type.
        if (serviceItem != null && serviceItem.isPropertyModelAssignableToThePropertyType()) {
            UtilsXML.writeElement(elementItem, "PropertyModelIsAutomatic", isPropertyModelIsAutomatic());
        }
        // When the service holds a value from before a requested value, that earlier value and its
        // read-only flag are saved instead of the current text. The flag is written even when
        // storeValueIntoState is off.
        if (getValueBeforeReqValue() != null) {
            if (storeValueIntoState) {
                UtilsXML.writeElement(elementItem, "Value", getValueBeforeReqValue());
            }
            UtilsXML.writeElement(elementItem, "ReadOnly", isReadOnlyBeforeReqValue());
        } else {
            if (storeValueIntoState) {
                final String text = getText();
                if (text != null) {
                    UtilsXML.writeElement(elementItem, "Value", text);
                } else {
                    // A null text removes any Value element already present, so a reused state
                    // element keeps no old value.
                    UtilsXML.removeElement(elementItem, "Value");
                }
            }
        }
        // The flag is either written as true or its element removed, never written as false.
        if (wasNeverEnabledInChgScript()) {
            UtilsXML.writeElement(elementItem, "ItemWasNeverEnabledInChgScript", "true");
        } else {
            UtilsXML.removeElement(elementItem, "ItemWasNeverEnabledInChgScript");
        }
        
        return true;
    }
    
    /**
     * @return typeSpec, may be null
     */
    @Nullable
    public IInspectorDropDownItemTypeSpec getTypeSpec() {
        return typeSpec;
    }

    public void setTypeSpec(IInspectorDropDownItemTypeSpec typeSpec) {
        this.typeSpec = typeSpec;
    }

    /**
     * @return texts of the drop down values of the type spec, or null
     */
    @Nullable
    @Deprecated
    public List<String> getDropDownItems() {
        // Returns the texts in the type spec's order, or null without a spec; an empty value list
        // trips the assertion and also yields null.
        final IInspectorDropDownItemTypeSpec itemTypeSpec = getTypeSpec();
        if (itemTypeSpec != null) {
            final List<IInspectorDropDownValue> dropDownValues = itemTypeSpec.getDropDownValues();
            if (!dropDownValues.isEmpty()) {
                final ArrayList<String> itemsList = new ArrayList<String>(dropDownValues.size());
                for (final IInspectorDropDownValue dropDownValue : dropDownValues) { 
                    itemsList.add(dropDownValue.getText());
                }
                return itemsList;
            } else {
                assert false;
                return null;
            }
        } else {
            return null;
        }
    }
    
    /**
     * @return a dropDown items plus with additional "automatic" item for the sake of property model.
     * @See {@link #getDropDownItems()}
     */
    @Deprecated
    public List<String> getPopupValuesWithAutomatic() {
        // Requires a type spec. An empty spec yields an empty list with no automatic entry. The
        // automatic entry is added first only when the service allows it and it is not already
        // among the texts.
        final IInspectorDropDownItemTypeSpec spec = getTypeSpec();
        assert spec != null;
        final List<IInspectorDropDownValue> enumList = spec.getDropDownValues();
        if (!enumList.isEmpty()) {
            final ArrayList<String> itemsList = new ArrayList<String>(enumList.size() + 1);
            for (final IInspectorDropDownValue description : enumList) { 
                itemsList.add(description.getText());
            }
            if (serviceItem != null && serviceItem.isPropertyModelAutomaticValueAssignable()) {
               if (!itemsList.contains(CommonStrings.AUTOMATIC_ITEM_VALUE)) itemsList.add(0, CommonStrings.AUTOMATIC_ITEM_VALUE);
            }
            return itemsList;
        }
        return new ArrayList<String>();
    }

    public String getGroupIndex() {
        return groupIndex;
    }

    /**
     * Calculates full group suffix
     *
     * @return the part of symbol following symbolForSave, or group index if symbolForSave is not set
     */
    public String getCompleteGroupSuffix() {
        // Without symbolForSave the group index is returned. Otherwise the suffix is cut by length
        // alone, e.g. symbolForSave Pin and symbol Pin_2 give _2.
        if (symbolForSave == null) {
            return getGroupIndex();
        }
        return symbol.substring(symbolForSave.length());
    }

    public void setGroupIndex(String groupIndex) {
        this.groupIndex = groupIndex;
    }

    public boolean needsPopupValues() {
        return false;
    }

    public void invalidatePopupValues() {
    }

    /**
     * Hook for subclasses; the base item never blocks its children.
     */
    public boolean isChildrenEnabledNoParentCheck(){
        return true;
    }

    /**
     * Method that evaluates if this item is enabled and so should the
     *  children items if any.
     * @return true if this item is enabled
     */
    public boolean isChildrenEnabled() {
        // A root returns its own hook. Any other item needs its own hook and every ancestor's
        // isChildrenEnabled to be true, so one disabling ancestor disables the whole subtree.
        if(parent != null){
            if(isChildrenEnabledNoParentCheck() && parent.isChildrenEnabled()){
                return true;
            }
        } else {
            return isChildrenEnabledNoParentCheck();
        }
        return false;
    }

    /**
     * Method we would like to evaluate if the combo or check-box (ie item
     *   itself) is enabled in the dialog
     */
    public boolean isItemEnabled() {
        // Checks the parent chain and this item's conditional group with ignoreEnumGroups false;
        // this item's own isChildrenEnabledNoParentCheck is not consulted.
        if(parent != null) {
            if(parent.isChildrenEnabled() && ! isDisabledByCondGroup(false)) {
                return true;
            }
        } else {
            return !isDisabledByCondGroup(false);
        }
        return false;
    }

    public boolean isTypeSpecDynamic() {
        return typeSpecDynamic;
    }
    
    /**
     * False without a service item.
     */
    protected boolean isPropertyModelAutomaticValueAssignable() {
        if (serviceItem != null && serviceItem.isPropertyModelAutomaticValueAssignable()) {
            return true;
        }
        return false;
    }
    
    public boolean isAutomaticValueAssignable() {
        if (serviceItem != null && serviceItem.isAutomaticValueAssignable()) {
            return true;
        }
        return false;
    }

    public void setBoldName(boolean boldName) {
        this.boldName = boldName;
    }

    public boolean isBoldName() {
        return boldName;
    }
    
    /**
     * Editor id read from the definition; getEditorId clears it once a service item is in place.
     */
    private String fEditorId = "";
    
    /**
     * Once a service item is assigned, the loaded id is discarded, so clearing the service item
     * later yields an empty id rather than the loaded one.
     */
    public String getEditorId() {
        if (serviceItem == null) {
            return fEditorId == null ? "" : fEditorId;
        }
        fEditorId = "";
        return serviceItem.getEditorID();
    }
    
    public final String getEditorData() {
        if (serviceItem==null) {
            return "";
        }
        return serviceItem.getEditorData();
    }
    
    /**
     * Local display settings, used only while no service item is assigned; setUI_DisplayIn also
     * updates visible.
     */
    private Types.DisplayItemIn ui_DisplayIn = Types.DisplayItemIn.TABLE_AND_GRAPHICAL_VIEW;
    private Types.ItemDisplayExtraText ui_DisplayExtraText = Types.ItemDisplayExtraText.getDefault();
        
    /**
     * notifies listener about change
     *
     * @param type 
     * @param data 
     */
    public void notifyPropertyChanged(final int type, final Object data) {
        // Iterates a snapshot, so listeners can be added or removed during notification. A mask of
        // zero or less receives every type; otherwise a bitwise AND selects, e.g. mask 6 receives
        // types 2 and 4 but not 1.
        final Hashtable<IInspItemChangeListener, Integer> copyList = new Hashtable<IInspItemChangeListener, Integer>(listeners);
        for (IInspItemChangeListener listener : copyList.keySet()) {
            final int mask = copyList.get(listener);
            if (mask <= 0 || (mask & type) != 0) {
                final IInspItemChangeListener l = listener;
                // Starts a new thread per matching listener per event, so the caller does not
                // wait, deliveries have no fixed order, and exceptions are only printed.
                new Thread(new Runnable() { // notify in different thread, not to disturb calling thread
                        @Override
                        public void run() {
                            try {
                                l.itemChanged(type, InspItem.this, data);
                            } catch (final Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                }, Messages.InspItem_PExInspItemNotifier).start();
            }
        }
    }

    /**
     * @return true if item has default value
     */
    public boolean isDefaultValueDefined(){
        if(defaultValue != null) return true;
        return false;
    }

    /**
     * A mask of zero or less subscribes to all change types, as notifyPropertyChanged shows.
     */
    public void addListener(IInspItemChangeListener list, int mask) {
        listeners.put(list, mask);
    }

    public void removeListener(IInspItemChangeListener list) {
        listeners.remove(list);
    }

    //-------------- methods for setting and getting userComment
    private String userComment;
    public void setUserComment(String comment){
        userComment = comment;
    }

    @Nullable
    public String getUserComment(){
        return userComment;
    }
    
    
    public boolean isDirty() {
        return false;
    }
    

    @Override
    public String toString() {
        // Reads the symbol field rather than getSymbol, so it also works before a symbol is set
        // without tripping the assertion.
        return MessageFormat.format("Item: {0}, Symbol={1}, Text={2}, ItemName={3}, Status={4}", getClass().getSimpleName(), symbol, getText(), getItemName(), getStatus());
    }

    /**
     * An absent EnblLink keeps the current enableItem. Links are resolved against items that
     * already exist, so this must run after the items it refers to have been created.
     */
    public void loadLinks(Element element) {
        setEnableItem(loadLink(element.getChild("EnblLink"), enableItem));
    }
    
    /**
     * Starts at -1, meaning never modified; setTimeStampModified replaces it with the current
     * time.
     */
    protected long modifiedTimeStamp = -1L;
    
    public void setEnableItem(InspItem item) {
        // Only boolean-type items or null are accepted; any other type throws
        // IllegalArgumentException and leaves enableItem unchanged.
        if (item != null && !(item instanceof BoolItem || item instanceof BoolGroupItem)) throw new IllegalArgumentException(Messages.InspItem_ErrorUnknownType);
        enableItem = item;
    }

    @Nullable
    protected InspItem getProperty(String symbolToFind) {
        // Searches direct children only and returns the first match; getSymbol is called on each
        // child in turn.
        if (children != null) {
            for (InspItem it : children) {
                if (symbolToFind.equals(it.getSymbol())) {
                    return it;
                }
            }
        }
        return null;
    }
    
    /**
     * No element keeps defaultItem, and the text NULL clears the link. Otherwise the symbol is
     * searched near this item first and then across the whole component.
     */
    protected InspItem loadLink(@Nullable Element linkElement, @Nullable InspItem defaultItem) {
        if (linkElement == null) return defaultItem;
        final String linkSymbol = linkElement.getTextTrim();
        if("NULL".equals(linkSymbol)) {
            return null;
        }
        InspItem property = null;
        InspItem anParent = this;
        // search this item and its ancestors first, then the whole component
        while (anParent != null && property == null) {
            // getProperty checks only direct children, so the search covers this item's children,
            // then its parent's children, and so on up to the root; for example, a sibling is
            // found at the second step.
            property = anParent.getProperty(linkSymbol);
            anParent = anParent.getParent();
        }
        if (property == null) {
            // The owner must be a Comp or absent; any other owner type makes this cast throw
            // ClassCastException.
            final Comp comp = (Comp)getCompOwner();
            if (comp != null) {
                property = comp.findBySymbol(linkSymbol);
                if(property == null){
                    // A missing target is only logged at debug level, and the method returns null,
                    // which clears the link.
                    Logging.logDebug(MessageFormat.format(Messages.InspItem_ErrorLinkedPropertyNotFound, linkSymbol), "com.freescale.lorridor.core");
                }
            }
        }
        return property;
    }

    public boolean isRecommendedDropDownValuesSupported() {
        if (serviceItem == null) return false;
        return serviceItem.isRecommendedDropDownValuesSupportedByThePropertyType();
    }
    
    @Nullable
    public List<String> getRecommendedDropDownValues() {
        if (serviceItem == null) return null;
        return serviceItem.getRecommendedDropDownValues();
    }
    
    @Override
    public Object getAdapter(final Class adapter) {
        // Supports InspItem, IPEProject, IProject and ITooltipProvider; IProject yields null when
        // there is no project, and any other adapter yields null.
        if (adapter == InspItem.class) {
            return this;
        } else if (adapter == IPEProject.class) {
            return getProject();
        } else if (adapter == IProject.class) {
            final IPEProject prj = getProject();
            if (prj != null) return prj.getEclipseProject();
        } else if (adapter == ITooltipProvider.class) {
            return getToolTipProvider();
        }
        return null;
    }
        
    
    public ITooltipProvider getToolTipProvider() {
        // A new provider is created on each call, and the hint is read only when the tooltip text
        // is requested.
        return new ITooltipProvider() {
            @Override
            public String getToolTipText() {
                return InspItem.this.getItemHint();
            }
        };
    }
    
    /**
     * Non-null only when the service holds a value from before a requested value; saveItemState
     * then saves that value.
     */
    protected String getValueBeforeReqValue() {
        if (serviceItem == null) return null;
        return serviceItem.getValueBeforeReqValue();
    }
    
    public boolean isReadOnlyBeforeReqValue() {
        if (serviceItem == null) return false;
        return serviceItem.isReadOnlyBeforeReqValue();
    }
    
    protected boolean isPropertyModelIsAutomatic() {
        return propertyModelIsAutomaticValue;
    }
    
    /**
     * The service answer wins; the local property-model flag is used only without a service item.
     */
    public boolean isAutomaticValueAssigned() {
        if (serviceItem == null) {
            return isPropertyModelIsAutomatic();
        }
        return serviceItem.isAutomaticValueAssigned();
    }
    
    public boolean canBeAutomaticValueTurnedOff() {
        if (serviceItem == null) {
            return false;
        }
        return serviceItem.canBeAutomaticValueTurnedOff();
    }
    
    public boolean wasNeverEnabledInChgScript() {
        if (serviceItem != null) {
            return serviceItem.wasNeverEnabledInChgScript();
        }
        return neverEnabledInChgScript;
    }
    
    @Nullable
    public String getAutoSelectedValue() {
        // Returns null while the service item is being destroyed, as well as when none is
        // assigned.
        if (serviceItem != null && !serviceItem.getDestroying()) {
            return serviceItem.getAutoSelectedValue();
        }
        return null;
    }

    @Nullable
    public String getAutoSelectedText() {
        if (serviceItem != null && !serviceItem.getDestroying()) {
            return serviceItem.getAutoSelectedText();
        }
        return null;
    }
    
    public Types.DisplayItemIn getUI_DisplayIn() {
        if (serviceItem != null) return serviceItem.getVisibleIn();
        return ui_DisplayIn;
    }
    
    /**
     * Also sets visible from whether the mode can appear in the table, overriding any earlier
     * setVisible.
     */
    public void setUI_DisplayIn(final Types.DisplayItemIn displayItemIn) {
        ui_DisplayIn = displayItemIn;
        visible = ui_DisplayIn.canBeDisplayedInTable();
    }

    public Types.ItemDisplayExtraText getUI_DisplayExtraText() {
        if (serviceItem != null) return serviceItem.getUI_DisplayExtraText();
        return ui_DisplayExtraText;
    }
    
    /**
     * Package-private; within this class it is called only from loadItem.
     */
    void setUI_DisplayExtraText(final Types.ItemDisplayExtraText displayExtraText) {
        ui_DisplayExtraText = displayExtraText;
    }

    /**
     * @return READONLY_LABEL if the item is read-only, otherwise NO
     */
    public Types.ItemLabelStyle getUI_DisplayAsLabel() {
        // Based on the definition's itemReadOnly, not on the current readOnly or UIreadOnly.
        return isItemReadOnly() ? Types.ItemLabelStyle.READONLY_LABEL : Types.ItemLabelStyle.NO;
    }   

    public boolean isTypeSpecChangeable() {
        return typeSpecChangeable;
    }

    @Nullable
    public String getTypeSpecName() {
        return typeSpecName;
    }

    /**
     * @param html
     * @param maxLines
     * @return defined symbols from service, null if no service item is assigned
     */
    @Nullable
    public String getDefinedSymbols(final boolean html, final int maxLines) {
        if (serviceItem == null) return null;
        return serviceItem.getDefinedSymbols(html, maxLines);
    }
    
    /**
     * Without a service item the item is never disabled by a conditional group.
     */
    @Deprecated
    public boolean isDisabledByCondGroup() {
    	if (serviceItem == null) return false;
        return serviceItem.isDisabledByCondGroup();
    }

    public boolean isDisabledByCondGroup(boolean ignoreEnumGroups) {
        if (serviceItem == null) return false;
        return serviceItem.isDisabledByCondGroup(ignoreEnumGroups);
    }

    public boolean isSetTextLockNeeded() {
        return true;
    }    
    
    public boolean isHiddenByEnumGroupInNewUI() {
        if(serviceItem == null) return false;
        return serviceItem.isHiddenByEnumGroupInNewUI();
    }

    /**
     * @return path from the root item to this item, inclusive
     */
    public InspItem[] getParentPath() {
        ArrayList<InspItem> parents = new ArrayList<InspItem>();
        InspItem parentItem = this;
        while (parentItem != null) {
            parents.add(parentItem);
            parentItem = parentItem.getParent();
        }
       Collections.reverse(parents); 
       return parents.toArray(new InspItem[parents.size()]);
    }
    
    public boolean isInTheListWithUICheckBoxesOnly() {
        if (serviceItem == null) return false;
        return serviceItem.isInTheListWithUICheckBoxesOnly();
    }    
    
    /**
     * Subclasses supply the raw UI style object, which may be null.
     */
    @Nullable
    abstract public Object getUI_StyleRaw();    
  
}
