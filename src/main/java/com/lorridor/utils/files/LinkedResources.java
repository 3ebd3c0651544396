package com.lorridor.utils.files;

import com.lorridor.utils.NonNull;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.SubMonitor;

/**
 * Conversions of linked resources and groups (virtual folders) of the workspace.
 */
public class LinkedResources {

	/**
	 * Replaces a group (virtual folder) by a real folder of the same name holding copies of the
	 * linked files (see {@link UtilsFile#copyFolderFiles(IFolder, IFolder, IProgressMonitor, boolean)}).
	 * The content is first copied into a temporary folder next to it, then the group is deleted
	 * and the temporary folder gets its name. A folder that is not a group is left as it is.
	 * @param folder the group folder; the same handle refers to the real folder afterwards
	 * @param force true to copy also resources not in sync with the file system
	 */
	public static void convertGroupFolderToLocal(@NonNull IFolder folder, IProgressMonitor monitor, boolean force) throws CoreException {
		if (!UtilsFile.isResourceFolderGroup(folder)) {
			return;
		}
		// Four equal steps: create, copy, delete, rename.
		SubMonitor subMonitor = SubMonitor.convert(monitor, 4);
		IFolder tmpFolder = folder.getParent().getFolder(new Path(folder.getName() + ".tmp")); //$NON-NLS-1$
		// Takes the first free name, e.g. "src.tmp", then "src.tmp1", "src.tmp2".
		for (int i = 1; tmpFolder.exists(); i++) {
			tmpFolder = folder.getParent().getFolder(new Path(folder.getName() + ".tmp" + i)); //$NON-NLS-1$
		}
		tmpFolder.create(force, true, subMonitor.split(1));
		UtilsFile.copyFolderFiles(folder, tmpFolder, subMonitor.split(1), force);
		// The group is deleted only after the copy has succeeded. If the copy throws, the group
		// remains and the temporary folder is left next to it.
		folder.delete(force, subMonitor.split(1));
		UtilsFile.renameResource(tmpFolder, folder.getName(), subMonitor.split(1));
	}
}
