package com.lorridor.wizards;

import com.lorridor.core.IComponent;
import com.lorridor.core.PEinterface.IPEProject;
import com.lorridor.utils.NonNull;

import java.io.InputStream;
import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Plug-in hook run once per matching post_process entry after the wizard script has run.
 */
public interface IComponentWizardPostProcess {
	
	/**
	 * Performs component customization after component was
	 * added, and script executed. In this method the component
	 * is supposed to set modified properties and/or definitions.
	 * 
	 * @param project project in which the post-process should be executed
	 * @param bean bean for which the custom process will be executed
	 * @param parameters parameters passed from designer
	 * @param inputStream content of the post-process contribution file
	 * @param monitor monitor that should support task status reporting 
	 */
	void initializeComponent(
			@NonNull IPEProject project, 
			@NonNull IComponent bean, 
			Map<String, String> parameters, 
			InputStream inputStream,
			@NonNull IProgressMonitor monitor);

}
