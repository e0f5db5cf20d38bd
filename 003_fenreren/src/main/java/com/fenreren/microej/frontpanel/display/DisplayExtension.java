package com.fenreren.microej.frontpanel.display;

/**
 * Abstract class that must be implemented to be a display extension. 
 * 
 * @see GenericDisplayExtension
 * @see CustomDisplayExtension
 */
public abstract class DisplayExtension {
	/**
	 * Display property. Is this display generic or not ?
	 * @return <code>true</code> if <code>this</code> display has generic properties, <code>false</code> otherwise.
	 */
	public abstract boolean isGeneric();
	
	
	
	/**
	 * Get the display BPP value  ( 1, 2, 4, 16, ...)
	 * @return the BPP value of this display
	 */
	public abstract int getBPP();
	
	
	
	/**
	 * Get the number of colors available
	 * @return the number of colors, for example 256 for 3-3-2, 4096 for 4-4-4
	 */
	public abstract int numberOfColors();
	
	
	
	/**
	 * The 1, 2 and 4 bpp generic bases return 2; 16 bpp bases leave it to subclasses.
	 */
	public abstract int getAlphaLevel();




	/**
	 * The 1, 2 and 4 bpp generic bases return false; 16 bpp bases leave it to subclasses.
	 */
	public abstract boolean isColor();
	
	
	
	/**
	 * No generic base implements this, so every concrete display extension must.
	 */
	public abstract boolean isDoubleBuffered();
	
	
	
	/**
	 * Convert a color from this display format to ARGB8888
	 * @param displayColor a color defined on <code>this</code> display.
	 * @return the same color in the 32bits ARGB8888 format.
	 */
	public abstract int convertDisplayColorToRGBColor(int displayColor);
	
	
	/**
	 * Convert an ARGB8888 color to a display color
	 * @param rgbColor a color in the 32bits ARGB8888 format.
	 * @return the same color for the <code>this</code> display format.
	 */
	public abstract int convertRGBColorToDisplayColor(int rgbColor);
}
