/*
 * Main-page extension that adds only an ImagePage and returns no property header.
 */
package com.fenreren.microej.workbench.std.ext;

import com.fenreren.microej.workbench.ext.MainPage;
import com.fenreren.microej.workbench.std.pages.lib.ImagePage;

/**
 * Pages for jpf extension.
 */
public class JPFExtension extends MainPage {

	@Override
	public void addPages() {
		add(new ImagePage());
	}

	@Override
	public String getPropertyHeader() {
		return null;
	}

}
