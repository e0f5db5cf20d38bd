/*
 * Tree leaf record wrapping one Example: its title becomes the record title, and its description
 * and example are delegated to the node. The shared project icon is used as its image.
 */
package com.fenreren.microej.workbench.std.example;

import com.fenreren.microej.workbench.std.filesystem.nodes.Example;

import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;

/**
 * Records that comes from an {@link Example}, for a file system.
 */
public class ExampleRecord extends Record {
	public Example node;

	public ExampleRecord(Example node) {
		super(node.getTitle());
		this.node = node;
	}

	@Override
	public String getDescription() {
		return node.getDescription();
	}

	@Override
	public Image getImage() {
		return PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_OBJ_PROJECT);
	}

	@Override
	public Example getExample() {
		return node;
	}
}
