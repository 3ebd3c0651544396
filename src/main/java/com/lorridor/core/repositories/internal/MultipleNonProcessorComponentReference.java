/*
 * Represents a component that exists in several variants within one repository and presents them
 * as a single reference. The variant list is looked up in the repository by this reference's name
 * on first use and then cached. getComponentHeader wraps the variants' headers in one
 * MultipleBeanHeader, while removal and the removability check are applied to every variant and
 * their results combined. Two such references are equal when they share the same repository
 * instance and name.
 */
package com.lorridor.core.repositories.internal;

import com.lorridor.core.IComponentHeader;
import com.lorridor.core.repositories.IComponentReference;
import com.lorridor.core.repositories.IComponentRepository;
import com.lorridor.debug.Logging;
import com.lorridor.utils.Nullable;
import com.lorridor.utils.text.UtilsText;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

/**Component reference that contains list of IComponentReferences (variants of the same component). */
public class MultipleNonProcessorComponentReference extends NonProcessorComponentReference {

	/**List of all variants of this component. */
	private @Nullable Collection<IComponentReference> prphInitComponentVariants;

	/**Creates new component reference for the repository. */
	public MultipleNonProcessorComponentReference(IComponentRepository repository, String componentName) {
		super(repository, componentName);
	}
	/** Returns UUID or Name*/
	@Override public String getUUIDorName() {
		return getName();
	}
	/** This reference has always no UUID assigned. */
	@Override public boolean isAssignedUUID() {
		return false;
	}
	@Override public boolean equals(@Nullable Object obj) {
		if (obj == null){
			return false;
		}//if
		if (!(obj instanceof MultipleNonProcessorComponentReference)){
			return false;
		}//if
		MultipleNonProcessorComponentReference compRef = (MultipleNonProcessorComponentReference)obj;
		// Repositories are compared by reference, so equal-looking repository objects that are
		// distinct instances make the references unequal.
		if (compRef.getRepository() != this.getRepository()){
			return false;
		}//if
		return compRef.getName().equals(this.getName());
	}
	/** Returns true if this component reference matches 'requiredUUID'.
	 * @param requiredUUID UUID to be compared.
	 * @return true if here is matching. */
	@Override public boolean matchesUUID(String requiredUUID) {
		assert false;
		return false;
	}
	@Override public IComponentHeader getComponentHeader(){
		// The merged header is built once and cached in the inherited field, so variants added to
		// the repository later are not reflected in it.
		if (this.componentHeader != null){
			return componentHeader;
		}//if
		Collection<IComponentReference> compVariants = getPrphInitComponentVariants();
		if (compVariants != null){
			componentHeader = new MultipleBeanHeader();
			((MultipleBeanHeader)componentHeader).setTypeUI(getName());
			for(IComponentReference comp : compVariants){
				// Variants whose header is null are skipped, so the merged header can hold fewer
				// headers than there are variants.
				IComponentHeader header = comp.getComponentHeader();
				if (header != null){
					((MultipleBeanHeader)componentHeader).addHeader(header);
				}//if
			}//for
		} else {
			// With no variant list the cached field is still null here, so null is returned.
			assert false;
		}//else
		return componentHeader;
	}
	/** Returns true if the component is saved as Encoded component. */
	@Override public boolean isComponentEncoded() {
		Collection<IComponentReference> compVariants = getPrphInitComponentVariants();
		// Any single encoded variant makes the whole merged component count as encoded; a null or
		// empty variant list gives false.
		if (compVariants != null){
			for(IComponentReference comp : compVariants){
				if (comp.isComponentEncoded()){
					return true;
				}//if
			}//for
		}//if
		return false;
	}
	@Override public Collection<IComponentReference> getPrphInitComponentVariants(){
		// Only a non-null result is cached; if the repository returns null, the lookup is repeated
		// on every call.
		if (prphInitComponentVariants == null){
			prphInitComponentVariants = getRepository().getNonProcessorComponentVariantsByName(getName());
		}//if
		return prphInitComponentVariants;
	}
	@Override public boolean isVariantOfAnotherComponent() {
		return false;
	}
	@Override public boolean isHigherVersionThan(String version) {
		assert false;
		return false;
	}
	@Override public boolean isHigherVersionThan(IComponentReference compRef) {
		assert false;
		return false;
	}
	@Override public List<Set<String>> getComponentFiles(boolean includeSharedItems) {
		assert false;
		return new ArrayList<Set<String>>(0);
	}
	@Override public String getReasonWhyNotRemovable(){
		Collection<IComponentReference> variants = getPrphInitComponentVariants();
		if (variants != null && !variants.isEmpty()){
			StringBuilder result = new StringBuilder();

			// Each non-null reason goes on its own line after the formatted heading, and null is
			// returned when no variant reports a reason.
			for(IComponentReference variant : variants){
				String reason = variant.getReasonWhyNotRemovable();
				if (reason != null){
					result.append(UtilsText.platformEOL + reason);
				}//if
			}//for
			if (result.length() > 0){
				return MessageFormat.format(Messages.MultipleNonProcessorComponentReference_MergedComponentCanNotBeDeleted_Reasons, getRepositoryAndNameTextUI(true)) + result.toString();
			}//if
			return null;
		} else {
			// A merged reference without variants is always reported as not removable.
			assert false;
			return MessageFormat.format(Messages.MultipleNonProcessorComponentReference_MergedComponentCanNotBeDeleted_NoVariants, getRepositoryAndNameTextUI(true));
		}//else
	}
	@Override public boolean removeFromRepository(){
		boolean result = true;
		Collection<IComponentReference> variants = getPrphInitComponentVariants();
		if (variants != null && !variants.isEmpty()){
			// 'result' stays true only if all removals are successful:
			for(IComponentReference variant : variants){
				// The call comes before '&& result' so every variant is still removed after an
				// earlier failure; e.g. with three variants where the first fails, the second and
				// third are still removed and the final result is false.
				result = variant.removeFromRepository() && result;
			}//for
			if (!result){
				Logging.logConsole(UtilsText.safeString(MessageFormat.format(Messages.MultipleNonProcessorComponentReference_MergedComponentNotDeleted_Above, getRepositoryAndNameTextUI(true))), "com.freescale.lorridor.core"); //$NON-NLS-1$
			}//if
		} else {
			assert false;
			// Without variants nothing can be removed, so the removal is reported as failed and
			// logged.
			result = false;
			Logging.logConsole(UtilsText.safeString(MessageFormat.format(Messages.MultipleNonProcessorComponentReference_MergedComponentNotDeleted_NoVariants, getRepositoryAndNameTextUI(true))), "com.freescale.lorridor.core"); //$NON-NLS-1$
		}//else
		return result;
	}
}
