package com.fenreren.microej.workbench.pro.import_;

/**
 * A class for import operation exceptions based on import message.
 */
@SuppressWarnings("nls")
public class ImportException extends com.fenreren.microej.workbench.std.import_.ImportException {

	public static final int LAST_ERROR = 4;

	public ImportException() {
		super();
	}

	/**
	 * No license was found for the current edition.
	 *
	 * @return the exception
	 */
	public ImportException noLicenseForEdition() {
		// Goes through licenseCheckError with a fixed text.
		return licenseCheckError("No license found for this edition");
	}

	/**
	 * Import operation failed because of a license problem.
	 * <p>
	 *
	 * @param message the error message
	 * @return the exception
	 */
	@Override
	public ImportException licenseCheckError(String message) {
		// Narrows the return type to this subclass.
		return (ImportException) super.licenseCheckError(message);
	}

	@Override
	public String getRawMessage() {
		String result;
		result = super.getRawMessage();
		// The superclass message wins; otherwise this method returns null.
		if (result != null) {
			return result;
		}
		int kind = this.kind;

		return null;
	}

}
