package com.fenreren.microej.workbench.ext;

import com.fenreren.microej.workbench.std.ext.JPFExtensionAPI;

/**
 * Root of the {@link Page} pages of an extension: the page built with no super page, kept in
 * {@link Page#MainPage}.
 */
public abstract class AbstractJPFExtension extends Page implements JPFExtensionAPI {

	public AbstractJPFExtension() {
		super(null);
	}
}
