package com.lorridor.core.repositories;

import com.lorridor.core.PEApi;
import com.lorridor.core.repositories.internal.UnsupportedComponentReference;
import com.lorridor.utils.NonNull;
import com.lorridor.utils.Nullable;
import com.lorridor.utils.lang.CollectionsUtils;

import java.util.Collection;

/**
 * Static factory for component references built from legacy project data. Every lookup that finds
 * no match falls back to an unsupported reference, so callers never receive null.
 */
public class ComponentReferenceFactory {

	// =================================================================================================
	//	INTERFACE ComponentReferenceFactory
	// =================================================================================================

	/**
	 * Creates a new {@link IComponentReference} for the specified old style project service reference.
	 * <p>
	 * WARNING: DEPRECATED!
	 * Do not use this any more. This is present for backward compatibility only. Originally the <compType> entry
	 * in the project file (<Component uuid="{CC5C9EED-0274-11D7-8052-00039329878E}" compType="pe_core_cpu_HCS12(A)_MC9S12XDP512">
	 * identified a processor component without using UUID. This method constructs a processor component reference
	 * from such a <compType> entry.
	 *
	 * @param	compType	old style <compType> project value ( pe_core_cpu_HCS12(A)_MC9S12XDP512 )
	 */
	@Deprecated
	@NonNull
	public static final IComponentReference convertCompTypeToProcessorReference(@NonNull final String compType) {
		
		// Only the first match is used when several components share the legacy name. The one
		// picked depends on the collection's iteration order.
		final Collection<IComponentReference> compRefs = PEApi.getPEApplicationNonNull().getComponentRepositoryCenter().findProcessorComponentsByNameForBackwardCompatibility(compType);
		if (compRefs.size() > 0) {

			final IComponentReference compRef = CollectionsUtils.first(compRefs);
			// A first match of the wrong kind is not skipped in favour of later matches. The
			// result falls straight through to an unsupported reference.
			if (compRef.isProcessor()) {
				
				return compRef;
			}
		}
		
		// With no repository URL, the legacy name doubles as the UUID. This keeps the unsupported
		// reference identifiable by the same text the project file held.
		return createUnsupportedComponentReference(null, compType, compType, true);
	}

	/**
	 * Creates a new {@link IComponentReference} for the specified old style project service reference.
	 * <p>
	 * WARNING: DEPRECATED!
	 * This should not be used any more. This is preserved for backward compatibility only. Originally the <compType> entry
	 * in the project file (<sui id="..." uuid="{F76633A9-8A5C-4FD8-95DF-1FCE7A547CDF}" compType="MC9S12XDX256_SSD1303_ISR">
	 * identified component without including UUID. This method constructs a component reference from such a
	 * <compType> entry.
	 *
	 * @param	compType	old style <compType> project value ( MC9S12XDX256_SSD1303_ISR ) and equivalent
	 */
	@Deprecated
	@NonNull
	public static IComponentReference convertCompTypeToNonProcessorReference(@NonNull final String compType) {
		
		final Collection<IComponentReference> compRefs = PEApi.getPEApplicationNonNull().getComponentRepositoryCenter().findNonProcessorComponentsByNameForBackwardCompatibility(compType);
		if (compRefs.size() > 0) {

			final IComponentReference compRef = CollectionsUtils.first(compRefs);
			// Mirror of the processor variant: a processor found first still yields an unsupported
			// non-processor reference.
			if (!compRef.isProcessor()) {
				
				return compRef;
			}				
		}
		
		return createUnsupportedComponentReference(null, compType, compType, false);
	}

	/**
	 * No lookup is done here. The result is always a new unsupported reference carrying the given
	 * flag.
	 */
	@NonNull
	public static IComponentReference createUnsupportedComponentReference(@Nullable final String repositoryUrl, @NonNull final String compName,
			@NonNull final String compUUID, final boolean isItProcessor) {
		
		return new UnsupportedComponentReference(repositoryUrl, compName, compUUID, isItProcessor);
	}
	
	/**
	 * Builds a message suffix naming where a repository lives. A null repository yields an empty
	 * string, so callers can append it unconditionally.
	 */
	@NonNull
	public static String getSourceDirectory(@Nullable final IComponentRepository repository) {
		
		if (repository == null) {
			
			return "";
		}

		// getLocalPath may be null, and StringBuilder then appends the text "null".
		return new StringBuilder(" from directory ").append(repository.getLocalPath()).toString();
	}
}
