package com.lorridor.utils.files;

import com.lorridor.debug.Logging;
import com.lorridor.utils.NonNull;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.regex.Pattern;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.SubMonitor;

/**
 * File and path helpers for the file system and for files of the Eclipse workspace. Path strings
 * may use both '/' and '\' as separators.
 */
public class UtilsFile {

	/** Milliseconds from 1601-01-01 (start of Win32 file times) to 1970-01-01 (start of Java times) */
	private static final long WIN32_TO_JAVA_EPOCH_MS = 11644473600000L;

	// -- Path strings ---------------------------------------------------------------------------

	/**
	 * @return the path with all '/' and '\' replaced by the separator of this system
	 */
	public static @NonNull String convertToOSPathFormat(@NonNull String path) {
		// Both replacements run, so mixed input such as "a/b\c" ends up fully converted on any
		// system.
		return path.replace('/', File.separatorChar).replace('\\', File.separatorChar);
	}

	/**
	 * @return the path with '\' replaced by '/', the separator of Eclipse paths
	 */
	public static @NonNull String convertToEclipsePathFormat(@NonNull String path) {
		return path.replace('\\', '/');
	}

	/**
	 * @return the path with '/' replaced by '\', the Windows separator
	 */
	public static @NonNull String convertToWinPathFormat(@NonNull String path) {
		return path.replace('/', '\\');
	}

	/**
	 * Returns the directory part of the path, without the trailing separator, e.g. "a/b" for
	 * "a/b/c.txt" and "" for "c.txt".
	 */
	public static @NonNull String getFilePath(@NonNull String path) {
		int i = lastSeparatorIndex(path);
		// A trailing separator is cut off, e.g. "a/b/" gives "a/b".
		return i < 0 ? "" : path.substring(0, i); //$NON-NLS-1$
	}

	/**
	 * Returns the file name part of the path, e.g. "c.txt" for "a/b/c.txt".
	 */
	public static @NonNull String getFileNameWithExtension(@NonNull String path) {
		// With no separator the index is -1 and the whole path is returned; a trailing separator
		// gives "".
		return path.substring(lastSeparatorIndex(path) + 1);
	}

	/**
	 * Returns the file name part of the path without its extension, e.g. "c" for "a/b/c.txt".
	 */
	public static @NonNull String getFileNameWithoutExtension(@NonNull String path) {
		String name = getFileNameWithExtension(path);
		int dot = name.lastIndexOf('.');
		// Only the last dot counts, e.g. "a.tar.gz" gives "a.tar" and ".project" gives "".
		return dot < 0 ? name : name.substring(0, dot);
	}

	/**
	 * Replaces the extension of the file name (the directory part is kept), e.g. "a/b.dev" with
	 * ".cpu" gives "a/b.cpu"; a name without extension gets the new one appended.
	 * @param fileName file name or path
	 * @param newExtension new extension with its dot, or "" to remove the extension
	 */
	public static @NonNull String changeFileExtension(@NonNull String fileName, @NonNull String newExtension) {
		int dot = fileName.lastIndexOf('.');
		// A dot in a directory name is not an extension, e.g. "a.b/c" with ".x" gives "a.b/c.x".
		if (dot < 0 || dot < lastSeparatorIndex(fileName)) {
			return fileName + newExtension;
		}
		return fileName.substring(0, dot) + newExtension;
	}

	/**
	 * Joins a directory and a relative file name with the system separator, e.g. "/p" and "a/b.c"
	 * give "/p/a/b.c".
	 */
	public static @NonNull String makeFullPath(@NonNull String directory, @NonNull String fileName) {
		if (directory.isEmpty()) {
			return fileName;
		}
		// A trailing separator of either kind is kept as it is, so no doubled separator is added.
		if (directory.endsWith("/") || directory.endsWith("\\")) { //$NON-NLS-1$ //$NON-NLS-2$
			return directory + fileName;
		}
		// fileName is not converted, e.g. "/p" and "a/b.c" on Windows give "/p\a/b.c".
		return directory + File.separator + fileName;
	}

	/**
	 * Matches a name against a file mask where '*' stands for any run of characters and '?' for
	 * one character, e.g. "*.c" or "a?.h".
	 * @param caseSensitive false to ignore case
	 */
	public static boolean wildcardMatch(@NonNull String name, @NonNull String mask, boolean caseSensitive) {
		StringBuilder regex = new StringBuilder();
		for (char c : mask.toCharArray()) {
			if (c == '*') {
				regex.append(".*"); //$NON-NLS-1$
			} else if (c == '?') {
				regex.append('.');
			} else {
				// Every other character is quoted on its own, so regex characters such as '.' or
				// '(' in the mask match literally.
				regex.append(Pattern.quote(String.valueOf(c)));
			}
		}
		// UNICODE_CASE extends case-insensitive matching beyond ASCII letters.
		int flags = caseSensitive ? 0 : Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE;
		// DOTALL lets '*' and '?' match line breaks too. matches() needs the whole name to match,
		// so "*.c" does not match "a.cpp".
		return Pattern.compile(regex.toString(), flags | Pattern.DOTALL).matcher(name).matches();
	}

	private static int lastSeparatorIndex(String path) {
		// Takes whichever separator comes last, e.g. index 3 for "a\b/c".
		return Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
	}

	// -- Times ----------------------------------------------------------------------------------

	/**
	 * Converts a Win32 file time (100 ns units since 1601-01-01 UTC) to a Java time (ms since
	 * 1970-01-01 UTC).
	 */
	public static long convertWin32TimeToJava(long win32Time) {
		// Integer division drops the part below 1 ms (10000 units), so a round trip loses up to
		// 9999 units. Win32 time 0 gives -11644473600000.
		return win32Time / 10000 - WIN32_TO_JAVA_EPOCH_MS;
	}

	/**
	 * Converts a Java time (ms since 1970-01-01 UTC) to a Win32 file time (100 ns units since
	 * 1601-01-01 UTC).
	 */
	public static long convertJavaTimeToWin32(long javaTime) {
		// Example: Java time 0 gives 116444736000000000. The product fits in a long for Java times
		// up to about 9.1e14 ms.
		return (javaTime + WIN32_TO_JAVA_EPOCH_MS) * 10000;
	}

	// -- File system ----------------------------------------------------------------------------

	/**
	 * Finds a file whose relative name matches the given one when case is ignored, for case
	 * sensitive file systems. Each part of the name is looked up in its directory.
	 * @param directory base directory
	 * @param relFileName file name relative to the directory, e.g. "Beans/Foo/Foo.bean"
	 * @return the existing file with the right case, or null if there is none
	 */
	public static File fixFileNameCase(@NonNull File directory, @NonNull String relFileName) {
		File result = directory;
		// Splits on either separator. Empty parts from leading, doubled or trailing separators are
		// skipped.
		for (String part : relFileName.split("[/\\\\]")) { //$NON-NLS-1$
			if (part.isEmpty()) {
				continue;
			}
			File exact = new File(result, part);
			// The exact name is tried first, so the directory is listed only when the case
			// differs.
			if (exact.exists()) {
				result = exact;
				continue;
			}
			String[] names = result.list();
			// list() gives null when result is not a directory or cannot be read.
			if (names == null) {
				return null;
			}
			File found = null;
			for (String name : names) {
				// When several names differ only in case, the first one in listing order wins.
				if (name.equalsIgnoreCase(part)) {
					found = new File(result, name);
					break;
				}
			}
			if (found == null) {
				return null;
			}
			result = found;
		}
		// An empty name, or one made only of separators, returns the directory itself, even if it
		// does not exist.
		return result;
	}

	/**
	 * Opens the file for reading.
	 * @return the stream (the caller closes it), or null if the file cannot be opened
	 */
	public static InputStream readFile(@NonNull String fileName) {
		try {
			// The caller owns the returned stream and must close it.
			return new FileInputStream(fileName);
		} catch (FileNotFoundException e) {
			return null;
		}
	}

	/**
	 * Writes the stream to the file, replacing it; missing parent directories are created. The
	 * stream is not closed.
	 * @return true if written, false on an error (logged)
	 */
	public static boolean writeFile(@NonNull String fileName, @NonNull InputStream stream) {
		File file = new File(fileName);
		try {
			if (file.getParentFile() != null) {
				// If the directories cannot be created, Files.copy below throws and the failure is
				// logged.
				forceDirectories(file.getParentFile());
			}
			// REPLACE_EXISTING overwrites a file, but a non-empty directory at fileName still
			// makes Files.copy fail.
			Files.copy(stream, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
			return true;
		} catch (IOException e) {
			Logging.log("Cannot write file " + fileName + ": " + e.getMessage(), "com.freescale.lorridor.core"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			return false;
		}
	}

	/**
	 * Reads both streams to their end and compares them. The streams are not closed.
	 * @return true if both have the same bytes
	 */
	public static boolean sameStreamsContent(@NonNull InputStream stream1, @NonNull InputStream stream2) throws IOException {
		// Both streams are read fully into memory, and both are left at their end even when the
		// first bytes differ.
		return Arrays.equals(stream1.readAllBytes(), stream2.readAllBytes());
	}

	/**
	 * Copies a file, or a directory with all its content, replacing existing files.
	 * @param preserveFileDate true to give the copied files the modification time of the sources
	 */
	public static void copy(@NonNull File source, @NonNull File target, boolean preserveFileDate) throws IOException {
		if (source.isDirectory()) {
			// The target directory is created even for an empty source, so empty directories are
			// copied too.
			forceDirectories(target);
			File[] children = source.listFiles();
			if (children == null) {
				throw new IOException("Cannot list directory " + source); //$NON-NLS-1$
			}
			for (File child : children) {
				// isDirectory() follows symbolic links, so a link to a directory is copied as a
				// full directory.
				copy(child, new File(target, child.getName()), preserveFileDate);
			}
		} else {
			copyFile(source, target, preserveFileDate);
		}
	}

	/**
	 * Copies a file, replacing the target; missing parent directories of the target are created.
	 * @param preserveFileDate true to give the copy the modification time of the source
	 */
	public static void copyFile(@NonNull File source, @NonNull File target, boolean preserveFileDate) throws IOException {
		if (target.getParentFile() != null) {
			forceDirectories(target.getParentFile());
		}
		Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
		if (preserveFileDate) {
			// Set after the copy, because Files.copy without COPY_ATTRIBUTES does not carry the
			// source time over.
			target.setLastModified(source.lastModified());
		}
	}

	/**
	 * Deletes the directory with all its content (symbolic links are deleted, not followed).
	 * @return true if the directory does not exist any more
	 */
	public static boolean deleteDirectory(@NonNull File directory) {
		File[] children = directory.listFiles();
		if (children != null && !Files.isSymbolicLink(directory.toPath())) {
			for (File child : children) {
				// A link to a directory also takes this branch; the recursive call sees the link
				// and deletes only the link.
				if (child.isDirectory()) {
					deleteDirectory(child);
				} else {
					child.delete();
				}
			}
		}
		directory.delete();
		// Reports the final state, so a directory that never existed also gives true.
		return !directory.exists();
	}

	/**
	 * Creates the directory with all missing parents.
	 * @return true if the directory exists now
	 */
	public static boolean forceDirectories(@NonNull File directory) {
		// isDirectory() comes first because mkdirs() returns false for a directory that already
		// exists.
		return directory.isDirectory() || directory.mkdirs();
	}

	// -- Workspace ------------------------------------------------------------------------------

	/**
	 * Lists the files of the project, at any depth, whose project relative path (with the system
	 * separator) matches the regular expression. Failures are logged.
	 * @param caseSensitive false to ignore case in matching
	 * @return project relative paths with the system separator
	 */
	public static @NonNull Collection<String> getAllFilesInProject(@NonNull IProject project, @NonNull String regex, boolean caseSensitive) {
		// The regex must match the whole project relative path, e.g. ".*\.c" and not just "\.c";
		// on Windows that path uses '\'.
		final Pattern pattern = Pattern.compile(regex, caseSensitive ? 0 : Pattern.CASE_INSENSITIVE);
		final Collection<String> result = new ArrayList<String>();
		try {
			project.accept(resource -> {
				if (resource.getType() == IResource.FILE) {
					String relPath = resource.getProjectRelativePath().toOSString();
					if (pattern.matcher(relPath).matches()) {
						result.add(relPath);
					}
				}
				// Returning true visits the children of every resource, so all depths are
				// searched.
				return true;
			});
		} catch (CoreException e) {
			Logging.log("Cannot list files of project " + project.getName() + ": " + e.getMessage(), "com.freescale.lorridor.core"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
		return result;
	}

	/**
	 * Lists the files directly in a folder of the project whose names match the regular
	 * expression. Failures are logged.
	 * @param folder project relative path of the folder; "" for the project itself
	 * @param caseSensitive false to ignore case in matching
	 * @return project relative paths with the system separator
	 */
	public static @NonNull Collection<String> getAllFilesInProjectFolder(@NonNull IProject project, @NonNull String folder, @NonNull String regex, boolean caseSensitive) {
		Pattern pattern = Pattern.compile(regex, caseSensitive ? 0 : Pattern.CASE_INSENSITIVE);
		Collection<String> result = new ArrayList<String>();
		IContainer container = folder.isEmpty() ? project : project.getFolder(folder);
		if (!container.exists()) {
			return result;
		}
		try {
			for (IResource member : container.members()) {
				// Only direct members are checked, and only against their names, not their paths.
				if (member.getType() == IResource.FILE && pattern.matcher(member.getName()).matches()) {
					result.add(member.getProjectRelativePath().toOSString());
				}
			}
		} catch (CoreException e) {
			Logging.log("Cannot list files of " + container.getFullPath() + ": " + e.getMessage(), "com.freescale.lorridor.core"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
		return result;
	}

	/**
	 * Returns the project file at the given file system location.
	 * @return the file (which may not exist), or null if the location is not inside the project
	 */
	public static IFile getProjectFileFromAbsPath(@NonNull String absolutePath, @NonNull IProject project) {
		IPath location = project.getLocation();
		IPath path = new Path(absolutePath);
		// The last test rejects the project location itself, which cannot be a file inside the
		// project.
		if (location == null || !location.isPrefixOf(path) || location.segmentCount() == path.segmentCount()) {
			return null;
		}
		// Example: "/ws/p/src/a.c" with the location "/ws/p" gives "src/a.c".
		return project.getFile(path.makeRelativeTo(location));
	}

	/**
	 * @return true if the folder is a group, i.e. a virtual folder that has no location in the
	 *         file system and only holds links
	 */
	public static boolean isResourceFolderGroup(@NonNull IFolder folder) {
		return folder.isVirtual();
	}

	/**
	 * Copies the content of the source folder into the target folder as real files and folders:
	 * linked files are copied with their content, subfolders (also virtual ones) are created and
	 * filled the same way.
	 * @param force true to copy also resources not in sync with the file system
	 */
	public static void copyFolderFiles(@NonNull IFolder source, @NonNull IFolder target, IProgressMonitor monitor, boolean force) throws CoreException {
		IResource[] members = source.members();
		// One unit per member; a subfolder splits its own work out of its single unit.
		SubMonitor subMonitor = SubMonitor.convert(monitor, members.length);
		for (IResource member : members) {
			if (member instanceof IFolder) {
				IFolder targetFolder = target.getFolder(member.getName());
				if (!targetFolder.exists()) {
					// Created as a real folder even when the source subfolder is virtual.
					targetFolder.create(force, true, null);
				}
				copyFolderFiles((IFolder) member, targetFolder, subMonitor.split(1), force);
			} else {
				// Copies to a file of the same name; the copy fails if that file already exists in
				// the target.
				member.copy(target.getFile(member.getName()).getFullPath(), force, subMonitor.split(1));
			}
		}
	}

	/**
	 * Renames the resource within its parent.
	 */
	public static void renameResource(@NonNull IResource resource, @NonNull String newName, IProgressMonitor monitor) throws CoreException {
		// Only the last segment changes, e.g. "/p/src.tmp" renamed to "src" moves to "/p/src".
		resource.move(resource.getFullPath().removeLastSegments(1).append(newName), true, monitor);
	}

	/**
	 * Reads the text of the file in its charset.
	 * @return the text, or null if the file cannot be read (logged)
	 */
	public static String readProjectFile(@NonNull IFile file) {
		try (InputStream in = file.getContents(true)) {
			// getContents(true) reads even when the resource is out of sync with the file system.
			return new String(in.readAllBytes(), file.getCharset());
		} catch (CoreException | IOException e) {
			Logging.log("Cannot read file " + file.getFullPath() + ": " + e.getMessage(), "com.freescale.lorridor.core"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			return null;
		}
	}

	/**
	 * Writes the stream to the project file, see {@link #writeProjectFile(IFile, InputStream, IProject, boolean)}.
	 * @param fileName path of the file relative to the project
	 * @return true if written, false on an error (logged)
	 */
	public static boolean writeProjectFile(@NonNull String fileName, @NonNull InputStream stream, @NonNull IProject project) {
		IFile file = project.getFile(fileName);
		try {
			// This variant does not keep the previous content in the local history.
			writeProjectFile(file, stream, project, false);
			return true;
		} catch (CoreException e) {
			Logging.log("Cannot write file " + file.getFullPath() + ": " + e.getMessage(), "com.freescale.lorridor.core"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			return false;
		}
	}

	/**
	 * Writes the stream to the file of the project, replacing its content even if it is not in
	 * sync with the file system; a missing file is created with its missing parent folders in the
	 * project.
	 * @param keepHistory true to keep the previous content in the local history
	 */
	public static void writeProjectFile(@NonNull IFile file, @NonNull InputStream stream, @NonNull IProject project, boolean keepHistory) throws CoreException {
		if (file.exists()) {
			// force is true, so content out of sync with the file system is replaced too.
			file.setContents(stream, true, keepHistory, null);
			return;
		}
		// The parent folders must exist before file.create.
		createFolders(file.getParent(), project);
		file.create(stream, true, null);
	}

	/**
	 * Appends the stream to the end of the project file; a missing file is created with its
	 * missing parent folders in the project. Failures are logged.
	 * @param fileName path of the file relative to the project
	 */
	public static void appendProjectFile(@NonNull String fileName, @NonNull InputStream stream, @NonNull IProject project) {
		IFile file = project.getFile(fileName);
		try {
			if (file.exists()) {
				file.appendContents(stream, true, false, null);
			} else {
				writeProjectFile(file, stream, project, false);
			}
		} catch (CoreException e) {
			Logging.log("Cannot write file " + file.getFullPath() + ": " + e.getMessage(), "com.freescale.lorridor.core"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
	}

	/** Creates the container and its missing parents up to the project. */
	private static void createFolders(IContainer container, IProject project) throws CoreException {
		// Stops at the project, at any existing container and at containers that are not folders,
		// so only folders below the project are created.
		if (container.equals(project) || container.exists() || !(container instanceof IFolder)) {
			return;
		}
		// Parents are created first, from the top down.
		createFolders(container.getParent(), project);
		((IFolder) container).create(true, true, null);
	}

	/**
	 * Compares the project file with new content line by line (line ends are not compared). A
	 * line of the new content holding the keyword matches a file line that has the same text
	 * before and after it, whatever the file line has in its place (e.g. a generation date).
	 * The content stream is closed.
	 * @param fileName path of the file relative to the project
	 * @param keyword placeholder that the written file has replaced
	 * @return true if the file exists and has the same content
	 */
	public static boolean sameProjectFileContent(@NonNull String fileName, @NonNull InputStream content, @NonNull IProject project, @NonNull String keyword) {
		IFile file = project.getFile(fileName);
		if (!file.exists()) {
			return false;
		}
		try (BufferedReader newReader = new BufferedReader(new InputStreamReader(content));
				BufferedReader fileReader = new BufferedReader(new InputStreamReader(file.getContents(true)))) {
			for (;;) {
				String newLine = newReader.readLine();
				String fileLine = fileReader.readLine();
				if (newLine == null || fileLine == null) {
					// Equal only when both end together, so an extra line on either side means
					// different content.
					return newLine == null && fileLine == null;
				}
				// Only the first occurrence is the placeholder; any later one must match literally
				// as part of after.
				int k = newLine.indexOf(keyword);
				if (k < 0) {
					if (!newLine.equals(fileLine)) {
						return false;
					}
				} else {
					String before = newLine.substring(0, k);
					String after = newLine.substring(k + keyword.length());
					// The length test keeps before and after from overlapping, e.g. "v$Date$v"
					// (before "v", after "v") does not match the file line "v".
					if (fileLine.length() < before.length() + after.length() || !fileLine.startsWith(before) || !fileLine.endsWith(after)) {
						return false;
					}
				}
			}
		} catch (CoreException | IOException e) {
			// Any failure to read counts as different content.
			return false;
		}
	}
}
