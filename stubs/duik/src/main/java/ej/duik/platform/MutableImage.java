/*
 * Stand-in for the simulator front-panel framework's drawable image. Drawing outside the image is
 * clipped; colours are 0xRRGGBB and are stored opaque unless they carry an alpha.
 */
package ej.duik.platform;

public class MutableImage extends Image {

	public MutableImage(int width, int height) {
		super(width, height, new int[width * height]);
	}

	public void drawPixel(int x, int y, int color) {
		if (x >= 0 && y >= 0 && x < getWidth() && y < getHeight()) {
			pixels[y * getWidth() + x] = (color >>> 24) == 0 ? 0xFF000000 | color : color;
		}
	}

	public void fillRectangle(int x, int y, int width, int height, int color) {
		for (int j = y; j < y + height; j++) {
			for (int i = x; i < x + width; i++) {
				drawPixel(i, j, color);
			}
		}
	}

	/** Outline of the rectangle from (x, y) to (x + width, y + height), both ends included. */
	public void drawRectangle(int x, int y, int width, int height, int color) {
		drawLine(x, y, x + width, y, color);
		drawLine(x, y + height, x + width, y + height, color);
		drawLine(x, y, x, y + height, color);
		drawLine(x + width, y, x + width, y + height, color);
	}

	/** Horizontal, vertical or sloped line, both ends included. */
	public void drawLine(int x1, int y1, int x2, int y2, int color) {
		int n = Math.max(Math.abs(x2 - x1), Math.abs(y2 - y1));
		for (int i = 0; i <= n; i++) {
			drawPixel(x1 + (n == 0 ? 0 : (x2 - x1) * i / n), y1 + (n == 0 ? 0 : (y2 - y1) * i / n), color);
		}
	}
}
