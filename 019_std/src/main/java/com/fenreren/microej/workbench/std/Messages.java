package com.fenreren.microej.workbench.std;

/**
 * Task input messages.
 * 
 */
public class Messages {
	// Task messages
	public static String Error_MissingArgument = "Missing argument ";
}
