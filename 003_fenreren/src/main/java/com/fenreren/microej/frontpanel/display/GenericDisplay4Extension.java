/*
 * Defines a 4-bpp generic display: sixteen colors, not color, alpha level 2, with only the bpp
 * made final.
 */
package com.fenreren.microej.frontpanel.display;

public abstract class GenericDisplay4Extension extends
		GenericDisplayExtension {

	/**
	 * Redefinition to be final.
	 */
	@Override
	public final int getBPP() {
		return 4;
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
		return 16;
	}
}
