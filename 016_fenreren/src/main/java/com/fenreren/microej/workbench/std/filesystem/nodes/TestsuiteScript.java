package com.fenreren.microej.workbench.std.filesystem.nodes;

import java.io.File;
import java.util.Properties;

/**
 * 
 * A testsuite script file.
 * 
 */
public class TestsuiteScript extends AntScript {
	
	/**
	 * Testsuite descriptor file extension name.
	 */
	public static String EXTENSION = ".microejTestsuite";

	/**
	 * @param file
	 *            the testsuite file previously found in the filesystem.
	 * @param name
	 *            the script name
	 * @param description
	 *            the script description
	 */
	public TestsuiteScript(File file, String name, String description) {
		// Name and description are given directly instead of being read from properties.
		super(file, name, description);
	}
	
	/**
	 * Analyse a given properties set to extract metadatas.
	 * @param file the testsuite file previously found in the filesystem.
	 * @param properties the script properties
	 */
	public TestsuiteScript(File file, Properties properties) {
		// Metadata is read from the properties by AntScript; this class only marks the script as a
		// testsuite.
		super(file, properties);
	}

}
