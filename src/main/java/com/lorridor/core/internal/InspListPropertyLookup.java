package com.lorridor.core.internal;

import com.lorridor.core.InspList;
import com.lorridor.core.items.InspItem;
import com.lorridor.utils.Nullable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/** Helper class to lookup properties in component inspector properties efficiently
 * 
 *
 */
public class InspListPropertyLookup {
  
  private InspList list;

  /**
   * One step of a cached path: the child's symbol and its last known index under its parent, or -1
   * if not found.
   */
  class NodeInfo {
    String symbol;
    int index;
    public NodeInfo (String symbol, int index) {
      this.symbol = symbol;
      this.index = index;
    }
  }
  
  private Map <String, NodeInfo[]> paths = new Hashtable<String, NodeInfo[]>(); 
   
  private static final boolean DEBUG = false;
  
  /** Number of failed lookups after which the table is rebuilt */
  private static final long FAILED_LOOKUPS_FOR_BUILD_TABLE = 50;
  /** The table is built only if size greater than this */
  private static final long MIN_TABLE_SIZE_FOR_BUILD_TABLE = 45; 
  /** Maximum number of times the table is built */
  private static final long MAX_BUILD = 5;

  /** Number of failed lookups */
  private long failedLookup;
  /** How many time the table has been built */
  private long buildNr;
  
  public InspListPropertyLookup(InspList list) {
    this.list = list;
  }
  
  /** Find the property quickly using cache mechanism */
  @Nullable
  public InspItem lookupProperty(String symbol) {
    InspItem item = findPropertyInPath(symbol);
    // The table is rebuilt only after more than 50 failed lookups, when over 45 paths are cached,
    // and at most five times.
    if (item == null && 
        failedLookup > FAILED_LOOKUPS_FOR_BUILD_TABLE &&
        paths.size() > MIN_TABLE_SIZE_FOR_BUILD_TABLE && 
        buildNr < MAX_BUILD) {
      // This guards only the rebuild; the failure counter is updated outside the lock.
      synchronized(paths) {
        paths.clear();
        buildLookupTable();
        // The item that failed is not searched again after the rebuild, so this call still returns
        // null.
        failedLookup = 0;
      }
    }
    return item;
  }
  
  /** Clear the lookup table and build it again */ 
  private void buildLookupTable() {
    buildNr ++;
    Collection<InspItem> propertyList = list.getChildrenFlat(null, false);
    for (InspItem item : propertyList) {
      registerPropertyPath (item);
    }
  }
  
  /** Looks for the item's property in the cache */
  @Nullable
  private InspItem findPropertyInPath(String symbol) {
    // A symbol that was never registered counts as a failed lookup and is not searched in the
    // tree.
    NodeInfo[] path = paths.get(symbol);
    if (path != null) {
      InspItem item = findPropertyInPath(symbol, path);
      return item;
    }
    failedLookup ++;
    return null;
  }
  
  /** Looks for item's property in the cache, the path is already known (played back) */
  @Nullable
  private InspItem findPropertyInPath(String symbol, NodeInfo[] path) {
    InspItem parentItem = null;
    List<InspItem> properties;
    for (int i=0; i<path.length; i++) {
      // we get the parent item for which the property is searched
      if (i==0) {
        properties = Arrays.asList(list.getChildren());
      } else {// search in the parent subproperties
        if(parentItem == null) {
          // parentItem is always null here, so null is returned.
          return parentItem;
        }
        properties = parentItem.getChildrenCopy();
      }
      // first method - test the nodeInfo index (the fastest way)
      boolean found = false;
      // The stored index is only a hint; the symbol at that index must still match, because the
      // children may have changed.
      if (path[i].index != -1 && path[i].index < properties.size()) {
        InspItem itemAtIndex = properties.get(path[i].index);
        if (path[i].symbol.equals(itemAtIndex.getSymbol())) {
          found = true;
          parentItem = itemAtIndex;
        }
      }
      // When the hint misses, a linear scan by symbol follows, and the first child with that
      // symbol wins.
      if(!found) // try to find it in the list
      for (InspItem itm : properties) {
        if (path[i].symbol.equals(itm.getSymbol())) {
          parentItem = itm;
          found = true;
          break;
        }
      }
      if(!found) {
        return null;
      }
    }
    return parentItem;
  }
 

  /** Register the property from top until parent. Used to speed up lookup */
  public void registerPropertyPath(InspItem item) {
    ArrayList <NodeInfo> pathList= new ArrayList <NodeInfo> ();
    InspItem parentItem = item;
    while (parentItem != null) {
      InspItem upperItem = parentItem.getParent();
      int index = -1;
      if (upperItem != null) {
        // The index can be -1 when the item is not among the children; the lookup then goes
        // straight to the scan.
        index = upperItem.getChildrenCopy().indexOf(parentItem);
      } else {
        index = Arrays.asList(list.getChildren()).indexOf(parentItem);
      }
      // Steps are added at the front, so the path runs from the top level down to the item itself.
      pathList.add(0, new NodeInfo(parentItem.getSymbol(), index));
      parentItem = parentItem.getParent();
    }
    synchronized(paths) {
      // Keyed by symbol only, so a later item with the same symbol replaces the earlier path.
      paths.put(item.getSymbol(), pathList.toArray(new NodeInfo[0]));
    }
  }
}
