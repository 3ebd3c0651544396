/*
 * A package collection that adds packages through its superclass, then flags each one as a
 * shared-repository package; both constructors pass straight to the superclass.
 */
package com.lorridor.packages;

import com.lorridor.utils.NonNull;
import com.lorridor.utils.Nullable;

public class PackagesForSharedRepositories extends PackagesImpl {

    public PackagesForSharedRepositories(@NonNull String rootDirectory,
            @Nullable String[] directories) {
        super(rootDirectory, directories);
    }

    public PackagesForSharedRepositories() {
        super();
    }

    @Override
    public synchronized void addPackage(IPackageAPI pak) {
        super.addPackage(pak);
        // Only PackageBase instances can carry the flag; other package types stay added but
        // unflagged.
        if (pak instanceof PackageBase) {
            PackageBase packageBase = (PackageBase) pak;
            packageBase.setSharedRepository(true);
        } else {
            assert false;
        }
    }

}
