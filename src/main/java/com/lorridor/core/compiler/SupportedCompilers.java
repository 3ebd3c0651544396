package com.lorridor.core.compiler;

import com.lorridor.core.PEApi;
import com.lorridor.packages.NullPackageFilter;
import com.lorridor.pefiles.IPEFile;
import com.lorridor.utils.NonNull;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Lists the build-tool ids that have an .xlkr file in the package Config/Compiler folder.
 */
public class SupportedCompilers {

	@NonNull
	public final static String XLKR_EXTENSION = ".xlkr";

	static SupportedCompilers instance = null;

	private String[] buildToolsIds = new String[0];

	/**
	 * package filter used for listing the build tools: the caller passed to the
	 * constructor, or this instance when created by getDefault()
	 */
	@NonNull
	Object owner;

	private SupportedCompilers() {
		readSupportedBuildTools();
		// owner is still null while readSupportedBuildTools runs here, so the system-files filter
		// is used for the default instance.
		this.owner = this;
	}

	/**
	 * 
	 * 
	 * @param caller - a business logic client of the class
	 */
	public SupportedCompilers(@NonNull Object caller) {
		// Set before reading so the listing is filtered by the caller.
		this.owner = caller;
		readSupportedBuildTools();
	}

	private void readSupportedBuildTools() {
		IPEFile[] files = PEApi
				.getPEApplicationNonNull().getPackages().listFiles(owner != null ? owner : NullPackageFilter.SYSTEM_FILES_PACKAGE_FILTER,
						"Config" + File.separator + "Compiler", new FilenameFilter() {

							@Override
							public boolean accept(File dir, String name) {
								return name.endsWith(XLKR_EXTENSION);
							}
						});

		// With no listing the ids stay an empty array, so nothing is supported.
		if (files == null)
			return;

		buildToolsIds = new String[files.length];

		for (int i = 0; i < files.length; i++) {
			// Strips the extension: "abc.xlkr" gives "abc".
			buildToolsIds[i] = files[i].getName().substring(0, files[i].getName().length() - XLKR_EXTENSION.length());
		}
	}

	/**
	 * 
	 * @deprecated does not reflect a caller of this method - a business logic
	 *             client of the instance class
	 */
	@Deprecated
	public static SupportedCompilers getDefault() {
		if (instance == null) {
			instance = new SupportedCompilers();
		} else {
			if (instance.buildToolsIds == null) {
				instance.readSupportedBuildTools();
			}
		}
		return instance;
	}

	/**
	 * Exact, case-sensitive match against the listed ids.
	 */
	public boolean isSupported(String toolId) {
		if (this.buildToolsIds == null)
			return false;
		for (String id : this.buildToolsIds) {
			if (id.equals(toolId))
				return true;
		}

		return false;
	}

	public boolean isAnyCompilerSupported() {
		if (this.buildToolsIds != null && this.buildToolsIds.length > 0)
			return true;

		return false;
	}

}
