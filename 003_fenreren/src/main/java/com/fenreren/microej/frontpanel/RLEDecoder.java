package com.fenreren.microej.frontpanel;

import com.fenreren.microej.frontpanel.display.DisplayExtension;

/**
 * Decodes RLE1 images of 16-bit pixels; clusters may run across row ends.
 */
public class RLEDecoder {

	// Definition of flags
	private static final char HEADER_SHIFT = 14;
	private static final char HEADER_MASK = 3 << HEADER_SHIFT; // Take the first 2 bits => 14 and 15
	private static final char NUMBER_PIXELS_SHIFT = 0;
	/**
	 * Equals 0x3FFF, so one cluster covers at most 16383 pixels.
	 */
	private static final char NUMBER_PIXELS_MASK = 0xFFFF ^ HEADER_MASK; // Take the 14 last bits

	// Definition of values for header
	private static final char SAME_PIXELS_VALUE = 0;
	private static final char ALONE_PIXELS_VALUE = 1 << HEADER_SHIFT;
	private static final char TRANSPARENCY_VALUE = 3 << HEADER_SHIFT;

	/**
	 * Decode RLE1 format image.
	 * <p>
	 * The data is a sequence of 16 bits words. Each cluster starts with a word
	 * whose 2 highest bits are the header and whose 14 lowest bits are the
	 * cluster size:
	 * <ul>
	 * <li>SAME_PIXELS_VALUE: the next word is the color of all pixels of the cluster</li>
	 * <li>ALONE_PIXELS_VALUE: one color word per pixel of the cluster follows</li>
	 * <li>TRANSPARENCY_VALUE: the pixels of the cluster are skipped</li>
	 * </ul>
	 */
	public static void decodeRLE1Image(DisplayExtension displayExt,
			ImageOffscreen image, int imageWidth, int imageHeight, Data data) {

		// First byte is the format (0x01 for RLE1)
		int imageDataOffset = 1;

		// Read all the pixels
		int x = 0;
		int y = 0;
		// Pixels are visited in row order; data left once y reaches imageHeight is not read.
		while (y < imageHeight) {

			// Get the first 16 bits values
			char rawData = data.getChar(imageDataOffset);
			char header = (char) (rawData & HEADER_MASK);
			int pixelsNumber = (char) (rawData & NUMBER_PIXELS_MASK);

			switch (header) {
			// The same pixels follow this header
			case SAME_PIXELS_VALUE:

				// Read the value to be same
				imageDataOffset = imageDataOffset + 2;
				int color = displayExt.convertDisplayColorToRGBColor( data.getChar(imageDataOffset) );

				// Apply count if remaining pixels are still the same
				while (pixelsNumber != 0) {

					// Compute horizontal position
					int next_x = x + pixelsNumber;
					// A run past the row end fills to the last column and carries the rest; width
					// 10, x 7, count 5 draws 7 to 9 with 2 left.
					if (next_x > imageWidth) {
						pixelsNumber = next_x - imageWidth;
						next_x = imageWidth - 1;
					}

					else {
						pixelsNumber = 0;
						// The drawLine end is inclusive, hence one less.
						next_x--;
					}

					image.drawLine(x, y, next_x, y, color);

					// Break down line
					if(pixelsNumber > 0) {
						x = 0;
						y++;
					}
					else {
						x = next_x + 1;
						if( x == imageWidth) {
							x = 0;
							y++;
						}
					}
				}

				// Skips the color word read above.
				imageDataOffset = imageDataOffset + 2;
				break;
			// The pixels following the header are different
			case ALONE_PIXELS_VALUE:
				// Skips the header; one color word per pixel follows.
				imageDataOffset = imageDataOffset + 2;

				// Read each data
				while (--pixelsNumber >= 0) {
					char pixel = data.getChar(imageDataOffset);
					image.drawPixel(x, y,
							displayExt.convertDisplayColorToRGBColor(pixel));
					if( ++x >= imageWidth) {
						x = 0;
						y++;
					}

					imageDataOffset = imageDataOffset + 2;
				}
				break;
			// The following data represents a transparent pixels
			// (a hole ...)
			case TRANSPARENCY_VALUE:
				// Transparent pixels are not drawn; only x and y advance, so the image keeps its
				// earlier content there.
				while (pixelsNumber != 0) {
					int next_x = x + pixelsNumber;
					if( next_x > imageWidth) {
						pixelsNumber = next_x - imageWidth;
						x = 0;
						y++;
					} else {
						pixelsNumber = 0;
						if( next_x == imageWidth) {
							next_x = 0;
							y++;
						}
						x = next_x;
					}
				}

				// A transparent cluster has no color word, only the header.
				imageDataOffset = imageDataOffset + 2;
				break;
			}
		}
	}
}
