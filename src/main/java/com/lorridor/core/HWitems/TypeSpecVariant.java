package com.lorridor.core.HWitems;

import com.lorridor.core.types.TypeSpec;

/**
 * A type specification of Variant item in case when variant values have a dependency on CPU.
 * This type is not used anymore.
 */
@Deprecated
public class TypeSpecVariant extends TypeSpec {
    
    /**
     * A duplicate name is ignored, so items and hints stay the same length.
     */
    public void addVariantItem(String itemName, String hint) {
        if (! items.contains(itemName))  {
            items.add(itemName);
            hints.add(hint);
        }
    }

    /**
     * Duplicates are skipped; without a description the hint names the package, e.g. "X in P
     * package".
     */
    public void addCPUVariantItem(String itemName, String component, String packageName, String description) {
        if (! items.contains(itemName))  {
            items.add(itemName);
            defines.add(component);
            if (description != null)
                hints.add(description);
            else
                hints.add(itemName + " in " + packageName + " package");
        }
    }
}
