package com.lorridor.packages;

import com.lorridor.core.repositories.IComponentRepository;
import com.lorridor.utils.NonNull;

/**
 * Filter that restricts nothing: both getters return null.
 */
public class NullPackageFilter implements IPackageFilter {

  /**
   * This package filter doesn't filter any package. A purpose of this filter is to get specific
   * system files like documentation etc. Documentation package must be added explicitly.
   * 
   * @see TemplateConfigurationTask#getComponentFileName(String)
   */
  @NonNull public static final NullPackageFilter SYSTEM_FILES_PACKAGE_FILTER = new NullPackageFilter();

  

  /**
   * Alias of the same single instance, so reference comparison with either name matches.
   */
  @NonNull public static final NullPackageFilter INSTANCE = SYSTEM_FILES_PACKAGE_FILTER;


  @Override
  public IComponentRepository getComponentRepository() {
    return null;
  }

  @Override
  public String[] getPackageSpecificVector() {
    return null;
  }
}
