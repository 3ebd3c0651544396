/*
 * Stands in for a component that could not be resolved: it always reports itself as unsupported
 * and never as a template, and keeps the processor flag and UUID it was given. It can be built
 * over an explicit repository or over an UnsupportedComponentRepository chosen from a URL.
 * ensureUnsupportedComponent turns any non-template reference into this form.
 */
package com.lorridor.core.repositories.internal;

import com.lorridor.core.repositories.IComponentReference;
import com.lorridor.core.repositories.IComponentRepository;
import com.lorridor.utils.NonNull;
import com.lorridor.utils.Nullable;
import com.lorridor.utils.text.UtilsText;

/**
 *
 * Class for Component reference that does represent unknown component
 */
public class UnsupportedComponentReference extends AComponentReference {

	private final boolean isItProcessor;
	@NonNull
	private String componentUUID;

	/**
	 * A UNSUPPORTED_REPOSITORY will be used if repositoryUrl has empty value.
	 * Do not use it for templates; pass component uuid and component name
	 * NON-NULL.
	 */
	public UnsupportedComponentReference(@Nullable String repositoryUrl, @NonNull String componentName,
	    @NonNull String componentUUID, boolean isItProcessor) {
		// An empty or null URL shares the single UNSUPPORTED_REPOSITORY instance; any other URL
		// gets its own repository object.
		super(UtilsText.isEmpty(repositoryUrl) ? UnsupportedComponentRepository.UNSUPPORTED_REPOSITORY :
		          new UnsupportedComponentRepository(repositoryUrl),
		  componentName);
		this.isItProcessor = isItProcessor;
		this.componentUUID = componentUUID;
	}

	public UnsupportedComponentReference(@NonNull IComponentRepository repository, @NonNull String componentName,
	    @NonNull String componentUUID, boolean isItProcessor) {
		super(repository, componentName);
		this.isItProcessor = isItProcessor;
		this.componentUUID = componentUUID;
	}

	@Override
	public boolean isProcessor() {
		return isItProcessor;
	}

	@Override
	public boolean isTemplate() {
		return false;
	}

	@Override
	public boolean isUnsupported() {
		return true;
	}

	@Override
	public String getUUIDorName() {
		// A reference built without a UUID is identified by its name instead.
		return UtilsText.isEmpty(componentUUID) ? getName() : componentUUID;
	}

	@NonNull
	public static IComponentReference ensureUnsupportedComponent(@NonNull IComponentReference compRef) {
		if (compRef.isUnsupported()) {
			return compRef;
		}
		assert compRef.isTemplate() == false;
		// An empty UUID is passed when the source has none assigned, because its getUUIDorName
		// would then return the name, and storing that as a UUID would make the copy claim an
		// assigned UUID.
		return new UnsupportedComponentReference(compRef.getRepository(), compRef.getName(),
		  compRef.isAssignedUUID() ? compRef.getUUIDorName() : "", compRef.isProcessor());
	}

	@Override
	public boolean isAssignedUUID() {
		// Counts as assigned if the superclass sees a UUID or a non-empty UUID was stored here.
		boolean res = super.isAssignedUUID();
		if (!res) {
			res = !UtilsText.isEmpty(componentUUID);
		}
		return res;
	}
}
