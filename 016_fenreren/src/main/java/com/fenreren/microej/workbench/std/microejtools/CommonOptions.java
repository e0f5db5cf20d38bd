/*
 * Plain holder for a repository value and an overwrite flag.
 */
package com.fenreren.microej.workbench.std.microejtools;

public class CommonOptions {
	
	public String repository;
	public boolean overwrite;

}
