package com.lorridor.core.repositories.internal;

import com.lorridor.core.IComponentHeader;
import com.lorridor.core.ISupportedDerivativesAndPeripheralsMask;
import com.lorridor.core.repositories.IComponentReference;
import com.lorridor.utils.NonNull;
import com.lorridor.utils.lang.CollectionsUtils;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**Class representing set of component headers. Header of this class is used for component for which there are
 more versions in repositories. */
public class MultipleBeanHeader implements IComponentHeader
{
	/**
	 * Headers keep insertion order. Most single-value getters delegate to the header at index 0,
	 * so the first added header acts as the representative of all variants.
	 */
	@NonNull private ArrayList<IComponentHeader> beanHeaders = new ArrayList<IComponentHeader>();
	private String typeUI;
	/**
	 * Returned by getOptions only when the count is not exactly one. With a single header, that
	 * header's own options are returned instead.
	 */
	@NonNull private HashMap<String, String> options = new HashMap<String, String>();

	/**Separator used to delimit sections in the text created by the method 'getDescription' */
	public @NonNull static final String DESCRIPTION_SEPARATOR = "; "; //$NON-NLS-1$

	public void addHeader(IComponentHeader header)
	{
		beanHeaders.add(header);
	}
	/**@return Collection of all headers. */
	public @NonNull Collection<IComponentHeader> getHeaders() {
		return beanHeaders;
	}
	/**@return The number of component headers stored in this object. */
	public int size()
	{
		return beanHeaders.size();
	}

	/**Method returns descriptions of components according to their version. Typically, each version in different repository contains text describing
	 * functionality of given component. However in some cases the description is identical. In such case, the description is depicted only once.
	 * Furthermore, variants of given component with identical description are presented as followed:
	 * <br>- if there is just one such variant then the variant is presented first and then colon ':' follows, e.g. rewritten description is in the form:
	 * <br>'VariantA[Options]: The driver supports two operation modes: polling and interrupt.'
	 * <br>- if there are more such variants then the first variant is followed again by colon ':' and next variants are simply separated by comma ',',
	 * e.g. rewritten description is in the form:        <br>
	 * 'VariantA[Options], VariantB[Options]: The driver supports two operation modes: polling and interrupt.'  <br>
	 * Note that inserted identifiers of variants can be quite long.
	 * */
	@Override public String getDescription() {
		// With exactly one header its description is returned unchanged, without any variant name
		// prefix.
		if (beanHeaders.size() == 1){
			return beanHeaders.get(0).getDescription();
		}//if
		StringBuilder resultDescr = null;
		// Tracks headers already placed in the output so a later header with an equal description
		// is not printed a second time.
		Set<IComponentHeader> processedHeaders = new HashSet<IComponentHeader>();

		for(IComponentHeader compHeader : beanHeaders){

			// The header is marked processed before its null check. A header without a description
			// is therefore skipped both here and in the inner scan.
			if (!processedHeaders.add(compHeader)){
				continue; // this component was processed
			}//if
			ArrayList<String> components = new ArrayList<String>();
			components.add(compHeader.getName()); // name of component is added to the list
			String compDescription = compHeader.getDescription();
			if (compDescription == null){
				continue; // this component has no description
			}//if
			// we are processing now component with non-empty description:

			for(IComponentHeader otherHeader : beanHeaders){ // looking for other components with equal description
				// Only unprocessed headers are considered, so each header's name appears in at
				// most one group. The outer header is already in the set and is not added twice.
				if (!processedHeaders.contains(otherHeader) && compDescription.equals(otherHeader.getDescription())){
					components.add(otherHeader.getName());
					processedHeaders.add(otherHeader);
				}//if
			}//for

			// The first group that covers every header prints its text without names. For example,
			// three headers with one equal description yield just that description.
			if (resultDescr == null){
				resultDescr = new StringBuilder(1024);
				if (beanHeaders.size() == components.size()){
					// This test runs only for the first group. A later group can never include all
					// headers, because the first group already claimed at least one.
					components = null; // it means that all components have this description so there is no reason to enumerate them
				}//if
			}else {
				// Groups are joined as, for example, "A: text1; B, C: text2".
				resultDescr.append(DESCRIPTION_SEPARATOR);
			}//else

			if (components != null){
				resultDescr.append(CollectionsUtils.formatList(components, ", ", null)); //$NON-NLS-1$
				resultDescr.append(": "); //$NON-NLS-1$
			}//if
			resultDescr.append(compDescription);
		}//for

		// The result is null when there are no headers, or when every header has a null
		// description.
		return resultDescr == null ? null : resultDescr.toString();
	}
	/** This method assumes, that all headers of variant of the same component have the same type. */
	@Override public String getType() {
		// Asserts on the empty case. With assertions disabled it returns an empty string.
		if (beanHeaders.size() == 0) {
			assert false;
			return ""; //$NON-NLS-1$
		}
		return beanHeaders.get(0).getType();
	}
	/** The method return type of component header for particular processor family, to provide correct icon drawing. */
	@Override public String getType(String family) {
		String result;
		if (beanHeaders.size()==0) return null;
		for (IComponentHeader header:beanHeaders){
			// Looks for a header whose type equals the UI type joined to the family with "_",
			// ignoring case. When none matches, the first header's type is returned.
			if (header.getType().equalsIgnoreCase(typeUI+"_"+family)) { //$NON-NLS-1$
				return header.getType();
			}
		}
		result=beanHeaders.get(0).getType();
		return result;
	}
	/**Bean is CPU bean when it defines CPU beans header files. The method assumes, that all headers of variant hold the same value, so the method
	 * returns value of this attribute based on first header. */
	@Override public boolean isCpuBean() {
		if (beanHeaders.size()==0) return false;
		return beanHeaders.get(0).isCpuBean();
	}

	/** type as may be displayed at UI.**/
	public void setTypeUI(String typeUI) {
	    this.typeUI=typeUI;
    }
	@Override public String getTypeForUI(){
	    return this.typeUI;
    }
	@Override public String getBaseComponentRepository() {
		if (beanHeaders.size() == 0) return null;
		return beanHeaders.get(0).getBaseComponentRepository();
	}
	@Override public boolean isTemplate() {
		if (beanHeaders.size()==0) return false;
		return beanHeaders.get(0).isTemplate();
	}
	@Override public boolean isDemoDriver() {
		if (beanHeaders.size()==0) return false;
		return beanHeaders.get(0).isDemoDriver();
	}
	@Override public boolean isFilterableByProcessor() {
		if (beanHeaders.size()==0) return false;
		return beanHeaders.get(0).isFilterableByProcessor();
	}
	@Override public String getRequestedType() {
		if (beanHeaders.size() == 0) return null;
		return beanHeaders.get(0).getRequestedType();
	}
	@Override public String getCategory() {
		// A fixed default category is returned when no header has been added.
		if (beanHeaders.size() == 0) return "Software-User Components"; //$NON-NLS-1$
		return beanHeaders.get(0).getCategory();
	}
	@Override public Object getAttribute(String attributeName) {
		return null;
	}
	@Override public String getIcon() {
		if (beanHeaders.size() == 0) return null;
		return beanHeaders.get(0).getIcon();
	}
	@Override public HashMap<String, String> getOptions() {
		if (beanHeaders.size() == 1){
			return beanHeaders.get(0).getOptions();
		} else {
			// With zero or several headers, the options assigned through setOptions are returned.
			// The map starts empty.
			return options;
		}//else
	}
	@Override public void setOptions(HashMap<String, String> options) {
		this.options = options;
	}
	@Override public boolean isForSharingOnly() {
		return false;
	}
	@Override public String getLevel() {
		if (beanHeaders.size() == 0) return null;
		return beanHeaders.get(0).getLevel();
	}
	/** Name of this header */
	@Override public String getName() {
		if (beanHeaders.size() == 0) return null;
		return beanHeaders.get(0).getName();
	}
	@Override public String getAuthor() {
		if (beanHeaders.size() == 0) return null;
		return beanHeaders.get(0).getAuthor();
	}
	@Override public String toString() {
		return MessageFormat.format("Header: Type={0}, Name={1}, Count={2}, list=[{3}]", getRequestedType(), getName(), beanHeaders.size(), beanHeaders); //$NON-NLS-1$
	}
	@Override public List<String> getArrayOption(String key) {
		if (beanHeaders.size() == 0) {
			assert false;
			return CollectionsUtils.emptyList();
		}
		return beanHeaders.get(0).getArrayOption(key);
	}
	/**
	 * A merged header has no single modification time, so it reports -1.
	 */
	@Override public long getLastModified() {
		return -1;
	}
	@Override public String getUUID() {
		if (beanHeaders.size() == 0) return null;
		return beanHeaders.get(0).getUUID();
	}
	/** @return UUID or type of this component. */
	@Override public String getUUIDorType() {
		// Falls back to the type when the first header has no UUID, and to an empty string when
		// both are null. It never returns null.
		String result = getUUID();
		if (result==null){
			result = getType();
			if (result==null){
				return ""; //$NON-NLS-1$
			}//if
		}//if
		return result;
	}
	/** @return <tt>true</tt> if this is peripheral initialization component, that means, when there is name defined in the beans header: 'Level="Peripheral Initialization"'. */
	@Override public boolean isPeripheralInit() {
		// The comparison ignores case. A null level gives false.
		return "Peripheral Initialization".equalsIgnoreCase(getLevel()); //$NON-NLS-1$
	}
	@Override public boolean isSharedDriverSupported() {
		return false;
	}
	@Override public String getShortcut() {
		if (beanHeaders.size() == 0) {
			assert false;
			return ""; //$NON-NLS-1$
		}
		return beanHeaders.get(0).getShortcut();
	}
	@Override public String getOneBeanInstance() {
		if (beanHeaders.size() == 0) {
			assert false;
			return ""; //$NON-NLS-1$
		}
		return beanHeaders.get(0).getOneBeanInstance();
	}
	@Override public String getContainsPrphSettingsForCpu() {
		if (beanHeaders.size() == 0) {
			assert false;
			return ""; //$NON-NLS-1$
		}
		return beanHeaders.get(0).getContainsPrphSettingsForCpu();
	}
	@Override public String getDefaultLicence() {
		if (beanHeaders.size() == 0) {
			assert false;
			return ""; //$NON-NLS-1$
		}
		return beanHeaders.get(0).getDefaultLicence();
	}
	@Override public String getLicenceForCpu(String cpu, String family){
		if (beanHeaders.size() == 0) {
			assert false;
			return ""; //$NON-NLS-1$
		}
		return beanHeaders.get(0).getLicenceForCpu(cpu, family);
	}
	@Override public Collection<String> getCategories() {
		if (beanHeaders.size() == 0) {
			assert false;
			return CollectionsUtils.emptyList();
		}
		return beanHeaders.get(0).getCategories();
	}
	@Override public Collection<String> getTags() {
		if (beanHeaders.size() == 0) {
			assert false;
			return CollectionsUtils.emptyList();
		}
		return beanHeaders.get(0).getTags();
	}
	@Override public String getVersion() {
		if (beanHeaders.size() == 0) {
			assert false;
			return null;
		}
		return beanHeaders.get(0).getVersion();
	}
    @Override public Collection<ISupportedDerivativesAndPeripheralsMask> getSupportedDerivativesAndPeripherals(){
		// An unconditional assert marks this call as unexpected for merged headers. With
		// assertions off, it still delegates to the first header.
		assert false;
		if (beanHeaders.size() == 0) {
			assert false;
			return CollectionsUtils.emptyList();
		}
		return beanHeaders.get(0).getSupportedDerivativesAndPeripherals();
    }
	@Override public Collection<String> getSupportedDerivativeProcessors(){
		assert false;
		if (beanHeaders.size() == 0) {
			assert false;
			return CollectionsUtils.emptyList();
		}
		return beanHeaders.get(0).getSupportedDerivativeProcessors();
	}
	@Override public Collection<String> getSupportedDerivativeDependencyInterfaces() {
		assert false;
		if (beanHeaders.size() == 0) {
			assert false;
			return CollectionsUtils.emptyList();
		}
		return beanHeaders.get(0).getSupportedDerivativeDependencyInterfaces();
	}
	@Override public Collection<String> getSupportedCompilers() {
		assert false;
		if (beanHeaders.size() == 0) {
			assert false;
			return CollectionsUtils.emptyList();
		}
		return beanHeaders.get(0).getSupportedCompilers();
	}
	@Override public boolean containsInfoAboutSupportedDerivatives() {
		if (beanHeaders.size() == 0) {
			assert false;
			return false;
		}
		return beanHeaders.get(0).containsInfoAboutSupportedDerivatives();
	}
	@Override public String getOriginRepository() {
		if (beanHeaders.size() == 0) {
			assert false;
			return null;
		}
		return beanHeaders.get(0).getOriginRepository();
	}
	@Override public List<String> getSharedDataList() {
		assert false;
		if (beanHeaders.size() == 0) {
			assert false;
			return null;
		}
		return beanHeaders.get(0).getSharedDataList();
	}
	@Override public IComponentReference getComponentReference(){
		assert false;
		if (beanHeaders.size() == 0) {
			assert false;
			return null;
		}
		return beanHeaders.get(0).getComponentReference();
	}
}
