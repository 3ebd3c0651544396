/*
 * Holds one integer condition on a named feature: an operator and a bound decide whether a
 * supplied value passes. Operator maps the lowercase ids used in the XML attributes to its three
 * constants.
 */
package com.lorridor.core;

import com.lorridor.utils.NonNull;
import com.lorridor.utils.Nullable;
import com.lorridor.utils.lang.StringPool;

class SupportedDerivativesIntFeatureCondition{
  @NonNull
  String name;
  @NonNull
  Operator operator;
  int value;

  @NonNull
  public String getFeatureName() {
   return name;
  }
  
  SupportedDerivativesIntFeatureCondition(@NonNull String name,
                                                  @NonNull Operator operator,
                                                  int value) {
    this.name=StringPool.intern(name);
    this.value=value;
    this.operator=operator;
  }
  
  /**
   * The supplied value is on the left of the comparison. With GTR and a bound of 3, 4 passes and 3
   * fails.
   */
  boolean isIntValueValid(int valueToEval) {
    switch(operator) {
    case GTR:
      return valueToEval > value;
    case EQL:
      return valueToEval == value;
    case LSS:
      return valueToEval < value;
    default:
      assert(false);
    return false;
    }
  }
  
  
  enum Operator {
    GTR("gtr"),
    EQL("eql"),
    LSS("lss");
    
    @NonNull
    private final String storageId;
    
    Operator(@NonNull String storageId) {
      this.storageId = storageId;
    }
    
    @NonNull
    private String getStorageId() {
      return this.storageId;
    }
    
    /**
     * The match is exact and case-sensitive. For example, "GTR", an unknown id or null all give
     * null, which the XML loader reports and skips.
     */
    @Nullable
    static Operator string2enum(@Nullable String storageId) {
      if (storageId != null) {
        for (Operator result:Operator.values()) {
          if (storageId.equals(result.getStorageId())) {
            return result;
          }
        }
      }
      return null;
    }
  } // enum Operator
} // class SupportedDerivativesIntFeatureCondition
