package com.lorridor.core.types;

import com.lorridor.utils.NonNull;
import com.lorridor.utils.Nullable;

/**
 * Entry point for reading type files into a collection; loadTypes may return null.
 */
public interface IInspectorTypesManager {

  /**
   * Load types from files from a given path.
   *
   * @param path path to be used to load types
   * @param templatePath templates path
   * @param cpuProjectDatabase cpu database
   * @return new IInspectorTypesFilesCollection
   */

  @Nullable
  IInspectorTypesFilesCollection loadTypes(@NonNull String path, @NonNull String templatePath, @NonNull Object cpuProjectDatabase);

}
