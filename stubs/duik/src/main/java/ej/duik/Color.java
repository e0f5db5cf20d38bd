/*
 * Stand-in for the simulator front-panel framework's colour property value (0xRRGGBB).
 */
package ej.duik;

public class Color {

	private final int color;

	public Color(int color) {
		this.color = color;
	}

	public int getColor() {
		return color;
	}
}
