/*
 * Decides whether a processor derivative and its peripherals fit a set of constraints: CPU
 * families, peripheral names, a required and a forbidden special-register name for the peripheral
 * and for the CPU, and integer feature conditions for each. The constraints come either from
 * constructor arguments or from an XML element parsed by loadMask, which adds integer conditions
 * through addPeripheralFeature and addCpuFeature. Callers then test candidates with
 * matchesPrphSpecRegisters, matchesCpuSpecRegisters and the two areAll...IntFeatureConditionsValid
 * methods. The static family cache is shared by every instance.
 */
package com.lorridor.core;

import com.lorridor.core.db.IProcessorDBPeripheralInfo;
import com.lorridor.debug.Logging;
import com.lorridor.utils.NonNull;
import com.lorridor.utils.Nullable;
import com.lorridor.utils.lang.CollectionsUtils;
import com.lorridor.utils.lang.GenericCache;
import com.lorridor.utils.lang.StringPool;
import com.lorridor.utils.text.UtilsText;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.IStatus;
import org.jdom.Element;

public class SupportedDerivativesAndPeripheralsMask implements ISupportedDerivativesAndPeripheralsMask {
  
  /**
   * List of peripherals.
   *  
   * The format is: peripherals = "name1 name2 name3" 
   */
  @Nullable
  private Collection<String>                           peripherals;
  
  /**
   * Peripheral special register that MUST be present
   */
  @Nullable
  private String                                       requiredPeripheralSpecReg;

  /**
   * Peripheral special register that MUST NOT be present
   */
  @Nullable
  private String                                       forbiddenPeripheralSpecReg;
  
  /**
   * Peripheral's integer features
   */
  @Nullable
  private Collection<SupportedDerivativesIntFeatureCondition> peripheralIntegerFeatureConditions;
  
  /**
   * CPU special registers
   */
  @Nullable
  private String                                       requiredCpuSpecReg;
  /**
   * CPU special register that must not be present; null turns the check in matchesCpuSpecRegisters
   * off.
   */
  @Nullable
  private String                                       forbiddenCpuSpecReg;
  /**
   * CPU's integer features
   */
  @Nullable
  private Collection<SupportedDerivativesIntFeatureCondition> cpuIntegerFeatureConditions;
  
  /**
   * Families
   */
  @Nullable
  private Set<String> families;
  
  /**
   * Builds a mask without integer feature conditions; those lists stay null until
   * addPeripheralFeature or addCpuFeature is called, so the feature checks pass for any input
   * until then.
   */
  public SupportedDerivativesAndPeripheralsMask(@NonNull Set<String> families,
                                                @Nullable String requiredCpuSpecReg,
                                                @Nullable String forbiddenCpuSpecReg,
                                                @NonNull Collection<String> peripherals,
                                                @Nullable String requiredPeripheralSpecReg,
                                                @Nullable String forbiddenPeripheralSpecReg) {
    setFamilies(families);
    
    // Empty register names become null because the matching methods only test for null; an empty
    // string would otherwise be looked up as a real register name.
    this.requiredCpuSpecReg        = StringPool.internOrNull(UtilsText.isEmpty(requiredCpuSpecReg) ? null : requiredCpuSpecReg);
    this.forbiddenCpuSpecReg       = StringPool.internOrNull(UtilsText.isEmpty(forbiddenCpuSpecReg) ? null : forbiddenCpuSpecReg);
    // The collection is stored as passed, not copied.
    this.peripherals               = peripherals;
    this.requiredPeripheralSpecReg = StringPool.internOrNull(UtilsText.isEmpty(requiredPeripheralSpecReg) ? null : requiredPeripheralSpecReg);
    this.forbiddenPeripheralSpecReg= StringPool.internOrNull(UtilsText.isEmpty(forbiddenPeripheralSpecReg) ? null : forbiddenPeripheralSpecReg);
  }

  /**
   * Loads the mask from the passed XML element.
   */
  public SupportedDerivativesAndPeripheralsMask(@NonNull Element suppDerElement) {
    // Fields not set by loadMask stay null, which disables the corresponding checks.
    loadMask(suppDerElement);
  }

  @Override
  public Collection<String> getFamilies() {
    // families is null only when the XML had no usable families attribute, so callers get an empty
    // list instead of null.
    return this.families != null ? this.families : CollectionsUtils.<String>emptyList();
  }

  /**
   * Shared by all masks; each instance keeps whatever cache() returns for its unmodifiable set,
   * not the set that was passed in.
   */
  @NonNull
  static GenericCache<Set<String>> cachedFamilies = new GenericCache<Set<String>>();

  void setFamilies(@NonNull Set<String> families) {
    @NonNull Set<String> cachedValue = cachedFamilies.cache(CollectionsUtils.unmodifiableSet(families));
    this.families = cachedValue; 
  }

  @Override
  public Collection<String> getPeripherals() {
    // May be null after XML loading when the peripherals attribute is absent or holds only
    // whitespace.
    return peripherals;
  }

  @Override
  public String getRequiredPeripheralSpecReg() {
    return requiredPeripheralSpecReg;
  }
  
  @Override
  public String getForbiddenPeripheralSpecialReg() {
    return forbiddenPeripheralSpecReg;
  }
  
  /**
   * The required register is checked first and the forbidden one second, each failure returning
   * false at once. A null prphInfo fails a required register but passes a forbidden one, and with
   * neither set the result is true even for null. Example: required "PE_SPEC_FEATURE_X" and
   * prphInfo listing "X" among its feature special registers gives true.
   */
  @Override
  public boolean matchesPrphSpecRegisters(IProcessorDBPeripheralInfo prphInfo) {
    boolean valid = true;
    
    if (requiredPeripheralSpecReg != null) {
      valid = (prphInfo != null) && isSpecFeatureRegisterListedForPrph(requiredPeripheralSpecReg,prphInfo);
      
      if(!valid) {
        return false;
      }
    }
    
    if(forbiddenPeripheralSpecReg != null) {
      valid = (prphInfo == null) || !isSpecFeatureRegisterListedForPrph(forbiddenPeripheralSpecReg,prphInfo);
      
      if(!valid) {
        return false;
      }
    }
    
    return valid;
  }
  
  @Override
  public String getRequiredCpuSpecReg() {
    return requiredCpuSpecReg;
  }

  @Override
  public String getForbiddenCpuSpecReg() {
    return forbiddenCpuSpecReg;
  }
  
  /**
   * The list is created lazily, so a mask with no peripheral conditions keeps the field null.
   */
  void addPeripheralFeature(@NonNull SupportedDerivativesIntFeatureCondition peripheralFeature) {
    if(peripheralIntegerFeatureConditions == null) {
      peripheralIntegerFeatureConditions = new ArrayList<SupportedDerivativesIntFeatureCondition>();
    }
    assert(peripheralIntegerFeatureConditions != null);
    peripheralIntegerFeatureConditions.add(peripheralFeature);
  }
  
  /**
   * An empty or null condition list passes even when the map is null. Otherwise every condition
   * must hold: its name minus the "PE_SPEC_INT_FEATURE_" prefix is the map key, and a missing key
   * fails. Example: condition "PE_SPEC_INT_FEATURE_CH" gtr 2 passes for {CH=4}, and fails for
   * {CH=2} and for {}.
   */
  private static boolean areAllFeatureConditionsValid(@Nullable Collection<SupportedDerivativesIntFeatureCondition> intConditions,
                                                      Map<String,Integer> supportedIntFeatures) {
    if(intConditions == null || intConditions.isEmpty()) {
      return true;
    }
    if(supportedIntFeatures == null) { 
      return false;
    }
    for(SupportedDerivativesIntFeatureCondition c : intConditions) {
      // The XML loader already skips unprefixed names; this guard covers conditions added by other
      // callers and fails the whole check.
      if(!c.getFeatureName().startsWith("PE_SPEC_INT_FEATURE_")) {
        assert(false);
        return false;
      }
      Integer value = supportedIntFeatures.get(c.getFeatureName().substring("PE_SPEC_INT_FEATURE_".length()));
      if(value != null) {
        if(!c.isIntValueValid(value)) {
          return false;
        }
      } else {
        return false;
      }
    }
    return true;
  }

  @Override
  public boolean areAllPrphIntFeatureConditionsValid(Map<String,Integer> prphIntFeatures) {
    return areAllFeatureConditionsValid(peripheralIntegerFeatureConditions,prphIntFeatures);
  }

  void addCpuFeature(@NonNull SupportedDerivativesIntFeatureCondition cpuFeature) {
    Collection<SupportedDerivativesIntFeatureCondition> col = this.cpuIntegerFeatureConditions;
    if(col == null) {
      this.cpuIntegerFeatureConditions = col = new ArrayList<SupportedDerivativesIntFeatureCondition>();
    }
    col.add(cpuFeature);
  }
  
  /**
   * The prefix chooses the list that is searched, and the rest of the name is the entry looked
   * for. "PE_SPEC_FEATURE_" searches getFeatureSpecialRegisters and "PE_PRPHREQ_" searches
   * getRequiredSpecialRegisters; for example, "PE_PRPHREQ_DMA" looks for "DMA" in the required
   * list. A null list or an unknown prefix gives false.
   */
  private static boolean isSpecFeatureRegisterListedForPrph(@NonNull String featureReg,
                                                            @NonNull IProcessorDBPeripheralInfo prphInfo) { 
    if(featureReg.startsWith("PE_SPEC_FEATURE_")) {
      Collection<String> ftrSpecRegs = prphInfo.getFeatureSpecialRegisters();
      
      if(ftrSpecRegs != null && ftrSpecRegs.contains(featureReg.substring("PE_SPEC_FEATURE_".length()))) {
        return true;
      } else {
        return false;
      }
    } else if(featureReg.startsWith("PE_PRPHREQ_")) {
      Collection<String> reqSpecRegs = prphInfo.getRequiredSpecialRegisters();
      
      if(reqSpecRegs != null && reqSpecRegs.contains(featureReg.substring("PE_PRPHREQ_".length()))) {
        return true;
      } else {
        return false;
      }
    }
    
    assert(false);
    return false;
  }
  
  /**
   * Same order and null rules as matchesPrphSpecRegisters, applied to the CPU register fields and
   * to a peripheral info that describes the CPU.
   */
  @Override
  public boolean matchesCpuSpecRegisters(IProcessorDBPeripheralInfo cpuPrphInfo) {
    boolean valid = true;
    
    if (requiredCpuSpecReg != null) {
      valid = (cpuPrphInfo != null) && isSpecFeatureRegisterListedForPrph(requiredCpuSpecReg,cpuPrphInfo);
      
      if(!valid) {
        return false;
      }
    }
    
    if(forbiddenCpuSpecReg != null) {
      valid = (cpuPrphInfo == null) || !isSpecFeatureRegisterListedForPrph(forbiddenCpuSpecReg,cpuPrphInfo);
      
      if(!valid) {
        return false;
      }
    }
    return valid;
  }
  
  @Override
  public boolean areAllCpuIntFeatureConditionsValid(Map<String,Integer> cpuIntFeatures) {
    return areAllFeatureConditionsValid(cpuIntegerFeatureConditions,cpuIntFeatures);
  }

  /**
   * Families are parsed first; a missing or empty attribute logs an error and leaves families
   * null. Peripheral register names and peripheral integer features are read only when a nonempty
   * peripheral list was parsed just before, so this order must be kept. CPU registers and features
   * are always read.
   */
  private void loadMask(@NonNull Element suppDerElement) {
    String familiesValue = suppDerElement.getAttributeValue("families");
    if (familiesValue == null || familiesValue.isEmpty()) {
      PECoreActivator.logAppend(IStatus.ERROR,MessageFormat.format(Messages.SupportedDerivativesAndPeripheralsMask_MissingObligatoryAttribute,new Object[]{ "families", suppDerElement.getName(), suppDerElement.getAttributes().toString()}));
    } else {
      HashSet<String> familiesSet = new HashSet<String>();
      
      // Splitting " A B" on whitespace yields a leading empty token, which the isEmpty check
      // drops.
      for (String family : familiesValue.split("\\s+")) {
        if(!family.isEmpty()) {
          familiesSet.add(StringPool.intern(UtilsText.safeString(family)));
        }
      }
      setFamilies(familiesSet);
    }
    
    String peripheralsValue = suppDerElement.getAttributeValue("peripherals");
    if(peripheralsValue != null && !peripheralsValue.isEmpty()) {
      ArrayList<String> peripheralsList = new ArrayList<String>();
      
      for (String peripheral : peripheralsValue.split("\\s+")) {
        if(!peripheral.isEmpty()) {
          peripheralsList.add(StringPool.intern(UtilsText.safeString(peripheral)));
        }
      }
      // When no nonempty token is found, peripherals stays null rather than becoming an empty
      // list.
      peripherals = peripheralsList.isEmpty() ? null : peripheralsList;
    }
    
    if(peripherals != null && !peripherals.isEmpty()) {
      // Attribute values are taken as they are; an absent attribute yields null and disables that
      // check.
      requiredPeripheralSpecReg = StringPool.internOrNull(suppDerElement.getAttributeValue("peripheral_spec_reg"));
      forbiddenPeripheralSpecReg= StringPool.internOrNull(suppDerElement.getAttributeValue("not_peripheral_spec_reg"));
      
      List<Element> prphIntFeatureElements = suppDerElement.getChildren("peripheral_integer_feature");
      loadSupportedDerivativesIntFeatureMasks(prphIntFeatureElements,true);
    }
    
    requiredCpuSpecReg  = StringPool.internOrNull(suppDerElement.getAttributeValue("CPU_spec_reg"));
    forbiddenCpuSpecReg = StringPool.internOrNull(suppDerElement.getAttributeValue("not_CPU_spec_reg"));
    
    List<Element> cpuIntFeatureElements = suppDerElement.getChildren("CPU_integer_feature");
    loadSupportedDerivativesIntFeatureMasks(cpuIntFeatureElements,false);
  }
  
  /**
   * Each element needs a name with the "PE_SPEC_INT_FEATURE_" prefix, an operator of "gtr", "eql"
   * or "lss", and an integer value. Any failure logs a debug message and skips only that element.
   * Example: name "PE_SPEC_INT_FEATURE_X", operator "gtr" and value "3" add the condition X > 3.
   */
  private void loadSupportedDerivativesIntFeatureMasks(@Nullable List<Element> featureElements,boolean prphFeatures) {
    if(featureElements != null) {
      for(Element featureElement:featureElements) {
        String name = featureElement.getAttributeValue("name");
        
        if(name != null && !name.isEmpty()) {
          if(!name.startsWith("PE_SPEC_INT_FEATURE_")) {
            Logging.logDebug(Messages.SupportedDerivativesAndPeripheralsMask_InvalidIntegerFeatureFormat+name,"com.freescale.lorridor.core");
            continue;
          }
          SupportedDerivativesIntFeatureCondition.Operator operator = SupportedDerivativesIntFeatureCondition.Operator.string2enum(featureElement.getAttributeValue("operator"));
          
          if(operator == null) {
            Logging.logDebug(MessageFormat.format(Messages.BeanLoader_IncorrectOperatorInSupportedFeature,featureElement.getAttributes().toString()),"com.freescale.lorridor.core");
            continue;
          }
          String valueString = featureElement.getAttributeValue("value");
          int value;
          
          try {
            // A missing value attribute passes null to parseInt, which throws
            // NumberFormatException, so that element is skipped as well.
            value = Integer.parseInt(valueString);
          } catch(NumberFormatException e) {
            Logging.logDebug(MessageFormat.format(Messages.BeanLoader_IncorrectValueInSupportedFeature,featureElement.getAttributes().toString()),"com.freescale.lorridor.core");
            continue;
          }
          
          // The prphFeatures flag picks which condition list receives the parsed condition.
          if(prphFeatures) {
            addPeripheralFeature(new SupportedDerivativesIntFeatureCondition(name, operator, value));
          } else {
            addCpuFeature(new SupportedDerivativesIntFeatureCondition(name, operator, value));
          }
        } else {
          Logging.logDebug(MessageFormat.format(Messages.BeanLoader_UndefinedNameInSupportedFeature,featureElement.getAttributes().toString()),"com.freescale.lorridor.core");
        }
      }
    }
  }
  
}
