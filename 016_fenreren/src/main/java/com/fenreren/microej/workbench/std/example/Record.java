/*
 * Supplies default tree-record behaviour: only the title is stored, with an empty description, no
 * children, no image and no example unless a subclass overrides them.
 */
package com.fenreren.microej.workbench.std.example;

import com.fenreren.microej.workbench.std.filesystem.nodes.Example;

import org.eclipse.swt.graphics.Image;

/**
 * Base class for tree records.
 */
public abstract class Record {
	public String title;

	public Record(String title) {
		this.title = title;
	}

	public String getDescription() {
		return "";
	}

	public Object[] getChildren() {
		return new Object[] {};
	}

	public String getTitle() {
		return this.title;
	}

	public Image getImage() {
		return null;
	}

	public Example getExample() {
		return null;
	}
}
