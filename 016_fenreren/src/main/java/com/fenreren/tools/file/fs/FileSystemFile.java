/*
 * Wraps a single file so that a tree visitor reaches it through visitLeaf, as a directory walk
 * does for each file.
 */
package com.fenreren.tools.file.fs;

import com.fenreren.tools.tree.ITreeVisitor;
import com.fenreren.tools.tree.Leaf;

import java.io.File;

/**
 * A file seen as a tree leaf.
 */
public class FileSystemFile {

	private final File file;

	public FileSystemFile(File file) {
		this.file = file;
	}

	public <X extends Exception> void visitUsing(ITreeVisitor<File, X> visitor) throws X {
		// Each call builds a fresh leaf, and any exception the visitor throws reaches the caller
		// unchanged.
		new Leaf<File, X>(this.file).visitUsing(visitor);
	}
}
