/*
 * Defines a 2-bpp generic display: four colors, not color, alpha level 2, with only the bpp made
 * final.
 */
package com.fenreren.microej.frontpanel.display;

public abstract class GenericDisplay2Extension extends
		GenericDisplayExtension {

	/**
	 * Redefinition to be final.
	 */
	@Override
	public final int getBPP() {
		return 2;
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
		return 4;
	}
}
