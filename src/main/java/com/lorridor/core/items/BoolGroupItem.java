package com.lorridor.core.items;

import com.lorridor.core.UtilsXML;
import com.lorridor.core.defs.Types;
import com.lorridor.core.types.IInspectorDropDownValue;
import com.lorridor.utils.NonNull;
import com.lorridor.utils.SynchronizedNumber;

import org.jdom.Element;

/**
 * Checkbox group whose state maps "true" to enum index 0 and "false" to index 1.
 */
public class BoolGroupItem extends GroupPred {
  
  public BoolGroupItem() {
    enumIndexInsteadValue = false;
    storeValueIntoState = false;
    uiValueSelectionStyle = Types.GroupValueSelectionStyle.CHECKBOX;
  }

  @Override
  protected String decodeIndexFromState(final String itemText, @NonNull final SynchronizedNumber<Integer> index) {
    // "false" and "true" from state map straight to indices 1 and 0; the returned text comes from
    // the type spec's drop-down entry at that index.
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
    // The parent decoding is tried first; the boolean words are only a fallback when it yields
    // null.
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
  
  @Override
  public void loadItem(final Element elementItem, final int depth) {
    super.loadItem(elementItem, depth);
    // A loaded "true" value with no resolved index still gets index 0, matching the type spec
    // order.
    if (("true".equals(itemValue)) && (Index == -1) && (typeSpec != null))
      Index = 0; //we know that the corresponding enum index is 0 from our type spec
  }

  @Override
  protected String getSaveValueText(@NonNull final SynchronizedNumber<Integer> resultingIndex) {
    int idx = Index; //default value if no state modification happen
    // A pending state value (non-null, non-empty) overrides the current index, so the saved text
    // reflects the state rather than Index.
    if (getValueBeforeReqValue() != null && !"".equals(getValueBeforeReqValue())) { //in case that state has become modified we need resultingIndex to contain the index from state
      // Seeded with Index so texts the decoder does not recognize keep the current index.
      @NonNull final SynchronizedNumber<Integer> indexObj = new SynchronizedNumber<Integer>(Index); //we pass our full index to be re-assigned (otherwise we would lose the index of the enum)
      decodeIndexFromState(getValueBeforeReqValue(), indexObj);
      idx = indexObj.getValue().intValue(); //store it in index as the Index will be changed
    }
    resultingIndex.setValue(idx);
    // Index 0 saves as "true"; any other index, including -1, saves as "false".
    return idx == 0 ? "true" : "false"; 
  }
  
  @Override
  public boolean saveItemState(final Element elementItem, final long timeStamp) {
    final boolean res = super.saveItemState(elementItem, timeStamp);
    
    if (res) {
      // The value is written at the "Expanded" element's position to keep element order in the
      // saved state.
      final int expandedIndex = UtilsXML.getElementIndex(elementItem, "Expanded");
      SynchronizedNumber<Integer> indexToWrite = new SynchronizedNumber<Integer> (getIndex());
      final String enumValStr = getSaveValueText(indexToWrite); 
      UtilsXML.writeElement(elementItem, "Value", enumValStr, expandedIndex);
    }
    return res;
  }
  
  @Override
  public boolean isChildrenEnabledNoParentCheck() {
    if (getIndex() == 0)
      return true;
    else
      return false;
  }
  
  public boolean getBoolValue() {
    if (getIndex() == 0)
      return true;
    else
      return false;
  }
}
