/*
 * Fixes the bit depth at 16 for generic displays, leaving the layout open.
 */
package com.fenreren.microej.frontpanel.display;

public abstract class GenericDisplay16Extension extends GenericDisplayExtension {

	@Override
	public final int getBPP() {
		return 16;
	}

}
