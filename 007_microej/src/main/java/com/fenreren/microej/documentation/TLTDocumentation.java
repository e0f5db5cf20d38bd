package com.fenreren.microej.documentation;

import com.fenreren.microej.documentation.namingconvention.TLT;

import java.io.File;
import java.net.MalformedURLException;

/**
 * Represents a TLT doc.
 */
public class TLTDocumentation extends Documentation {
	/**
	 * Instantiates a TLT doc.
	 * @param file the TLT file
	 * @param tlt the TLT file naming parts
	 * @throws MalformedURLException 
	 */
	public TLTDocumentation(File file, TLT tlt) throws MalformedURLException {
		// The display name comes from the file-name parts, while the URL still points at the file
		// itself.
		super(tlt.getPrintableName(), file.toURI().toURL());
	}
}
