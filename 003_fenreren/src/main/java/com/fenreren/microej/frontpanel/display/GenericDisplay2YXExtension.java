/*
 * Fixes a 2-bpp generic display to the Y-first pixel layout.
 */
package com.fenreren.microej.frontpanel.display;

public abstract class GenericDisplay2YXExtension extends GenericDisplay2Extension {
	/**
	 * Redefinition to be final.
	 */
	@Override
	public final boolean isLayoutXY() {
		return false;
	}
}
