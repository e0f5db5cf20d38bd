package com.fenreren.microej.frontpanel.display;

/**
 * This interface is used to set up an image without being bound to the internal
 * class "ImageOffscreen".
 *
 */
public interface CustomImage {
	/**
	 * The color is 32-bit ARGB8888, as produced by convertDisplayColorToRGBColor.
	 */
	public void drawPixel(int x, int y, int argb8888Color);
}
