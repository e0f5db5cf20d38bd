/*
 * Narrows the OperationException error factories so they return NewJPFException through a cast of
 * the superclass result, keeping chained calls typed.
 */
package com.fenreren.microej.workbench.pro.new_;

import com.fenreren.microej.workbench.std.support.OperationException;

import java.io.File;
import java.io.IOException;

public class NewJPFException extends OperationException {

	public static final int LAST_ERROR = 4;

	/**
	 * Builds a license-check error with a fixed message through the narrowed licenseCheckError.
	 */
	public NewJPFException noLicenseForEdition() {
		return licenseCheckError("No license found for this edition");
	}
	
	// Modified API
	
	@Override
	public NewJPFException licenseCheckError(String message) {
		return (NewJPFException) super.licenseCheckError(message);
	}
	
	@Override
	public NewJPFException inconsistentResource(String filename) {
		return (NewJPFException) super.inconsistentResource(filename);
	}
	
	@Override
	public NewJPFException unexpectedIOError(File f) {
		return (NewJPFException) super.unexpectedIOError(f);
	}
	
	@Override
	public NewJPFException unexpectedIOError(IOException e) {
		return (NewJPFException) super.unexpectedIOError(e);
	}

}
