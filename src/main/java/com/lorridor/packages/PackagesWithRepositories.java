/*
 * Builds the package list for a lookup from this object's own packages plus packages supplied
 * through a filter's component repository. getPackagesCopy ignores requiredPath for the local
 * packages and copies all of them. If the filter names a repository whose descriptor allows
 * shared-files access, packages based in the system directory are swapped for the shared
 * repository's packages, and then the repository's own packages are added. A filter that is also
 * an IPackageProvider adds its packages last. isNeededFiltering also asks each repository of the
 * center, and setSharedRepositoryPackage must be called at most once before lookups that need
 * shared packages.
 */
package com.lorridor.packages;

import com.lorridor.configuration.PEConfiguration;
import com.lorridor.core.repositories.IComponentRepository;
import com.lorridor.core.repositories.IComponentRepositoryCenter;
import com.lorridor.utils.NonNull;
import com.lorridor.utils.Nullable;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * Extension of {@link PackagesImpl} to include the usage of component repository.
 *
 */
public class PackagesWithRepositories extends PackagesImpl {

	private IComponentRepositoryCenter repositoryCenter;

        @Nullable
        private IPackageAPI2 sharedRepositoryPackages;

        /**
         * The repository center is only consulted by isNeededFiltering, not by getPackagesCopy.
         */
        public PackagesWithRepositories(IComponentRepositoryCenter repositoryCenter) {
            this.repositoryCenter = repositoryCenter;
        }

        @Override
        public synchronized IPackageAPI[] getPackagesCopy(Object packageFilter, String requiredPath){
	        // A HashSet is used so a package reachable both locally and through a repository or
	        // provider appears only once in the returned array.
	        Set<IPackageAPI> packagesCopy = new HashSet<IPackageAPI>();

	        // we also need repository package so get all of them
	        for(Set<IPackageAPI> packagesList : packages.values()){
	                packagesCopy.addAll(packagesList);
	        }

	        // With a null filter the result is just every local package, with no repository
	        // packages.
	        if(packageFilter != null) {
	                IPackageFilter filter = getPackageFilter(packageFilter);
	                if (filter != null) {
	                        IComponentRepository repository = filter.getComponentRepository();
	                        if( repository != null ) {

                                    if(repository.getDescriptor().isSharedFilesPackageAccessible()) {
                                        // packages located in the system directory are replaced
                                        // by the shared repository packages
                                        IPackageAPI[] packagesArr = packagesCopy.toArray(new IPackageAPI[0]);
                                        for(IPackageAPI pack : packagesArr) {
                                            // Matching compares the whole base directory string
                                            // with the system directory, so packages in its
                                            // subdirectories are not removed.
                                            if(PEConfiguration.SystemDirectory.equals(pack.getPackageBaseDirLocation())) {
                                                packagesCopy.remove(pack);
                                            }
                                        }
                                        // now add the shared repository packages, if set
                                        if(sharedRepositoryPackages != null) {
                                            // The shared packages are asked with the same filter
                                            // and path, so path narrowing happens inside them
                                            // rather than here.
                                            packagesCopy.addAll(Arrays.asList(sharedRepositoryPackages.getPackagesCopy(packageFilter, requiredPath)));
                                        }
                                    }
	                                // now add the repository packages themselves
	                                IPackageAPI2 repoPackages = repository.getPackages();
	                                if( repoPackages != null ) {
	                                        packagesCopy.addAll(Arrays.asList(repoPackages.getPackagesCopy(packageFilter, requiredPath)));
	                                }
	                        }

	                        if (filter instanceof IPackageProvider) {
	                                IPackageProvider pkgProvider = (IPackageProvider)filter;

	                                // also add its particular packages
	                                packagesCopy.addAll(pkgProvider.getPackages());
	                        }
	                }
	        }

	        return packagesCopy.toArray(new IPackageAPI[packagesCopy.size()]);
	}

        @Override
        public boolean isNeededFiltering() {
            if(super.isNeededFiltering()) {
                return true;
            }

            // Any one repository whose packages need filtering makes the whole set need filtering;
            // repositories without packages are skipped.
            Collection<IComponentRepository> repositories = repositoryCenter.getRepositories();
            for(IComponentRepository repository :repositories) {
                IPackageAPI2 repoPackages = repository.getPackages();
                if(repoPackages != null) {
                    if(repoPackages.isNeededFiltering()) {
                        return true;
                    }
                }
            }

            return false;
        }

        public void setSharedRepositoryPackage(@NonNull IPackageAPI2 repoPackages) {
            // The assert only fires when assertions are enabled; otherwise a second call replaces
            // the earlier shared packages.
            assert sharedRepositoryPackages == null;

            this.sharedRepositoryPackages = repoPackages;
        }
}
