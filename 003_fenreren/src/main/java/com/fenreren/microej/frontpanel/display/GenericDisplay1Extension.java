/*
 * Defines a 1-bpp generic display: two colors, not color, alpha level 2, with only the bpp made
 * final.
 */
package com.fenreren.microej.frontpanel.display;

public abstract class GenericDisplay1Extension extends
		GenericDisplayExtension {

	/**
	 * Redefinition to be final.
	 */
	@Override
	public final int getBPP() {
		return 1;
	}
	
	@Override
	public int getAlphaLevel() {
		return 2;
	}

	@Override
	public boolean isColor() {
		return false;
	}

	@Override
	public int numberOfColors() {
		return 2;
	}
}
