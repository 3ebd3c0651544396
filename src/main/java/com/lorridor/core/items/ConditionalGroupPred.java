package com.lorridor.core.items;

import com.lorridor.core.PEinterface.items.IPEInspectorInvisibleControlItem;

/**
 * Base class of non-UI group items whose content display in the graphical UI
 * can be controlled by the service item.
 */
public abstract class ConditionalGroupPred extends GroupItem
{    
    /**
     * Groups of this kind are always non-UI items; only whether their content is shown is left to
     * the service item.
     */
    @Override
    protected boolean isNonUIItem()
    {
        return true;
    }
    
	/**
	 * Content is shown unless a service item implementing IPEInspectorInvisibleControlItem says
	 * otherwise. When there is no service item, or it is of another type, the result is true.
	 */
	public boolean isContentDisplayedInGraphicalUI()
	{
		// Note: if you need to avoid both the group node AND its items in the GUI
		// Use intermediate service item that implements IPEInspectorInvisibleControlItem
		if (serviceItem != null && serviceItem instanceof IPEInspectorInvisibleControlItem)
		{
			return ((IPEInspectorInvisibleControlItem)serviceItem).isContentDisplayedInGraphicalUI();
		}
		else
		{
			return true;
		}
	}
}
