package com.fenreren.microej.wadapps.workbench;

/**
 * This class regroups all the constants used by the plugin.
 */
public interface Constants {

	/*
	 * Project constants.
	 */

	/**
	 * The name of the folder, relative to the project root, containing the generated files.
	 */
	public static final String GENERATED_FOLDER_PROJECT_RELATIVE_PATH = "src/.generated~";
	/**
	 * The name of the folder, relative to the project root, containing the generated sources files.
	 */
	public static final String GENERATED_SOURCES_FOLDER_NAME = GENERATED_FOLDER_PROJECT_RELATIVE_PATH + "/.java";
	/**
	 * The name of the folder, relative to the project root, containing the generated resources files.
	 */
	public static final String GENERATED_RESOURCES_FOLDER_NAME = GENERATED_FOLDER_PROJECT_RELATIVE_PATH + "/.resources";
	/**
	 * The name of the binary folder, relative to the project root.
	 */
	public static final String BINARY_FOLDER_NAME = "bin";
	/**
	 * The name of the META-INF folder, relative to the project root.
	 */
	public static final String META_INF_FOLDER_NAME = "META-INF";
	/**
	 * The name of the folder, relative to the project root, that should regroups all the libraries used by the project.
	 */
	public static final String LIBRARIES_FOLDER_NAME = META_INF_FOLDER_NAME + "/libraries";
	/**
	 * The name of the project description file.
	 */
	public static final String PROJECT_DESCRIPTION_FILE_NAME = ".project";
	/**
	 * The name of the project manifest.
	 */
	public static final String MANIFEST_FILE_NAME = META_INF_FOLDER_NAME + "/MANIFEST.MF";

	/**
	 * Unix path separator.
	 */
	public static final String UNIX_PATH_SEPARATOR = "/";

	//addonProcessorKind = "generatedJava", addonProcessorKeep = "true"
	public static final String CLASSPATH_ENTRY_ADDON_PROCESSOR_KIND_ATTRIBUTE_NAME = "addonProcessorKind";
	/**
	 * The checker compares only the attribute name when collecting excluded source folders. This
	 * value is not compared there, so an entry with any value for that attribute is skipped.
	 */
	public static final String CLASSPATH_ENTRY_ADDON_PROCESSOR_KIND_ATTRIBUTE_VALUE = "generatedJava";
	public static final String CLASSPATH_ENTRY_ADDON_PROCESSOR_KEEP_ATTRIBUTE_NAME = "addonProcessorKeep";
	/**
	 * Classpath attribute values are strings, so the flag is the text "true" and not a boolean.
	 */
	public static final String CLASSPATH_ENTRY_ADDON_PROCESSOR_KEEP_ATTRIBUTE_VALUE = "true";
		
}
