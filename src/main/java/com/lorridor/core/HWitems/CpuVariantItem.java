/*
 * Drop-down variant item that lists CPU variants for a CPU owner and can switch the project to
 * another CPU. getTypeSpec rebuilds the type spec from getDropDownValuesWithStatus only while
 * validPopups is false, then calls updateIndexFromTypeSpec so that Index follows the current text.
 * checkAndChangeCpu finds the chosen entry, derives its component type and, if that type differs
 * from the owner's, runs the project's changeCpuVariant inside a progress dialog on the UI thread.
 * When listAllVariants_4_MasterToolMcuName is set, applySetTextValue forwards a new text to list
 * only when the CPU type may change.
 */
package com.lorridor.core.HWitems;

import com.lorridor.core.CPU;
import com.lorridor.core.items.VariantItem;
import com.lorridor.core.types.IInspectorDropDownItemTypeSpec;
import com.lorridor.core.types.IInspectorDropDownValue;
import com.lorridor.core.types.IInspectorDropDownValueAndStatus;
import com.lorridor.core.types.InspectorDropDownValueAndStatus;
import com.lorridor.core.types.InspectorDropDownValueAndStatusForCPU;
import com.lorridor.core.types.internal.InspectorDropDownItemTypeSpec;
import com.lorridor.utils.NonNull;
import com.lorridor.utils.text.UtilsText;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.jdom.Element;

public class CpuVariantItem extends VariantItem {
  public CpuVariantItem() {
    typeSpecDynamic = true;
    
  }
  
  /**
   * The optional child element sets the flag only when its text is present and not empty; any text
   * other than "true" sets it to false.
   */
  @Override public void loadItem(Element elementItem, int depth) {
    super.loadItem(elementItem, depth);
    String listAllVariants = elementItem.getChildText("ListAllVariants_4_MasterToolMcuName");
    if (listAllVariants != null && !"".equals(listAllVariants)) {
      listAllVariants_4_MasterToolMcuName = "true".equals(listAllVariants);
    }
  }
  
  @NonNull private static final String SEMICOLON_STRING = ";";
  public boolean listAllVariants_4_MasterToolMcuName = false;
  
  /**
   * Returns true only after a change of CPU has been run, and false when the owner is not a CPU,
   * no entry matches, or the matched type equals the current type.
   */
  public boolean checkAndChangeCpu(String value) {
    invalidatePopupValues();
    List<IInspectorDropDownValueAndStatus> dropDownValuesWithStatus = getDropDownValuesWithStatus();
    Object owner = this.getCompOwner();
    if (owner != null && owner instanceof CPU) {
      String currentCompType = ((CPU)owner).getType();
      int index = -1;
      InspectorDropDownValueAndStatusForCPU selectedValue = null;
      for (IInspectorDropDownValueAndStatus dropDownValue : dropDownValuesWithStatus) {
        // Only CPU-specific entries can match; entries with other status types are skipped.
        if (!(dropDownValue instanceof InspectorDropDownValueAndStatusForCPU)) {
          continue;
        }
        String textForUI = ((InspectorDropDownValueAndStatus)dropDownValue).getTextForUI();
        // An entry matches if its UI text ends with value or its plain text equals it, and the
        // break keeps the first match in list order.
        if (textForUI != null && textForUI.endsWith(value) ||
            ((InspectorDropDownValueAndStatus)dropDownValue).getText().equals(value)) {
          index = dropDownValuesWithStatus.indexOf(dropDownValue);
          selectedValue = (InspectorDropDownValueAndStatusForCPU)dropDownValue;
          break;
        }
      }
      if (index != -1 && selectedValue != null) {
        final String compType;
        String extraValueInfo = selectedValue.getExtraValueInfo();
        if (extraValueInfo != null) {
          // The component type is the part before the first semicolon: "A;B" gives "A". For ";"
          // the split returns an empty array, so the whole string ";" is used.
          String[] strings = extraValueInfo.split(SEMICOLON_STRING);
          if (strings.length > 0) {
            compType = strings[0];
          } else {
            compType = extraValueInfo;
          }          
        } else {
          compType = null;
        }
        
        // If the entry has no extra info, its own text serves as the component type.
        final String newCompType = compType != null ? compType : selectedValue.getText();
        final String variant = selectedValue.getText();
        
        if (currentCompType.equals(newCompType)) {
          return false;
        } else {
          // syncExec blocks the caller until the dialog work has finished on the UI thread, so
          // true is returned only after changeCpuVariant has returned or thrown.
          Display d = Display.getDefault();
          d.syncExec(new Runnable() {
            public void run() {
              IWorkbench workbench = PlatformUI.getWorkbench();
              IWorkbenchWindow workbenchWindow = workbench.getActiveWorkbenchWindow();
              Shell shell = workbenchWindow.getShell();
              ProgressMonitorDialog pmd= new ProgressMonitorDialog(shell);
              pmd.setCancelable(false);
              pmd.create();
              
              try {
                pmd.run(false, true, new IRunnableWithProgress() {
                  public void run(IProgressMonitor progressMonitor)
                  throws InvocationTargetException, InterruptedException {
                    getProject()
                    .changeCpuVariant(((CPU) owner).getCompID(), newCompType, variant, progressMonitor);
                  }
                });
              } catch (InvocationTargetException e) {
                e.printStackTrace();
              } catch (InterruptedException e) {
                e.printStackTrace();
              }
            }
          });
          
          return true;
        }
      }
    }
    
    return false;
  }
  
  /**
   * Defaults to true, so isSetTextLockNeeded reports a lock until setSetTextLockNeeded changes it.
   */
  boolean setTextLock = true;
  @Override public boolean isSetTextLockNeeded() {
    return setTextLock;
  }
  public void setSetTextLockNeeded(boolean value) {
    setTextLock = value;
  }
  /**
   * Uses the parent behavior unless the flag is set, the owner is a CPU, and both the type spec
   * and list exist.
   */
  @Override protected void applySetTextValue(String itemText, boolean setOnBackground) {
    IInspectorDropDownItemTypeSpec typeSpecTmp = getTypeSpec();
    Object owner = this.getCompOwner();
    if (!listAllVariants_4_MasterToolMcuName ||
        owner == null || 
        !(owner instanceof CPU) || 
        typeSpecTmp == null ||
        list == null) {
      super.applySetTextValue(itemText, setOnBackground);
      return;
    }
    
    // compare new and current CPU types
    String currentCompType = ((CPU)owner).getType();
    String newCompType = null;
    // The lookup goes first by display text and then by identification, and only an identification
    // match fills newCompType.
    IInspectorDropDownValue dropDownValue = typeSpecTmp.getDropDownValueByText(UtilsText.safeString(itemText));
    int index = -1;
    List<IInspectorDropDownValue> dropDownValues = typeSpecTmp.getDropDownValues();
    if (dropDownValue != null)
      index = dropDownValues.indexOf(dropDownValue);
    if (index == -1 && null != itemText) {
      for (IInspectorDropDownValue value : dropDownValues) {
        if (itemText.equals(value.getIdentification())) {
          index = dropDownValues.indexOf(value);
          newCompType = value.getIdentification();
          break;
        }
      }
    }
    // Text that matches no entry either way falls back to the parent.
    if (index == -1) {
      super.applySetTextValue(itemText, setOnBackground);
      return;
    }
    
    // A match by display text leaves newCompType null, so the change always goes ahead. A match by
    // identification that equals the current type changes nothing, unless comparison is disabled
    // or the value was assigned automatically.
    if (doNotComparePreviousValue ||
        isAutomaticValueAssigned() ||
        currentCompType == null || newCompType == null ||
        !currentCompType.equals(newCompType)) {
      // go for change of CPU
      itemValue = list.setItemValue(this, itemText, setOnBackground);
    }
    return;
  }
  
  /**
   * Read by index in setTextInClient and exposed through getPopupItems.
   */
  private @NonNull List<IInspectorDropDownValueAndStatus> popupItems = new ArrayList<IInspectorDropDownValueAndStatus>();
  public @NonNull List<IInspectorDropDownValueAndStatus> getPopupItems() {
    return popupItems;
  }

  /**
   * With non-empty text, Index becomes the position of the first entry with equal text; if no
   * entry has that text, Index keeps its old value.
   */
  @Override protected void updateIndexFromTypeSpec() {
    if (!UtilsText.isEmpty(getText()) && typeSpec != null) {
      List<IInspectorDropDownValue> dropDownValues = typeSpec.getDropDownValues();
      for (IInspectorDropDownValue item : dropDownValues) {
        if (getText().equals(item.getText())) {
          Index = dropDownValues.indexOf(item);
          break;
        }
      }
    } else {
      super.updateIndexFromTypeSpec();
    }
  }

  /**
   * Index is synchronized again after the parent update, because that update may change the text.
   */
  @Override public void update() {
    super.update();
    
    updateIndexFromTypeSpec();
  }
  
  @Override protected void setTextInClient(String itemText) {    
    super.setTextInClient(itemText);
    
    // Overrides itemValue only when popups are valid and Index lies within popupItems, which
    // prevents an out-of-range get.
    if (validPopups && popupItems != null && Index >= 0 && Index < popupItems.size()) {
      itemValue = popupItems.get(Index).getText();
    }
  }
  
  /**
   * Lazy rebuild: status-carrying values are copied into a plain value list for a new type spec,
   * and the index is then synchronized to the current text.
   */
  @Override public IInspectorDropDownItemTypeSpec getTypeSpec() {
    if (!validPopups) {
      validPopups = true;
      List<IInspectorDropDownValueAndStatus> dropDownValuesListWithStatus = getDropDownValuesWithStatus();
      List<IInspectorDropDownValue> dropDownValuesList = new ArrayList<IInspectorDropDownValue>();
      for (IInspectorDropDownValueAndStatus value : dropDownValuesListWithStatus) {
        dropDownValuesList.add(value);
      }
      
      typeSpec = new InspectorDropDownItemTypeSpec(dropDownValuesList, 0);
      updateIndexFromTypeSpec();
    }
    return typeSpec;
  }
}
