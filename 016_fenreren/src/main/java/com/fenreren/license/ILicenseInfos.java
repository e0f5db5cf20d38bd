package com.fenreren.license;

/**
 * The content of one licence, as a platform's licence manager lists it.
 */
public interface ILicenseInfos {

	/**
	 * @param name the field name (ID, EDITION, TAGS, MODULES, DATE_STOP, DESCRIPTION)
	 * @return the field of that name
	 */
	ILicenseField getField(String name);

	/**
	 * @return the fields beyond the named ones, or <code>null</code> if none.
	 */
	ILicenseField[] getExtraFields();
}
