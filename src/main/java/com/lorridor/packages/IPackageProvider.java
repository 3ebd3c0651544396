/*
 * Supplies a non-null collection of packages from one source.
 */
package com.lorridor.packages;

import com.lorridor.utils.NonNull;

import java.util.Collection;

public interface IPackageProvider {
  @NonNull Collection<IPackageAPI> getPackages();
}
