/*
 * Adapts a front-panel Offscreen to ImageOffscreen, so every pixel a decoder draws, including each
 * point of the inherited drawLine, lands in that offscreen.
 */
package com.fenreren.microej.frontpanel;

import ej.duik.Offscreen;

/**
 * {@link ImageOffscreen} drawing into a front panel offscreen.
 */
public class OffscreenWrapper extends ImageOffscreen {

	private final Offscreen offscreen;

	private OffscreenWrapper(Offscreen offscreen) {
		this.offscreen = offscreen;
	}

	public static ImageOffscreen of(Offscreen offscreen) {
		return new OffscreenWrapper(offscreen);
	}

	@Override
	public void drawPixel(int x, int y, int argb8888Color) {
		offscreen.drawPixel(x, y, argb8888Color);
	}
}
