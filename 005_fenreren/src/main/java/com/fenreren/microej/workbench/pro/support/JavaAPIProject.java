/*
 * Pairs a workspace Java project with a parsed name and version, from which a classpath variable
 * name is built.
 */
package com.fenreren.microej.workbench.pro.support;

import com.fenreren.microej.workbench.std.filesystem.nodes.version.BasicVersion;

import org.eclipse.jdt.core.IJavaProject;

public class JavaAPIProject {
	public IJavaProject javaProject;
	public String name;
	public BasicVersion version;

	public JavaAPIProject(IJavaProject javaProject, String name, BasicVersion version) {
		this.javaProject = javaProject;
		this.name = name.toUpperCase();
		this.version = version;
	}

	public String getVariableName() {
		// The result is the upper-cased name, a dash, then the version's string form.
		return new StringBuilder(this.name).append('-').append(this.version.toString()).toString();
	}
}
