/*
 * Represents a plug-in directory whose equality, hash and string form all use only its file name,
 * so same-named directories at different paths count as equal.
 */
package com.fenreren.microej.workbench.std.filesystem.nodes;

import java.io.File;

public class EclipsePlugin extends MicroEJEntity {

	public static EclipsePlugin[] EmptyPlugins = new EclipsePlugin[0];

	public EclipsePlugin(File dir) {
		super(dir);
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof EclipsePlugin) {
			return this.file.getName().equals(((EclipsePlugin) obj).file.getName());
		} else {
			return false;
		}
	}

	@Override
	public int hashCode() {
		return this.file.getName().hashCode();
	}

	@Override
	public String toString() {
		return this.file.getName();
	}
}
