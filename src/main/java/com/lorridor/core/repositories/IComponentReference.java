package com.lorridor.core.repositories;

import com.lorridor.core.IComponentHeader;
import com.lorridor.core.db.IProcessorDBInfo;
import com.lorridor.utils.NonNull;
import com.lorridor.utils.Nullable;

import java.util.Collection;
import java.util.List;
import java.util.Set;

/**
 * Handle to one component or template in a repository. Templates implement this through
 * ITemplateReference.
 */
public interface IComponentReference {

	/**
	 * Constant that represents separator used to separate component repository name
	 * and component name in UI text output.
	 * 
	 */
	@NonNull public static final String REPOSITORY_NAME_UI_TEXT_SEPARATOR = "/";

	/**
	 * Index of the component directory in the result of the {@link #getComponentFiles(boolean)} API function.
	 */
	public static final int COMPONENT_PACKAGES_FILES_COMP_DIR_INDEX = 0;

	/**
	 * Index of the shared data directory in the result {@link #getComponentFiles(boolean)} API function.
	 */
	public static final int COMPONENT_PACKAGES_FILES_SHARED_DATA_INDEX = 1;

	/**
	 * Index of the included component directories in the result {@link #getComponentFiles(boolean)} API function.
	 */
	public static final int COMPONENT_PACKAGES_FILES_INCLUDED_COMP_DIR_INDEX = 2;

	/**
	 * The size of the result returned by the {@link #getComponentFiles(boolean)} API function.
	 */
	public static final int COMPONENT_PACKAGES_FILES_LIST_SIZE = 3;

	/**
	 * Never null; template implementations dereference it without checks.
	 */
	@NonNull
	public abstract IComponentRepository getRepository();

	/**
	 * Returns the component name.
	 * For example "pe_prph_LED".
	 * 
	 * @return name of the component
	 */
	@NonNull
	public abstract String getName();
	
	/**
	 * Returns UUID of this component. If no UUID is assigned returns component name.
	 * 
	 * @return UUID of this component
	 */
	@NonNull
	public abstract String getUUIDorName();
	
	/**
	 * Returns true if UUID of this component was explicitely assigned by the component author.
	 * 
	 * @return true if component UUID exists or false otherwise.
	 */
	public abstract boolean isAssignedUUID();

	/**
	 * Compares UUID of the component referenced by this reference with the passed <code>uuid</code>
	 * 
	 * @param uuid
	 * @return true if UUIDs match or false otherwise.
	 */
	public abstract boolean matchesUUID(@Nullable final String uuid);

	/**
	 * Checks whether the component header for the component identified by this reference
	 * is already loaded or not. If not the component header will be loaded on first access
	 * to {@link #getComponentHeader()}
	 * 
	 * @return true if header is loaded, or false if header is not loaded yet.
	 */
	public abstract boolean isComponentHeaderLoaded();

	/**
	 * Returns a component header for this component. Returns null if component header is not available or
	 * if some error occured during loading and parsing of the component header.
	 * 
	 * @return component header, or null if header is not found/loaded/parsed correctly.
	 */
	@Nullable
	public abstract IComponentHeader getComponentHeader();

	/**
	 * Checks whether this component reference represents a processor or not.
	 * 
	 * @return true if this reference references a processor component, or false otherwise
	 */
	public abstract boolean isProcessor();

	/**
	 * A true result implies the object is a TemplateComponentReference, and
	 * PartialComponentReference relies on that to cast.
	 */
	public abstract boolean isTemplate();

	/**
	 * For templates this also triggers the lazy base-component lookup.
	 */
	public abstract boolean isUnsupported();
	
	/**
	 * If this component represents a processor then this method will return 
	 * summary information from the ProcessorDB for this processor. 
	 * <p>
	 * If this component does not represent a valid processor component then 
	 * this method will return null.
	 * 
	 * @return summary information from the ProcessorDB for this processor, or null if this component does not represent a valid processor component/package.
	 */
	@Nullable
	public abstract IProcessorDBInfo getProcessorDBInfo();
	
	/**
	 * Returns true if component is source code of the component is accessible in encoded form. And false otherwise.
	 */
	public abstract boolean isComponentEncoded();

	/**
	 * Returns the list of all variants of this component, or null if it is not a component with mutiple variants
	 */
	@Nullable
	public abstract Collection<IComponentReference> getPrphInitComponentVariants();

	/**
	 * Returns true if this component reference represent is a variant of another component.
	 */
	public abstract boolean isVariantOfAnotherComponent();

	/**
	 * Returns true if this component is probably an init variant of another component.
	 */
	public abstract boolean isProbablyInitVariantOfAnotherComponent();

	/**
	 * Display form built with REPOSITORY_NAME_UI_TEXT_SEPARATOR between repository and name.
	 */
	@NonNull
	public abstract String getRepositoryAndNameTextUI(final boolean withSlashInFrontOfRepositoryName);

	public abstract boolean isHigherVersionThan(@NonNull final String versionString);

	public abstract boolean isHigherVersionThan(@NonNull final IComponentReference compRef);

	/**
	 * Returns a list of all files that component consists of. Files are returned as sets.
	 *
	 * @see {@link #COMPONENT_PACKAGES_FILES_COMP_DIR_INDEX}
	 * @see {@link #COMPONENT_PACKAGES_FILES_SHARED_DATA_INDEX}
	 * @see {@link #COMPONENT_PACKAGES_FILES_INCLUDED_COMP_DIR_INDEX}
	 * @see {@link #COMPONENT_PACKAGES_FILES_LIST_SIZE}
	 *
	 * @param dbOnly
	 * @return list of file sets, indexed by the COMPONENT_PACKAGES_FILES_* constants
	 */
	@NonNull
	public abstract List<Set<String>> getComponentFiles(final boolean dbOnly);

	/**
	 * Null means the reference can be removed. Otherwise the result is a user-facing explanation.
	 */
	@Nullable
	public abstract String getReasonWhyNotRemovable();

	/**
	 * Returns false when removal fails.
	 */
	public abstract boolean removeFromRepository();
}
