/*
 * Names the component repository a package filter applies to, or null.
 */
package com.lorridor.packages;

import com.lorridor.core.repositories.IComponentRepository;
import com.lorridor.utils.Nullable;

public interface IPackageRepositoryFilter {
  @Nullable IComponentRepository getComponentRepository();
}
