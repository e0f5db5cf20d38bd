package com.fenreren.microej.workbench.std.filesystem.nodes;

import com.fenreren.microej.documentation.namingconvention.TLT;

import java.io.File;

/**
 * A documentation file wrapper that hold the extracted TLT entity providing
 * the title.
 * 
 */
public class TLTDoc extends Document {

	private TLT tlt;
	private String titleCache;

	/**
	 * Populate the entity from the given file wrapping an already parsed TLT.
	 * 
	 * @param parent
	 *            the parent node in the filesystem.
	 * @param file
	 *            the documentation file.
	 * @param tlt
	 *            the extracted TLT documentation payload.
	 */
	public TLTDoc(MicroEJEntity parent, File file, TLT tlt) {
		super(parent, file);
		this.tlt = tlt;
	}

	/**
	 * The title is read from the TLT on the first call and cached. A null title is not cached, so
	 * it is asked for again on the next call.
	 */
	@Override
	public String getPrintableName() {
		if (titleCache != null) {
			return titleCache;
		} else {
			titleCache = tlt.getPrintableName();
			return titleCache;
		}
	}

}
