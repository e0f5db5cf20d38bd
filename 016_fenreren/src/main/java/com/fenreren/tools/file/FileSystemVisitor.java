package com.fenreren.tools.file;

import com.fenreren.tools.tree.ITreeVisitor;
import com.fenreren.tools.tree.Leaf;
import com.fenreren.tools.tree.Node;

import java.io.File;
import java.io.IOException;

/**
 * A visitor of directories (nodes) and files (leaves) that ignores what it does not override.
 */
public abstract class FileSystemVisitor implements ITreeVisitor<File, IOException> {

	@Override
	public void visitNode(Node<File, IOException> node) throws IOException {
	}

	@Override
	public void visitLeaf(Leaf<File, IOException> leaf) throws IOException {
	}
}
