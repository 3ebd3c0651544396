/*
 * Checked exception thrown by UpdatePackage.decompress when marker, header, sizes or CRC32 don't
 * match.
 */
package com.lorridor.packages;

public class UpdatePackageException extends Exception {

	private static final long serialVersionUID = 4015918409790073384L;

	public UpdatePackageException() {
		super();
	}

	public UpdatePackageException(String message) {
		super(message);
	}

}
