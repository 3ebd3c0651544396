/*
 * Holds a group item that owns child items and an expanded state, reading both from project XML
 * and mirroring them to and from an attached service item. loadItem reads UI settings and builds
 * children through getList().loadItem, renaming each child's symbol with the group prefix and
 * index; saveItem writes them back under a Children element. update() pulls the expanded state
 * from the service item, then updates children through a snapshot array that is re-copied whenever
 * doUpdateChilderForUpdate is raised by adding, deleting or loading children. Most UI getters
 * return the service item's value when one is attached and fall back to the locally loaded field
 * otherwise.
 */
package com.lorridor.core.items;

import com.lorridor.configuration.debug.PEDebug;
import com.lorridor.core.Comp;
import com.lorridor.core.PECoreActivator;
import com.lorridor.core.PEinterface.items.IPEInspectorGroupPredItem;
import com.lorridor.core.UtilsXML;
import com.lorridor.core.defs.Types;
import com.lorridor.core.utils.TableGroupsDetector;
import com.lorridor.debug.Logging;
import com.lorridor.utils.NonNull;
import com.lorridor.utils.Nullable;
import com.lorridor.utils.lang.StringPool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.jdom.Element;

/**
 * Group with condition. This type of group can have children. Item can
 * write / read its expanded state in / from project Xml file: isExpanded() and
 * setExpanded() used for it.
 */
public abstract class GroupPred extends EnumPred {


	/**
	 * Snapshot of the children used by update().
	 */
	private InspItem[] childrenCopyForUpdate = null;
	
	/**
	 * Values returned by getExpandedAdv: expALWAYS and expNEVER reflect the fixed modes read from
	 * XML, while expYES and expNO reflect the current toggle flag.
	 */
	public static final int expNO = 0, expYES = 1, expALWAYS = 2, expNEVER = 3;
	
	
	/**
	 * Raw Expanded mode text from the item XML, interned by loadItem; stays null until an Expanded
	 * element is read.
	 */
	protected String itemExpanded;
	/** Default <code>false</code> */
	protected boolean expanded;
	
	// List of children (can be multilevel) implemented in InspItem cause it is the same array for UI and non-UI InspItems
	
	
	public GroupPred() {		
		// Groups store neither the enum symbol value nor the value into the item state.
		enumSymbValIntoState = false;
		storeValueIntoState = false;
		// Children start as an empty list rather than null, so addItem and the synchronized blocks
		// have a lock object from construction on.
		children = new ArrayList<InspItem>();
	}
	
	/**
	 * Returns the item expanded state, "Always" and "Never" modes take precedence.
	 */
	public boolean isExpanded() {
		// Fixed modes take precedence over the toggle flag: with itemExpanded "Always" this
		// returns true even after setExpanded(false).
		if ("Always".equals(itemExpanded)) {
			return true;
		}
		if ("Never".equals(itemExpanded)) {
			return false;
		}
		
		return expanded;
	}
	
	/**
	 * Returns the expanded state as one of the exp* constants.
	 */
	public int getExpandedAdv() 
	{
		if ("Always".equals(itemExpanded)) {
			return expALWAYS;
		}
		if ("Never".equals(itemExpanded)) {
			return expNEVER;
		}
		return expanded ? expYES : expNO;
	}
	
	/**
	 * Only a real change is pushed to the service item; a rejected push is logged only in FSL
	 * debug mode, and the local flag keeps the new value either way.
	 */
	public void setExpanded(boolean expandedState) {
		if (expanded != expandedState) {
			expanded = expandedState;
			if (serviceItem != null && 
				!((IPEInspectorGroupPredItem) serviceItem).setExpanded(expandedState) && PEDebug.isFSLdebug()) {
				Logging.log("Failure setting of expanded state from client to service", new StringBuilder().append(getItemName()).append("/").append(getSymbol()).toString());
			}
		}
	}
	
	/**
	 * Add @param item as a child of the GroupItem class.
	 */
	public void addItem(InspItem item) {
		if (item != null) {
			// The add and the EVENT_NEW_ITEM notification both happen while the children lock is
			// held.
			synchronized (children) {
				children.add(item);
				notifyPropertyChanged(IInspItemChangeListener.EVENT_NEW_ITEM, item);
			}
			// Marks the update snapshot stale so the next update() copies the list again and
			// reaches the new child.
			doUpdateChilderForUpdate = true;
		}
	}

	
	/**
	 * Add @param item as a child of the GroupItem class in the position @param index
	 */
	public void addItem(int index, InspItem item) {
		if (item != null) {
			synchronized (children) {
				// Unlike addItem(InspItem), this insertion fires no EVENT_NEW_ITEM notification;
				// index must lie in 0..size, or ArrayList throws IndexOutOfBoundsException.
				children.add(index, item);
			}
			doUpdateChilderForUpdate = true;
		}
	}
	

	/**
	 * Deletes the given child item, if it is found.
	 */
	public boolean delItem(InspItem item) {
		// Registers this group's symbol and every descendant's symbol in the owner component's
		// symbolsToClear map; saveItemState removes these entries again.
		updateChildrenSymbolsToClear(this, false);

		synchronized (children) {
			if (item != null) {

				boolean flag = children.remove(item);
				notifyPropertyChanged(IInspItemChangeListener.EVENT_DELETE_ITEM, item);
				doUpdateChilderForUpdate = true;
				// The removed child is detached from its service item even when remove returned
				// false because the item was not a child.
				item.setServiceItem(null);
				return flag;
			}
			return false;
		}
	}
	
	
	public void loadItemState(Element elementItem, int flags) {
		super.loadItemState(elementItem, flags);
		
		Element ee = elementItem.getChild("Expanded");
		if (ee != null) {
			// Only the exact text "true" expands; any other text, including "True", collapses.
			setExpanded(ee.getValue().equals("true"));
		}
		
	}
	

	public boolean saveItemState(Element elementItem, long modStamp) {
		
		if (children.size() > 0) {
			// Drops this group's and its descendants' symbols from symbolsToClear before the base
			// class saves the state.
			updateChildrenSymbolsToClear(this, true);
		}
		boolean res = super.saveItemState(elementItem, modStamp);
		// Expanded is written only for the toggleable modes "Yes" and "No"; for "Always" and
		// "Never", isExpanded ignores the flag anyway.
		if (res
			&& (("Yes".equals(itemExpanded)) || ("No".equals(itemExpanded)))) {
			UtilsXML.writeElement(elementItem, "Expanded", expanded ? "true"
					: "false");
		}
		return res;
	}
	
	
	/**
	 * Loads an item from the XML DOM element
	 * @param elementItem	XML DOM element of the item
	 * @param flags			Additional flags or optional parameters, passed to the base class
	 */
	@Override
	public void loadItem(Element elementItem, int flags) {
		super.loadItem(elementItem, flags);

		Element ee = elementItem.getChild("Expanded");
		if (ee != null) {
			String text = ee.getText();
			if (text != null) {
				itemExpanded = StringPool.intern(text);
			}
			// Initial toggle: "Yes" and "Always" start expanded, while "No", "Never" or any other
			// text start collapsed.
			expanded = "Yes".equals(itemExpanded) || "Always".equals(itemExpanded);
		}

		ee = elementItem.getChild("BeansTable");

		ee = elementItem.getChild("UI_GroupStyle");
		if (ee != null) {
			// Set before getUI_GroupStyle is called below for the fallback argument, so that call
			// skips automatic table detection and simply returns the current style.
			uiGroupStyleLoaded = true;
			uiGroupStyle = Types.GroupItemStyle.string2enum(ee.getText(), getUI_GroupStyle());
		}

		ee = elementItem.getChild("UI_ValueSelectionStyle");
		if (ee != null) {
			uiValueSelectionStyle = Types.GroupValueSelectionStyle.string2enum(ee.getText(), getUI_ValueSelectionStyle());
		}
		
		ee = elementItem.getChild("UI_TableFilterKeySymbol");		// table represents set of groups, table filter selects which row to display with the table beans
		if (ee != null) {
			setUI_TableFilterKeySymbol(ee.getText());
		}

		ee = elementItem.getChild("UI_TableRowStartIndex");		// tables row index
		if (ee != null) {
			// Integer.valueOf throws NumberFormatException on non-numeric text, which ends the
			// load before the remaining elements and children are read.
			setUI_TableRowStartIndex(Integer.valueOf(ee.getText().trim()));
		}

		ee = elementItem.getChild("UI_Layout");		
		if (ee != null) {
			setUI_Layout(Types.UI_Layout.string2enum(ee.getText(), getUI_Layout()));
		}
		
		ee = elementItem.getChild("UI_NumColumnsInWrappedLayout");		
		if (ee != null) {
			setUI_NumColumnsInWrappedLayout(Integer.valueOf(ee.getText().trim()));
		}

		ee = elementItem.getChild("UI_MaxTableColsInMasterDetail");		
		if (ee != null) {
			setUI_MaxTableColsInMasterDetail(Integer.valueOf(ee.getText().trim()));
		}
		
		ee = elementItem.getChild("UI_TableNumRowsDisplayed");		// Table Numbers of Rows displayed
		if (ee != null) {
			setUI_TableNumRowsDisplayed(Integer.valueOf(ee.getText().trim()));
		}
		
		ee = elementItem.getChild("UI_TableFirstColumnLabel");		// Label drawn above the first column
		if (ee != null) {
			setUI_TableFirstColumnLabel(ee.getText());
		}
		
		ee = elementItem.getChild("Children");
		if (ee == null) return;
		// A Children section containing EmptySection_DummyValue loads no children.
		if (ee.getChild("EmptySection_DummyValue") == null) {
			List<Element> children = ee.getChildren();
			for (Element subEl : children) {

				if (subEl == null) continue;

				if (this.children == null) this.children = new ArrayList<InspItem>();
				
				// The children list is passed in and the created item is returned, or null, which
				// is logged and skipped.
				InspItem newItem = getList().loadItem(this.children, subEl, 1);
				doUpdateChilderForUpdate = true;

				if (newItem == null) {
					PECoreActivator.logAppend(IStatus.ERROR, "GroupItem.loadItem: Null item - ignored symbol:" + subEl.getChildText("Symbol"));
				} else {
					newItem.setParent(this);
					
					String newItemSymbol = newItem.getSymbol();
					// The unprefixed symbol is kept for saving, then the live symbol becomes
					// prefix + symbol + group index; e.g. "Pin" with an empty prefix and group
					// index "2" becomes "Pin2".
					newItem.setSymbolForSave(); // Save original symbol into fSymbolForSave.
					newItem.setSymbol(new StringBuilder().append(getGroupPrefix()).append(newItemSymbol).append(getGroupIndex()).toString());
				}
			}
		}
	}
	
	
	public void saveItem(Element elementItem) {
		super.saveItem(elementItem);

		if (children == null) return;
		// No Children element is written for an empty group.
		if (children.size() <= 0) return;

		Element ee = new Element("Children");
		getList().saveItem(children, ee, "GrupItem");
		elementItem.addContent(ee);
	}
	
	public String getGroupIndex() {
		return groupIndex;
	}
	
	
	/**
	 * Base groups add no prefix to child symbols; subclasses can override this hook.
	 */
	public String getGroupPrefix() {
		return "";
	}
	
	public void setGroupIndex(String groupIndex) {
		super.setGroupIndex(groupIndex);
		// Each child's index is extended by appending this group's index, e.g. child index "1" and
		// group index "3" give "13", so nesting accumulates indices.
		if (hasChildren()) {
			for (InspItem item : children) {
				String oldIndex = item.getGroupIndex();
				item.setGroupIndex(new StringBuilder().append(oldIndex).append(groupIndex).toString());
			}
		}
	}
	

	protected void updateChildrenForUpdate() {
		// The snapshot is rebuilt only when missing or marked stale, so most update() calls
		// iterate the cached array without taking the lock.
		if (children != null && (childrenCopyForUpdate == null || doUpdateChilderForUpdate)) {
			
			synchronized(children) {
				// Copying under the lock lets update() iterate the children while other threads
				// add or delete them.
				childrenCopyForUpdate = children.toArray(new InspItem[0]);
			}
			doUpdateChilderForUpdate = false;
		}
	}
	
	
	public void update() {
		super.update();

		updateItemOnly();

		updateChildrenForUpdate();
		if (childrenCopyForUpdate != null) {
			for (InspItem it : childrenCopyForUpdate) {
				// Children without an assigned service item are skipped, and the stale flag is
				// raised so the next update() re-copies the list and checks them again.
				if (it.isServiceItemAssigned()) {
					it.update();
				}
				else {
					doUpdateChilderForUpdate = true;
				}
			}
		}
		
	}
	
	
	public void updateItemOnly() {
		
		if (serviceItem != null) {
			// A difference from the service side is applied through setExpanded and marks the item
			// modified.
			boolean expandedTmp = ((IPEInspectorGroupPredItem) serviceItem).isExpanded();
			if (expanded != expandedTmp) { 
				setExpanded(expandedTmp);
				setTimeStampModified();
			}
		}
	}



	/* ********************* UI properties ******************** */

	@Override
	public Types.ItemLabelStyle getUI_DisplayAsLabel() {
		return Types.ItemLabelStyle.NO;
	}
	
	/**
	 * uiGroupStyleLoaded records that XML gave UI_GroupStyle; uiGroupStyleDetected records that
	 * the detector has run, so detection happens at most once per instance.
	 */
	protected Types.GroupItemStyle uiGroupStyle 		= Types.GroupItemStyle.GROUP;
	protected boolean uiGroupStyleLoaded = false;
	protected boolean uiGroupStyleDetected = false;
	
	public void setUI_GroupStyle(Types.GroupItemStyle style) {
		this.uiGroupStyle = style;
	}
	public Types.GroupItemStyle getUI_GroupStyle() {

		// Detection runs only for exact GroupItem instances, not subclasses, and only when neither
		// loading nor an earlier call has settled the style.
		if (!uiGroupStyleLoaded && !uiGroupStyleDetected && GroupItem.class.equals(this.getClass())) {
			TableGroupsDetector<InspItem> detector = new TableGroupsDetector<>(new TableGroupsDetector.IObjectInfoProvider<InspItem>() {

				
				@Override public String getID(InspItem item) {
					return item.getSymbol();
				}


				@Override public String getLabel(InspItem item) {
					return item.getItemName();
				}


				// Conditional groups and include items are flattened recursively, so the detector
				// sees their children as direct children of the enclosing item.
				@Override public List<InspItem> getChildren(InspItem item) {

					ArrayList<InspItem> res = new ArrayList<>();

					for (InspItem child : item.getChildrenCopy()) {
						if (child instanceof ConditionalGroupPred || child instanceof IncludeItem) {
							res.addAll(getChildren(child));
						} else {
							res.add(child);
						}
					}
					return res;
				}


				@Override public boolean canBeEditedInTableCellEditor(InspItem item) {
					// List items other than include items cannot be edited in a table cell.
					if (item instanceof ListItem && false == (item instanceof IncludeItem)) {
						return false;
					}
					return true;
				}


				@Override public boolean isDisplayedInTheTableColumn(InspItem item) {
					// Nested GroupItems are not shown as table columns; any other child is.
					return false == (item instanceof GroupItem);
				}


				@Override public boolean isGroupProperty(InspItem item) {
					return item instanceof GroupPred;
				}


				@Override public boolean isListProperty(InspItem item) {
					if (item instanceof ListItem && false == (item instanceof IncludeItem)) {
						return true;
					}
					return false;
				}
			});
			
			// A null result keeps the default or previous style, and the detected flag is set
			// either way, so the detector is not rerun.
			Types.GroupItemStyle detectedGroupItemStyle = detector.detectTableObject(this);
			if (detectedGroupItemStyle != null) {
				uiGroupStyle = detectedGroupItemStyle;
			}
			uiGroupStyleDetected = true;
		}

		// A detected table style takes precedence over the service item's style; a detected
		// non-table style falls through to the service item or the stored field.
		if ((!uiGroupStyleLoaded) && uiGroupStyleDetected && uiGroupStyle.isTableStyle() ) {
			return uiGroupStyle;
		}

		// instanceof also rejects a null serviceItem.
		if (serviceItem instanceof IPEInspectorGroupPredItem) {
			return  ((IPEInspectorGroupPredItem) serviceItem).getUI_GroupStyle();
		}
		return uiGroupStyle;

	}
	
	
	@Override
	public Object getUI_StyleRaw() {
		return getUI_GroupStyle();
	}
	
	
	private String uiTableFilterKeySymbol = null;	// only the children, belonging to the UI_TableColumnSymbols are displayed, which belong to the group which parent of the group containing this property has the item this property points to
	
	public String getUI_TableFilterKeySymbol() {
		if (uiTableFilterKeySymbol == null) return "";
		return uiTableFilterKeySymbol;
	}

	public void setUI_TableFilterKeySymbol(String symbol) {
		uiTableFilterKeySymbol = symbol;
	}
	
	/**
	 * Row start index used when neither XML nor a service item supplies one.
	 */
	private int uiTableRowStartIndex = 1;
	
	public int getUI_TableRowStartIndex() {
		if (serviceItem != null && serviceItem instanceof IPEInspectorGroupPredItem) {
			return ((IPEInspectorGroupPredItem) serviceItem).getUI_TableRowStartIndex();
		}
		return uiTableRowStartIndex;
	}
	
	public void setUI_TableRowStartIndex(int newIndex) {
		uiTableRowStartIndex = newIndex;
	}

	public boolean getUI_TableWidthIsFixed() {
		if (serviceItem != null && serviceItem instanceof IPEInspectorGroupPredItem) {
			return ((IPEInspectorGroupPredItem) serviceItem).getUI_TableWidthIsFixed();
		}
		return false;
	}

	
    protected Types.GroupValueSelectionStyle uiValueSelectionStyle = null;
    
	@Nullable public Types.GroupValueSelectionStyle getUI_ValueSelectionStyle() {
		if (serviceItem != null && serviceItem instanceof IPEInspectorGroupPredItem) {
			return ((IPEInspectorGroupPredItem) serviceItem).getUI_ValueSelectionStyle();
		}
		return uiValueSelectionStyle;
	}
	public void setUI_ValueSelectionStyle(Types.GroupValueSelectionStyle newStyle) {
		assert(newStyle != null);
		this.uiValueSelectionStyle = newStyle;
	}
    
	
	private Types.UI_Layout uiLayout = Types.UI_Layout.DEFAULT;
	
	public Types.UI_Layout getUI_Layout() {
		return uiLayout;
	}
	
	public void setUI_Layout(Types.UI_Layout newLayout) {
		uiLayout = newLayout;
	}

	private int uiNumColumnsInWrappedLayout = 4;		// default value is 4
	
	public int getUI_NumColumnsInWrappedLayout() {
		// Zero or negative values fall back to 4.
		if (uiNumColumnsInWrappedLayout <= 0) return 4;
		return uiNumColumnsInWrappedLayout;
	}
	
	public void setUI_NumColumnsInWrappedLayout(int numColumns) {
		uiNumColumnsInWrappedLayout = numColumns;
	}
	

	private int uiMaxTableColsInMasterDetail = 0;				// default value is 0
	
	public int getUI_MaxTableColsInMasterDetail() {
		
		if (serviceItem != null) {
			return ((IPEInspectorGroupPredItem) serviceItem).getUI_MaxTableColsInMasterDetail();
		}
		return uiMaxTableColsInMasterDetail;
	}
	
	public void setUI_MaxTableColsInMasterDetail(int maxNumOfCols) {
		// Negative counts are clamped to 0, the default.
		if (maxNumOfCols < 0) {
			uiMaxTableColsInMasterDetail = 0;
		}
		else {
			uiMaxTableColsInMasterDetail = maxNumOfCols;
		}
	}

	
	private String uiTableFirstColumnLabel = null;	// null for default value

	public String getUI_TableFirstColumnLabel() {

		if (serviceItem instanceof IPEInspectorGroupPredItem) {
			return ((IPEInspectorGroupPredItem) serviceItem).getUI_TableFirstColumnLabel();
		}

		if (uiTableFirstColumnLabel == null) return "";
		return uiTableFirstColumnLabel;
	}

	
	public void setUI_TableFirstColumnLabel(String label) {
		// Empty labels are stored as null, so the getter returns "" for both.
		if (label == null || label.isEmpty()) {
			uiTableFirstColumnLabel = null;
		}
		else {
			this.uiTableFirstColumnLabel = label;
		}
	}
	

	private int uiTableNumRowsDisplayed = 0;		// use 0 as the default value

	public int getUI_TableNumRowsDisplayed() {
		if (serviceItem instanceof IPEInspectorGroupPredItem) {
			return ((IPEInspectorGroupPredItem) serviceItem).getUI_TableNumRowsDisplayed();
		}
		return uiTableNumRowsDisplayed;
	}
	
	public void setUI_TableNumRowsDisplayed(int number) {
		uiTableNumRowsDisplayed = number;
	}
	

	
	public boolean getUI_DisplayedAtTab() {

		if (serviceItem != null && serviceItem instanceof IPEInspectorGroupPredItem) {
			return ((IPEInspectorGroupPredItem) serviceItem).getUI_DisplayedAtTab();
		}
		return false;
	}

	
	public String getUI_TableColumnSymbols() {

		if (serviceItem != null && serviceItem instanceof IPEInspectorGroupPredItem) {
			return ((IPEInspectorGroupPredItem) serviceItem).getUI_TableColumnSymbols();
		}

		// Without a service item no column symbols are known here; GroupItem overrides this to
		// return its loaded value.
		return "";
	}
	
	
	/**
	 * Updates HashMap symbolsToClear of the owner component with all children
	 * symbols of the given InspItem.<br>
	 * Tip: startItem (parent item symbol) is also added.
	 * 
	 */
	private void updateChildrenSymbolsToClear(@NonNull InspItem startItem, boolean removeUsed) {
		String itemSymbol = startItem.getSymbol();
		// The list's owner must be a Comp, or this cast throws ClassCastException.
		Comp comp = (Comp) getList().getOwner();
		
		HashMap<String, String> symbolsToClear = comp.getSymbolsToClear();
		// With removeUsed false a missing symbol is added with a null value; with removeUsed true
		// a present symbol is removed; other cases leave the map unchanged.
		if (!symbolsToClear.containsKey(itemSymbol) && !removeUsed) {
			symbolsToClear.put(itemSymbol, null);
		} else if (symbolsToClear.containsKey(itemSymbol) && removeUsed) {
			symbolsToClear.remove(itemSymbol);
		}

		// Recurses depth first through every descendant, skipping null entries.
		List<InspItem> childrenCopy = startItem.getChildrenCopy();
		if (childrenCopy != null && childrenCopy.size() > 0) {
			for (InspItem kid : childrenCopy) {
				if (kid == null)	continue;
				updateChildrenSymbolsToClear(kid, removeUsed);
			}
		}
	}
	
}
