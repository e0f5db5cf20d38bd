/*
 * Stand-in for the simulator front-panel framework's filter test: a point is over a filter image
 * where the image's pixel there is not fully transparent.
 */
package ej.duik;

import ej.duik.platform.Image;

public class Filter {

	public static boolean isOver(int x, int y, Image filter) {
		return x >= 0 && y >= 0 && x < filter.getWidth() && y < filter.getHeight()
				&& (filter.getPixel(x, y) >>> 24) != 0;
	}
}
