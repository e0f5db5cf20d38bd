package com.fenreren.license;

/**
 * A named field of a licence (ID, EDITION, TAGS, MODULES, DATE_STOP, DESCRIPTION...).
 */
public interface ILicenseField {

	String getName();

	Object getValue();
}
