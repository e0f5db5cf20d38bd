package com.fenreren.microej.frontpanel;

import com.fenreren.microej.frontpanel.display.GenericDisplay16Extension;

public class Display16Tools {

	/**
	 * Uncompressed 16 bpp image: one char per pixel from offset 1, row by row for XY, column by
	 * column for YX.
	 */
	public static void decodeBitmap(GenericDisplay16Extension displayExt,
			ImageOffscreen image, int width, int height, Data data) {

		final boolean isLayoutXY = displayExt.isLayoutXY();

		// Lines with an odd pixel count are followed by one padding char
		final boolean isMirror;

		// From the first byte
		int offset = 1;

		if (isLayoutXY) {

			// Width 3 is odd, so each row takes four chars, eight bytes.
			isMirror = (width & 0x01) == 1;

			// Read all pixels
			int y = 0;
			int x = 0;
			while (y < height) {
				char pixel = data.getChar(offset);
				offset = offset + 2;// size of char

				image.drawPixel(x, y, displayExt.convertDisplayColorToRGBColor(pixel));
				x++;
				if (x >= width) {
					x = 0;
					y++;
					if (isMirror) {
						offset = offset + 2;
					}
				}
			}
		}

		else {

			// The same padding rule applies per column when the height is odd.
			isMirror = (height & 0x01) == 1;

			// Read all pixels
			int y = 0;
			int x = 0;
			while (x < width) {
				char pixel = data.getChar(offset);
				offset = offset + 2;// size of char

				image.drawPixel(x, y, displayExt.convertDisplayColorToRGBColor(pixel));
				y++;
				if (y >= height) {
					y = 0;
					x++;
					if (isMirror) {
						offset = offset + 2;
					}
				}
			}

		}
	}

}
