/*
 * Fixes a 1-bpp generic display to the X-first pixel layout.
 */
package com.fenreren.microej.frontpanel.display;

public abstract class GenericDisplay1XYExtension extends GenericDisplay1Extension {
	/**
	 * Redefinition to be final.
	 */
	@Override
	public final boolean isLayoutXY() {
		return true;
	}
}
