/*
 * Fixes a 16-bpp generic display to the Y-first pixel layout.
 */
package com.fenreren.microej.frontpanel.display;

public abstract class GenericDisplay16YXExtension extends
		GenericDisplay16Extension {
	/**
	 * Redefinition to be final.
	 */
	@Override
	public final boolean isLayoutXY() {
		return false;
	}
}
