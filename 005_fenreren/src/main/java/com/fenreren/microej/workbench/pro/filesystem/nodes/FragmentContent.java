/*
 * Holds what one fragment directory contributes: Eclipse plugins, documentation, and API and
 * implementation Java libraries. These sit in public arrays that the getters return directly, so
 * the fields and the getters share the same arrays, which XPF later merges.
 */
package com.fenreren.microej.workbench.pro.filesystem.nodes;

import com.fenreren.microej.documentation.IDocumentation;
import com.fenreren.microej.workbench.std.filesystem.nodes.EclipsePlugin;
import com.fenreren.microej.workbench.std.filesystem.nodes.JavaLibrary;
import com.fenreren.microej.workbench.std.filesystem.nodes.MicroEJEntity;

import java.io.File;

public class FragmentContent extends MicroEJEntity {

	public EclipsePlugin[] plugins;
	public IDocumentation[] documents;
	public JavaLibrary[] javaAPIs;
	public JavaLibrary[] javaImpls;

	public FragmentContent(File fragmentDir) {
		super(fragmentDir);
	}

	public JavaLibrary[] getJavaAPIs() {
		return javaAPIs;
	}

	public JavaLibrary[] getJavaImpls() {
		return javaImpls;
	}

	public IDocumentation[] getDocuments() {
		return documents;
	}

	public EclipsePlugin[] getPlugins() {
		return plugins;
	}
}
