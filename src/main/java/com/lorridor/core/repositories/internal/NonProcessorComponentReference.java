package com.lorridor.core.repositories.internal;

import com.lorridor.core.ComponentVariants;
import com.lorridor.core.IComponentHeader;
import com.lorridor.core.repositories.IComponentReference;
import com.lorridor.core.repositories.IComponentRepository;

import java.util.Collection;

/**
 * Class representing reference to non-processor component in PE component repository.
 */
public class NonProcessorComponentReference extends AComponentReference
{
	public NonProcessorComponentReference(IComponentRepository repository, String name){
		super(repository, name);
	}
	@Override public boolean isProcessor() {
		return false; // definitely not a processor
	}
	@Override public boolean isTemplate() {
		return false; // this component can not be a template
	}
	@Override public Collection<IComponentReference> getPrphInitComponentVariants(){
		return null;
	}
	@Override public boolean isVariantOfAnotherComponent(){
		String variant = ComponentVariants.getVariantFromComponentTypeName(getName());
		// A supported variant suffix in the name is not enough on its own. The component must also
		// be a peripheral initialization component, which needs its header to be loaded.
		if (!variant.isEmpty() && ComponentVariants.isItSupportedPrphInitCompVariant(variant)){
			// there is variant in name of this component, additional check is needed because in initialization bean:
			IComponentHeader compHeader = getComponentHeader();
			if (compHeader != null && compHeader.isPeripheralInit()){
				return true;
			}//if
		}//if
		return false;
	}
	@Override public boolean isProbablyInitVariantOfAnotherComponent(){
		// This check uses only the name, so it never loads the header, unlike
		// isVariantOfAnotherComponent.
		if (!getName().startsWith("Init_")){ //$NON-NLS-1$
			return false; // only peripheral initialization components are candidates
		}// if
		String variant = ComponentVariants.getVariantFromComponentTypeName(getName());
		if (!variant.isEmpty() && ComponentVariants.isItSupportedPrphInitCompVariant(variant)){
			// there is definitelly variant in name of this component:
			return true;
		}//if
		return false;
	}
}
