package com.fenreren.microej.workbench.std.example;

import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;
import org.eclipse.swt.graphics.Image;

/**
 * Record of a category of examples: its children are the examples of that category.
 */
public class CategoryRecord extends Record {
	private final ExampleRecord[] examples;

	public CategoryRecord(String title, ExampleRecord[] examples) {
		super(title);
		this.examples = examples;
	}

	@Override
	public Object[] getChildren() {
		return this.examples;
	}

	@Override
	public Image getImage() {
		return PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_OBJ_FOLDER);
	}
}
