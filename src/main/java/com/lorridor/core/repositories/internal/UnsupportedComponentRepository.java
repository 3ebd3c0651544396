/*
 * Acts as an empty, read-only placeholder repository for components that cannot be resolved: the
 * listing methods return empty collections, the lookups by UUID or name return null, and copying
 * or cache updates report false. The only per-instance state is an optional URL, which feeds
 * getURL, getLocalPath and the descriptor; without one a fixed placeholder URL is used.
 * UnsupportedComponentReference picks the shared UNSUPPORTED_REPOSITORY or a new instance
 * depending on whether it has a URL.
 */
package com.lorridor.core.repositories.internal;

import com.lorridor.configuration.repositories.ComponentRepositoriesConfiguration;
import com.lorridor.configuration.repositories.IComponentRepositoryDescriptor;
import com.lorridor.configuration.repositories.LocalComponentRepositoryDescriptor;
import com.lorridor.core.internal.ComponentHeaderCacheProvider;
import com.lorridor.core.repositories.IComponentReference;
import com.lorridor.core.repositories.IComponentRepository;
import com.lorridor.core.repositories.IPExProjectTemplate;
import com.lorridor.core.repositories.ITemplateReference;
import com.lorridor.packages.IPackageAPI2;
import com.lorridor.packages.IPackageFilter;
import com.lorridor.packages.NullPackageFilter;
import com.lorridor.utils.Nullable;
import com.lorridor.utils.lang.CollectionsUtils;
import com.lorridor.utils.text.UtilsText;

import java.util.Collection;
import java.util.List;

public class UnsupportedComponentRepository implements IComponentRepository {

	// shared instance without URL
	public final static UnsupportedComponentRepository UNSUPPORTED_REPOSITORY = new UnsupportedComponentRepository(
	  null);
	/**
	 * Null means no URL; the constructor turns empty strings into null, so getURL only has to test
	 * for null.
	 */
	@Nullable
	String repositoryUrl = null;

	public UnsupportedComponentRepository(@Nullable String repositoryUrl) {
		// Both null and an empty string store null; any non-empty string is kept unchanged.
		this.repositoryUrl = UtilsText.isEmpty(repositoryUrl) ? null : repositoryUrl;
	}

	@Override
	public String getName() {
		return "Unsupported";
	}

	@Override
  public String getURL() {
		if (repositoryUrl == null) {
			// Placeholder returned when no real location is known; getLocalPath and getDescriptor
			// pass it on.
			return "file://<?#_unsupported_#?>";
		} else {
			return repositoryUrl;
		}
	}

	@Override
	public String getId() {
		return "unsupported";
	}

	@Override
	public String getLocalPath() {
		// The local path is the URL string itself, not a converted file path.
		return getURL();
	}

	@Override
	public String getCacheBaseDir() {
		return null;
	}

	@Override
	public boolean isReadOnly() {
		return true;
	}

	@Override
	public IComponentRepositoryDescriptor getDescriptor() {
		// A new descriptor is built on every call from this repository's name, URL and id, and it
		// is marked disabled before being returned.
		LocalComponentRepositoryDescriptor loc = new LocalComponentRepositoryDescriptor(getName(), this.getURL(),
		    getId(), true, true, true);
		loc.setEnabled(false);
		return loc;
	}

	@Override
	public ComponentHeaderCacheProvider getComponentHeaderCacheProvider() {
		return null;
	}

	@Override
	public Collection<IComponentReference> getNonProcessorComponents() {
		return CollectionsUtils.emptyList();
	}

	@Override
	public Collection<IComponentReference> getProcessorComponents() {
		return CollectionsUtils.emptyList();
	}

	@Override
	public Collection<ITemplateReference> getNonProcessorTemplates() {
		return CollectionsUtils.emptyList();
	}

	@Override
	public Collection<ITemplateReference> getProcessorTemplates() {
		return CollectionsUtils.emptyList();
	}

	@Override
	public Collection<IPExProjectTemplate> getPExTemplates() {
		return CollectionsUtils.emptyList();
	}

	@Override
	public Collection<IPExProjectTemplate> getPExBoardConfigurations() {
		return CollectionsUtils.emptyList();
	}

	@Override
	public IComponentReference findComponentByUUID(String componentUUID) {
		return null;
	}

	@Override
	public IComponentReference findNonProcessorComponentByUUID(String componentUUID) {
		return null;
	}

	@Override
	public IComponentReference findProcessorComponentByUUID(String componentUUID) {
		return null;
	}

	@Override
	public IComponentReference getNonProcessorComponentByName(String componentName) {
		return null;
	}

	@Override
	public Collection<IComponentReference> getNonProcessorComponentVariantsByName(String componentName) {
		// Unlike the other collection getters this returns null rather than an empty collection,
		// so callers must check for null.
		return null;
	}

	@Override
	public IComponentReference getProcessorComponentByName(String componentName) {
		return null;
	}

	@Override
	public ITemplateReference getNonProcessorTemplateByName(String componentName) {
		return null;
	}

	@Override
	public ITemplateReference getProcessorTemplateByName(String componentName) {
		return null;
	}

	@Override
	public ITemplateReference getNonProcessorTemplateForInheritance(String relFileName) {
		return null;
	}

	@Override
	public IComponentReference getAnyComponentByName(String componentName) {
		return null;
	}

	@Override
	public IPackageAPI2 getPackages() {
		return null;
	}

	@Override
	public IPackageFilter getPackageFilter() {
		// Returns the shared system-files filter rather than null.
		return NullPackageFilter.SYSTEM_FILES_PACKAGE_FILTER;
	}

	@Override
	public boolean copyComponentsToRepository(List<IComponentReference> componentsToCopy) {
		// Reports that nothing was copied; the repository is read-only.
		return false;
	}

	@Override
	public boolean updateCache(ComponentRepositoriesConfiguration.RepositoryChangeType changeType, String componentName) {
		// Reports that no cache was changed.
		return false;
	}

	@Override
	public Collection<IComponentReference> getMultipleBeanReferences() {
		return CollectionsUtils.emptyList();
	}

	/**
	 * Has no effect.
	 */
	@Override
  public void removeRepositoryFromDisk() {
	}

}
