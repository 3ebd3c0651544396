/*
 * Loads a project's preferences file into a Properties object once, in the constructor, and
 * exposes the whole set or the derivative name key.
 */
package com.lorridor.core.compiler;

import com.lorridor.utils.NonNull;
import com.lorridor.utils.Nullable;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;

public class ProjectPrefsNpw {

	@NonNull
	public final static String PREFS_FILENAME = ".settings/com.freescale.lorridor.core.prefs";

	private Properties props = new Properties();

	public ProjectPrefsNpw(IProject project) {
		IFile file = project.getFile(PREFS_FILENAME);

		// A missing file leaves props empty, so getCwMcuName returns null.
		if (file.exists()) {
			// do load it
			try {
				InputStream is = file.getContents();

				this.props.load(is);
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (CoreException e) {
				e.printStackTrace();
			}
		}
	}

	@NonNull
	public Properties getProperties() {
		return this.props;
	}

	@Nullable
	public String getCwMcuName() {
		return this.props.getProperty("DERIVATIVE_NAME");
	}
}
