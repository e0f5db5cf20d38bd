package com.fenreren.microej.frontpanel;

/**
 * Image the decoders draw ARGB8888 pixels into.
 */
public abstract class ImageOffscreen {

	public abstract void drawPixel(int x, int y, int argb8888Color);

	/**
	 * Draws the line from (x1, y1) to (x2, y2), both ends included.
	 */
	public void drawLine(int x1, int y1, int x2, int y2, int argb8888Color) {
		int dx = Math.abs(x2 - x1);
		int dy = -Math.abs(y2 - y1);
		int sx = x1 < x2 ? 1 : -1;
		int sy = y1 < y2 ? 1 : -1;
		int error = dx + dy;
		while (true) {
			drawPixel(x1, y1, argb8888Color);
			if (x1 == x2 && y1 == y2) {
				return;
			}
			int e2 = 2 * error;
			if (e2 >= dy) {
				error += dy;
				x1 += sx;
			}
			if (e2 <= dx) {
				error += dx;
				y1 += sy;
			}
		}
	}
}
