/*
 * Decodes an immutable image into an ImageOffscreen according to its first byte: format 0 is a raw
 * bitmap, and format 1 goes to RLEDecoder. Raw bitmaps are dispatched on bits per pixel: 16 goes
 * to Display16Tools, while 1, 2 and 4 are unpacked here. A layout-specific PixelValueCalculator
 * maps each (x, y) to a packed byte after the format byte.
 */
package com.fenreren.microej.frontpanel;

import com.fenreren.duik.widgets.Defect;
import com.fenreren.microej.frontpanel.display.GenericDisplay16Extension;
import com.fenreren.microej.frontpanel.display.GenericDisplayExtension;

public class DisplayTools {

	/**
	 * Throws IllegalArgumentException for any format byte other than 0 or 1, reporting the
	 * display's bpp in the message.
	 */
	public static void decodeImage(GenericDisplayExtension displayExt,
			ImageOffscreen image, int imageWidth, int imageHeight, Data data) {

		// Read the format 0x00->BMP, 0x01->RLE1
		int format = data.getByte(0) & 0xFF;
		switch (format) {
		case 0x00:
			decodeBitmap(displayExt, image, imageWidth, imageHeight, data);
			break;
		case 0x01:
			RLEDecoder.decodeRLE1Image(displayExt, image, imageWidth,
					imageHeight, data);
			break;
		default:
			throw new IllegalArgumentException("Image format " + format //$NON-NLS-1$
					+ " not supported for " + displayExt.getBPP() //$NON-NLS-1$
					+ " bits-per-pixel displays"); //$NON-NLS-1$
		}
	}

	private static void decodeBitmap(GenericDisplayExtension displayExt,
			ImageOffscreen image, int width, int height, Data data) {
		// Only 1, 2, 4 and 16 bpp are decoded; any other depth raises Defect.
		switch (displayExt.getBPP()) {
		case 1:
		case 2:
		case 4:
			decodeFewBitsBitmap(displayExt, image, width, height, data);
			break;
		case 16:
			Display16Tools.decodeBitmap((GenericDisplay16Extension) displayExt,
					image, width, height, data);
			break;
		default:
			throw new Defect(displayExt.getBPP()
					+ " bits-per-pixel bitmaps not supported", null); //$NON-NLS-1$
		}
	}

	public static void decodeFewBitsBitmap(GenericDisplayExtension displayExt,
			ImageOffscreen image, int width, int height, Data data) {
		final PixelValueCalculator pixelValueCalculator = PixelValueCalculator
				.createPixelValueCalculator(displayExt, width, height, data);

		for (int x = 0; x < width; x++) {
			for (int y = 0; y < height; y++) {
				image.drawPixel(
					x, y,
					displayExt.convertDisplayColorToRGBColor(pixelValueCalculator.getPixel(x, y))
				);
			}
		}
	}

	private static abstract class PixelValueCalculator {

		private final int bpp;

		final Data data;

		/**
		 * Pixels packed into one byte: 8, 4 or 2 for 1, 2 or 4 bpp.
		 */
		final int pixelsPerByte;

		PixelValueCalculator(final GenericDisplayExtension displayExt, final Data data) {
			this.data = data;
			this.pixelsPerByte = 8 / displayExt.getBPP();
			this.bpp = displayExt.getBPP();
		}

		public static PixelValueCalculator createPixelValueCalculator(
			final GenericDisplayExtension displayExt,
			final int width, final int height,
			final Data data) {

			return displayExt.isLayoutXY()
				? new XYPixelValueCalculator(displayExt, width, data)
				: new YXPixelValueCalculator(displayExt, height, data);
		}

		public abstract int getPixel(final int x, final int y);

		/**
		 * Pixels fill a byte from the low bits up, so the pixel sits at bit (y % pixelsPerByte) *
		 * bpp. For example, bpp 2 and y 5 give slot 1, shift 2, mask 3.
		 */
		int pixelValueFromByte(final byte b, final int y, final int pixelsPerByte) {
			final int coordinateInByte = y % pixelsPerByte;
			return (b >> (coordinateInByte * bpp)) & (twoToPowerOf(bpp) - 1);
		}

		private int twoToPowerOf(final int pow) {
			// Equals 2 to the power pow for pow of 1 or more; for example, 4 gives 16, so the mask
			// is 15.
			return 2 << (pow - 1);
		}
	}

	private static class XYPixelValueCalculator extends PixelValueCalculator {

		private final int width;

		public XYPixelValueCalculator(final GenericDisplayExtension displayExt, final int width, final Data data) {
			super(displayExt, data);
			this.width = width;
		}

		@Override
		public int getPixel(final int x, final int y) {
			final int pixelPosition = x;

			// The Y coordinate has an effect only on the byte position ...
			final int bytePosition = y / pixelsPerByte * width;

			// For bpp 2, width 10 and pixel (3, 5), this reads byte 1 + 3 + 1 * 10 = 14; the
			// leading 1 skips the format byte.
			final byte b = data.getByte(1 + pixelPosition + bytePosition);

			return pixelValueFromByte(b, y, pixelsPerByte);

		}
	}

	private static class YXPixelValueCalculator extends PixelValueCalculator {

		private final int bytesPerCol;

		public YXPixelValueCalculator(final GenericDisplayExtension displayExt, final int height, final Data data) {
			super(displayExt, data);
			// Bytes per column, rounded up so that a partial last byte still counts: height 10 at
			// 1 bpp gives 9 / 8 + 1 = 2.
			this.bytesPerCol = (height - 1) / pixelsPerByte + 1;
		}

		@Override
		public int getPixel(final int x, final int y) {

			final int pixelPosition = x;

			// The Y coordinate has an effect only on the byte position ...
			final int bytePosition = ( y / pixelsPerByte ) + (pixelPosition * this.bytesPerCol);

			// Columns are stored one after another, each bytesPerCol long, after the format byte.
			final byte b = data.getByte(1 + bytePosition);

			return pixelValueFromByte(b, y, pixelsPerByte);
		}
	}
}
