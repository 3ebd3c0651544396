package com.lorridor.core.PEinterface.items;

import com.lorridor.core.defs.RoutingVector;
import com.lorridor.utils.Nullable;

import java.util.Collection;

/**
 * Pin property item whose legal routing vectors filter the resources offered in the resource-pin
 * selector; null means the routing is uncontrolled, empty means no legal vectors.
 */
public interface IPEPinFunctionalPropertyItem extends IPEInspectorPropertyModelBasedPropertyItem
{
    /**
     * Wraps out LegalRoutingVectorsCollection property for user modeled pin property item, used to filter resources for given set of routing vectors in
     * resource-pin selector dialog. <br/>
     *
     * <br/>
     * NOTE: Returns empty collection when no legal vector list. The method Item.CreateRoutingVectorsCollection() creates a new routing collection so must be freed by
     * the caller. Returns null when uncontrolled routing collection.
     *
     * @return legal vectors collection.
     */
    public @Nullable Collection<RoutingVector> getRoutingSpecificVectorsCollection();

}
