package com.fenreren.microej.workbench.std.example;

import org.eclipse.swt.graphics.Image;

/**
 * Record of a kind of examples: its children are the categories of its examples.
 */
public class KindRecord extends Record {
	private final Image image;
	private final CategoryRecord[] categories;

	public KindRecord(String title, Image image, CategoryRecord[] categories) {
		super(title);
		this.image = image;
		this.categories = categories;
	}

	@Override
	public Object[] getChildren() {
		return this.categories;
	}

	@Override
	public Image getImage() {
		return this.image;
	}
}
