package com.lorridor.packages;

/**
 * A repository filter that also restricts which specific packages apply.
 */
public interface IPackageFilter extends IPackageRepositoryFilter {
  
      /**
       * Gets package ids specific to this filter
       */
      public String[] getPackageSpecificVector();
  
}
