/*
 * Fixes a 2-bpp generic display to the X-first pixel layout.
 */
package com.fenreren.microej.frontpanel.display;

public abstract class GenericDisplay2XYExtension extends GenericDisplay2Extension {
	/**
	 * Redefinition to be final.
	 */
	@Override
	public final boolean isLayoutXY() {
		return true;
	}
}
