package com.fenreren.tools.file.fs;

import com.fenreren.tools.tree.ITreeVisitor;
import com.fenreren.tools.tree.Leaf;
import com.fenreren.tools.tree.Node;

import java.io.File;
import java.util.Arrays;

/**
 * A directory seen as a tree node: its sub-directories are nodes and its files are leaves.
 */
public class FileSystemDirectory {

	private final File directory;

	public FileSystemDirectory(File directory) {
		this.directory = directory;
	}

	/**
	 * Visits each entry of the directory in name order: {@link ITreeVisitor#visitNode(Node)} for a
	 * directory (whose {@link Node#walk(ITreeVisitor)} goes down), {@link ITreeVisitor#visitLeaf(Leaf)}
	 * for a file. A missing directory has no entry.
	 */
	public <X extends Exception> void walk(ITreeVisitor<File, X> visitor) throws X {
		File[] children = this.directory.listFiles();
		if (children == null) {
			return;
		}
		Arrays.sort(children);
		for (File child : children) {
			if (child.isDirectory()) {
				new DirectoryNode<X>(child).visitUsing(visitor);
			} else {
				new Leaf<File, X>(child).visitUsing(visitor);
			}
		}
	}

	private static class DirectoryNode<X extends Exception> extends Node<File, X> {

		DirectoryNode(File directory) {
			super(directory);
		}

		@Override
		public void walk(ITreeVisitor<File, X> visitor) throws X {
			new FileSystemDirectory(getElement()).walk(visitor);
		}
	}
}
