package com.lorridor.core;

import com.lorridor.core.HWitems.CpuVariantItem;
import com.lorridor.core.PEinterface.IPEBeanEventsListener;
import com.lorridor.core.PEinterface.IPEProject;
import com.lorridor.core.PEinterface.IPEProjectObject;
import com.lorridor.core.db.AllocResource;
import com.lorridor.core.db.ICPUDeviceAllocable;
import com.lorridor.core.db.IProcessorDBInfo;
import com.lorridor.core.db.MemoryBlockPropertyType;
import com.lorridor.core.db.SupportedDerivatives;
import com.lorridor.core.items.BoolItem;
import com.lorridor.core.items.CpuPeripheralFeatureCondGroupItem;
import com.lorridor.core.items.GroupItem;
import com.lorridor.core.items.GroupPred;
import com.lorridor.core.items.IPropertyFilter;
import com.lorridor.core.items.InspItem;
import com.lorridor.core.items.UsedResourceItem;
import com.lorridor.core.repositories.IComponentReference;
import com.lorridor.core.repositories.IComponentRepository;
import com.lorridor.core.types.IInspectorDropDownItemTypeSpec;
import com.lorridor.core.types.IInspectorDropDownValueAndStatus;
import com.lorridor.core.types.InspectorDropDownValueAndStatus;
import com.lorridor.debug.Logging;
import com.lorridor.packages.IPackageFilter;
import com.lorridor.utils.NonNull;
import com.lorridor.utils.text.UtilsText;

import java.math.BigInteger;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.jdom.Element;

public class CPU extends Bean implements IPackageFilter {

  @NonNull
  public static final String CPU_SYMBOL = "CPU";

  public String orientation;
  public String[] usedResources;
  public String[] newInitedRegs;
  public int regBase;

  // Subcomponents
  public String destCompilerName;
  public String destLanguage;
  public String IVTtype;
  public String highNumberFormat;
  public String asmAddrFormat;
  public String asmDataFormat;
  public String asmBitsFormat;
  public String destDebugger;
  // Other detail XML settings loaded as elements clones
  public Element CpuDBsettings; 

  /**
   * Returns the destination compiler of this CPU bean.
   * The compiler can be <code>null</code>
   * @return the destination compiler of this CPU
   */
  public DestCompiler getDestCompiler() {
	  return destCompiler;
  }

  private InspList resources;
  private DestCompiler destCompiler = null;
  public String dbVersion; // CPU database version
  private String _Family, _SubFamily;

  private List<IMemoryBlockCallBack> callBacks;

  
  public CPU() {
    super();
    callBacks = new ArrayList<IMemoryBlockCallBack>();
    header = new BeanHeader();
  }

  public CPU(@NonNull IPEProjectObject superClassHelper, @NonNull IComponentReference componentRef) {
    super(superClassHelper, componentRef);
    callBacks = new ArrayList<IMemoryBlockCallBack>();
  }

  @Override
  public void loadLists(Element element) {  
    super.loadLists(element);
  }

  @Override
  public void loadListsState(Element element) {  
    Element st;
    super.loadListsState(element);
    st = element.getChild("Cpu_State"); if (st != null) {
      orientation = st.getChildText("Orientation"); 
      usedResources = UtilsXML.loadArray(st, "UsedResources");
      newInitedRegs = UtilsXML.loadArray(st, "NewInitedRegs");
      String txt = st.getChildText("RegBase"); if (txt != null) {
        // Throws NumberFormatException on a non-numeric RegBase; an absent element leaves the
        // previous value.
        regBase = Integer.valueOf(txt);
      }
      
      // Subcomponents loading
      String destCompilerNameStr = st.getChildText("DestCompiler");
      if(destCompilerNameStr != null) {
          // Create destination compiler if necessary
          if(destCompilerNameStr.equalsIgnoreCase(destCompilerName ) ) {
              // there is a compiler and it is the same as name from configuration file
              // do not want to read all settings again to avoid unnecesary settings changes
          } else {
             // Different type of compiler, create it from the data
              destCompilerName = destCompilerNameStr;
              DestCompiler compiler = null;
              compiler = BeanManager.getDefault().getNewDestCompiler(destCompilerNameStr,this);
              // Plase note that the setDestCompiler fires an layout changes for propertyview so it is not necesary do model changes here
              setDestCompiler(compiler);
              if(getDestCompiler() != null) {
                  IPEProject projectPE = project;
                  assert projectPE != null; // Previous command can be called only if there is an project, so this can't never occur
                  getDestCompiler().setProject(projectPE);
                  getDestCompiler().setCpuOwner(this);
              }
          }
      }
      // This runs for both a kept and a newly created compiler; if CompilerProperties is absent,
      // null is passed on to the compiler's loader.
      if(getDestCompiler() != null) {
          getDestCompiler().loadListsState(st.getChild("CompilerProperties"));
      }

      destLanguage = st.getChildText("DestLanguage"); 
      IVTtype = st.getChildText("IVTtype"); 
      highNumberFormat = st.getChildText("HighNumberFormat"); 
      asmAddrFormat = st.getChildText("AsmAddrFormat"); 
      asmDataFormat = st.getChildText("AsmDataFormat"); 
      asmBitsFormat = st.getChildText("AsmBitsFormat"); 
      destDebugger = st.getChildText("DestDebugger"); 
      {
        // temporary element to get setting from the XML element that defines CPU database 
        Element cpudbSettingTmp = st.getChild("CPUDB_Settings");
        // should be clone to allow following changes of the XML tree  
        this.CpuDBsettings  = (Element) (cpudbSettingTmp == null ? null : cpudbSettingTmp.clone());
      }
    }
    // Runs even when Cpu_State is missing, so the error flag always reflects the current compiler
    // and resource lists after a load.
    detectErrors();
  }

  @Override
  public void saveListsState(Element element, long timeStamp) {
    Element st;
    super.saveListsState(element, timeStamp);
    st = UtilsXML.writeElement(element, "Cpu_State", null); if (st != null) {
      UtilsXML.writeElement(st, "Orientation", orientation);
      UtilsXML.writeArray(st, "UsedResources", usedResources);
      UtilsXML.writeArray(st, "NewInitedRegs", newInitedRegs);
      UtilsXML.writeElement(st, "RegBase", regBase);
      
      // Subcomponents saving 
      UtilsXML.writeElement(st, "DestCompiler", destCompilerName); // Always save at least the DestCompiler name 
      Element destCompilerElement = UtilsXML.writeElement(st, "CompilerProperties", null);
      if(destCompilerElement != null) {
          if(getDestCompiler() != null) {
              getDestCompiler().saveListsState(destCompilerElement,timeStamp);
          }
      }

      if (destLanguage != null) {
        UtilsXML.writeElement(st, "DestLanguage", destLanguage);
      }
      if (IVTtype != null) {
        UtilsXML.writeElement(st, "IVTtype", IVTtype);
      }
      if (highNumberFormat != null) {
        UtilsXML.writeElement(st, "HighNumberFormat", highNumberFormat);
      }
      if (asmAddrFormat != null) {
        UtilsXML.writeElement(st, "AsmAddrFormat", asmAddrFormat);
      }
      if (asmDataFormat != null) {
        UtilsXML.writeElement(st, "AsmDataFormat", asmDataFormat);
      }
      if (asmBitsFormat != null) {
        UtilsXML.writeElement(st, "AsmBitsFormat", asmBitsFormat);
      }
      if (destDebugger != null) {
        UtilsXML.writeElement(st, "DestDebugger", destDebugger);
      }
        // temporary element to get setting from the XML element that defines CPU database 
        Element cpudbSettings = st.getChild("CPUDB_Settings");
        // copy setting only not null 
        if(CpuDBsettings != null) {
            // create new element for cpu database properties 
            if(cpudbSettings == null) {
                cpudbSettings = UtilsXML.writeElement(st, "CPUDB_Settings", null);
            }
            // assign exported settings content 
            cpudbSettings.setContent(CpuDBsettings.cloneContent());
        }
    }
    // The finished Cpu_State element is moved to the end of the parent, replacing any earlier
    // Cpu_State; if writeElement returned null this adds null content.
    element.removeChildren("Cpu_State");
    element.addContent(st);
  }


  @Override
  public void setComponentEnabled(boolean compEnabled) {
    // Disabling is ignored silently, so a CPU stays enabled once enabled.
    if (compEnabled == false) {
      // Disable of CPU is impossible
      return;
    }
    super.setComponentEnabled(compEnabled);
    if (compEnabled) {
      IPEProject projectPE = project;
      if (projectPE != null) {
        // Enabling a CPU must invalidate everything what depends on the CPU. Because of that we rather do force-update of the peripheral allocations 
        projectPE.invalidatePeripheralAllocation();
      }
    }
  }

  @Override
  public Element setValue(String itemSymbol, Object value, boolean forceProjectChanged) {
      InspItem item = findBySymbol(itemSymbol);
      // Only variant items listing all variants take this path; checkAndChangeCpu may replace the
      // CPU entirely, after which nothing else must be written to this bean.
      if(item instanceof CpuVariantItem && ((CpuVariantItem)item).listAllVariants_4_MasterToolMcuName){
          if (((CpuVariantItem)item).checkAndChangeCpu((String)value)) {
              // CPU variant is changed, returns immediately
              return null;
          }
          List<IInspectorDropDownValueAndStatus> popupItems = ((CpuVariantItem)item).getDropDownValuesWithStatus();
          if(popupItems != null) {
              for (IInspectorDropDownValueAndStatus popupItem : popupItems) {
                  if (!(popupItem instanceof InspectorDropDownValueAndStatus)) {
                      continue;
                  }
                  // The user may pass the displayed label rather than the stored value; the label
                  // is mapped back to the item's real text, and an unmatched value falls through
                  // and is stored unchanged.
                  if (value.equals( ((InspectorDropDownValueAndStatus)popupItem).getTextForUI() )) {
                      // the value matches the displayed text, so store the real value of that item
                      return super.setValue(itemSymbol, popupItem.getText(), forceProjectChanged);
                  }
              }
          }
          
      }
      return super.setValue(itemSymbol, value, forceProjectChanged);
  }
  @Override
  protected void detectErrors() {
    super.detectErrors();
    if(getDestCompiler() != null) {
        // The flag is OR-ed, so errors in the compiler or resource lists (hidden ones included)
        // can only add to the status computed by the base class.
        flagBeanStatus = flagBeanStatus || getDestCompiler().getProperties().getErrorChildrenInclHidden().size() > 0;
    }

    if (resources != null) {
      flagBeanStatus = flagBeanStatus || resources.getErrorChildrenInclHidden().size() > 0;
    }
  }

  private static Set<String> reportedProcessorsWithMissingFamily = Collections.synchronizedSet(new HashSet<String>());
  /**
   * A found family is cached in _Family; "unknown" is never cached, so a lookup that fails is
   * retried on every call.
   */
  public String getCpuFamily() {
    if (_Family == null) {
      // 1. ask DB
      String fam = SupportedDerivatives.getSharedSupportedDerivatives().getCpuFamily(header.type);
      
      // 2. (unsupported) ask the original cpuDBInfo
      if (fam == null) {
          IComponentReference compRef = getComponentReference();
          // Unsupported components skip the processor database and go straight to "unknown" when
          // SupportedDerivatives has no entry.
          IProcessorDBInfo dbInfo = compRef.isUnsupported() ? null : compRef.getProcessorDBInfo();  // only if supported derivative
          if (dbInfo != null) {
              fam = dbInfo.getFamily();
          }
      }
      
      // 3. not found in any DB
      if (fam == null) {
          // The set makes the missing-family warning appear once per CPU type for the whole
          // process; add returns false for a type already reported.
          if ((reportedProcessorsWithMissingFamily != null) && reportedProcessorsWithMissingFamily.add(header.type)) {
              Logging.log(
                      MessageFormat.format(
                              "Unknown family for CPU {0} - the SupportedDerivatives.xml is not up-to-date.",
                              header.type),
                          "com.freescale.lorridor.core");

          }
          return "unknown";
      }
      
      _Family = fam;
    }
    return _Family;
  }


  /**
   * Same lookup order as getCpuFamily, but nothing is logged, and "unknown" is likewise never
   * cached.
   */
  public String getCpuSubFamily() {
      if (_SubFamily != null) {
          return _SubFamily;
      }
      
      // 1. ask DB
      String fam = SupportedDerivatives.getSharedSupportedDerivatives().getCpuSubFamily(header.type);
      
      // 2. (unsupported) ask the original cpuDBInfo
      if (fam == null) {
          IComponentReference compRef = getComponentReference();
          IProcessorDBInfo dbInfo = compRef.isUnsupported() ? null : compRef.getProcessorDBInfo();  // only if supported derivative
          if (dbInfo != null) {
              fam = dbInfo.getSubFamily4Display();
          }
      }
      
      // 3. not found in any DB
      if (fam == null) {
          return "unknown";
      }
      
      return (_SubFamily = fam);
    }  

  /**
   * An empty CPU property falls back to header.type, so this never returns an empty string unless
   * header.type is empty.
   */
  public String getCpuVariant() {
      // CPU variant is the value of the "CPU" property, otherwise the header type
      if (properties != null) {
          InspItem item = properties.findBySymbol(CPU_SYMBOL);
          if (item != null) { 
              String variant = item.getText();
              if (!UtilsText.isEmpty(variant)) {
                  return variant;
              }
          }
      }
      return header.type;      
  }


  /**
   * Defaults to true when there is no compiler or no C_GenerateLINKFILE item; otherwise only the
   * text "Yes" (any case) counts as true.
   */
  public boolean getGenerateLinkFile() {
      boolean result = true;
      if (getDestCompiler()!= null) {
          InspItem genLinkFileItem = getDestCompiler().properties.findBySymbol("C_GenerateLINKFILE");
          if (genLinkFileItem != null) {
              return "Yes".equalsIgnoreCase(genLinkFileItem.getText());
          } 
      }
      return result;
  }  

  public String getLinkFileExtension() {
      return getDestCompiler() != null ? getDestCompiler().c_linkerExtension: null;
  }

  
  public boolean isPESLEnabled() {
      if (getDestCompiler()== null) {
          return false;
      } 
      // The cast throws ClassCastException if a PESLsupport item exists but is not a BoolItem.
      BoolItem PESLsupport = (BoolItem)getDestCompiler().properties.findBySymbol("PESLsupport");
      return PESLsupport != null ? PESLsupport.getBoolValue() : false;
  }

  public void setPESLEnabled(boolean value) {
      if (getDestCompiler() == null) {
          return;
      } 
      BoolItem PESLsupport = (BoolItem)getDestCompiler().properties.findBySymbol("PESLsupport");
      if (PESLsupport != null) {
          IInspectorDropDownItemTypeSpec typeSpec = PESLsupport.getTypeSpec();
          if (typeSpec != null) {
              // Assumes the drop-down lists the true choice at index 0 and false at index 1.
              PESLsupport.setText(typeSpec.getDropDownValues().get(value ? 0 : 1).getText());
          }
      }
  }

  
  /**
   * Method for reorganizing properties after adding CPU to project. 
   * Changes group structure to get similar group structure for MCU (device) as for CPU.  
   */
  public void checkCpuPropertiesAfterAdding() {
      // reorganization only in project mode 2
      if (project == null || project.getPEmode() != IPEProject.pmDEV_INIT || properties == null) {
          return;
      }
      InspItem item = properties.findBySymbol(CPU_SYMBOL);
      if (item == null) {
          Logging.log("Error: CPU component does not contain property identified by symbol \"" + CPU_SYMBOL + "\" for CPU-variant selection", null);
          return;
      } else {
          // disables property for changing CPU type 
          item.visible = false;
      }
      // get clock settings group
      item = properties.findBySymbol("ClockSettingGrp");
      if (item == null || !(item instanceof GroupPred)) {
          return;
      }
      GroupPred clockGroup = (GroupPred) item;
      // find group with high speed MCU clock  
      item = properties.findBySymbol("HighSpeed");
      if (item == null || !(item instanceof GroupPred)) {
          return;
      }
      GroupPred highGroup = (GroupPred) item;
      // get source CPU clock item
      item = properties.findBySymbol("HighSpeedClock");
      if (item != null && item.isVisible()) {
          // change name for MCU clock
          item.setItemName("Source CPU clock");
          
          InspItem parent = item.getParent();
          if (!(parent instanceof GroupPred)) { 
              return;
          }
          // The item is re-added only after a successful removal, so it is never parented twice.
          if (!((GroupPred) parent).delItem(item)) { 
              return;
          }
          // move the item to the start of ClockSettingGrp  
          clockGroup.addItem(0, item);
      }

      // get destination index in children of ClockSettingGrp group 
      int DestinationIndex = -1;
      item = properties.findBySymbol("LowPowerModesSettingsGrp");
      if (item != null) {
          InspItem parent = item.getParent();
          if (parent != null && parent.getChildren() != null) {
              DestinationIndex = parent.getChildren().indexOf(item);
          }
      }
      
      // move all other children into input group (ClockSettingGrp) 
      for (int i = highGroup.getChildren().size(); i > 0; --i) {
          InspItem itemIter = highGroup.getChildren().get(i - 1);
          if (itemIter.visible || itemIter instanceof CpuPeripheralFeatureCondGroupItem) {
              // try to delete child item from old parent
              highGroup.delItem(itemIter);
              // add item under clock group as last if index is not positive, otherwise add to specific index 
              if (DestinationIndex > 0) {
                  clockGroup.addItem(DestinationIndex, itemIter);
              } else {
                  clockGroup.addItem(itemIter);
              }
          }
      }
      // set not visible "_EnblSpeedModesGrp"
      item = properties.findBySymbol("_EnblSpeedModesGrp");
      if (item != null) {
          reorganizeCpuPropertiesForMcuInit_setItemNotVisible(item);
      }
  }
  
  /**
   * Method for recursively setting not visible property and its children.
   * @param item - top property for setting invisible      
   */
  private void reorganizeCpuPropertiesForMcuInit_setItemNotVisible(InspItem item) {
      if (item == null) {
          return;
      }
      item.setVisible(false);
      if (!(item instanceof GroupPred) || ((GroupPred)item).getChildren() == null) {
          return;
      }
      // Iterates a copy so that changes to the children made while hiding cannot disturb the loop.
      for (InspItem item2 : ((GroupPred)item).getChildrenCopy()) {
          reorganizeCpuPropertiesForMcuInit_setItemNotVisible(item2);
      }
  }  
  
  
  
  /**
   * Sets the destination compiler and notifies listeners about the change.
   * @param destCompiler new destination compiler, can be <code>null</code>
   */
  public void setDestCompiler(DestCompiler destCompiler) {
      this.destCompiler = destCompiler;
      // The change notification fires even when the same compiler or null is set again.
      fireBeanChanged(IPEBeanEventsListener.EVENT_COMPILER_CHANGED);
  }

  protected InspList getUsedResourcesList(boolean forceUpdate) {
    boolean updateTheList = forceUpdate;
    IPEProject projectPE = getProject();
    // The list is built only while empty; a non-empty list is merely refreshed, and only if
    // forceUpdate is set.
    if ((resources == null) || (resources.getItemsCount() == 0)) {
      if (resources == null) {
        resources = new InspList(this);
      }
      if (unsupported) {
          return resources; // do not retrieve resources for unsupported component
      }
      if(projectPE == null) { 
        return resources;
      }
      // Fill the resources list as a single level list or with groups as a root nodes in the list
      updateTheList = true;
      Collection<AllocResource> groups = projectPE.getHWProxy().getAllocatableResources(this);
      if (groups == null) {
        return resources;
      }
      final int prevResourcesCount = resources.getItemsCount();
      // The count is checked again under the lock so two threads that both saw an empty list do
      // not fill it twice.
      synchronized(resources) {
          if(resources.getItemsCount() == 0) {
            // Root groups are created only when there are exactly 3 resource groups; any other
            // count gives one flat list of all resources.
            boolean createGroups = groups.size() == 3;
            for (AllocResource grpRsrc : groups) {
              GroupItem grp = null;
              if (createGroups) {
                grp = new GroupItem();
                resources.addItem(grp);
                grp.setSymbol(grpRsrc.getName());
                grp.setItemName(UtilsText.safeString(grpRsrc.getName()));
                grp.setList(resources);
              }
              for (AllocResource rsrc : grpRsrc.getChildren()) {
                UsedResourceItem itm = new UsedResourceItem();
                itm.setSymbol(rsrc.getName());
                itm.setItemName(UtilsText.safeString(rsrc.getName()));
                if(typeInfo != null) {
                    itm.setTypeSpec(typeInfo.findType("typePE_USEDPERIPHERY"));
                }
                IInspectorDropDownItemTypeSpec typeSpec = itm.getTypeSpec();
                assert(typeSpec != null);
                // Index 0 of the drop-down means the resource is used and index 1 that it is not;
                // the assert fails if the typePE_USEDPERIPHERY type could not be found.
                itm.setText(typeSpec.getDropDownValues().get(rsrc.isValue() ? 0 : 1).getText());
                itm.setList(resources);
                itm.setItemHint(MessageFormat.format("Periphery {0}\nPeripheral can be managed by generated code from components (by default) or can be fully managed by the user application - in this case the peripheral initialization and management is not under Processor Expert control and allocating such peripheral in any component is reported as an error.",
                		rsrc.getName()));
                if (grp != null) {
                  grp.addItem(itm);
                } else {
                  resources.addItem(itm);
                }
              }
            }
          }
      }
      // The bean is announced as changed only if the list held or now holds items, so a fill that
      // yields nothing stays quiet.
      if((prevResourcesCount != 0) || (resources.getItemsCount() != 0)) {
          fireBeanChanged(IPEBeanEventsListener.EVENT_LOADED_ITEMS);
      }
    }
    if (resources != null) {
      if (updateTheList) {
        // The filter is used only to visit every item and set its allocation text; returning false
        // keeps the flattened result empty, which is discarded.
        resources.getChildrenFlat(new IPropertyFilter() {
          @SuppressWarnings("synthetic-access")
          @Override
          public boolean accept(InspItem item) {
            if (!(item instanceof UsedResourceItem)) {
              return false;
            }
            if (isComponentEnabled() == false) {
              item.setExtraText("CPU is disabled");
              return false;
            }
            IPEProject projectPE = getProject();
            if (projectPE == null) {
              return false;
            }
            ICPUDeviceAllocable periphery = projectPE.getHWProxy().getDevice(item.getSymbol());
            if ((periphery == null) || periphery.isAllocated() == false) {
              item.setExtraText("");
              return false;
            }
            Bean[] allocatedByBeans = periphery.allocatedByBeans();
            if ((allocatedByBeans == null) || (allocatedByBeans.length == 0)) {
              ((UsedResourceItem)item).setAllocatedBy(null);
              item.setExtraText("");
              return false;
            }
            String[] compNames = new String[allocatedByBeans.length];
            for (int i = 0; i < allocatedByBeans.length; i++) {
              compNames[i] = allocatedByBeans[i].getName();
            }
            ((UsedResourceItem)item).setAllocatedBy(allocatedByBeans);
            // For example, beans named "AD1" and "TI1" give the text "Allocated by AD1;TI1".
            item.setExtraText(MessageFormat.format("Allocated by {0}", UtilsText.join(compNames, ";")));
            
            return false;
          }
        }, false);
        fireBeanChanged(IPEBeanEventsListener.EVENT_UPDATED);
      }
    }
    return resources;
  }

  /**
   * @return the list of used resources
   */
  public InspList getUsedResourcesList() {
    return getUsedResourcesList(false);
  }

  public String[] getUsedResources()               { return usedResources;};
  /**
   * The new array is sent to the project as a command; without a project only the field changes.
   */
  public void setUsedResources(String[] usedResources) {
    this.usedResources = usedResources;
    Element param = new Element("setUsedResources");
    UtilsXML.writeElement(param, "CompNumb", getCompID());
    UtilsXML.writeArray(param, "UsedResources", this.usedResources);
    IPEProject projectPE = project;
    if (projectPE != null) {
      ((ProjectPE)projectPE).command("setUsedResources", UtilsXML.elementToString(param), new NullProgressMonitor());
    }
  }
  
  @Override
  public void update(boolean forceUpdate) {
    // Update of subcomponents
    if(destCompiler != null && !isUnsupported()) {
      destCompiler.update(forceUpdate);
    }
    super.update(forceUpdate);
    
    // Update of runtime resources when the list is still empty 
    if ((resources != null) && (resources.getItemsCount() == 0)) {
      getUsedResourcesList(true);
    }
    // CPU type (database symbol) can have different value from the CPU variant selected by the user
    header.uiType = getCpuVariant();
  }

  @Override
  public String[] getPackageSpecificVector() {
    // Ordered from most to least specific: type, then subfamily, then family.
    String[] vector = new String[3];
    // for specific CPU, vector ( "CPU_Type", "CPU_subfamily", "CPU_family" )
    vector[0] = getType();
    vector[1] = getCpuSubFamily();
    vector[2] = getCpuFamily();
    return vector;
  }

  @Override
  public InspItem findBySymbol(String symbol) {
    // Lookup order is the CPU's own properties, then the compiler, then used resources; the first
    // match wins.
    InspItem item = super.findBySymbol(symbol);
    if ((item == null) && (destCompiler != null)) {
        item =  destCompiler.findBySymbol(symbol);
    }
    
    // Try to look into used resources
    if ((item == null) && (resources != null)) {
      item = resources.findBySymbol(symbol);
    }
    return item;
  }
  
  public boolean registerMemoryBlockCallBack(IMemoryBlockCallBack callBack) {
      if (callBack == null) {
          return false;
      }
      // Duplicates are refused, so each callback is asked only once per query.
      if (callBacks.contains(callBack)) {
          return false;
      } else {
          return callBacks.add(callBack);
      }
  }
  
  public boolean unregisterMemoryBlockCallBack(IMemoryBlockCallBack callBack) {
    if (callBack == null) {
        return false;
    }
    return callBacks.remove(callBack);
  }
  
  public InspItem getMemoryBlockProperty(MemoryBlockPropertyType type, BigInteger address) {
      if (type == null || address == null) {
          return null;
      }
      // Registered callbacks take precedence over the local property search, in registration
      // order.
      for (IMemoryBlockCallBack callBack : callBacks) {
          InspItem item = callBack.getMemoryBlockProperty(type, address);
          if (item != null) {
              return item;
          }
      }
      // local search in the property list
     InspList properties2 = getProperties();
     if (properties2 == null) {
       return null;
     }
     InspItem[] children = properties2.getChildren();
     return getMemoryBlockProperty(type, address, children);
  }
  
  /**
   * A level matches when it holds a start-address item whose text equals the decimal form of
   * address and also an item named after the type; deeper levels are searched only when the
   * current level does not match.
   */
  private InspItem getMemoryBlockProperty(MemoryBlockPropertyType type, BigInteger address, InspItem[] items) {
      if (items == null) {
          return null;
      }
      InspItem addrItem = null;
      InspItem typeItem = null;
      for (InspItem item : items) {
          if (MemoryBlockPropertyType.START_ADDRESS.toString().equals(item.getItemName()) && address.toString().equals(item.getText())) {
              addrItem = item;
          }
          if (type.toString().equals(item.getItemName())) {
              typeItem = item;
          }
      }
      if (addrItem != null && typeItem != null) {
          return typeItem;
      }
      for (InspItem item : items) {
          if (item.hasChildren()) {
              ArrayList<InspItem> children = item.getChildren();
              InspItem it = getMemoryBlockProperty(type, address, children.toArray(new InspItem[children.size()]));
              if (it != null) {
                  return it;
              }
          }
      }
      return null;
  }

@Override
public void invalidate() {
	super.invalidate();
	if (destCompiler !=null) {
		destCompiler.invalidate();
	}
}

@Override
public String getTooltip() {
  // Fills uiType lazily when the tooltip is requested before any update has set it.
  if(UtilsText.isEmpty(header.uiType)) {
      header.uiType = getCpuVariant();
  }
  return super.getTooltip();
}

  @Override
  public IComponentRepository getComponentRepository() {
    // Copied to a local variable so the null check and the use see the same reference.
    IComponentReference localRef = componentReference;
      if (localRef == null) {
          return null;
      }
    return localRef.getRepository();
  }
  
  @Override
  @NonNull
  public String getLabel() {

      return getName() + ":" + getCpuVariant();
  }  
}
