/*
 * Package file format constants: header words and key/value separator.
 */
package com.fenreren.microej.solid.file;

interface FilePackagingFormat {

	String FS = "fs";
	String ARCHIVE = "archive";

	char SEPARATOR = '=';

}
