/*
 * Adds the font page to the workbench. addPages adds a single FontPage, and getPropertyHeader
 * returns null.
 */
package com.fenreren.microej.workbench.std.ext;

import com.fenreren.microej.workbench.ext.MainPage;
import com.fenreren.microej.workbench.std.pages.lib.FontPage;

/**
 * Standard Microej finder extension
 * 
 */
public class JPFExtension extends MainPage {
	
	@Override
	public void addPages() {
		this.add(new FontPage());
	}
	
	@Override
	public String getPropertyHeader() {
		return null;
	}	
}
