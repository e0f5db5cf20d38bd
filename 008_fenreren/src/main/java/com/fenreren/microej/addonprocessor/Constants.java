package com.fenreren.microej.addonprocessor;

/**
 * List of the constants
 *
 */
public interface Constants {

	String PLUGIN_ID = "com.fenreren.microej.addonprocessor"; //$NON-NLS-1$
	/**
	 * Derived from PLUGIN_ID. For example, BUILDER_ID is
	 * "com.fenreren.microej.addonprocessor.addonProcessorBuilder".
	 */
	String BUILDER_ID = PLUGIN_ID + ".addonProcessorBuilder"; //$NON-NLS-1$
	String MARKER_ID = PLUGIN_ID + ".addonProcessorMarker"; //$NON-NLS-1$
	String EXEC_MARKER_ID = PLUGIN_ID + ".addonProcessorExecMarker"; //$NON-NLS-1$

	// Text constants
	String JAVA_MAIN_SOURCE_FOLDER = "src/main/java"; //$NON-NLS-1$
	/**
	 * Folder paths relative to the project root, following the Maven layout.
	 */
	String JAVA_MAIN_RESOURCE_FOLDER = "src/main/resources"; //$NON-NLS-1$
	String JAVA_TEST_SOURCE_FOLDER = "src/test/java"; //$NON-NLS-1$
	String JAVA_TEST_RESOURCE_FOLDER = "src/test/resources"; //$NON-NLS-1$

	/**
	 * Extra attribute names and values on classpath entries. They are compared as exact strings.
	 */
	String CLASSPATH_ENTRY_ADDON_PROCESSOR_KIND_ATTRIBUTE_NAME = "addonProcessorKind"; //$NON-NLS-1$
	String CLASSPATH_ENTRY_ADDON_PROCESSOR_KEEP_ATTRIBUTE_NAME = "addonProcessorKeep"; //$NON-NLS-1$
	String CLASSPATH_ENTRY_ADDON_PROCESSOR_KEEP_ATTRIBUTE_VALUE = "true"; //$NON-NLS-1$
	String CLASSPATH_ENTRY_ADDON_PROCESSOR_KIND_ATTRIBUTE_VALUE = "generatedJava"; //$NON-NLS-1$
	String JAVA_MAIN_SOURCE_FOLDER_ATTRIBUTE_VALUE = "mainSourceJava"; //$NON-NLS-1$
	String JAVA_MAIN_RESOURCE_FOLDER_ATTRIBUTE_VALUE = "mainResourceJava"; //$NON-NLS-1$
	String JAVA_TEST_SOURCE_FOLDER_ATTRIBUTE_VALUE = "testSourceJava"; //$NON-NLS-1$
	String JAVA_TEST_RESOURCE_FOLDER_ATTRIBUTE_VALUE = "testResourceJava"; //$NON-NLS-1$

	String CLASSPATH_ENTRY_IGNORE_OPTIONAL_PROBLEMS_ATTRIBUTE_NAME = "ignore_optional_problems"; //$NON-NLS-1$
	String CLASSPATH_ENTRY_IGNORE_OPTIONAL_PROBLEMS_ATTRIBUTE_VALUE = "true"; //$NON-NLS-1$

	String GITIGNORE_FILE_NAME = ".gitignore"; //$NON-NLS-1$
	String JAZZIGNORE_FILE_NAME = ".jazzignore"; //$NON-NLS-1$

	/**
	 * A single horizontal ellipsis character, not three dots.
	 */
	String ELLIPSIS_AS_STRING = "\u2026"; //$NON-NLS-1$
	/**
	 * One backslash character; the Java literal escapes it.
	 */
	String PROPERTY_LINE_BREAK = "\\"; //$NON-NLS-1$
	String WILDCARD = "*"; //$NON-NLS-1$

}
