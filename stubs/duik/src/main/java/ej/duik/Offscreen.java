/*
 * Stand-in for the simulator front-panel framework's offscreen: ARGB pixels a display or an
 * image is drawn into.
 */
package ej.duik;

import ej.duik.platform.MutableImage;

public class Offscreen extends MutableImage {

	public Offscreen(int width, int height) {
		super(width, height);
	}
}
