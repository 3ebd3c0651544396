package com.lorridor.core;

import com.lorridor.core.repositories.IComponentReference;
import com.lorridor.core.utils.LegacyUtils;
import com.lorridor.utils.NonNull;
import com.lorridor.utils.Nullable;
import com.lorridor.utils.lang.CollectionsUtils;
import com.lorridor.utils.text.UtilsText;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.IStatus;

/**
 * Implements basic data type for information about the component, usually all read from Component.xml
 *
 */
public class BeanHeader implements IComponentHeader {
  public String name;
  public String requestedType; // type requested by the user
  public String uiType;         // type that is visible in UI (can have extended name comparing to others)
  public String type;
  @Nullable private String uuid;        // component GUID. null when components does not have an GUID.
                                        // the GUID should never be empty "" when it is filled. can be null.
  @Nullable public String baseComponentRepository;
  public String category;
  public String fileVersion;
  public String version;
  public String description;
  public String icon;
  public String level;
  public String author;
  public boolean cpubean = false;
  public boolean template = false;
  public boolean demoDriver = false;
  //0-filterable by processor dependent on demoDriver
  //2-filterable by processor
  public int CDBFlags = 0;
  public boolean forSharingOnly = false; // Is this bean for sharing and not for normal using?
  @Nullable public String originRepository;
  @Nullable public List<String> sharedDataList;
  public String typesFiles = null;
  private HashMap<String, String> options = new HashMap<String, String>();
  /**
   * Holds every key/value pair, including repeated keys, while the options map keeps one value per
   * key. It can be null until setOptionsList is called.
   */
  private List<String[]> optionsList; // list of String[2] - arrays with key (first) and value (second) item
  /**
   * -1 stands for an unknown modification time.
   */
  public long lastModified = -1;

  @Nullable
  private Collection<ISupportedDerivativesAndPeripheralsMask> supportedDerivativesAndPeripherals;
  
  /**
   * Value stored in custom attributes are not saved, it is up to the program (component) to decide what can be saved 
   * and what serialization/deserialization mechanism or dependencies can be used for the attributes data.  
   */
  private HashMap<String, Object> attributes;
  
  /**
   * Component reference (uuid/repository/name of the component)
   */
  @Nullable public IComponentReference componentReference = null;
  
  public BeanHeader() {
    super();
  }
  
  /**
   * Constructor of component header with the given component reference.
   * 
   * @param componentReference The reference (component name+UUID+origin repository) which uniquely references 
   *                           the component/template/code.
   */
  public BeanHeader(@NonNull IComponentReference componentReference) {
      this.componentReference = componentReference;  
  }

  @Override
  public String getName() {
    return name;
  }

  @Override
  public boolean isForSharingOnly() {
    return forSharingOnly;
  }

  @Override
  public String getDescription() {
    return description;
  }

  /**
   * Retrieves the type
   *
   * @return String
   */
  @Override
  public String getType() {
    return type;
  }

  /**
   * @see com.lorridor.core.IComponentHeader#getRequestedType()
   */
  @Override
  public String getRequestedType() {
    return requestedType;
  }

  /**
   * Gets the base repository of the component.
   *
   * @return The base component repository.
   */
  @Override
  public String getBaseComponentRepository() {
    return baseComponentRepository;
  }


  /**
   * Retrieves the version
   *
   * @return String
   */
  @Override
  public String getVersion() {
    return version;
  }

  /**
   * Gets origin repository of the component.
   *
   * @return the origin repository or NULL for components which are not related to any repository.
   */
  @Override
  public String getOriginRepository(){
    return originRepository;
  }
  
  /**
   * Gets the list of shared (component specific) repository data.
   * 
   * @return The list of shared data file names or NULL that means no shared data are defined.
   */
  @Override
  public List<String> getSharedDataList() {
    return sharedDataList;
  }

  /**
   * CPU Bean sign, returns true if this bean can be used for CPU
   *
   * @return boolean
   */
  @Override
  public boolean isCpuBean() {
    return cpubean;
  }

  @Override
  public String getTypeForUI() {
    // An empty or null uiType falls back to the name computed by BeanManager.
    return uiType != null && !"".equals(uiType) ? uiType : BeanManager.getBeanNameUI(this); 
  }

  @Override
  public String getType(String family) {
    return type;
  }

  /**
   * Header used only for inheritance as etalon
   *
   * @return boolean
   */
  @Override
  public boolean isTemplate() {
    return template;
  }

  @Override
  public boolean isDemoDriver() {
    return demoDriver;
  }

  @Override
  public boolean isFilterableByProcessor() {
    // With flags 0 the demo-driver sign decides, so a demo driver is filterable by processor
    // without any flag set.
    if (CDBFlags == 0) {
      return isDemoDriver();
    }
    return CDBFlags == 2;
  }

  /**
   * @see IComponentHeader#getAttribute(String)
   */
  @Override
  public Object getAttribute(String attributeName){
    // Reads and writes of the lazily created attribute map both lock on this header, so the first
    // setAttribute cannot race a getAttribute.
    synchronized (this) {
      if(attributes == null){
        return null;
      }
      return attributes.get(attributeName);
    }
  }
  
  /**
   * Sets the custom attribute value.
   */
  public void setAttribute(String attributeName, Object value){
    synchronized (this) {
      if(attributes == null){
        attributes = new HashMap<String, Object>();
      }
      attributes.put(attributeName, value);
    }
  }

  /**
   * Assigns the values of etalon to this object.
   *
   * @param etalon IBeanHeader
   */
  public void assign(IComponentHeader etalon) {
    if (etalon instanceof BeanHeader) {
      BeanHeader b = (BeanHeader)etalon;
      author = b.author;
      category = b.category;
      cpubean = b.cpubean;
      demoDriver = b.demoDriver;
      CDBFlags = b.CDBFlags;
      description = b.description;
      fileVersion = b.fileVersion;
      icon = b.icon;
      level = b.level;
      name = b.name;
      requestedType = b.requestedType;
      template = b.template;
      // Goes through setUUID, so a UUID with braces is logged and the previous UUID of this header
      // stays in place.
      setUUID(b.uuid);
      baseComponentRepository = b.baseComponentRepository;
      originRepository = b.originRepository;
      if (b.sharedDataList != null) {
        sharedDataList = new ArrayList<String>(b.sharedDataList); 
      } else {
        sharedDataList = null;
      }
      type = b.type;
      typesFiles = b.typesFiles;
      version = b.version;
      uiType = b.uiType;
      options = new HashMap<String, String>(b.options);
      // A source optionsList that was never set is copied as null.
      optionsList = b.optionsList != null ? new ArrayList<String[]>(b.optionsList) : null;
      lastModified = b.getLastModified();
      // fix empty category fields
      if (category==null) {
          // A null category becomes the default, but an empty string is kept as it is; getCategory
          // maps both to the default.
          category = "Software-User Components";
      }
    } else {
      throw new UnsupportedOperationException("Cannot assign other class than BeanHeader");
    }
  }

  /**
   * Retrieves the category
   *
   * @return String
   */
  @Override
  public String getCategory() {
    return UtilsText.isEmpty(category) ? "Software-User Components" : category;
  }

  /**
   * Returns identification of the icon for the bean
   *
   * @return String
   */
  @Override
  public String getIcon() {
    return icon;
  }

  /**
   * Sets options hash map
   *
   * @param optionsMap hash map with all options
   */
  @Override
  public void setOptions(HashMap<String, String> optionsMap) {
    options = optionsMap;
  }

  /**
   * Returns parameter options.
   * 
   * For options with the same key (array options) use getArrayOption(String label) instead,
   * this map holds only one value per key.
   *
   * @return HashMap<String, String>
   */
  @Override
  public HashMap<String, String> getOptions() {
    return options;
  }

  /**
   * Returns the level of the bean
   *
   * @return String
   */
  @Override
  public String getLevel() {
    return level;
  }

  /**
   * Returns bean author name
   *
   * @return String
   */
  @Override
  public String getAuthor() {
    return author;
  }

  /**
   * Returns string description about bean
   *
   * @return String
   */
  @Override
  public String toString() {
    return MessageFormat.format(
        "Header: Type={0}, Name={1}, Version={2}, Category={3}",
        requestedType != null ? requestedType : type, name, version, category);
  }
  
  /**
   * Used for list of options, saved with same key (label)
   * 
   * @param optionsList 
   */
  void setOptionsList(List<String[]> optionsList){
    this.optionsList = optionsList;
  }
  
  /**
   * For options with same key saved in list
   * 
   * @return list of key/value pairs or null
   */
  @Nullable
  List<String[]> getOptionsList(){
    return optionsList;
  }
  
  /***
   * Get list of same option value
   * 
   * @param label name of option item
   * @return list of values of same option, empty list if none found
   */
  @Override
  @NonNull
  public List<String> getArrayOption(String label) {
      
      ArrayList<String> list = new ArrayList<String>();

      if (optionsList != null) {
          for (String[] option: optionsList) {
              // A pair array must hold at least two elements, or this throws.
              if (option[0].equals(label)) {
                list.add(option[1]);
              }
          }
      }
      if (options != null && list.isEmpty()) {   // if the options list doesn't contain the key,
                                                 // check if the single options map has a value
          String optionValue = options.get(label);
          if (optionValue!=null) {
              list.add(optionValue);
          }
      }
      return list;
  }
  
  /**
   * Return time of last modification for (file) component
   *
   * @return long
   */
  @Override
  public long getLastModified() {
    return lastModified;
  }
  
  /**
   * Sets the component UUID.
   * 
   * @param uuid The UUID of the component or NULL when old component type name-based reference should be used.
   */
  public void setUUID(@Nullable String uuid) {
    if (uuid!=null) {
         if (uuid.indexOf('{')!=-1 || uuid.indexOf('}')!=-1) {
             // invalid UUID syntax => logged error and the UUID will not be assigned (ignored).
             String logMessage = MessageFormat.format(Messages.BeanHeader_UUIDContainsForbiddenChars, 
                 UtilsText.safeString(name), Character.valueOf('}'), Character.valueOf('{'));
             PECoreActivator.logAppend(IStatus.ERROR, logMessage);
             return;
         }
    }
    this.uuid = uuid;
  }
  
  /**
   * Gets the component UUID (must be unique ID of components or NULL when the 
   * component does not have GUID/UUID assigned).
   * 
   * @return The UUID. Should be unique string id of the component or NULL when there is not assigned one.
   */
  @Override
  public String getUUID(){
    return uuid;
  }
  
  /**
   * Gets the UUID of this bean.
   * 
   * @return The UUID if any assigned or TYPE when UUID is not assigned (NULL).
   */
  @Override
  public String getUUIDorType() {
    String uuid = this.uuid;
    if (uuid==null) {
      uuid = getType();
    }
    return uuid;
  }
  
  //#####################################################
  // Options
  //#####################################################
  
  @Override
  public boolean isPeripheralInit() {
    return "Peripheral Initialization".equalsIgnoreCase(getLevel());
  }

  @Override
  public boolean isSharedDriverSupported() {
    return "yes".equalsIgnoreCase(getOptions().get("SharedDriverSupport"));
  }

  @Override
  public String getShortcut() {
    String shortcut = getOptions().get("Shortcut");
    return shortcut != null ? shortcut : "";
  }

  @Override
  public String getOneBeanInstance() {
    String oneInstance = getOptions().get("OneBeanInstance");
    // "!yes" means the component name itself
    if (oneInstance!=null && "!yes".equalsIgnoreCase(oneInstance)) {
      oneInstance = this.name;
    }
    
    // Only a peripheral-init component whose one-instance name equals its own name is reduced. For
    // a supported variant, the variant part is stripped so all variants share one instance name.
    if (isPeripheralInit() && oneInstance != null && oneInstance.equals(name)) {
      // supported variants of peripheral init components share one instance name without the variant
      String varFromTypeName = ComponentVariants.getVariantFromComponentTypeName(name);
      if (!varFromTypeName.isEmpty() && ComponentVariants.isItSupportedPrphInitCompVariant(varFromTypeName)) {
        oneInstance = ComponentVariants.removeVariantFromComponentTypeName(name);
      }
    }
    return oneInstance != null ? oneInstance : "";
  }
  
  /**
   * Gets content of the "PrphSettingsForCpu" option.
   * 
   * @return The value/content of option or empty string when the option is not used or not set.
   */
  @Override
  public String getContainsPrphSettingsForCpu(){
	  String contains = getOptions().get("PrphSettingsForCpu");
	  return contains != null ? contains : "";
  }

  @Override
  public String getDefaultLicence() {
    String licence = getOptions().get("Licence");
    return licence != null ? licence : "";
  }

  @Override
  public String getLicenceForCpu(String cpuUUID, String derivFamilyUUID) {
    String result = null;
    if (!cpuUUID.isEmpty()) {
      cpuUUID = cpuUUID.toUpperCase(Locale.ENGLISH) + ":";

      for (String line : getArrayOption("Licence4Cpu")) {
        // The line must be longer than the prefix, so a bare "UUID:" with no licence text never
        // matches.
        if (line != null && line.length() > cpuUUID.length() && line.toUpperCase(Locale.ENGLISH).startsWith(cpuUUID)) {
          result = line.substring(line.indexOf(":") + 1);
          break;
        }
      }
    }

    if (result != null) {
      return result;
    }

    if (!derivFamilyUUID.isEmpty()) {
      derivFamilyUUID = derivFamilyUUID.toUpperCase(Locale.ENGLISH) + ":";

      for (String line : getArrayOption("Licence4Family")) {
        if (line != null && line.length() > derivFamilyUUID.length() && line.toUpperCase(Locale.ENGLISH).startsWith(derivFamilyUUID)) {
          result = line.substring(line.indexOf(":") + 1);
          break;
        }
      }
    }

    if (result != null) {
      return result;
    }

    return getDefaultLicence();
  }
  
  @Override
  public Collection<String> getCategories() {
    ArrayList<String> result = new ArrayList<String>();
    // Every option whose key starts with "Category" adds one category. The map's iteration order
    // decides their order.
    for (Map.Entry<String, String> entry : getOptions().entrySet()) {
      if (entry.getKey().startsWith("Category")) {
        String category = entry.getValue();
        if (category!=null) {
          category = LegacyUtils.correctComponentCategory(category);
          result.add(category);
        }
      }
    }
    // Without explicit categories, a CPU bean is listed as CPU and other non-template beans as SW.
    // A template with no categories gets an empty list.
    if (result.size()==0) {
        if (isCpuBean()) {
            result.add("CPU");
        } else if (!isTemplate()) {
            result.add("SW");
        }
    }
    return result;
  }
  
  @Override
  public Collection<String> getTags() {
    String value = getOptions().get("Tags");
    if (value!=null) {
     // The value is split on commas, and whitespace around each comma is dropped. For example, "a
     // , b,c" gives [a, b, c]. Leading or trailing whitespace of the whole value is kept.
     Collection<String> result = Arrays.asList(value.split("\\s*,\\s*"));
     if (result!=null) {
       return result;
     }
    }
    return CollectionsUtils.emptyList();
  }
 
  @NonNull
  private List<String> getArrayOptionMultipleValues(@NonNull String label)  {
    Set<String> values = null;
    List<String> allValues = getArrayOption(label);
    for (String oneOptionValue : allValues) {
      if (oneOptionValue!=null && !oneOptionValue.isEmpty()) {
        // each option value can hold several values separated by whitespace
        Collection<String> valuesList = Arrays.asList(
            oneOptionValue.split("\\s+"));
        if (valuesList!=null) {
          if (values==null) {
            values = new HashSet<String>();
          }
          values.addAll(valuesList);
        }
      }
    }
    if (values!=null) {
      return new ArrayList<String>(values);
    }
    return CollectionsUtils.emptyList();
  }

  @Override
  public Collection<ISupportedDerivativesAndPeripheralsMask> getSupportedDerivativesAndPeripherals() {
	return supportedDerivativesAndPeripherals;
  }
  
  void setSupportedDerivativesAndPeripherals(@Nullable Collection<ISupportedDerivativesAndPeripheralsMask> supportedDerivativesAndPeripherals) {
	this.supportedDerivativesAndPeripherals = supportedDerivativesAndPeripherals;
  }
  
  @Override
  public Collection<String> getSupportedDerivativeDependencyInterfaces() {
	return getArrayOption("supported_derivatives_dependency_interface");
  }
  
  @Override
  public Collection<String> getSupportedCompilers() {
	  return getArrayOption("supported_compiler");
  }
  
  @Override
  public Collection<String> getSupportedDerivativeProcessors() {
      Set<String> result = null;
      List<String> supportedProcessorComponents = getArrayOption("supported_derivative_processor_component");
      for (String singleSupportedDerivativeProcessorOption : supportedProcessorComponents) {
          if (singleSupportedDerivativeProcessorOption!=null && !singleSupportedDerivativeProcessorOption.isEmpty()) {
            // there is only one processor in this option
            if (result==null) {
              // A set drops duplicate processors, so repeated options yield a single entry.
              result = new HashSet<String>();
            }
            result.add(singleSupportedDerivativeProcessorOption);
          }
      }
      if (result!=null) {
        return result;
      }
      return CollectionsUtils.emptyList();
  }
  
  @Override
  public boolean containsInfoAboutSupportedDerivatives() {
	// Only the options map is checked here, so keys present only in optionsList are not seen.
	if (supportedDerivativesAndPeripherals == null && !options.containsKey("supported_derivative_processor_component") 
			&& !options.containsKey("supported_compiler")) {
		return false;
	}
	return true;
  }

  @Override
  public IComponentReference getComponentReference() {
    // Only headers built with a component reference may call this. The default constructor leaves
    // the reference null.
    assert componentReference != null;
    return componentReference;
  }
}
