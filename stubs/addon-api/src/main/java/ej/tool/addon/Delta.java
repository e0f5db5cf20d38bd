/*
 * Stand-in for the add-on processor API ej.tool.addon (not served by any registry): only the
 * members the add-on processor library (029, 008) and processors call.
 */
package ej.tool.addon;

import java.io.File;

/**
 * A file of a project that was added, removed or modified.
 */
public class Delta {

	public enum DeltaKind {
		Added, Removed, Modified
	}

	private final File project;
	private final File referrer;
	private final File delta;
	private final DeltaKind deltaKind;
	private final FolderKind folderKind;

	/**
	 * @param project
	 *            the project folder
	 * @param referrer
	 *            the folder of the project holding the delta
	 * @param delta
	 *            the changed file
	 * @param deltaKind
	 *            the kind of change
	 * @param folderKind
	 *            the kind of the referrer folder
	 */
	public Delta(File project, File referrer, File delta, DeltaKind deltaKind, FolderKind folderKind) {
		this.project = project;
		this.referrer = referrer;
		this.delta = delta;
		this.deltaKind = deltaKind;
		this.folderKind = folderKind;
	}

	public File getDelta() {
		return delta;
	}

	public DeltaKind getDeltaKind() {
		return deltaKind;
	}

	@Override
	public String toString() {
		return deltaKind + " " + delta + " (" + folderKind + " " + referrer + " of " + project + ")";
	}
}
