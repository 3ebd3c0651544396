/*
 * Presents the files of an Eclipse project as a package, so names are resolved relative to the
 * project through getFile and getFolder. Missing files give a null stream, a timestamp of 0 or a
 * size of -1 instead of an exception. The package never counts as specific, so it is valid for any
 * ids, and its priority is Long.MAX_VALUE. Equality depends only on the project, while the hash
 * also mixes in the priority.
 */
package com.lorridor.packages;

import com.lorridor.pefiles.IPEFile;
import com.lorridor.pefiles.PEFileAbstract;
import com.lorridor.utils.NonNull;
import com.lorridor.utils.Nullable;
import com.lorridor.utils.files.UtilsFile;
import com.lorridor.utils.text.UtilsText;

import java.io.File;
import java.io.FilenameFilter;
import java.io.InputStream;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;

public class ProjectPackage extends PackageBase {
	/** The Eclipse project the files are searched in */
	@NonNull
	private IProject project;

	/** Package priority of the project package */
    private long packagePriority = Long.MAX_VALUE;

	/**
	 * Constructor - initialisation.
	 *
	 * @param project The Eclipse project the files are searched in
	 */
	public ProjectPackage(@NonNull IProject project) {
		this.project = project;
	}

	@Override
	public byte[] getFile(String fileName) {
		assert false; // not implemented for this
		return null;
	}

	@Override
	public InputStream getFileAsStream(String fileName) {
		// The caller owns the returned stream and must close it; it is null when the file is
		// missing or reading fails.
		InputStream content = null;
		try {
			IFile file = project.getFile(fileName);
			if( fileExists(fileName)) {
				content = file.getContents();
			}
		} catch (CoreException e) {
			// A CoreException is printed and swallowed, so callers only see a null result.
			e.printStackTrace();
		}

		return content;
	}

	@Override
	public boolean fileExists(String fileName) {
		IFile file = project.getFile(fileName);
		return file != null ? file.exists(): false;
	}

	@Override
	public long lastModified(String fileName) {
		IFile file = project.getFile(fileName);
		if( fileExists(fileName)) {
			return file.getLocalTimeStamp();
		}
		return 0;
	}

        @Override
        public long fileSize(String fileName) {
            if(fileExists(fileName)) {
                IFile ifile = project.getFile(fileName);
                // The size comes from the file's raw location on disk, because the workspace
                // handle does not give a length directly.
                java.io.File file = ifile.getRawLocation().makeAbsolute().toFile();
                return file.length();
            } else {
                return -1;
            }
        }

	@Override
	public Set<String> getAllFiles(String relativeDir) {
		String dirRegExpr = !UtilsText.isEmpty(relativeDir) ?  relativeDir + "*" :"";
		Collection<String> col = UtilsFile.getAllFilesInProject(project, dirRegExpr+".*", false);
		Set<String> ret = new HashSet<String>();
		ret.addAll(col);
		return ret;
	}

	@Override
	public IPEFile[] listFiles(String relativePath, FilenameFilter filter) {
		Vector<IPEFile> results  = new Vector<IPEFile>();

		// A null path returns null rather than an empty array.
		if(  relativePath != null) {
			Collection<String> col = UtilsFile.getAllFilesInProjectFolder(project, relativePath, ".*", false);
			for(String file: col ){
				if( file != null ) {
					// Each project file path becomes a PEPackageFile owned by this package, and
					// the filter is applied afterwards by doFiltering.
					PEPackageFile pakFile = new PEPackageFile(file, this);
					results.add(pakFile);
				}
			}

			return PEFileAbstract.doFiltering(results.toArray(new IPEFile[results.size()])  , filter);
		}

		return null;
	}

	@Override
	public boolean isDirectory(String fileName) {
		return directoryExists(fileName);
	}

        /**
         * Project is not a specific package.
         * @see IPackage#isSpecificPackage()
         */
        @Override
        public boolean isSpecificPackage() {
            return false;
        }

        /**
         * Always returns {@code true}, since this package is not specific.
         *
         * @see IPackage#isSpecificPackageValid(String[])
         */
        @Override
        public boolean isSpecificPackageValid(String[] ids) {
            return true;
        }

	@Override
	public long getPackagePriority() {
		return packagePriority;
	}

	@Override
	public String getPackageBaseDirLocation() {
		// The absolute filesystem location of the project, which getPackageId also uses to tell
		// projects apart.
		return UtilsText.safeString(project.getLocation().makeAbsolute().toOSString());
	}

	@Override
	public String getPackageRelDir() {
		// makeRelative drops the leading separator of the location, e.g. "/ws/proj" becomes
		// "ws/proj"; PackagesImpl lower-cases this for its map key.
		return UtilsText.safeString(project.getLocation().makeRelative().toOSString());
	}

	@Override
	public String getPackageId() {
		// it is unlikely to have two different project with the same path and name
		return "ProjectPackage@" + getPackageBaseDirLocation();
	}

	public boolean directoryExists(@Nullable String dirName) {
		IFolder dir = project.getFolder(dirName);
		return dir  != null ? dir.exists() : false;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// The long priority is folded into an int by XOR of its high and low halves, the usual
		// Long hash.
		result = prime * result	+ (int) (packagePriority ^ (packagePriority >>> 32));
		result = prime * result	+ ((project == null) ? 0 : project.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		ProjectPackage other = (ProjectPackage) obj;
		if ( !project.equals(other.project)) {
			return false;
		}
		return true;
	}
}
