/*
 * A documentation node filed under the Javadoc category, showing the printable name given at
 * construction.
 */
package com.fenreren.microej.workbench.std.filesystem.nodes;

import java.io.File;

public class Javadoc extends Document {

	/**
	 * Category shared by every instance and returned by getCategory.
	 */
	public static final String JAVADOCS_CATEGORY = "Javadoc";

	public static final String ENTRY_POINT_FILE_SIMPLE_NAME = "index.html";

	private String printableName;

	public Javadoc(MicroEJEntity parent, File file, String printableName) {
		super(parent, file);
		this.printableName = printableName;
	}

	@Override
	public String getPrintableName() {
		return this.printableName;
	}

	@Override
	public String getCategory() {
		return JAVADOCS_CATEGORY;
	}
}
