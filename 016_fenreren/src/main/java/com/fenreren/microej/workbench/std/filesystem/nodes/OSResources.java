package com.fenreren.microej.workbench.std.filesystem.nodes;

import java.io.File;

/***
 * Abstraction of Operating System dedicated resources (DLL on Win32, DYLIB on Mac OSX, .SO on Linux x86).
 */
public class OSResources extends MicroEJEntity {

	/**
	 * Read through Platform.getOSLibraryDir; null until assigned.
	 */
	public File osLibraryDir;

	public OSResources(File file) {
		super(file);
	}
}
