package com.lorridor.core.repositories;

import com.lorridor.utils.NonNull;
import com.lorridor.utils.Nullable;

/**
 * A project or board configuration file stored in a repository.
 */
public interface IPExProjectTemplate {

	/**
	 * Display name of the template.
	 */
	@NonNull
	public String getName();

	/**
	 * File name only; getAbsolutePath gives the full location.
	 */
	@NonNull
	public abstract String getFileName();

	/**
	 * Returns a description of this pexProjectTemplate.
	 *
	 * @return description of pexProjectTemplate
	 */
	@NonNull
	public abstract String getDescription();

	/**
	 * Reports whether this pexProjectTemplate is a PEB or a PEx file.
	 *
	 * @return true for PEB files, or false for PEx files.
	 */
	public abstract boolean isItPEBFile();

	/**
	 * Tells board configurations apart from project templates, which getPExBoardConfigurations and
	 * getPExTemplates list separately.
	 */
	public abstract boolean isLocatedInBoardConfigurationsDirectory();

	/**
	 * Returns the absolute path to this pex project template file.
	 * 
	 * @return absolute path to pex project template instance
	 */
	@NonNull
	public abstract String getAbsolutePath();

	/**
	 * Returns the repository containing this template.
	 * 
	 * @return repository of this template
	 */
	@NonNull
	public abstract IComponentRepository getRepository();

	/**
	 * May be null when the file names no processor.
	 */
	@Nullable
	public abstract String getActiveProcessor();

	/**
	 * Returns false if removal fails.
	 */
	public abstract boolean removeFromRepository();

	/**
	 * Null means removable.
	 */
	@Nullable
	public abstract String getReasonWhyNotRemovable();
}
