/*
 * Holds the extension appended to package file names.
 */
package com.fenreren.microej.solid.file;

public interface FilePackagingProperties {

	String PACKAGE_FILE_EXTENSION = ".sam";

}
