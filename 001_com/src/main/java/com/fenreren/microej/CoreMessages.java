/*
 * Holds a shared message string that readers pass as a progress task name.
 */
package com.fenreren.microej;

public class CoreMessages {
	public static final String loadingFile = "Loading file";
}
