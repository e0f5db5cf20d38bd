package com.fenreren.microej.documentation;

import com.fenreren.microej.tools.FileToolBox;

import java.io.File;
import java.net.MalformedURLException;

/**
 * Represents a simple documentation whose printable name is the file name without extension.
 */
public class SimpleDocumentation extends Documentation {

	/**
	 * Instantiates a simple documentation.
	 * @param file the documentation file
	 * @throws MalformedURLException if the documentation file is invalid
	 */
	public SimpleDocumentation(File file) throws MalformedURLException {
		// Default category and no version; unlike Documentation(File), a URL conversion failure is
		// thrown here instead of being logged.
		super(FileToolBox.removeExtension(file), file.toURI().toURL());
	}


}
