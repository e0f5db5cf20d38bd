package com.fenreren.duik.example;

import com.fenreren.microej.frontpanel.display.GenericDisplay16XYExtension;

/**
 * The example's display extension: a 16 bpp RGB565 display.
 */
public class Rgb565Display extends GenericDisplay16XYExtension {

	public int numberOfColors() {
		return 65536;
	}

	public int getAlphaLevel() {
		return 2;
	}

	public boolean isColor() {
		return true;
	}

	public boolean isDoubleBuffered() {
		return false;
	}

	// Each field is widened by repeating its high bits: 0x1F gives 0xFF.
	public int convertDisplayColorToRGBColor(int c) {
		int r = (c >> 11) & 0x1F;
		int g = (c >> 5) & 0x3F;
		int b = c & 0x1F;
		return 0xFF000000 | ((r << 3 | r >> 2) << 16) | ((g << 2 | g >> 4) << 8) | (b << 3 | b >> 2);
	}

	public int convertRGBColorToDisplayColor(int rgb) {
		return ((rgb >> 8) & 0xF800) | ((rgb >> 5) & 0x07E0) | ((rgb >> 3) & 0x001F);
	}
}
