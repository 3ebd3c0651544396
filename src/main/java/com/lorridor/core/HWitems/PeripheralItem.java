/*
 * Variant item that tracks whether its peripheral may be shared and whether shared mode is on. It
 * stores and loads the mode in the item state XML. When a service item is attached, it is cast to
 * IPEInspectorPeripheralItem without a check, so it must implement that interface. update pulls
 * both flags from the service item, and setSharingMode pushes the mode back to it.
 */
package com.lorridor.core.HWitems;

import com.lorridor.core.PEinterface.IPEProject;
import com.lorridor.core.PEinterface.items.IPEInspectorPeripheralItem;
import com.lorridor.core.UtilsXML;
import com.lorridor.core.items.VariantItem;

import org.jdom.Element;

public class PeripheralItem extends VariantItem {

  protected boolean peripheralSharingAllowed = false;

  protected boolean sharedPrphMode = false;

  /**
   * A missing SharedPrphMode child resets the mode to false; otherwise it is "true" compared
   * without regard to case.
   */
  @Override
  public void loadItemState(Element elementItem, int depth) {
    super.loadItemState(elementItem, depth);
    if (elementItem.getChild("SharedPrphMode") != null) {
      sharedPrphMode = "true".equalsIgnoreCase(elementItem.getChildText("SharedPrphMode"));
    } else {
      sharedPrphMode = false;
    }
  }

  /**
   * Writes the mode only when the parent save succeeded, and takes it from isSharingMode, so an
   * attached service item's value wins over the field.
   */
  @Override
  public boolean saveItemState(Element elementItem, long timeStamp) {
    boolean res = super.saveItemState(elementItem, timeStamp);
    if (res) {
      UtilsXML.writeElement(elementItem, "SharedPrphMode", isSharingMode());
    }
    return res;
  }

  public boolean isSharingAllowed() {
    return peripheralSharingAllowed;
  }

  /**
   * Holds the service item's user-change mutex while setting the mode and notifying it, then marks
   * the project dirty if one exists.
   */
  public void setSharingMode(boolean sharedPrphMode) {
    this.sharedPrphMode = sharedPrphMode;
    if (serviceItem != null) {
      synchronized (serviceItem.getMutexForUserChange()) {
        ((IPEInspectorPeripheralItem) serviceItem).setSharedPeripheralMode(sharedPrphMode);
        serviceItem.userChangeNotify(null);
      }
    }

    IPEProject prj = getProject();
    if (prj != null)
      prj.setDirty();
  }

  public boolean isSharingMode() {
    if (serviceItem == null)
      return sharedPrphMode;
    return ((IPEInspectorPeripheralItem) serviceItem).getSharedPeripheralMode();
  }

  /**
   * Refreshes both flags from the service item and marks the item's time stamp modified only when
   * at least one of them changed.
   */
  @Override
  public void update() {
    boolean modified = false;
    super.update();
    if (serviceItem != null) {
      boolean peripheralSharingAllowedTmp = ((IPEInspectorPeripheralItem) serviceItem).is_AllowSharing();
      if (peripheralSharingAllowed != peripheralSharingAllowedTmp) {
        peripheralSharingAllowed = peripheralSharingAllowedTmp;
        modified = true;
      }

      boolean sharedPrphModeTmp = ((IPEInspectorPeripheralItem) serviceItem).getSharedPeripheralMode();
      if (sharedPrphMode != sharedPrphModeTmp) {
        sharedPrphMode = sharedPrphModeTmp;
        modified = true;
      }
    }
    if (modified) {
      setTimeStampModified();
    }
  }
}
