/*
 * Pairs a CPU variant name with a component name, plus optional pin and package strings, and
 * passes every string through StringPool when it is built. The fields are never reassigned after
 * construction. getComponentReferences uses the component name to ask the application's component
 * repository center for processor component references.
 */
package com.lorridor.core.db.mcus;

import com.lorridor.core.PEApi;
import com.lorridor.core.repositories.IComponentReference;
import com.lorridor.core.repositories.IComponentRepository;
import com.lorridor.utils.NonNull;
import com.lorridor.utils.Nullable;
import com.lorridor.utils.lang.StringPool;

import java.util.Collection;

/**
 * MAIN CPU: This class holds information about variant name
 * and destination CPU bean
 * 
 *
 */
public class McuCpuVariant {

	@NonNull String variant;
	@NonNull String component;

	@Nullable
	private String pins;
	@Nullable
	private String packageName;

	/**
	 * component and variant go through StringPool.intern, while pins and packageName use
	 * internOrNull because either may be null.
	 */
	public McuCpuVariant(@NonNull String component, @NonNull String variant, @Nullable String pins, @Nullable String packageName) {
		this.component = StringPool.intern(component);
		this.variant = StringPool.intern(variant);
		this.pins = StringPool.internOrNull(pins);
		this.packageName = StringPool.internOrNull(packageName);
	}


	@NonNull
	public String getVariant() {
		return variant;
	}

	@NonNull
	public String getComponent() {
		return component;
	}

	/**
	 * Searches by this object's component name only, not the variant. The empty first argument and
	 * trailing null are passed unchanged, and preferredRepository may be null.
	 */
	@NonNull
	public Collection<IComponentReference> getComponentReferences( @Nullable IComponentRepository preferredRepository ){
		var compName = getComponent();
		return PEApi.getPEApplicationNonNull()
				.getComponentRepositoryCenter()
				.findProcessorComponentReferences( "", preferredRepository, compName, null );
	}

	@Nullable
	public String getPins() {
		return pins;
	}

	@Nullable
	public String getPackage() {
		return packageName;
	}

	@Override
	public String toString() {
		return "McuCpuVariant [variant=" + variant + ", component=" + component + ", pins=" + pins + ", packageName="
				+ packageName + "]";
	}

}
