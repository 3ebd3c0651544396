package com.lorridor.ui.editors;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.content.IContentDescription;
import org.eclipse.core.runtime.content.IContentType;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IEditorDescriptor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IPathEditorInput;
import org.eclipse.ui.IPersistableElement;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

/**
 * Opens workspace files in the workbench editors.
 * <p>
 * Only the workbench (no org.eclipse.ui.ide) is available, so the file is given to the editor through
 * an own editor input that adapts to {@link IFile} (plugin.xml gives it the text file document provider,
 * which connects to the file through that adapter) and the line is shown through the editor's text widget.
 */
public class EditorHelper {

	/** Editor used when the registry has no default editor for the file */
	private static final String DEFAULT_TEXT_EDITOR_ID = "org.eclipse.ui.DefaultTextEditor"; //$NON-NLS-1$

	/**
	 * Opens the file in its default editor of the active workbench page (or activates the editor
	 * where it is already open) and selects the given line.
	 * @param file file to open
	 * @param line line to select, 1-based; -1 (or any value below 1) keeps the editor position
	 * @return true if the editor has been opened
	 */
	public static boolean openEditor(IFile file, int line) {
		IWorkbench workbench = PlatformUI.getWorkbench();
		IWorkbenchWindow window = workbench.getActiveWorkbenchWindow();
		// getActiveWorkbenchWindow() returns null outside the UI thread, so this method opens
		// nothing unless it is called in the UI thread.
		if (window == null)
			return false;
		IWorkbenchPage page = window.getActivePage();
		if (page == null)
			return false;
		// Matching goes through the IFile adapter, so an editor opened elsewhere on the same file
		// is reused instead of opening a second one.
		IEditorPart editor = findEditor(page, file);
		if (editor != null) {
			page.activate(editor);
		} else {
			try {
				// FileInput supplies the IFile adapter that the document provider needs to connect
				// to the file.
				editor = page.openEditor(new FileInput(file), getEditorId(workbench, file));
			} catch (PartInitException e) {
				return false;
			}
			if (editor == null)
				return false;
		}
		// Values below 1 leave the editor position as it is.
		if (line > 0)
			gotoLine(editor, line);
		return true;
	}

	/** @return editor of the page that already shows the file, or null */
	private static IEditorPart findEditor(IWorkbenchPage page, IFile file) {
		for (IEditorReference ref : page.getEditorReferences()) {
			try {
				// getEditor(true) creates the editor if it has not been restored yet.
				// getEditorInput() throws when the input cannot be restored.
				if (file.equals(ref.getEditorInput().getAdapter(IFile.class)))
					return ref.getEditor(true);
			} catch (PartInitException e) {
				// the editor input cannot be restored, it is not the searched one
			}
		}
		return null;
	}

	/** @return id of the default editor of the file from the workbench editor registry */
	private static String getEditorId(IWorkbench workbench, IFile file) {
		IContentType contentType = null;
		try {
			IContentDescription description = file.getContentDescription();
			if (description != null)
				contentType = description.getContentType();
		} catch (CoreException e) {
			// the content type is unknown, the editor is chosen by the file name only
		}
		// The content type may be null, and the registry then matches by the file name alone.
		IEditorDescriptor descriptor = workbench.getEditorRegistry().getDefaultEditor(file.getName(), contentType);
		return descriptor != null ? descriptor.getId() : DEFAULT_TEXT_EDITOR_ID;
	}

	/** Selects the line (1-based) in the text widget of the editor and scrolls it into view. */
	private static void gotoLine(IEditorPart editor, int line) {
		// Only editors whose Control adapter is a StyledText get the line selected. Others open
		// without a selection.
		Control control = editor.getAdapter(Control.class);
		if (control instanceof StyledText) {
			StyledText text = (StyledText) control;
			int index = Math.min(line, text.getLineCount()) - 1;
			int offset = text.getOffsetAtLine(index);
			// The selection ends before the line delimiter.
			text.setSelection(offset, offset + text.getLine(index).length());
			text.showSelection();
		}
	}

	/**
	 * Editor input of a workspace file.
	 */
	private static class FileInput implements IPathEditorInput {

		private final IFile file;

		FileInput(IFile file) {
			this.file = file;
		}

		@Override
		public <T> T getAdapter(Class<T> adapter) {
			// IFile and IResource are answered directly; every other type goes through the adapter
			// manager.
			if (adapter == IFile.class || adapter == IResource.class)
				return adapter.cast(file);
			return Platform.getAdapterManager().getAdapter(this, adapter);
		}

		@Override
		public boolean exists() {
			return file.exists();
		}

		@Override
		public ImageDescriptor getImageDescriptor() {
			return PlatformUI.getWorkbench().getEditorRegistry().getImageDescriptor(file.getName());
		}

		@Override
		public String getName() {
			return file.getName();
		}

		@Override
		public IPersistableElement getPersistable() {
			// With no persistable element, the editor is not restored at the next workbench start.
			return null;
		}

		@Override
		public String getToolTipText() {
			return file.getFullPath().makeRelative().toString();
		}

		@Override
		public IPath getPath() {
			// getLocation() is null when the file has no local file system location.
			return file.getLocation();
		}

		@Override
		public boolean equals(Object obj) {
			// An equal input lets page.openEditor reuse the editor already open on the same file.
			return obj instanceof FileInput && file.equals(((FileInput) obj).file);
		}

		@Override
		public int hashCode() {
			return file.hashCode();
		}
	}
}
