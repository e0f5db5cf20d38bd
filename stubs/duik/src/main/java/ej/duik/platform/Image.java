/*
 * Stand-in for the simulator front-panel framework's platform image: ARGB pixels (skins, filters,
 * gauges).
 */
package ej.duik.platform;

public class Image {

	private final int width;
	private final int height;
	protected int[] pixels;

	public Image(int width, int height, int[] pixels) {
		this.width = width;
		this.height = height;
		this.pixels = pixels;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public int getPixel(int x, int y) {
		return pixels[y * width + x];
	}

	public boolean isDisposed() {
		return pixels == null;
	}

	public void dispose() {
		pixels = null;
	}
}
