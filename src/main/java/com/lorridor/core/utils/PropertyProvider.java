package com.lorridor.core.utils;

import com.lorridor.core.IInspList;
import com.lorridor.core.items.ConditionalGroupPred;
import com.lorridor.core.items.ImportPropFromCpu;
import com.lorridor.core.items.IncludeItem;
import com.lorridor.core.items.InspItem;
import com.lorridor.utils.NonNull;
import com.lorridor.utils.Nullable;
import com.lorridor.utils.filters.IFilter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

/**
 * Serves to retrieve properties of the dialog. Should be used in code in 
 * order to get a list of all properties (GroupDialog are 
 * ignored).  
 */

public class PropertyProvider {
	private IInspList list;
	@NonNull final static InspItem[] EMPTY = new InspItem[0];
	/**
	 * When true, items hidden from the graphical UI and contents of hidden conditional groups are
	 * included too.
	 */
	private boolean showHiddenProperties = false;
	
	/**
	 * Creates a property provider, which wraps this list.
	 * 
	 * @param list
	 *            List which will be used as a base this provider.
	 */
	public PropertyProvider(IInspList list) {
		this.list = list;
	}
	
	/**
	 * Returns a list that is used as a wrapped object.
	 * 
	 * @return the list
	 */
	public IInspList getInspList() {
		return list;
	}
			
	/**
	 * Returns all properties in list (not including other gadgets or internal
	 * properties).
	 * 
	 * @return collection of properties (may be empty)
	 */
	public Collection<InspItem> getAllProperties() {
		// Imported children are appended after the flat list, so they follow the regular items;
		// the list from getChildrenFlat is modified in place.
		Collection<InspItem> allProperties = list.getChildrenFlat(null, false);
		Collection<InspItem> importedProperties = new ArrayList<InspItem>();
		for(InspItem item : allProperties) {
			if(item instanceof ImportPropFromCpu) {
				ImportPropFromCpu importProp = (ImportPropFromCpu)item;
				importedProperties.addAll(importProp.getImportedChildren());
			}
		}
		if(!importedProperties.isEmpty()) {
			allProperties.addAll(importedProperties);
		}
		return allProperties;
	}

	/**
	 * Returns a list of properties that can be displayed. This method processes
	 * the sub-list of the parent provided as a parameter, returns all the
	 * children and included sub-properties (import properties from CPU for
	 * example), and filters not suitable elements.
	 * 
	 * @param parent
	 *            the parent list of properties from which this function starts.
	 * 
	 * @return the processed list
	 */
	@NonNull
	public Collection<InspItem> getChildren(InspItem parent) {
		// Children are copied before filtering, so the parent's own list is not changed.
		if (!parent.hasChildren())
			return Collections.emptyList();
		
		return includeNestedProperties(parent.getChildrenCopy());
	}
	
	/**
	 * Returns a list of properties that can be displayed. This method processes
	 * the sub-list of the parent provided as a parameter and returns all the
	 * children and included sub-properties (import properties from CPU for
	 * example), and filters not suitable elements.
	 * @param parent the parent list of properties from which this function starts.
	 * 
	 * @return the processed list
	 */
	@NonNull
	public Collection<InspItem> getChildrenRecursive(InspItem parent) {
		return getChildrenRecursive(parent, null);
	}
	
	/**
	 * Every child is added, but descent into it happens only when it has displayable children and
	 * the filter (if any) accepts it; a rejected item still appears itself.
	 */
	@NonNull
	public Collection<InspItem> getChildrenRecursive(InspItem parent, @Nullable IFilter<InspItem> filter) {
		Collection<InspItem> collection = getChildren(parent);
		ArrayList<InspItem> result = new ArrayList<InspItem>(collection.size());
		for(InspItem itm : collection) {
			result.add(itm);
			if(hasChildren(itm) && (filter == null || filter.accept(itm))) {
				result.addAll(getChildrenRecursive(itm, filter));
			}
		}
		return result;
	}
	
	/**
	 * Returns a list of all top properties in the provider; import properties
	 * are included.
	 * 
	 * 
	 * @return the list
	 */
	@NonNull
	public Collection<InspItem> getElements() {
		InspItem[] children = list.getChildren();
		return includeNestedProperties(Arrays.asList(children));
	}
		
	@NonNull
	public Collection<InspItem> getElements(Collection<InspItem> properties) {
		return includeNestedProperties(properties);
	}
	
		  
	
	/**
	 * Includes nested properties and deletes those elements that should be excepted from the list
	 * (i.e. they can be set only from file or they are 'dialog only' properties that should not be
	 * visible in gadget's properties in graphical part).
	 * @param properties list of properties
	 * @return the processed list
	 */
	@NonNull 
	private Collection<InspItem> includeNestedProperties(Collection<InspItem> properties) {
		ArrayList<InspItem> resultList = new ArrayList<InspItem>();
				
		for (InspItem item : properties) {
			if (item == null)
				continue;
			
			if (item instanceof ImportPropFromCpu) {
				//process imported properties
				ImportPropFromCpu importItem = (ImportPropFromCpu)item;
				ArrayList<InspItem> importedProperties = importItem.getImportedChildren();
				resultList.addAll(includeNestedProperties(importedProperties));
			}
			else if ((item instanceof ConditionalGroupPred) || (item instanceof IncludeItem)) {
				if (item instanceof ConditionalGroupPred) {
					ConditionalGroupPred conditional = (ConditionalGroupPred)item;
					// A conditional group hidden in the graphical UI drops all of its content
					// unless hidden properties are shown.
					if(conditional.isContentDisplayedInGraphicalUI() || showHiddenProperties) {
						resultList.addAll(includeNestedProperties(item.getChildrenCopy()));
					}
				}
				else {
					resultList.addAll(includeNestedProperties(item.getChildrenCopy()));
				}
			}
			else if(item.getUI_DisplayIn().canBeDisplayedInGraphical() || showHiddenProperties) {	
			
				resultList.add(item);
			}

		} // props loop
		return resultList;
	}
	
	/**
	 * Returns a first visible property from the list of properties
	 * 
	 * @return first visible child of a conditional group, otherwise the given item
	 */
	
	public InspItem getFirstVisibleProperty(InspItem item) {
		InspItem visibleProp = item;
		
		if(item instanceof ConditionalGroupPred) {
			Collection<InspItem> childrenCollection = getChildren(item);
			if(!childrenCollection.isEmpty())
				visibleProp = childrenCollection.iterator().next();
		}	
		return visibleProp;
	}
	
	/** 
	 * Gets parent property which is visible in the UI. 
	 * @param item
	 * @return the nearest parent that is not a conditional group, or <code>null</code>
	 */
	@Nullable
	public InspItem getParentVisibleProperty(InspItem item) {
		InspItem parent = item.getParent();
		// Skips conditional groups, since they are never shown themselves.
		while(parent != null && parent instanceof ConditionalGroupPred) {
			parent = parent.getParent();
		}  
		return parent; 
	}
	
	/**
	 * True only if some child survives filtering, not merely if raw children exist.
	 */
	public boolean hasChildren(InspItem parent) {
		if(parent.hasChildren()) {
			return (!getChildren(parent).isEmpty());
		} else {
			return false;
		}
	}
	
	public void setShowHiddenProperties(boolean value) {
		showHiddenProperties = value;
	}
}
