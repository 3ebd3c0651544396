/*
 * Holds a hidden group that names symbols to import from the project's active CPU, plus an
 * optional forced visibility level. loadItem reads the symbol array and ForceImportItemLevel from
 * XML, update() replaces the symbols with those reported by the service item, and
 * getImportedChildren resolves whichever symbols are current into items of the active CPU.
 */
package com.lorridor.core.items;

import com.lorridor.core.CPU;
import com.lorridor.core.Comp;
import com.lorridor.core.ItemVisibility;
import com.lorridor.core.PEinterface.items.IPEInspectorImportPropFromCpuItem;
import com.lorridor.core.UtilsXML;
import com.lorridor.utils.NonNull;

import java.util.ArrayList;

import org.jdom.Element;

public class ImportPropFromCpu extends InPEinvisibleGroupPred {
	  private static final @NonNull String XML_IMPORT_SYMBOLS = "ImportSymbols";
	  // import symbols:
	  protected String[] importedSymbols;
	  /**
	   * -1 means no forced level; loadItem changes it only when ForceImportItemLevel is present.
	   */
	  private int forceImportItemLevel = -1;

	  /**
	   * Gets the items of the active CPU whose symbols are listed as imported
	   * symbols of this item
	   * 
	   * @return list of imported items found in the active CPU
	   */
	  public ArrayList<InspItem> getImportedChildren() {
		    ArrayList<InspItem> importedChildren = new ArrayList<InspItem>();
		    // No symbols, a non-Comp owner, no project or no active CPU each yield an empty list
		    // rather than null.
		    if (importedSymbols == null || importedSymbols.length == 0) {
			      return importedChildren;
		    }
		    if (list.getOwner() == null || !(list.getOwner() instanceof Comp)) {
			      return importedChildren;
		    }
		    Comp owner = (Comp)list.getOwner();
		    if (owner.getProject() == null) {
			      return importedChildren;
		    }
		    CPU cpu = owner.getProject().getActiveCpu();
		    if (cpu == null) {
			      return importedChildren;
		    }
		    for (String imprtSymbol : importedSymbols) {
			      InspItem importedItem = cpu.findBySymbol(imprtSymbol);
			      // Symbols not found in the CPU are skipped, so the result can be shorter than
			      // importedSymbols.
			      if (importedItem == null) {
				        continue;
			      }
			      importedChildren.add(importedItem);
		    }
		    return importedChildren;
	  }
	  

		@Override 
		public void loadItem(Element elementItem, int flags) {
			super.loadItem(elementItem, flags);

			importedSymbols = UtilsXML.loadArray(elementItem, XML_IMPORT_SYMBOLS);

			Element forcedImportText = elementItem.getChild("ForceImportItemLevel");
			if ( forcedImportText != null) {																// If defined we override default level
				forceImportItemLevel = ItemVisibility.stringToLevel(forcedImportText.getText());
			}
		}
		
		
		public void loadItemState(Element elementItem, int flags) {
			super.loadItemState(elementItem, flags);
		}

	  @Override
	  public void update() {
		    super.update();

		    if (serviceItem != null && serviceItem instanceof IPEInspectorImportPropFromCpuItem) {
		    	// On every update the service item's symbols replace whatever loadItem read.
		    	importedSymbols = ((IPEInspectorImportPropFromCpuItem) serviceItem).getImportedSymbolsArray();
		    }
	  }

	  /**
	   * Returns forced visibility level or else -1
	   * 
	   * @return Returns forced visibility level or else -1
	   */
    public int getForcedItemVisibility() {
      return 	   forceImportItemLevel;
    }
    

	  public int getUI_ForcedItemVisibility() {
		  int level = getForcedItemVisibility();
				  
		  // Level 2 is reported to the UI as 1; every other level, including -1, passes through
		  // unchanged.
		  return 2 == level ? 1 : level;
	  }

}
