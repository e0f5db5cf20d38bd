/*
 * Fixes a 4-bpp generic display to the X-first pixel layout.
 */
package com.fenreren.microej.frontpanel.display;

public abstract class GenericDisplay4XYExtension extends GenericDisplay4Extension {
	/**
	 * Redefinition to be final.
	 */
	@Override
	public final boolean isLayoutXY() {
		return true;
	}
}
