/*
 * Represents a JVM directory, named after that directory, whose Java library implementations are
 * searched through MicroEJArchitecture.
 */
package com.fenreren.microej.workbench.std.filesystem.nodes;

import com.fenreren.microej.workbench.std.arch.MicroEJArchitecture;

import java.io.File;

public class AbstractJVM extends MicroEJEntity {

	/**
	 * Both lookup methods hand this public array as is to MicroEJArchitecture, so its contents
	 * decide their results.
	 */
	public JavaLibrary[] javaImpls;

	public AbstractJVM(File dir) {
		super(dir);
	}

	public String getName() {
		// name = directory's name
		return this.file.getName();
	}

	public String getHumanReadableName() {
		return getName();
	}

	protected JavaLibrary getJavaImpl(String internName) {
		return MicroEJArchitecture.getJavaLibrary(this.javaImpls, internName);
	}

	public JavaLibrary getAPICompatibleJavaImpl(JavaLibrary asLib) {
		return MicroEJArchitecture.getAPICompatibleJavaLibrary(this.javaImpls, asLib);
	}
}
