/*
 * Boolean item built on the enum item, where index 0 means true and index 1 means false. State
 * text "true" or "false" is decoded to those indices before the enum decoding is tried. Saving
 * writes both the index and a matching true/false Value. Loading checks that the type spec has two
 * values and reads the UI style and button captions. An attached service item can override the
 * style.
 */
package com.lorridor.core.items;

import com.lorridor.core.Messages;
import com.lorridor.core.PEinterface.items.IPEInspectorBoolStyleItem;
import com.lorridor.core.UtilsXML;
import com.lorridor.core.defs.Types;
import com.lorridor.core.types.IInspectorDropDownValue;
import com.lorridor.utils.NonNull;
import com.lorridor.utils.SynchronizedNumber;

import java.text.MessageFormat;

import org.eclipse.core.runtime.IStatus;
import org.jdom.Element;

public class BoolItem extends EnumPred {

  public BoolItem() {
    enumSymbValIntoState = false;
    enumIndexInsteadValue = true;
  }
  
  @Override
  protected String decodeIndexFromState(final String itemText, @NonNull final SynchronizedNumber<Integer> index) {
    // Maps "false" to index 1 and "true" to 0, and returns that drop-down entry's text rather than
    // the word itself. Other text goes to the enum decoding. Without a type spec the raw word is
    // returned.
    if ("false".equals(itemText)) {
      index.setValue(1);
      if (typeSpec == null)
        return itemText; //should not happen for this type of Item
      else {
        IInspectorDropDownValue dropDownValue = typeSpec.getDropDownValueByIndex(1);
        assert dropDownValue != null;
        return dropDownValue.getText();
      }
    } else
    if ("true".equals(itemText)) {
      index.setValue(0);
      if (typeSpec == null)
        return itemText; //should not happen for this type of Item
      else {
        IInspectorDropDownValue dropDownValue = typeSpec.getDropDownValueByIndex(0);
        assert dropDownValue != null;
        return dropDownValue.getText();
      }
    } else
      return super.decodeIndexFromState(itemText, index);
  }
  
  @Override
  protected String decodeIndexFromValue(final String itemText, @NonNull final SynchronizedNumber<Integer> index) {
    String result = null;
    // Unlike state decoding, the enum decoding runs first here, and the true/false words are only
    // tried when it returns null.
    result = super.decodeIndexFromValue(itemText, index);
    if (result == null) {
      if ("false".equals(itemText)) {
        index.setValue(1);
        if (typeSpec == null)
          return itemText; //should not happen for this type of Item
        else {
          IInspectorDropDownValue dropDownValue = typeSpec.getDropDownValueByIndex(1);
          assert dropDownValue != null;
          return dropDownValue.getText();
        }
      } else
      if ("true".equals(itemText)) {
        index.setValue(0);
        if (typeSpec == null)
          return itemText; //should not happen for this type of Item
        else {
          IInspectorDropDownValue dropDownValue = typeSpec.getDropDownValueByIndex(0);
          assert dropDownValue != null;
          return dropDownValue.getText();
        }
      }      
    }
    return result;
  }
  
  @SuppressWarnings("boxing")
  @Override
  public void loadItem(final Element elementItem, final int depth) {
    super.loadItem(elementItem, depth);
    if (typeSpec != null)
      if (typeSpec.getDropDownValues().size() != 2) {
        list.logAppend(IStatus.ERROR, MessageFormat.format(Messages.BoolItem_ErrorInvalidTypeSpec, new Object[] {typeSpec.getName()}));
      }
    
    final String strUiStyle = elementItem.getChildText("UI_BoolStyle");
    // When no UI_BoolStyle child exists, the BUTTON default from the field is kept.
    if (strUiStyle != null)
      uiBoolStyle = Types.BoolItemStyle.string2enum(strUiStyle, uiBoolStyle);
    {
      final String strUiButtonCaptionTrue = elementItem.getChildText("UI_ButtonCaptionTrue");
      if (strUiButtonCaptionTrue != null)
        uiButtonCaptionTrue = strUiButtonCaptionTrue;
    }
    {
      final String strUiButtonCaptionFalse = elementItem.getChildText("UI_ButtonCaptionFalse");
      if (strUiButtonCaptionFalse != null)
        uiButtonCaptionFalse = strUiButtonCaptionFalse;
    }
  }
  
  @Override
  public boolean saveItemState(final Element elementItem, final long timeStamp) {
    final boolean res = super.saveItemState(elementItem, timeStamp);

    if (res) {
      SynchronizedNumber<Integer> indexToWrite = new SynchronizedNumber<Integer> (getIndex());
      // Called only so that indexToWrite receives the index to save; the returned text is ignored
      // here.
      getSaveValueText(indexToWrite); 
      UtilsXML.writeElement(elementItem, "Index", indexToWrite.getValue());
      // Value is placed right after the Index element: if Index sits at position 3, Value is
      // written at 4; a negative result is passed on unchanged.
      int index = UtilsXML.getElementIndex(elementItem, "Index");
      if (index >= 0)
        ++index;
      // Any earlier Value child is removed first, so the new one does not duplicate it.
      elementItem.removeChild("Value");
      // Value text comes from the same index written above, so 0 gives "true" and any other index
      // gives "false".
      UtilsXML.writeElement(elementItem, "Value", indexToWrite.getValue().intValue() == 0 ? "true" : "false", index);
    }
    return res;
  }

  public boolean getBoolValue() {
    // Any index other than 0, including an unset one, reads as false.
    if (getIndex() == 0)
      return true;
    else
      return false;
  }
  
  /**
   * Defaults used when loadItem finds no matching child elements.
   */
  protected Types.BoolItemStyle uiBoolStyle = Types.BoolItemStyle.BUTTON;
  protected String uiButtonCaptionTrue = "";
  protected String uiButtonCaptionFalse = "";
  
  public Types.BoolItemStyle getUI_BoolStyle() {
    // A service item that supplies a bool style takes precedence over the style loaded from XML.
    if ((serviceItem != null) && (serviceItem instanceof IPEInspectorBoolStyleItem))
      return ((IPEInspectorBoolStyleItem)serviceItem).getUI_BoolStyle();
    else
      return uiBoolStyle;
  }
  
  /**
   * @return user-friendly caption of button representing false, never null
   */
  public String getUI_ButtonCaptionFalse() {
    // The fields are protected, so a subclass could still store null; this maps it to an empty
    // caption.
    if (uiButtonCaptionFalse == null)
      return "";
    else
      return uiButtonCaptionFalse;
  }
  
  /**
   * @return user-friendly caption of button representing true, never null
   */
  public String getUI_ButtonCaptionTrue() {
    if (uiButtonCaptionTrue == null)
      return "";
    else
      return uiButtonCaptionTrue;
  }
  
  @Override
  public Object getUI_StyleRaw() {
    // The raw style is the effective style, so it includes any service item override.
    return getUI_BoolStyle();
  }
}
