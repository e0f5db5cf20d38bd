/*
 * A library specification documentation node, titled by the library's name and version and filed
 * under the Library Specification category.
 */
package com.fenreren.microej.workbench.std.filesystem.nodes;

import com.fenreren.microej.workbench.std.filesystem.nodes.namingconvention.Library;

import java.io.File;

public class LibraryDoc extends Document {
	
	public static final String LIBRARIES_CATEGORY = "Library Specification";

	private Library lib;
	private String titleCache;

	public LibraryDoc(MicroEJEntity parent, File file, Library esr) {
		super(parent, file);
		this.lib = esr;
	}

	@Override
	public String getPrintableName() {
		// The title is built on first call and then cached; for example, name EDC and version 1.2
		// give "EDC 1.2".
		String infos = titleCache;
		if (infos != null) {
			return infos;
		}
		infos = 
				new StringBuilder(String.valueOf(lib.getName())).append(' ').append(lib.getVersion()).toString();
		
		titleCache = infos;
		return infos;
	}
	
	@Override
	public String getCategory() {
		return LibraryDoc.LIBRARIES_CATEGORY;
	}
}
