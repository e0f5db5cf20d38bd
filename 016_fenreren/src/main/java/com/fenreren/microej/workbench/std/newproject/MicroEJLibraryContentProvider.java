package com.fenreren.microej.workbench.std.newproject;

import com.fenreren.microej.workbench.std.filesystem.nodes.JavaLibrary;

import org.eclipse.jface.viewers.ITreeContentProvider;

/**
 * Lists the given Java libraries as the roots of the tree, whatever the input; they have no
 * children.
 */
public class MicroEJLibraryContentProvider implements ITreeContentProvider {

	private final JavaLibrary[] libraries;

	public MicroEJLibraryContentProvider(JavaLibrary[] libraries) {
		this.libraries = libraries;
	}

	@Override
	public Object[] getElements(Object inputElement) {
		return this.libraries;
	}

	@Override
	public Object[] getChildren(Object parentElement) {
		return new Object[0];
	}

	@Override
	public Object getParent(Object element) {
		return null;
	}

	@Override
	public boolean hasChildren(Object element) {
		return false;
	}
}
