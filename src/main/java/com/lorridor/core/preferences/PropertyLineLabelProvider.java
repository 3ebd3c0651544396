/*
 * Draws PropertyLine rows in the table, taking each cell's text from getColumnText and showing
 * read-only rows in gray.
 */
package com.lorridor.core.preferences;

import com.lorridor.utils.NonNull;

import org.eclipse.jface.viewers.CellLabelProvider;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.graphics.Color;

public class PropertyLineLabelProvider
  extends CellLabelProvider
{
  @NonNull
  private static final Color COLOR_GRAY = new Color(null, 128, 128, 128);
  
  public void update(ViewerCell cell)
  {
    if ((cell.getElement() instanceof PropertyLine))
    {
      PropertyLine propertyLine = (PropertyLine)cell.getElement();
      String text = propertyLine.getColumnText(cell.getColumnIndex());
      cell.setText(text);
      if (propertyLine.isReadOnly())
      {
        cell.setForeground(COLOR_GRAY);
      }
      else
      {
        // Resetting to null makes sure a cell that was gray does not keep that color after a
        // refresh.
        cell.setForeground(null);
        return;
      }
      return;
    }
    // Other elements get a blank cell with the default color.
    cell.setText("");
    cell.setForeground(null);
  }
  
  public String getToolTipText(Object item)
  {
    // Items that are not PropertyLine objects get an empty tooltip.
    return item instanceof PropertyLine ? ((PropertyLine)item).toolTipText : "";
  }
}
