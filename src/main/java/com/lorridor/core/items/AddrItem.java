/*
 * Extends an integer item with an optional area string. The area is read from and written to an
 * "Area" XML child, pulled from an attached service item on update, and shown as an "area." prefix
 * before the integer text.
 */
package com.lorridor.core.items;

import com.lorridor.core.PEinterface.items.IPEInspectorAddrItem;
import com.lorridor.core.UtilsXML;
import com.lorridor.utils.NonNull;
import com.lorridor.utils.Nullable;
import com.lorridor.utils.text.UtilsText;

import org.jdom.Element;

public class AddrItem extends IntegerItem {
  
  @Override
  protected void finishSetExtraValue() {
      sendCompleteState();
  }
  
  @Override
  public void loadItemState(Element elementItem, int depth) {
    super.loadItemState(elementItem, depth);
    // getChildText yields null when no Area child exists, so a missing element clears any earlier
    // area.
    this.area = elementItem.getChildText("Area");
  }

  @Override
  public boolean saveItemState(final Element elementItem, final long timeStamp) {
    final boolean res = super.saveItemState(elementItem, timeStamp);
    // Area is written only after the base save succeeded; a null area writes nothing and loads
    // back as null.
    if (res)
      if(area != null)
        UtilsXML.writeElement(elementItem, "Area", area);
    return res;
  }

  public void setArea(final String area) {
    this.area = area; //we allow the area to be null as well
    if (this.serviceItem != null)
      ((IPEInspectorAddrItem)this.serviceItem).setArea(area);
  }

  @Nullable
  public String getArea() {
    return area;
  }
  
  @Override
  public void update() {
    super.update();
    final boolean updateReqd;
    if ( (this.serviceItem != null) && (this.serviceItem instanceof IPEInspectorAddrItem)) {
      final String areaTmp = ((IPEInspectorAddrItem)this.serviceItem).getArea();
      // True when the service area differs, including null versus non-null: local "A" with service
      // null sets area to null and marks the item modified, while both null changes nothing.
      if ( ((areaTmp != null) && !areaTmp.equals(area)) || ((areaTmp == null) && (area != null)) ) {
        area = areaTmp;
        updateReqd = true;
      } else
        updateReqd = false;
    } else
      updateReqd = false;
    
    if (updateReqd)
      setTimeStampModified();
  }

  @Override
  public String getUI_Text() {
    if (isAutomaticValueAssigned()) //if value is set automatically, we do not return area.valuetext but only the automatic value text
      return CommonStrings.AUTOMATIC_ITEM_VALUE;
    
    String areaStr = getArea();
    if (UtilsText.isEmpty(areaStr))
      areaStr = "";
    else
      areaStr = areaStr + ".";
    
    return areaStr + super.getUI_Text();
  }

  @Nullable
  private String area = null;
  
  @NonNull
  public static final String AREA_FORMAT_REGEX = "(\\w+)\\.";
}
