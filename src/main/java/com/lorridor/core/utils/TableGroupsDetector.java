package com.lorridor.core.utils;

import com.lorridor.core.defs.Types.GroupItemStyle;
import com.lorridor.utils.NonNull;
import com.lorridor.utils.Nullable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** Class that detects the table/master detail style from the arbitrary nested tree and also calculates if arbitrary tree can
 * be shown in some style. It is used to find whether certain tree of objects can be shown in the table. The only
 * knowledge that group detector knows about the structure is whether it is a group property, list property or not. 
 * It is typically used when an arbitrary PE object should be displayed in the table cell editor.
 *
 */
public class TableGroupsDetector<T> {
	public static final int MIN_TABLE_ROWS = 3;
	public static final int MIN_TABLE_COLUMNS = 2;
	/**
	 * Detection without verification needs columns times rows of at least 15, e.g. 3 columns by 5
	 * rows.
	 */
	public static final int MIN_TABLE_CELLS = 15;
	/**
	 * Tables with fewer than two columns pass only with at least 28 rows.
	 */
	public static final int TALL_TABLE_CELLS = 28;
	private IObjectInfoProvider<T> infoProvider;
	
	

	public interface IObjectInfoProvider<T> {
		/** Returns ID of the object. Typically path to the node.
		 * @param object
		 * @return
		 */
		String getID(@NonNull T object);
		
		/** Returns label of the node that should be displayed in the table.
		 * @param object
		 * @return
		 */
		String getLabel(@NonNull T object); 
		
		/** Returns list of children
		 * @param object
		 * @return
		 */
		@NonNull List<T> getChildren(@NonNull T object);
		/** Decides whether item can be edited in a cell editor.
		 * @param object
		 * @return
		 */
		boolean canBeEditedInTableCellEditor(@NonNull T object);
		
		/** Returns false if this object is hidden in the table column. 
		 * @param object
		 * @return
		 */
		boolean isDisplayedInTheTableColumn(@NonNull T object);
		/** <code>true</code> if item is a group
		 * @param item
		 * @return
		 */
		boolean isGroupProperty(@NonNull T item);
		/** <code>true</code> if item is a list
		 * @param item
		 * @return
		 */
		boolean isListProperty(@NonNull T item);
	}
	
	public TableGroupsDetector(IObjectInfoProvider<T> infoProvider) {
		this.infoProvider = infoProvider;
	}
	
	/** This method tries to detect whether the object should be shown in table style and which style exactly.
	 * 
	 * @param property
	 * @return <code>null</code> if no style matches. Otherwise, returns style that matches, either TABLE or MASTER_DETAIL_TABLE.
	 */
	@Nullable
	public GroupItemStyle detectTableObject(@NonNull T property) {
		List<T> rootChildren = infoProvider.getChildren(property);
		// Fewer than 3 rows never gets a table style.
		if(rootChildren.size() < MIN_TABLE_ROWS) // at least 3 must
			return null;
		String resultStr = detectMatrixTable(rootChildren, false);
		assert resultStr != null;
		// detectMatrixTable returns either a style storage id or a reason text; a reason converts
		// to null here.
		return GroupItemStyle.string2enum(resultStr, null);
	}

	/** This method tries to detect whether item can be shown in given style, and if not, what exactly is wrong with the matching.
	 * @param property the property that we want to detect table style for
	 * @param currentStyle current style for the property
	 * @return null if it can be used, if not, returns reason why not
	 */
	@Nullable
	public String getReasonWhyTableStyleCannotBeUsed(@NonNull T property, @NonNull GroupItemStyle currentStyle) {
		List<T> rootChildren = infoProvider.getChildren(property);
		
		// A list whose first item is not a group is accepted as a plain list, as is an empty list.
		if(infoProvider.isListProperty(property)) { // check whether first row has group
			if(!currentStyle.isTableStyle()) {
				return "TABLE style must be selected for this property";
			}
			if(rootChildren.size() == 0) // empty lists fine
				return null;
			if(!infoProvider.isGroupProperty(rootChildren.get(0))) { 
				return null; // we have ok list with items
			}
		} 

		String result = detectMatrixTable(rootChildren, true);
		assert result != null;
		if(GroupItemStyle.string2enum(result, null) != null) {
			// Plain TABLE is refused when some column cannot be edited in a cell, which yields
			// MASTER_DETAIL_TABLE.
			if(currentStyle.equals(GroupItemStyle.TABLE) && GroupItemStyle.MASTER_DETAIL_TABLE.getStorageId().equals(result)) {
				return (GroupItemStyle.MASTER_DETAIL_TABLE.toString() + " style must be used (some property cannot be edited in the table)");
			}
			return null;
		} else {
			return result;
		}
	}
	
	
	/** Detects whether the rows can be shown in the table.
	 * @param rows
	 * @param verify
	 * @return storage id of the matching style, or the reason why no table style can be used
	 */
	@NonNull
	private String detectMatrixTable(List<T> rows, boolean verify) {
		// Without verify, all rows need the same direct child count; with verify, the loop stops
		// after the first row.
		int firstChildrenCount = -1; // to check whether number of children of all children is the same
		for(T rowItems : rows) {
			assert rowItems != null;
			int rowItemsCount = infoProvider.getChildren(rowItems).size();
			if(firstChildrenCount != -1) {
				if(rowItemsCount != firstChildrenCount) {
					return "number of rows does not match for items";
				} 
			} else {
				firstChildrenCount = rowItemsCount;
				if (verify) {
					break; // in verification we don't require the same number of rows
				}
			}
		}
		
		Collection<T> firstRowChildren = null;
		List<String> names = null;
		
		int firstColumnsCount = 0;
		
		for(T rowItem : rows) {
			assert rowItem != null;
			int columnsOnTheRow = 0;
			boolean rowItemDisplayedInTheTableColumn = infoProvider.isDisplayedInTheTableColumn(rowItem); 
			if(rowItemDisplayedInTheTableColumn) {
				columnsOnTheRow++;
			}
			
			// Columns are all descendants in depth-first order, so labels are compared by position
			// against the first row.
			Collection<T> allChildren = getAllChildrenDeep(rowItem);
			
			if(names == null) {
				firstRowChildren = allChildren;
				names = new ArrayList<String>(allChildren.size());
				for(T columnItem : allChildren) {
					assert columnItem != null;
					if(infoProvider.isDisplayedInTheTableColumn(columnItem)) {
						columnsOnTheRow++;
					}
					names.add(infoProvider.getLabel(columnItem));
				}
				
				if(columnsOnTheRow < MIN_TABLE_COLUMNS) {
					// A row counting only itself is no group, so it cannot form columns.
					if(columnsOnTheRow == 1 && rowItemDisplayedInTheTableColumn) {
						return "no items found; items (rows) in the table must be represented as a group";
					} else {
						if(!verify) {
							// The tall-table exception falls through without returning, keeping
							// the first row's counts.
							if(rows.size() >= TALL_TABLE_CELLS) { // exception..
								// otherwise, fail 
							} else 
								return "tall table not detected";
						}
					}
				} else {
					if(!verify) { // be a bit tolerant here...
						if(columnsOnTheRow * rows.size() < MIN_TABLE_CELLS) {
							// it should not be worth table - too small
							return "not enough number of cells";
						}
					}
				}
				
				firstColumnsCount = columnsOnTheRow;
			}
			else {
				if(names.size() != allChildren.size()) {
					return "number of items inside the groups does not match";
				} else {
					int i = 0;
					for(T columnItem : allChildren) {
						assert columnItem != null;
						if(infoProvider.isDisplayedInTheTableColumn(columnItem)) {
							columnsOnTheRow++;
						}
						
						if(!names.get(i).equals(infoProvider.getLabel(columnItem)))
							return "the following item name is not included in the first group: '" + infoProvider.getLabel(columnItem) + "'. To use table, all groups must contain properties with same names.";
						i++;
					}
					
					if(!verify) {
						if(firstColumnsCount != columnsOnTheRow) {
							return "number of displayed columns does not match";
						}
					}
				}
			}
		}
		
		// No rows at all: verification accepts TABLE, detection yields MASTER_DETAIL_TABLE.
		if(firstRowChildren == null) { // empty group
			if(verify) {
				return GroupItemStyle.TABLE.getStorageId();
			} else {
				return GroupItemStyle.MASTER_DETAIL_TABLE.getStorageId();
			}
		}
		else {			
			// Only the first row's columns are checked for cell editing.
			for(T item : firstRowChildren) {
				assert item != null;
				if(!infoProvider.canBeEditedInTableCellEditor(item)) { 
					return GroupItemStyle.MASTER_DETAIL_TABLE.getStorageId();
				}
			}
			
			return GroupItemStyle.TABLE.getStorageId();
		}			
	}
	
	/**
	 * Collects descendants in pre-order, each child before its own subtree; the object itself is
	 * not included.
	 */
	private Collection<T> getAllChildrenDeep(@NonNull T object) {
		ArrayList<T> result = new ArrayList<T>();
		Collection<T> children = infoProvider.getChildren(object);
		for(T child : children) {
			assert child != null;
			result.add(child);
			result.addAll(getAllChildrenDeep(child));
		}
		return result;
	}
}
